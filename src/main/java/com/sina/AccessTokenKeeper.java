/*
 * Saves and restores the Weibo token's uid, token string and expiry in a private preferences file,
 * so a read returns what the last write stored.
 */
package com.sina;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token across launches.
 */
public class AccessTokenKeeper {
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// A null context or token writes nothing.
		if (context == null || token == null) {
			return;
		}
		prefs(context).edit().putString("uid", token.getUid())
				.putString("access_token", token.getToken())
				.putLong("expires_in", token.getExpiresTime()).commit();
	}

	public static Oauth2AccessToken readAccessToken(Context context) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		if (context == null) {
			// With no context, or no saved values, the returned token is empty: blank uid and
			// token, and expiry 0.
			return token;
		}
		SharedPreferences pref = prefs(context);
		token.setUid(pref.getString("uid", ""));
		token.setToken(pref.getString("access_token", ""));
		token.setExpiresTime(pref.getLong("expires_in", 0));
		return token;
	}

	public static void clear(Context context) {
		if (context == null) {
			return;
		}
		// Removes every key in this preferences file.
		prefs(context).edit().clear().commit();
	}
}
