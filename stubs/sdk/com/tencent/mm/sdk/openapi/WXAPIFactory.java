// Stand-in for the WeChat SDK: makes an IWXAPI that records what it is asked to send instead of opening WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class WXAPIFactory {

	/** Every request sendReq accepted, in order. */
	public static final List<SendMessageToWX.Req> sent = Collections.synchronizedList(new ArrayList<SendMessageToWX.Req>());
	/** What isWXAppInstalled answers; a test may set it false. */
	public static volatile boolean wxAppInstalled = true;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(appId);
	}

	private static class Api implements IWXAPI {
		private final String appId;
		private boolean registered;

		Api(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			registered = appId != null && appId.equals(this.appId);
			return registered;
		}

		@Override
		public boolean isWXAppInstalled() {
			return wxAppInstalled;
		}

		/** Accepts a registered app's request that carries a message; WeChat's reply is not modelled. */
		@Override
		public boolean sendReq(SendMessageToWX.Req req) {
			if (!registered || !wxAppInstalled || req == null || req.message == null)
				return false;
			sent.add(req);
			return true;
		}
	}
}
