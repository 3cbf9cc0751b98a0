package com.evrelin.player.ui;

import android.support.v4.app.Fragment;

/**
 * The base of every tab and page.
 */
public class BaseFragment extends Fragment {

	/** The hint of the search box while this page is shown. */
	public String getSerachTitle() {
		return "";
	}
}
