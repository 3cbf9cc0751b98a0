/*
 * Shows a channel page: a pull-to-refresh list whose header holds an auto-scrolling banner pager
 * with dot indicators and a caption, plus a row of "hot" images. getHomeData runs once the
 * activity is created and again on every pull-down. Its callback parses HomeData into data and
 * posts message 0. The handler then runs onDataGet, which rebuilds the banner dots, the hot row
 * and the list adapter from that shared field. The banner adapter is created from the first
 * non-empty banner list and reused afterwards. Auto-scroll stops in onPause and restarts in
 * onResume only when there is more than one banner.
 */
package com.evrelin.player.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evrelin.client.view.viewpager.AutoScrollViewPager;
import com.evrelin.player.R;
import com.evrelin.player.URLContainer;
import com.evrelin.player.adapter.AdPagerAdapter;
import com.evrelin.player.adapter.ChannelAdapter;
import com.evrelin.player.ui.BaseFragment;
import com.evrelin.player.ui.activity.ClassicActivity;
import com.evrelin.player.ui.activity.HomeActivity;
import com.evrelin.player.ui.activity.RankActivity;
import com.evrelin.player.ui.activity.SpecialActivity;
import com.evrelin.player.ui.activity.WebViewActivity;
import com.evrelin.player.util.UtilSPutil;
import com.evrelin.player.vo.BannerBean;
import com.evrelin.player.vo.HomeData;
import com.evrelin.player.vo.HotBean;
import com.network.http.HttpIntent;
import com.network.http.HttpRequestManager;
import com.network.http.IHttpRequest;
import com.network.http.KumiService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ChannelFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Read from the "type" argument. Without arguments it stays null, and type + "" then puts the
	 * text "null" into the home URL.
	 */
	String type;
	PullToRefreshListView listview;
    private ChannelAdapter channelAdapter;
    private LinearLayout pointLayout;
    private LinearLayout hotLayout;
    /**
     * Holds one dot per banner and is rebuilt each time initPointView gets a non-empty banner
     * list. onPageSelected reads it to move the highlight.
     */
    private ImageView[] tips = null;
    /**
     * Created on the first non-empty banner list. The page listener, interval and starting
     * position are therefore set only once, and later replies only swap its data.
     */
    private AdPagerAdapter adapter;
    TextView AutoScroll_text;
    private AutoScrollViewPager pager;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
        	type = bundle.getString("type");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listview = (PullToRefreshListView)view.findViewById(R.id.listview);
        channelAdapter = new ChannelAdapter(getActivity());
        listview.setAdapter(channelAdapter);
        // Only pull-down reloads; pull-up has no effect.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                getHomeData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });
        initView();
    }
    /**
     * The header is added before any data arrives. Its views are only looked up here and are
     * filled in once a reply is handled.
     */
    private void initView() {
        View v =  LayoutInflater.from(getActivity()).inflate(R.layout.fragment_channel_header,null,false);
        initHeaderView(v);
        listview.getRefreshableView().addHeaderView(v);
    }

	private void initHeaderView(View header) {
        pager=(AutoScrollViewPager)header.findViewById(R.id.channel_pager);
        pointLayout= (LinearLayout) header.findViewById(R.id.ll_point);
        hotLayout= (LinearLayout) header.findViewById(R.id.ll_hot);
        AutoScroll_text=(TextView)header.findViewById(R.id.AutoScroll_text);
	}
    /**
     * Returns without changes while the fragment is detached or no parsed success exists. An empty
     * or missing banner list clears the dots and empties an existing adapter but leaves the pager
     * in place.
     */
    private void initPointView() {
        if(getActivity() == null){
            return;
        }
        if(data == null){
            return;
        }
        if(data.success == null){
            return;
        }
        final ArrayList<BannerBean> banner = data.success.banner;
        if(banner == null || banner.size() <= 0){
            pointLayout.removeAllViews();
            if(adapter != null){
                adapter.setData(null);
                adapter.notifyDataSetChanged();
            }
            return;
        }
        pointLayout.removeAllViews();
        // With 3 banners this builds 3 dots of 6dp square with 10px side margins, and only dot 0
        // highlighted. The same params object is passed to addView, so the margins set after
        // setLayoutParams still apply.
        tips  = new ImageView[banner.size()];
        int total =  banner.size();
        for (int i = 0; i <total ; i++) {
            tips[i] = new ImageView(getActivity());
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.circle_layout);
            } else {
                tips[i].setBackgroundResource(R.drawable.circle_layout_white);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(UtilSPutil.dip2px(6), UtilSPutil.dip2px(6));
            tips[i].setLayoutParams(layoutParams);
            layoutParams.setMargins(10, 0, 10, 0);
            pointLayout.addView(tips[i], layoutParams);
        }

        if(adapter == null){
            // The cast requires the host activity to be a HomeActivity; any other host throws
            // ClassCastException here.
            adapter = new AdPagerAdapter((HomeActivity) getActivity(),banner);
            adapter.setLoop(true);
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    for (int i = 0; i < tips.length; i++) {
                        // The looping pager reports virtual positions, so position % size gives
                        // the index in the adapter's current banner list. With 3 banners,
                        // position 300 maps to 0 and 301 maps to 1.
                        AutoScroll_text.setText(adapter.getData().get(position%adapter.getData().size()).title);
                        // Only the dot at the mapped index is highlighted, and all others are
                        // reset. With 3 banners, position 302 highlights dot 2.
                        if (i == position%adapter.getData().size()) {
                            tips[i].setBackgroundResource(R.drawable.circle_layout);
                        } else {
                            tips[i].setBackgroundResource(R.drawable.circle_layout_white);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            pager.setAdapter(adapter);
            pager.startAutoScroll();
            pager.setInterval(4000);
            pager.setStopScrollWhenTouch(true);
            // start far from position 0 so the looping pager can be swiped both ways
            pager.setCurrentItem(banner.size() * 100);
        }else {
            adapter.setData(banner);
            adapter.notifyDataSetChanged();
        }
        // This runs after either branch, so a single banner stops the scrolling even though the
        // first setup started it.
        if (banner.size()>1){
            pager.startAutoScroll();
        }else{
            pager.stopAutoScroll();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // pager is set in onViewCreated, so this relies on the view having been created before the
        // fragment pauses.
        pager.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // As in initPointView, a single banner is not scrolled.
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 1) {
            pager.startAutoScroll();
        }
    }

    /**
     * Returns without touching hotLayout when the hot list is missing or empty, so the previous
     * row stays visible. Otherwise the row is rebuilt from scratch with one image per entry.
     */
    private void initHotView() {
        if(getActivity() == null){
            return;
        }
        if(data == null) {
            return;
        }
        if(data.success == null) {
            return;
        }

        if(data.success.hot == null) {
            return;
        }

        final  ArrayList<HotBean> list = data.success.hot;

        if(list == null){
            return;
        }
        if(list.size() <= 0){
            return;
        }
        hotLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            ImageView hotimg = new ImageView(getActivity());
            // Each image has weight 1, so the images share the row width equally. Every image gets
            // a 15dp left margin, and only the last also gets a 15dp right margin. With 3 images
            // this gives four 15dp gaps and 20dp above and below.
            LinearLayout.LayoutParams par = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            if(i != list.size() - 1){
                par.setMargins(UtilSPutil.dip2px(15), UtilSPutil.dip2px(20), 0, UtilSPutil.dip2px(20));
            }else{
                par.setMargins(UtilSPutil.dip2px(15), UtilSPutil.dip2px(20), UtilSPutil.dip2px(15), UtilSPutil.dip2px(20));
            }
            hotLayout.addView(hotimg,par);
            // All hot images share the id R.id.img so that onClick's switch recognises any of
            // them. The HotBean in the tag tells them apart.
            hotimg.setId(R.id.img);
            ImageLoader.getInstance().displayImage(list.get(i).image, hotimg);
            hotimg.setAdjustViewBounds(true);
            // With adjustViewBounds on, each image keeps its aspect ratio while staying within
            // 105dp by 55dp.
            hotimg.setMaxHeight(UtilSPutil.dip2px(55));
            hotimg.setMaxWidth(UtilSPutil.dip2px(105));
            hotimg.setTag(list.get(i));
            hotimg.setOnClickListener(this);
        }

    }

    HomeData data;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getHomeData();
    }

    /**
     * Message 1 from a failed request has no case, so the page keeps its last data.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    onDataGet();
                    break;
            }
        }
    };
    /**
     * The header parts are refreshed before the list adapter gets the same HomeData object.
     */
    private void onDataGet(){
        initPointView();
        initHotView();
        channelAdapter.setData(data);
        channelAdapter.notifyDataSetChanged();
    }

    boolean isInit = false;
	private void getHomeData(){
        String url = URLContainer.getHomeUrl(getActivity(), type + "");
        HttpIntent intent = new HttpIntent(url, "GET");
        IHttpRequest request = KumiService.getService(IHttpRequest.class,true);
        request.request(intent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                // The refresh indicator is closed before parsing, so it stops whether the reply
                // parses or not.
                listview.onRefreshComplete();
                try {
                     data = httpRequestManager.parse(new HomeData());
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(String failReason) {
                listview.onRefreshComplete();
                handler.sendEmptyMessage(1);
            }
        });
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img:
                HotBean bean = (HotBean) v.getTag();
                // "paihang" opens RankActivity and "zhuanti" opens SpecialActivity. "h5" opens
                // WebViewActivity with the bean's url, or does nothing when the url is empty. Any
                // other type opens ClassicActivity.
                if(TextUtils.equals(bean.type,"paihang")){
                    Intent intent = new Intent(getActivity(), RankActivity.class);
                    startActivity(intent);
                }else if (TextUtils.equals(bean.type,"zhuanti")){
                    Intent intent = new Intent(getActivity(), SpecialActivity.class);
                    startActivity(intent);
                }else if (TextUtils.equals(bean.type,"h5")){
                    if(TextUtils.isEmpty(bean.url)){
                        return;
                    }
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url",bean.url);
                    startActivity(intent);
                }
                else{
                    Intent intent = new Intent(getActivity(), ClassicActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public String getSerachTitle() {
        // Falls back to the base title until a response with a success and a search block has
        // been parsed.
        return data!=null && data.success!=null && data.success.search!=null? data.success.search.title: super.getSerachTitle();
    }
}
