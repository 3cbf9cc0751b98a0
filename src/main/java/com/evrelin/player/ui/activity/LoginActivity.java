/*
 * Collects credentials and turns each login route into a server login URL. The phone form sends
 * the number and the AES-encrypted password, while the QQ and Weibo SDK callbacks send the
 * provider's user id. Every route ends in login, which issues a GET through KumiService. On a
 * success status it stores the returned user with UserManager, uploads the local favourites and
 * history and closes the screen. Any other outcome shows a toast and leaves the screen open.
 */
package com.evrelin.player.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.evrelin.player.R;
import com.evrelin.player.URLContainer;
import com.evrelin.player.UserManager;
import com.evrelin.player.fav.FavouriteManagerImpl;
import com.evrelin.player.history.HistoryManagerImpl;
import com.evrelin.player.ui.BaseActivity;
import com.evrelin.player.util.AESPlus;
import com.evrelin.player.util.UtilTip;
import com.evrelin.player.vo.LoginResult;
import com.evrelin.player.widget.ShareDialog;
import com.network.http.HttpIntent;
import com.network.http.HttpRequestManager;
import com.network.http.IHttpRequest;
import com.network.http.KumiService;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * 登录页面：手机号和密码登录，或QQ、微博第三方登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private static final String QQ_APPID = "YOUR_QQ_APP_ID";
	EditText user_name, pass_word;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		user_name = (EditText) findViewById(R.id.user_name);
		pass_word = (EditText) findViewById(R.id.pass_word);
		findViewById(R.id.close_login).setOnClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		findViewById(R.id.register).setOnClickListener(this);
		findViewById(R.id.find_Password).setOnClickListener(this);
		findViewById(R.id.qq_login).setOnClickListener(this);
		findViewById(R.id.wei_bo_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_login:
			finish();
			break;
		case R.id.submit:
			String tel = user_name.getText().toString();
			String pwd = pass_word.getText().toString();
			// An empty field stops here with a toast and sends no request. The phone number is
			// checked first, so with both fields empty only its message appears.
			if (TextUtils.isEmpty(tel)) {
				UtilTip.showToast("请填写手机号");
				break;
			}
			if (TextUtils.isEmpty(pwd)) {
				UtilTip.showToast("未填密码，请填写密码");
				break;
			}
			// AESPlus.encrypt returns lower-case hex, so the password goes into the URL without
			// further escaping.
			login(URLContainer.getLoginUrl(this, tel, AESPlus.encrypt(pwd), "tel"));
			break;
		case R.id.register:
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.find_Password:
			startActivity(new Intent(this, FindPassWordActivity.class));
			break;
		case R.id.qq_login:
			Tencent.createInstance(QQ_APPID, getApplicationContext()).login(this, "all", new IUiListener() {
				@Override
				public void onComplete(Object response) {
					// The QQ response is cast to a JSONObject. A missing openid becomes an empty
					// string and is still sent.
					String openid = ((JSONObject) response).optString("openid");
					// The three empty strings and the "1"/"qq" pair are passed as given; the Weibo
					// branch sends "2"/"sina" in the same places.
					login(URLContainer.getLoginotherUrl(LoginActivity.this, openid, "", "", "", "1", "qq"));
				}

				@Override
				public void onError(UiError uiError) {
					UtilTip.showToast("QQ登录失败");
				}

				// Cancelling leaves the screen as it is and shows no message.
				@Override
				public void onCancel() {
				}
			});
			break;
		case R.id.wei_bo_login:
			AuthInfo authInfo = new AuthInfo(this, ShareDialog.SINA_APPID, "https://api.weibo.com/oauth2/default.html", "");
			new SsoHandler(this, authInfo).authorize(new WeiboAuthListener() {
				@Override
				public void onComplete(Bundle values) {
					Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
					// An invalid session ends silently, with no request and no toast.
					if (token.isSessionValid()) {
						login(URLContainer.getLoginotherUrl(LoginActivity.this, token.getUid(), "", "", "", "2", "sina"));
					}
				}

				@Override
				public void onWeiboException(WeiboException e) {
					UtilTip.showToast("微博登录失败");
				}

				@Override
				public void onCancel() {
				}
			});
			break;
		}
	}

	/** Logs in with url; on success the local favourites and history go up to the account. */
	private void login(String url) {
		HttpIntent intent = new HttpIntent(url, "GET");
		IHttpRequest request = KumiService.getService(IHttpRequest.class, true);
		request.request(intent, new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				try {
					JSONObject jo = new JSONObject(httpRequestManager.getDataString());
					// Only the literal status "success" counts. LoginResult is parsed after this
					// check, so a failure body never reaches it.
					if (TextUtils.equals(jo.optString("status"), "success")) {
						LoginResult result = httpRequestManager.parse(new LoginResult());
						// The user is stored before the uploads, so they run for the newly
						// logged-in account.
						UserManager.getInstences().setUserVo(result.success);
						new FavouriteManagerImpl().upload();
						new HistoryManagerImpl().upload();
						UtilTip.showToast("登录成功");
						finish();
					} else {
						String error = jo.optString("error");
						// Shows the server's error text, or the generic retry message when that
						// text is empty or absent.
						UtilTip.showToast(TextUtils.isEmpty(error) ? "登录失败，请稍后再试" : error);
					}
				} catch (Exception e) {
					// A body that is not JSON, or that fails to parse into LoginResult, lands here
					// and shows the generic message.
					e.printStackTrace();
					UtilTip.showToast("登录失败，请稍后再试");
				}
			}

			@Override
			public void onFailed(String failReason) {
				// Transport failures append the failure reason to the message.
				UtilTip.showToast("登录失败，请稍后再试 " + failReason);
			}
		});
	}
}
