/*
 * Shows a web page in a WebView, with the URL and the title taken from the launching Intent's
 * "url" and "title" extras; the back row finishes the activity. The WebView is set up with
 * JavaScript on and caching off, and a progress bar shows from page start until page finish. The
 * page is loaded as the last step of that setup.
 */
package com.lorvabex.HealthAssistant;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ShowAreasActivity extends Activity {
	private static final String LOG_TAG="ShowAreasActivity";
	private WebView webView;
	private ProgressBar process;
	private String url;
	private TextView textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showareas);
		process = (ProgressBar) findViewById(R.id.process);
		webView=(WebView) findViewById(R.id.areae_webview);
		url=getIntent().getStringExtra("url");
		// Needs webView and url already assigned, because the setup ends by loading url.
		initMMSContentWebView();
		textView=(TextView) findViewById(R.id.title_id);
		String title=getIntent().getStringExtra("title");
		textView.setText(title);
		LinearLayout layout=(LinearLayout) findViewById(R.id.are_back_btn);
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ShowAreasActivity.this.finish();
			}
		});
		
	}
	
	 public void initMMSContentWebView()
	   {
	      webView.setHorizontalScrollBarEnabled(true);
	      webView.setVerticalScrollBarEnabled(false);
	      webView.getSettings().setJavaScriptEnabled(true);
	      // On API 17 and later, only methods annotated with @JavascriptInterface can be reached
	      // from the page through the xms object; below that level the object is never registered.
	      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	         webView.addJavascriptInterface(this,"xms");
	      }
	      webView.getSettings().setDefaultTextEncodingName("UTF-8");
	      webView.getSettings().setCacheMode(android.webkit.WebSettings. LOAD_NO_CACHE); // 关闭webview中缓存

	      // 设置Web视图
	      webView.setWebViewClient(new WebViewClient(){
	         @Override
	         public void onPageStarted(WebView view, String url, Bitmap favicon) {
	        	 process.setVisibility(View.VISIBLE);
	         }
	         
	         @Override
	         public void onPageFinished(WebView view, String url) {
	        	 process.setVisibility(View.GONE);
	         }
	      });
	      webView.getSettings().setBlockNetworkImage(false);
	      
	      webView.loadUrl(url);
	   }
}
