/*
 * Keeps favourites for a logged-out user as a JSON array in a private app file named after the
 * class. One lazily made instance loads the file into a list when it is built. Every public method
 * locks that instance, and each change rewrites the whole file on a new thread that takes the same
 * lock.
 */
package com.evrelin.player.fav;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.evrelin.player.BaseApplication;
import com.evrelin.player.Logger;
import com.evrelin.player.util.UtilFile;
import com.evrelin.player.vo.FavVo;
import com.evrelin.player.vo.FavouriteData;

import java.io.File;
import java.util.ArrayList;

public class FavFileManager implements FavouriteManager {
	File file = null;
	/**
	 * Newest first. FavouriteManagerImpl.upload reads this field directly.
	 */
	ArrayList<FavVo> favlist;

	private FavFileManager() {
		file = new File(BaseApplication.context.getFilesDir(),
				this.getClass().getSimpleName());
		init();
	}

	private void init() {
		String data = UtilFile.readFile(file);
		// An empty or missing file gives an empty list, never null.
		if (!TextUtils.isEmpty(data)) {
			favlist = (ArrayList<FavVo>) JSONArray.parseArray(data, FavVo.class);
		} else {
			favlist = new ArrayList<FavVo>();
		}
	}

	static FavFileManager instences;

	/**
	 * The first call builds the instance and reads the file; later calls return that same object.
	 */
	public static FavFileManager getInstences() {
		if (instences == null) {
			instences = new FavFileManager();
		}
		return instences;
	}

	private boolean hasid(String id) {
		if (favlist != null && favlist.size() > 0) {
			for (FavVo vo : favlist) {
				if (TextUtils.equals(vo.contentid, id)) {
					return true;
				}
			}
		}
		return false;
	}

	private boolean delid(String id) {
		boolean isdel = false;
		if (favlist != null && favlist.size() > 0) { 
			FavVo delvo = null;
			// Only the first match is removed, and it is removed after the loop ends, so the list
			// is not changed while it is being iterated.
			for (FavVo vo : favlist) {
				if (TextUtils.equals(vo.contentid, id)) {
					delvo = vo;
					break;
				}
			}
			if (delvo != null) {
				favlist.remove(delvo);
				isdel = true;
			}

		}
		return isdel;
	}

	@Override
	public synchronized void addFavourite(FavVo vo,final CallBack callback) {
		// A duplicate is reported at once on the caller's thread; success is reported later, from
		// the writer thread.
		if (hasid(vo.contentid)) {
			callback.onCallBack(false, "该视频已经收藏");
		} else {
			favlist.add(0, vo);
			new Thread() {
				public void run() {
					synchronized (FavFileManager.this) {
						String result = JSONArray.toJSONString(favlist);
						Logger.d("test1", "FavFileManager addFavourite json = "
								+ result);
						UtilFile.writeFile(file, result);
					}
					callback.onCallBack(true, "收藏成功");
				}
			}.start();
		}
	}

	@Override
	public synchronized void delFavourite(ArrayList<FavVo> voList,final CallBack callback) {
		boolean isdel = false;
		// Example: stored [a, b], asked to delete [b, c]: b is removed, c is ignored, isdel is
		// true, so the file is rewritten.
		for (int i = 0; i < voList.size(); i++) {
			boolean tempisdel = delid(voList.get(i).contentid);
			if (tempisdel) {
				isdel = true;
			}
		}

		if (isdel) {
			new Thread() {
				public void run() {
					synchronized (FavFileManager.this) {
						String result = JSONArray.toJSONString(favlist);
						Logger.d("test1", "FavFileManager delFavourite json = "
								+ result);
						UtilFile.writeFile(file, result);
					}
					callback.onCallBack(true, "删除成功");
				}
			}.start();
		} else {
			callback.onCallBack(false, "该视频未收藏");
		}
	}

	@Override
	public synchronized void isFavourite(String id, final CallBack callback) {
		callback.onCallBack(hasid(id), "");
	}

	@Override
	public synchronized void favourite(String userid, int page,
			FavouriteCallBack favouriteCallBack) {
		// userid and page are ignored: the whole list comes back as one page, and item refers to
		// favlist itself.
		if (favlist.size() > 0) {
			FavouriteData result = new FavouriteData();
			FavouriteData.FavouriteResult success = result.new FavouriteResult();
			result.success = success;
			success.item = favlist;
			favouriteCallBack.favouriteCallBack(true, "success", result);

		} else {
			favouriteCallBack.favouriteCallBack(false, "false", null);
		}

	}

	@Override
	public synchronized void upload() {
		// The list empties at once; the empty string written next is read back by init as an empty
		// list.
		favlist.clear();
		new Thread() {
			public void run() {
				synchronized (FavFileManager.this) {
					UtilFile.writeFile(file, "");
				}
			}
		}.start();
	}

}
