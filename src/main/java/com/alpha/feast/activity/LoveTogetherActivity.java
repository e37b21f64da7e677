/*
 * Hosts two swipeable fragment pages under a title bar whose right button opens a rules dialog.
 * View injection runs after setAbContentView, so mViewPager is filled in before initView attaches
 * the adapter and tab strip.
 */
package com.alpha.feast.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.adapter.CustomFragmentPagerAdapter2;
import com.alpha.feast.fragment.FriendTogetherFragment;
import com.alpha.feast.fragment.JoinedFriendTogetherFragment;
import com.alpha.feast.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class LoveTogetherActivity extends BaseActivity {

	@ViewInject(id = R.id.viewpage)
	private ViewPager mViewPager;
	private PagerSlidingTabStrip tabs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initTitleBar();
		setAbContentView(R.layout.activity_friend_main);
		FinalActivity.initInjectedView(this);
		
		mTitleBar.setLogo(R.drawable.bt_return);
		// Each tap inflates a new dialog_love_content view and shows it as a dialog; its close
		// button dismisses that dialog.
		mTitleBar.addRightFullView(getResources().getString(R.string.friend_together_wanfa)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						View contentView = mInflater.inflate(R.layout.dialog_love_content, null,false);
						final Dialog dialog = showAnimationDialog(contentView, 0,true, false);
						ImageButton close=(ImageButton)contentView.findViewById(R.id.img_close);
						close.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Guards against showAnimationDialog returning no dialog.
								if (dialog!=null) {
									dialog.dismiss();
								}
							}
						});
					}
				});

		initView();
	}

	/** 初始化布局文件和设置相关属性 */
	private void initView() {
		FriendTogetherFragment frag2 = new FriendTogetherFragment();
		JoinedFriendTogetherFragment frag3 = new JoinedFriendTogetherFragment();
		
		// Fragment order must match the order of tabTexts, because the pager adapter pairs them by
		// index.
		ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(frag2);
		mFragmentList.add(frag3);

		List<String> tabTexts = new ArrayList<String>();
		tabTexts.add("爱聚集");
		tabTexts.add("已参与");
		CustomFragmentPagerAdapter2 pagerAdapter = new CustomFragmentPagerAdapter2(
				getSupportFragmentManager(), mFragmentList,tabTexts);
		mViewPager.setAdapter(pagerAdapter);

		// The tab strip comes from its own layout and is placed in the middle of the title bar;
		// setViewPager is called after the adapter is set, so the tabs can read the page titles.
		View view = mInflater.inflate(R.layout.item_pager, null);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		tabs.setTabTextColor(getResources().getColor(R.color.white));
		tabs.setTabSelectColor(getResources().getColor(R.color.white));
		tabs.setViewPager(mViewPager);
		
		mTitleBar.addMiddleCustomView(view);
	}
}
