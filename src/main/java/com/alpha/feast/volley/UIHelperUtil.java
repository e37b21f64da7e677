package com.alpha.feast.volley;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Delivers one request's callbacks to its IResponseListener on the main thread, in the order the
 * send* calls are made (callers may run on worker threads). Also holds the application context.
 */
public class UIHelperUtil {

	/** 应用的Context，MyApplication.onCreate 中设置 */
	public static Context cxt;

	private final IResponseListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private UIHelperUtil(IResponseListener listener) {
		this.listener = listener;
	}

	public static UIHelperUtil getUIHelperUtil(IResponseListener listener) {
		return new UIHelperUtil(listener);
	}

	public void sendStartMessage() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onReqStart();
			}
		});
	}

	public void sendSuccessMessage(final Object result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess(result);
			}
		});
	}

	public void sendFailureMessage(final Object result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onFailure(result);
			}
		});
	}

	public void sendFinishMessage() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onFinish();
			}
		});
	}
}
