/*
 * Serves a fixed list of ready-made views as ViewPager pages, adding the view at a position when
 * it is instantiated and removing it when destroyed. Each page's key object is the view itself,
 * which isViewFromObject compares against.
 */
package com.alpha.feast.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alpha.feast.view.JazzyViewPager;
import com.alpha.feast.view.OutlineContainer;

import java.util.List;

/**
 * Pager over a ready-made list of views, one page per view.
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> mListViews;

	public ViewPagerAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	/**
	 * Older View-based overload; the container is cast, so it must be a ViewGroup.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewGroup) container).removeView((View) object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(mListViews.get(position));
		// Registers the page with a JazzyViewPager under its position.
		if (container instanceof JazzyViewPager) {
			((JazzyViewPager) container).setObjectForPosition(mListViews.get(position), position);
		}
		return mListViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		boolean ret = false;
		// A page wrapped in an OutlineContainer matches when the container's first child is the
		// key view.
		if (view instanceof OutlineContainer) {
			ret = ((OutlineContainer) view).getChildAt(0) == obj;
		} else {
			ret = view == obj;
		}
		return ret;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}
}
