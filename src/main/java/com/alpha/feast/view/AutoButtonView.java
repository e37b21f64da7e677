package com.alpha.feast.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * Button whose text shrinks so that it fits on one line within the button's width.
 */
public class AutoButtonView extends Button {
	// The size set in XML or code; shrinking starts from it each time.
	private float mMaxTextSize;

	public AutoButtonView(Context context) {
		this(context, null);
	}

	public AutoButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaxTextSize = getTextSize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitText();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fitText();
	}

	private void fitText() {
		int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
		if (width <= 0 || mMaxTextSize == 0) {
			return;
		}
		String text = getText().toString();
		// Measured on a copy: the TextView relays its text only when its own paint's size changes.
		Paint paint = new Paint(getPaint());
		float size = mMaxTextSize;
		paint.setTextSize(size);
		// Steps of 1 px, down to half the original size.
		while (size > mMaxTextSize / 2 && paint.measureText(text) > width) {
			size--;
			paint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
