/*
 * Builds a tab that holds three child fragments in a ViewPager. A sliding tab strip placed in the
 * title bar is bound to that pager, and two layout areas jump straight to the first or second
 * page. The fragments are created with this object and are handed to the pager adapter through the
 * child fragment manager.
 */
package com.alpha.feast.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alpha.feast.BaseFragment;
import com.alpha.feast.R;
import com.alpha.feast.adapter.CustomFragmentPagerAdapter2;
import com.alpha.feast.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MainFragment3 extends BaseFragment implements View.OnClickListener {
	@ViewInject(id = R.id.viewpage)
	private ViewPager mViewPager;
	private DuiBaFragment frag1 = new DuiBaFragment();
	private ShoppingFragment frag2 = new ShoppingFragment();
	private ShoppingCloudFragment frag3 = new ShoppingCloudFragment();
	private PagerSlidingTabStrip tabs;

	@Override
	public void addChildView(ViewGroup contentLayout) {
		if (mView == null) {
			mView = mInflater.inflate(R.layout.fragment_main3, null);
			contentLayout.addView(mView, layoutParamsFF);
			FinalActivity.initInjectedView(this, mView);
			initView();
		}
	}

	private void initView() {
		// The fragment order must match the order of tabTexts, since the adapter pairs them by
		// index 0 to 2.
		ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(frag1);
		mFragmentList.add(frag2);
		mFragmentList.add(frag3);
		List<String> tabTexts = new ArrayList<String>();
		tabTexts.add("兑吧");
		tabTexts.add("商城");
		tabTexts.add("云购");

		CustomFragmentPagerAdapter2 pagerAdapter = new CustomFragmentPagerAdapter2(
				getChildFragmentManager(), mFragmentList, tabTexts);
		mViewPager.setAdapter(pagerAdapter);
		mView.findViewById(R.id.layout1).setOnClickListener(this);
		mView.findViewById(R.id.layout2).setOnClickListener(this);
		// The tab strip is inflated from its own layout and placed in the middle of the title bar,
		// not inside mView. setViewPager links it to the pager so that swipes and tab taps stay in
		// step.
		View view = mInflater.inflate(R.layout.item_pager, null);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		tabs.setTabTextColor(getResources().getColor(R.color.white));
		tabs.setTabSelectColor(getResources().getColor(R.color.white));
		tabs.setViewPager(mViewPager);
		mTitleBar.addMiddleCustomView(view);
		
		// All three callbacks are empty, so page changes trigger no extra work here.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// layout1 selects page 0 and layout2 selects page 1. No area here selects the third page;
		// it is reached through the tabs or by swiping.
		switch (v.getId()) {
		case R.id.layout1:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.layout2:
			mViewPager.setCurrentItem(1);
			break;
		default:
			break;
		}
	}

}
