package com.alpha.feast.view.observablescrollview;

/**
 * Scroll and touch callbacks of ObservableListView.
 */
public interface ObservableScrollViewCallbacks {

	/**
	 * @param scrollY     how far the content is scrolled from its top, in pixels
	 * @param firstScroll true for the first call after a finger went down
	 * @param dragging    true while the finger is on the list
	 */
	void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

	void onDownMotionEvent();

	/** The finger left the list; scrollState is the direction it last scrolled. */
	void onUpOrCancelMotionEvent(ScrollState scrollState);
}
