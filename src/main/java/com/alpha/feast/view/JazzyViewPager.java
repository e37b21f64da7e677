package com.alpha.feast.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

import java.util.HashMap;

/**
 * ViewPager with a transition effect between pages. The adapter registers each page through
 * setObjectForPosition so the pager can find the two pages being scrolled.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, ZoomIn
	}

	// ZoomIn: a page leaving the screen shrinks down to this scale.
	private static final float ZOOM_MIN = 0.5f;

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private boolean mFadeEnabled = false;
	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(position, obj);
	}

	private View findViewFromObject(int position) {
		Object o = mObjs.get(position);
		if (o == null || getAdapter() == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (getAdapter().isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}

	/**
	 * position is the left page of the two on screen, offset (0..1) how far the right one has
	 * come in.
	 */
	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		View left = findViewFromObject(position);
		View right = findViewFromObject(position + 1);
		if (mEffect == TransitionEffect.ZoomIn) {
			zoom(left, 1 - (1 - ZOOM_MIN) * offset);
			zoom(right, ZOOM_MIN + (1 - ZOOM_MIN) * offset);
		}
		if (mFadeEnabled) {
			if (left != null) {
				ViewHelper.setAlpha(left, 1 - offset);
			}
			if (right != null) {
				ViewHelper.setAlpha(right, offset);
			}
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	private static void zoom(View v, float scale) {
		if (v != null) {
			ViewHelper.setPivotX(v, v.getWidth() / 2f);
			ViewHelper.setPivotY(v, v.getHeight() / 2f);
			ViewHelper.setScaleX(v, scale);
			ViewHelper.setScaleY(v, scale);
		}
	}
}
