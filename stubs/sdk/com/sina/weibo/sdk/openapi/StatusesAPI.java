// Stand-in for the Weibo SDK: posting a status with a picture; the post is recorded, not sent.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatusesAPI {

	/** One accepted post. */
	public static class Status {
		public final long id;
		public final String appKey;
		public final String uid;
		public final String token;
		public final String text;
		public final Bitmap pic;
		public final String lat;
		public final String lon;

		Status(long id, String appKey, Oauth2AccessToken t, String text, Bitmap pic, String lat, String lon) {
			this.id = id;
			this.appKey = appKey;
			this.uid = t.getUid();
			this.token = t.getToken();
			this.text = text;
			this.pic = pic;
			this.lat = lat;
			this.lon = lon;
		}
	}

	/** Every accepted post, in order. */
	public static final List<Status> posted = Collections.synchronizedList(new ArrayList<Status>());
	private static long count;

	private final String appKey;
	private final Oauth2AccessToken token;

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken token) {
		this.appKey = appKey;
		this.token = token;
	}

	/**
	 * Posts the reply on the main looper: with a valid token and a text the post is recorded in
	 * {@link #posted} and onComplete gets it as JSON ("id", "text", "uid"); otherwise onWeiboException.
	 */
	public void upload(String content, Bitmap bitmap, String lat, String lon, final RequestListener listener) {
		final Status status;
		final String error;
		if (token == null || !token.isSessionValid()) {
			status = null;
			error = "invalid access token";
		} else if (content == null || content.length() == 0) {
			status = null;
			error = "empty status text";
		} else {
			long id;
			synchronized (StatusesAPI.class) {
				id = ++count;
			}
			status = new Status(id, appKey, token, content, bitmap, lat, lon);
			error = null;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (status == null) {
					if (listener != null)
						listener.onWeiboException(new WeiboException(error));
					return;
				}
				posted.add(status);
				if (listener == null)
					return;
				JSONObject reply = new JSONObject();
				try {
					reply.put("id", status.id);
					reply.put("text", status.text);
					reply.put("uid", status.uid);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(reply.toString());
			}
		});
	}
}
