/*
 * Opens CartoonActivity for series "s1" and follows it from before the data arrives to a loaded
 * list. A share tap before loading leaves no dialog. The test then checks the series name and the
 * row's parts, that the second thumbnail opens IntroduceActivity with its contentid, and that
 * share then shows a dialog.
 */
package com.evrelin.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evrelin.player.AppTest;
import com.evrelin.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CartoonActivityTest extends AppTest {

	@Test
	public void seriesShowsItsPartsAndAPartOpensIntroduce() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CartoonActivity.class).putExtra("contentid", "s1");
		// Only create runs at this point, so the share tap below happens before the series has
		// been fetched.
		ActivityController<CartoonActivity> c = Robolectric.buildActivity(CartoonActivity.class, i).create();
		CartoonActivity a = c.get();
		// share before the series has arrived does nothing
		a.findViewById(R.id.share_btn).performClick();
		assertNull(a.shareDialog);
		c.start().postCreate(null).resume().visible();
		// cartoonAdapter is only set once the series arrives, so its presence marks the end of
		// loading.
		waitUntil(() -> a.cartoonAdapter != null);
		assertEquals("小熊历险记", Pull.text(a.findViewById(android.R.id.content), R.id.cartoon_name));
		// The row is built straight from the adapter for position 0, so it exists even though the
		// list is not laid out.
		View row = Pull.adapter(a.findViewById(R.id.cartoonlistview)).getView(0, null, a.cartoonlistview);
		assertEquals("小熊嘟嘟和森林伙伴的冒险，一季比一季精彩。", Pull.text(row, R.id.cartoon_item));
		assertEquals("小熊历险记 第一季|小熊历险记 第二季", Pull.text(row, R.id.thumbNailTitle1) + "|" + Pull.text(row, R.id.thumbNailTitle2));
		assertEquals("更新至12集", Pull.text(row, R.id.thumbNailDesc2));
		// The series has two parts, so the third slot is INVISIBLE rather than shown empty.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.thumbNail_linearLayout3).getVisibility());

		row.findViewById(R.id.thumbNailImg2).performClick();
		Intent details = shadowOf(a).getNextStartedActivity();
		assertEquals(IntroduceActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1002", details.getStringExtra("contentid"));

		a.findViewById(R.id.share_btn).performClick();
		// After loading, share both sets shareDialog and shows it, as the shadow's latest dialog
		// confirms.
		assertTrue(a.shareDialog.isShowing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
