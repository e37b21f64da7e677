/*
 * Pages the given fragments through the parent adapter, passing a title list that holds a single
 * empty string.
 */
package com.alpha.feast.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * CustomFragmentPagerAdapter2 without tab titles: every page title is "".
 */
public class CustomFragmentPagerAdapter extends CustomFragmentPagerAdapter2 {

	public CustomFragmentPagerAdapter(FragmentManager mFragmentManager, ArrayList<Fragment> fragmentList) {
		// Arrays.asList("") is a fixed one-element list, whatever the number of fragments.
		super(mFragmentManager, fragmentList, Arrays.asList(""));
	}
}
