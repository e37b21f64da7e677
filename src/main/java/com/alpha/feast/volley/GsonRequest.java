/*
 * Sends a form request through Volley and hands the decoded response body, unparsed, to the
 * listener. getParams turns each value into text for the form body, parseNetworkResponse decodes
 * the bytes with the charset named in the headers, and deliverResponse passes the result on.
 */
package com.alpha.feast.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Form request whose response is the raw JSON text; the caller (RequestHelper.checkStatus)
 * parses it with Gson into the bean's type token. Tagged "volley" so MyVolley can cancel it.
 */
public class GsonRequest<T> extends Request<T> {

	private final Response.Listener<T> mListener;
	private final Map<String, Object> mParams;

	public GsonRequest(Context context, String url, Class<?> cls, Map<String, Object> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener, int method) {
		super(method, url, errorListener);
		mListener = listener;
		mParams = params;
		setTag("volley");
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// With no params Volley sends no form body, since its getBody encodes only a non-null,
		// non-empty map.
		if (mParams == null) {
			return null;
		}
		Map<String, String> map = new HashMap<String, String>();
		for (Map.Entry<String, Object> entry : mParams.entrySet()) {
			// Each value becomes its String.valueOf text: 2 turns into "2" and a null value into
			// "null".
			map.put(entry.getKey(), String.valueOf(entry.getValue()));
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			// The cast is unchecked and erased, so the listener receives a String whatever T is.
			return Response.success((T) json, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		mListener.onResponse(response);
	}
}
