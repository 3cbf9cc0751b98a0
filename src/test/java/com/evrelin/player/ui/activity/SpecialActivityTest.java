/*
 * Tests the topics list: a first page of six topics, a tapped row opening WebViewActivity with the
 * topic's page url under URLContainer.DOMIN and its title, and a pull-up appending page two's
 * single topic, after which the list only pulls from the start. The second test repeats the
 * offline and online sequence of the ranking test, checking that each topic ends up in the list
 * once.
 */
package com.evrelin.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.evrelin.player.AppTest;
import com.evrelin.player.R;
import com.evrelin.player.URLContainer;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpecialActivityTest extends AppTest {

	private static int count(SpecialActivity a) {
		ListAdapter rows = Pull.adapter(a.findViewById(R.id.speclistview));
		// -1 while the list or its adapter is missing, which never equals a real count.
		return rows == null ? -1 : rows.getCount();
	}

	/** Taps the row of the pos-th topic; the list's own header row comes first. */
	private static Intent tap(SpecialActivity a, ListView list, int pos) {
		// Item clicks count the inner ListView's header rows, so topic pos sits at header count
		// plus pos.
		list.performItemClick(null, list.getHeaderViewsCount() + pos, 0);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void tappedTopicOpensItsPageAlsoOnTheLastRow() throws Exception {
		SpecialActivity a = Robolectric.buildActivity(SpecialActivity.class).setup().get();
		waitUntil(() -> count(a) == 6);
		assertEquals("专题列表", Pull.text(a.findViewById(android.R.id.content), R.id.headerText));
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.speclistview);
		// Adapter row 1 is the second topic, the same one tapped next through its list position.
		assertEquals("太空探险季", Pull.text(Pull.adapter(list).getView(1, null, list), R.id.specTitle));
		Intent web = tap(a, list.getRefreshableView(), 1);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(URLContainer.DOMIN + "zhuanti/z2.html", web.getStringExtra("url"));
		assertEquals("太空探险季", web.getStringExtra("title"));

		Pull.up(list);
		// Page two holds one topic, so 6 + 1 = 7 rows, and PULL_FROM_START marks that the end was
		// reached.
		waitUntil(() -> count(a) == 7);
		assertEquals(Mode.PULL_FROM_START, list.getMode());
		// Tapping the appended row, index 6, shows the header offset also holds for rows added by
		// a pull-up.
		web = tap(a, list.getRefreshableView(), 6);
		assertEquals(URLContainer.DOMIN + "zhuanti/z7.html", web.getStringExtra("url"));
		assertEquals("数学真好玩", web.getStringExtra("title"));
	}

	@Test
	public void pullsAfterFailedRequestsBringEveryTopicOnce() throws Exception {
		// the first load fails; a pull-down back online shows page one
		Pull.offline(true);
		SpecialActivity a = Robolectric.buildActivity(SpecialActivity.class).setup().get();
		// Drains the main looper so the failing first load has finished before the network
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.speclistview);
		Pull.offline(false);
		pull(list, true);
		waitUntil(() -> !list.isRefreshing());
		assertEquals(6, count(a));
		// offline, a pull-down and then a pull-up fail; back online, pull-up appends page two
		Pull.offline(true);
		pull(list, true);
		waitUntil(() -> !list.isRefreshing());
		Pull.up(list);
		shadowOf(Looper.getMainLooper()).idle();
		Pull.offline(false);
		// The offline pull-up failed; this one must append page two exactly once, giving 7 rows
		// and not 6 or 8.
		Pull.up(list);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7, count(a));
		assertEquals("数学真好玩", Pull.text(Pull.adapter(list).getView(6, null, list), R.id.specTitle));
	}
}
