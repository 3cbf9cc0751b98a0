/*
 * Backs a pager with a single page, which holds a SpecialFragment.
 */
package com.evrelin.player.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evrelin.player.ui.fragment.SpecialFragment;

public class SpecialVpAdapter extends FragmentStatePagerAdapter {
	
	public SpecialVpAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Builds a new SpecialFragment on every call rather than keeping an instance.
		return new SpecialFragment();
	}

	@Override
	public int getCount() {
		// Only position 0 is ever requested.
		return 1;
	}


}
