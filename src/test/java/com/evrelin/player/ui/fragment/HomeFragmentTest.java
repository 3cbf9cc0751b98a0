/*
 * Checks the home tab's channel pages, the ChannelFragment instances of HomeFragment's pager
 * adapter: each channel loads its own data, summed up by shown as banner title, number of hot
 * entries and first section header; a pull-down reloads it; the ranking hot entry and the search
 * box open their screens. The second test checks that recycled row views show only their own
 * items, that the series row lists its two series on every fresh view, and that a reload without a
 * success block leaves the search title empty.
 */
package com.evrelin.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrelin.player.AppTest;
import com.evrelin.player.BaseApplication;
import com.evrelin.player.R;
import com.evrelin.player.ui.activity.HomeActivity;
import com.evrelin.player.ui.activity.RankActivity;
import com.evrelin.player.ui.activity.SerchActivity;
import com.evrelin.player.util.UtilSPutil;
import com.evrelin.player.vo.HomeData;
import com.evrelin.player.vo.HotBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends AppTest {

	/** What a channel page shows: banner title, hot row size, first section header. */
	private static String shown(ChannelFragment page) {
		View header = page.getView().findViewById(R.id.ll_hot);
		// The ListView returns a HeaderViewListAdapter wrapper; unwrapping gives the channel's own
		// adapter, whose row 0 starts the first section.
		ListAdapter list = ((HeaderViewListAdapter) page.listview.getRefreshableView().getAdapter()).getWrappedAdapter();
		View row = list.getView(0, null, page.listview.getRefreshableView());
		// Joined with "/" so one assertEquals compares all three parts, for example "小熊历险记
		// 第一季/4/热播动画" for the cartoon channel.
		return page.data.success.banner.get(0).title + "/" + ((LinearLayout) header).getChildCount() + "/"
				+ ((TextView) row.findViewById(R.id.item_channel_header_tv)).getText();
	}

	@Test
	public void eachChannelShowsItsOwnContentAndOpensRankingAndSearch() throws Exception {
		UtilSPutil.getInstance(BaseApplication.context).setBoolean("isFirst", true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final HomeFragment hf = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.content);
		final ChannelFragment cartoon = hf.adapter.getFragment(0), stories = hf.adapter.getFragment(2);
		// Channels 0, 1 and 2 load on separate requests, and all three need data before they are
		// compared.
		waitUntil(() -> cartoon.data != null && hf.adapter.getFragment(1).data != null && stories.data != null);

		assertEquals("小熊历险记 第一季/4/热播动画", shown(cartoon));
		assertEquals("晚安故事盒 第一辑/2/故事系列", shown(stories));
		assertEquals("儿歌", hf.adapter.getFragment(1).getSerachTitle());
		// While channel 0 is current the search box shows its title, and channel 1 keeps a title
		// of its own.
		assertEquals("小熊", ((TextView) hf.getView().findViewById(R.id.serach_text)).getText().toString());

		// pull-down loads the page again
		final HomeData before = cartoon.data;
		pull(cartoon.listview, true);
		waitUntil(() -> cartoon.data != before);
		assertEquals("小熊历险记 第一季/4/热播动画", shown(cartoon));

		LinearLayout hot = (LinearLayout) cartoon.getView().findViewById(R.id.ll_hot);
		// The first hot entry carries a HotBean tag of type "paihang", and clicking it must open
		// RankActivity.
		assertEquals("paihang", ((HotBean) hot.getChildAt(0).getTag()).type);
		hot.getChildAt(0).performClick();
		assertEquals(RankActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		hf.getView().findViewById(R.id.rl_serach).performClick();
		Intent serch = shadowOf(home).getNextStartedActivity();
		assertEquals(SerchActivity.class.getName(), serch.getComponent().getClassName());
		// The search screen gets the current channel's search title as its "title" extra.
		assertEquals("小熊", serch.getStringExtra("title"));
	}

	@Test
	public void rowsShowOnlyTheirOwnItemsAndARefusedReloadKeepsTheSearchBox() throws Exception {
		UtilSPutil.getInstance(BaseApplication.context).setBoolean("isFirst", true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final HomeFragment hf = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.content);
		final ChannelFragment cartoon = hf.adapter.getFragment(0);
		waitUntil(() -> cartoon.data != null);
		ListView lv = cartoon.listview.getRefreshableView();
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		// row 4 holds the last two items of 冒险故事: bound into row 0's view, its third slot goes
		View row = rows.getView(0, null, lv);
		rows.getView(4, row, lv);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.layout3).getVisibility());
		rows.getView(5, row, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout3).getVisibility());
		// every view made for the series row (row 2) lists the two series
		for (int i = 0; i < 2; i++) {
			// Two fresh views for the series row must each list two series, so building the view
			// again does not change the entries it shows.
			RecyclerView series = (RecyclerView) rows.getView(2, null, lv).findViewById(R.id.recycleview);
			assertEquals(2, series.getAdapter().getItemCount());
		}

		// a reload the backend refuses (no such channel) has no success block
		cartoon.type = "1";
		// The reload now asks for channel "1"; the wait ends once the reply without a success
		// block has been stored.
		pull(cartoon.listview, true);
		waitUntil(() -> cartoon.data.success == null);
		// With no success block the home search title comes back as an empty string.
		assertEquals("", hf.getSerachTitle());
	}
}
