package com.alpha.feast.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alpha.feast.BaseFragment;
import com.alpha.feast.R;
import com.alpha.feast.activity.FriendMainActivity;
import com.alpha.feast.activity.LoveTogetherActivity;
import com.alpha.feast.adapter.CustomFragmentPagerAdapter2;
import com.alpha.feast.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 好友 tab: the friend list (with its private-message and friend-request entries) and the
 * love-gathering events as two pages; the title bar's bottle button opens the friends and
 * drift-bottle screen, its 爱聚集 button the friends' events screen with the rules.
 */
public class MainFragment2 extends BaseFragment {

	@Override
	public void addChildView(ViewGroup contentLayout) {
		// built once per fragment instance, like the other tabs
		if (mView == null) {
			mView = mInflater.inflate(R.layout.fragment_friend_list, null);
			contentLayout.addView(mView, layoutParamsFF);
			mTitleBar.addRightView(R.drawable.icon_bottle_1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// FriendMainActivity slides out to the bottom when it closes
					startActivity(new Intent(act, FriendMainActivity.class));
					act.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.default_out);
				}
			});
			mTitleBar.addRightFullView(getString(R.string.lovetogether_friend)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(act, LoveTogetherActivity.class));
				}
			});
			// the friend list and the love-gathering events, paged under a tab strip in the title bar
			ArrayList<Fragment> pages = new ArrayList<Fragment>();
			pages.add(new FriendListFragment1());
			pages.add(new LoveTogetherFragmentNew());
			ViewPager pager = (ViewPager) mView;
			pager.setAdapter(new CustomFragmentPagerAdapter2(getChildFragmentManager(), pages,
					Arrays.asList(getString(R.string.tab_friend), getString(R.string.lovetogether))));
			View tabView = mInflater.inflate(R.layout.item_pager, null);
			PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) tabView.findViewById(R.id.tabs);
			tabs.setTabTextColor(getResources().getColor(R.color.white));
			tabs.setTabSelectColor(getResources().getColor(R.color.white));
			tabs.setViewPager(pager);
			mTitleBar.addMiddleCustomView(tabView);
		}
	}
}
