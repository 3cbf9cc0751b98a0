/*
 * Declares the favourites operations, each reporting asynchronously through a callback, for either
 * a server-backed or a local-file store.
 */
package com.evrelin.player.fav;

import com.evrelin.player.vo.FavVo;
import com.evrelin.player.vo.FavouriteData;

import java.util.ArrayList;

public interface FavouriteManager {

	void addFavourite(FavVo vo, CallBack callback);

	void delFavourite(ArrayList<FavVo> voList, CallBack callback);

	void isFavourite(String id, CallBack callback);

	void favourite(String userid, int page,
			FavouriteCallBack favouriteCallBack);

	/** 上传收藏到服务器 **/
	void upload();

	/**
	 * data carries the list on success; it is null whenever either implementation reports failure.
	 */
	public interface FavouriteCallBack {
		void favouriteCallBack(boolean success, String msg, FavouriteData data);
	}

	public interface CallBack {
		void onCallBack(boolean success, String msg);
	}

}
