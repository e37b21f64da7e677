/*
 * FrameLayout that pads itself by a 2 dp stroke width on each side and paints a white rectangle
 * outline after its children, so the border sits in that padding around the content.
 */
package com.alpha.feast.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Page wrapper for JazzyViewPager: holds the page view as child 0 and draws an outline around it.
 */
public class OutlineContainer extends FrameLayout {
	private final Paint mOutlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public OutlineContainer(Context context) {
		this(context, null);
	}

	public OutlineContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		float width = 2 * getResources().getDisplayMetrics().density;
		mOutlinePaint.setColor(Color.WHITE);
		mOutlinePaint.setStyle(Paint.Style.STROKE);
		mOutlinePaint.setStrokeWidth(width);
		setPadding((int) width, (int) width, (int) width, (int) width);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float half = mOutlinePaint.getStrokeWidth() / 2;
		// The rectangle is inset by half the stroke so the whole stroke, which is centred on the
		// rectangle's edge, stays inside the view's bounds.
		canvas.drawRect(half, half, getWidth() - half, getHeight() - half, mOutlinePaint);
	}
}
