/*
 * Supplies a pager with exactly one page: a new ClassifyFragment given the category id and filter
 * pairs held here. getItem copies catid and map at the moment the pager builds the page, so
 * setCatid and setMap must be called before that.
 */
package com.evrelin.player.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evrelin.player.ui.fragment.ClassifyFragment;
import com.evrelin.player.vo.HomeData;

import java.util.ArrayList;

public class ClassifyVpAdapter extends FragmentStatePagerAdapter
{
	int catid;
	String bangdan;
	ArrayList<HomeData.HomeDataResult.Item.MoreResult.FilterResult> map;

	/**
	 * Changing the id after the page is built does not reach the fragment already created.
	 */
	public void setCatid(int catid)
	{
		this.catid = catid;
	}

	public ArrayList<HomeData.HomeDataResult.Item.MoreResult.FilterResult> getMap()
	{
		return map;
	}

	public void setMap(ArrayList<HomeData.HomeDataResult.Item.MoreResult.FilterResult> map)
	{
		this.map = map;
	}

	public void setBangdan(String bangdan)
	{
		this.bangdan = bangdan;
	}

	public ClassifyVpAdapter(FragmentManager fm)
	{
		super(fm);
	}

	@Override
	public Fragment getItem(int position)
	{
		ClassifyFragment classifyFragment = new ClassifyFragment();
		classifyFragment.setCatid(catid);
		classifyFragment.setMap(map);
		return classifyFragment;
	}

	@Override
	public int getCount()
	{
		return 1;
	}

}
