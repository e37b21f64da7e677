/*
 * Holds one process-wide Volley request queue that sends through a shared Apache HTTP client, so
 * requests and the cookie helpers use one cookie store. init must run before getRequestQueue or
 * setCookie. cancelAll stops and releases both, after which init is needed again.
 */
package com.alpha.feast.volley;

import android.content.Context;
import android.net.Uri;

import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.utils.HttpsConnectUtil;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.Volley;

import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.impl.cookie.BasicClientCookie2;

/**
 * 
 * 单例模式实现
 * 
 */
public class MyVolley {

	private static RequestQueue mRequestQueue;
	private static DefaultHttpClient mHttpClient;

	private MyVolley() {

	}

	/**
	 * Wraps the client from HttpsConnectUtil in HttpClientStack so queued requests share its
	 * cookie store; calling again replaces both without stopping the old queue.
	 */
	public static void init(Context context) {
		HttpsConnectUtil httpsConnectUtil = new HttpsConnectUtil();
		mHttpClient = (DefaultHttpClient) httpsConnectUtil.getHttpClient();
		mRequestQueue = Volley
				.newRequestQueue(context, new HttpClientStack(mHttpClient));
	}

	public static RequestQueue getRequestQueue() {
		if (mRequestQueue != null) {
			return mRequestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

	/**
	 * Only cancels pending requests tagged "volley"; the queue stays usable.
	 */
	public static void cancelRequest() {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll("volley");
		}
	}

	/**
	 * Cancels all requests tagged "volley" and releases the queue and the
	 * HTTP client.
	 */
	public static void cancelAll() {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll("volley");
			mRequestQueue.stop();
			if (mHttpClient != null) {
				mHttpClient.getConnectionManager().shutdown();
			}
			mRequestQueue = null;
			mHttpClient = null;
		}
	}

	/**
	 * Needs init first, because mHttpClient is used without a null check; the session id from
	 * MyApplication becomes an ASP.NET_SessionId cookie.
	 */
	public static void setCookie() {
		CookieStore cs = mHttpClient.getCookieStore();
		BasicClientCookie2 c = new BasicClientCookie2("ASP.NET_SessionId",
				MyApplication.getInstance().getNormalCookie());
		// A cookie with no domain matches no request, so it is bound to the current server.
		c.setDomain(Uri.parse(GameConstant.base_url).getHost());
		cs.addCookie(c);

	}

	/**
	 * Returns the first cookie whose name matches exactly, or null when none does.
	 */
	public static Cookie getCookies(CookieStore cs, String cookieName) {
		Cookie ret = null;
		List<Cookie> l = cs.getCookies();
		for (Cookie c : l) {
			if (c.getName().equals(cookieName)) {
				ret = c;
				break;
			}
		}
		return ret;
	}

	/**
	 * Returns null before init, after cancelAll, or when no session cookie is stored.
	 */
	public static String getCookie() {
		String value = null;
		if (mHttpClient != null) {
			BasicClientCookie c = (BasicClientCookie) getCookies(
					mHttpClient.getCookieStore(), "ASP.NET_SessionId");
			if (c != null)
				value = c.getValue();
		}

		return value;
	}

	public static List<Cookie> getCookieList() {
		List<Cookie> cookies = mHttpClient.getCookieStore().getCookies();
		return cookies;
	}

}
