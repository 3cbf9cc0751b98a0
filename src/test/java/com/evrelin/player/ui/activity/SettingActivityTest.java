/*
 * Covers the settings screen: the mobile-data prompt choice stored under SettingActivity.TIPTYPE
 * and how PlayerActivity follows it, the image disk-cache size and its clearing, binding and
 * unbinding the weibo share account, and logout plus the about page. confirm presses the positive
 * button of the latest AlertDialog and drains the main looper so the confirmed action has finished
 * before the asserts.
 */
package com.evrelin.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrelin.player.AppTest;
import com.evrelin.player.R;
import com.evrelin.player.UserManager;
import com.evrelin.player.util.UtilSPutil;
import com.evrelin.player.vo.UserVo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.AccessTokenKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest extends AppTest {

	private static SettingActivity open() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the player on mobile data and returns the latest dialog afterwards. */
	private static AlertDialog openPlayer() {
		Intent i = new Intent().putExtra("contentid1", "1001").putExtra("vid", 1);
		Robolectric.buildActivity(PlayerActivity.class, i).setup();
		// Returns the latest dialog whether or not this launch showed one, so comparing two calls
		// tells whether the second launch prompted again.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void promptChoiceIsStoredAndThePlayerFollowsIt() throws Exception {
		SettingActivity a = open();
		assertEquals(View.VISIBLE, a.select_img1.getVisibility());
		assertEquals(View.GONE, a.select_img2.getVisibility());
		AlertDialog first = openPlayer();
		// By default every launch prompts, so two launches give two different dialogs.
		assertNotSame(first, openPlayer());

		a.tip_layout2.performClick();
		assertEquals(View.VISIBLE, a.select_img2.getVisibility());
		// tip_layout2 stores false under TIPTYPE, whose default read here is true.
		assertFalse(UtilSPutil.getInstance(a).getBoolean(SettingActivity.TIPTYPE, true));
		AlertDialog once = openPlayer();
		assertEquals("您正在使用移动数据，是否继续观看？", shadowOf(once).getMessage().toString());
		// With the prompt shown once, the second launch adds no dialog, so the latest is still the
		// first one.
		assertSame(once, openPlayer());

		a.tip_layout1.performClick();
		// tip_layout1 stores true again; a freshly opened screen reads it and the player prompts
		// on each launch once more.
		assertTrue(open().tiptype);
		assertNotSame(once, openPlayer());
	}

	@Test
	public void cacheSizeShownAndCleared() throws Exception {
		// Starts from an empty disk cache so the size shown comes only from the file written
		// below.
		ImageLoader.getInstance().clearDiskCache();
		File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "img"))) {
			// 2048 bytes are 2048 / 1024 = 2.00KB, the text the screen must show.
			out.write(new byte[2048]);
		}
		SettingActivity a = open();
		assertEquals("2.00KB", a.cache_tv.getText().toString());
		a.clear_cache_layout.performClick();
		confirm();
		assertEquals("0B", a.cache_tv.getText().toString());
		assertEquals(0, dir.listFiles().length);
	}

	@Test
	public void weiboBindAndUnbind() throws Exception {
		SettingActivity a = open();
		a.rl_share_set.performClick();
		// Advances the main looper by one second so delayed work from the click has run before the
		// binding row is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_binding).getVisibility());
		TextView binding = a.findViewById(R.id.tv_binding);
		assertEquals("未绑定", binding.getText().toString());

		// The first click on an unbound account binds it: the status text, the stored flag and the
		// saved access token all change.
		a.findViewById(R.id.rl_binding).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已绑定", binding.getText().toString());
		assertTrue(UtilSPutil.getInstance(a).getBoolean("sinabinding", false));
		assertTrue(AccessTokenKeeper.readAccessToken(a).isSessionValid());

		// Clicking while bound asks for confirmation, and only the confirm unbinds and drops the
		// token.
		a.findViewById(R.id.rl_binding).performClick();
		confirm();
		assertEquals("未绑定", binding.getText().toString());
		assertFalse(UtilSPutil.getInstance(a).getBoolean("sinabinding", false));
		assertFalse(AccessTokenKeeper.readAccessToken(a).isSessionValid());
	}

	@Test
	public void logOutClearsTheUserAndAboutOpensAboutUs() throws Exception {
		UserVo vo = new UserVo();
		vo.uid = 1001;
		// A logged-in user is set first so the screen shows the logout row.
		UserManager.getInstences().setUserVo(vo);
		SettingActivity a = open();
		a.about_layout.performClick();
		Intent about = shadowOf(a).getNextStartedActivity();
		AboutUsActivity us = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		us.aboutUs_back_Button.performClick();
		assertTrue(us.isFinishing());

		assertEquals(View.VISIBLE, a.exit_login_layout.getVisibility());
		a.exit_login_layout.performClick();
		confirm();
		assertFalse(UserManager.getInstences().isLogin());
		assertTrue(a.isFinishing());
		// After logout a newly opened screen hides the logout row.
		assertEquals(View.GONE, open().exit_login_layout.getVisibility());
	}
}
