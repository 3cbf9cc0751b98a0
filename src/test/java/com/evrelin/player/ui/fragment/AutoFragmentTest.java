/*
 * Opens the categories tab of the home screen and checks its grid of four entries: each cell's
 * title, and that tapping the image of the first three opens ClassifyActivity with that entry's
 * catid and title while the fourth opens nothing.
 */
package com.evrelin.player.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evrelin.player.AppTest;
import com.evrelin.player.BaseApplication;
import com.evrelin.player.R;
import com.evrelin.player.ui.activity.ClassifyActivity;
import com.evrelin.player.ui.activity.HomeActivity;
import com.evrelin.player.util.UtilSPutil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoFragmentTest extends AppTest {

	@Test
	public void categoriesTabShowsTheEntriesAndOnlyFenleiOpensClassify() throws Exception {
		// Stores isFirst as true before the home screen is built, as the home tests also do.
		UtilSPutil.getInstance(BaseApplication.context).setBoolean("isFirst", true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.rl_auto_picture).performClick();
		// Switching tabs replaces the fragment in R.id.content; waiting for an AutoFragment there
		// means the grid has been inflated.
		waitUntil(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof AutoFragment);
		GridView grid = (GridView) home.findViewById(R.id.navi);
		waitUntil(() -> grid.getAdapter().getCount() == 4);

		String[] titles = {"动画片", "儿歌", "故事", "亲子活动"};
		// Only three ids are needed because the fourth entry never reaches the catid check.
		int[] catids = {36, 150, 181};
		for (int i = 0; i < 4; i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			assertEquals(titles[i], ((TextView) cell.findViewById(R.id.auto_text)).getText().toString());
			cell.findViewById(R.id.auto_img).performClick();
			// getNextStartedActivity hands back and consumes the next started intent, so each cell
			// is checked on its own intent and null means nothing started.
			Intent next = shadowOf(home).getNextStartedActivity();
			if (i == 3) {
				// an entry of another type ("h5") opens nothing
				assertNull(next);
			} else {
				assertEquals(ClassifyActivity.class.getName(), next.getComponent().getClassName());
				assertEquals(catids[i], next.getIntExtra("catid", 0));
				assertEquals(titles[i], next.getStringExtra("title"));
			}
		}
	}
}
