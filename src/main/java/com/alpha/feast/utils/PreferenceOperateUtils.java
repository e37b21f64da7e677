/*
 * Wraps one SharedPreferences file opened in private mode, with typed getters that fall back to
 * the caller's default and setters that each write a single key. Each setter commits its own edit,
 * so calling several setters in a row makes several separate commits.
 */
package com.alpha.feast.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写封装；不指定文件名时使用应用默认文件
 */
public class PreferenceOperateUtils {

	private static final String DEFAULT_NAME = "feast";

	private final SharedPreferences sp;

	public PreferenceOperateUtils(Context context) {
		// Without a file name the wrapper opens the file named by DEFAULT_NAME, so both
		// constructors can share one store.
		this(context, DEFAULT_NAME);
	}

	public PreferenceOperateUtils(Context context, String fileName) {
		sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void setString(String key, String value) {
		// commit() writes synchronously on the calling thread, and its boolean result is not
		// returned to the caller.
		sp.edit().putString(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void setInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public void setLong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}
}
