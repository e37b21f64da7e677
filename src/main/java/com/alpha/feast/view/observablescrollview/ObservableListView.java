/*
 * Turns ListView scrolling into a pixel offset from the top of the content and reports it to
 * callbacks, along with finger down and up events. Row heights are cached by position as rows
 * become visible, and the offset sums the cached heights above the first visible row. Touch
 * dispatch sets the firstScroll and dragging flags that the scroll reports pass on.
 */
package com.alpha.feast.view.observablescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView that reports its scroll position and direction to ObservableScrollViewCallbacks.
 * The scroll position adds up the heights of the rows above the first visible one, as far as
 * they have been seen.
 */
public class ObservableListView extends ListView {
	private ObservableScrollViewCallbacks mCallbacks;
	/**
	 * Height of each adapter position seen so far; get returns 0 for rows never seen.
	 */
	private SparseIntArray mChildHeights = new SparseIntArray();
	private int mPrevScrollY;
	private ScrollState mScrollState = ScrollState.STOP;
	private boolean mFirstScroll;
	private boolean mDragging;

	public ObservableListView(Context context) {
		super(context);
	}

	public ObservableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewCallbacks(ObservableScrollViewCallbacks callbacks) {
		mCallbacks = callbacks;
	}

	// AbsListView calls this after every scroll of its rows.
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mCallbacks == null || getChildCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			mChildHeights.put(first + i, getChildAt(i).getHeight());
		}
		// With rows 0 and 1 cached at 100 px each, first = 2 and a top of -30, the offset is 30 +
		// 200 = 230.
		int scrollY = -getChildAt(0).getTop();
		for (int i = 0; i < first; i++) {
			scrollY += mChildHeights.get(i);
		}
		// An unchanged offset leaves the previous direction in place.
		if (scrollY > mPrevScrollY) {
			mScrollState = ScrollState.UP;
		} else if (scrollY < mPrevScrollY) {
			mScrollState = ScrollState.DOWN;
		}
		mCallbacks.onScrollChanged(scrollY, mFirstScroll, mDragging);
		// Only the first report after ACTION_DOWN carries firstScroll = true.
		mFirstScroll = false;
		mPrevScrollY = scrollY;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mCallbacks != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch clears the direction, so STOP is reported on release if the list did
				// not scroll.
				mFirstScroll = mDragging = true;
				mScrollState = ScrollState.STOP;
				mCallbacks.onDownMotionEvent();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				mCallbacks.onUpOrCancelMotionEvent(mScrollState);
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
