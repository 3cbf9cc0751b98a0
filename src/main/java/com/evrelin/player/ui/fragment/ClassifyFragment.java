/*
 * Shows a paged, pull-to-refresh list of items for one category, with a list header of horizontal
 * filter rows built from the first reply that carries rows. onActivityCreated sends page 1 with a
 * query made from the preset key/value pairs given to setMap; later requests send only the
 * fragments from each filter row's getFilterJSON. Each reply is parsed on the request callback and
 * posted to the handler, where dataSolution replaces or extends the items and initFilterView
 * builds the filter rows. The same handler is given to every filter row's adapter, and messages 2
 * to 5 restart the list from page 1 with the current filters.
 */
package com.evrelin.player.ui.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evrelin.player.R;
import com.evrelin.player.URLContainer;
import com.evrelin.player.adapter.ClassifyAdapter;
import com.evrelin.player.adapter.ClassifyRecAdapter;
import com.evrelin.player.ui.BaseFragment;
import com.evrelin.player.vo.ClassifyData;
import com.evrelin.player.vo.HomeData;
import com.network.http.HttpIntent;
import com.network.http.HttpRequestManager;
import com.network.http.IHttpRequest;
import com.network.http.KumiService;

import java.util.ArrayList;

public class ClassifyFragment extends BaseFragment {

    /**
     * Shown while the first visible list child's top edge sits below the list's top, and hidden
     * otherwise; see onScrolled.
     */
    View topLayout;

    PullToRefreshListView classifylistview;

    ClassifyAdapter classifyAdapter;

    ClassifyData data;

    /**
     * One adapter per filter row, in the order the rows were added; getClassifyData concatenates
     * their filter fragments in this order.
     */
    ArrayList<ClassifyRecAdapter> classifyRecAdapterList = new ArrayList<>();

    /**
     * Last page requested. A pull-down's reply resets it to 1, and pull-up pre-increments it before
     * sending; a failed request steps it back.
     */
    int page = 1;

    /**
     * Set by pull-down so the next result replaces the list instead of appending to it.
     * dataSolution clears it again, and so does a failed request.
     */
    boolean isclear;

    /**
     * Category id placed in every request URL; set it before onActivityCreated, which sends the
     * first request.
     */
    int catid;
    String category_name;

    /**
     * Container inside the list header that receives the filter rows; null until initView runs.
     */
    ViewGroup rootlayout;

    public void setCatid(int catid) {
        this.catid = catid;
    }

    /**
     * Preset filter pairs: turned into the first request's query and also handed to every filter
     * row's adapter.
     */
    ArrayList<HomeData.HomeDataResult.Item.MoreResult.FilterResult> map;

    public void setMap(ArrayList<HomeData.HomeDataResult.Item.MoreResult.FilterResult> map) {
        this.map = map;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_classify, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        topLayout = view.findViewById(R.id.topLayout);
        classifyAdapter = new ClassifyAdapter(getActivity());
        classifylistview = (PullToRefreshListView) view.findViewById(R.id.classifylistview);
        classifylistview.setAdapter(classifyAdapter);

        classifylistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {

                isclear = true;
                // On refresh the preset part is empty, so only the row filters from getClassifyData
                // are added.
                getClassifyData(1, "");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

                getClassifyData(++page, "");
            }
        });

        classifylistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // onScroll fires on every scroll change, so the top bar's visibility is
                // re-evaluated continuously while the list moves.
                onScrolled(classifylistview.getRefreshableView());
            }
        });

        initView();
    }

    /**
     * Example: first child top 12 gives a visible topLayout; top 0 or negative once scrolled, or
     * an empty list where v is null and top becomes 0, hides it.
     */
    private void onScrolled(ListView listview) {

        if (rootlayout != null) {
            View v = listview.getChildAt(0);
            int top = (v == null) ? 0 : v.getTop();

            Rect rect = new Rect();
            rootlayout.getGlobalVisibleRect(rect);

            Log.d("test1", "top = " + rect.top + " bottom = " + rect.bottom);

            if (top > 0) {
                topLayout.setVisibility(View.VISIBLE);
            } else {
                topLayout.setVisibility(View.GONE);
            }
        } else {

            topLayout.setVisibility(View.GONE);
        }
    }

    private void initView() {

        // The header is added to the list itself, so it scrolls with the items and sits before
        // them.
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_classify_category, null, false);
        rootlayout = (ViewGroup) v.findViewById(R.id.rootlayout);
        classifylistview.getRefreshableView().addHeaderView(v);
    }

    /**
     * Builds one horizontal RecyclerView per entry in data.success.list, each with its own adapter
     * holding that row's data, the shared handler and the preset map. Runs after every successful
     * reply and returns early when there is no data or no row list.
     */
    private void initFilterView() {

        if (null == data || null == data.success.list)
            return;

        int len = data.success.list.size();

        // filter rows are built only once
        if (len > 0 && rootlayout.getChildCount() > 0)
            return;

        View recyclerViewlayout;
        RecyclerView classifyRecyclerView;
        ClassifyRecAdapter classifyRecAdapter;
        LinearLayoutManager linearLayoutManager;
        for (int i = 0; i < len; i++) {
            recyclerViewlayout = LayoutInflater.from(getActivity()).inflate(R.layout.recyclerview_layout, null, false);
            classifyRecyclerView = (RecyclerView) recyclerViewlayout.findViewById(R.id.recyclerview);
            classifyRecAdapter = new ClassifyRecAdapter(getActivity());
            classifyRecAdapter.setData(data.success.list.get(i));
            classifyRecAdapter.setHandler(handler);
            classifyRecAdapter.setMap(map);
            classifyRecyclerView.setAdapter(classifyRecAdapter);

            rootlayout.addView(recyclerViewlayout);
            linearLayoutManager = new LinearLayoutManager(getActivity());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            classifyRecyclerView.setLayoutManager(linearLayoutManager);

            // Kept so that getClassifyData can read this row's current filter.
            classifyRecAdapterList.add(classifyRecAdapter);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Example: pairs (a, 1) and (b, 2) give "&a=1&b=2"; a null map gives an empty query.
        String presetQuery = "";

        if (map != null) {
            for (int i = 0; i < map.size(); i++) {
                presetQuery += "&" + map.get(i).key + "=" + map.get(i).value;
            }
        }

        getClassifyData(1, presetQuery);
    }

    private void dataSolution(ClassifyData classifyData) {

        if (isclear) {
            isclear = false;
            page = 1;
            // The first reply becomes the backing object handed to the adapter; later replies copy
            // their items into it, so the adapter keeps the same object.
            if (data == null) {
                data = classifyData;
                classifyAdapter.setData(data);
            } else {
                data.success.item.clear();
                data.success.item.addAll(classifyData.success.item);
            }
            classifyAdapter.notifyDataSetChanged();
        } else {
            if (data == null) {
                data = classifyData;
                classifyAdapter.setData(data);
            } else {
                data.success.item.addAll(classifyData.success.item);
            }
            classifyAdapter.notifyDataSetChanged();
        }

        // The last reply's total counts, so a changed filter brings its own.
        data.success.total = classifyData.success.total;
        int total = Integer.valueOf(data.success.total);

        // Example: total 45 with 20 rows shown allows both pulls; once 45 rows are shown only
        // pull-down remains, which stops further pages.
        if (total > classifyAdapter.getSize()) {
            classifylistview.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            classifylistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    private void getClassifyData(int page, String presetQuery) {

        String filterQuery = "";
        // Before any filter rows exist the list is empty and only presetQuery is sent; afterwards
        // the row fragments follow it.
        if (classifyRecAdapterList != null && classifyRecAdapterList.size() > 0) {

            for (int i = 0; i < classifyRecAdapterList.size(); i++) {
                filterQuery += classifyRecAdapterList.get(i).getFilterJSON();
            }
        }
        String url = URLContainer.getClassifyListUrl(getActivity(), catid, presetQuery + filterQuery, page);
        HttpIntent intent = new HttpIntent(url, "GET");
        IHttpRequest request = KumiService.getService(IHttpRequest.class);
        request.request(intent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {

                // The refresh indicator is stopped first on both the success and failure paths,
                // whatever the parse outcome.
                classifylistview.onRefreshComplete();

                try {
                    // The local data shadows the field; the field changes only in dataSolution,
                    // run by the handler on the thread whose looper it was created with.
                    ClassifyData data = httpRequestManager.parse(new ClassifyData());

                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = data;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that cannot be parsed is handled like a failed request.
                    handler.sendEmptyMessage(1);
                }

            }

            @Override
            public void onFailed(String failReason) {

                classifylistview.onRefreshComplete();
                handler.sendEmptyMessage(1);
            }
        });
    }

    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {
                case 0:
                dataSolution((ClassifyData) msg.obj);
                // Runs after dataSolution because it reads the data field that dataSolution fills
                // on the first reply.
                initFilterView();
                    break;
                // A failed request leaves the list as it was.
                case 1:
                    if (isclear) {
                        isclear = false;
                    } else if (page > 1) {
                        page--;
                    }
                    break;
                // Sets isclear and page so the reply replaces the list; the preset part is empty,
                // so only the filter rows' fragments are sent.
                case 2:
                case 3:
                case 4:
                case 5:
                    isclear = true;
                    page = 1;
                    getClassifyData(1, "");
                    break;

            }
        }
    };
}
