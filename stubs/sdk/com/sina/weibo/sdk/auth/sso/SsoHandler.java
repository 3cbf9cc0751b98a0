// Stand-in for the Weibo SDK: authorisation without a Weibo app; it completes at once with a token made from the app key.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class SsoHandler {

	/** Seconds a token given here stays valid. */
	public static final long EXPIRES_IN = 30L * 24 * 3600;
	/** Every bundle handed to a listener's onComplete, in order (uid, access_token, expires_in). */
	public static final List<Bundle> authorized = Collections.synchronizedList(new ArrayList<Bundle>());
	private static int count;

	private final Activity activity;
	private final AuthInfo authInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	/** Posts onComplete to the main looper; the token is derived from the app key, the scope and a counter. */
	public void authorize(final WeiboAuthListener listener) {
		int n;
		synchronized (SsoHandler.class) {
			n = ++count;
		}
		String appKey = authInfo.getAppKey();
		final Bundle values = new Bundle();
		values.putString("uid", String.valueOf(Math.abs((long) ("weibo-user:" + appKey).hashCode())));
		values.putString("access_token", UUID.nameUUIDFromBytes((appKey + "|" + authInfo.getScope() + "|" + n).getBytes()).toString().replace("-", ""));
		values.putString("expires_in", String.valueOf(EXPIRES_IN));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				authorized.add(values);
				listener.onComplete(values);
			}
		});
	}
}
