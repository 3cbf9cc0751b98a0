/*
 * Shows a page in an in-app WebView. onCreate sets the optional title, enables JavaScript and
 * loads the "url" extra, and the back button only finishes the activity.
 */
package com.evrelin.player.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evrelin.player.R;
import com.evrelin.player.ui.BaseActivity;

/**
 * Shows the page of the extra "url" under the extra "title".
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		findViewById(R.id.back).setOnClickListener(this);
		String title = getIntent().getStringExtra("title");
		// Without a title extra the layout's own text stays.
		if (title != null) {
			((TextView) findViewById(R.id.txt_title)).setText(title);
		}
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps clicked links loading inside this WebView instead of handing
		// them to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
}
