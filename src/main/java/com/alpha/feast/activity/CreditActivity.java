package com.alpha.feast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;

/**
 * 兑吧 page opened from DuiBaFragment with extra "url". Links marked "dbnewopen" open another
 * page; links marked "dbbackrefresh" close this page and have the caller load them (result 100
 * with extra "url"); links marked "dbback" just close it.
 */
public class CreditActivity extends BaseActivity {

	private static final int RESULT_REFRESH = 100;

	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_webview);
		mTitleBar.setLogo(R.drawable.bt_return);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("dbnewopen")) {
					Intent intent = new Intent(CreditActivity.this, CreditActivity.class);
					intent.putExtra("url", url.replace("dbnewopen", "none"));
					startActivityForResult(intent, RESULT_REFRESH);
				} else if (url.contains("dbbackrefresh")) {
					Intent intent = new Intent();
					intent.putExtra("url", url.replace("dbbackrefresh", "none"));
					setResult(RESULT_REFRESH, intent);
					finish();
				} else if (url.contains("dbback")) {
					finish();
				} else {
					view.loadUrl(url);
				}
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mTitleBar.setTitleText(view.getTitle());
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// a page opened from here asked for a refresh
		if (resultCode == RESULT_REFRESH && data != null && data.getStringExtra("url") != null) {
			mWebView.loadUrl(data.getStringExtra("url"));
		}
	}

	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
