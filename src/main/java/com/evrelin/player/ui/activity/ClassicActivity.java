/*
 * Hosts the classic ("经典") section as a ViewPager of fragments supplied by ClassicVpAdapter. The
 * header back button finishes the activity. The search button, which this screen makes visible,
 * opens SerchActivity.
 */
package com.evrelin.player.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.adapter.ClassicVpAdapter;
import com.evrelin.player.ui.BaseActivity;
import com.evrelin.player.ui.fragment.ClassicFragment;

public class ClassicActivity extends BaseActivity implements
		View.OnClickListener {
	ClassicFragment classicFragment;
	ViewPager viewpager;
	ClassicVpAdapter classicVpAdapter;
	View classify_btn_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classic);

		viewpager = (ViewPager) findViewById(R.id.classicViewpager);

		// The child fragment manager is the activity's support manager, so the pager's fragments
		// live and are restored with this activity.
		classicVpAdapter = new ClassicVpAdapter(getSupportFragmentManager());
		viewpager.setAdapter(classicVpAdapter);
		// Keeps one page on each side of the current page alive while swiping.
		viewpager.setOffscreenPageLimit(1);
		
		((TextView) findViewById(R.id.headerText)).setText("经典");

		ImageButton backButton = (ImageButton) findViewById(R.id.imgButton);
		backButton.setOnClickListener(this);

		classify_btn_search = findViewById(R.id.classify_btn_search);
		classify_btn_search.setVisibility(View.VISIBLE);
		classify_btn_search.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgButton:
			finish();
			break;
		case R.id.classify_btn_search:
			// The search screen is opened from here, and this activity stays on the back stack.
			Intent intent = new Intent(v.getContext(), SerchActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
