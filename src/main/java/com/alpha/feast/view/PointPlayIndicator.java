package com.alpha.feast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alpha.feast.R;

/**
 * Row of dots, one per page; the dot of the current page is checked.
 */
public class PointPlayIndicator extends RadioGroup {

	public PointPlayIndicator(Context context) {
		this(context, null);
	}

	public PointPlayIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	/** Builds count dots, replacing any earlier ones. */
	public void onInit(int count) {
		removeAllViews();
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			RadioButton dot = new RadioButton(getContext());
			dot.setButtonDrawable(R.drawable.selector_radio_play_indicator);
			// Dots only show the page; they are not for tapping.
			dot.setClickable(false);
			RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(margin, 0, margin, 0);
			addView(dot, lp);
		}
	}

	public void onItemSelected(int position) {
		if (position >= 0 && position < getChildCount()) {
			check(getChildAt(position).getId());
		}
	}
}
