/*
 * Collects a feedback message and a phone number and sends both to the server in a GET request
 * built by URLContainer. onClick copies the two fields into feedBackContent and telNum, which
 * SendUserFeedBackData then reads, so they must be set before it runs. The screen closes when the
 * JSON reply has status "success". Otherwise a toast shows the server error or a generic message,
 * and the input stays.
 */
package com.evrelin.player.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evrelin.player.R;
import com.evrelin.player.URLContainer;
import com.evrelin.player.ui.BaseActivity;
import com.evrelin.player.util.UtilTip;
import com.network.http.HttpIntent;
import com.network.http.HttpRequestManager;
import com.network.http.IHttpRequest;
import com.network.http.KumiService;

import org.json.JSONObject;

/**
 * @category 用户意见反馈
 */
public class UserFeedBackActivity extends BaseActivity implements
		View.OnClickListener {
	EditText feedback_content;
	EditText tel_num;
	Button feed_back_submit;
	/**
	 * Filled from the input fields on each submit tap, just before SendUserFeedBackData reads
	 * them.
	 */
	String feedBackContent;
	String telNum;
	ImageButton userfeed_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userfeedback);
		feedback_content = (EditText) findViewById(R.id.feedback_content);
		tel_num = (EditText) findViewById(R.id.tel_num);
		feed_back_submit = (Button) findViewById(R.id.feed_back_submit);
		feed_back_submit.setOnClickListener(this);
		userfeed_back=(ImageButton)findViewById(R.id.userfeed_back);
		userfeed_back.setOnClickListener(this);
	}

	/**
	 * @category 发送用户留言给后台管理系统
	 */
	private void SendUserFeedBackData() {
		String url = URLContainer.getUserFeedBackUrl(this, telNum,
				feedBackContent);
		HttpIntent intent = new HttpIntent(url, "GET");
		IHttpRequest httpRequest = KumiService.getService(IHttpRequest.class);
		httpRequest.request(intent, new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager request) {
				String json = request.getDataString();
				try {
					JSONObject jo = new JSONObject(json);
					if (jo != null) {
						// Only the exact status "success" closes the screen; a non-empty error
						// field is shown as the server sent it.
						if (TextUtils.equals(jo.optString("status"), "success")) {
							UtilTip.showToast("反馈意见发送成功！");
							finish();
						} else {
							String erro = jo.optString("error");
							if (!TextUtils.isEmpty(erro)) {
								UtilTip.showToast(erro);
							} else {
								UtilTip.showToast("反馈意见发送失败，请稍后再试");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					UtilTip.showToast("反馈意见发送失败，请稍后再试");
				}

			}

			@Override
			public void onFailed(String failReason) {
				// The transport's failure reason is appended to the generic message.
				UtilTip.showToast("反馈意见发送失败，请稍后再试 " + failReason);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userfeed_back:
			finish();
			break;
		case R.id.feed_back_submit:
			feedBackContent = feedback_content.getText().toString();
			telNum = tel_num.getText().toString();
			if (feedBackContent != null && telNum != null) {
				SendUserFeedBackData();
			}

			break;
		}
	}
}
