/*
 * Shows a splash screen that opens HomeActivity after three seconds, unless a start request
 * returns an ad to show first. A single Handler drives the flow with message codes: 0 opens the
 * home screen, 1 displays the ad, and 3 counts the visible timer down once per second. A
 * successful response swaps the queued 0 for 1. Tapping the ad pauses the timers while a web page
 * is open, and onRestart queues them again. Tapping the timer skips to home, and onDestroy clears
 * the queue.
 */
package com.evrelin.player.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.URLContainer;
import com.evrelin.player.ui.BaseActivity;
import com.network.http.HttpIntent;
import com.network.http.HttpRequestManager;
import com.network.http.IHttpRequest;
import com.network.http.KumiService;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	String typename,image,adurl,painttime,typeid;
	Context context;
	ImageView adimg;
	TextView time;
	View timeLayout;
	/**
	 * Every message runs on this activity's thread, so the fields it reads are shared with
	 * onCreate, onClick and the request callback.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					goHome();
					break;
				case 3:
					// countdown tick for the skip timer
					int secondsLeft = Integer.valueOf(time.getText().toString());
					secondsLeft--;
					// For example, with time "5" the ticks show 4, 3, 2 and 1, and the fifth
					// reaches 0 and opens home, about five seconds after the ad appears.
					if(secondsLeft<=0){
						goHome();
						return;
					}
					time.setText(secondsLeft+"");
					handler.sendEmptyMessageDelayed(3,1000);
					break;
				case 1:
					// Type "9" shows the image for a fixed three seconds with no timer. Type "10"
					// shows the skip timer, starting from the server's time value.
					if(TextUtils.equals(typeid,"9")){
						ImageLoader.getInstance().displayImage(image, adimg);
						handler.sendEmptyMessageDelayed(0, 3000);
					}else if(TextUtils.equals(typeid,"10")){
						timeLayout.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(image, adimg);
						time.setText(painttime);
						handler.sendEmptyMessageDelayed(3,1000);
					}
					break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		context = this;
		adimg = (ImageView) findViewById(R.id.adimg);
		time = (TextView) findViewById(R.id.time);
		timeLayout =  findViewById(R.id.timeLayout);
		getStartData();
		// The default redirect. It stays queued if the request fails, the body has no success
		// object, or parsing throws.
		handler.sendEmptyMessageDelayed(0, 3000);
		timeLayout.setOnClickListener(this);
		timeLayout.setVisibility(View.GONE);
		adimg.setOnClickListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back from the ad's page: the redirect or the countdown its tap stopped goes on.
		if(!handler.hasMessages(0)&&!handler.hasMessages(3)){
			// A countdown resumes from the number still on the label, while any other case waits a
			// full three seconds again.
			if(TextUtils.equals(typeid,"10")){
				handler.sendEmptyMessageDelayed(3,1000);
			}else{
				handler.sendEmptyMessageDelayed(0, 3000);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nothing queued may start HomeActivity once this screen is gone, e.g. after back.
		handler.removeCallbacksAndMessages(null);
	}

	private void goHome() {
		Intent intent = new Intent(MainActivity.this, HomeActivity.class);
		startActivity(intent);
		// Finishing removes the splash screen from the back stack, so back from home does not
		// return here.
		this.finish();

	}

	private void getStartData() {
		String url = URLContainer.getStartUrl(context);
		HttpIntent intent = new HttpIntent(url,"GET");
		IHttpRequest request = KumiService.getService(IHttpRequest.class,false);
		request.request(intent, new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				String json = httpRequestManager.getDataString();
				try {
					JSONObject object = new JSONObject(json);
					JSONObject success = object.optJSONObject("success");
					if(success!=null){
						// getString throws if any of these five keys is missing, and the empty
						// catch then leaves the default redirect untouched.
						image = success.getString("image");
						adurl = success.getString("adurl");
						painttime = success.getString("time");
						typeid = success.getString("typeid");
						typename = success.getString("typename");
						// only show an ad of type "9" or "10", and only if the default redirect is still
						// pending; any other type keeps that redirect, as with no ad
						if(handler.hasMessages(0)&&(TextUtils.equals(typeid,"9")||TextUtils.equals(typeid,"10"))){
							handler.removeMessages(0);
							handler.sendEmptyMessage(1);
						}
					}
				}catch (Exception e){

				}
			}

			@Override
			public void onFailed(String failReason) {
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.adimg:
				// Before a response arrives, or with an empty ad link, a tap on the image does
				// nothing.
				if(!TextUtils.isEmpty(adurl)){
					// The redirect and the countdown wait while the ad's page is open; onRestart starts
					// them again.
					handler.removeMessages(0);
					handler.removeMessages(3);
					Intent intent = new Intent(context, WebViewActivity.class);
					intent.putExtra("url", adurl);
					context.startActivity(intent);
				}
				break;
			case R.id.timeLayout:
			case R.id.time:
				handler.removeMessages(0);
				// Message 1 is removed as well, so an ad display still queued cannot run after
				// home has opened.
				handler.removeMessages(1);
				handler.removeMessages(3);
				goHome();
				break;
		}
	}
}
