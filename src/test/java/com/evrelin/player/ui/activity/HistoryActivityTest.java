/*
 * Covers HistoryActivity, which lists plays grouped under day labels, with delete by long-press
 * pop-up or in edit mode. Data comes from the HistoryFileManager file when logged out and from
 * StubServer when logged in. vo builds entries with updatetime in epoch seconds. labels records
 * each row's day label, or "-" where it is hidden. The last test feeds a HistoryListAdapter
 * directly to pin down where each group's label appears.
 */
package com.evrelin.player.ui.activity;

import static com.evrelin.player.ui.activity.FavActivityTest.login;
import static com.evrelin.player.ui.activity.FavActivityTest.row;
import static com.evrelin.player.ui.activity.FavActivityTest.texts;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrelin.player.AppTest;
import com.evrelin.player.BaseApplication;
import com.evrelin.player.R;
import com.evrelin.player.adapter.HistoryListAdapter;
import com.evrelin.player.history.HistoryManagerImpl;
import com.evrelin.player.util.UtilFile;
import com.evrelin.player.vo.HistoryData;
import com.evrelin.player.vo.HistoryVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.StubServer;

/**
 * A tall screen lets every row used here be laid out as a list child; otherwise row() would return
 * null.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HistoryActivityTest extends AppTest {

	/**
	 * Both values are in seconds, like updatetime, and NOW is fixed when the class loads.
	 */
	static final long DAY = 24 * 3600, NOW = System.currentTimeMillis() / 1000;

	static HistoryVo vo(String id, String seq, long time) {
		HistoryVo v = new HistoryVo();
		v.contentid = id;
		v.title = "片" + id;
		v.seq = seq;
		v.pcounts = "30";
		// A time of 0 leaves updatetime null; played() always passes 0.
		v.updatetime = time == 0 ? null : "" + time;
		return v;
	}

	/** Plays recorded through the app's manager: the local file when logged out, history.php when logged in. */
	public static void played(String id, String seq) throws Exception {
		AtomicBoolean done = new AtomicBoolean();
		// Waits for the add to report ok; a false result would keep waitUntil polling.
		new HistoryManagerImpl().addHistory(vo(id, seq, 0), (ok, msg) -> done.set(ok));
		waitUntil(done::get);
	}

	static File store() {
		return new File(BaseApplication.context.getFilesDir(), "HistoryFileManager");
	}

	static List<String> labels(ListView lv, int count) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			TextView t = row(lv, i).findViewById(R.id.time);
			l.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : "-");
		}
		return l;
	}

	private static HistoryActivity start(int shown) throws Exception {
		HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		// The count alone is not enough: the last row must also be laid out before row() can reach
		// it.
		waitUntil(() -> a.historyListAdapter.getCount() == shown && row(a.historylistview.getRefreshableView(), shown - 1) != null);
		return a;
	}

	/** Long-presses a row and taps 删除 in the pop-up. */
	private static void popDelete(HistoryActivity a, int pos, int left) throws Exception {
		// performLongClick returns true only if a long-click listener handled it, and the pop-up
		// it opened is read from the shadow application.
		assertTrue(row(a.historylistview.getRefreshableView(), pos).findViewById(R.id.history_Layout_button).performLongClick());
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.history_pop_delete).performClick();
		// The pop-up closes and the list shrinks to left once the delete completes.
		waitUntil(() -> !pop.isShowing() && a.historyListAdapter.getCount() == left);
	}

	private static void selectAndDelete(HistoryActivity a, int... pos) throws Exception {
		ListView lv = a.historylistview.getRefreshableView();
		a.edit.performClick();
		// Entering edit mode leaves delete unclickable until a row is selected; the label then
		// counts the taps.
		assertFalse(a.delete_button.isClickable());
		for (int p : pos) {
			row(lv, p).findViewById(R.id.hty_select_button).performClick();
		}
		waitUntil(() -> a.delete_button.getText().toString().equals("删除  (" + pos.length + ")"));
		a.delete_button.performClick();
	}

	@Test
	public void loggedOutListsByDayDeletesAndOpensFromTheLocalFile() throws Exception {
		// The file is written directly with entries 3, 30 and 40 days old; played then adds 1001
		// now, which is listed first.
		UtilFile.writeFile(store(), JSON.toJSONString(asList(vo("1005", "2", NOW - 3 * DAY), vo("1006", "4", NOW - 30 * DAY), vo("1007", "1", NOW - 40 * DAY))));
		played("1001", "3");
		HistoryActivity a = start(4);
		ListView lv = a.historylistview.getRefreshableView();
		assertEquals(asList("片1001", "片1005", "片1006", "片1007"), texts(lv, 4, R.id.htyName));
		assertEquals(asList("第3集", "第2集", "第4集", "第1集"), texts(lv, 4, R.id.htyCon));
		// Only the first row of each group is labelled: 30 and 40 days both fall under 更早, so the
		// 40-day row shows "-".
		assertEquals(asList("今天", "一周内", "更早", "-"), labels(lv, 4));
		// The pop-up removes row 1 (1005); selecting rows 1 and 2 then removes 1006 and 1007,
		// leaving 1001 in the file.
		popDelete(a, 1, 3);
		selectAndDelete(a, 1, 2);
		waitUntil(() -> JSON.parseArray(UtilFile.readFile(store()), HistoryVo.class).size() == 1);
		assertEquals("1001", JSON.parseArray(UtilFile.readFile(store()), HistoryVo.class).get(0).contentid);
		assertEquals(1, a.historyListAdapter.getCount());
		row(lv, 0).findViewById(R.id.history_Layout_button).performClick();
		assertEquals("1001", shadowOf(a).getNextStartedActivity().getStringExtra("contentid"));
	}

	@Test
	public void loggedInListsDeletesAndOpensOnTheBackendUntilEmpty() throws Exception {
		int uid = login();
		played("1001", "3");
		played("1002", "5");
		played("1003", "2");
		HistoryActivity a = start(3);
		ListView lv = a.historylistview.getRefreshableView();
		// Logged in, the names come from the backend in the order 1003, 1002, 1001, while the
		// episode numbers are the played seqs.
		assertEquals(asList("星际小卫士 第一季", "小熊历险记 第二季", "小熊历险记 第一季"), texts(lv, 3, R.id.htyName));
		assertEquals(asList("第2集", "第5集", "第3集"), texts(lv, 3, R.id.htyCon));
		// All three were played now, so only the first row carries a label.
		assertEquals(asList("今天", "-", "-"), labels(lv, 3));
		// When logged in, a row tap opens IntroduceActivity.
		row(lv, 2).findViewById(R.id.history_Layout_button).performClick();
		assertEquals(IntroduceActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Rows 0 and 2 are 1003 and 1001, so the backend keeps 1002; the pop-up then deletes it
		// and leaves the empty page.
		selectAndDelete(a, 0, 2);
		waitUntil(() -> a.historyListAdapter.getCount() == 1);
		assertEquals(asList("1002"), StubServer.history(uid));
		popDelete(a, 0, 0);
		assertEquals(View.VISIBLE, a.false_solution_page.getVisibility());
		assertEquals(View.GONE, a.edit.getVisibility());
		assertEquals(0, StubServer.history(uid).size());
	}

	@Test
	public void rowsAreLabelledTodayWeekOrEarlierOncePerRun() throws Exception {
		HistoryActivity a = start(0);
		// A separate adapter fed directly lets exact timestamps be tested without the server or
		// the file.
		HistoryListAdapter ad = new HistoryListAdapter(a, new Handler(), a, a.rootview);
		HistoryData d = new HistoryData();
		// HistoryResult is an inner class, so it is created through an existing HistoryData.
		d.success = d.new HistoryResult();
		// The ages are now, 1 day 2 h, 7 days less 1 h, 7 days plus 1 h, and 30 days, so they fall
		// into groups today, week, week, earlier, earlier.
		d.success.item = new ArrayList<>(asList(vo("1", "1", NOW), vo("2", "1", NOW - DAY - 7200), vo("3", "1", NOW - 7 * DAY + 3600),
				vo("4", "1", NOW - 7 * DAY - 3600), vo("5", "1", NOW - 30 * DAY)));
		ad.setData(d);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			TextView t = ad.getView(i, null, a.historylistview.getRefreshableView()).findViewById(R.id.time);
			l.add(t.getVisibility() == View.VISIBLE ? t.getText().toString() : "-");
		}
		// Each group is labelled once, on its first row: 7 days less 1 h shares 一周内, and 30 days
		// shares 更早.
		assertEquals(asList("今天", "一周内", "-", "更早", "-"), l);
	}
}
