/*
 * Process-wide holder for an app Context, its default SharedPreferences and a list of friends'
 * UserInfo. init creates the instance; calling getInstance before init yields one whose context
 * and preferences are null.
 */
package io.rong.imkit.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;

public class RongIMContext {
	public Context mContext;
	private SharedPreferences mPreferences;
	private static RongIMContext mDemoContext;
	private ArrayList<UserInfo> mFriendInfos = new ArrayList<UserInfo>();

	private RongIMContext(){}

	private RongIMContext(Context context) {
		this.mContext = context;
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		mDemoContext = this;
	}

	public SharedPreferences getSharedPreferences() {
		return mPreferences;
	}

	public static RongIMContext getInstance() {
		if (mDemoContext == null) {
			mDemoContext = new RongIMContext();
		}
		return mDemoContext;
	}

	public static void init(Context context) {
		mDemoContext = new RongIMContext(context);
		
	}

	public ArrayList<UserInfo> getFriendList() {
		return mFriendInfos;
	}

	/**
	 * Keeps the caller's list itself, so later changes to that list show through getFriendList; a
	 * null list is stored as given.
	 */
	public void setFriendInfos(ArrayList<UserInfo> list) {
		this.mFriendInfos = list;

	}

}
