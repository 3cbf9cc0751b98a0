/*
 * Registers an account from a phone number, a verification code requested for that number, and a
 * password. A TextWatcher on the phone field enables the send-code and register buttons only while
 * that field is non-empty. The send-code button calls getYanZhengData. The register button checks
 * the other two fields, then register sends all three in one GET. A reply that carries a user is
 * stored in UserManager and closes the page, and every outcome is reported with a toast.
 */
package com.evrelin.player.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.URLContainer;
import com.evrelin.player.UserManager;
import com.evrelin.player.ui.BaseActivity;
import com.evrelin.player.util.AESPlus;
import com.evrelin.player.util.UtilTip;
import com.evrelin.player.vo.LoginResult;
import com.network.http.HttpIntent;
import com.network.http.HttpRequestManager;
import com.network.http.IHttpRequest;
import com.network.http.KumiService;

import org.json.JSONObject;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener{

	ImageButton btn_login_back;
	EditText phone_num,res_password;			//手机号码、密码
	EditText yan_zheng_ma;				//验证码
	TextView send_yan_zheng_ma;			//点击发送验证码
	View register_button;
	String tel;
	String pwd; 		//密码
	String yanZhengMa; 		//验证码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
	
		initView();
	}
	
	public void initView(){
		btn_login_back = (ImageButton)findViewById(R.id.btn_login_back);
		btn_login_back.setOnClickListener(this);
		
		phone_num = (EditText)findViewById(R.id.phone_num);
		yan_zheng_ma = (EditText)findViewById(R.id.yan_zheng_ma);
		send_yan_zheng_ma = (TextView)findViewById(R.id.send_yan_zheng_ma);
		send_yan_zheng_ma.setOnClickListener(this);
		// This must come after setOnClickListener, because attaching a listener makes a view
		// clickable again. Both buttons start disabled until a phone number is typed.
		send_yan_zheng_ma.setClickable(false);
		send_yan_zheng_ma.setTextColor(0xd0f3f3f3);
		
		res_password = (EditText)findViewById(R.id.res_password);
		
		register_button = findViewById(R.id.register_button);
		register_button.setOnClickListener(this);
		// Same ordering rule as the send-code button: disabling before attaching the listener
		// would be undone.
		register_button.setClickable(false);
		
		phone_num.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				// Only the length is checked, so a single character enables both buttons; no
				// format check is made here.
				if(phone_num.getText().length() > 0){
					send_yan_zheng_ma.setClickable(true);		//发送验证码按钮设置成可点击
					send_yan_zheng_ma.setTextColor(Color.WHITE);	//设置白色
					register_button.setClickable(true);			//注册按钮
				}else{
					send_yan_zheng_ma.setClickable(false);		//发送验证码按钮设置成不可点击
					send_yan_zheng_ma.setTextColor(0xd0f3f3f3);	//半透明的浅灰色
					register_button.setClickable(false);		//注册按钮

				}
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_back:		//返回按钮
			finish();
			break;
			
		case R.id.send_yan_zheng_ma:		//点击发送验证码
			// The field is read at tap time. The button is only clickable while the field is
			// non-empty, so an empty number is not sent from here.
			tel = phone_num.getText().toString();
			getYanZhengData(tel);
			break;
			
		case R.id.register_button:			//点击注册按钮
			tel = phone_num.getText().toString();
			pwd = res_password.getText().toString();
			yanZhengMa = yan_zheng_ma.getText().toString();
			
			// Only a truly empty string is rejected, so a password of spaces such as "  " passes
			// and is sent. The password is checked first, so with both fields empty only the
			// password toast shows.
			if(TextUtils.equals(pwd,"")){
				UtilTip.showToast("未填密码，请填写密码");
				break;
			}
			if(TextUtils.equals(yanZhengMa,"")){
				UtilTip.showToast("未填验证码，请填写验证码");
				break;
			}
			register(tel,yanZhengMa,pwd);		//验证验证码并注册
			break;

		default:
			break;
		}
		
	}
	
	//验证码的请求
	private void getYanZhengData(String tel) {
		// Builds the send-code URL for tel with the sendcode action and requests it by GET; the
		// outcome arrives only through the callback below.
		String url = URLContainer.getYanZhengMaUrl(this, "sendcode", tel);
		
		HttpIntent intent = new HttpIntent(url,"GET");
		IHttpRequest request = KumiService.getService(IHttpRequest.class);
		
		request.request(intent, new IHttpRequest.IHttpRequestCallBack() {
			
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				String json = httpRequestManager.getDataString();
				Log.d("kbd22", "json = "+json);
				try {
					JSONObject jo = new JSONObject(json);
					if(jo!=null){
						// A status of success means the code was sent. Any other status shows the
						// server's error text, or a generic failure toast when error is missing or
						// empty.
						if(TextUtils.equals(jo.optString("status"), "success")){				//status = success，验证码发送成功
							UtilTip.showToast("验证码发送成功，请查收");
						}else{
							String error = jo.optString("error");
							if(!TextUtils.isEmpty(error)){
								UtilTip.showToast(error);
							}else{
								UtilTip.showToast("验证码发送失败，请稍后再试");
							}
						}
					}
				} catch (Exception e) {
					// Reached when the body is not valid JSON; the user still gets the generic
					// failure toast.
					e.printStackTrace();
					UtilTip.showToast("验证码发送失败，请稍后再试");
				}
			}

			@Override
			public void onFailed(String failReason) {
				UtilTip.showToast("验证码发送失败，请稍后再试 "+failReason);
			}
		});
		
	}
	
	
	//注册请求
	private void register(String tel,String code,String password) {
		// The password goes into the URL only after AESPlus.encrypt, while the phone number and
		// code are passed as typed.
		String url = URLContainer.getValidateYZUrl(this, tel, code, AESPlus.encrypt(password));
		
		HttpIntent intent = new HttpIntent(url,"GET");
		IHttpRequest request = KumiService.getService(IHttpRequest.class);
		
		request.request(intent, new IHttpRequest.IHttpRequestCallBack() {
			
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				String json = httpRequestManager.getDataString();
				Log.d("kbd44", "json = "+json);
				try {
					// Only a reply that holds a user stores it and closes the page. The toast below
					// is shown either way.
					LoginResult result = httpRequestManager.parse(new LoginResult());
					if(result!=null&&result.success!=null){
						UserManager.getInstences().setUserVo(result.success);
						RegisterActivity.this.finish();
					}
					
					// The body is read again as plain JSON only to choose the toast from its
					// status and error fields.
					JSONObject jo = new JSONObject(json);
					
					if(jo!=null){
						if(TextUtils.equals(jo.optString("status"), "success")){				//注册成功
							UtilTip.showToast("注册成功.");
						}else{
							String error = jo.optString("error");					//注册失败
							if(!TextUtils.isEmpty(error)){
								UtilTip.showToast(error);							
							}else{
								UtilTip.showToast("注册失败，重新注册");
							}
						}
					}
				} catch (Exception e) {
					// A parse failure in either step lands here. If it happens after the user was
					// stored, the page has already been told to finish.
					e.printStackTrace();
					UtilTip.showToast("注册失败，请稍后再试");
				}
			}

			@Override
			public void onFailed(String failReason) {
				// failReason is appended to the generic message so the cause reported by the
				// request layer is visible.
				UtilTip.showToast("注册失败，请稍后再试 "+failReason);
			}
		});
		
	}

}
