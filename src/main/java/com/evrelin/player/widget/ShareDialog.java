/*
 * Bottom-anchored dialog that shares a page URL, title, description and image to Weibo, WeChat
 * chat, the WeChat timeline, QQ, Qzone or the clipboard. The caller builds it with a BaseActivity,
 * calls setShare to fill the share fields, then shows it; onCreate inflates the layout and wires
 * the buttons to onClick. onClick picks a target by view id, creates and caches that target's SDK
 * client in a field on first use, and reads the share fields when the share is sent. The WeChat
 * and Weibo paths first load the image through ImageLoader and send from the load callback, using
 * the launcher icon when the load fails.
 */
package com.evrelin.player.widget;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evrelin.player.R;
import com.evrelin.player.ui.BaseActivity;
import com.evrelin.player.util.UtilTip;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * The dialog itself is the click listener for all seven share and cancel views, so the handling
 * for every button lives in onClick.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
	
	private static final String WX_APPID = "YOUR_WX_APP_ID";
	private static final String QQ_APPID = "YOUR_QQ_APP_ID";
	public static final String SINA_APPID = "YOUR_SINA_APP_ID";
	private ImageView sina_img,wx_img,py_img,qq_img,qzone_img,copy_img;
	private RelativeLayout cancle_layout;
	/**
	 * Host activity, used as the context for every SDK client, for resources and for the clipboard
	 * service, and passed to the authorize and share calls.
	 */
	private BaseActivity activity;
	/**
	 * Share content read by onClick and the image callbacks; all four stay null until setShare
	 * runs, so setShare should be called before a button is tapped.
	 */
	private String image,shareUrl,shareDesc,acTitle;
	/**
	 * WeChat client shared by both WeChat buttons; whichever button is tapped first creates and
	 * registers it, and the other reuses that instance.
	 */
	private IWXAPI api; 
	private AuthInfo mWeiboAuth;
	public SsoHandler mSsoHandler;
	/**
	 * Weibo token, read from AccessTokenKeeper on the first Weibo tap and replaced after a
	 * successful authorization.
	 */
	private Oauth2AccessToken mAccessToken;
	private StatusesAPI statusesAPI;
	private Tencent mTencent;
	private ClipboardManager clipboard;
	/**是否在分享标题前加上宣传语*/
	private boolean isAddTitle=true;
	private static final String SLOGAN = "这个很不错哦，很适合孩子呀，";
	
	/**
	 * Uses the AcDialog theme; the views are not inflated until onCreate, so init and the click
	 * wiring run only when the dialog is first created.
	 */
	public ShareDialog(BaseActivity context) {
		super(context,R.style.AcDialog);
		activity=context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, which looks up the buttons by id inside it.
		setContentView(R.layout.dialog_share);
		init();
		setCanceledOnTouchOutside(true);
//		设置窗口大小及位置 
		getWindow().setGravity(Gravity.BOTTOM); 
		WindowManager wm = getWindow().getWindowManager();
		Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = getWindow().getAttributes(); // 获取对话框当前的参数值
		lp.width = d.getWidth(); // 宽度设置为屏幕宽度
		getWindow().setAttributes(lp);
	}
	
	/**
	 * 设置分享内容
	 * @param image
	 * @param shareUrl
	 * @param shareDesc
	 * @param acTitle
	 */
	public void setShare(String image,String shareUrl,String shareDesc,String acTitle){
		// This short form never adds the SLOGAN prefix.
		setShare(image,shareUrl,shareDesc,acTitle,false);
	}
	
	/**
	 * 设置分享内容
	 * @param image
	 * @param shareUrl
	 * @param shareDesc
	 * @param acTitle
	 */
	public void setShare(String image,String shareUrl,String shareDesc,String acTitle,boolean isAddTitle){
		this.image=image;
		this.shareUrl=shareUrl;
		this.shareDesc=shareDesc;
		// The prefix is added once, when the title is set. For example, "Park" with isAddTitle
		// true becomes SLOGAN + "Park". A second setShare call starts again from the title passed
		// in, so the prefix never stacks.
		this.acTitle=isAddTitle?SLOGAN+acTitle:acTitle;
		this.isAddTitle=isAddTitle;
	}
	
	/**
	 * Every button shares this dialog as its listener, and onClick tells them apart by view id.
	 */
	private void init(){
		sina_img=(ImageView) findViewById(R.id.dialog_share_sina_img);
		wx_img=(ImageView) findViewById(R.id.dialog_share_wx_img);
		py_img=(ImageView) findViewById(R.id.dialog_share_py_img);
		qq_img=(ImageView) findViewById(R.id.dialog_share_qq_img);
		qzone_img=(ImageView) findViewById(R.id.dialog_share_qzon_img);
		copy_img=(ImageView) findViewById(R.id.dialog_share_copy_img);
		cancle_layout=(RelativeLayout) findViewById(R.id.dialog_share_cancle_layout);
		sina_img.setOnClickListener(this);
		wx_img.setOnClickListener(this);
		py_img.setOnClickListener(this);
		qq_img.setOnClickListener(this);
		qzone_img.setOnClickListener(this);
		copy_img.setOnClickListener(this);
		cancle_layout.setOnClickListener(this);
	}
	
	/**
	 * android.content.ClipboardManager, used in the copy branch, was added in API 11, which this
	 * annotation declares.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_share_sina_img:
			// The stored token is read once and then kept in the field; a valid session skips
			// authorization and shares at once.
			if(mAccessToken==null)
				mAccessToken=AccessTokenKeeper.readAccessToken(activity);
			if(mAccessToken.isSessionValid()){
				sinaShare();
			}else{
				if(mWeiboAuth==null)
					mWeiboAuth=new AuthInfo(activity, SINA_APPID,"https://api.weibo.com/oauth2/default.html", "");
				if(mSsoHandler==null){
					mSsoHandler=new SsoHandler(activity, mWeiboAuth);
				}
				// Authorization runs asynchronously; on success the new token is saved through
				// AccessTokenKeeper so later taps skip this step, and the share starts from this
				// callback. Errors and cancellation do nothing.
				mSsoHandler.authorize(new WeiboAuthListener() {
					
					@Override
					public void onWeiboException(WeiboException arg0) {
						
					}
					
					@Override
					public void onComplete(Bundle values) {
						Log.d("test1", "weibo authorize complete");
						mAccessToken=Oauth2AccessToken.parseAccessToken(values);
						if(mAccessToken.isSessionValid()){
							AccessTokenKeeper.writeAccessToken(activity, mAccessToken);
							sinaShare();
						}
					}
					
					@Override
					public void onCancel() {
						
					}
				});
			}
			
			// The dialog closes right after the share or authorization is started, without waiting
			// for its result.
			dismiss();
			break;
		case R.id.dialog_share_wx_img:
			// Created on first use with the extra flag set to true, and registered with the app id
			// right after creation.
			if(api==null){
				api = WXAPIFactory.createWXAPI(activity, WX_APPID, true); 
				api.registerApp(WX_APPID);
			}
			if(api.isWXAppInstalled()){
				
				// The image is loaded without a target view. The share is sent from the listener,
				// so nothing goes out until the image loads or fails. A cancelled load sends
				// nothing and leaves the dialog open.
				ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}
							
							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
								// On a failed load the launcher icon bitmap becomes the thumbnail,
								// so a share is still sent; the cast relies on ic_launcher
								// resolving to a BitmapDrawable.
								WXWebpageObject webpage = new WXWebpageObject(); 
								webpage.webpageUrl = shareUrl; 

								WXMediaMessage msg = new WXMediaMessage(); 
								msg.mediaObject = webpage; 
								msg.title = acTitle; 
								msg.description = shareDesc; 

								// 图片加载失败时用应用图标作缩略图
								BitmapDrawable bd= (BitmapDrawable) activity.getResources().getDrawable(R.drawable.ic_launcher);
								Bitmap bitmap=bd.getBitmap();
								msg.setThumbImage(bitmap); 

								SendMessageToWX.Req req = new SendMessageToWX.Req(); 
								// The current time in milliseconds serves as the request's
								// transaction string.
								req.transaction = String.valueOf(System.currentTimeMillis()); 
								req.message = msg; 
								// Scene 0 here is what separates this button from the timeline
								// button, which sets WXSceneTimeline instead.
								req.scene = 0;
								
								api.sendReq(req); 
								// dismiss is called only from the load callbacks, so the dialog
								// stays open while the image loads.
								dismiss();
							}
							
							@Override
							public void onLoadingComplete(String arg0, View arg1,
									Bitmap loadedImage) {
								WXWebpageObject webpage = new WXWebpageObject(); 
								webpage.webpageUrl = shareUrl; 

								WXMediaMessage msg = new WXMediaMessage(); 
								msg.mediaObject = webpage; 
								msg.title = acTitle; 
								msg.description = shareDesc; 

								msg.setThumbImage(loadedImage); 

								SendMessageToWX.Req req = new SendMessageToWX.Req(); 
								req.transaction = String.valueOf(System.currentTimeMillis()); 
								req.message = msg; 
								req.scene = 0; 
								api.sendReq(req); 
								dismiss();
							}
							
							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
							}
						});
			}else{
				// Without the client installed only a toast appears and the dialog stays open.
				UtilTip.showToast("您未安装微信客户端，请安装后再分享");
			}
			break;
		// Same flow as the chat button, except that every request targets the WeChat timeline
		// scene.
		case R.id.dialog_share_py_img:
			if(api==null){
				// Created here without the extra flag; if the chat button ran first, its instance
				// is reused instead.
				api = WXAPIFactory.createWXAPI(activity, WX_APPID); 
				api.registerApp(WX_APPID);
			}
			if(api.isWXAppInstalled()){
				ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {
							
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
							}
							
							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
								WXWebpageObject webpage = new WXWebpageObject(); 
								webpage.webpageUrl = shareUrl; 

								WXMediaMessage msg = new WXMediaMessage(); 
								msg.mediaObject = webpage; 
								msg.title = acTitle; 
								msg.description = shareDesc; 

								// 图片加载失败时用应用图标作缩略图
								BitmapDrawable bd= (BitmapDrawable) activity.getResources().getDrawable(R.drawable.ic_launcher);
								Bitmap bitmap=bd.getBitmap();
								msg.setThumbImage(bitmap); 

								SendMessageToWX.Req req = new SendMessageToWX.Req(); 
								req.transaction = String.valueOf(System.currentTimeMillis()); 
								req.message = msg; 
								req.scene = SendMessageToWX.Req.WXSceneTimeline; 
								
								api.sendReq(req); 
								Log.d("test1", "onLoadingFailed");
								dismiss();
							}
							
							@Override
							public void onLoadingComplete(String arg0, View arg1,
									Bitmap loadedImage) {
								WXWebpageObject webpage = new WXWebpageObject(); 
								webpage.webpageUrl = shareUrl; 

								WXMediaMessage msg = new WXMediaMessage(); 
								msg.mediaObject = webpage; 
								msg.title = acTitle; 
								msg.description = shareDesc;

								msg.setThumbImage(loadedImage); 

								SendMessageToWX.Req req = new SendMessageToWX.Req(); 
								req.transaction = String.valueOf(System.currentTimeMillis()); 
								req.message = msg; 
								req.scene = SendMessageToWX.Req.WXSceneTimeline; 
								
								api.sendReq(req); 
								Log.d("test1", "onLoadingComplete");
								dismiss();
							}
							
							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
							}
						});
			}else{
				UtilTip.showToast("您未安装微信客户端，请安装后再分享");
			}
			break;
		case R.id.dialog_share_qq_img:
			if(mTencent==null)
				mTencent=Tencent.createInstance(QQ_APPID, activity);
			// The image goes by URL rather than as a loaded bitmap, so no ImageLoader step runs
			// before this share.
			Bundle bundle = new Bundle();
			bundle.putInt("req_type", 1);
			bundle.putString("title", acTitle);
			bundle.putString("summary", shareDesc);
			bundle.putString("targetUrl", shareUrl);
			bundle.putString("imageUrl", image);
			bundle.putString("appName", "示例应用");
			// The result arrives through this listener after the dialog has closed; cancellation
			// shows the same failure toast as an error.
			mTencent.shareToQQ(activity, bundle, new IUiListener() {
				
				@Override
				public void onError(UiError arg0) {
					UtilTip.showToast("分享失败！");
				}
				
				@Override
				public void onComplete(Object arg0) {
					UtilTip.showToast("分享成功！");
					onShareSucess();
				}
				
				@Override
				public void onCancel() {
					UtilTip.showToast("分享失败！");
				}
			});
			dismiss();
			break;
		case R.id.dialog_share_qzon_img:
			if(mTencent==null)
				mTencent=Tencent.createInstance(QQ_APPID, activity);
			final Bundle params = new Bundle();
			params.putString("title", acTitle);
			params.putString("summary", shareDesc);
			params.putString("targetUrl", shareUrl);
			// Qzone takes a list of image URLs under imageUrl; this sends a one-element list
			// holding the single share image.
			ArrayList<String> list =new ArrayList<String>();
			list.add(image);
			params.putStringArrayList("imageUrl", list);
			mTencent.shareToQzone(activity, params, new IUiListener() {
				
				@Override
				public void onError(UiError arg0) {
					UtilTip.showToast("分享失败！");
				}
				
				@Override
				public void onComplete(Object arg0) {
					UtilTip.showToast("分享成功！");
					onShareSucess();
				}
				
				@Override
				public void onCancel() {
					UtilTip.showToast("分享失败！");
				}
			});
			dismiss();
			break;
		case R.id.dialog_share_copy_img:
			// The clipboard service is looked up once and cached; only the URL is copied, not the
			// title or description.
			if(clipboard==null)
				clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE); 	
			clipboard.setText(shareUrl);
			UtilTip.showToast("复制成功");
			dismiss();
			break;
		// Cancel only closes the dialog; touching outside closes it as well, as set in onCreate.
		case R.id.dialog_share_cancle_layout:
			dismiss();
			break;
		}
	}
	
	/**
	 * Uploads a Weibo post whose text is the title followed directly by the URL with no separator,
	 * so title "Park" and URL "u" give "Parku", and whose picture is the loaded share image or the
	 * launcher icon.
	 */
	private void sinaShare(){
		// Built once with the token held at the first call and reused on every later share.
		if(statusesAPI==null)
			statusesAPI = new StatusesAPI(activity, SINA_APPID, mAccessToken);
		Log.d("test1", "share image = "+image);
		ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {
					
					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}
					
					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {
						// 图片加载失败时用应用图标作配图
						BitmapDrawable bd= (BitmapDrawable) activity.getResources().getDrawable(R.drawable.ic_launcher);
						Bitmap bitmap=bd.getBitmap();
						// The result toasts come from the upload listener, after onClick has
						// already dismissed the dialog.
						statusesAPI.upload(acTitle+shareUrl, bitmap, null, null, new RequestListener() {
							
							@Override
							public void onWeiboException(WeiboException arg0) {
								UtilTip.showToast("分享失败");
							}
							
							@Override
							public void onComplete(String arg0) {
								UtilTip.showToast("分享成功");
								
								onShareSucess();
							}
						});
					}
					
					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap loadedImage) {
						statusesAPI.upload(acTitle+shareUrl, loadedImage, null, null, new RequestListener() {
							
							@Override
							public void onWeiboException(WeiboException e) {
								UtilTip.showToast("分享失败");
								Log.d("test1", "WeiboException = "+e.toString()+" message = "+e.getMessage());
							}
							
							@Override
							public void onComplete(String arg0) {
								UtilTip.showToast("分享成功");
								onShareSucess();
							}
						});
					}
					
					@Override
					public void onLoadingCancelled(String arg0, View arg1) {
					}
				});
	}
	
	public static void onWXSucess(BaseActivity context){
	}
	
	private void onShareSucess(){
	}
}
