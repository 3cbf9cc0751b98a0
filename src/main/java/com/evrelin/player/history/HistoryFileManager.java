/*
 * Keeps the playback history in memory and saves it as a JSON array in a file under the app's
 * private files directory. The list is loaded once, when the single lazily created instance is
 * built. Each interface method is synchronized on that instance. After every change, a new
 * background thread takes the same lock, serializes the list and rewrites the file. New entries go
 * to the front and are matched by contentid.
 */
package com.evrelin.player.history;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.evrelin.player.BaseApplication;
import com.evrelin.player.Logger;
import com.evrelin.player.util.UtilFile;
import com.evrelin.player.vo.HistoryData;
import com.evrelin.player.vo.HistoryVo;

import java.io.File;
import java.util.ArrayList;

public class HistoryFileManager implements HistoryManager {
	File file;

	private HistoryFileManager() {
        file = new File(BaseApplication.context.getFilesDir(),"HistoryFileManager");
		init();
	}

	/**
	 * A missing or empty file yields an empty list. Otherwise the JSON array is parsed into
	 * HistoryVo objects.
	 */
	private void init() {
		String json = UtilFile.readFile(file);
		if (!TextUtils.isEmpty(json)) {
			historyList = (ArrayList<HistoryVo>) JSONArray.parseArray(json,
					HistoryVo.class);
		} else {
			historyList = new ArrayList<HistoryVo>();
		}
	}

	static HistoryFileManager htyInstences;

	public static HistoryFileManager getInstences() {
		if (htyInstences == null)
			htyInstences = new HistoryFileManager();
		return htyInstences;
	}

	ArrayList<HistoryVo> historyList;

	/**
	 * Linear scan by contentid. TextUtils.equals treats two nulls as equal, so a null id matches
	 * an entry with a null contentid.
	 */
	private boolean hasid(String id) {
		if (historyList != null && historyList.size() > 0) {
			for (HistoryVo vo : historyList) {
				if (TextUtils.equals(vo.contentid, id))
					return true;
			}
		}
		return false;
	}

	/**
	 * Removes only the first entry whose contentid matches and reports whether one was removed.
	 */
	private boolean delid(String id) {
		boolean ret = false;
		if (historyList != null && historyList.size() > 0) {
			HistoryVo delvo = null;
			for (HistoryVo vo : historyList) {
				if (TextUtils.equals(vo.contentid, id)) {
					delvo = vo;
					break;
				}
			}
			if (delvo != null) {
                historyList.remove(delvo);
                ret = true;
			}
		}
		return ret;
	}

	@Override
	public synchronized void addHistory(final HistoryVo vo,final HCallBack callback) {
		// A duplicate is reported at once on the caller's thread. On success the callback runs on
		// the writer thread, after the file is written.
		if (hasid(vo.contentid))
			callback.onCallBack(false, "该视频已经添加至播放历史");
		else {
			// Timestamp in whole seconds since the epoch, stored as a string.
			vo.updatetime = System.currentTimeMillis() / 1000 + "";
			// Inserting at index 0 keeps the list newest first.
			historyList.add(0,vo);
            new Thread(){
                @Override
                public void run() {
                    synchronized (HistoryFileManager.this) {
                        String json = JSONArray.toJSONString(historyList);
                        Logger.d("kb1","HistoryFileManager addHistory json = "+json);
                        UtilFile.writeFile(file, json);
                    }
                    callback.onCallBack(true, "成功");
                }
            }.start();
		}
	}

	@Override
	public synchronized void delHistory(ArrayList<HistoryVo> voList,final HCallBack callback) {
		boolean isdel = false;
		// Every id is tried. One hit is enough for a single success callback and a single file
		// rewrite.
		for(int i = 0;i<voList.size();i++){
			if(delid(voList.get(i).contentid)){
				isdel = true;
			}
		}

		if (isdel){
            new Thread(){
                @Override
                public void run() {
                    synchronized (HistoryFileManager.this) {
                        String json = JSONArray.toJSONString(historyList);
                        Logger.d("kb1","HistoryFileManager delHistory json = "+json);
                        UtilFile.writeFile(file, json);
                    }
                    callback.onCallBack(true, "删除成功");
                }
            }.start();
        }
		else
			callback.onCallBack(false, "该视频无播放历史");
	}

	@Override
	public synchronized void isHistory(final String id, final HCallBack callback) {
		callback.onCallBack(hasid(id), "");
	}

	@Override
	public synchronized void history(final String userid, final int page,
                                     final HistoryCallBack historyCallBack) {
		// The returned data wraps the live list, not a copy, so later changes show through it.
		// userid and page are not used.
		if(historyList.size()>0){
			HistoryData result = new HistoryData();
			HistoryData.HistoryResult success = result.new HistoryResult();
			result.success = success;
			success.item = historyList;
			historyCallBack.historyCallBack(true, "success", result);
		}else{
			historyCallBack.historyCallBack(false, "false", null);
		}
		
	}

	@Override
	public synchronized void upload() {
        // The memory list is emptied at once and the file later. A later load then reads an empty
        // file and starts with an empty list.
        historyList.clear();
        new Thread(){
            @Override
            public void run() {
                synchronized (HistoryFileManager.this) {
                    UtilFile.writeFile(file, "");
                }
            }
        }.start();

	}
}
