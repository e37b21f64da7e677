package com.alpha.feast;

import android.content.Context;

/**
 * RongIM event hub: created once in the main process right after RongIM.init, and asked to
 * register its listeners once RongIM.connect has succeeded (LoginUtil).
 */
public class RongCloudEvent {

	private static RongCloudEvent mRongCloudInstance;

	private RongCloudEvent() {
	}

	public static void init(Context context) {
		if (mRongCloudInstance == null) {
			mRongCloudInstance = new RongCloudEvent();
		}
	}

	public static RongCloudEvent getInstance() {
		return mRongCloudInstance;
	}

	/**
	 * 连接成功后注册其他监听. The RongIM in use offers no message, connection-status or
	 * user-info listeners, so there is nothing to register.
	 */
	public void setOtherListener() {
	}
}
