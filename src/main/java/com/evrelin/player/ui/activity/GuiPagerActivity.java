/*
 * Builds the guide screen from the pages array. An inline PagerAdapter makes one full-size
 * ImageView per drawable on demand, adds it to the pager and removes it when the pager drops it.
 * Only the last page gets a click listener, which opens HomeActivity and finishes this screen.
 */
package com.evrelin.player.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrelin.player.R;
import com.evrelin.player.ui.BaseActivity;

/**
 * The guide pages of the first launch. A tap on the last page goes on to the home screen.
 */
public class GuiPagerActivity extends BaseActivity {

	int[] pages = { R.drawable.intro_normal_1, R.drawable.intro_normal_2, R.drawable.intro_normal_3,
			R.drawable.intro_normal_4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gui);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView page = new ImageView(GuiPagerActivity.this);
				// FIT_XY stretches each image to fill the page and ignores its aspect ratio.
				page.setScaleType(ImageView.ScaleType.FIT_XY);
				page.setImageResource(pages[position]);
				if (position == pages.length - 1) {
					page.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(GuiPagerActivity.this, HomeActivity.class));
							// Finishing takes the guide off the back stack, so Back from the home
							// screen doesn't return here.
							finish();
						}
					});
				}
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
	}
}
