/*
 * Opens the web page screen with a url and a title extra and checks the WebView loaded exactly
 * that url, the header shows the title and back finishes the screen; reopened with the same intent
 * minus the title, the header is empty and the url still loads.
 */
package com.evrelin.player.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evrelin.player.AppTest;
import com.evrelin.player.R;
import com.evrelin.player.URLContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest extends AppTest {

	@Test
	public void loadsTheUrlUnderItsTitleAndBackFinishes() {
		String url = URLContainer.DOMIN + "zhuanti/z3.html";
		// The intent is reused for the second launch, so only the title extra differs between the
		// two.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url).putExtra("title", "动物朋友");
		WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
		// Robolectric's WebView shadow records the url passed to the last load, so this checks
		// what the screen asked for.
		assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
		assertEquals("动物朋友", Pull.text(a.findViewById(android.R.id.content), R.id.txt_title));
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());

		// without a title the header stays empty
		i.removeExtra("title");
		a = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
		assertEquals("", Pull.text(a.findViewById(android.R.id.content), R.id.txt_title));
		assertEquals(url, shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
