/*
 * Checks MainActivity's launch ad, whose type StubServer.startAd selects: "image", "skip", "video"
 * or none. launch() sets the activity up and idles the main looper once so the ad reply is
 * handled. next() returns the class of the next started activity, or null. The tests then move the
 * looper clock with idleFor. They check that the home redirect fires about three seconds after
 * launch or after returning from the ad page, that the skip countdown pauses while stopped, and
 * that leaving with back cancels the redirect.
 */
package com.evrelin.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evrelin.player.AppTest;
import com.evrelin.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

	/** Starts the launcher and waits until the stand-in's start ad has been handled. */
	private static ActivityController<MainActivity> launch() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c;
	}

	private static String next(MainActivity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		// getNextStartedActivity consumes the intent it returns, so each call sees only the
		// activities started since the previous call.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void imageAdOpensItsPageAndGoesHomeThreeSecondsAfterTheReturn() throws Exception {
		StubServer.startAd = "image";
		ActivityController<MainActivity> c = launch();
		MainActivity a = c.get();
		// An image ad keeps the countdown layout hidden.
		assertEquals(View.GONE, a.findViewById(R.id.timeLayout).getVisibility());
		a.findViewById(R.id.adimg).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://app.videoapp.example/ceshi/ad/summer.html", web.getStringExtra("url"));
		c.pause().stop();
		// Ten seconds pass while the activity is stopped with no start, so the redirect must not
		// run while the ad page is in front.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull("the ad's page stays in front", next(a));
		c.restart().start().resume();
		// Nothing has started 2900 ms after resume, but something has 200 ms later (3100 ms in
		// total), which brackets the 3-second delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertNull(next(a));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(HomeActivity.class.getName(), next(a));
	}

	@Test
	public void skipAdCountsDownWaitsForItsPageAndSkipGoesHome() throws Exception {
		StubServer.startAd = "skip";
		ActivityController<MainActivity> c = launch();
		MainActivity a = c.get();
		TextView time = (TextView) a.findViewById(R.id.time);
		assertEquals(View.VISIBLE, a.findViewById(R.id.timeLayout).getVisibility());
		assertEquals("5", time.getText().toString());
		// One second of idle takes the counter from 5 to 4.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("4", time.getText().toString());
		assertNull(next(a));
		a.findViewById(R.id.adimg).performClick();
		assertEquals(WebViewActivity.class.getName(), next(a));
		c.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// Stopping freezes the counter at 4 through 10 seconds.
		assertEquals("4", time.getText().toString());
		assertNull(next(a));
		c.restart().start().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("3", time.getText().toString());
		// Clicking timeLayout goes home at once, and the following 10 seconds must not start
		// HomeActivity a second time.
		a.findViewById(R.id.timeLayout).performClick();
		assertEquals(HomeActivity.class.getName(), next(a));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull("no second start", next(a));
	}

	@Test
	public void noAdOrAnAdOfAnotherTypeGoesHomeAfterThreeSecondsUnlessLeftBefore() throws Exception {
		// null and "video" must both take the path with no ad: a hidden counter and home after 3
		// seconds.
		for (String ad : new String[] {null, "video"}) {
			StubServer.startAd = ad;
			MainActivity a = launch().get();
			assertEquals(View.GONE, a.findViewById(R.id.timeLayout).getVisibility());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
			assertNull(next(a));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			// The ad value serves as the assertion message, so a failure names its case.
			assertEquals(ad, HomeActivity.class.getName(), next(a));
		}
		StubServer.startAd = null;
		ActivityController<MainActivity> c = launch();
		// Back followed by destroy must cancel the pending redirect.
		c.get().onBackPressed();
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull("back leaves the app", next(c.get()));
	}
}
