/*
 * Screen that shows the about-us layout, with a back button that closes it.
 */
package com.evrelin.player.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.evrelin.player.R;
import com.evrelin.player.ui.BaseActivity;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{
     
	ImageButton aboutUs_back_Button;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		
		aboutUs_back_Button=(ImageButton)findViewById(R.id.aboutUs_back_Button);
		aboutUs_back_Button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, and any other id is ignored.
		switch (v.getId()) {
		case R.id.aboutUs_back_Button:
			finish();
			break;
		default:
			break;
		}
	}

}
