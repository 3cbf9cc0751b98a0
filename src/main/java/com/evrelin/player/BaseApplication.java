/*
 * Sets up process-wide state when the app starts. onCreate stores the instance and the application
 * context in static fields and builds two image display option sets, each with its own placeholder
 * for loading and failure. It then initialises the shared ImageLoader with memory and disk caching
 * by default. Every static getter returns null until onCreate has run.
 */
package com.evrelin.player;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class BaseApplication extends Application {

	public static Context context;
	private static BaseApplication instance;
	private static DisplayImageOptions imageLoaderOpt;
	private static DisplayImageOptions imageLoaderRound;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		context = getApplicationContext();
		imageLoaderOpt = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image_200x150)
				.showImageOnFail(R.drawable.default_image_200x150)
				.cacheInMemory(true).cacheOnDisk(true).build();
		imageLoaderRound = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_image_300_400)
				.showImageOnFail(R.drawable.default_image_300_400)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(10)).build();
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(new DisplayImageOptions.Builder()
						.cacheInMemory(true).cacheOnDisk(true).build())
				.build());
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public static DisplayImageOptions getImageLoaderOpt() {
		return imageLoaderOpt;
	}

	public static DisplayImageOptions getImageLoaderRound() {
		return imageLoaderRound;
	}

	/** Logs the user out. */
	public static void onLoginExit() {
		// Logging out is handed to the UserManager singleton.
		UserManager.getInstences().exitLogin();
	}
}
