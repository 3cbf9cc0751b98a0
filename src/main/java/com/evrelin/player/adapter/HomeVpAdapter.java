/*
 * Supplies a three-page ViewPager with ChannelFragment pages. All three are instantiated up front,
 * each with a different "type" string argument, and the same instances are returned by position.
 */
package com.evrelin.player.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.evrelin.player.ui.fragment.ChannelFragment;

import java.util.ArrayList;

public class HomeVpAdapter extends FragmentStatePagerAdapter {
	ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	Context context;
	/**
	 * Must match the number of fragments added in initFragments; a larger value makes getItem
	 * throw IndexOutOfBoundsException.
	 */
	public static final int count = 3;

	public HomeVpAdapter(FragmentManager fm, Context context) {
		super(fm);
		this.context = context;
		initFragments();
	}

	private void initFragments() {
		Bundle bundle = new Bundle();
		bundle.putString("type", "36");
		fragments.add(Fragment.instantiate(context,
				ChannelFragment.class.getName(), bundle));

		bundle = new Bundle();
		bundle.putString("type", "150");
		fragments.add(Fragment.instantiate(context,
				ChannelFragment.class.getName(), bundle));

		bundle = new Bundle();
		bundle.putString("type", "181");
		fragments.add(Fragment.instantiate(context,
				ChannelFragment.class.getName(), bundle));
	}

	/**
	 * Casts without a check, which holds because every entry added is a ChannelFragment.
	 */
	public ChannelFragment getFragment(int index) {
		return (ChannelFragment) fragments.get(index);
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return count;
	}

	/**
	 * The empty body skips the base class's destroyItem, which removes the fragment and saves its
	 * state, so pages scrolled away are not torn down.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
	}
}
