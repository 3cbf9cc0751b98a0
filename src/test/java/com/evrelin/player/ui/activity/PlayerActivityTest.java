/*
 * Tests PlayerActivity, which loads an episode page into a WebView and fetches content data,
 * favourite state and like state from StubServer. network() sets Wi-Fi or mobile data on the
 * shadow ConnectivityManager. open() starts the activity with contentid1, vid and headerName
 * extras, and play() opens it on Wi-Fi and waits through waitFor until the page URL, data and
 * favourite state all match. login() sets a UserVo for StubServer's uid directly, which moves
 * favourites and history from local storage to StubServer. The public helpers are also used by
 * IntroduceActivityTest.
 */
package com.evrelin.player.ui.activity;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelin.player.AppTest;
import com.evrelin.player.R;
import com.evrelin.player.URLContainer;
import com.evrelin.player.UserManager;
import com.evrelin.player.history.HistoryManagerImpl;
import com.evrelin.player.vo.HistoryVo;
import com.evrelin.player.vo.UserVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest extends AppTest {

	/** Makes the active network Wi-Fi or mobile data. */
	public static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected network of the given ConnectivityManager type, with subtype 0 and
		// available set to true.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	public static PlayerActivity open(String contentid, int vid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
				.putExtra("contentid1", contentid).putExtra("vid", vid).putExtra("headerName", "标题");
		return Robolectric.buildActivity(PlayerActivity.class, i).setup().get();
	}

	/** Opens on Wi-Fi and waits until the episode page is loaded. */
	public static PlayerActivity play(String contentid, int seq) throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		PlayerActivity a = open(contentid, seq);
		waitFor(a, contentid, seq);
		return a;
	}

	static String page(String contentid, int seq) {
		// For example, page("1002", 4) is URLContainer.DOMIN + "play/1002/4.html".
		return URLContainer.DOMIN + "play/" + contentid + "/" + seq + ".html";
	}

	static void waitFor(PlayerActivity a, String contentid, int seq) throws Exception {
		// The URL alone is not enough. The data contentid check keeps a reply for the previous
		// content from passing during an in-place switch, and isfavInit == 1 marks that the
		// favourite lookup returned.
		waitUntil(() -> page(contentid, seq).equals(shadowOf(a.webview).getLastLoadedUrl())
				&& a.data != null && contentid.equals(a.data.success.contentid) && a.isfavInit == 1);
	}

	public static int login() {
		UserVo u = new UserVo();
		// Uses the same number as LoginActivityTest.TEL so the uid matches StubServer's account,
		// without going through the login screen.
		u.uid = StubServer.uidFor("13800000000");
		UserManager.getInstences().setUserVo(u);
		return u.uid;
	}

	public static int icon(ImageView v) {
		// Icons are compared by the resource id Robolectric recorded for the drawable.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	/** Picks the first recommendation and waits for it to play from episode 1. */
	static String pickRecommendation(PlayerActivity a) throws Exception {
		// The first recommendation's content id is read before the click, because the click
		// replaces a.data.
		String id = a.data.success.item.get(0).contentid;
		a.playItemList.getAdapter().getView(0, null, a.playItemList).findViewById(R.id.playerImg1).performClick();
		waitFor(a, id, 1);
		return id;
	}

	@Test
	public void onWifiPlaysTheEpisodeAndAPickLoadsItsSeq() throws Exception {
		PlayerActivity a = play("1001", 2);
		assertEquals("小熊历险记 第一季", ((TextView) a.findViewById(R.id.headerText)).getText().toString());
		// The episode label shows seq 2 of 26 for content 1001.
		assertEquals("第2集 · 全26集", a.juji_state.getText().toString());
		a.recyclerview.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		a.recyclerview.layout(0, 0, 2000, 200);
		// Adapter position 4 is expected to load seq 5.
		a.recyclerview.findViewHolderForAdapterPosition(4).itemView.performClick();
		waitFor(a, "1001", 5);
		a.adimg.performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(URLContainer.DOMIN + "ad/toys.html", web.getStringExtra("url"));
		// a reply without ad info, or with four recommendations, keeps nothing of the earlier one
		a.data.success.adinfo = null;
		a.adimg.performClick();
		assertNull(shadowOf(a).getNextStartedActivity());
		// The row is bound once for position 0. The list is then cut to 4 items and the same row
		// is rebound for position 1, so leftovers from the first bind would show up.
		View row = a.playerItemAdapter.getView(0, null, a.playItemList);
		a.data.success.item.subList(4, a.data.success.item.size()).clear();
		a.playerItemAdapter.getView(1, row, a.playItemList);
		assertEquals("", ((TextView) row.findViewById(R.id.playerText2)).getText().toString());
		assertFalse(row.findViewById(R.id.playerImg3).hasOnClickListeners());

		PlayerActivity b = play("1011", 1);
		b.findViewById(R.id.juji_state).performClick();
		// Content 1011 has 40 episodes; the last grid item, index 39, loads seq 40.
		assertEquals(40, b.gridview.getAdapter().getCount());
		b.gridview.getAdapter().getView(39, null, b.gridview).findViewById(R.id.introduce_xuanji_button).performClick();
		waitFor(b, "1011", 40);
	}

	@Test
	public void onMobileDataOnlyTheRichChoiceLoads() throws Exception {
		network(ConnectivityManager.TYPE_MOBILE);
		PlayerActivity a = open("1003", 3);
		// On mobile data a confirmation dialog appears before anything loads.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您正在使用移动数据，是否继续观看？", shadowOf(d).getMessage().toString());
		// A favourite click before the data arrives only shows a toast.
		a.collect_btn.performClick();
		assertEquals("获取数据中，请稍后", ShadowToast.getTextOfLatestToast());
		// The negative button leaves the WebView unloaded and data null.
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(a.webview).getLastLoadedUrl());
		assertNull(a.data);

		PlayerActivity b = open("1003", 3);
		AlertDialog d2 = ShadowAlertDialog.getLatestAlertDialog();
		// Only the positive button goes on to load the page and data.
		assertEquals("我是土豪", d2.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		d2.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(b, "1003", 3);
	}

	@Test
	public void aFailedPageShowsRetryWhichReloads() throws Exception {
		PlayerActivity a = play("1002", 4);
		assertEquals(View.GONE, a.retryView.getVisibility());
		// A WebView error with code -2 for the current page must show retryView.
		shadowOf(a.webview).getWebViewClient().onReceivedError(a.webview, -2, "net", page("1002", 4));
		assertEquals(View.VISIBLE, a.retryView.getVisibility());
		// Loading about:blank first changes the last loaded URL, so the later check proves that
		// retry loaded the page again.
		a.webview.loadUrl("about:blank");
		a.retryView.performClick();
		assertEquals(View.GONE, a.retryView.getVisibility());
		assertEquals(page("1002", 4), shadowOf(a.webview).getLastLoadedUrl());
	}

	@Test
	public void likeThenUnlikeFollowsIconAndCount() throws Exception {
		for (String id : asList("1005", "1007")) {
			PlayerActivity a = play(id, 1);
			// Likes are compared with the count before the click, for two different contents.
			int before = StubServer.likes(id);
			a.img_zan.performClick();
			waitUntil(() -> a.isZan);
			assertEquals(before + 1, StubServer.likes(id));
			assertEquals(R.drawable.btn_zan_pre, icon(a.img_zan));
			assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
			a.img_zan.performClick();
			waitUntil(() -> !a.isZan);
			assertEquals(before, StubServer.likes(id));
			assertEquals(R.drawable.btn_zan, icon(a.img_zan));
		}
	}

	@Test
	public void favouriteGoesToTheLocalFileOrTheStandIn() throws Exception {
		PlayerActivity a = play("1004", 1);
		a.collect_btn.performClick();
		// The wait needs both the flag and the icon to change.
		waitUntil(() -> a.isFav && icon(a.collect_btn) == R.drawable.btn_collect_pre);
		// While logged out, the favourite is kept in FavFileManager's local store.
		assertTrue(localFav("1004"));
		a.collect_btn.performClick();
		waitUntil(() -> !a.isFav && icon(a.collect_btn) == R.drawable.button_collect);
		assertTrue(!localFav("1004"));

		int uid = login();
		PlayerActivity b = play("1009", 2);
		b.collect_btn.performClick();
		waitUntil(() -> b.isFav && icon(b.collect_btn) == R.drawable.btn_collect_pre);
		assertEquals(asList("1009"), StubServer.favourites(uid));
		b.collect_btn.performClick();
		waitUntil(() -> !b.isFav);
		assertEquals(asList(), StubServer.favourites(uid));
	}

	static boolean localFav(String id) {
		// A one-element array lets the lambda write its result. The value is read right after the
		// call, so false comes back unless the callback ran before isFavourite returned.
		boolean[] r = new boolean[1];
		com.evrelin.player.fav.FavFileManager.getInstences().isFavourite(id, (ok, m) -> r[0] = ok);
		return r[0];
	}

	@Test
	public void eachLoadIsRecordedLocallyOrOnTheStandIn() throws Exception {
		PlayerActivity a = play("1006", 3);
		String rec = pickRecommendation(a);
		List<String> local = new ArrayList<>();
		// Reads page 1 of the local history with an empty first argument. Newest comes first: the
		// recommendation at seq 1, then 1006 at seq 3.
		new HistoryManagerImpl().history("", 1, (ok, msg, r) -> {
			for (HistoryVo vo : r.success.item) {
				local.add(vo.contentid + "/" + vo.seq);
			}
		});
		assertEquals(asList(rec + "/1", "1006/3"), local);

		int uid = login();
		PlayerActivity b = play("1013", 2);
		// While logged in, each load adds one StubServer history entry for the uid, newest first.
		waitUntil(() -> StubServer.history(uid).size() == 1);
		String rec2 = pickRecommendation(b);
		waitUntil(() -> StubServer.history(uid).size() == 2);
		assertEquals(asList(rec2, "1013"), StubServer.history(uid));
	}

	@Test
	public void switchingContentInPlaceRefreshesPopupsGridFavouriteLikeAndShare() throws Exception {
		PlayerActivity a = play("1001", 1);
		a.collect_btn.performClick();
		waitUntil(() -> a.isFav);
		a.img_zan.performClick();
		waitUntil(() -> a.isZan);
		// Every popup and the share dialog is opened once, so each exists before the switch and
		// its refresh can be checked.
		for (int id : new int[]{R.id.juji_state, R.id.img_brief, R.id.img_hot, R.id.img_special, R.id.share_btn}) {
			a.findViewById(id).performClick();
		}
		a.shareDialog.dismiss();
		a.briefPopup.dissmis();
		a.hotPopup.dissmis();
		a.zhuantiPopup.dissmis();
		((View) a.gridview.getParent()).findViewById(R.id.juji_close).performClick();

		String b = a.data.success.item.get(0).contentid;
		a.playItemList.getAdapter().getView(0, null, a.playItemList).findViewById(R.id.playerImg1).performClick();
		// Stepping one looper task at a time stops at the moment contentid changes, before the new
		// favourite reply is handled.
		while (!b.equals(a.contentid)) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		// until the new content's favourite state is known, the button shows it not collected and waits
		assertEquals(R.drawable.button_collect, icon(a.collect_btn));
		// In that gap a favourite click only shows a toast.
		a.collect_btn.performClick();
		assertEquals("获取数据中，请稍后", ShadowToast.getTextOfLatestToast());
		waitFor(a, b, 1);
		assertEquals(R.drawable.button_collect, icon(a.collect_btn));
		a.share_btn.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_share_copy_img).performClick();
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy option must put the new data's shareurl on the clipboard.
		assertEquals(a.data.success.shareurl, cm.getPrimaryClip().getItemAt(0).getText().toString());
		// the new content starts not liked, so a tap likes it; its next episode keeps that
		assertEquals(R.drawable.btn_zan, icon(a.img_zan));
		int likes = StubServer.likes(b);
		a.img_zan.performClick();
		waitUntil(() -> a.isZan);
		assertEquals(likes + 1, StubServer.likes(b));
		// The episode grid must be rebuilt from the new content's juji list.
		assertEquals(a.data.success.juji.size(), a.gridview.getAdapter().getCount());
		a.gridview.getAdapter().getView(1, null, a.gridview).findViewById(R.id.introduce_xuanji_button).performClick();
		waitFor(a, b, 2);
		// The like state stays on when moving to episode 2 of the same content.
		assertTrue(a.isZan);

		a.img_brief.performClick();
		View brief = a.briefPopup.getPopWindow().getContentView();
		assertEquals(a.data.success.title, ((TextView) brief.findViewById(R.id.introduce_name)).getText().toString());
		CharSequence text = ((TextView) brief.findViewById(R.id.brief)).getText();
		// The brief text is a 5-char label followed by the content, and the label carries exactly
		// one colour span.
		assertEquals("剧情简介：" + a.data.success.content, text.toString());
		assertEquals(1, ((Spanned) text).getSpans(0, 5, ForegroundColorSpan.class).length);
		a.briefPopup.dissmis();

		a.img_special.performClick();
		GridView topics = a.zhuantiPopup.getPopWindow().getContentView().findViewById(R.id.gridview);
		// Clicking topic index 1 opens that topic's url.
		topics.performItemClick(null, 1, 0);
		assertEquals(a.data.success.zhuanti.get(1).url, shadowOf(a).getNextStartedActivity().getStringExtra("url"));

		a.img_hot.performClick();
		GridView hot = a.hotPopup.getPopWindow().getContentView().findViewById(R.id.gridview);
		View cell = hot.getAdapter().getView(0, null, hot);
		String shown = ((TextView) cell.findViewById(R.id.classifyTitle1)).getText().toString();
		String target = a.data.success.rebo.get(0).contentid;
		// Hot item 0 loads its content at seq 1, and the loaded title must match the text shown in
		// the cell.
		hot.performItemClick(cell, 0, 0);
		waitFor(a, target, 1);
		assertEquals(shown, a.data.success.title);
	}
}
