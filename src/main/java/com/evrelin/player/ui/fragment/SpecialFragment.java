/*
 * Shows a paged, pull-to-refresh list of special topics and opens a tapped topic's url and title
 * in WebViewActivity. onActivityCreated asks for page 1; pull-down asks for page 1 again to
 * replace the list, and pull-up asks for the next page to extend it. Each reply is parsed on the
 * request callback and posted to the handler, where dataSolution merges it and picks which pulls
 * stay enabled. A failed or unparsable reply only rolls back the paging state.
 */
package com.evrelin.player.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evrelin.player.R;
import com.evrelin.player.URLContainer;
import com.evrelin.player.adapter.SpecialAdapter;
import com.evrelin.player.ui.BaseFragment;
import com.evrelin.player.ui.activity.WebViewActivity;
import com.evrelin.player.vo.SpecialData;
import com.network.http.HttpIntent;
import com.network.http.HttpRequestManager;
import com.network.http.IHttpRequest;
import com.network.http.KumiService;

public class SpecialFragment extends BaseFragment {

    PullToRefreshListView speclistview;

    SpecialAdapter specialAdapter;

    /**
     * Holds the first reply's object, which the adapter shows; later items are merged into it, and
     * item clicks index into its list.
     */
    SpecialData data;

    /**
     * Last page requested; reset to 1 when a pull-down's reply arrives.
     */
    int page = 1;

    /**
     * Marks a pending pull-down, so the next reply replaces the items instead of appending them.
     */
    boolean isclear = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The first load always asks for page 1, matching the initial page value.
        getSpecialData(1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_special, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        specialAdapter = new SpecialAdapter(getActivity());
        speclistview = (PullToRefreshListView)view.findViewById(R.id.speclistview);
        speclistview.setAdapter(specialAdapter);

        speclistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                // page is reset when the reply comes, so the following pull-up asks for page 2 and a
                // failed pull-down keeps the page of the items still shown.
                isclear = true;
                getSpecialData(1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

                // Pre-increment: page advances before the request; a failure steps it back.
                getSpecialData(++page);
            }
        });

        speclistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The click position counts the list's own header rows, which come before the items.
                SpecialData.SpecialDataResult.SpecItem item = data.success.item.get(position - ((ListView) parent).getHeaderViewsCount());

                // Example: with one header row, position 3 picks item 2 of data.success.item.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("url", item.url);
                intent.putExtra("title", item.title);
                getActivity().startActivity(intent);
            }
        });
    }

    private void getSpecialData(int  specialpage) {

        String url = URLContainer.getSpecialUrl(getActivity(), specialpage);
        HttpIntent intent = new HttpIntent(url, "GET");
        IHttpRequest request = KumiService.getService(IHttpRequest.class);
        request.request(intent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {


                // The refresh indicator is stopped before parsing, whatever the outcome.
                speclistview.onRefreshComplete();

                try {
                    // A parse exception is reported as message 1, the same as a network failure.
                    SpecialData data = httpRequestManager.parse(new SpecialData());
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }catch (Exception e) {

                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }


            }

            @Override
            public void onFailed(String failReason) {

                speclistview.onRefreshComplete();
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * After a pull-down the held item list is emptied and refilled, otherwise the new page's items
     * are appended; either way the adapter is notified afterwards.
     */
    private void dataSolution(SpecialData specialData) {

        if(isclear) {
            isclear = false;
            page = 1;
            // The first reply becomes the adapter's object; later replies are copied into it, so
            // the adapter keeps the same object.
            if(data == null) {
                data = specialData;
                specialAdapter.setData(data);
            } else {
                data.success.item.clear();
                data.success.item.addAll(specialData.success.item);
            }
            specialAdapter.notifyDataSetChanged();
        } else {
            if(data == null) {
                data = specialData;
                specialAdapter.setData(data);
            } else {
                data.success.item.addAll(specialData.success.item);
            }
            specialAdapter.notifyDataSetChanged();
        }

        // The last reply's total counts.
        data.success.total = specialData.success.total;
        int total = Integer.valueOf(data.success.total);

        // Example: total 25 with 20 rows shown allows pull-up; at 25 rows only pull-down remains.
        if(total > specialAdapter.getCount())
            speclistview.setMode(PullToRefreshBase.Mode.BOTH);
        else
            speclistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {

                case 0:
                    dataSolution((SpecialData) msg.obj);
                    break;
                // A failed request leaves the list as it was.
                case 1:
                    // Example: pull-up to page 2 fails and page returns to 1; a failed pull-down
                    // only clears isclear.
                    if(isclear) {
                        isclear = false;
                    } else if(page > 1) {
                        page--;
                    }
                    break;
            }
        }
    };
}
