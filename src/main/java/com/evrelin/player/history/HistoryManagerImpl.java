/*
 * Routes each history call by login state. Logged-in users go to the server through HTTP GET
 * requests, and guests go to the local file store. upload pushes each locally stored entry to the
 * server and clears the local store only after all of them succeed. Server replies count as
 * successful only when their status field equals "success".
 */
package com.evrelin.player.history;

import android.text.TextUtils;

import com.evrelin.player.BaseApplication;
import com.evrelin.player.URLContainer;
import com.evrelin.player.UserManager;
import com.evrelin.player.util.UtilTip;
import com.evrelin.player.vo.HistoryData;
import com.evrelin.player.vo.HistoryVo;
import com.evrelin.player.widget.DialogLoading;
import com.network.http.HttpIntent;
import com.network.http.HttpRequestManager;
import com.network.http.IHttpRequest;
import com.network.http.KumiService;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 播放历史记录
 *
 * */
public class HistoryManagerImpl implements HistoryManager{

    @Override
    public void addHistory(HistoryVo vo, HCallBack callback) {
        if (UserManager.getInstences().isLogin()){
            // Only contentid and seq reach the server; the local updatetime is not sent.
            addHty(vo.contentid,vo.seq,callback);
        }
        else{
            HistoryFileManager.getInstences().addHistory(vo, callback);
        }
    }

    @Override
    public void delHistory(ArrayList<HistoryVo> voList, HCallBack callback) {
        if (UserManager.getInstences().isLogin()){
            // Ids are joined with commas and the trailing comma is stripped, so "a" and "b" give
            // "a,b". An empty list sends an empty string.
            String ids = "";
            for (HistoryVo vo:voList) {
                ids+=vo.contentid + ",";
            }
            if (ids.endsWith(",")){
                ids = ids.substring(0, ids.length()-1);
            }
            delHty(ids, callback);
        }
        else{
            HistoryFileManager.getInstences().delHistory(voList, callback);
        }

    }

    @Override
    public void isHistory(String id, HCallBack callback) {
        // Only the local store is consulted. When the user is logged in, no callback is made.
        if (!UserManager.getInstences().isLogin()){
            HistoryFileManager.getInstences().isHistory(id,callback);
        }

    }

    @Override
    public void history(String userid, int page,
                        HistoryCallBack historyCallBack) {
        if (UserManager.getInstences().isLogin()){
            getHty(userid,page,historyCallBack);
        }
        else{
            HistoryFileManager.getInstences().history(userid, page, historyCallBack);
        }

    }


    /*添加播放历史*/
    private void addHty(String contentids, String  seq,final HCallBack callback){
        // The request uses the logged-in user's uid, so this must only run while getUserVo is set.
        int userid = UserManager.getInstences().getUserVo().uid;
        String url = URLContainer.getAddHistoryUrl(BaseApplication.context, userid + "", contentids, seq);
        HttpIntent intent = new HttpIntent(url, "GET", false);
        IHttpRequest request = KumiService.getService(IHttpRequest.class, true);
        request.request(intent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                String json = httpRequestManager.getDataString();
                try {
                    JSONObject jo = new JSONObject(json);
                    // The message is read from the reply's "success" field, not from a message
                    // field.
                    String ret = jo.optString("status");
                    String msg = jo.optString("success");
                    if (TextUtils.equals(ret, "success")){
                        // callback may be null here.
                        if (callback != null)
                            callback.onCallBack(true, msg);
                    }
                    else{
                        if (callback != null)
                            callback.onCallBack(false, msg);
                    }
                } catch (Exception e) {
                    if (callback != null)
                        callback.onCallBack(false, "数据结果异常");
                }
            }

            @Override
            public void onFailed(String failReason) {
                if (callback != null)
                    callback.onCallBack(false, failReason);
            }
        });
    }

    /*删历史记录*/
    private void delHty(String contentid,final HCallBack callback){
        // Unlike addHty, the callback is invoked without a null check, so callers must pass one.
        int userid = UserManager.getInstences().getUserVo().uid;
        String url = URLContainer.getDelHistoryUrl(BaseApplication.context, userid + "", contentid);
        HttpIntent intent = new HttpIntent(url, "GET", false);
        IHttpRequest request = KumiService.getService(IHttpRequest.class, true);
        request.request(intent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                String json = httpRequestManager.getDataString();
                try {
                    JSONObject jo = new JSONObject(json);
                    String ret = jo.optString("status");
                    String msg = jo.optString("success");
                    if (TextUtils.equals(ret, "success")){
                        callback.onCallBack(true, msg);
                    }
                    else{
                        callback.onCallBack(false, msg);
                    }
                } catch (Exception e) {
                    callback.onCallBack(false, "数据结果异常");
                }
            }

            @Override
            public void onFailed(String failReason) {
                callback.onCallBack(false, failReason);
            }
        });
    }

    /*获取历史记录*/
    private void getHty(String userid,int page,final HistoryCallBack historyCallBack){
        String url = URLContainer.getHistoryUrl(BaseApplication.context, userid,page);
        HttpIntent intent = new HttpIntent(url, "GET", false);
        IHttpRequest request = KumiService.getService(IHttpRequest.class, true);
        request.request(intent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                // The loading dialog is dismissed on both the success and the failure path, before
                // any parsing.
                DialogLoading.dismiss();
                String json = httpRequestManager.getDataString();
                try {
                    // The body is parsed into HistoryData first. That result is passed along even
                    // when the status is not "success".
                    HistoryData result = httpRequestManager.parse(new HistoryData ());

                    JSONObject jo = new JSONObject(json);
                    String ret = jo.optString("status");
                    String msg = jo.optString("success");
                    if (TextUtils.equals(ret, "success")){
                        historyCallBack.historyCallBack(true, msg, result);
                    }
                    else{
                        historyCallBack.historyCallBack(false, msg, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    historyCallBack.historyCallBack(false, "失败，请稍后再试", null);
                    // Parse errors are also shown to the user as a toast, besides the callback.
                    UtilTip.showToast("失败，请稍后再试");
                }
            }

            @Override
            public void onFailed(String failReason) {
                DialogLoading.dismiss();
                historyCallBack.historyCallBack(false, failReason, null);
            }
        });
    }

    /**
     * Sends every locally stored entry to the server, newest first.
     */
    @Override
    public void upload() {
        if (HistoryFileManager.getInstences().historyList != null && HistoryFileManager.getInstences().historyList.size()>0){
            // A one-element array serves as a mutable counter the anonymous callbacks can change.
            // With three entries it starts at 3, each success lowers it, and the third success
            // reaches 0 and clears the store. A single failure keeps it above 0, so the local
            // entries remain.
            final int[] left = {HistoryFileManager.getInstences().historyList.size()};
            for (int i = 0;i<HistoryFileManager.getInstences().historyList.size();i++){
                HistoryVo vo = HistoryFileManager.getInstences().historyList.get(i);
                addHty(vo.contentid,vo.seq,new HCallBack() {
                    @Override
                    public void onCallBack(boolean isSuccess, String msg) {
                        // The local store is cleared once every entry has reached the server.
                        if (isSuccess && --left[0] == 0)
                            HistoryFileManager.getInstences().upload();
                    }
                });
            }
        }

    }
}
