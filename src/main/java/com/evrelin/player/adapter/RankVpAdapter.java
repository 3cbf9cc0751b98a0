/*
 * Backs a three-page pager of RankFragment instances. The constructor builds all three up front,
 * passing each one an "index" argument of 0, 1 or 2, and getItem returns those same instances by
 * position.
 */
package com.evrelin.player.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evrelin.player.ui.fragment.RankFragment;

import java.util.ArrayList;

public class RankVpAdapter extends FragmentStatePagerAdapter {

	
	public RankVpAdapter(FragmentManager fm,Context context) {
		super(fm);
		// The context has to be stored before initFragments runs, because Fragment.instantiate
		// uses it.
		this.context=context;
		 initFragments();
	}

	Context context;
	public ArrayList<Fragment> fragmentlist=new ArrayList<Fragment>();
	   /**
	    * Each page gets its own Bundle, so every fragment sees a different "index" argument.
	    */
	   private void initFragments() {
		   Bundle bundle=new Bundle();
		   bundle.putInt("index", 0);
		   fragmentlist.add(Fragment.instantiate(context, RankFragment.class.getName(), bundle));
		   Bundle bundle1=new Bundle();
		   bundle1.putInt("index", 1);
	       fragmentlist.add(Fragment.instantiate(context, RankFragment.class.getName(), bundle1));
	       Bundle bundle2=new Bundle();
		   bundle2.putInt("index", 2);
	       fragmentlist.add(Fragment.instantiate(context, RankFragment.class.getName(),bundle2));
	    }
	@Override
	public Fragment getItem(int position) {
		// Returns the prebuilt fragment, never a new one. Positions 0 to 2 line up with the
		// indexes in the bundles.
		return fragmentlist.get(position);
	}

	@Override
	public int getCount() {
		// Fixed to match the three fragments added in initFragments.
		return 3;
	}


}
