/*
 * Profile screen fragment that shows either a login prompt or the signed-in user's avatar, name,
 * level badge, experience bar and daily sign-in button, plus up to three favourite and three
 * history thumbnails and a fixed menu of five rows. Each onResume starts the user-data,
 * sign-in-status, favourites and history requests again. Their callbacks store results in fields
 * and post message codes to the handler, which redraws views on the looper of the thread that
 * built the fragment. Views are bound in onViewCreated, so that must run before any callback or
 * handler message touches them.
 */
package com.evrelin.player.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.URLContainer;
import com.evrelin.player.UserManager;
import com.evrelin.player.fav.FavouriteManager;
import com.evrelin.player.fav.FavouriteManagerImpl;
import com.evrelin.player.history.HistoryManager;
import com.evrelin.player.history.HistoryManagerImpl;
import com.evrelin.player.ui.BaseActivity;
import com.evrelin.player.ui.BaseFragment;
import com.evrelin.player.ui.activity.FavActivity;
import com.evrelin.player.ui.activity.HistoryActivity;
import com.evrelin.player.ui.activity.IntroduceActivity;
import com.evrelin.player.ui.activity.LoginActivity;
import com.evrelin.player.ui.activity.SettingActivity;
import com.evrelin.player.ui.activity.UserFeedBackActivity;
import com.evrelin.player.util.UtilTip;
import com.evrelin.player.vo.FavouriteData;
import com.evrelin.player.vo.HistoryData;
import com.evrelin.player.vo.UserDataResult;
import com.evrelin.player.widget.CircleImageView;
import com.evrelin.player.widget.DialogLoading;
import com.evrelin.player.widget.ShareDialog;
import com.network.http.HttpIntent;
import com.network.http.HttpRequestManager;
import com.network.http.IHttpRequest;
import com.network.http.KumiService;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * Acts as the click listener for the login prompt, the five menu rows, the sign-in button and the
 * thumbnail images, dispatching on view id in onClick.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener  {

	CircleImageView user_touxiang;
	
	TextView jingyan_tv;
	ImageView lv_img;
	View no_login_layout;
	View login_layout;

	View prosess_layout;
	
	View prosess_img;

	TextView username;
	
	LinearLayout fav_user_List;
	LinearLayout history_user_List;

	/**
	 * Parsed user profile. It is written by the user-data callback and patched in place by a
	 * successful sign-in, then read by onDataget when message 0 arrives.
	 */
	UserDataResult result;
	FavouriteData favouriteResult;
	HistoryData historyData;
	
	/**
	 * Shared by getUserListData and getHistoryData, each of which overwrites it just before its
	 * own request. It is null when nobody is logged in.
	 */
	String userId;
	/**
	 * Holds the content id of the thumbnail tapped last. It is read from the view tag and
	 * forwarded to IntroduceActivity.
	 */
	String contentid;

	FavouriteManager favouriteManager = new FavouriteManagerImpl();
	HistoryManager historyManager = new HistoryManagerImpl();
	TextView qiandao;
	ShareDialog shareDialog;
	
	/**
	 * res, tex and layouts are parallel arrays indexed together by initLayoutView, so row i gets
	 * icon res[i] and label tex[i] in layout layouts[i]. All three must keep the same length and
	 * order.
	 */
	int[] res = {R.drawable.list_my_collect,R.drawable.list_my_history,R.drawable.list_my_share,R.drawable.list_my_feedback,R.drawable.list_my_setting};
	String []tex = {"我的收藏","播放记录","分享应用","用户反馈","设置"};
	int[] layouts = {R.id.fav_layout,R.id.history_layout,R.id.share_layout,R.id.get_layout,R.id.set_layout};
	/**
	 * Eighteen badge drawables, indexed by level minus one: level 1 uses the first entry and level
	 * 18 the last.
	 */
	int[] img_ids = {R.drawable.lv1,R.drawable.lv2,R.drawable.lv3,R.drawable.lv4,R.drawable.lv5,R.drawable.lv6,R.drawable.lv7,R.drawable.lv8,R.drawable.lv9,
			R.drawable.lv10,R.drawable.lv11,R.drawable.lv12,R.drawable.lv13,R.drawable.lv14,R.drawable.lv15,R.drawable.lv16,R.drawable.lv17,R.drawable.lv18
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user, container,false);
	}
	
	/**
	 * Looks up every view the later callbacks use and wires the login prompt to onClick before
	 * building the menu rows.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		user_touxiang = (CircleImageView) view.findViewById(R.id.activity_user_touxiang_img);
		no_login_layout = view.findViewById(R.id.no_login_layout);
		no_login_layout.setOnClickListener(this);
		login_layout = view.findViewById(R.id.login_layout);
		username = (TextView) view.findViewById(R.id.username);
		prosess_layout = view.findViewById(R.id.prosess_layout);
		prosess_img = view.findViewById(R.id.prosess_img);
		jingyan_tv = (TextView) view.findViewById(R.id.jingyan_tv);
		lv_img = (ImageView) view.findViewById(R.id.lv_img);
		qiandao = (TextView) view.findViewById(R.id.qiandao);
		fav_user_List = (LinearLayout) view.findViewById(R.id.fav_user_List);
		history_user_List = (LinearLayout) view.findViewById(R.id.history_user_List);
		
		initLayoutView(view);
	}
	
	/**
	 * Fills each menu row's icon and label from the parallel arrays and registers the row itself
	 * as clickable. onClick then tells the rows apart by the ids in layouts.
	 */
	private void initLayoutView(View root) {
		for (int i = 0; i < layouts.length; i++) {
			View v = root.findViewById(layouts[i]);
			ImageView list_my_pic = (ImageView) v.findViewById(R.id.list_my_pic);
			TextView tv = (TextView) v.findViewById(R.id.tex);
			ImageView jump_btn = (ImageView) v.findViewById(R.id.jump_btn);
			list_my_pic.setImageResource(res[i]);
			tv.setText(tex[i]);
			// Stores the row index on the arrow image. onClick in this class dispatches on view
			// ids, not on this tag.
			jump_btn.setTag(i);
			v.setOnClickListener(this);
		}
	}

	/**
	 * Exactly one of the two header layouts is visible at a time: the logged-in header with avatar
	 * and progress, or the tap-to-login prompt.
	 */
	private void setViewChange(boolean isLogin){
		if(isLogin){
			no_login_layout.setVisibility(View.GONE);
			login_layout.setVisibility(View.VISIBLE);
		}else{
			login_layout.setVisibility(View.GONE);
			no_login_layout.setVisibility(View.VISIBLE);
		}
		
	}
	/**
	 * Runs on every return to this screen, so profile, sign-in state and both lists are refetched
	 * after login, logout or changes made in other activities.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(UserManager.getInstences().isLogin()){
			getUserData(UserManager.getInstences().getUserVo().uid+"");
			getUserIsSign(UserManager.getInstences().getUserVo().uid+"");
			setViewChange(true);
			// An empty or null image URL falls back to the bundled default avatar instead of
			// asking ImageLoader to load nothing.
			if(TextUtils.isEmpty(UserManager.getInstences().getUserVo().user_img)){
				user_touxiang.setImageResource(R.drawable.btn_touxiang);
			}else{
				ImageLoader.getInstance().displayImage(UserManager.getInstences().getUserVo().user_img, user_touxiang);
			}
			username.setText(UserManager.getInstences().getUserVo().name);
		}
		else{
			setViewChange(false);
		}
		
		// The favourites and history lists load in both branches. When logged out, the managers
		// are called with a null user id.
		getUserListData();
		getHistoryData();
	}
	
	/**
	 * Requests page 1 of favourites and maps the outcome to handler codes. 1 renders the list, and
	 * 4 hides it when the result is null or has no items.
	 */
	private void getUserListData() {
		if(UserManager.getInstences().isLogin()){
			userId = UserManager.getInstences().getUserVo().uid+""; 
		}else{
			userId = null;
		}
		favouriteManager.favourite(userId, 1, new FavouriteManager.FavouriteCallBack() {
			@Override
			public void favouriteCallBack(boolean success, String msg,
					FavouriteData result) {
				if(result != null){
					favouriteResult = result;
					if(favouriteResult != null){
						handler.sendEmptyMessage(1);
						// With zero items both 1 and 4 are queued, in that order. The handler
						// processes them in sequence, so the list is first rebuilt with all slots
						// invisible and then hidden.
						if(favouriteResult.success.item.size() == 0){
							handler.sendEmptyMessage(4);
						}
					}else{
						handler.sendEmptyMessage(4);
					}
				}else{
					handler.sendEmptyMessage(4);
				}
			}
		});
	}


	/**
	 * Mirrors getUserListData for page 1 of play history. It uses code 2 to render and code 3 to
	 * hide when the result is null or empty.
	 */
	private void getHistoryData() {
		if(UserManager.getInstences().isLogin()){
			userId = UserManager.getInstences().getUserVo().uid+""; 
		}else{
			userId = null;
		}
		historyManager.history(userId, 1, new HistoryManager.HistoryCallBack() {
			@Override
			public void historyCallBack(boolean success, String msg,
					HistoryData result) {
				if(result != null){
					historyData = result;
					if(historyData != null){
						handler.sendEmptyMessage(2);
						if(historyData.success.item.size() == 0){
							handler.sendEmptyMessage(3);
						}
					}else{
						handler.sendEmptyMessage(3);
					}
				}else{
					handler.sendEmptyMessage(3);
				}
			}
		});
	}
	
	/**
	 * Redraws the experience text, level badge and progress bar from result. Nothing happens when
	 * no profile has arrived yet.
	 */
	private void onDataget() {
		if (result != null) {
			jingyan_tv.setText(result.success.user.currentexp + "/"
					+ result.success.user.totalexp);
			// Any parse or index exception jumps to the empty catch, so the steps after the
			// failing one are skipped and the previous badge and bar width remain.
			try{
				int level = Integer.valueOf(result.success.user.level);
				// A level of 0 or below leaves the badge unchanged. Levels 1 to 18 pick
				// img_ids[level - 1].
				if(level > 0){
					lv_img.setImageResource(img_ids[level - 1]);
				}
				int cur = Integer.valueOf(result.success.user.currentexp);
				int total = Integer.valueOf(result.success.user.totalexp);
				int maxw = prosess_layout.getWidth();
				// The multiplication happens before the division so integer math keeps precision.
				// For example, cur 30, total 120 and a 400 px container give 30*400/120 = 100 px,
				// whereas 30/120 first would give 0. If the container has not been laid out yet
				// its width is 0, so the bar becomes 0 px wide.
				int curw = cur * maxw/total;
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) prosess_img.getLayoutParams();
				lp.width = curw;
				prosess_img.setLayoutParams(lp);
			}catch(Exception e){
				
			}
		}
	}

	/**
	 * Rebuilds the favourites strip from scratch with one inflated thumbnail row. Only the first
	 * three items are shown; any further items are ignored.
	 */
	private void favList() {

		fav_user_List.removeAllViews();
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_user_thumbnail, null, false);
		fav_user_List.addView(v);

		ImageView classifyImg1 = (ImageView) v.findViewById(R.id.thumbNailImg1);
		ImageView classifyImg2 = (ImageView) v.findViewById(R.id.thumbNailImg2);
		ImageView classifyImg3 = (ImageView) v.findViewById(R.id.thumbNailImg3);

		TextView classifyTitle1 = (TextView) v
				.findViewById(R.id.thumbNailTitle1);
		TextView classifyTitle2 = (TextView) v
				.findViewById(R.id.thumbNailTitle2);
		TextView classifyTitle3 = (TextView) v
				.findViewById(R.id.thumbNailTitle3);

		TextView classifyDesc1 = (TextView) v
				.findViewById(R.id.thumbNailDesc1);
		TextView classifyDesc2 = (TextView) v
				.findViewById(R.id.thumbNailDesc2);
		TextView classifyDesc3 = (TextView) v
				.findViewById(R.id.thumbNailDesc3);

		LinearLayout linearLayout1 = (LinearLayout) v
				.findViewById(R.id.thumbNail_linearLayout1);
		LinearLayout linearLayout2 = (LinearLayout) v
				.findViewById(R.id.thumbNail_linearLayout2);
		LinearLayout linearLayout3 = (LinearLayout) v
				.findViewById(R.id.thumbNail_linearLayout3);

		// Each slot is shown only if the list has an item at that index. Missing slots become
		// INVISIBLE rather than GONE, so the remaining ones keep their positions.
		if (favouriteResult.success.item.size() > 0) {
			linearLayout1.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					favouriteResult.success.item.get(0).image, classifyImg1);
			classifyTitle1.setText(favouriteResult.success.item.get(0).title);
			classifyDesc1
					.setText("更新至" + favouriteResult.success.item.get(0).pcounts + "集");
			// The content id goes onto the image view as its tag. onClick reads it back as a
			// String when this thumbnail is tapped.
			classifyImg1.setTag(favouriteResult.success.item.get(0).contentid);
			classifyImg1.setOnClickListener(this);
		} else {
			linearLayout1.setVisibility(View.INVISIBLE);
		}

		if (favouriteResult.success.item.size() > 1) {
			linearLayout2.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					favouriteResult.success.item.get(1).image, classifyImg2);
			classifyTitle2.setText(favouriteResult.success.item.get(1).title);
			classifyDesc2.setText("更新至"
					+ favouriteResult.success.item.get(1).pcounts + "集");
			classifyImg2.setTag(favouriteResult.success.item.get(1).contentid);
			classifyImg2.setOnClickListener(this);

		} else {
			linearLayout2.setVisibility(View.INVISIBLE);
		}
		
		if (favouriteResult.success.item.size() > 2) {
			linearLayout3.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					favouriteResult.success.item.get(2).image, classifyImg3);
			classifyTitle3.setText(favouriteResult.success.item.get(2).title);
			classifyDesc3.setText("更新至"
					+ favouriteResult.success.item.get(2).pcounts + "集");
			classifyImg3.setTag(favouriteResult.success.item.get(2).contentid);
			classifyImg3.setOnClickListener(this);

		} else {
			linearLayout3.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Same three-slot layout as favList, built from historyData with the item_user_thumbnail2 row.
	 */
	private void historyList() {

		// A fragment that is no longer attached returns null from getActivity, and the rebuild is
		// then skipped entirely.
		if(getActivity() != null){
			history_user_List.removeAllViews();
			View v = LayoutInflater.from(getActivity()).inflate(
					R.layout.item_user_thumbnail2, null, false);
			history_user_List.addView(v);
			
			ImageView classifyImg1 = (ImageView) v.findViewById(R.id.thumbNailImg1);
			ImageView classifyImg2 = (ImageView) v.findViewById(R.id.thumbNailImg2);
			ImageView classifyImg3 = (ImageView) v.findViewById(R.id.thumbNailImg3);
			
			TextView classifyTitle1 = (TextView) v
					.findViewById(R.id.thumbNailTitle1);
			TextView classifyTitle2 = (TextView) v
					.findViewById(R.id.thumbNailTitle2);
			TextView classifyTitle3 = (TextView) v
					.findViewById(R.id.thumbNailTitle3);
			
			TextView classifyDesc1 = (TextView) v
					.findViewById(R.id.thumbNailDesc1);
			TextView classifyDesc2 = (TextView) v
					.findViewById(R.id.thumbNailDesc2);
			TextView classifyDesc3 = (TextView) v
					.findViewById(R.id.thumbNailDesc3);
			
			LinearLayout linearLayout1 = (LinearLayout) v
					.findViewById(R.id.thumbNail_linearLayout1);
			LinearLayout linearLayout2 = (LinearLayout) v
					.findViewById(R.id.thumbNail_linearLayout2);
			LinearLayout linearLayout3 = (LinearLayout) v
					.findViewById(R.id.thumbNail_linearLayout3);
			
			if (historyData.success.item.size() > 0) {
				linearLayout1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						historyData.success.item.get(0).image, classifyImg1);
				classifyTitle1.setText(historyData.success.item.get(0).title);
				classifyDesc1
						.setText("更新至" + historyData.success.item.get(0).pcounts + "集");
				classifyImg1.setTag(historyData.success.item.get(0).contentid);
				classifyImg1.setOnClickListener(this);
			} else {
				linearLayout1.setVisibility(View.INVISIBLE);
			}
			
			if (historyData.success.item.size() > 1) {
				linearLayout2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						historyData.success.item.get(1).image, classifyImg2);
				classifyTitle2.setText(historyData.success.item.get(1).title);
				classifyDesc2.setText("更新至"
						+ historyData.success.item.get(1).pcounts + "集");
				classifyImg2.setTag(historyData.success.item.get(1).contentid);
				classifyImg2.setOnClickListener(this);
				
			} else {
				linearLayout2.setVisibility(View.INVISIBLE);
			}
			
			if (historyData.success.item.size() > 2) {
				linearLayout3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						historyData.success.item.get(2).image, classifyImg3);
				classifyTitle3.setText(historyData.success.item.get(2).title);
				classifyDesc3.setText("更新至"
						+ historyData.success.item.get(2).pcounts + "集");
				classifyImg3.setTag(historyData.success.item.get(2).contentid);
				classifyImg3.setOnClickListener(this);
				
			} else {
				linearLayout3.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	
	
	/**
	 * Fetches the profile for the given uid, parses it into result and posts code 0 so onDataget
	 * redraws the header. Parse failures and request failures each show their own toast.
	 */
	private void getUserData(String userid) {
		String url = URLContainer.getUserDataUrl(getActivity(), userid);
		HttpIntent intent = new HttpIntent(url, "GET", false);
		IHttpRequest request = KumiService.getService(IHttpRequest.class, true);
		request.request(intent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				// Closes the shared loading dialog whether or not the parse that follows succeeds.
				DialogLoading.dismiss();
				String json = httpRequestManager.getDataString();
				Log.d("kbd", "json = " + json);
				try {
					result = httpRequestManager
							.parse(new UserDataResult());
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					UtilTip.showToast("获取用户信息失败，请稍后再试");
				}
			}

			@Override
			public void onFailed(String failReason) {
				UtilTip.showToast("获取数据失败，请稍后再试 " + failReason);
			}
		});
	}
	
	/**
	 * Asks whether the user has already signed in. A JSON "success" of true greys out and disables
	 * the button and removes its listener. False or missing enables it with this fragment as the
	 * listener. Errors and failed requests leave the button as it was.
	 */
	private void getUserIsSign(String userid) {
		String url = URLContainer.getUserIsSign(getActivity(), userid);
		HttpIntent intent = new HttpIntent(url, "GET", false);
		IHttpRequest request = KumiService.getService(IHttpRequest.class, true);
		request.request(intent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				String json = httpRequestManager.getDataString();
				try {
					JSONObject object = new JSONObject(json);
					boolean signed = object.optBoolean("success");
					if(!signed){
						qiandao.setBackgroundResource(R.drawable.round_user_white);
						qiandao.setTextColor(0xffffffff);
						qiandao.setEnabled(true);
						// This is the only place the sign-in button gets a click listener, so the
						// qiandao case in onClick can only be reached after this check reports the
						// user as not signed in.
						qiandao.setOnClickListener(UserFragment.this);
						
					}else{
						qiandao.setBackgroundResource(R.drawable.round_user_gay);
						qiandao.setEnabled(false);
						qiandao.setTextColor(0x80ffffff);
						qiandao.setOnClickListener(null);
					}
				}catch (Exception e) {
					
				}
			}

			@Override
			public void onFailed(String failReason) {
			}
		});
	}
	
	/**
	 * Performs the sign-in. A response whose status is "failed" is ignored. Otherwise the new
	 * level and experience found under success.jifen are copied into result and the header is
	 * redrawn.
	 */
	private void getUserSign(String userid) {

		String url = URLContainer.getUserSign(getActivity(), userid,"sign");
		HttpIntent intent = new HttpIntent(url, "GET", false);
		IHttpRequest request = KumiService.getService(IHttpRequest.class, true);
		request.request(intent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				String json = httpRequestManager.getDataString();
				try {
					JSONObject object = new JSONObject(json);
					String status = object.optString("status");
					if(TextUtils.equals(status, "failed")){
						
					}else{
						if(object != null){
							JSONObject item = object.optJSONObject("success");
							if(item != null){
								JSONObject jifen = item.optJSONObject("jifen");
								String desc = item.optString("desc");
								if(jifen != null){
									String level = jifen.optString("level");
									String currentexp = jifen.optString("currentexp");
									String totalexp = jifen.optString("totalexp");
									// The copy, the button disable and the redraw happen only if a
									// profile was loaded earlier. Otherwise only the toast
									// appears.
									if(result != null){
										result.success.user.level = level;
										result.success.user.currentexp = currentexp;
										result.success.user.totalexp = totalexp;
										qiandao.setBackgroundResource(R.drawable.round_user_gay);
										qiandao.setEnabled(false);
										qiandao.setTextColor(0x80ffffff);
										qiandao.setOnClickListener(null);
										if(handler != null){
											handler.sendEmptyMessage(0);
										}
									}
									// The server-provided desc is shown whenever a jifen object is
									// present, whether or not a profile was loaded.
									UtilTip.showToast(desc);
								}
							}
						}
					}
				}catch (Exception e) {
					
				}
			}

			@Override
			public void onFailed(String failReason) {
			}
		});
	}
	
	/**
	 * Routes taps by view id: the login prompt, the sign-in button, the five menu rows and the
	 * three thumbnail images.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.no_login_layout:
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			startActivity(intent);
			break;
		// Sign-in is sent only while logged in, using the current uid.
		case R.id.qiandao:
			if(UserManager.getInstences().isLogin()){
				getUserSign(UserManager.getInstences().getUserVo().uid+"");
			}
			break;
		case R.id.fav_layout:
			Intent favintent = new Intent(getActivity(),FavActivity.class);
			startActivity(favintent);
			break;

		case R.id.history_layout:
			Intent historyintent = new Intent(getActivity(),HistoryActivity.class);
			startActivity(historyintent);
			break;

		case R.id.share_layout:
			// The first tap creates the dialog, sets its share text and link, and shows it. Later
			// taps reuse the same instance and toggle it between shown and dismissed. The cast
			// requires the host activity to be a BaseActivity.
			if(shareDialog == null){
				shareDialog = new ShareDialog((BaseActivity) getActivity());
				shareDialog.setShare("", "http://www.animeapp.example/", "史上最全动画库，所有你想看的动画，这里都有！✧٩(ˊωˋ*)و✧", "强力推荐了《酷米动画》APP！");
				shareDialog.show();
			}else{
				if(shareDialog.isShowing()){
					shareDialog.dismiss();
				}else{
					shareDialog.show();
				}
			}
			break;
		case R.id.get_layout:
			Intent fedbackintent = new Intent(getActivity(),UserFeedBackActivity.class);
			startActivity(fedbackintent);
			break;
		case R.id.set_layout:
			Intent setintent = new Intent(getActivity(),SettingActivity.class);
			startActivity(setintent);
			break;
		// All three thumbnail cases do the same thing. They open IntroduceActivity with the tag
		// stored by favList or historyList as the "contentid" extra. Favourite and history
		// thumbnails share these ids, so either strip works the same way.
		case R.id.thumbNailImg1:
			contentid = (String) v.getTag();
			Intent thumbIntent = new Intent(getActivity(),IntroduceActivity.class);
			thumbIntent.putExtra("contentid", contentid);
			startActivity(thumbIntent);
			break;
		case R.id.thumbNailImg2:
			contentid = (String) v.getTag();
			Intent thumbIntent2 = new Intent(getActivity(),IntroduceActivity.class);
			thumbIntent2.putExtra("contentid", contentid);
			startActivity(thumbIntent2);
			break;
		case R.id.thumbNailImg3:
			contentid = (String) v.getTag();
			Intent thumbIntent3 = new Intent(getActivity(),IntroduceActivity.class);
			thumbIntent3.putExtra("contentid", contentid);
			startActivity(thumbIntent3);
			break;
		default:
			break;
		}
	}

	/**
	 * Receives the codes posted by the request callbacks, so that all view updates for profile and
	 * lists happen through this single queue.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Codes: 0 redraws the profile header. 1 and 2 show and rebuild the favourites and
			// history strips. 3 hides history and 4 hides favourites.
			switch(msg.what){
			case 0:
				onDataget();
				break;
			case 1:
				fav_user_List.setVisibility(View.VISIBLE);
				// Exceptions while building a strip are swallowed. A partly filled strip stays
				// visible, and the next message or onResume can redraw it.
				try {
					favList();
				} catch (Exception e) {
				}
				break;
			case 2:
				history_user_List.setVisibility(View.VISIBLE);
				try {
					historyList();
				} catch (Exception e) {
				}
				break;
			case 3:
				history_user_List.setVisibility(View.GONE);
				break;
			case 4:
				fav_user_List.setVisibility(View.GONE);
				break;
			}
		}
	};
}
