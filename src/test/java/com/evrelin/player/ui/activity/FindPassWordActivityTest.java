/*
 * Walks the password-reset flow end to end against StubServer. An unregistered phone is refused.
 * For TEL, the code that StubServer issued is entered, which opens SetNewPassWordActivity carrying
 * the uid and tel. After a new password is saved, a login with the old one fails and a login with
 * the new one succeeds.
 */
package com.evrelin.player.ui.activity;

import static com.evrelin.player.ui.activity.LoginActivityTest.TEL;
import static com.evrelin.player.ui.activity.LoginActivityTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evrelin.player.AppTest;
import com.evrelin.player.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FindPassWordActivityTest extends AppTest {

	@Test
	public void unknownPhoneRefusedThenCodeCheckAndNewPasswordReplaceTheOld() throws Exception {
		FindPassWordActivity a = Robolectric.buildActivity(FindPassWordActivity.class).setup().get();
		a.find_password_phone_num.setText("13700000000");
		a.send_yanZhen.performClick();
		waitToast("该手机号未注册");

		a.find_password_phone_num.setText(TEL);
		a.send_yanZhen.performClick();
		waitToast("验证码发送成功，请查收");
		// codeFor returns the code that StubServer issued to TEL, so the check passes.
		a.find_password_yan_zheng_ma.setText(StubServer.codeFor(TEL));
		a.next_button.performClick();
		// The code check is asynchronous; peek waits without consuming the intent that get reads
		// next.
		waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SetNewPassWordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(StubServer.uidFor(TEL), next.getIntExtra("uid", 0));
		assertEquals(TEL, next.getStringExtra("tel"));

		// Built from the same intent, the activity gets the uid and tel extras that the reset
		// request needs.
		SetNewPassWordActivity s = Robolectric.buildActivity(SetNewPassWordActivity.class, next).setup().get();
		s.set_new_password.setText("654321");
		s.finish_button.performClick();
		waitUntil(s::isFinishing);
		waitToast("设置密码成功");

		// The old password "123456" is now refused, and the user stays logged out.
		LoginActivity old = LoginActivityTest.login(TEL, "123456");
		waitToast("用户名或密码错误");
		assertFalse(UserManager.getInstences().isLogin());
		// The same login screen is reused with the new password, and on success it finishes with
		// TEL's uid stored.
		old.pass_word.setText("654321");
		old.findViewById(com.evrelin.player.R.id.submit).performClick();
		waitUntil(old::isFinishing);
		assertEquals(StubServer.uidFor(TEL), UserManager.getInstences().getUserVo().uid);
	}
}
