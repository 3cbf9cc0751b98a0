package com.evrelin.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stub.StubServer;

/**
 * Starts the stand-in backend, resets its state and the app's singletons before each test, and
 * lets a test wait for the app's background requests. The requests' background work runs at
 * once on the calling thread; their results still arrive through the main looper.
 */
public abstract class AppTest {

	@Before
	public void resetBackendAndApp() throws Exception {
		StubServer.start();
		StubServer.reset();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		setStatic(UserManager.class, "userManager", null);
		setStatic(com.evrelin.player.fav.FavFileManager.class, "instences", null);
		setStatic(com.evrelin.player.history.HistoryFileManager.class, "htyInstences", null);
	}

	/** Runs the main looper until cond holds; fails after 10 s. */
	public static void waitUntil(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Drags a finger over a pull-to-refresh view: down from its top, or up from its bottom. */
	public static void pull(View view, boolean down) {
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = down ? 1 : view.getHeight() - 1;
		int step = down ? 60 : -60;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 15; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 15 * step, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
