/*
 * Shows the ranking screen as a ViewPager filled by RankVpAdapter, with three tab views that each
 * have an underline view. Tapping a tab moves the pager and sets the underlines. Swiping reaches
 * the same select method through onPageSelected, so both paths leave exactly one underline visible
 * for pages 0 to 2.
 */
package com.evrelin.player.ui.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.adapter.RankVpAdapter;
import com.evrelin.player.ui.BaseActivity;
import com.evrelin.player.ui.fragment.RankFragment;

// 排行榜的 activity
public class RankActivity extends BaseActivity implements View.OnClickListener {
	RankVpAdapter rankVpAdapter;
	View zRank_line, yRank_line, mRank_line;
	ViewPager viewpager;
	RankFragment rankFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		viewpager = (ViewPager) this.findViewById(R.id.rankViewpager);
		rankVpAdapter = new RankVpAdapter(getSupportFragmentManager(), this);
		viewpager.setAdapter(rankVpAdapter);
		// Keeps pages up to three positions away from the current one alive, instead of letting
		// the pager drop them.
		viewpager.setOffscreenPageLimit(3);
		((TextView) findViewById(R.id.headerText)).setText("动画排行榜");
		ImageButton imgButton = (ImageButton) findViewById(R.id.imgButton);
		imgButton.setOnClickListener(this);
		zRank_line = findViewById(R.id.zRank_line);
		yRank_line = findViewById(R.id.yRank_line);
		mRank_line = findViewById(R.id.mRank_line);
		findViewById(R.id.zRank).setOnClickListener(this);
		findViewById(R.id.yRank).setOnClickListener(this);
		findViewById(R.id.mrank).setOnClickListener(this);
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				select(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Shows the underline for position and hides the other two. For example, position 1 shows
	 * yRank_line and hides zRank_line and mRank_line. Positions outside 0 to 2 leave all three as
	 * they are.
	 */
	private void select(int position) {
		switch (position) {
		case 0:
			zRank_line.setVisibility(View.VISIBLE);
			yRank_line.setVisibility(View.INVISIBLE);
			mRank_line.setVisibility(View.INVISIBLE);
			break;
		case 1:
			yRank_line.setVisibility(View.VISIBLE);
			zRank_line.setVisibility(View.INVISIBLE);
			mRank_line.setVisibility(View.INVISIBLE);
			break;
		case 2:
			mRank_line.setVisibility(View.VISIBLE);
			yRank_line.setVisibility(View.INVISIBLE);
			zRank_line.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab moves the pager and also calls select directly, so the underline is set even
		// when the pager sends no page-change callback, such as a tap on the tab already shown.
		// The image button closes the screen.
		switch (v.getId()) {
		case R.id.zRank:
			viewpager.setCurrentItem(0);
			select(0);
			break;
		case R.id.yRank:
			viewpager.setCurrentItem(1);
			select(1);
			break;
		case R.id.mrank:
			viewpager.setCurrentItem(2);
			select(2);
			break;
		case R.id.imgButton:
			this.finish();
			break;

		default:
			break;
		}

	}

}
