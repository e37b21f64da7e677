package com.alpha.feast.fragment;

import android.view.ViewGroup;

import com.alpha.feast.BaseFragment;
import com.alpha.feast.R;

/**
 * 好友 tab: the friend list (with its private-message and friend-request entries) under the tab's
 * title bar.
 */
public class MainFragment2 extends BaseFragment {

	@Override
	public void addChildView(ViewGroup contentLayout) {
		// built once per fragment instance, like the other tabs
		if (mView == null) {
			mView = mInflater.inflate(R.layout.fragment_friend_list, null);
			contentLayout.addView(mView, layoutParamsFF);
			mTitleBar.setTitleText(R.string.my_friend);
			getChildFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new FriendListFragment1()).commit();
		}
	}
}
