/*
 * Shows a grid of image tiles fetched from the classify URL, and opens ClassifyActivity for tiles
 * whose type is "fenlei". onViewCreated creates the grid and its adapter, and onActivityCreated
 * then starts the request. The request callback stores the parsed AutoData in autoData and posts
 * message 0. The handler answers that message by passing autoData to the adapter and refreshing
 * the grid. The adapter reads its rows from data.success.item and acts as the click listener for
 * every tile image.
 */
package com.evrelin.player.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.URLContainer;
import com.evrelin.player.ui.BaseFragment;
import com.evrelin.player.ui.activity.ClassifyActivity;
import com.evrelin.player.vo.AutoData;
import com.network.http.HttpIntent;
import com.network.http.HttpRequestManager;
import com.network.http.IHttpRequest;
import com.network.http.KumiService;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class AutoFragment extends BaseFragment {
    GridView gridview;
    AutoAdapter autoAdapter;
    /**
     * Written by the request callback and read by dataSolution once message 0 reaches the handler.
     * It keeps its earlier value when parsing throws.
     */
    AutoData autoData;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auto,container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridview = (GridView) view.findViewById(R.id.navi);
        autoAdapter = new AutoAdapter(getActivity());
        gridview.setAdapter(autoAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The request starts here because onViewCreated has already created autoAdapter, which
        // dataSolution needs when the reply arrives.
        getAutoData();
    }
    private void dataSolution(){
        autoAdapter.setData(autoData);
        autoAdapter.notifyDataSetChanged();
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * Adapter updates therefore run on that thread. Only message 0 has a case, so message 1 from a
     * failure leaves the grid as it was.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    dataSolution();
                    break;
            }
        }
    };
    public void getAutoData(){
        String url = URLContainer.getClassifyUrl(getActivity());
        HttpIntent intent = new HttpIntent(url, "GET");
        IHttpRequest request = KumiService.getService(IHttpRequest.class);
        request.request(intent, new IHttpRequest.IHttpRequestCallBack(){
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                try {
                    // If parse throws, autoData is not assigned and message 1 is posted instead of
                    // 0, so the adapter is not rebound.
                    autoData = httpRequestManager.parse(new AutoData());
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(String failReason) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    class AutoAdapter extends BaseAdapter implements View.OnClickListener{
        AutoData data;
        public void setData(AutoData data) {
            this.data = data;
        }

        Context context;
        public AutoAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Reports zero rows until setData receives a non-null AutoData. After that, success
            // and its item list must be non-null.
            return data !=null ? data.success.item.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A row is inflated and its holder attached as the tag only when there is no view to
         * recycle. initData runs on every call because a recycled row may have shown a different
         * position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_auto_tab, null);
                convertView.setTag(holder);
                initView(convertView,holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            initData(position, holder);
            return convertView;
        }

        private void initView(View v,ViewHolder holder){
            holder.auto_img = (ImageView) v.findViewById(R.id.auto_img);
            holder.auto_text = (TextView) v.findViewById(R.id.auto_text);
            // One listener, the adapter itself, serves every tile. The tile's item is found from
            // the tag that initData sets.
            holder.auto_img.setOnClickListener(this);
            holder.layout=v.findViewById(R.id.layout);
        }
        private void initData(int pos,ViewHolder holder){
            ArrayList<AutoData.AutoDataResult.Item> list = data.success.item;
            AutoData.AutoDataResult.Item item = list.get(pos);
            ImageLoader.getInstance().displayImage(item.image, holder.auto_img);
            holder.auto_text.setText(item.title);
            // The tag is rewritten on every bind, so a recycled image always opens the item now
            // shown rather than the one it first displayed.
            holder.auto_img.setTag(item);
        }
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.auto_img:
                    AutoData.AutoDataResult.Item item = (AutoData.AutoDataResult.Item) v.getTag();
                    // Only "fenlei" tiles start an activity, passing the tile's catid and title;
                    // taps on tiles of other types do nothing.
                    if(TextUtils.equals(item.type,"fenlei")){
                        Intent intent = new Intent(getActivity(), ClassifyActivity.class);
                        intent.putExtra("catid",item.catid);
                        intent.putExtra("title",item.title);
                        startActivity(intent);
                    }
                    break;
            }
        }

        private class ViewHolder{
            int id;
            ImageView auto_img;
            TextView auto_text;
            View layout;
        }
    }
}
