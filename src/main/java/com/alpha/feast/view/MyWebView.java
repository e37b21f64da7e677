package com.alpha.feast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Goods-description WebView of the shop screens (a plain WebView; the screens set it up).
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
