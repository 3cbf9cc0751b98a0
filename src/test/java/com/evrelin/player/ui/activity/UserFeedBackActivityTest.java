/*
 * Sends feedback through the screen against StubServer: an empty text is refused with a toast and
 * nothing reaches the server, then a text full of &, #, % and + must arrive unchanged along with
 * the phone field, and the screen closes.
 */
package com.evrelin.player.ui.activity;

import static com.evrelin.player.ui.activity.LoginActivityTest.TEL;
import static com.evrelin.player.ui.activity.LoginActivityTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.evrelin.player.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UserFeedBackActivityTest extends AppTest {

	@Test
	public void emptyTextShowsServerErrorWholeTextAndPhoneArrive() throws Exception {
		UserFeedBackActivity a = Robolectric.buildActivity(UserFeedBackActivity.class).setup().get();
		a.tel_num.setText("+86 " + TEL);
		a.feed_back_submit.performClick();
		waitToast("请填写反馈内容");
		// An empty feedback list shows the request was never sent.
		assertTrue(StubServer.feedback().isEmpty());
		assertFalse(a.isFinishing());

		// These characters carry meaning in URLs and form bodies, so equality on arrival shows
		// they were encoded and decoded correctly.
		String text = "画面好看&声音#太小 100%+";
		a.feedback_content.setText(text);
		a.feed_back_submit.performClick();
		waitUntil(a::isFinishing);
		waitToast("反馈意见发送成功！");
		JSONObject f = StubServer.feedback().get(0);
		assertEquals(text, f.getString("desc"));
		assertEquals("+86 " + TEL, f.getString("tel"));
	}
}
