/*
 * Drives HomeActivity and GuiPagerActivity under Robolectric to check the first-launch guide and
 * the bottom tab bar. The first test depends on state kept between activity instances within one
 * test. A fresh HomeActivity redirects to the guide and finishes, the guide's last page leads
 * back, and a second HomeActivity then stays open. The second test presets the "isFirst" flag
 * through UtilSPutil, then clicks each tab and checks which fragment occupies R.id.content.
 */
package com.evrelin.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.evrelin.player.AppTest;
import com.evrelin.player.BaseApplication;
import com.evrelin.player.R;
import com.evrelin.player.ui.fragment.AutoFragment;
import com.evrelin.player.ui.fragment.HomeFragment;
import com.evrelin.player.ui.fragment.UserFragment;
import com.evrelin.player.util.UtilSPutil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTest {

	@Test
	public void guideShowsOnTheFirstLaunchOnly() {
		// Robolectric's setup() runs create, start and resume, so the redirect has already been
		// decided when the next started activity is read.
		HomeActivity first = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(GuiPagerActivity.class.getName(),
				shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		assertTrue(first.isFinishing());

		GuiPagerActivity guide = Robolectric.buildActivity(GuiPagerActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		// The guide must have exactly 4 pages; index 3 is the last one.
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		// Idling the main looper lets the pager attach the page for index 3 before its views are
		// clicked.
		shadowOf(Looper.getMainLooper()).idle();
		// Every attached child is clicked, so the last page's view is reached whichever child
		// index the pager gave it.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).performClick();
		}
		assertEquals(HomeActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// A second launch in the same test must start nothing and stay open, which shows the pass
		// through the guide was remembered.
		HomeActivity second = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertNull(shadowOf(second).getNextStartedActivity());
		assertFalse(second.isFinishing());
	}

	@Test
	public void tabsSwapHomeCategoriesAndMe() {
		// Presets the flag this test needs for HomeActivity to show its own tabs rather than the
		// guide.
		UtilSPutil.getInstance(BaseApplication.context).setBoolean("isFirst", true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);
		home.findViewById(R.id.rl_auto_picture).performClick();
		// Fragment transactions commit asynchronously, so the main looper is idled before each
		// check of R.id.content.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof AutoFragment);
		home.findViewById(R.id.rl_me_picture).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof UserFragment);
		home.findViewById(R.id.rl_recommend_picture).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof HomeFragment);
	}
}
