/*
 * Turns two back presses within a given interval into finishing the current Activity. One shared
 * instance keeps the time of the last first press. Each getInstance call rebinds it to the
 * caller's context through a weak reference.
 */
package com.alpha.feast.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import com.alpha.feast.R;

/**
 * 再按一次退出：第一次按返回键时提示，间隔内再按则结束Activity
 */
public class ExitDoubleClick {

	private static ExitDoubleClick instance;
	private WeakReference<Context> contextRef;
	private long lastClickTime;

	private ExitDoubleClick() {
	}

	public static ExitDoubleClick getInstance(Context context) {
		if (instance == null) {
			instance = new ExitDoubleClick();
		}
		instance.contextRef = new WeakReference<Context>(context);
		return instance;
	}

	/**
	 * @param interval 两次按键的最大间隔(毫秒)
	 * @param text     提示文字，为空时用默认提示
	 */
	public void doDoubleClick(int interval, String text) {
		Context context = contextRef.get();
		if (context == null) {
			return;
		}
		long now = System.currentTimeMillis();
		// With interval 2000, presses at 0 ms and 1500 ms finish the Activity; a second press at
		// 2500 ms only shows the hint again and starts a new window.
		if (now - lastClickTime <= interval) {
			// Cleared so that the next press after finishing starts over instead of counting as a
			// second press.
			lastClickTime = 0;
			((Activity) context).finish();
		} else {
			lastClickTime = now;
			if (text == null) {
				Toast.makeText(context, R.string.exit_again, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
