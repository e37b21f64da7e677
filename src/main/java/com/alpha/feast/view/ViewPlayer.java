package com.alpha.feast.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Carousel: a ViewPager over the adapter's pages that turns the page by itself every few seconds
 * while playing (startPaly/stopPaly), in the order given by the PlayWay.
 */
public class ViewPlayer extends FrameLayout {
	private static final long PLAY_DELAY = 4000;

	public enum PlayWay {
		/** Left to right, and from the last page back to the first. */
		CIRCLE_LEFT_TO_RIGHT
	}

	protected ViewPager mViewPager;
	private PlayWay mPlayWay;

	private Runnable playTask = new Runnable() {
		@Override
		public void run() {
			PagerAdapter adapter = mViewPager.getAdapter();
			if (adapter != null && adapter.getCount() > 1 && mPlayWay == PlayWay.CIRCLE_LEFT_TO_RIGHT) {
				int next = (mViewPager.getCurrentItem() + 1) % adapter.getCount();
				// Going back to the first page jumps rather than sliding over every page.
				mViewPager.setCurrentItem(next, next != 0);
			}
			postDelayed(this, PLAY_DELAY);
		}
	};

	public ViewPlayer(Context context) {
		this(context, null);
	}

	public ViewPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPlayAdapter(PagerAdapter adapter) {
		mViewPager.setAdapter(adapter);
	}

	public void setPlayWay(PlayWay playWay) {
		mPlayWay = playWay;
	}

	/** Starts, or restarts, the automatic paging; the first turn comes after the delay. */
	public void startPaly() {
		removeCallbacks(playTask);
		postDelayed(playTask, PLAY_DELAY);
	}

	public void stopPaly() {
		removeCallbacks(playTask);
	}
}
