/*
 * Shows a cartoon detail screen for the contentid passed in the intent. onCreate binds the views
 * and starts a GET request while a loading dialog is shown. A successful parse stores cartoonData
 * and posts message 0, and the handler then fills the title and list on the thread that created
 * it. The share button uses the same cartoonData, so it does nothing until the load has succeeded.
 */
package com.evrelin.player.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evrelin.player.R;
import com.evrelin.player.URLContainer;
import com.evrelin.player.adapter.CartoonAdapter;
import com.evrelin.player.ui.BaseActivity;
import com.evrelin.player.vo.CartoonData;
import com.evrelin.player.widget.DialogLoading;
import com.evrelin.player.widget.ShareDialog;
import com.network.http.HttpIntent;
import com.network.http.HttpRequestManager;
import com.network.http.IHttpRequest;
import com.network.http.KumiService;

public class CartoonActivity extends BaseActivity implements View.OnClickListener {
	TextView cartoon_name;
	PullToRefreshListView cartoonlistview ;
	ImageButton cartoon_back_Button;
	CartoonAdapter cartoonAdapter;
	CartoonData cartoonData;
	
	View share_btn;
	String contentid;
	ShareDialog shareDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cartoon);
		// The id comes only from the launching intent and is used to build the request url.
		contentid = this.getIntent().getStringExtra("contentid");
		initview();
		getCartoonData();
	}
	private void initview(){
		cartoon_name=(TextView) findViewById(R.id.cartoon_name);
		cartoonlistview = (PullToRefreshListView) findViewById(R.id.cartoonlistview);
		cartoon_back_Button=(ImageButton) findViewById(R.id.cartoon_back_Button);
		cartoon_back_Button.setOnClickListener(this);
		share_btn = findViewById(R.id.share_btn);
		share_btn.setOnClickListener(this);
	}
	
	private void initdata() {
		cartoon_name.setText(cartoonData.success.name);
		// A new adapter is built on each call and given the handler, so the adapter can post
		// messages back to this activity.
		cartoonAdapter = new CartoonAdapter(this,handler);
		cartoonlistview.setAdapter(cartoonAdapter);
		cartoonAdapter.setData(cartoonData);
		cartoonAdapter.notifyDataSetChanged();	
    }

	/**
	 * Only message 0 does any work; the 1 sent on parse or network failure reaches default and is
	 * ignored, so the list stays empty.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				initdata();
				break;
				default:
					break;
			}
		};
	};
	
	private void getCartoonData(){
		// The dialog is dismissed in both callbacks, including when parsing throws.
		DialogLoading.show(this);
		String url = URLContainer.getCartoonUrl(this, contentid);
		HttpIntent intent = new HttpIntent(url, "GET");
		IHttpRequest request = KumiService.getService(IHttpRequest.class);
		request.request(intent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				DialogLoading.dismiss();
				try {
					// The parse result is assigned before message 0 is posted, so initdata never
					// sees a null cartoonData after a successful load.
					cartoonData = httpRequestManager.parse(new CartoonData());
					handler.sendEmptyMessage(0);
				  } catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(1);
				 }
				}

			@Override
			public void onFailed(String failReason) {
				handler.sendEmptyMessage(1);
				DialogLoading.dismiss();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cartoon_back_Button:
			finish();
			break;
		case R.id.share_btn:
			// Share works only after a successful load. The first tap creates, fills and shows the
			// dialog; later taps toggle it between shown and dismissed without setting the share
			// fields again.
			if(cartoonData!=null){
				if(null == shareDialog){
					shareDialog = new ShareDialog(this);
					shareDialog.setShare(cartoonData.success.shareimage,
							cartoonData.success.shareurl, cartoonData.success.desc,
							cartoonData.success.name);
					shareDialog.show();
				}else{
					if(shareDialog.isShowing()){
						shareDialog.dismiss();
					}else{
						shareDialog.show();
					}
				}
			}
			break;
		default:
			break;
		}
	}

}
