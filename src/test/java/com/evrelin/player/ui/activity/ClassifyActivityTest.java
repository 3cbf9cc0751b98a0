/*
 * Covers ClassifyActivity, a category list with filter rows in the list header, paged into rows of
 * three. The test reads each request URL from HttpRequestManager to check the query the activity
 * built. The tests cover paging until the total is reached, filters preset by a HomeData "map"
 * extra, and filters chosen in the header. They also cover recovery after failed loads. Each
 * assertion on the mode shows whether a pull-up is still offered: BOTH while items remain,
 * PULL_FROM_START once all are loaded.
 */
package com.evrelin.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.evrelin.player.AppTest;
import com.evrelin.player.R;
import com.evrelin.player.adapter.ClassifyAdapter;
import com.evrelin.player.vo.HomeData;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.network.http.HttpRequestManager;
import com.network.http.IHttpRequest;
import com.network.http.KumiService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClassifyActivityTest extends AppTest {

	private static ClassifyActivity open(Intent i) {
		// setClass points any intent at ClassifyActivity, so callers pass only extras.
		return Robolectric.buildActivity(ClassifyActivity.class, i.setClass(RuntimeEnvironment.getApplication(), ClassifyActivity.class)).setup().get();
	}

	private static int size(ClassifyActivity a) {
		ClassifyAdapter c = Pull.adapter(a.findViewById(R.id.classifylistview));
		// Returns -1 until an adapter exists, so waitUntil keeps polling.
		return c == null ? -1 : c.getSize();
	}

	/** Titles of a row's three slots, "-" for a hidden slot. */
	private static String row(View row) {
		String s = "";
		int[][] ids = {{R.id.linearLayout1, R.id.classifyTitle1}, {R.id.linearLayout2, R.id.classifyTitle2}, {R.id.linearLayout3, R.id.classifyTitle3}};
		for (int[] slot : ids) {
			// A slot is read by the visibility of its layout, so a hidden slot shows as "-" even
			// if it still holds text from earlier.
			s += "|" + (row.findViewById(slot[0]).getVisibility() == View.VISIBLE ? Pull.text(row, slot[1]) : "-");
		}
		return s;
	}

	private static String lastUrl() {
		// uri holds the last request the shared HttpRequestManager built.
		return ((HttpRequestManager) KumiService.getService(IHttpRequest.class)).uri;
	}

	@Test
	public void firstPageThenPullUpAppendsUntilTotalAndSearchOpens() throws Exception {
		ClassifyActivity a = open(new Intent().putExtra("catid", 36).putExtra("title", "动画片"));
		waitUntil(() -> size(a) == 6);
		assertEquals("动画片", Pull.text(a.findViewById(android.R.id.content), R.id.classify_header_Text));
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.classifylistview);
		ClassifyAdapter rows = Pull.adapter(list);
		// Six items give two rows, and the mode is BOTH because more pages remain.
		assertEquals(2, rows.getCount());
		assertEquals("|海底小分队|开心农场|调皮小猴", row(rows.getView(0, null, list)));
		assertEquals(Mode.BOTH, list.getMode());

		Pull.up(list);
		waitUntil(() -> size(a) == 10);
		// An unset parameter would appear in the query as the text null; the URL is the assertion
		// message when this fails.
		assertFalse(lastUrl(), lastUrl().contains("null"));
		// Ten items at three per row give four rows: 3, 3, 3 and a last row with one item.
		assertEquals(4, rows.getCount());
		// the last row holds one item; a recycled row shows all three slots again
		View last = rows.getView(3, null, list);
		assertEquals("|恐龙小时代|-|-", row(last));
		// Passing the one-item row as the convertView for position 2 must make all three slots
		// visible again.
		assertEquals("|数字王国|小熊历险记 第二季|颜色魔法师", row(rows.getView(2, last, list)));
		assertEquals(Mode.PULL_FROM_START, list.getMode());

		// The first slot of the last row is the tenth item, contentid 1005.
		last.findViewById(R.id.classifyImg1).performClick();
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(IntroduceActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1005", details.getStringExtra("contentid"));

		a.findViewById(R.id.classify_btn_search).performClick();
		assertEquals(SerchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.classify_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void presetFromHomeAndChosenFiltersSetPageOneAndItsTotal() throws Exception {
		// Lenient JSON yields a drawer "more" entry with catid 36 and the filter leixing = 2; it
		// travels as the "map" extra so the first request already uses that filter.
		HomeData home = JSON.parseObject("{success:{drawer:[{more:{name:'冒险故事',catid:36,filter:[{key:'leixing',value:'2'}]}}]}}", HomeData.class);
		HomeData.HomeDataResult.Item.MoreResult more = home.success.drawer.get(0).more;
		ClassifyActivity a = open(new Intent().putExtra("map", more).putExtra("catid", 36).putExtra("title", "冒险故事"));
		// Five items fit on page one, so no pull-up is offered.
		waitUntil(() -> size(a) == 5);
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.classifylistview);
		ClassifyAdapter rows = Pull.adapter(list);
		assertEquals("|海底小分队|星际小卫士 第一季|小熊历险记 第一季", row(rows.getView(0, null, list)));
		// all five fit on page one: no pull-up
		assertEquals(Mode.PULL_FROM_START, list.getMode());

		// the filter rows (地区, 年龄, 类型) sit in the list header; choose 地区 = 国产
		ListView lv = list.getRefreshableView();
		// The filter header is adapter position 1 of the wrapped header adapter; its rootlayout
		// holds one child per filter row.
		ViewGroup filters = (ViewGroup) ((HeaderViewListAdapter) lv.getAdapter()).getView(1, null, lv).findViewById(R.id.rootlayout);
		assertEquals(3, filters.getChildCount());
		assertEquals("国产", choose(filters, 0, 1));
		waitUntil(() -> size(a) == 2);
		assertEquals("|小熊历险记 第一季|小熊历险记 第二季|-", row(rows.getView(0, null, list)));
		// Option 1 of row 0 gives diqu=1; nianling stays 0, and leixing=2 comes from the preset,
		// all on page 1.
		assertTrue(lastUrl(), lastUrl().contains("&page=1&diqu=1&nianling=0&leixing=2&"));
		assertEquals(Mode.PULL_FROM_START, list.getMode());

		// widened to 地区 全部 and 类型 全部: page one shows 6 of 10, and pull-up reaches the rest
		assertEquals("全部", choose(filters, 0, 0));
		waitUntil(() -> size(a) == 5);
		assertEquals("全部", choose(filters, 2, 0));
		waitUntil(() -> size(a) == 6);
		assertEquals(Mode.BOTH, list.getMode());
		Pull.up(list);
		waitUntil(() -> size(a) == 10);
		assertEquals(Mode.PULL_FROM_START, list.getMode());
	}

	@Test
	public void pullDownAfterAFailedLoadShowsTheListAndAFailedOneReplacesNothing() throws Exception {
		// the first load fails; a pull-down back online shows page one
		Pull.offline(true);
		// The first load fails offline, and a pull-down once back online then fills page one.
		ClassifyActivity a = open(new Intent().putExtra("catid", 36).putExtra("title", "动画片"));
		shadowOf(Looper.getMainLooper()).idle();
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.classifylistview);
		Pull.offline(false);
		pull(list, true);
		waitUntil(() -> !list.isRefreshing());
		assertEquals(6, size(a));
		// a failed pull-down leaves the next pull-up to append page two
		Pull.offline(true);
		// A failed pull-down replaces nothing and leaves paging where it was, so the pull-up
		// appends page two, giving 10.
		pull(list, true);
		waitUntil(() -> !list.isRefreshing());
		Pull.offline(false);
		Pull.up(list);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(10, size(a));
	}

	/** Clicks option pos of filter row r and returns its label. */
	private static String choose(ViewGroup filters, int r, int pos) {
		RecyclerView options = (RecyclerView) filters.getChildAt(r).findViewById(R.id.recyclerview);
		// The header view from getView is detached and never laid out, so a holder is created and
		// bound by hand; clicking it fires the listener bound for that position.
		RecyclerView.ViewHolder option = options.getAdapter().createViewHolder(options, 0);
		options.getAdapter().bindViewHolder(option, pos);
		option.itemView.performClick();
		return Pull.text(option.itemView, R.id.bangdan_name);
	}
}
