/*
 * Drives the Me tab of HomeActivity under Robolectric and checks what UserFragment shows to a
 * logged-out user and to a logged-in one. It covers the favourite and history rows, the screen
 * each view opens, the share dialog, and the level icon and experience bar. meTab brings the
 * fragment up, shown reads the visible titles of a row, and opened clicks a view and names the
 * activity it started. Each test calls the favourite, played and login fixtures before meTab.
 */
package com.evrelin.player.ui.fragment;

import static com.evrelin.player.ui.activity.FavActivityTest.favourite;
import static com.evrelin.player.ui.activity.FavActivityTest.login;
import static com.evrelin.player.ui.activity.HistoryActivityTest.played;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrelin.player.AppTest;
import com.evrelin.player.R;
import com.evrelin.player.ui.activity.FavActivity;
import com.evrelin.player.ui.activity.HistoryActivity;
import com.evrelin.player.ui.activity.HomeActivity;
import com.evrelin.player.ui.activity.IntroduceActivity;
import com.evrelin.player.ui.activity.LoginActivity;
import com.evrelin.player.ui.activity.SettingActivity;
import com.evrelin.player.ui.activity.UserFeedBackActivity;
import com.evrelin.player.util.UtilSPutil;
import com.evrelin.player.vo.UserDataResult;
import com.evrelin.player.widget.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest extends AppTest {

	/**
	 * JUnit makes a new instance for each test, so home starts null in every test, and later meTab
	 * calls in the same test reuse the one activity.
	 */
	HomeActivity home;

	/** Starts the home screen past the first-launch guide and taps the Me tab. */
	private UserFragment meTab() throws Exception {
		UtilSPutil.getInstance(RuntimeEnvironment.getApplication()).setBoolean("isFirst", true);
		if (home == null) {
			home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		}
		home.findViewById(R.id.rl_me_picture).performClick();
		// The fragment swap need not be done when performClick returns, so waiting here keeps the
		// cast below from meeting another fragment type.
		waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof UserFragment);
		return (UserFragment) home.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** Titles of the visible thumbnails of a favourite or history row. */
	private static List<String> shown(LinearLayout list) {
		List<String> l = new ArrayList<>();
		// Each pair is a slot's container id and its title id, in slot order 1 to 3, so the list
		// keeps the row's slot order.
		int[][] ids = {{R.id.thumbNail_linearLayout1, R.id.thumbNailTitle1}, {R.id.thumbNail_linearLayout2, R.id.thumbNailTitle2}, {R.id.thumbNail_linearLayout3, R.id.thumbNailTitle3}};
		for (int[] s : ids) {
			// A hidden row yields an empty list, and a slot counts only if its container exists
			// and is visible, so the result holds 0 to 3 titles.
			if (list.getVisibility() == View.VISIBLE && list.findViewById(s[0]) != null && list.findViewById(s[0]).getVisibility() == View.VISIBLE) {
				l.add(((TextView) list.findViewById(s[1])).getText().toString());
			}
		}
		return l;
	}

	private String opened(View v) {
		v.performClick();
		// Robolectric hands out each started intent once, so every opened call consumes the intent
		// of its own click; the result is the class name, plus ":1003" when a contentid extra is
		// present.
		Intent i = shadowOf(home).getNextStartedActivity();
		return i.getComponent().getClassName() + (i.hasExtra("contentid") ? ":" + i.getStringExtra("contentid") : "");
	}

	@Test
	public void loggedOutPromptsLoginAndShowsLocalRowsAndLinks() throws Exception {
		favourite("1001", "1002", "1003", "1004");
		played("1005", "2");
		UserFragment f = meTab();
		waitUntil(() -> shown(f.fav_user_List).size() == 3 && shown(f.history_user_List).size() == 1);
		assertEquals(View.VISIBLE, f.no_login_layout.getVisibility());
		assertEquals(View.GONE, f.login_layout.getVisibility());
		// Four favourites fill a three-slot row newest first, so 1001, the oldest, is left out.
		assertEquals(asList("片1004", "片1003", "片1002"), shown(f.fav_user_List));
		assertEquals(asList("片1005"), shown(f.history_user_List));
		assertEquals("更新至8集", ((TextView) f.fav_user_List.findViewById(R.id.thumbNailDesc1)).getText().toString());
		assertEquals(LoginActivity.class.getName(), opened(f.no_login_layout));
		assertEquals(IntroduceActivity.class.getName() + ":1003", opened(f.fav_user_List.findViewById(R.id.thumbNailImg2)));
		assertEquals(IntroduceActivity.class.getName() + ":1005", opened(f.history_user_List.findViewById(R.id.thumbNailImg1)));
		assertEquals("我的收藏", ((TextView) f.getView().findViewById(R.id.fav_layout).findViewById(R.id.tex)).getText().toString());
		assertEquals(FavActivity.class.getName(), opened(f.getView().findViewById(R.id.fav_layout)));
		assertEquals(HistoryActivity.class.getName(), opened(f.getView().findViewById(R.id.history_layout)));
		assertEquals(UserFeedBackActivity.class.getName(), opened(f.getView().findViewById(R.id.get_layout)));
		assertEquals(SettingActivity.class.getName(), opened(f.getView().findViewById(R.id.set_layout)));
		f.getView().findViewById(R.id.share_layout).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loggedInShowsLevelSignsOnceAndListsTheBackendRows() throws Exception {
		login();
		favourite("1001", "1002", "1003", "1004");
		played("1005", "2");
		played("1006", "1");
		UserFragment f = meTab();
		// Waits for the user data (the experience text and an enabled sign button) and for both
		// rows, since they need not arrive together.
		waitUntil(() -> "0/20".equals(f.jingyan_tv.getText().toString()) && f.qiandao.isEnabled() && shown(f.history_user_List).size() == 2 && shown(f.fav_user_List).size() == 3);
		assertEquals(View.VISIBLE, f.login_layout.getVisibility());
		assertEquals("小米妈妈", f.username.getText().toString());
		assertEquals(R.drawable.lv1, shadowOf(f.lv_img.getDrawable()).getCreatedFromResId());
		assertEquals(asList("星际小卫士 第二季", "星际小卫士 第一季", "小熊历险记 第二季"), shown(f.fav_user_List));
		// 1006 was played after 1005, so it leads the history row.
		assertEquals(asList("颜色魔法师", "数字王国"), shown(f.history_user_List));
		assertEquals(IntroduceActivity.class.getName() + ":1006", opened(f.history_user_List.findViewById(R.id.thumbNailImg1)));
		f.qiandao.performClick();
		waitUntil(() -> "10/20".equals(f.jingyan_tv.getText().toString()));
		assertEquals("签到成功，经验+10", ShadowToast.getTextOfLatestToast());
		assertFalse(f.qiandao.isEnabled());
		// Signing brought experience to 10 of 20, so the bar is half the width of its container.
		assertEquals(f.prosess_layout.getWidth() / 2, f.prosess_img.getLayoutParams().width);
		// a stale second tap: the stand-in refuses it and the page stays as it is
		f.onClick(f.qiandao);
		Thread.sleep(300);
		// Idling the main looper runs any reply posted during the sleep, so the check below sees
		// the page after a late answer.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("10/20", f.jingyan_tv.getText().toString());
		home.findViewById(R.id.rl_recommend_picture).performClick();
		UserFragment again = meTab();
		waitUntil(() -> "10/20".equals(again.jingyan_tv.getText().toString()) && !again.qiandao.isEnabled());
	}

	@Test
	public void levelIconAndExperienceBarFollowTheBounds() throws Exception {
		login();
		UserFragment f = meTab();
		// The expected bar widths need the width of the laid-out container; while that width is 0,
		// every expectation would be 0 too.
		waitUntil(() -> f.result != null && f.prosess_layout.getWidth() > 0);
		int w = f.prosess_layout.getWidth();
		// onDataget is private, so reflection calls it directly after result is replaced, without
		// a new request.
		Method onDataget = UserFragment.class.getDeclaredMethod("onDataget");
		onDataget.setAccessible(true);
		// level, current, total -> icon, bar width
		Object[][] cases = {{"3", "30", "120", R.drawable.lv3, 30 * w / 120}, {"18", "7", "9", R.drawable.lv18, 7 * w / 9},
				{"0", "5", "10", R.drawable.lv18, w / 2}, {"19", "1", "2", R.drawable.lv18, w / 2}, {"2", "3", "0", R.drawable.lv2, w / 2}};
		// Each case is level, current, total, icon and bar width. Level 3 at 30/120 gets lv3 and a
		// quarter of w, levels 0 and 19 expect lv18, and a total of 0 expects half. Widths use int
		// arithmetic with the multiply first: w = 900 gives 7 * 900 / 9 = 700.
		for (Object[] c : cases) {
			f.result = JSON.parseObject("{success:{user:{level:'" + c[0] + "',currentexp:'" + c[1] + "',totalexp:'" + c[2] + "'}}}", UserDataResult.class);
			onDataget.invoke(f);
			assertEquals(c[1] + "/" + c[2], f.jingyan_tv.getText().toString());
			assertEquals(c[3], shadowOf(f.lv_img.getDrawable()).getCreatedFromResId());
			assertEquals(c[4], f.prosess_img.getLayoutParams().width);
		}
	}
}
