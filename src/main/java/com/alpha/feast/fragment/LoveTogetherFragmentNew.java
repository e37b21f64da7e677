/*
 * Hosts three list fragments in a ViewPager under a row of three tab labels. initView builds the
 * pages once, because onCreateView reuses the cached mView. Each label click gives that label the
 * highlighted background, resets the other two and switches the pager to its page.
 */
package com.alpha.feast.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alpha.feast.BaseFragment;
import com.alpha.feast.R;
import com.alpha.feast.adapter.CustomFragmentPagerAdapter;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class LoveTogetherFragmentNew extends BaseFragment{

	@ViewInject(id=R.id.viewpage)
	private ViewPager viewpage;
	@ViewInject(id=R.id.tv_top1)
	private TextView tv_top1;
	@ViewInject(id=R.id.tv_top2)
	private TextView tv_top2;
	@ViewInject(id=R.id.tv_top3)
	private TextView tv_top3;
	@ViewInject(id=R.id.ll_top)
	private LinearLayout ll_top;

	/**
	 * Returns the injected tab row; it is null until onCreateView has injected the views.
	 */
	public View getTargetView() {
		return ll_top;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(mView==null){
			mView=mInflater.inflate(R.layout.fragment_lovetogether, null);
			FinalActivity.initInjectedView(this, mView);
			initView();
		}
		return mView;
	}

	private void initView() {
		LoveTogetherFragment fragment1 = new LoveTogetherFragment();
		FriendTogetherFragment fragment2 = new FriendTogetherFragment();
		JoinedFriendTogetherFragment fragment3 = new JoinedFriendTogetherFragment();
		// Page order sets the pager indexes used below: 0 is the task list, 1 the friend list, 2
		// the joined list.
		ArrayList<Fragment> mFragmentList = new ArrayList<>();
		mFragmentList.add(fragment1);
		mFragmentList.add(fragment2);
		mFragmentList.add(fragment3);
		// The child fragment manager ties the pages to this fragment's lifecycle, not the
		// activity's.
		CustomFragmentPagerAdapter pagerAdapter = new CustomFragmentPagerAdapter(
				getChildFragmentManager(), mFragmentList);
		viewpage.setAdapter(pagerAdapter);
		tv_top1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the other two labels before highlighting this one, so only one label
				// looks selected.
				tv_top2.setBackgroundResource(R.drawable.bg_lt_top);
				tv_top3.setBackgroundResource(R.drawable.bg_lt_top);
				tv_top1.setBackgroundResource(R.drawable.bg_lt_top_on);
				// Index 0 matches fragment1's place in mFragmentList; changing the list order
				// would need these indexes changed too.
				viewpage.setCurrentItem(0);
			}
		});
		tv_top2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_top1.setBackgroundResource(R.drawable.bg_lt_top);
				tv_top3.setBackgroundResource(R.drawable.bg_lt_top);
				tv_top2.setBackgroundResource(R.drawable.bg_lt_top_on);
				viewpage.setCurrentItem(1);
			}
		});
		tv_top3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_top1.setBackgroundResource(R.drawable.bg_lt_top);
				tv_top2.setBackgroundResource(R.drawable.bg_lt_top);
				tv_top3.setBackgroundResource(R.drawable.bg_lt_top_on);
				viewpage.setCurrentItem(2);
			}
		});

	}

}
