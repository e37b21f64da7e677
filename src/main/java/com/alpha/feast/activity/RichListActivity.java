/*
 * Shows two swipeable pages, a rich list and a level list, in a ViewPager whose tab strip sits in
 * the middle of the title bar. onCreate sets up the title bar and the content layout, then runs
 * field injection so that the ViewPager is bound. initView then builds a pager adapter over the
 * two fragments held in fields and ties the tab strip to the pager.
 */
package com.alpha.feast.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.adapter.CustomFragmentPagerAdapter2;
import com.alpha.feast.fragment.RichLevelFragment;
import com.alpha.feast.fragment.RichListFragment;
import com.alpha.feast.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class RichListActivity extends BaseActivity {
	@ViewInject(id = R.id.viewpage)
	private ViewPager mViewPager;
	private PagerSlidingTabStrip tabs;

	/**
	 * Both fragments are created together with the activity instance, and the order in which they
	 * are added to the list fixes the tab order: index 0 is the rich list and index 1 is the level
	 * list.
	 */
	private RichListFragment frag1 = new RichListFragment();
	private RichLevelFragment frag2 =new RichLevelFragment();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.fragment_main3);
		// Injection must come after setAbContentView, because it binds mViewPager by id from the
		// layout just set, and initView uses it straight away.
		FinalActivity.initInjectedView(this);
		initView();
	}

	private void initView() {
		ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(frag1);
		mFragmentList.add(frag2);
		List<String> tabTexts = new ArrayList<String>();
		tabTexts.add(getString(R.string.title_rich_list));
		tabTexts.add(getString(R.string.title_level_list));
		CustomFragmentPagerAdapter2 pagerAdapter = new CustomFragmentPagerAdapter2(
				getSupportFragmentManager(), mFragmentList, tabTexts);
		mViewPager.setAdapter(pagerAdapter);
		// The tab strip comes from a separate layout inflated with no parent, and it is placed in
		// the title bar rather than in the content.
		View view = mInflater.inflate(R.layout.item_pager, null);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		tabs.setTabTextColor(getResources().getColor(R.color.white));
		tabs.setTabSelectColor(getResources().getColor(R.color.white));

		tabs.setViewPager(mViewPager);
		mTitleBar.addMiddleCustomView(view);
		mTitleBar.setLogo(R.drawable.bt_return);

		
		// All three callbacks are empty, so page changes cause nothing here beyond what the tab
		// strip itself does.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
			}

		});

	}

}
