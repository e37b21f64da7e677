/*
 * Supplies a ViewPager with a fixed list of fragments and their tab titles, both passed in by the
 * caller and kept by reference. getCount follows the fragment list. A position past the end of
 * either list falls back to entry 0.
 */
package com.alpha.feast.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomFragmentPagerAdapter2 extends FragmentPagerAdapter {
	private ArrayList<Fragment> mFragmentList = null;
	private List<String> tabTexts = null;
	
	public CustomFragmentPagerAdapter2(FragmentManager mFragmentManager,
			ArrayList<Fragment> fragmentList,List<String> tabTexts) {
		super(mFragmentManager);
		this.mFragmentList = fragmentList;
		this.tabTexts = tabTexts;
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		try {
			// Titles may be fewer than pages; with 3 titles, position 5 takes the text of title 0.
			return (position < tabTexts.size()) ? tabTexts.get(position) : tabTexts.get(0);
		} catch (Exception e) {
			e.printStackTrace();
			return tabTexts.get(0);
		}
	}

	@Override
	public Fragment getItem(int position) {
		// Because the fragment count drives getCount, normal paging stays in range; any other
		// position returns fragment 0.
		return (position < mFragmentList.size()) ? mFragmentList.get(position) : mFragmentList.get(0);
	}

}
