package com.evrelin.player.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;

/** Test aid for the paged screens: the app's adapter behind a pull-to-refresh list, and a pull-up. */
final class Pull {

	/** The adapter the screen gave the list, or null while the list is not there yet. */
	@SuppressWarnings("unchecked")
	static <T extends ListAdapter> T adapter(View list) {
		ListAdapter a = list == null ? null : ((PullToRefreshListView) list).getRefreshableView().getAdapter();
		return a == null ? null : (T) ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	/** Releases a pull from the end: only possible while the list's mode allows it. */
	@SuppressWarnings("unchecked")
	static void up(PullToRefreshListView list) throws Exception {
		assertTrue("上拉已关闭", list.getMode().showFooterLoadingLayout());
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list)).onPullUpToRefresh(list);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Takes the network away, so that requests fail, or gives a connected one back. */
	static void offline(boolean off) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(off ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}
}
