/*
 * Same flow as GsonRequest but typed to String: the form map goes out unchanged, the body is
 * decoded with the charset from the response headers (UTF-8 when none is named), and the text
 * reaches the listener.
 */
package com.alpha.feast.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Text request that sends the given form params. Tagged "volley" so MyVolley can cancel it.
 */
public class StringRequest extends Request<String> {

	private final Response.Listener<String> mListener;
	private final Map<String, String> mParams;

	public StringRequest(int method, String url, Map<String, String> params,
			Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		mParams = params;
		setTag("volley");
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// A null or empty map means Volley sends no form body.
		return mParams;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		try {
			String parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			// A charset name the platform does not support ends as a ParseError on the error
			// listener, and mListener is not called.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
