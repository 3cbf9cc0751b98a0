/*
 * Exercises IntroduceActivity's detail page against data from StubServer and a Tencent class that
 * records shares in a static list. open() starts the activity with a contentid extra and waits
 * until both the title and the favourite state have arrived. episode() forces the episode
 * RecyclerView through layout so that a view holder exists before clicking. The first test covers
 * details, episode picks, the start button, a recommendation reloaded in place, and sharing. The
 * second toggles a favourite while logged in and checks StubServer's record for the uid.
 */
package com.evrelin.player.ui.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.evrelin.player.AppTest;
import com.evrelin.player.R;
import com.evrelin.player.URLContainer;
import com.evrelin.player.widget.ShareDialog;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class IntroduceActivityTest extends AppTest {

	@Before
	public void clearShares() {
		// Tencent.shared is static and would accumulate across tests, so it is cleared to keep the
		// size() == 1 check in the share test exact.
		Tencent.shared.clear();
	}

	static IntroduceActivity open(String contentid, String title) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), IntroduceActivity.class).putExtra("contentid", contentid);
		IntroduceActivity a = Robolectric.buildActivity(IntroduceActivity.class, i).setup().get();
		// The title shows that the details loaded, and isfavInit == 1 that the favourite lookup
		// returned. Both are needed so that favourite clicks are not made too early.
		waitUntil(() -> title.equals(a.introduce_name.getText().toString()) && a.isfavInit == 1);
		return a;
	}

	static String text(TextView v) {
		return v.getText().toString();
	}

	/** Clicks episode button pos of the strip and returns the player intent it starts. */
	static Intent episode(IntroduceActivity a, int pos) {
		RecyclerView rv = a.introduce_xuanji;
		// Without a measure and layout pass the RecyclerView binds no children, and
		// findViewHolderForAdapterPosition returns null. 2000 by 200 pixels holds the positions
		// clicked here, up to 5.
		rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 2000, 200);
		rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.introduce_xuanji_button).performClick();
		// Idling lets the click's posted work run; the result is null when no activity was
		// started.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void showsDetailsPlaysEpisodesAndReloadsARecommendationInPlace() throws Exception {
		IntroduceActivity a = open("1001", "小熊历险记 第一季");
		assertEquals(asList("冒险", "2014", "3-6岁", "5万"),
				asList(text(a.introduce_type), text(a.introduce_year), text(a.introduce_age), text(a.introduce_bofangliang)));
		Spanned content = (Spanned) a.introduce_content.getText();
		// The first 13 chars are the 3-char label "简介:" plus 10 chars of description.
		assertEquals("简介:小熊嘟嘟第一次离开家", content.toString().substring(0, 13));
		// Exactly one colour span over the 3-char label, and exactly one size span over the rest.
		assertEquals(1, content.getSpans(0, 3, ForegroundColorSpan.class).length);
		assertEquals(1, content.getSpans(3, content.length(), AbsoluteSizeSpan.class).length);
		assertEquals(6, a.introduceRecAdapter.getItemCount());

		// Position 4 must start PlayerActivity with vid 25, while position 3 starts nothing. These
		// values are tied to StubServer's data for content 1001.
		Intent play = episode(a, 4);
		assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("1001", play.getStringExtra("contentid1"));
		assertEquals(25, play.getIntExtra("vid", -1));
		assertEquals(null, episode(a, 3));
		// The grid adapter's item at index 9 is expected to yield vid 10.
		a.gridview.getAdapter().getView(9, null, a.gridview).findViewById(R.id.introduce_xuanji_button).performClick();
		assertEquals(10, shadowOf(a).getNextStartedActivity().getIntExtra("vid", -1));

		a.findViewById(R.id.introduce_startbutton).performClick();
		Intent start = shadowOf(a).getNextStartedActivity();
		assertEquals("1001", start.getStringExtra("contentid1"));
		// The start button passes only the content id, with no vid extra.
		assertFalse(start.hasExtra("vid"));

		a.introduce_shou_cang.performClick();
		waitUntil(() -> a.isFav);
		a.introduce_share.performClick();
		a.introduce_share.performClick();
		a.itemListview.getAdapter().getView(0, null, a.itemListview).findViewById(R.id.introduceImg2).performClick();
		// Picking the first recommendation reloads this same activity with content 1003. The wait
		// again covers both the new data and its favourite lookup.
		waitUntil(() -> "1003".equals(a.introduceData.success.contentid) && a.isfavInit == 1);
		// The favourite set on 1001 must not carry over to 1003; the icon must return to
		// button_collect.
		assertFalse("the new title is no favourite", a.isFav);
		assertEquals(R.drawable.button_collect, PlayerActivityTest.icon(a.introduce_shou_cang));
		assertEquals("星际小卫士 第一季", text(a.introduce_name));
		assertEquals(20, episode(a, 5).getIntExtra("vid", -1));
		a.findViewById(R.id.introduce_startbutton).performClick();
		assertEquals("1003", shadowOf(a).getNextStartedActivity().getStringExtra("contentid1"));

		a.introduce_share.performClick();
		ShareDialog share = (ShareDialog) ShadowDialog.getLatestDialog();
		share.findViewById(R.id.dialog_share_qq_img).performClick();
		// The QQ share completes asynchronously, so it is awaited. Its title embeds the current
		// title, and its target URL embeds content id 1003.
		waitUntil(() -> Tencent.shared.size() == 1);
		assertEquals("报告组织！我要剧透！我正在看星际小卫士 第一季，竟然....Σ⊙▃⊙川", Tencent.shared.get(0).getTitle());
		assertEquals(URLContainer.DOMIN + "share/1003.html", Tencent.shared.get(0).getTargetUrl());
	}

	@Test
	public void favouriteToggleWhenLoggedInGoesToTheStandIn() throws Exception {
		// login() sets a UserVo directly, so the toggle is expected to show up in StubServer's
		// favourite list for that uid.
		int uid = PlayerActivityTest.login();
		IntroduceActivity a = open("1012", "英文儿歌ABC");
		a.introduce_shou_cang.performClick();
		waitUntil(() -> a.isFav);
		a.introduce_share.performClick();
		a.introduce_share.performClick();
		assertEquals(asList("1012"), StubServer.favourites(uid));
		assertEquals(R.drawable.btn_collect_pre, PlayerActivityTest.icon(a.introduce_shou_cang));
		// A second activity for the same content must read the favourite back and show
		// btn_collect_pre.
		IntroduceActivity b = open("1012", "英文儿歌ABC");
		assertEquals(R.drawable.btn_collect_pre, PlayerActivityTest.icon(b.introduce_shou_cang));
		b.introduce_shou_cang.performClick();
		waitUntil(() -> !b.isFav);
		// Removing the favourite must show the toast, empty the server list and reset the icon.
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(asList(), StubServer.favourites(uid));
		assertEquals(R.drawable.button_collect, PlayerActivityTest.icon(b.introduce_shou_cang));
	}
}
