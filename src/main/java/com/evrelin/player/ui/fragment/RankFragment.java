/*
 * Shows a paged, pull-to-refresh ranking list whose period is picked from an index: 0 gives
 * "week", 1 "month", 2 "all", and any other value keeps the previous type. The index comes from
 * the "index" argument in onCreate or from a direct initData call, and onActivityCreated sends the
 * first request. Each reply is parsed on the request callback and posted to the handler, whose
 * dataSolution replaces the items after a pull-down or appends them after a pull-up. A failed or
 * unparsable reply only rolls back the paging state.
 */
package com.evrelin.player.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evrelin.player.R;
import com.evrelin.player.URLContainer;
import com.evrelin.player.adapter.RankAdapter;
import com.evrelin.player.ui.BaseFragment;
import com.evrelin.player.vo.RankData;
import com.network.http.HttpIntent;
import com.network.http.HttpRequestManager;
import com.network.http.IHttpRequest;
import com.network.http.KumiService;

public class RankFragment extends BaseFragment {

    PullToRefreshListView ranklistview;
    /**
     * Used unchanged when the fragment has no arguments.
     */
    String type = "week";
    /**
     * Last page requested; reset to 1 by a pull-down's reply, pre-incremented by pull-up and
     * stepped back by the handler on failure.
     */
    int page = 1;
    RankData data;

    private RankAdapter rankAdapter;
    /**
     * Set by pull-down so the next reply replaces the list; cleared by dataSolution or by a
     * failure.
     */
    boolean isclear;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The index argument picks the type before the first request, since onActivityCreated runs
        // after onCreate.
        Bundle bundle = getArguments();
        if(bundle != null) {
            index = bundle.getInt("index");
            initData(index);
        }
    }

    int index;

    /**
     * The type is read each time a request is built, so a change here affects only requests sent
     * afterwards.
     */
    public void initData(int index) {

        this.index = index;

        switch (index) {

            case 0:
                type = "week";
                break;

            case 1:
                type = "month";
                break;

            case 2:
                type = "all";
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_rank, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        rankAdapter = new RankAdapter(getActivity());
        ranklistview = (PullToRefreshListView) view.findViewById(R.id.ranklistview);
        ranklistview.setAdapter(rankAdapter);
        ranklistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                isclear = true;
                // page stays as it is until the reply arrives, so a failed pull-down keeps the
                // page of the items still shown.
                getRankData(type, 1);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

                getRankData(type, ++page);
            }
        });
    }

    private void getRankData(String type, int page) {

        String url = URLContainer.getRankUrl(getActivity(), type,page);
        HttpIntent intent = new HttpIntent(url, "GET");

        IHttpRequest request = KumiService.getService(IHttpRequest.class, true);

        request.request(intent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {


                // The refresh indicator stops on both paths before parsing.
                ranklistview.onRefreshComplete();

                try {
                    // A parse exception falls into the catch below and is reported as message 1,
                    // like a network failure.
                    RankData data = httpRequestManager.parse(new RankData());
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = data;
                    handler.sendMessage(msg);
                } catch(Exception e) {

                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(String failReason) {

                ranklistview.onRefreshComplete();
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // page is still 1 here unless something changed it first.
        getRankData(type, page);
    }

    private void dataSolution(RankData rankdata) {

        if(isclear) {
            isclear = false;
            page = 1;
            // The first reply becomes the object the adapter holds; later replies copy their items
            // into it.
            if(data == null) {
                data = rankdata;
                rankAdapter.setData(data);
            } else {
                data.success.item.clear();
                data.success.item.addAll(rankdata.success.item);
            }
            rankAdapter.notifyDataSetChanged();
        } else {
            if(data == null) {
                data = rankdata;
                rankAdapter.setData(data);
            } else {
                data.success.item.addAll(rankdata.success.item);
            }
            rankAdapter.notifyDataSetChanged();
        }

        // The last reply's total counts.
        data.success.total = rankdata.success.total;
        int total = Integer.valueOf(data.success.total);

        // Example: total 30 with 20 rows allows pull-up; with 30 rows only pull-down stays, ending
        // paging.
        if(total > rankAdapter.getCount())
            ranklistview.setMode(PullToRefreshBase.Mode.BOTH);
        else
            ranklistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only message 0 carries data. Message 1, a failed request, leaves the list as it was.
            switch (msg.what) {

                case 0:
                    dataSolution((RankData) msg.obj);
                    break;

                // Example: pull-up to page 3 fails and page returns to 2; a failed pull-down only
                // clears isclear, and page never drops below 1.
                case 1:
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
