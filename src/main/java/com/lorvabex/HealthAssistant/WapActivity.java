/*
 * Opens a web page inside the app. Another screen calls launch with a URL, which travels as an
 * intent extra. onCreate then loads that URL into the layout's WebView, with JavaScript on. The
 * back button closes the screen.
 */
package com.lorvabex.HealthAssistant;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 外部链接页面: shows the url passed to launch in a WebView. Links followed on the page stay in
 * this WebView.
 */
public class WapActivity extends BaseActivity {
	private static final String EXTRA_URL = "url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wapmodel);
		WebView webView = (WebView) findViewById(R.id.web_content);
		webView.getSettings().setJavaScriptEnabled(true);
		// Without its own WebViewClient, a followed link would be handed to an outside browser.
		// The default client keeps navigation inside this view.
		webView.setWebViewClient(new WebViewClient());
		// The extra is always present when the screen is opened through launch. That is the only
		// place in this code that sets it.
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}

	public static void launch(Context context, String url) {
		Intent i = new Intent(context, WapActivity.class);
		i.putExtra(EXTRA_URL, url);
		context.startActivity(i);
	}

	@Override
	public void onClickButton(View v) {
		super.onClickButton(v);
		// super runs first, so any handling in BaseActivity still happens before the back button
		// is checked.
		if (v.getId() == R.id.back_btn) {
			finish();
		}
	}
}
