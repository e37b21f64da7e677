package com.alpha.feast.view.pulltozoomview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alpha.feast.R;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * ScrollView with a header on top of its content. The header shows a zoom view behind a header
 * view; pulling down at the top makes the header taller, so the zoom view (e.g. a centre-cropped
 * image) zooms, and on release it shrinks back. While scrolling, the header moves at half speed
 * (parallax). XML attrs: headerView, zoomView, contentView (layouts), isHeaderParallax.
 */
public class PullToZoomScrollViewEx extends ScrollView implements IPullToZoom<ScrollView> {
	// The header grows by half of the finger's travel.
	private static final float FRICTION = 2f;

	private LinearLayout mRootContainer;
	private FrameLayout mHeaderContainer;
	private View mHeaderView;
	private View mZoomView;
	private View mContentView;
	private int mHeaderHeight;
	private boolean mParallax = true;
	private boolean mZooming;
	private float mPullStartY;
	private ValueAnimator mShrinkAnimator;

	public PullToZoomScrollViewEx(Context context) {
		this(context, null);
	}

	public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRootContainer = new LinearLayout(context);
		mRootContainer.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer = new FrameLayout(context);
		mRootContainer.addView(mHeaderContainer);
		addView(mRootContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomView);
		handleStyledAttributes(a);
		a.recycle();
	}

	@Override
	public void handleStyledAttributes(TypedArray a) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		int zoomViewId = a.getResourceId(R.styleable.PullToZoomView_zoomView, 0);
		if (zoomViewId > 0) {
			setZoomView(inflater.inflate(zoomViewId, null, false));
		}
		int headerViewId = a.getResourceId(R.styleable.PullToZoomView_headerView, 0);
		if (headerViewId > 0) {
			setHeaderView(inflater.inflate(headerViewId, null, false));
		}
		int contentViewId = a.getResourceId(R.styleable.PullToZoomView_contentView, 0);
		if (contentViewId > 0) {
			setScrollContentView(inflater.inflate(contentViewId, null, false));
		}
		mParallax = a.getBoolean(R.styleable.PullToZoomView_isHeaderParallax, true);
	}

	/** The view in front of the zoom view, e.g. the user's name and photo. */
	public void setHeaderView(View headerView) {
		if (mHeaderView != null) {
			mHeaderContainer.removeView(mHeaderView);
		}
		mHeaderView = headerView;
		mHeaderContainer.addView(headerView);
	}

	/** The view that fills the header behind the header view and zooms when pulled. */
	public void setZoomView(View zoomView) {
		if (mZoomView != null) {
			mHeaderContainer.removeView(mZoomView);
		}
		mZoomView = zoomView;
		mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The view below the header. */
	public void setScrollContentView(View contentView) {
		if (mContentView != null) {
			mRootContainer.removeView(mContentView);
		}
		mContentView = contentView;
		mRootContainer.addView(contentView);
	}

	/** Sets the header's size; its height is the one the header returns to after a pull. */
	public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
		mHeaderContainer.setLayoutParams(layoutParams);
		mHeaderHeight = layoutParams.height;
	}

	@Override
	public View getHeaderView() {
		return mHeaderView;
	}

	@Override
	public View getZoomView() {
		return mZoomView;
	}

	@Override
	public ScrollView getPullRootView() {
		return this;
	}

	@Override
	public boolean isHideHeader() {
		return false;
	}

	@Override
	public boolean isParallax() {
		return mParallax;
	}

	@Override
	public boolean isPullToZoomEnabled() {
		return mZoomView != null && mHeaderHeight > 0;
	}

	@Override
	public boolean isZooming() {
		return mZooming;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mParallax && t <= mHeaderContainer.getHeight()) {
			// Moving the header's content down by half the scroll makes it go up at half speed.
			mHeaderContainer.scrollTo(0, -t / 2);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (isPullToZoomEnabled()) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				if (!mZooming && getScrollY() == 0) {
					// The pull starts where the content reached the top.
					mZooming = true;
					mPullStartY = ev.getY();
					if (mShrinkAnimator != null) {
						mShrinkAnimator.cancel();
					}
				}
				if (mZooming) {
					int height = mHeaderHeight + (int) ((ev.getY() - mPullStartY) / FRICTION);
					if (height > mHeaderHeight) {
						setHeaderHeight(height);
						return true;
					}
					// Pushed back above the start: scroll as usual.
					setHeaderHeight(mHeaderHeight);
					mZooming = false;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mZooming) {
					mZooming = false;
					smoothScrollToTop();
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height;
		mHeaderContainer.setLayoutParams(lp);
	}

	/** Shrinks the header back to its own height. */
	private void smoothScrollToTop() {
		ValueAnimator animator = mShrinkAnimator = ValueAnimator.ofInt(mHeaderContainer.getHeight(), mHeaderHeight);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}
}
