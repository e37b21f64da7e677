/*
 * Shows one web page in a WebView, titled from the intent, with JavaScript enabled and back
 * navigation that goes through the page history.
 */
package com.alpha.feast.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;

/**
 * 网页: shows extra "url" with extra "name" as the title.
 */
public class WebViewActivity extends BaseActivity {

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_webview);
		mTitleBar.setLogo(R.drawable.bt_return);
		mTitleBar.setTitleText(getIntent().getStringExtra("name"));
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// links stay in this page
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		// Back walks the page history first, and the Activity closes only when no history is left.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
