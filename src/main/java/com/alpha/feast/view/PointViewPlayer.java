/*
 * Keeps a dot indicator in step with the inherited pager. A page listener checks the dot of each
 * newly selected page, and an observer on the adapter rebuilds every dot whenever the data
 * changes.
 */
package com.alpha.feast.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Carousel with a dot indicator: one dot per page, rebuilt when the adapter's data changes, and
 * the current page's dot checked.
 */
public class PointViewPlayer extends ViewPlayer {
	private PointPlayIndicator mIndicator;

	public PointViewPlayer(Context context) {
		this(context, null);
	}

	public PointViewPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (mIndicator != null) {
					mIndicator.onItemSelected(position);
				}
			}
		});
	}

	/**
	 * Only stores the indicator and builds no dots; dots are built in setViewPlayAdapter or on a
	 * data change, so set the indicator before the adapter or it stays empty until the data next
	 * changes.
	 */
	public void setViewPlayIndicator(PointPlayIndicator indicator) {
		mIndicator = indicator;
	}

	@Override
	public void setViewPlayAdapter(PagerAdapter adapter) {
		super.setViewPlayAdapter(adapter);
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				resetIndicator();
			}
		});
		resetIndicator();
	}

	private void resetIndicator() {
		if (mIndicator != null) {
			// onInit removes every dot first, so the current page's dot has to be checked again
			// right after.
			mIndicator.onInit(mViewPager.getAdapter().getCount());
			mIndicator.onItemSelected(mViewPager.getCurrentItem());
		}
	}
}
