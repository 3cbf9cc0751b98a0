/*
 * Tests LoginActivity against StubServer accounts, and against Tencent and SsoHandler classes that
 * record logins in static lists. login() builds the screen, fills the phone and password fields
 * and clicks submit. Tests then wait on a toast or on the activity finishing. Favourites and
 * history saved locally before login are expected to be uploaded to the logged-in uid, and to stay
 * local when the network is gone. QQ and Weibo logins must each map to their own uid, and a repeat
 * QQ login must reuse the same uid.
 */
package com.evrelin.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evrelin.player.AppTest;
import com.evrelin.player.R;
import com.evrelin.player.UserManager;
import com.evrelin.player.fav.FavFileManager;
import com.evrelin.player.history.HistoryFileManager;
import com.evrelin.player.vo.FavVo;
import com.evrelin.player.vo.HistoryVo;
import com.evrelin.player.vo.UserVo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

	/**
	 * The phone number StubServer accepts with password 123456 here; PlayerActivityTest.login uses
	 * the same number.
	 */
	static final String TEL = "13800000000";

	static void waitToast(String text) throws Exception {
		// Only the most recent toast is compared, so a later toast can hide the awaited one.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Starts the login screen and submits tel and pwd. */
	static LoginActivity login(String tel, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.user_name.setText(tel);
		a.pass_word.setText(pwd);
		a.findViewById(R.id.submit).performClick();
		return a;
	}

	@Test
	public void wrongPasswordRefusedRightOneLogsInUploadsLocalAndCloses() throws Exception {
		// Favourites 1004 then 1001, plus one history entry, are stored locally before login so
		// the upload has something to send.
		for (String id : new String[]{"1004", "1001"}) {
			FavVo f = new FavVo();
			f.contentid = id;
			FavFileManager.getInstences().addFavourite(f, (ok, msg) -> { });
		}
		HistoryVo h = new HistoryVo();
		h.contentid = "1002";
		h.seq = "2";
		HistoryFileManager.getInstences().addHistory(h, (ok, msg) -> { });
		LoginActivity a = login(TEL, "654321");
		// A wrong password must show the error toast and leave the user logged out and the screen
		// open, so the same activity is reused for the retry.
		waitToast("用户名或密码错误");
		assertFalse(UserManager.getInstences().isLogin());
		assertFalse(a.isFinishing());

		a.pass_word.setText("123456");
		a.findViewById(R.id.submit).performClick();
		// Finishing marks a successful login; the success toast is then the latest one.
		waitUntil(a::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		int uid = StubServer.uidFor(TEL);
		assertEquals(uid, UserManager.getInstences().getUserVo().uid);
		// The upload result is awaited separately after finishing, until both favourites and the
		// history entry are on StubServer.
		waitUntil(() -> StubServer.favourites(uid).size() == 2 && StubServer.history(uid).contains("1002"));
		// newest first, as the local list holds them
		assertEquals(java.util.Arrays.asList("1001", "1004"), StubServer.favourites(uid));
	}

	@Test
	public void localFavouritesStayWhenTheirUploadFails() throws Exception {
		FavVo f = new FavVo();
		f.contentid = "1001";
		FavFileManager.getInstences().addFavourite(f, (ok, msg) -> { });
		LoginActivity a = login(TEL, "123456");
		// the login reply is in; the network drops before the upload goes out
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network info makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(null);
		waitUntil(a::isFinishing);
		// Idling runs any pending callbacks of the upload attempt before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(UserManager.getInstences().isLogin());
		assertTrue(StubServer.favourites(StubServer.uidFor(TEL)).isEmpty());
		AtomicBoolean kept = new AtomicBoolean();
		// The callback result is read right after the call, so this check relies on isFavourite
		// answering before it returns.
		FavFileManager.getInstences().isFavourite("1001", (ok, msg) -> kept.set(ok));
		assertTrue(kept.get());
	}

	@Test
	public void qqAndWeiboLoginEndLoggedInAsTheirOwnUsers() throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.qq_login).performClick();
		waitUntil(a::isFinishing);
		UserVo qq = UserManager.getInstences().getUserVo();
		// The last recorded Tencent login supplies the openid; the user name must be the prefix
		// followed by this openid, and the uid must differ from the phone account's.
		String openid = Tencent.logins.get(Tencent.logins.size() - 1).optString("openid");
		assertEquals("用户" + openid, qq.name);
		assertNotEquals(StubServer.uidFor(TEL), qq.uid);

		// After logout, a second QQ login must come back with the same uid as the first.
		UserManager.getInstences().exitLogin();
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		again.findViewById(R.id.qq_login).performClick();
		waitUntil(again::isFinishing);
		assertEquals(qq.uid, UserManager.getInstences().getUserVo().uid);

		UserManager.getInstences().exitLogin();
		LoginActivity wb = Robolectric.buildActivity(LoginActivity.class).setup().get();
		wb.findViewById(R.id.wei_bo_login).performClick();
		waitUntil(wb::isFinishing);
		UserVo weibo = UserManager.getInstences().getUserVo();
		// The Weibo name is built from the uid in the last SsoHandler.authorized bundle, and the
		// account must differ from the QQ one.
		assertEquals("用户" + SsoHandler.authorized.get(SsoHandler.authorized.size() - 1).getString("uid"), weibo.name);
		assertNotEquals(qq.uid, weibo.uid);
	}

	@Test
	public void emptyPasswordLinksAndClose() throws Exception {
		// An empty password is rejected with a toast before any request, so no wait is needed.
		LoginActivity a = login(TEL, "");
		assertEquals("未填密码，请填写密码", ShadowToast.getTextOfLatestToast());
		// The register and find-password links each start their activity, and the close button
		// finishes the screen.
		a.findViewById(R.id.register).performClick();
		assertEquals(RegisterActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.find_Password).performClick();
		assertEquals(FindPassWordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.close_login).performClick();
		assertTrue(a.isFinishing());
	}
}
