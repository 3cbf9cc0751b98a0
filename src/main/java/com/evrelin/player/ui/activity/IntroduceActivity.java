/*
 * Shows the detail page of one title and lets the user play it, pick an episode, share it and mark
 * it as a favourite. The id comes from the "contentid" intent extra, and the detail is fetched
 * over HTTP. On success, message 0 goes to the handler, which fills the views and the episode
 * adapters from the parsed data. The same handler is given to the adapters and also takes message
 * 4 (load another title whose id is in msg.obj), 5 (open the episode popup) and 6 (start the
 * player at episode msg.arg1). Favourite and network callbacks hand their view changes back
 * through this handler.
 */
package com.evrelin.player.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.URLContainer;
import com.evrelin.player.Utils;
import com.evrelin.player.adapter.IntroduceItemAdapter;
import com.evrelin.player.adapter.IntroduceRecAdapter;
import com.evrelin.player.adapter.JuJiGridViewAdapter;
import com.evrelin.player.fav.FavouriteManager;
import com.evrelin.player.fav.FavouriteManagerImpl;
import com.evrelin.player.ui.BaseActivity;
import com.evrelin.player.util.UtilTip;
import com.evrelin.player.vo.FavVo;
import com.evrelin.player.vo.IntroduceData;
import com.evrelin.player.widget.DialogLoading;
import com.evrelin.player.widget.ShareDialog;
import com.network.http.HttpIntent;
import com.network.http.HttpRequestManager;
import com.network.http.IHttpRequest;
import com.network.http.KumiService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 简介页
 */
public class IntroduceActivity extends BaseActivity implements View.OnClickListener {
	ImageView introduce_main_img;// 主图
	TextView introduce_name;// 剧名
	TextView introduce_type;// 类型
	TextView introduce_year;// 年份
	ImageView introduce_adinfo;// adinfo 图片
	TextView introduce_age;// 年龄限制
	TextView introduce_content;// 内容简介
	RecyclerView introduce_xuanji;// 选集列表
	ListView itemListview;// 每集播放按钮
	GridView gridview;
	JuJiGridViewAdapter juJiGridViewAdapter;// 选集弹窗表格适配器
	TextView introduce_bofangliang;// 播放量
	ImageView introduce_shou_cang;// 收藏
	View introduce_share;// 分享
	IntroduceItemAdapter introduceItemAdapter;// 每集播放按钮的适配器
	IntroduceRecAdapter introduceRecAdapter;// 选集列表适配器
	String str3;
	String contentid;// 合集contentid
	ScrollView scroolview;
	ShareDialog share;
	ImageView juji_close;
	ShareDialog shareDialog;
	Context context;
	/**
	 * One manager per activity; each check, add and delete answers through a CallBack rather than
	 * a return value.
	 */
	FavouriteManager favoriteManager = new FavouriteManagerImpl();
	boolean isFav;// 是否收藏
	/**
	 * Set to 1 only by favCheck and reset to -1 by message 4, so the favourite button stays locked
	 * until the current title's state has come back.
	 */
	int isfavInit = -1;// 是否请求了网络，-1则没有请求收藏列表不能进行操作
	/**
	 * Set only by message 6 from msg.arg1 and passed to the player as "vid".
	 */
	int vid = 0;
    View rootview;
	TextView zhan_kai;
	/**
	 * Expand state shared by every LineClick: 0 means the synopsis shows two lines, 1 means it
	 * shows its full line count.
	 */
	int zhankai = 0;
    private PopupWindow mPopWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce);
		// The id of the loaded title; message 4 replaces it with a new id, and message 6 resets it
		// from the loaded data.
		contentid = getIntent().getStringExtra("contentid");
		context = this;
		initView();
		getIntroduceData();// 请求详情数据
		TextView textView = (TextView) findViewById(R.id.headerText);
		textView.setText("详情介绍");
		ImageButton imgBtn = (ImageButton) findViewById(R.id.imgButton);
		imgBtn.setOnClickListener(this);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		introduce_main_img = (ImageView) findViewById(R.id.introduce_main_img);
		introduce_name = (TextView) findViewById(R.id.introduce_name);
		introduce_type = (TextView) findViewById(R.id.introduce_type);
		introduce_year = (TextView) findViewById(R.id.introduce_year);
		introduce_adinfo = (ImageView) findViewById(R.id.adinfo);
		introduce_age = (TextView) findViewById(R.id.introduce_age);
		introduce_content = (TextView) findViewById(R.id.introduce_content);
		introduce_xuanji = (RecyclerView) findViewById(R.id.introduce_xuanji);
		itemListview = (ListView) findViewById(R.id.introduce_item);
		introduce_bofangliang = (TextView) findViewById(R.id.introduce_bofangliang);
		introduce_shou_cang = (ImageView) findViewById(R.id.introduce_shou_cang);
		introduce_share = findViewById(R.id.introduce_share);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		introduce_xuanji.setLayoutManager(manager);
		zhan_kai = (TextView) findViewById(R.id.zhan_kai);
		introduce_shou_cang.setOnClickListener(this);
		findViewById(R.id.introduce_startbutton).setOnClickListener(this);
		scroolview = (ScrollView) findViewById(R.id.scroolview);
		// This adapter is built once and only gets new data on each load, while the other two
		// adapters are rebuilt in initData.
		introduceItemAdapter = new IntroduceItemAdapter(this, handler);
		itemListview.setAdapter(introduceItemAdapter);
		itemListview.setFocusable(false);
		introduce_share.setOnClickListener(this);
		rootview = findViewById(R.id.rootview);
	}

	/** Takes the answer of a favourite check, from onResume or from message 4. */
	private final FavouriteManager.CallBack favCheck = new FavouriteManager.CallBack() {

		@Override
		public void onCallBack(boolean isSuccess, String message) {
			// The success flag is read as the favourite answer, and the message text is not used.
			isFav = isSuccess;
			isfavInit = 1;
			// The button image is changed through the handler, so the view is touched on the
			// handler's thread whichever thread the manager calls back on.
			handler.post(new Runnable() {

				@Override
				public void run() {
					changeFavBtn();
				}
			});
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, so favourites changed
		// elsewhere show when the user comes back.
		favoriteManager.isFavourite(contentid, favCheck);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Message 0 can arrive with nothing parsed, and the fill is then skipped so no view is
		// touched.
		if (introduceData == null || introduceData.success == null) {
			return;
		}
		// 初始化名称
		if (introduceData.success.adinfo != null) {
			ImageLoader.getInstance().displayImage(
					introduceData.success.adinfo.image, introduce_adinfo);
		}
		ImageLoader.getInstance().displayImage(introduceData.success.image,
				introduce_main_img);
		introduce_name.setText(introduceData.success.title);
		introduce_type.setText(introduceData.success.leixing);
		introduce_year.setText(introduceData.success.product);
		introduce_age.setText(introduceData.success.age);
		// The label is coloured and the synopsis is set to 14 dip, and both go into one builder so
		// they share one TextView.
		String label = "简介:";
		SpannableString labelSpan = new SpannableString(label);
		labelSpan.setSpan(new ForegroundColorSpan(0xff333333), 0, label.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		String synopsis = introduceData.success.content;
		SpannableString synopsisSpan = new SpannableString(synopsis);
		synopsisSpan.setSpan(new AbsoluteSizeSpan(14, true), 0, synopsis.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableStringBuilder fullText = new SpannableStringBuilder();
		fullText.append(labelSpan).append(synopsisSpan);
		introduce_content.setText(fullText);
		// When the text wraps past two lines, the toggle keeps the full count. For example, 5
		// lines gives LineClick(5), and the view is cut to 2 lines until it is expanded.
		if (introduce_content.getLineCount() > 2) {
			zhan_kai.setVisibility(View.VISIBLE);
			zhan_kai.setOnClickListener(new LineClick(introduce_content
					.getLineCount()));
			introduce_content.setLines(2);
		} else {
			zhan_kai.setVisibility(View.GONE);
		}
		// counts is parsed as a decimal int. 25000 is over 10000, so it shows 25000/10000 = 2
		// followed by 万. Exactly 10000 is not over, so it shows "10000".
		int playCount = Integer.parseInt(introduceData.success.counts);
		if (playCount > 10000) {
			introduce_bofangliang.setText(playCount / 10000 + "万");
		} else {
			introduce_bofangliang.setText(playCount + "");
		}
		// 初始化选集列表
		introduceRecAdapter = new IntroduceRecAdapter(this, handler);
		introduce_xuanji.setAdapter(introduceRecAdapter);
		introduceRecAdapter.setData(introduceData);
		introduceRecAdapter.notifyDataSetChanged();

		introduceItemAdapter.setData(introduceData);
		introduceItemAdapter.notifyDataSetChanged();

		// 九宫格
		juJiGridViewAdapter = new JuJiGridViewAdapter(this, handler);
		juJiGridViewAdapter.setData(introduceData);
		juJiGridViewAdapter.notifyDataSetChanged();
		// The share dialog is built again from this title at the next click.
		share = null;

		// A newly loaded title starts at the top of the page even when the switch came from lower
		// down.
		scroolview.scrollTo(0, 0);
	}

	/**
	 * Built while the activity is constructed, so it handles messages on that thread's looper. The
	 * adapters and network callbacks reach the views only through it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				initData();
				break;
			case 4:
				// 加载新的详情
				contentid = (String) msg.obj;
				// The favourite state is asked again for the new title, and the button waits for it,
				// as in onResume.
				isfavInit = -1;
				favoriteManager.isFavourite(contentid, favCheck);
				getIntroduceData();
				break;
			case 5:
				// 弹出选集窗口
				getJuji();
				break;
			case 6:
				// 跳转播放页
				vid = msg.arg1;
				// Taken from the loaded data rather than from the last requested id, so the player
				// gets the id of what is on screen.
				contentid = introduceData.success.contentid;
				Intent intent = new Intent(context, PlayerActivity.class);
				intent.putExtra("contentid1", contentid);
				intent.putExtra("vid", vid);
				intent.putExtra("headerName", introduceData.success.title);
				context.startActivity(intent);
				break;

			}
		}
	};

	/**
	 * 显示选集弹窗
	 */
	private void getJuji() {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.item_introduce_juji, null);
		// Full width, 300 dp high and focusable, with outside touches turned on so the user can
		// close it by tapping away.
		mPopWindow = new PopupWindow(contentView,
				WindowManager.LayoutParams.MATCH_PARENT, Utils.dip2px(300.0f), true);
		mPopWindow.setFocusable(true);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Brings the window back to full opacity however the popup closes, undoing the dimming
		// below.
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		gridview = (GridView) contentView.findViewById(R.id.juJiGridView);
		contentView.findViewById(R.id.juji_close).setOnClickListener(this);
		gridview.setAdapter(juJiGridViewAdapter);
		// Dims the activity to half opacity while the popup is open.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
	}

	IntroduceData introduceData;

	private void getIntroduceData() {
		DialogLoading.show(IntroduceActivity.this);
		String url = URLContainer.getIntroduceUrl(this, contentid);
		HttpIntent intent = new HttpIntent(url, "GET");
		IHttpRequest iHttpRequest = KumiService.getService(IHttpRequest.class);
		// The callback assigns introduceData and only posts message 0, and the fill itself then
		// runs in the handler.
		iHttpRequest.request(intent, new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager request) {
				// The loading dialog is closed before parsing, so it also goes away when parsing
				// throws.
				DialogLoading.dismiss();
				try {
					introduceData = request.parse(new IntroduceData());
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure leaves introduceData with whatever assignment happened
					// before the throw, and message 0 is not sent.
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

	/**
	 * 改变收藏按钮状态
	 */
	public void changeFavBtn() {
		if (isFav) {
			introduce_shou_cang.setImageResource(R.drawable.btn_collect_pre);
		} else {
			introduce_shou_cang.setImageResource(R.drawable.button_collect);
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Unlike message 6, no "vid" is passed here, so the player gets only the id and the title.
		case R.id.introduce_startbutton:// 开始播放
			if (introduceData != null) {
				Intent intent = new Intent(v.getContext(), PlayerActivity.class);
				intent.putExtra("headerName", introduceData.success.title);
				intent.putExtra("contentid1", contentid);
				startActivity(intent);
			} else {
				UtilTip.showToast("获取数据中，请稍后");
			}
			break;
		case R.id.introduce_share:
			// The dialog is built from the loaded data at the first click after each load. Later
			// clicks only show or hide it.
			if (share == null) {
				if (introduceData == null) {
					UtilTip.showToast("获取数据中，请稍后");
					break;
				}
				share = new ShareDialog(IntroduceActivity.this);
				share.setShare(introduceData.success.shareimage,
						introduceData.success.shareurl, "剧集介绍：（已被怪兽隐藏~）",
						"报告组织！我要剧透！我正在看" + introduceData.success.title
								+ "，竟然....Σ⊙▃⊙川");
				share.show();
			} else {
				if (share.isShowing()) {
					share.dismiss();
				} else {
					share.show();
				}
			}
			break;
		case R.id.introduce_shou_cang:// 收藏
			// Both a favourite answer and loaded data are needed, because adding copies fields
			// from introduceData.success.
			if (isfavInit != -1&&introduceData!=null) {
				if (isFav) {
					FavVo vo = new FavVo();
					// A delete needs only the id, wrapped in a one-item list.
					vo.contentid = this.contentid;
					ArrayList<FavVo> list = new ArrayList<FavVo>();
					list.add(vo);
					favoriteManager.delFavourite(list,
							new FavouriteManager.CallBack() {

								@Override
								public void onCallBack(boolean isSuccess,
										final String message) {
									// The state flips only on success, but the manager's message
									// is shown as a toast either way.
									if (isSuccess == true) {
										isFav = false;
									}
									handler.post(new Runnable() {

										@Override
										public void run() {
											changeFavBtn();
											UtilTip.showToast(message);
										}
									});
								}

							});
				} else {
					FavVo vo = new FavVo();
					vo.contentid = this.contentid;
					// These fields are copied so that the favourite entry can show image, episode
					// count, title and finished flag without loading the detail.
					vo.image = introduceData.success.image;
					vo.pcounts = introduceData.success.pcounts;
					vo.title = introduceData.success.title;
					vo.wanjie = introduceData.success.wanjie;
					favoriteManager.addFavourite(vo,
							new FavouriteManager.CallBack() {

								@Override
								public void onCallBack(boolean isSuccess,
										final String message) {
									if (isSuccess == true) {
										// The button image changes only after the add succeeds.
										isFav = true;
									}
									handler.post(new Runnable() {

										@Override
										public void run() {
											changeFavBtn();
											UtilTip.showToast(message);
										}
									});
								}
							});
				}
			}
			else{
				UtilTip.showToast("获取数据中，请稍后");
			}
			break;
		case R.id.imgButton:
			finish();
			break;
		case R.id.juji_close:
			// The window opacity is also restored by the dismiss listener, so this closes the
			// popup and leaves the screen at full opacity.
			mPopWindow.dismiss();
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 1.0f;
			getWindow().setAttributes(lp);
			break;
		default:
			break;
		}
	}

	/**
	 * Toggles the synopsis between two lines and the line count seen when the text was set; one
	 * instance is attached at each load that wraps past two lines.
	 */
	class LineClick implements View.OnClickListener {
		int line;

		public LineClick(int line) {
			this.line = line;
		}

		@Override
		public void onClick(View v) {
			// The shared flag decides the direction, and the label shows the next action: 收起 when
			// expanded, 展开 when collapsed.
			if (zhankai == 0) {
				zhankai = 1;
				zhan_kai.setText("收起");
				introduce_content.setLines(line);
			} else {
				zhankai = 0;
				zhan_kai.setText("展开");
				introduce_content.setLines(2);
			}
		}
	}
}
