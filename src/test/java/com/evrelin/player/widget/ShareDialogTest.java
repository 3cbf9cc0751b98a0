/*
 * Taps each target in the player's share dialog and checks what the WeChat, QQ and Weibo SDK
 * classes recorded and what reached the clipboard. The record lists are static, so each test
 * starts by clearing them, and share reopens the dialog for every tap. The second test checks that
 * a timeline share still goes out when garbage collection runs while its image load is paused.
 */
package com.evrelin.player.widget;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import com.evrelin.player.AppTest;
import com.evrelin.player.R;
import com.evrelin.player.URLContainer;
import com.evrelin.player.ui.activity.PlayerActivity;
import com.evrelin.player.ui.activity.PlayerActivityTest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest extends AppTest {

	/**
	 * Static lists outlive a test, so without clearing them the size checks would count shares
	 * from earlier tests.
	 */
	@Before
	public void clearShares() {
		WXAPIFactory.sent.clear();
		Tencent.shared.clear();
		StatusesAPI.posted.clear();
		SsoHandler.authorized.clear();
	}

	/** Opens the player's share dialog and taps one target. */
	static void share(PlayerActivity a, int target) {
		a.findViewById(R.id.share_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(target).performClick();
	}

	@Test
	public void eachTargetGetsTheTitleTextAndUrlAndCopyFillsTheClipboard() throws Exception {
		PlayerActivity a = PlayerActivityTest.play("1002", 3);
		String title = "小熊历险记 第二季", text = "第3集 · 更新至12集", url = URLContainer.DOMIN + "share/1002.html";

		share(a, R.id.dialog_share_wx_img);
		// Waiting after each tap fixes the order of sent: index 0 is the chat share with scene 0,
		// and index 1 is the timeline share.
		waitUntil(() -> WXAPIFactory.sent.size() == 1);
		share(a, R.id.dialog_share_py_img);
		waitUntil(() -> WXAPIFactory.sent.size() == 2);
		for (int i = 0; i < 2; i++) {
			SendMessageToWX.Req req = WXAPIFactory.sent.get(i);
			assertEquals(i == 0 ? 0 : SendMessageToWX.Req.WXSceneTimeline, req.scene);
			assertEquals(title + "|" + text + "|" + url, req.message.title + "|" + req.message.description + "|" + req.message.mediaObject.webpageUrl);
		}

		share(a, R.id.dialog_share_qq_img);
		share(a, R.id.dialog_share_qzon_img);
		// Both QQ shares are tapped before waiting, so the loop also relies on them being recorded
		// in tap order.
		waitUntil(() -> Tencent.shared.size() == 2);
		for (int i = 0; i < 2; i++) {
			Tencent.Share s = Tencent.shared.get(i);
			assertEquals((i == 0 ? "qq" : "qzone") + "|" + title + "|" + text + "|" + url, s.target + "|" + s.getTitle() + "|" + s.getSummary() + "|" + s.getTargetUrl());
		}
		assertEquals("分享成功！", ShadowToast.getTextOfLatestToast());

		share(a, R.id.dialog_share_sina_img);
		waitUntil(() -> StatusesAPI.posted.size() == 1);
		// The Weibo post needs one authorisation first, and its text is the title followed
		// directly by the link.
		assertEquals(1, SsoHandler.authorized.size());
		assertEquals(title + url, StatusesAPI.posted.get(0).text);

		share(a, R.id.dialog_share_copy_img);
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTimelineShareStillGoesOutWhenMemoryIsCollectedDuringTheImageLoad() throws Exception {
		PlayerActivity a = PlayerActivityTest.play("1002", 3);
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().pause();
		try {
			share(a, R.id.dialog_share_py_img);
			// Running gc until a fresh, weakly held object is cleared shows that a collection
			// happened while the load was held.
			WeakReference<Object> probe = new WeakReference<>(new Object());
			while (probe.get() != null) {
				System.gc();
			}
		} finally {
			// Resuming in finally keeps the loader from staying paused for later tests if the
			// share throws.
			ImageLoader.getInstance().resume();
		}
		waitUntil(() -> WXAPIFactory.sent.size() == 1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.sent.get(0).scene);
	}
}
