/*
 * Collects IResponseListener callbacks so tests can assert their order, the last value carried and
 * whether any ran off the main thread.
 */
package com.alpha.feast;

import android.os.Looper;

import com.alpha.feast.volley.IResponseListener;

import java.util.ArrayList;
import java.util.List;

/** Records a request's callbacks in order ("start", "success", "failure", "finish") with what they carried. */
public class Recorder implements IResponseListener {

	public final List<String> calls = new ArrayList<String>();
	public Object result;
	public boolean offMainThread;

	private void record(String call, Object value) {
		// The or-assignment keeps the flag set once any callback has run on another thread.
		offMainThread |= Looper.myLooper() != Looper.getMainLooper();
		calls.add(call);
		// Start and finish pass null, so result keeps the last success or failure value.
		if (value != null) {
			result = value;
		}
	}

	public void onReqStart() {
		record("start", null);
	}

	public void onSuccess(Object value) {
		record("success", value);
	}

	public void onFailure(Object value) {
		record("failure", value);
	}

	public void onFinish() {
		record("finish", null);
	}
}
