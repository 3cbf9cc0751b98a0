/*
 * Writes debug log lines only while the public DEBUG switch is true.
 */
package com.evrelin.player;

import android.util.Log;

public class Logger {
	public static boolean DEBUG = true;

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg);
		}
	}
}
