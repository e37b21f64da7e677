/*
 * Shows a two-page message centre: two MessageFragment instances in a ViewPager, with a
 * PagerSlidingTabStrip inserted into the title bar as the tab switcher. showGonggao lets callers
 * jump straight to the announcement page.
 */
package com.alpha.feast.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.adapter.CustomFragmentPagerAdapter2;
import com.alpha.feast.fragment.MessageFragment;
import com.alpha.feast.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MessageCenterActivity extends BaseActivity {
	@ViewInject(id=R.id.viewpage)
    private ViewPager mViewPager;
	private PagerSlidingTabStrip tabs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_friend_main);
		// Runs after setAbContentView so that mViewPager is injected before initView uses it.
		FinalActivity.initInjectedView(MessageCenterActivity.this);
		mTitleBar.setLogo(R.drawable.bt_return);
		initView();
	}

	private void initView(){
		/**
		 * 初始化 fragment
		 */
		MessageFragment frag1 = new MessageFragment();
		// The fragment order must match tabTexts: index 0 is mail (the default constructor) and
		// index 1 is announcements (newInstance(1)).
		MessageFragment frag2 = MessageFragment.newInstance(1);
		ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(frag1);
		mFragmentList.add(frag2);

		/**
		 * 初始化插件PagerSlidingTabStrip
		 */
		List<String> tabTexts = new ArrayList<String>();
		tabTexts.add("邮件");
		tabTexts.add("公告");

		CustomFragmentPagerAdapter2 pagerAdapter = new CustomFragmentPagerAdapter2(
				getSupportFragmentManager(), mFragmentList, tabTexts);
		mViewPager.setAdapter(pagerAdapter);

		View view = mInflater.inflate(R.layout.item_pager, null);
		// Inflated without a parent, bound to the pager, and then placed in the title bar's middle
		// slot.
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		tabs.setTabTextColor(getResources().getColor(R.color.white));
		tabs.setTabSelectColor(getResources().getColor(R.color.white));
		tabs.setViewPager(mViewPager);
		/**
		 * 将PagerSlidingTabStrip插入到标题栏
		 */
		mTitleBar.addMiddleCustomView(view);
	}

	public void showGonggao(){
		// Index 1 is the announcement tab set up in initView.
		mViewPager.setCurrentItem(1);
	}
}
