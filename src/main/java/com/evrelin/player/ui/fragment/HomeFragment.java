/*
 * Wires the home screen: three tab icons and a ViewPager of channel pages from HomeVpAdapter. The
 * search box hint is always taken from the current page's getSerachTitle. Every page change,
 * whether from a swipe or from a tab click that calls setCurrentItem, goes through onPageSelected
 * to selectTab, which swaps the icons and refreshes the hint. A global layout listener refreshes
 * the hint again after each layout. The tab arrays are indexed by page position.
 */
package com.evrelin.player.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.adapter.HomeVpAdapter;
import com.evrelin.player.ui.BaseFragment;
import com.evrelin.player.ui.activity.SerchActivity;

/**
 * 首页：三个频道页，顶部是频道标签和搜索框
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

	/** One tab per channel page, in HomeVpAdapter's order, with its normal and selected icons. */
	int[] tabIds = { R.id.cartoon_line, R.id.erge_line, R.id.move_line };
	int[] icons = { R.drawable.btn_animation, R.drawable.btn_song, R.drawable.btn_movie };
	int[] selectedIcons = { R.drawable.btn_animation_pre, R.drawable.btn_song_pre, R.drawable.btn_movie_pre };
	/**
	 * Sized by HomeVpAdapter.count, while the loop in onViewCreated reads tabIds at each index. A
	 * count larger than tabIds' three entries would index past its end.
	 */
	ImageView[] tabs = new ImageView[HomeVpAdapter.count];
	ViewPager viewpager;
	HomeVpAdapter adapter;
	TextView serach_text;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		serach_text = (TextView) view.findViewById(R.id.serach_text);
		view.findViewById(R.id.rl_serach).setOnClickListener(this);
		for (int i = 0; i < tabs.length; i++) {
			tabs[i] = (ImageView) view.findViewById(tabIds[i]);
			tabs[i].setOnClickListener(this);
		}
		viewpager = (ViewPager) view.findViewById(R.id.viewpager);
		adapter = new HomeVpAdapter(getChildFragmentManager(), getActivity());
		// A limit of count - 1 keeps every page alive beside the current one, so each page keeps
		// its loaded data and its title.
		viewpager.setOffscreenPageLimit(HomeVpAdapter.count - 1);
		viewpager.setAdapter(adapter);
		viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// onPageSelected isn't called for the starting page, so the first icons and hint are set
		// here.
		selectTab(0);
		// The channel pages load their data later; their new content lays the screen out again.
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				showSerachTitle();
			}
		});
	}

	private void showSerachTitle() {
		String title = getSerachTitle();
		// Setting the text only when it differs avoids a fresh layout, and with it another call of
		// the layout listener, when nothing has changed.
		if (!TextUtils.equals(title, serach_text.getText())) {
			serach_text.setText(title);
		}
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setImageResource(i == position ? selectedIcons[i] : icons[i]);
		}
		showSerachTitle();
	}

	@Override
	public String getSerachTitle() {
		// Relies on adapter.getFragment returning a page for the current position.
		return adapter.getFragment(viewpager.getCurrentItem()).getSerachTitle();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_serach) {
			Intent intent = new Intent(getActivity(), SerchActivity.class);
			intent.putExtra("title", getSerachTitle());
			startActivity(intent);
			return;
		}
		for (int i = 0; i < tabIds.length; i++) {
			if (v.getId() == tabIds[i]) {
				// Moving to another page fires onPageSelected, which updates the icons. A click on
				// the current tab changes nothing.
				viewpager.setCurrentItem(i);
			}
		}
	}
}
