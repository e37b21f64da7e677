// Stand-in for the Baidu location SDK: there is no positioning here. start() and requestLocation()
// each deliver one fix at a fixed sample place to the registered listeners on the main thread,
// while the client is started.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	/** The sample fix: Guangzhou (bd09ll). */
	public static final double SAMPLE_LATITUDE = 23.135;
	public static final double SAMPLE_LONGITUDE = 113.271;
	public static final String SAMPLE_PROVINCE = "广东省";
	public static final String SAMPLE_CITY = "广州市";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public boolean isStarted() {
		return started;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		deliver();
	}

	private void deliver() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation(SAMPLE_LATITUDE, SAMPLE_LONGITUDE, SAMPLE_PROVINCE, SAMPLE_CITY);
				// 复制一份：监听者会在回调里注销自己
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}
}
