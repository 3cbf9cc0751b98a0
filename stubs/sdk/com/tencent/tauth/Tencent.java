// Stand-in for the QQ SDK: login and QQ / Qzone shares without a QQ app; they complete at once and are recorded.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Tencent {

	/** One accepted share: target is "qq" or "qzone", params the Bundle the app passed. */
	public static class Share {
		public final String appId;
		public final String target;
		public final Bundle params;

		Share(String appId, String target, Bundle params) {
			this.appId = appId;
			this.target = target;
			this.params = params;
		}

		public String getTitle() {
			return params.getString("title");
		}

		public String getSummary() {
			return params.getString("summary");
		}

		public String getTargetUrl() {
			return params.getString("targetUrl");
		}
	}

	/** Seconds a login token stays valid. */
	public static final long EXPIRES_IN = 90L * 24 * 3600;
	/** Every accepted share, in order. */
	public static final List<Share> shared = Collections.synchronizedList(new ArrayList<Share>());
	/** Every JSONObject handed to a login listener's onComplete, in order (ret, openid, access_token, expires_in). */
	public static final List<JSONObject> logins = Collections.synchronizedList(new ArrayList<JSONObject>());
	private static int count;

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/**
	 * Posts onComplete with a JSONObject to the main looper. The openid is derived from the app id
	 * (the same user each time), the access token from the app id, the scope and a counter.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		int n;
		synchronized (Tencent.class) {
			n = ++count;
		}
		final JSONObject values = new JSONObject();
		try {
			values.put("ret", 0);
			values.put("openid", hex("qq-user:" + appId));
			values.put("access_token", hex(appId + "|" + scope + "|" + n));
			values.put("expires_in", String.valueOf(EXPIRES_IN));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		post(new Runnable() {
			@Override
			public void run() {
				logins.add(values);
				listener.onComplete(values);
			}
		});
		return 0;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share("qq", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("qzone", params, listener);
	}

	/** A share needs a targetUrl; it is recorded in {@link #shared} and onComplete gets {"ret":0}. */
	private void share(String target, Bundle params, final IUiListener listener) {
		final Share share = params == null || TextUtils.isEmpty(params.getString("targetUrl")) ? null : new Share(appId, target, new Bundle(params));
		post(new Runnable() {
			@Override
			public void run() {
				if (share == null) {
					if (listener != null)
						listener.onError(new UiError(-1, "targetUrl is empty", null));
					return;
				}
				shared.add(share);
				if (listener == null)
					return;
				JSONObject reply = new JSONObject();
				try {
					reply.put("ret", 0);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(reply);
			}
		});
	}

	private static String hex(String seed) {
		return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "").toUpperCase();
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
