/*
 * Hosts the app's three bottom tabs and swaps the matching fragment into R.id.content when a tab
 * icon is tapped, giving the chosen icon its selected drawable. It opens on the home tab, and on
 * the first launch hands over to the guide pages instead.
 */
package com.evrelin.player.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.evrelin.player.R;
import com.evrelin.player.ui.BaseActivity;
import com.evrelin.player.ui.BaseFragment;
import com.evrelin.player.ui.fragment.AutoFragment;
import com.evrelin.player.ui.fragment.HomeFragment;
import com.evrelin.player.ui.fragment.UserFragment;
import com.evrelin.player.util.UtilSPutil;

public class HomeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Normal icons, with the selected versions in selectedIcons. Index 0 is the home tab, index 2 the auto
	 * tab and index 1 the me tab.
	 */
	int[] icons = { R.drawable.tab_home, R.drawable.tab_my, R.drawable.tab_nav };
	int[] selectedIcons = { R.drawable.tab_home_pre, R.drawable.tab_my_pre,
			R.drawable.tab_nav_pre };
	/**
	 * Set to 1, 2 or 3 for home, auto and me on each tap.
	 */
	int nowTab = 1;
	View rl_recommend, rl_auto, rl_me;
	ImageView recommend_picture, auto_picture, me_picture;
	HomeFragment homefragment;
	UserFragment userfragment;
	AutoFragment autofragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		initView();
		initData();
		// Runs after the home fragment has been committed; on the first launch the activity
		// finishes right away in favour of the guide.
		initFist();
	}

	// Shows the guide pages on the first launch
	private void initFist(){
		// Defaults to false when unset, so a fresh install sees the guide. The flag is written as
		// true before the guide starts, so the guide shows only once while the stored value
		// survives.
		boolean guideShown = UtilSPutil.getInstance(this).getBoolean("isFirst", false);
		if(!guideShown){
			UtilSPutil.getInstance(this).setBoolean("isFirst", true);
			Intent intent = new Intent(this, GuiPagerActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private void initView() {
		recommend_picture = (ImageView) findViewById(R.id.rl_recommend_picture);
		auto_picture = (ImageView) findViewById(R.id.rl_auto_picture);
		me_picture = (ImageView) findViewById(R.id.rl_me_picture);
		rl_recommend = findViewById(R.id.rl_recommend);
		rl_auto = findViewById(R.id.rl_auto);
		rl_me = findViewById(R.id.rl_me);
		// Taps are registered on the three images, not on the rl_ containers.
		recommend_picture.setOnClickListener(this);
		auto_picture.setOnClickListener(this);
		me_picture.setOnClickListener(this);
	}

	private void initData() {
		homefragment = (HomeFragment) Fragment.instantiate(this,
				HomeFragment.class.getName());
		userfragment = (UserFragment) Fragment.instantiate(this,
				UserFragment.class.getName());

		autofragment = (AutoFragment) Fragment.instantiate(this,
				AutoFragment.class.getName());

		replaceFragment(R.id.content, homefragment);

		recommend_picture.setImageResource(selectedIcons[0]);
		auto_picture.setImageResource(icons[2]);
		me_picture.setImageResource(icons[1]);

	}

	public void replaceFragment(int containerId,
			BaseFragment fragment) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(containerId, fragment);
		// Allows the commit after the activity state has been saved instead of throwing, though
		// the transaction may then be lost on recreation.
		fragmentTransaction.commitAllowingStateLoss();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_recommend_picture:
			nowTab = 1;
			recommend_picture.setImageResource(selectedIcons[0]);
			auto_picture.setImageResource(icons[2]);
			me_picture.setImageResource(icons[1]);
			// Keeps the current fragment if one exists, but the other two references are cleared,
			// so switching back later builds a fresh instance; for example, home, then auto, then
			// home again gives a new HomeFragment.
			if (homefragment == null)
				homefragment = new HomeFragment();
			autofragment = null;
			userfragment = null;
			replaceFragment(R.id.content, homefragment);
			break;
		case R.id.rl_auto_picture:
			nowTab = 2;
			recommend_picture.setImageResource(icons[0]);
			auto_picture.setImageResource(selectedIcons[2]);
			me_picture.setImageResource(icons[1]);
			if (autofragment == null)
				autofragment = new AutoFragment();
			homefragment = null;
			userfragment = null;
			replaceFragment(R.id.content, autofragment);
			break;
		case R.id.rl_me_picture:
			nowTab = 3;
			recommend_picture.setImageResource(icons[0]);
			auto_picture.setImageResource(icons[2]);
			me_picture.setImageResource(selectedIcons[1]);
			if (userfragment == null)
				userfragment = new UserFragment();
			homefragment = null;
			autofragment = null;
			replaceFragment(R.id.content, userfragment);
			break;
		}

	}
}
