/*
 * Contract for adding, deleting, checking and listing playback history, with results reported
 * through callbacks.
 */
package com.evrelin.player.history;

import com.evrelin.player.vo.HistoryData;
import com.evrelin.player.vo.HistoryVo;

import java.util.ArrayList;

/**
 * 播放历史管理器
 * */
public interface HistoryManager {
	
	public void addHistory(HistoryVo vo,HCallBack callback);
	
	public void delHistory(ArrayList<HistoryVo> voList,HCallBack callback);
	
	public void isHistory(String id,HCallBack callback);
	
	public void history(String userid,int startPage,HistoryCallBack historyCallBack);
	
	public void upload();
	
	/**
	 * Receives a success flag and a message.
	 */
	public interface HCallBack{
		public void onCallBack(boolean isSuccess,String msg);
	}
	
	public interface HistoryCallBack{
		public void historyCallBack(boolean isSuccess, String msg,HistoryData result);
	} 

}
