/*
 * Runs registration end to end against StubServer: a wrong code is refused without creating an
 * account or logging in, the right code registers, logs in and closes the screen, a second
 * registration of the same phone is refused, and the new password then works on the login screen.
 * Toasts are checked through LoginActivityTest.waitToast.
 */
package com.evrelin.player.ui.activity;

import static com.evrelin.player.ui.activity.LoginActivityTest.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evrelin.player.AppTest;
import com.evrelin.player.R;
import com.evrelin.player.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AppTest {

	@Test
	public void wrongCodeAndTakenPhoneShowTheBackendsErrorRightCodeRegistersAndLogsIn() throws Exception {
		String tel = "13912345678";
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		a.phone_num.setText(tel);
		a.send_yan_zheng_ma.performClick();
		waitToast("验证码发送成功，请查收");
		String code = StubServer.codeFor(tel);
		// Picks a code that surely differs from the one the stub issued, whichever that is.
		a.yan_zheng_ma.setText(code.equals("000000") ? "111111" : "000000");
		a.res_password.setText("abc123");
		a.register_button.performClick();
		waitToast("验证码错误");
		assertFalse(UserManager.getInstences().isLogin());
		// uidFor gives -1 while no account exists for the phone, so this shows the refused attempt
		// stored nothing.
		assertEquals(-1, StubServer.uidFor(tel));
		assertFalse(a.isFinishing());

		a.yan_zheng_ma.setText(code);
		a.register_button.performClick();
		waitUntil(a::isFinishing);
		waitToast("注册成功.");
		// The logged-in user must be the account the stub created for this phone.
		assertEquals(StubServer.uidFor(tel), UserManager.getInstences().getUserVo().uid);
		assertEquals(tel, UserManager.getInstences().getUserVo().tel);

		RegisterActivity taken = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		taken.phone_num.setText(tel);
		taken.yan_zheng_ma.setText(code);
		taken.res_password.setText("xyz789");
		taken.register_button.performClick();
		waitToast("该手机号已注册");
		assertFalse(taken.isFinishing());

		UserManager.getInstences().exitLogin();
		// Logging out first makes this login a real check of the stored password rather than of
		// the session left by registration.
		LoginActivity l = LoginActivityTest.login(tel, "abc123");
		waitUntil(l::isFinishing);
		assertEquals(StubServer.uidFor(tel), UserManager.getInstences().getUserVo().uid);
	}
}
