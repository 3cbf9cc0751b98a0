/*
 * Drives the ranking screen through Robolectric, where each of three view-pager tabs holds a
 * pull-to-refresh list reached through the pager adapter's fragment list and unwrapped with
 * Pull.adapter. One test checks the first page of every tab, a pull-up that appends page two to
 * the first tab only, switching tabs with the header buttons and a row's start button opening the
 * details screen. The other starts offline and checks that failed loads and pulls still let page
 * one and then page two load once the network is back.
 */
package com.evrelin.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;

import com.evrelin.player.AppTest;
import com.evrelin.player.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest extends AppTest {

	/**
	 * Null while the tab's fragment has no view yet, so the waits can poll before the pages are
	 * built.
	 */
	private static PullToRefreshListView tab(RankActivity a, int i) {
		View page = a.rankVpAdapter.fragmentlist.get(i).getView();
		return page == null ? null : (PullToRefreshListView) page.findViewById(R.id.ranklistview);
	}

	/**
	 * -1 stands for no list or no adapter yet; it never equals a real row count, so the waits keep
	 * polling.
	 */
	private static int count(RankActivity a, int i) {
		ListAdapter rows = Pull.adapter(tab(a, i));
		return rows == null ? -1 : rows.getCount();
	}

	/** Place, title and plays of one row. */
	private static String row(RankActivity a, int i, int pos) {
		// Builds a fresh row view from the adapter instead of reading a laid-out child, so rows
		// off the screen can be checked as well.
		View r = Pull.adapter(tab(a, i)).getView(pos, null, tab(a, i));
		return Pull.text(r, R.id.rank_num) + " " + Pull.text(r, R.id.rankName) + " " + Pull.text(r, R.id.rankCon);
	}

	@Test
	public void eachTabShowsItsOwnPeriodAndPullUpAppends() throws Exception {
		RankActivity a = Robolectric.buildActivity(RankActivity.class).setup().get();
		// Each tab loads its first page on its own request; waiting for all three to reach six
		// rows avoids reading a tab whose request is still pending.
		waitUntil(() -> count(a, 0) == 6 && count(a, 1) == 6 && count(a, 2) == 6);
		assertEquals("动画排行榜", Pull.text(a.findViewById(android.R.id.content), R.id.headerText));
		assertEquals("1 小熊历险记 第二季 本周播放1500次", row(a, 0, 0));
		assertEquals("1 星际小卫士 第二季 本月播放4200次", row(a, 1, 0));
		assertEquals("1 海底小分队 累计播放95000次", row(a, 2, 0));
		assertEquals("5 小熊历险记 第一季 本周播放820次", row(a, 0, 4));
		assertEquals(Mode.BOTH, tab(a, 0).getMode());

		// Page two brings the rows to 10, and the mode drops to PULL_FROM_START, which marks the
		// end: a further Pull.up would fail its mode assertion.
		Pull.up(tab(a, 0));
		waitUntil(() -> count(a, 0) == 10);
		assertEquals("10 调皮小猴 本周播放200次", row(a, 0, 9));
		assertEquals(Mode.PULL_FROM_START, tab(a, 0).getMode());
		// The pull-up on the first tab must leave the second tab's rows untouched.
		assertEquals(6, count(a, 1));

		a.findViewById(R.id.mrank).performClick();
		// The mrank button selects pager page 2 and moves the underline to its tab.
		assertEquals(2, a.viewpager.getCurrentItem());
		assertEquals(View.VISIBLE, a.findViewById(R.id.mRank_line).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.zRank_line).getVisibility());

		// Row 1 of the third tab is built fresh and its start button clicked; the started intent
		// must name IntroduceActivity and carry that row's content id.
		Pull.adapter(tab(a, 2)).getView(1, null, tab(a, 2)).findViewById(R.id.strartB).performClick();
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(IntroduceActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1007", details.getStringExtra("contentid"));
		a.findViewById(R.id.imgButton).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void pullsAfterFailedRequestsBringTheWholeRanking() throws Exception {
		// the first loads fail; a pull-down back online shows page one
		Pull.offline(true);
		RankActivity a = Robolectric.buildActivity(RankActivity.class).setup().get();
		// Drains the main looper so the failing first requests finish before the network comes
		// back.
		shadowOf(Looper.getMainLooper()).idle();
		PullToRefreshListView week = tab(a, 0);
		Pull.offline(false);
		// The pull-down made back online has to load page one despite the earlier failure.
		pull(week, true);
		waitUntil(() -> !week.isRefreshing());
		assertEquals(6, count(a, 0));
		// offline, a pull-down and then a pull-up fail; back online, pull-up appends page two
		Pull.offline(true);
		pull(week, true);
		waitUntil(() -> !week.isRefreshing());
		// The first pull-up fails offline; the next one online must still fetch page two, so the
		// test expects 10 rows, not 6 and not 14.
		Pull.up(week);
		shadowOf(Looper.getMainLooper()).idle();
		Pull.offline(false);
		Pull.up(week);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, count(a, 0));
		assertEquals("10 调皮小猴 本周播放200次", row(a, 0, 9));
	}
}
