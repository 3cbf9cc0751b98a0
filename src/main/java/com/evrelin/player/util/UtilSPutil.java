/*
 * Reads and writes the private "evrelin_player" preferences file. Each getInstance builds a new
 * wrapper, but every wrapper reaches the same file through the application context.
 */
package com.evrelin.player.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrelin.player.Utils;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class UtilSPutil {
	private SharedPreferences sp;

	private UtilSPutil(Context context) {
		sp = context.getApplicationContext().getSharedPreferences("evrelin_player", Context.MODE_PRIVATE);
	}

	public static UtilSPutil getInstance(Context context) {
		return new UtilSPutil(context);
	}

	public static int dip2px(float dpValue) {
		return Utils.dip2px(dpValue);
	}

	public String getString(String key) {
		// A missing key reads as an empty string, and as false for getBoolean without a default.
		return sp.getString(key, "");
	}

	public void setString(String key, String value) {
		// commit writes synchronously on the calling thread before it returns.
		sp.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
