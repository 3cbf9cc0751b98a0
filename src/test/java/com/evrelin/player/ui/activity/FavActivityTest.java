/*
 * Covers FavActivity's list, edit mode and delete flow, both logged out, where data comes from the
 * FavFileManager file, and logged in, where it comes from StubServer. openSelectTwoAndDelete is
 * shared by both tests: it checks the titles, enters edit mode, selects rows 0 and 2, and deletes
 * them. login, row and texts are also used by HistoryActivityTest.
 */
package com.evrelin.player.ui.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrelin.player.AppTest;
import com.evrelin.player.BaseApplication;
import com.evrelin.player.R;
import com.evrelin.player.UserManager;
import com.evrelin.player.fav.FavouriteManagerImpl;
import com.evrelin.player.util.UtilFile;
import com.evrelin.player.vo.FavVo;
import com.evrelin.player.vo.UserVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FavActivityTest extends AppTest {

	/** Logs in the stand-in's known user and returns its uid. */
	public static int login() {
		// The UserVo is set on UserManager directly, with no login request, and its uid is the one
		// StubServer holds for this phone.
		UserVo u = new UserVo();
		u.uid = StubServer.uidFor("13800000000");
		u.name = "小米妈妈";
		UserManager.getInstences().setUserVo(u);
		return u.uid;
	}

	/** Favourites through the app's manager: the local file when logged out, collect.php when logged in. */
	public static void favourite(String... ids) throws Exception {
		for (String id : ids) {
			FavVo vo = new FavVo();
			vo.contentid = id;
			vo.title = "片" + id;
			vo.pcounts = "8";
			// Each add must report ok before the next starts, so ids are stored in the order
			// given; an add that reports false never sets done.
			AtomicBoolean done = new AtomicBoolean();
			new FavouriteManagerImpl().addFavourite(vo, (ok, msg) -> done.set(ok));
			waitUntil(done::get);
		}
	}

	/** The row shown for adapter position pos. */
	static View row(ListView lv, int pos) {
		// getChildAt counts only laid-out children, including headers, so the position is shifted
		// by the header count and the first visible row; a row that is not laid out gives null.
		return lv.getChildAt(pos + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	static List<String> texts(ListView lv, int count, int id) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			l.add(((TextView) row(lv, i).findViewById(id)).getText().toString());
		}
		return l;
	}

	private FavActivity openSelectTwoAndDelete(int shown, List<String> titles) throws Exception {
		FavActivity a = Robolectric.buildActivity(FavActivity.class).setup().get();
		waitUntil(() -> a.favListAdapter.getCount() == shown);
		ListView lv = a.favlistview.getRefreshableView();
		assertEquals(titles, texts(lv, shown, R.id.favName));
		a.edit.performClick();
		// Edit mode shows the select layout on each row; the delete button stays unclickable until
		// something is selected.
		waitUntil(() -> row(lv, 0).findViewById(R.id.fav_editLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, a.edit_delete.getVisibility());
		assertFalse(a.delete_button.isClickable());
		row(lv, 0).findViewById(R.id.fav_select_button).performClick();
		row(lv, 2).findViewById(R.id.fav_select_button).performClick();
		// The label counts the selection, so two taps give "删除  (2)" before delete is pressed.
		waitUntil(() -> a.delete_button.getText().toString().equals("删除  (2)"));
		a.delete_button.performClick();
		waitUntil(() -> a.favListAdapter.getCount() == shown - 2);
		return a;
	}

	@Test
	public void loggedOutListsEditsDeletesAndOpensFromTheLocalFile() throws Exception {
		favourite("1001", "1002", "1003");
		// Logged out, the titles are the local "片" + id values, newest first.
		FavActivity a = openSelectTwoAndDelete(3, asList("片1003", "片1002", "片1001"));
		ListView lv = a.favlistview.getRefreshableView();
		// Rows 0 and 2 were 1003 and 1001, so 1002 is left, and its favCon shows its pcounts of 8.
		waitUntil(() -> row(lv, 0) != null && ((TextView) row(lv, 0).findViewById(R.id.favName)).getText().toString().equals("片1002"));
		assertEquals("更新至8集", ((TextView) row(lv, 0).findViewById(R.id.favCon)).getText().toString());
		File store = new File(BaseApplication.context.getFilesDir(), "FavFileManager");
		// The file is rewritten after the list changes, so it is polled until it holds one entry.
		waitUntil(() -> JSON.parseArray(UtilFile.readFile(store), FavVo.class).size() == 1);
		assertEquals("1002", JSON.parseArray(UtilFile.readFile(store), FavVo.class).get(0).contentid);
		// fav_strart opens PlayerActivity and passes the id as contentid1 and the title as
		// headerName.
		row(lv, 0).findViewById(R.id.fav_strart).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1002", next.getStringExtra("contentid1"));
		assertEquals("片1002", next.getStringExtra("headerName"));
	}

	@Test
	public void loggedInListsEditsDeletesOnTheBackendUntilEmpty() throws Exception {
		int uid = login();
		favourite("1001", "1002", "1003", "1004");
		// Logged in, the titles come from the backend rather than the local "片" titles, still
		// newest first.
		FavActivity a = openSelectTwoAndDelete(4, asList("星际小卫士 第二季", "星际小卫士 第一季", "小熊历险记 第二季", "小熊历险记 第一季"));
		// Rows 0 and 2 were 1004 and 1002, so the backend keeps 1003 and 1001.
		assertEquals(asList("1003", "1001"), StubServer.favourites(uid));
		ListView lv = a.favlistview.getRefreshableView();
		waitUntil(() -> texts(lv, 2, R.id.favName).equals(asList("星际小卫士 第一季", "小熊历险记 第一季")));
		assertEquals("更新至20集", ((TextView) row(lv, 0).findViewById(R.id.favCon)).getText().toString());
		row(lv, 1).findViewById(R.id.fav_strart).performClick();
		assertEquals("1001", shadowOf(a).getNextStartedActivity().getStringExtra("contentid1"));
		// After cancle is clicked the label counts both remaining rows, and pressing delete
		// empties the list and the backend.
		a.cancle.performClick();
		assertEquals("删除  (2)", a.delete_button.getText().toString());
		a.delete_button.performClick();
		// With no favourites left, the empty page shows and the edit button is GONE.
		waitUntil(() -> a.false_solution_page.getVisibility() == View.VISIBLE);
		assertEquals(0, a.favListAdapter.getCount());
		assertEquals(View.GONE, a.edit.getVisibility());
		assertEquals(0, StubServer.favourites(uid).size());
	}
}
