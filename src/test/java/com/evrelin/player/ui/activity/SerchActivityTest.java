/*
 * Exercises the search screen: typed text brings suggestions into serch_action_list, a search
 * fills the results adapter with up to three titles per row, and searches are kept as a history
 * string stored under SerchActivity.HISTORY. The helpers open the screen with an optional "title"
 * extra that becomes the hint, type and press search, and build fresh row views from the
 * suggestion list or the results adapter. The tests cover late suggestion tasks against shown
 * results, a no-match header with recommendations, history kept across a restart, deleting and
 * clearing entries, an empty search falling back to the hint, and de-duplication with a cap.
 */
package com.evrelin.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrelin.player.AppTest;
import com.alibaba.fastjson.JSON;
import com.evrelin.player.R;
import com.evrelin.player.adapter.SerchListAdapter;
import com.evrelin.player.util.UtilSPutil;
import com.evrelin.player.vo.SerchResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SerchActivityTest extends AppTest {

	private static ActivityController<SerchActivity> open(String title) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Leaving the extra out, rather than putting null, lets tests open the screen with no hint
		// at all.
		if (title != null) {
			i.putExtra("title", title);
		}
		return Robolectric.buildActivity(SerchActivity.class, i).setup();
	}

	private static void search(SerchActivity a, String words) {
		a.serch_content.setText(words);
		a.serch_btn.performClick();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Row pos of the history / suggestion list. */
	private static View action(SerchActivity a, int pos) {
		ListView lv = a.serch_action_list;
		return lv.getAdapter().getView(pos, null, lv);
	}

	/** Row pos of the results (three entries per row). */
	private static View result(SerchActivity a, int pos) {
		// Rows are built against the inner ListView of the pull-to-refresh list, the parent the
		// adapter's rows live in.
		return a.adapter.getView(pos, null, a.listview.getRefreshableView());
	}

	@Test
	public void typingSuggestsAndTappedResultOpensIntroduce() throws Exception {
		SerchActivity a = open("小熊历险记").get();
		assertEquals("小熊历险记", a.serch_content.getHint().toString());
		a.serch_content.setText("星际");
		// stradapter stays null until the first suggestions arrive, so the null check must come
		// before the count.
		waitUntil(() -> a.stradapter != null && a.stradapter.getCount() == 2);
		assertEquals(View.VISIBLE, a.serch_action.getVisibility());
		assertEquals(View.GONE, a.serch_history_tv.getVisibility());
		assertEquals(View.VISIBLE, a.delete_num.getVisibility());
		assertEquals("星际小卫士 第一季", text(action(a, 0), R.id.name));
		assertEquals("星际小卫士 第二季", text(action(a, 1), R.id.name));

		// Tapping a suggestion runs a search for it: the box takes its text, the suggestion panel
		// hides and the result list shows.
		a.serch_action_list.performItemClick(action(a, 1), 1, 0);
		waitUntil(() -> a.serch_list.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.serch_action.getVisibility());
		assertEquals("星际小卫士 第二季", a.serch_content.getText().toString());
		assertNull(a.lastActionText);
		assertEquals(1, a.adapter.getCount());
		View row = result(a, 0);
		assertEquals("星际小卫士 第二季", text(row, R.id.classifyTitle1));
		// One result in a three-slot row leaves the second slot hidden; INVISIBLE keeps its space
		// so the first slot keeps its width.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.linearLayout2).getVisibility());

		row.findViewById(R.id.linearLayout1).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(IntroduceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1004", next.getStringExtra("contentid"));
		// Opening a result stores the search in history; with a single entry the history string is
		// just that title.
		assertEquals("星际小卫士 第二季", a.historyStr);

		// suggestions that come after the search results leave the results shown
		List<Runnable> held = new ArrayList<>();
		// Holding the async tasks in a list instead of running them lets the test choose their
		// order: typing queues the suggestion task first, pressing search queues the search task
		// second.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		search(a, "数字");
		// The search task runs first and its results show; the suggestion task then finishes late,
		// and the results must stay on screen with the suggestion panel hidden.
		held.get(1).run();
		waitUntil(() -> "数字王国".equals(text(result(a, 0), R.id.classifyTitle1)));
		held.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, a.serch_list.getVisibility());
		assertEquals(View.GONE, a.serch_action.getVisibility());
	}

	@Test
	public void resultsGoBeforeRecommendationsWhenBothCome() {
		SerchListAdapter adapter = new SerchListAdapter(RuntimeEnvironment.getApplication());
		// Four items and one recommendation: four items fill two rows (3 + 1) and the
		// recommendation adds no row when results exist, so the count is 2, with "a" and "d"
		// starting the rows.
		adapter.setData(JSON.parseObject("{\"success\":{\"item\":[{\"title\":\"a\"},{\"title\":\"b\"},{\"title\":\"c\"},"
				+ "{\"title\":\"d\"}],\"tj\":[{\"title\":\"x\"}]}}", SerchResult.class));
		assertEquals(2, adapter.getCount());
		assertEquals("a", text(adapter.getView(0, null, null), R.id.classifyTitle1));
		assertEquals("d", text(adapter.getView(1, null, null), R.id.classifyTitle1));
	}

	@Test
	public void noMatchShowsHeaderAndRecommendationsUntilAMatch() throws Exception {
		SerchActivity a = open(null).get();
		ListView inner = a.listview.getRefreshableView();
		// Saved before searching so the no-match header can be seen as exactly one more header,
		// and its removal as a return to this count.
		int headers = inner.getHeaderViewsCount();
		search(a, "不存在的动画");
		waitUntil(() -> a.header != null);
		assertEquals(headers + 1, inner.getHeaderViewsCount());
		assertEquals(View.VISIBLE, a.serch_list.getVisibility());
		// With no match, the rows hold the recommendations instead, two rows here.
		assertEquals(2, a.adapter.getCount());
		assertEquals("海底小分队", text(result(a, 0), R.id.classifyTitle1));

		search(a, "小");
		// A matching search takes the header away again; the matches fill three rows, and the last
		// row holds two titles, so its third slot is hidden.
		waitUntil(() -> a.header == null);
		assertEquals(headers, inner.getHeaderViewsCount());
		assertEquals(3, a.adapter.getCount());
		View last = result(a, 2);
		assertEquals("恐龙小时代", text(last, R.id.classifyTitle2));
		assertEquals(View.INVISIBLE, last.findViewById(R.id.linearLayout3).getVisibility());
	}

	@Test
	public void historyKeptAcrossRestartAndCleared() throws Exception {
		ActivityController<SerchActivity> c = open(null);
		SerchActivity a = c.get();
		assertEquals(View.GONE, a.serch_action.getVisibility());
		search(a, "星际");
		search(a, "数字");
		waitUntil(() -> a.adapter.getCount() == 1 && "数字王国".equals(text(result(a, 0), R.id.classifyTitle1)));
		// Destroying the first screen before opening the second shows the history comes back from
		// storage, not from the old instance.
		c.pause().stop().destroy();

		SerchActivity b = open(null).get();
		assertEquals(View.VISIBLE, b.serch_action.getVisibility());
		assertEquals(View.VISIBLE, b.serch_history_tv.getVisibility());
		// Two searches, newest first, plus a trailing clear row make 3 rows.
		assertEquals(3, b.stradapter.getCount());
		assertEquals("数字", text(action(b, 0), R.id.name));
		assertEquals("星际", text(action(b, 1), R.id.name));
		assertEquals("清除记录", text(action(b, 2), R.id.name));

		// typing swaps in suggestions; emptying the box brings the history back, also before they come
		b.serch_content.setText("颜色");
		b.delete_num.performClick();
		// Any pending suggestion work runs here after the box was emptied; the history must still
		// be what the panel shows.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, b.serch_history_tv.getVisibility());
		assertEquals(3, b.stradapter.getCount());
		b.serch_content.setText("颜色");
		// This time the suggestion arrives first (one match for the typed word) before the box is
		// emptied again.
		waitUntil(() -> b.stradapter.getCount() == 1);
		b.delete_num.performClick();
		assertEquals("", b.serch_content.getText().toString());
		assertEquals(View.GONE, b.delete_num.getVisibility());
		assertEquals(View.VISIBLE, b.serch_history_tv.getVisibility());
		assertEquals("星际", text(action(b, 1), R.id.name));

		// The close button removes that entry: the history keeps only "数字", and with the clear row
		// the list has 2 rows.
		action(b, 1).findViewById(R.id.close).performClick();
		assertEquals("数字", b.historyStr);
		assertEquals(2, b.stradapter.getCount());
		// Row 1 is now the clear row; tapping it empties the list, stores an empty string, and a
		// freshly opened screen shows no panel.
		b.serch_action_list.performItemClick(action(b, 1), 1, 0);
		assertEquals(0, b.stradapter.getCount());
		assertEquals(View.GONE, b.serch_action.getVisibility());
		assertEquals("", UtilSPutil.getInstance(b).getString(SerchActivity.HISTORY));
		assertEquals(View.GONE, open(null).get().serch_action.getVisibility());
	}

	@Test
	public void emptySearchUsesTheHintOrDoesNothing() throws Exception {
		SerchActivity a = open("海底小分队").get();
		// With an empty box the search uses the hint as its words, puts them in the box and
		// records them in history.
		a.serch_btn.performClick();
		waitUntil(() -> a.adapter.getCount() == 1);
		assertEquals("海底小分队", a.serch_content.getText().toString());
		assertEquals("海底小分队", text(result(a, 0), R.id.classifyTitle1));
		assertEquals("海底小分队", a.historyStr);
		assertNull(a.lastActionText);

		SerchActivity b = open(null).get();
		// No hint and an empty box: nothing is searched, the list stays hidden and the stored
		// history is only read back.
		b.serch_btn.performClick();
		assertEquals("海底小分队", b.historyStr);
		assertEquals(View.GONE, b.serch_list.getVisibility());
	}

	@Test
	public void historyNewestFirstNoDuplicatesAtMostEleven() throws Exception {
		SerchActivity a = open(null).get();
		// Eleven searches fill the history to its cap.
		for (int i = 1; i <= 11; i++) {
			search(a, "词" + i);
		}
		// Repeating "词5" adds no second entry and leaves it in place; "海底" goes in front and the
		// oldest, "词1", drops, keeping 11 entries.
		search(a, "词5");
		search(a, "海底");
		// Waits for the last search's results so the history has been written before it is read.
		waitUntil(() -> a.header == null && a.adapter.getCount() == 1);
		String expected = "海底&词11&词10&词9&词8&词7&词6&词5&词4&词3&词2";
		assertEquals(expected, a.historyStr);
		assertEquals(expected, UtilSPutil.getInstance(a).getString(SerchActivity.HISTORY));
	}
}
