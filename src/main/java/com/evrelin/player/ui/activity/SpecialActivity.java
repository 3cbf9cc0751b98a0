/*
 * Shows a swipeable set of pages supplied by SpecialVpAdapter through the support fragment
 * manager, sets the header title and closes on the back button.
 */
package com.evrelin.player.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.adapter.SpecialVpAdapter;
import com.evrelin.player.ui.BaseActivity;
import com.evrelin.player.ui.fragment.SpecialFragment;

public class SpecialActivity extends BaseActivity implements View.OnClickListener{
	ViewPager viewpager;
	SpecialVpAdapter specialVpAdapter;
	SpecialFragment specialFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_special);
		
		viewpager =  (ViewPager)findViewById(R.id.specialViewpager);
		specialVpAdapter =  new SpecialVpAdapter(getSupportFragmentManager());
	    viewpager.setAdapter(specialVpAdapter);
	    // Keeps one page on each side of the current one alive while swiping.
	    viewpager.setOffscreenPageLimit(1);
	    
	    TextView headerText = (TextView)findViewById(R.id.headerText);
	    headerText.setText("专题列表");
	    ImageButton backButton = (ImageButton)findViewById(R.id.imgButton);
	    backButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		
		// Only the back button is registered with this listener, so any other id falls through.
		switch(v.getId()){
		case R.id.imgButton:
			finish();
			break;
		}
	}
}
