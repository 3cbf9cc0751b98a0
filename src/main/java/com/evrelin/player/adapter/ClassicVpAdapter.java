/*
 * Supplies a pager with exactly one page, built as a new ClassicFragment whenever the pager asks
 * for it, with no state passed in.
 */
package com.evrelin.player.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evrelin.player.ui.fragment.ClassicFragment;

public class ClassicVpAdapter extends FragmentStatePagerAdapter
{

	public ClassicVpAdapter(FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public Fragment getItem(int position)
	{
		return new ClassicFragment();
	}

	@Override
	public int getCount()
	{
		return 1;
	}

}
