package com.evrelin.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stub.StubServer;

/**
 * Starts the stand-in backend, resets its state and the app's singletons before each test, and
 * lets a test wait for the app's background requests.
 */
public abstract class AppTest {

	@Before
	public void resetBackendAndApp() throws Exception {
		StubServer.start();
		StubServer.reset();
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

	public static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
