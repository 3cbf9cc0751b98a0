/*
 * Covers ClassicActivity's paged list of finished titles, shown three to a row in a
 * PullToRefreshListView. size reports the item count, or -1 before an adapter exists. The tests
 * check page one, a pull-up append, the mode switch once everything is loaded, and the clicks to
 * details and search. They also check that failed pulls do not disturb paging, and how hidden
 * slots behave in recycled rows.
 */
package com.evrelin.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evrelin.player.AppTest;
import com.evrelin.player.R;
import com.evrelin.player.adapter.ClassicAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassicActivityTest extends AppTest {

	/**
	 * Returning -1 while no adapter is set keeps waitUntil polling instead of throwing on null.
	 */
	private static int size(ClassicActivity a) {
		ClassicAdapter c = Pull.adapter(a.findViewById(R.id.claslistview));
		return c == null ? -1 : c.getSize();
	}

	@Test
	public void finishedTitlesThreeARowPagedAndOpened() throws Exception {
		ClassicActivity a = Robolectric.buildActivity(ClassicActivity.class).setup().get();
		waitUntil(() -> size(a) == 6);
		View root = a.findViewById(android.R.id.content);
		assertEquals("经典", Pull.text(root, R.id.headerText));
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.claslistview);
		ClassicAdapter rows = Pull.adapter(list);
		// Six items at three per row give two rows.
		assertEquals(2, rows.getCount());
		View first = rows.getView(0, null, list);
		assertEquals("海底小分队 开心农场 调皮小猴", Pull.text(first, R.id.classicText1) + " " + Pull.text(first, R.id.classicText2) + " " + Pull.text(first, R.id.classicText3));
		assertEquals("深海救援出发", Pull.text(first, R.id.classicT1));

		// The pull-up appends one item, so seven items need three rows (7 / 3 rounded up), and
		// with nothing left the mode drops to PULL_FROM_START.
		Pull.up(list);
		waitUntil(() -> size(a) == 7);
		assertEquals(3, rows.getCount());
		assertEquals("数字王国", Pull.text(rows.getView(2, null, list), R.id.classicText1));
		assertEquals(Mode.PULL_FROM_START, list.getMode());

		// The second slot of the first row opens IntroduceActivity with contentid 1007.
		first.findViewById(R.id.classicImg2).performClick();
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(IntroduceActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1007", details.getStringExtra("contentid"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.classify_btn_search).getVisibility());
		a.findViewById(R.id.classify_btn_search).performClick();
		assertEquals(SerchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void failedPullsLeaveTheNextPageToBeAppended() throws Exception {
		ClassicActivity a = Robolectric.buildActivity(ClassicActivity.class).setup().get();
		waitUntil(() -> size(a) == 6);
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.claslistview);
		// offline, a pull-down and then a pull-up fail; the six stay
		Pull.offline(true);
		pull(list, true);
		waitUntil(() -> !list.isRefreshing());
		Pull.up(list);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, size(a));
		// back online, pull-up appends page two after them
		Pull.offline(false);
		// The failed pulls did not advance or reset the page, so this pull-up appends page two and
		// gives 7.
		Pull.up(list);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7, size(a));
		ClassicAdapter rows = Pull.adapter(list);
		assertEquals("数字王国", Pull.text(rows.getView(2, null, list), R.id.classicText1));

		// the last row holds one item: its empty slots are hidden, also in a recycled row
		assertEquals(View.INVISIBLE, slot(rows.getView(2, null, list), R.id.classicImg2));
		View row = rows.getView(0, null, list);
		// Reusing row 0 as the convertView for position 2 hides slot three; rebinding it for the
		// full position 1 must show that slot again.
		rows.getView(2, row, list);
		assertEquals(View.INVISIBLE, slot(row, R.id.classicImg3));
		rows.getView(1, row, list);
		assertEquals(View.VISIBLE, slot(row, R.id.classicImg3));
	}

	private static int slot(View row, int img) {
		// Visibility is set on the image's parent container, not on the image itself.
		return ((View) row.findViewById(img).getParent()).getVisibility();
	}
}
