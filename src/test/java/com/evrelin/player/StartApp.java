/*
 * Drives one launch from start to end. It stores the isFirst flag, builds MainActivity and
 * advances the main looper six seconds so the start screen's delayed work runs. It then builds
 * HomeActivity from the intent the start screen launched. For each child fragment of the home
 * screen's HomeFragment it waits until the page's search title is non-empty, then prints the
 * page's banner, hot and drawer data, read from its private data field.
 */
package com.evrelin.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evrelin.player.ui.activity.HomeActivity;
import com.evrelin.player.ui.activity.MainActivity;
import com.evrelin.player.ui.fragment.ChannelFragment;
import com.evrelin.player.ui.fragment.HomeFragment;
import com.evrelin.player.util.UtilSPutil;
import com.evrelin.player.vo.BannerBean;
import com.evrelin.player.vo.HomeBean;
import com.evrelin.player.vo.HomeData;
import com.evrelin.player.vo.HotBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start: launches the app under Robolectric with the stand-in backend, follows it from the
 * start screen to the home screen and prints what the home screen's channel pages show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		UtilSPutil.getInstance(BaseApplication.context).setBoolean("isFirst", true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// idleFor moves the paused looper's clock forward and runs every task posted for that
		// six-second window, with no real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		Intent next = shadowOf(main).getNextStartedActivity();
		System.out.println("启动页之后打开: " + next.getComponent().getShortClassName());
		// Reusing the started intent gives HomeActivity the same extras the start screen passed.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
		final HomeFragment hf = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.content);
		for (android.support.v4.app.Fragment f : hf.getChildFragmentManager().getFragments()) {
			final ChannelFragment page = (ChannelFragment) f;
			// BaseFragment's title is an empty string, so a non-empty title is taken as the sign
			// that the page has its content.
			waitUntil(() -> page.getSerachTitle().length() > 0);
			print(page);
		}
	}

	private static void print(ChannelFragment page) throws Exception {
		java.lang.reflect.Field f = ChannelFragment.class.getDeclaredField("data");
		f.setAccessible(true);
		// Reads the private data field by reflection. The page is expected to have it filled by
		// the time its title is set.
		HomeData.HomeDataResult r = ((HomeData) f.get(page)).success;
		System.out.println("== 频道 " + page.getArguments().getString("type") + "  搜索框: " + page.getSerachTitle());
		StringBuilder sb = new StringBuilder("   轮播:");
		for (BannerBean b : r.banner) sb.append(' ').append(b.title);
		sb.append("\n   热门:");
		for (HotBean h : r.hot) sb.append(' ').append(h.title).append('(').append(h.type).append(')');
		for (HomeData.HomeDataResult.Item item : r.drawer) {
			sb.append("\n   ").append(item.name).append(':');
			for (HomeBean b : item.item) sb.append(' ').append(b.title);
		}
		System.out.println(sb);
	}
}
