/*
 * Shows a server-supplied web page in a full-screen WebView inside a gray RelativeLayout, with a
 * progress spinner centred on top until the first page finishes. On every resume, getDuibaUrl
 * fetches a DuibaBean and then calls init, which sets the user agent and page client and loads the
 * URL. Link taps go through shouldOverrideUrlByDuiba, which may open CreditActivity for a result.
 * A result handled in onActivityResult swaps in a new URL and loads it in the same WebView.
 */
package com.alpha.feast.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.alpha.feast.BaseFragment;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.activity.CreditActivity;
import com.alpha.feast.bean.DuibaBean;
import com.alpha.feast.volley.IResponseListener;

public class DuiBaFragment extends BaseFragment {
	
	public static final String VERSION = "1.0.5";
	/**
	 * Built once per process from the first WebView's default agent plus the suffix, then reused
	 * by every instance so the suffix is never appended twice.
	 */
	private static String ua;
	public static Boolean ifRefresh = false;
	public static Boolean delayRefresh = false;
	protected WebView mWebView;
	protected RelativeLayout mLinearLayout;
	private ProgressBar bar;
	protected String url = null;
	private int RequestCode = 100 ;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		// The layout is created only once; later calls return the same view, so the WebView and
		// its loaded page survive view recreation.
		if (mLinearLayout == null) {
			initView();
		}
		return mLinearLayout;
	}
	
	/**
	 * Runs after each successful URL fetch, so every resume replaces the client and reloads the
	 * page.
	 */
	private void init() {
		if (ua == null) {
			ua = mWebView.getSettings().getUserAgentString() + " Duiba/" + VERSION;
		}
		mWebView.getSettings().setUserAgentString(ua);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {	
				return shouldOverrideUrlByDuiba(view, url);
	        }
            @Override
            public void onPageFinished(WebView view, String url) {
            	// Nothing else changes the spinner's visibility, so once hidden on the first
            	// finished load it stays hidden.
            	bar.setVisibility(View.GONE);
                // Pass the page's share link, if any, to the app's JS bridge
                view.loadUrl("javascript:if(document.getElementById('duiba-share-url')){duiba_app.shareInfo(document.getElementById(\"duiba-share-url\").getAttribute(\"content\"));}");
            	super.onPageFinished(view, url);
			}
		});
		mWebView.loadUrl(url);
	}
	
	protected void initView() {
		mLinearLayout = new RelativeLayout(act);
		mLinearLayout.setBackgroundColor(Color.GRAY);
		// -1 is MATCH_PARENT here, and -2 below is WRAP_CONTENT.
		mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
		initWebView();			
		// The WebView is added before the spinner so the spinner draws above it.
		mLinearLayout.addView(mWebView);		
		bar = new ProgressBar(act);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.setLayoutParams(lp);
		mLinearLayout.addView(bar);
	}
	
	protected void initWebView() {		
		mWebView = new WebView(act);
		mWebView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));		
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setUseWideViewPort(true);
		settings.setSaveFormData(true);
		settings.setSavePassword(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setSupportZoom(true);
		CookieManager.getInstance().setAcceptCookie(true);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
	        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
	    }
		settings.setSupportMultipleWindows(true);
		mWebView.setLongClickable(true);
		mWebView.setScrollbarFadingEnabled(true);
		mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setDrawingCacheEnabled(true);
		settings.setAppCacheEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
	}
	
	protected boolean shouldOverrideUrlByDuiba(WebView view, String url) {
		boolean ret = true;
		// Compares against the fragment's current URL field, not the parameter.
		if (this.url.equals(url)) {
			view.loadUrl(url);
		} else if (url.startsWith("http://") || url.startsWith("https://")) {
			if (url.contains("dbnewopen")) {
				Intent intent = new Intent();
				intent.setClass(act,CreditActivity.class);
				intent.putExtra("url", url.replace("dbnewopen", "none"));
				startActivityForResult(intent, RequestCode);						
			} else if (url.endsWith(".apk") || url.contains(".apk?")) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			     startActivity(intent);
				
			} else {
				view.loadUrl(url);
			}
		} else {
			ret = false;
		}
		return ret;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {		
		// Only a result code of 100 with a non-null "url" extra replaces the page; the request
		// code is not checked.
		if (resultCode == 100 && intent.getStringExtra("url") != null) {
			url = intent.getStringExtra("url");
			mWebView.loadUrl(url);
			ifRefresh = false;
		}
	}
	
	@Override
	public void onResume() {

		super.onResume();
		// The page URL is fetched again on each resume rather than cached.
		getDuibaUrl();
	}
	
	private void getDuibaUrl() {
		RequestHelper.reqPostData(act, DuibaBean.class, null, null, new IResponseListener() {
			
			@Override
			public void onSuccess(Object paramObject) {
				DuibaBean db = (DuibaBean) paramObject;
				if(db != null){
					// Random suffix makes every request URL unique
					url =db.url+Math.random();
					init();
				}
			}
			
			@Override
			public void onReqStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(Object paramObject) {
				
			}
		});
	}
}
