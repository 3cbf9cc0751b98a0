/*
 * Sends each favourites call to the server over GET when a user is logged in, and otherwise to the
 * local FavFileManager singleton. Server replies are JSON, and a call succeeds only when the
 * status field equals "success". The callbacks are invoked from inside the HTTP request callbacks.
 * upload moves locally saved favourites to the server by sending them through addFav as one
 * comma-joined id list.
 */
package com.evrelin.player.fav;

import android.text.TextUtils;

import com.evrelin.player.BaseApplication;
import com.evrelin.player.URLContainer;
import com.evrelin.player.UserManager;
import com.evrelin.player.util.UtilTip;
import com.evrelin.player.vo.FavVo;
import com.evrelin.player.vo.FavouriteData;
import com.evrelin.player.widget.DialogLoading;
import com.network.http.HttpIntent;
import com.network.http.HttpRequestManager;
import com.network.http.IHttpRequest;
import com.network.http.KumiService;

import java.util.ArrayList;

import org.json.JSONObject;

public class FavouriteManagerImpl implements FavouriteManager {

	@Override
	public void addFavourite(FavVo vo, CallBack callback) {
		// Login state is checked on every call, so one instance follows the user logging in or
		// out.
		if (UserManager.getInstences().isLogin()) {
			addFav(vo.contentid, callback);
		} else {
			FavFileManager.getInstences().addFavourite(vo, callback);
		}
	}
 
	@Override
	public void delFavourite(ArrayList<FavVo> voList, CallBack callback) {
		if (UserManager.getInstences().isLogin()) {
			// Example: ids a and b build "a,b," and the trim below leaves "a,b"; an empty list
			// sends an empty id string.
			String favid = "";
			for (FavVo favVo : voList) {
				favid += favVo.contentid + ",";
			}
			if (favid.endsWith(",")) {
				favid = favid.substring(0, favid.length() - 1);
			}
			delfav(favid, callback);
		} else {
			FavFileManager.getInstences().delFavourite(voList, callback);
		}
	}

	@Override
	public void isFavourite(String id, CallBack callback) {
		if (UserManager.getInstences().isLogin()) {
			checkfav(id, callback);
		} else {
			FavFileManager.getInstences().isFavourite(id, callback);
		}

	}

	@Override
	public void favourite(String userid, int page,
			FavouriteCallBack favouriteCallBack) {
		if (UserManager.getInstences().isLogin()) {
			getFav(userid, page, favouriteCallBack);
		} else {
			FavFileManager.getInstences().favourite(userid, page,
					favouriteCallBack);
		}

	}

	/**
	 * contentids may be one id or a comma-joined list. callback may be null, so every use is
	 * null-checked here.
	 */
	private void addFav(String contentids, final CallBack callback) {
		int userid = UserManager.getInstences().getUserVo().uid;
		String url = URLContainer.getAddFavUrl(BaseApplication.context,
				userid + "", contentids);
		HttpIntent intent = new HttpIntent(url, "GET", false);
		IHttpRequest request = KumiService.getService(IHttpRequest.class, true);
		request.request(intent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				String json = httpRequestManager.getDataString();

				try {
					JSONObject jo = new JSONObject(json);
					// optString yields an empty string for a missing key, so a reply without
					// status counts as failure; the message is read from the "success" key.
					String ret = jo.optString("status");
					String msg = jo.optString("success");
					if (TextUtils.equals(ret, "success")) {
						if (callback != null) {
							callback.onCallBack(true, msg);
						}
					} else {
						if (callback != null) {
							callback.onCallBack(false, msg);
						}
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onCallBack(false, "数据结果异常");
					}
				}

			}

			@Override
			public void onFailed(String failReason) {
				if (callback != null) {
					callback.onCallBack(false, failReason);
				}

			}
		});
	}

	/**
	 * contentid may be a comma-joined list from delFavourite. callback is used without a null
	 * check here, so callers must pass one.
	 */
	private void delfav(String contentid, final CallBack callback) {
		int userid = UserManager.getInstences().getUserVo().uid;
		String delurl = URLContainer.getDelFavUrl(BaseApplication.context,
				userid + "", contentid);
		HttpIntent intent = new HttpIntent(delurl, "GET", false);
		IHttpRequest request = KumiService.getService(IHttpRequest.class, true);
		request.request(intent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				String json = httpRequestManager.getDataString();

				try {
					JSONObject jo = new JSONObject(json);
					String ret = jo.optString("status");
					String msg = jo.optString("success");
					if (TextUtils.equals(ret, "success")) {
						callback.onCallBack(true, msg);
					} else {
						callback.onCallBack(false, msg);
					}
				} catch (Exception e) {
					callback.onCallBack(false, "数据结果异常");
				}

			}

			@Override
			public void onFailed(String failReason) {
				callback.onCallBack(false, failReason);
			}
		});
	}

	/**
	 * Only the reply's status decides the boolean, which isFavourite callers read as "is
	 * favourited".
	 */
	private void checkfav(String contentids, final CallBack callback) {
		int userid = UserManager.getInstences().getUserVo().uid;
		String checkurl = URLContainer.getCheckFavUrl(BaseApplication.context,
				userid + "", contentids);
		HttpIntent intent = new HttpIntent(checkurl, "GET", false);
		IHttpRequest request = KumiService.getService(IHttpRequest.class, true);
		request.request(intent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				String json = httpRequestManager.getDataString();

				try {
					JSONObject jo = new JSONObject(json);
					String ret = jo.optString("status");
					String msg = jo.optString("success");
					if (TextUtils.equals(ret, "success")) {
						callback.onCallBack(true, msg);
					} else {
						callback.onCallBack(false, msg);
					}
				} catch (Exception e) {
					callback.onCallBack(false, "数据结果异常");
				}
			}

			@Override
			public void onFailed(String failReason) {
				callback.onCallBack(false, failReason);
			}
		});
	}

	private void getFav(String userid, int page,
			final FavouriteCallBack favouriteCallBack) {
		String favUrl = URLContainer.getfavUrl(BaseApplication.context,
				userid, page);
		HttpIntent httpIntent = new HttpIntent(favUrl, "GET", false);
		IHttpRequest request = KumiService.getService(IHttpRequest.class, true);
		request.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				// The loading dialog is dismissed before parsing, and also in onFailed, so it
				// closes on every reply path.
				DialogLoading.dismiss();
				String json = httpRequestManager.getDataString();

				try {
					// The body is parsed into FavouriteData and status is read separately, so the
					// parsed data is passed on even when status is not "success".
					FavouriteData result = httpRequestManager
							.parse(new FavouriteData());
					JSONObject jo = new JSONObject(json);
					String ret = jo.optString("status");
					String msg = jo.optString("success");
					if (TextUtils.equals(ret, "success")) {
						favouriteCallBack.favouriteCallBack(true, msg, result);

					} else {
						favouriteCallBack.favouriteCallBack(false, msg, result);
					}
				} catch (Exception e) {
					e.printStackTrace();
					favouriteCallBack.favouriteCallBack(false, "失败，请稍后再试",
							null);
					UtilTip.showToast("失败，请稍后再试");
				}

			}

			@Override
			public void onFailed(String failReason) {
				DialogLoading.dismiss();
				favouriteCallBack.favouriteCallBack(false, failReason, null);
			}
		});
	}

	/**
	 * Sends every local id in one addFav call. The local list and file are cleared only once the
	 * server has taken them.
	 */
	@Override
	public void upload() {
		// getInstences returns the one shared object, so each call here reads the same list.
		if (FavFileManager.getInstences().favlist != null
				&& FavFileManager.getInstences().favlist.size() > 0) {
			String favid = "";
			for (int i = 0; i < FavFileManager.getInstences().favlist.size(); i++) {
				favid += FavFileManager.getInstences().favlist.get(i).contentid
						+ ",";
			}
			// The list is known to be non-empty here, so the trailing comma always exists to drop.
			favid = favid.substring(0, favid.length() - 1);
			addFav(favid, new CallBack() {
				@Override
				public void onCallBack(boolean success, String msg) {
					// On failure nothing is cleared, so the local favourites stay and a later
					// upload can resend them.
					if (success) {
						FavFileManager.getInstences().upload();
					}
				}
			});
		}
	}

}
