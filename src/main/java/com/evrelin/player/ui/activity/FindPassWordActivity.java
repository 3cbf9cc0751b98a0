/*
 * Runs the password-recovery screen: the user types a phone number, asks the server to send a
 * verification code, then submits the number with the code. Both requests go through the shared
 * IHttpRequest service, and every outcome is reported as a toast. A successful code check stores
 * the parsed reply in data and posts message 0 to the handler, which opens SetNewPassWordActivity
 * with the uid from that reply and the phone number. The send and next buttons stay unclickable
 * while the phone field is empty.
 */
package com.evrelin.player.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.URLContainer;
import com.evrelin.player.ui.BaseActivity;
import com.evrelin.player.util.UtilTip;
import com.evrelin.player.vo.FindPwdUserInfor;
import com.network.http.HttpIntent;
import com.network.http.HttpRequestManager;
import com.network.http.IHttpRequest;
import com.network.http.KumiService;

import org.json.JSONObject;

public class FindPassWordActivity extends BaseActivity implements View.OnClickListener {

	EditText find_password_phone_num;
	ImageView delete_num;
	ImageButton find_password_back;
	TextView send_yanZhen, next_button;
	EditText find_password_yan_zheng_ma;
	/**
	 * Set on each send or next tap and later passed on as the "tel" extra, so it holds the number
	 * that was last submitted.
	 */
	String phoneNum;
	String checkCode;
	/**
	 * Written by the check-code callback before message 0 is posted, because
	 * startNewPassWordActivity reads its uid.
	 */
	FindPwdUserInfor data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpassword);
		initView();

		find_password_back = (ImageButton) findViewById(R.id.find_password_back);
		find_password_back.setOnClickListener(this);

	}

	public void initView() {
		find_password_phone_num = (EditText) findViewById(R.id.find_password_phone_num);
		find_password_yan_zheng_ma = (EditText) findViewById(R.id.find_password_yan_zheng_ma);
		delete_num = (ImageView) findViewById(R.id.delete_num);
		delete_num.setOnClickListener(this);
		// Starts hidden to match the empty field; the watcher below shows it once text appears.
		delete_num.setVisibility(View.GONE);
		send_yanZhen = (TextView) findViewById(R.id.send_yanZhen);
		next_button = (TextView) findViewById(R.id.next_button);
		send_yanZhen.setOnClickListener(this);
		// Both actions start disabled because the phone field begins empty.
		send_yanZhen.setClickable(false);
		next_button.setOnClickListener(this);
		next_button.setClickable(false);
		find_password_phone_num.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Buttons are only active while a phone number is entered
				if (find_password_phone_num.getText().length() > 0) {
					delete_num.setVisibility(View.VISIBLE);
					send_yanZhen.setClickable(true);
					send_yanZhen.setTextColor(0xff61c2ff);
					next_button.setClickable(true);

				} else {
					delete_num.setVisibility(View.GONE);
					send_yanZhen.setClickable(false);
					send_yanZhen.setTextColor(0xff888888);
					next_button.setClickable(false);
				}

			}
		});

	}

	/**
	 * Created as a field on the main thread, so messages posted from the network callbacks are
	 * handled there and the next activity is started from the main looper.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				startNewPassWordActivity();
				break;
			}
		};
	};

	private void startNewPassWordActivity() {
		Intent intent = new Intent(this, SetNewPassWordActivity.class);
		// Assumes data and data.success are non-null, which holds only after the check-code reply
		// was parsed and reported success.
		intent.putExtra("uid", data.success.uid);
		intent.putExtra("tel", phoneNum);
		startActivity(intent);
	}

	private void getYanZhengData(String tel) {
		String url = URLContainer.getFindPawCheckCodeUrl(this, tel);
		HttpIntent intent = new HttpIntent(url, "GET");
		IHttpRequest request = KumiService.getService(IHttpRequest.class);
		// On success, status "success" gives a confirmation toast; otherwise the server's "error"
		// text is shown, or a generic message if it is empty. A JSON parse error also ends in the
		// generic message, and a transport failure shows it with the failure reason appended.
		request.request(intent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				String json = httpRequestManager.getDataString();
				Log.d("kbd22", "json = " + json);

				try {
					JSONObject jo = new JSONObject(json);
					if (jo != null) {
						String status = jo.optString("status");
						if (TextUtils.equals(status, "success")) {
							UtilTip.showToast("验证码发送成功，请查收");
						} else {
							String error = jo.optString("error");
							if (!TextUtils.isEmpty(error)) {
								UtilTip.showToast(error);
							} else {
								UtilTip.showToast("验证码发送失败，请稍后再试");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					UtilTip.showToast("验证码发送失败，请稍后再试");
				}

			}

			@Override
			public void onFailed(String failReason) {
				UtilTip.showToast("验证码发送失败，请稍后再试 " + failReason);
			}
		});
	}

	private void getCheckCode(String tel, String code) {
		String url = URLContainer.getCheckCodeUrl(this, tel, code);
		HttpIntent intent = new HttpIntent(url, "GET");
		IHttpRequest request = KumiService.getService(IHttpRequest.class);
		request.request(intent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				String json = httpRequestManager.getDataString();
				Log.d("kbd22", "json = " + json);

				try {
					// The same response body is parsed twice: into FindPwdUserInfor for the uid,
					// and as raw JSON to read status and error.
					data = httpRequestManager.parse(new FindPwdUserInfor());
					JSONObject jo = new JSONObject(json);
					if (jo != null) {
						String status = jo.optString("status");
						if (TextUtils.equals(status, "success")) {
							UtilTip.showToast("验证手机验证码成功");
							handler.sendEmptyMessage(0);
						} else {
							String error = jo.optString("error");
							handler.sendEmptyMessage(1);
							if (!TextUtils.isEmpty(error)) {
								UtilTip.showToast(error);
							} else {
								UtilTip.showToast("验证手机验证码失败，请稍后再试");
							}
						}
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
					UtilTip.showToast("验证手机验证码失败，请稍后再试");
				}

			}

			@Override
			public void onFailed(String failReason) {
				UtilTip.showToast("验证手机验证码失败，请稍后再试 " + failReason);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_password_back:
			finish();
			break;
		case R.id.delete_num:
			find_password_phone_num.setText("");
			break;
		case R.id.send_yanZhen:
			// The number is re-read from the field on every tap, so edits made after sending the
			// code are used for the check.
			phoneNum = find_password_phone_num.getText().toString();
			getYanZhengData(phoneNum);
			break;
		case R.id.next_button:
			phoneNum = find_password_phone_num.getText().toString();
			checkCode = find_password_yan_zheng_ma.getText().toString();
			getCheckCode(phoneNum, checkCode);
			break;

		}
	}
}
