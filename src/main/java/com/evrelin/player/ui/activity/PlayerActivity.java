/*
 * Plays one content item in a WebView and lets the user switch episodes, like it, favourite it,
 * share it and open side pop-ups about it. getPlayerData fetches the record for the current
 * contentid and vid, stores the parsed result in data and sends message 0 to the handler. The
 * handler then runs onDataGet, which loads the page and refreshes the episode lists, and
 * doHistory, which records the view. Episode taps, recommendations, series entries and hot-list
 * picks change contentid or vid and call getPlayerData again. Every click handler therefore reads
 * data, contentid and vid, and the collect button also waits on isfavInit, which the favourite
 * check in onDataGet sets.
 */
package com.evrelin.player.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.URLContainer;
import com.evrelin.player.Utils;
import com.evrelin.player.adapter.PlayerItemAdapter;
import com.evrelin.player.adapter.PlayerJuJiGridViewAdapter;
import com.evrelin.player.adapter.PlayerRecycAdapter;
import com.evrelin.player.fav.FavouriteManager;
import com.evrelin.player.fav.FavouriteManagerImpl;
import com.evrelin.player.history.HistoryManager;
import com.evrelin.player.history.HistoryManagerImpl;
import com.evrelin.player.popupwindow.PlayerBriefPopupwindow;
import com.evrelin.player.popupwindow.PlayerHotPlayPopupwindow;
import com.evrelin.player.popupwindow.PlayerZhuanTiPopupwindow;
import com.evrelin.player.ui.BaseActivity;
import com.evrelin.player.util.UtilSPutil;
import com.evrelin.player.util.UtilTip;
import com.evrelin.player.vo.FavVo;
import com.evrelin.player.vo.HistoryVo;
import com.evrelin.player.vo.PlayerResult;
import com.evrelin.player.vo.VideoBean;
import com.evrelin.player.widget.DialogLoading;
import com.evrelin.player.widget.ShareDialog;
import com.network.http.HttpIntent;
import com.network.http.HttpRequestManager;
import com.network.http.IHttpRequest;
import com.network.http.KumiService;
import com.network.http.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONObject;

public class PlayerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Identifier of the content now playing; it is sent with every player, like and favourite
     * request and changes when another content is chosen.
     */
    String contentid;
    Context context;

    WebView webview;//播放
    PlayerRecycAdapter adapter;//底部集数
    PlayerBriefPopupwindow briefPopup;//简介页面
    PlayerHotPlayPopupwindow hotPopup;//热播
    PlayerZhuanTiPopupwindow zhuantiPopup;//专题

    TextView title;//顶部标题

    ImageView img_brief;//简介按钮
    ImageView img_zan;
    ImageView img_hot;
    ImageView img_special;

    ListView playItemList;//intro中 选集
    PlayerItemAdapter playerItemAdapter;

    RecyclerView recyclerview;
    TextView juji_state;
    View rootview;
    String headerName;
    private PopupWindow mPopWindow;
    GridView gridview;

    PlayerResult data;
    PlayerJuJiGridViewAdapter juJiGridViewAdapter;

    /**
     * Episode number sent to the player request. onCreate overwrites this default from the intent,
     * and the handler and hot-list callback set it before each reload.
     */
    int vid = 1;
    ImageView collect_btn;
    View share_btn;
    /**
     * -1 until the favourite check of the content now set returns, then 1.
     */
    int  isfavInit=-1;
    /**
     * Favourite state from the last check or add/delete answer; only meaningful once isfavInit is
     * 1.
     */
    boolean isFav;
    FavouriteManager favouriteManager = new FavouriteManagerImpl();
    HistoryManager historyManager = new HistoryManagerImpl();
    /**
     * Like state for the current content, flipped only when the server answers "success" to addZan
     * or delZan.
     */
    boolean isZan =false;

    /**
     * Shown when the WebView reports a load error; tapping it retries the page URL of the current
     * data.
     */
    View retryView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        contentid = getIntent().getStringExtra("contentid1");
        headerName = getIntent().getStringExtra("headerName");
        // vid may arrive either as an int extra or as text; the int is read first with 0 as
        // fallback, and non-empty text then wins, e.g. "5" gives vid 5.
        vid = getIntent().getIntExtra("vid", 0);
    String vidText =    getIntent().getStringExtra("vid");
        if(!TextUtils.isEmpty(vidText)){
            vid= Integer.valueOf(vidText);
        }
        context = this;
        // initView must come first because initWebView and initData use the webview, recyclerview
        // and playItemList it finds.
        initView();
        initWebView(webview);
        initData();
        title = (TextView) findViewById(R.id.headerText);
        title.setText(headerName);
        ImageButton back = (ImageButton) findViewById(R.id.imgButton);
        back.setOnClickListener(this);

        // isTip records that the one-time mobile-data prompt was already shown; TIPTYPE, true by
        // default, asks for the prompt on every start.
        boolean hasTip  = UtilSPutil.getInstance(this).getBoolean("isTip");
        boolean selectShowTip  = UtilSPutil.getInstance(this).getBoolean("TIPTYPE", true);
             // On mobile data the load waits for the user to confirm; on Wi-Fi or with no
             // connection it starts at once.
             if (Util.hasInternet() && !Util.isWifi()) {
                 if(selectShowTip) {
                     // With TIPTYPE on, the prompt appears each time; the negative button has no
                     // listener, so declining just closes the dialog and nothing is loaded.
                     new AlertDialog.Builder(this)
                             .setTitle("提示")
                             .setMessage("您正在使用移动数据，是否继续观看？")
                             .setPositiveButton("我是土豪", new DialogInterface.OnClickListener() {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {
                                     getPlayerData();
                                 }
                             }).setNegativeButton("流量捉急", null).show();

                 }else{
                     // With TIPTYPE off the prompt is shown once ever: isTip is stored before the
                     // dialog opens, so later starts load directly.
                     if (!hasTip) {
                 UtilSPutil.getInstance(this).setBoolean("isTip", true);
                 new AlertDialog.Builder(this)
                         .setTitle("提示")
                         .setMessage("您正在使用移动数据，是否继续观看？")
                         .setPositiveButton("我是土豪", new DialogInterface.OnClickListener() {
                             @Override
                             public void onClick(DialogInterface dialog, int which) {
                                 getPlayerData();
                             }
                         }).setNegativeButton("流量捉急", null).show();

                     } else {
                         getPlayerData();
                     }
                 }
             } else {
                 getPlayerData();
             }

    }

    /**
     * Finds the screen's views, lays the episode strip out horizontally and routes the buttons'
     * taps to onClick.
     */
    private void initView() {
        webview = (WebView) findViewById(R.id.playerwebview);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        playItemList = (ListView) findViewById(R.id.play_item);
        adimg=  (ImageView)findViewById(R.id.adimg);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerview.setLayoutManager(layoutManager);

        img_brief = (ImageView) findViewById(R.id.img_brief);
        img_zan = (ImageView) findViewById(R.id.img_zan);
        img_hot = (ImageView) findViewById(R.id.img_hot);
        img_special = (ImageView) findViewById(R.id.img_special);
        juji_state = (TextView) findViewById(R.id.juji_state);
        rootview = findViewById(R.id.rootview);
        collect_btn  = (ImageView) findViewById(R.id.collect_btn);
        share_btn  = findViewById(R.id.share_btn);
        retryView  = findViewById(R.id.retryView);

        img_brief.setOnClickListener(this);
        img_zan.setOnClickListener(this);
        img_hot.setOnClickListener(this);
        img_special.setOnClickListener(this);
        collect_btn.setOnClickListener(this);
        share_btn.setOnClickListener(this);
        retryView.setOnClickListener(this);

        // The episode-state text doubles as the button that opens the episode grid pop-up.
        juji_state.setOnClickListener(this);
    }


    /**
     * Saves a history entry for the content and episode just loaded; it is called only after
     * onDataGet, so data holds the new record.
     */
    private void doHistory() {
        if (data != null) {
            HistoryVo vo = new HistoryVo();
            vo.contentid = contentid;
            vo.image = data.success.seqimage;
            vo.pcounts = data.success.pcounts;
            vo.title = data.success.title;
            // The episode number is stored as text, e.g. seq 3 becomes "3".
            vo.seq = "" + data.success.seq;
            historyManager.addHistory(vo, new HistoryManager.HCallBack() {
                @Override
                public void onCallBack(boolean isSuccess, final String message) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds the episode strip and the intro list adapters; both get the handler so their taps
     * come back as handler messages.
     */
    private void initData() {
        adapter = new PlayerRecycAdapter(new PlayerRecycAdapter.CallBack() {
            @Override
            public int getSeq() {

                // Converts the one-based episode number to a zero-based position, e.g. seq 3 gives
                // position 2; before any data arrives it answers 0.
                return data != null ? data.success.seq - 1 : 0;
            }
        });
        recyclerview.setAdapter(adapter);
        adapter.setHandler(handler);

        playerItemAdapter = new PlayerItemAdapter(this, handler);
        playItemList.setAdapter(playerItemAdapter);


    }

    /**
     * Changes an image view, so callers on other threads post it through the handler.
     */
    public void changeFavBtn() {
        if (isFav) {
            collect_btn.setImageResource(R.drawable.btn_collect_pre);
        } else {
            collect_btn.setImageResource(R.drawable.button_collect);
        }
    }

    /**
     * Another content starts not liked, with its favourite state unknown until its check answers.
     */
    private void resetLikeAndFavourite() {
        isZan = false;
        img_zan.setImageResource(R.drawable.btn_zan);
        // Back to -1, so the collect button refuses to act until onDataGet's favourite check for
        // the new content answers.
        isfavInit = -1;
        collect_btn.setImageResource(R.drawable.button_collect);
    }

    /**
     * Runs on the main thread and is the single point where loads finish and where adapters and
     * pop-ups ask for another episode or content. Message 1, sent when a load fails, matches no
     * case, so the screen keeps its previous data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 2://item 点击
                    // Same content, another episode: arg1 is the new vid, and the like and
                    // favourite state stay as they are.
                    vid = msg.arg1;
                    getPlayerData();
                    break;
                // Sent by getPlayerData once data holds the new result.
                case 0:
                    onDataGet();
                    doHistory();
                    break;
                case 1000://点击更多
                    // A recommendation switches content and starts at vid 1 with like and
                    // favourite state reset.
                    PlayerResult.PlayerResultSuccess.Recommend recommend = (PlayerResult.PlayerResultSuccess.Recommend)msg.obj;
                    contentid = recommend.contentid;
                    resetLikeAndFavourite();
                    vid = 1;
                    getPlayerData();
                    break;
                case 1001:
                    PlayerResult.PlayerResultSuccess.SerisBean entry = (PlayerResult.PlayerResultSuccess.SerisBean)msg.obj;
                    // An entry of another content starts it not liked and checks its favourite state
                    // again; an episode keeps the state.
                    if (!TextUtils.equals(contentid, entry.contentid)) {
                        resetLikeAndFavourite();
                    }
                    contentid = entry.contentid;
                    vid = entry.seq;
                    getPlayerData();
                    break;
            }
        }
    };
    /**
     * Ad banner view; initAd fills it when the loaded record has an ad image.
     */
    ImageView adimg;
    /**
     * Sets the player page up with JavaScript, DOM storage, an 8 MB app cache, zoom and a wide
     * viewport fitted to the screen width. Page errors reveal retryView.
     */
    private void initWebView(WebView mWebView) {

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); // 8MB
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);

        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setSupportZoom(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("test1", "onPageFinished url = "+url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("test1", "onPageStarted url = "+url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.d("test1", "onReceivedError errorCode = "+errorCode+" failingUrl = "+failingUrl);
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Retry stays visible until the user taps it and the reload call succeeds.
                retryView.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    protected void onPause() {
        super.onPause();
        webview.reload();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webview.loadUrl("");
        webview.destroy();
    }

    /**
     * Builds the episode grid pop-up: full width, 300 dp tall, shown at the bottom of rootview. It
     * dims the window to half alpha while open, and its dismiss listener restores full alpha.
     */
    private void getJuji() {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.item_introduce_juji, null);

        mPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.FILL_PARENT, Utils.dip2px(300), true);

        mPopWindow.setFocusable(true);
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });

        gridview = (GridView) contentView.findViewById(R.id.juJiGridView);
        contentView.findViewById(R.id.juji_close).setOnClickListener(this);
        // The grid uses the adapter onDataGet last created; onDataGet swaps in each later one.
        gridview.setAdapter(juJiGridViewAdapter);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);
        mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Applies a newly loaded record to every view that shows it. It runs from handler message 0,
     * after getPlayerData has assigned data.
     */
    private void onDataGet() {
        if (data != null) {
            webview.loadUrl(data.success.url);
            // The horizontal strip and the intro list get the same record; the strip's current
            // position comes from getSeq, which reads data.
            adapter.setData(data.success.juji);
            adapter.notifyDataSetChanged();
            playerItemAdapter.setData(data);
            playerItemAdapter.notifyDataSetChanged();
            juji_state.setText(data.success.desc);
            title.setText(data.success.title);
            initAd();
            // A fresh grid adapter is made for each load; if the grid pop-up already exists its
            // grid is switched to it, and otherwise getJuji picks it up later.
            juJiGridViewAdapter = new PlayerJuJiGridViewAdapter(this, handler);
            juJiGridViewAdapter.setData(data);
            juJiGridViewAdapter.notifyDataSetChanged();
            if (gridview != null) gridview.setAdapter(juJiGridViewAdapter);
            // The pop-ups are rebuilt from the new data at their next open.
            briefPopup = null; hotPopup = null; zhuantiPopup = null;
            // The favourite state is checked again for the content now playing.
            favouriteManager.isFavourite(contentid, new FavouriteManager.CallBack() {
                @Override
                public void onCallBack(boolean isSuccess, String message) {
                    // The callback's success flag is used as the answer, so true means the content
                    // is a favourite. The button update is posted because this callback may not be
                    // on the main thread.
                    isFav = isSuccess;
                    // isfavInit stays -1 until this check returns. The collect button refuses to act
                    // until then.
                    isfavInit=1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            changeFavBtn();
                        }
                    });
                }
            });
        }
    }

    /**
     * Shows the ad image only when the record has a non-empty image URL.
     */
    private void initAd() {

        if(data.success.adinfo!=null&&!TextUtils.isEmpty(data.success.adinfo.image)){
            ImageLoader.getInstance().displayImage(data.success.adinfo.image,adimg);
            adimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener reads data at click time, so it follows whichever record was
                    // loaded last.
                    if(data!=null&&data.success.adinfo!=null&&!TextUtils.isEmpty(data.success.adinfo.url)){
                        Intent intent = new Intent(v.getContext(),WebViewActivity.class);
                        intent.putExtra("url",data.success.adinfo.url);
                        startActivity(intent);
                    }
                }
            });

        }

    }

    /**
     * Starts a GET for the player record of contentid and vid behind a loading dialog. Success
     * stores the parsed result in data and sends message 0; a parse error or request failure sends
     * message 1. Both paths dismiss the dialog.
     */
    private void getPlayerData() {
        DialogLoading.show(context);

        String url = URLContainer.getPlayerUrl(this, contentid, vid + "");
        HttpIntent intent = new HttpIntent(url, "GET");
        IHttpRequest request = KumiService.getService(IHttpRequest.class);
        request.request(intent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                DialogLoading.dismiss();

                try {
                    // data is replaced on the callback's thread before the handler sees message 0,
                    // so onDataGet reads the new record.
                    data = httpRequestManager.parse(new PlayerResult());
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

    /**
     * Sends the like request for the current content. Only a "success" status marks it liked and
     * shows the server's own text; any other status shows a failure toast, and unreadable JSON is
     * swallowed, leaving the state unchanged.
     */
    private void addZan() {

        String url = URLContainer.getZanUrl(this, contentid, "add");
        HttpIntent intent = new HttpIntent(url, "GET");
        IHttpRequest request = KumiService.getService(IHttpRequest.class);
        request.request(intent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {

                String json = httpRequestManager.getDataString();
                try {
                    JSONObject jo = new JSONObject(json);
                    String status = jo.optString("status");
                    if (TextUtils.equals(status, "success")) {
                        UtilTip.showToast(jo.optString("success"));
                        isZan = true;
                        img_zan.setImageResource(R.drawable.btn_zan_pre);
                    }else{

                        UtilTip.showToast("点赞失败");
                    }

                } catch (Exception e) {
                }
            }



            @Override
            public void onFailed(String failReason) {
                UtilTip.showToast(failReason);
            }
        });
    }

    /**
     * Mirror of addZan with the "del" action: only a "success" status clears the like and restores
     * the plain icon.
     */
    private void delZan() {

        String url = URLContainer.getZanUrl(this, contentid, "del");
        HttpIntent intent = new HttpIntent(url, "GET");
        IHttpRequest request = KumiService.getService(IHttpRequest.class);
        request.request(intent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {

                String json = httpRequestManager.getDataString();
                try {
                    JSONObject jo = new JSONObject(json);
                    String status = jo.optString("status");
                    if (TextUtils.equals(status, "success")) {
                        UtilTip.showToast(jo.optString("success"));
                        isZan = false;
                        img_zan.setImageResource(R.drawable.btn_zan);
                    }else{

                        UtilTip.showToast("取消赞失败");
                    }

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(String failReason) {

                UtilTip.showToast(failReason);
            }
        });
    }


    /**
     * Created at the first share tap and reused for the rest of the activity's life.
     */
    ShareDialog shareDialog;
    @Override
    public void onClick(View v) {
        // Most buttons need a loaded record and do nothing until data is set.
        switch (v.getId()) {
            case R.id.imgButton:
                finish();
                break;
            case R.id.juji_state:

                // The first tap builds and shows the episode pop-up; later taps hide or show that
                // same instance.
                if (mPopWindow == null) {
                    getJuji();
                } else if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                } else mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

                break;

            case R.id.img_brief:
                if (data != null) {
                    if (briefPopup != null) {
                        if (briefPopup.isShowing()) {
                            briefPopup.dissmis();
                        } else briefPopup.show(rootview);
                    } else {
                        briefPopup = new PlayerBriefPopupwindow(v.getContext(), data);
                        briefPopup.show(rootview);
                    }
                }
                break;
            case R.id.img_zan:
                if (data != null) {
                    // The request follows isZan, which changes only after the server confirms.
                    if (isZan) {
                        delZan();
                    } else addZan();
                }
                break;
            case R.id.img_hot:
                if (data != null) {
                    if (hotPopup != null) {
                        if (hotPopup.isShowing()) {
                            hotPopup.dissmis();
                        } else hotPopup.show(rootview);
                    } else {
                        // Each popup is built from the data current at its first open after a
                        // load. Later clicks only show or hide that instance.
                        hotPopup = new PlayerHotPlayPopupwindow(v.getContext(), data, new PlayerHotPlayPopupwindow.CallBack() {
                            @Override
                            public void callback(int pos) {
                                // The pick is read from the record the pop-up was built with, and
                                // the new content starts at vid 0 with like and favourite state
                                // reset.
                                VideoBean hot = data.success.rebo.get(pos);
                                contentid = hot.contentid;
                                resetLikeAndFavourite();
                                vid = 0;
                                getPlayerData();
                            }
                        });
                        hotPopup.show(rootview);
                    }
                }
                break;
            case R.id.img_special:
                if (data != null) {
                    if (zhuantiPopup != null) {
                        if (zhuantiPopup.isShowing()) {
                            zhuantiPopup.dissmis();
                        } else zhuantiPopup.show(rootview);
                    } else {
                        zhuantiPopup = new PlayerZhuanTiPopupwindow(v.getContext(), data);
                        zhuantiPopup.show(rootview);
                    }
                }

                break;

            case R.id.collect_btn:
                // isfavInit is -1 until the favourite check answers, so a tap during a load shows
                // a wait message instead of sending a request.
                if (isfavInit==-1||data == null) {
                    UtilTip.showToast("获取数据中，请稍后");
                    return;
                }
                if (isFav) {
                    // Deleting needs only the content id, sent as a one-item list.
                    FavVo vo = new FavVo();
                    vo.contentid = contentid;
                    ArrayList<FavVo> list = new ArrayList<>();
                    list.add(vo);

                    favouriteManager.delFavourite(list, new FavouriteManager.CallBack() {
                        @Override
                        public void onCallBack(boolean isSuccess, final String message) {

                            if (isSuccess) {
                                // isFav changes only on success, but the button is refreshed and
                                // the manager's message is shown either way.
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

                    // Adding copies the displayed fields of the current record into the favourite
                    // entry.
                    FavVo vo = new FavVo();
                    vo.contentid = contentid;
                    vo.desc = data.success.desc;
                    vo.image = data.success.image;
                    vo.pcounts = data.success.pcounts;
                    vo.title = data.success.title;
                    vo.wanjie = data.success.wanjie;

                    favouriteManager.addFavourite(vo, new FavouriteManager.CallBack() {
                        @Override
                        public void onCallBack(boolean isSuccess, final String message) {

                            if (isSuccess) {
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
                break;
            case R.id.share_btn:
                if (data == null) {
                    return;
                }

                // Share content is set from the current data each time the dialog opens. A click
                // while it shows hides it.
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(this);
                    shareDialog.setShare(data.success.shareimage, data.success.shareurl, data.success.desc, data.success.title);
                    shareDialog.show();
                } else if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                } else {
                    shareDialog.setShare(data.success.shareimage, data.success.shareurl, data.success.desc, data.success.title);
                    shareDialog.show();
                }
                break;
            case R.id.juji_close:
                // Closes the episode pop-up from its own close button; the dismiss listener
                // restores window alpha.
                if (mPopWindow != null) {
                    mPopWindow.dismiss();
                }
                break;
            case R.id.retryView:
                try {
                    // With no record loaded, the exception is swallowed and retryView stays
                    // visible.
                    webview.loadUrl(data.success.url);
                    retryView.setVisibility(View.GONE);
                }catch (Exception e){
                }
                break;
            default:
                break;
        }
    }

}
