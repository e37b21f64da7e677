/*
 * TextSwitcher that shows one string resource at a time. makeView builds its TextViews with the
 * size and colour read from the attributes. The slide animations bring the new line up from below
 * while the old one leaves through the top. startPlay shows the first string without animation
 * and, if there are several, posts playTask. playTask advances the index cyclically and reposts
 * itself every PLAY_DELAY until stopPlay removes it.
 */
package com.alpha.feast.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alpha.feast.R;

/**
 * Notice line that rolls through a list of strings, the next one coming up from below every few
 * seconds (attrs autoTextSize, autoTextColor).
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
	private static final long PLAY_DELAY = 3000;
	private float mTextSize;
	private int mTextColor;
	private Integer[] mResIds;
	private int mIndex;

	private Runnable playTask = new Runnable() {
		@Override
		public void run() {
			// The index wraps around, so with three strings it runs 0, 1, 2, 0, and so on.
			mIndex = (mIndex + 1) % mResIds.length;
			setText(getContext().getString(mResIds[mIndex]));
			postDelayed(this, PLAY_DELAY);
		}
	};

	public AutoTextView(Context context) {
		this(context, null);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.auto3d);
		// The default size is 14 sp converted to pixels, which matches the pixel unit makeView
		// applies.
		mTextSize = a.getDimension(R.styleable.auto3d_autoTextSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
		mTextColor = a.getColor(R.styleable.auto3d_autoTextColor, Color.WHITE);
		a.recycle();
		setFactory(this);
		// The in-animation starts one view height below and ends in place. The out-animation moves
		// from in place to one height above. Each lasts 500 ms.
		setInAnimation(slide(1f, 0f));
		setOutAnimation(slide(0f, -1f));
	}

	private static Animation slide(float fromY, float toY) {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		anim.setDuration(500);
		return anim;
	}

	@Override
	public View makeView() {
		TextView tv = new TextView(getContext());
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
		tv.setTextColor(mTextColor);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setSingleLine(true);
		return tv;
	}

	/** Shows the first string at once, then the next one every few seconds, round and round. */
	public void startPlay(Integer[] resIds) {
		// Removing any pending task first keeps two loops from running at once when startPlay is
		// called again.
		stopPlay();
		mResIds = resIds;
		mIndex = 0;
		// setCurrentText changes the text without playing the animations.
		setCurrentText(getContext().getString(resIds[0]));
		if (resIds.length > 1) {
			postDelayed(playTask, PLAY_DELAY);
		}
	}

	public void stopPlay() {
		removeCallbacks(playTask);
	}
}
