/*
 * Shows the user's purchase records as two swipeable tabs with hard-coded labels, backed by two
 * instances of the same fragment class. Each instance gets a "page" argument of 1 or 2 that tells
 * the two apart, and the pager adapter takes them in that order. The tab strip placed in the title
 * bar drives the ViewPager, and on each page change the fragment just left has its delete menu
 * cleared.
 */
package com.alpha.feast.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.adapter.CustomFragmentPagerAdapter2;
import com.alpha.feast.fragment.ShopBuyRecordFragment;
import com.alpha.feast.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ShopBuyRecordActivity extends BaseActivity {
	@ViewInject(id = R.id.viewpage)
	private ViewPager mViewPager;
	private PagerSlidingTabStrip tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_shopbug_record);
		// Injection must come after the content view is set, since it binds mViewPager by id, and
		// initView dereferences it right away.
		FinalActivity.initInjectedView(this);
		initView();
	}

	private void initView() {
		// The fragments are final so the page listener below can call clearDeleteMenu on them; the
		// list order gives frag1 pager index 0 and frag2 index 1.
		final ShopBuyRecordFragment frag1 = new ShopBuyRecordFragment();
		final ShopBuyRecordFragment frag2 = new ShopBuyRecordFragment();
		ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();

		Bundle b1 = new Bundle();
		// The page argument is one-based (1 or 2), unlike the zero-based pager index (0 or 1).
		b1.putInt("page", 1);
		frag1.setArguments(b1);

		Bundle b2 = new Bundle();
		b2.putInt("page", 2);
		frag2.setArguments(b2);

		mFragmentList.add(frag1);
		mFragmentList.add(frag2);
		List<String> tabTexts = new ArrayList<String>();
		tabTexts.add("商城");
		tabTexts.add("云购");
		CustomFragmentPagerAdapter2 pagerAdapter = new CustomFragmentPagerAdapter2(
				getSupportFragmentManager(), mFragmentList, tabTexts);
		mViewPager.setAdapter(pagerAdapter);
		View view = mInflater.inflate(R.layout.item_pager, null);
		tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
		tabs.setTabTextColor(getResources().getColor(R.color.white));
		tabs.setTabSelectColor(getResources().getColor(R.color.white));

		tabs.setViewPager(mViewPager);
		mTitleBar.addMiddleCustomView(view);
		mTitleBar.setLogo(R.drawable.bt_return);

		
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {


			@Override
			public void onPageSelected(int arg0) {
				// With only two pages, selecting index 1 means frag1 was just left, so its delete
				// menu is cleared; selecting index 0 clears frag2's menu instead.
				if (arg0 == 1) {
					frag1.clearDeleteMenu();
				} else {
					frag2.clearDeleteMenu();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});

	}
}
