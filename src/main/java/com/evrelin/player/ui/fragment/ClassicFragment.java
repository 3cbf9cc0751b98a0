/*
 * Shows a paged list loaded from the classic URL: pull-down reloads page 1 in place, and pull-up
 * appends the next page. Each request posts the parsed ClassicData in a message 0, or posts
 * message 1 on failure. The handler merges that reply into data, which the adapter shares. The
 * refresh listener and the handler keep isclear and page in step between them. After each merge
 * the list allows pull-up only while the reported total exceeds the rows held.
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
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evrelin.player.R;
import com.evrelin.player.URLContainer;
import com.evrelin.player.adapter.ClassicAdapter;
import com.evrelin.player.ui.BaseFragment;
import com.evrelin.player.vo.ClassicData;
import com.network.http.HttpIntent;
import com.network.http.HttpRequestManager;
import com.network.http.IHttpRequest;
import com.network.http.KumiService;

public class ClassicFragment extends BaseFragment {

    PullToRefreshListView claslistview;
    ClassicAdapter classicAdapter;
    /**
     * Holds the first reply received, and later pages are merged into its item list. The adapter
     * is given this same object, so a notify is enough to show the changes.
     */
    ClassicData data;
    RelativeLayout classic_false_solution_page;
    /**
     * When true, the next result replaces the list instead of being appended. It is reset as soon
     * as that result is handled, or when that request fails.
     */
    boolean isclear=false;
    /**
     * Last page requested, starting at 1. A failed pull-up steps it back.
     */
    int page=1;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs with isclear false and data null, so its reply is stored as data
        // directly.
        getClassicData(1);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classic, container, false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        classicAdapter = new ClassicAdapter(getActivity());
        classic_false_solution_page=(RelativeLayout)view.findViewById(R.id.classic_false_solution_page);
        claslistview = (PullToRefreshListView)view.findViewById(R.id.claslistview);
        claslistview.setAdapter(classicAdapter);
        claslistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
               // The flag is set before the request so that the handler replaces the rows instead
               // of appending them.
               isclear=true;
                getClassicData(1);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // page is advanced before the request: from 1 this asks for page 2. If that request
            // fails, the handler steps page back to 1.
            getClassicData(++page);
            }
        });

    }
    private void getClassicData(int page){
        String url = URLContainer.getClassicUrl(getActivity(),page);
        HttpIntent intent = new HttpIntent(url, "GET");
        IHttpRequest request = KumiService.getService(IHttpRequest.class);
        request.request(intent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                claslistview.onRefreshComplete();
                try {
                    // This local shadows the field. It is handed over through msg.obj so that the
                    // merge happens in the handler.
                    ClassicData   data = httpRequestManager.parse(new ClassicData());
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.obj = data;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1);
                }
            }

            @Override
            public void onFailed(String failReason) {
                claslistview.onRefreshComplete();
                ClassicFragment.this.handler.sendEmptyMessage(1);
            }
        });
    }
    /**
     * A pull-down reply clears and refills the existing item list rather than swapping the object,
     * so the adapter keeps the list it was given. It also resets page to 1.
     */
    private void dataSolution(ClassicData classicData) {
        if(isclear){
            isclear=false;
            page=1;
            if(data==null){
                data=classicData;
                classicAdapter.setData(data);
            }else{
                data.success.item.clear();
                data.success.item.addAll(classicData.success.item);
            }
            classicAdapter.notifyDataSetChanged();
        }else{
            if (data == null) {
                data = classicData;
                classicAdapter.setData(data);
            } else {
                data.success.item.addAll(classicData.success.item);
            }
            classicAdapter.notifyDataSetChanged();
        }
        // The last reply's total counts.
        data.success.total = classicData.success.total;
        // total comes from a string through Integer.valueOf, so a non-numeric value throws here.
        // With a total of 45 and 20 rows held, the mode is BOTH; with 45 of 45, only pull-down
        // remains.
        int total=Integer.valueOf(data.success.total);
        if(total>classicAdapter.getSize()){
            claslistview.setMode(PullToRefreshBase.Mode.BOTH);
        }else{
            claslistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the fragment, so the
     * merge and list updates run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 from a failed request or parse leaves the list unchanged: a failed pull-down
            // replaces nothing later, and a failed pull-up's page is asked for again.
            switch (msg.what){
                case 0:
                    dataSolution((ClassicData) msg.obj);
                    break;
                case 1:
                    if(isclear){
                        isclear=false;
                    }else if(page>1){
                        page--;
                    }
                    break;
            }
            }
    };

}
