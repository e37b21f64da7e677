package com.alpha.feast.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alpha.feast.R;

/**
 * Round badge: a filled disc in the background colour inside a ring in the "seek bar" colour.
 * Both start in the circleColor attr (grey if unset).
 */
public class CircleView2 extends View {
	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mRingWidth;

	public CircleView2(Context context) {
		this(context, null);
	}

	public CircleView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Circle);
		int color = a.getColor(R.styleable.Circle_circleColor, getResources().getColor(R.color.brandinfo_gray));
		a.recycle();
		mRingWidth = 3 * getResources().getDisplayMetrics().density;
		mCirclePaint.setColor(color);
		mRingPaint.setColor(color);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(mRingWidth);
	}

	public void setCircleBackgroudColor(int color) {
		mCirclePaint.setColor(color);
		invalidate();
	}

	public void setSeekBarColor(int color) {
		mRingPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		// The disc stays inside the ring with a gap of half a ring width.
		canvas.drawCircle(cx, cy, radius - mRingWidth * 1.5f, mCirclePaint);
		canvas.drawCircle(cx, cy, radius - mRingWidth / 2, mRingPaint);
	}
}
