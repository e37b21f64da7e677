/*
 * Draws a static circular progress view: a thin track ring and, over it, a thicker clockwise arc
 * from the top whose sweep is proportional to value over maxValue. setValue stores the value and
 * requests a redraw with no animation. The colour and width setters only store their values, which
 * take effect at the next draw. The handler redraws on any message it receives.
 */
package com.alpha.feast.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.alpha.feast.R;

public class CircleProgressBar3 extends View {

	private int color;
	private int backgroundColor;
	private int progressBarColor;
	
	private float circleWidth;
	private int textColor;
	private float textSize;
	private int maxValue;
	private int value;
	private Paint paint = new Paint();
	
	public CircleProgressBar3(Context context) {
		this(context,null);
	}
	public CircleProgressBar3(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public CircleProgressBar3(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray mTypedArray=context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
		
		// A default of 0 is fully transparent, so the track is invisible unless circleColor is
		// given.
		color = mTypedArray.getColor(R.styleable.CircleProgressBar_circleColor,0x0000);
		
		progressBarColor=mTypedArray.getColor(R.styleable.CircleProgressBar_progressbarColor, Color.BLACK);	
		
		circleWidth=mTypedArray.getDimension(R.styleable.CircleProgressBar_circleWidth, 15);
		
		textColor=mTypedArray.getColor(R.styleable.CircleProgressBar_textColor, Color.BLACK);
		
		textSize=mTypedArray.getDimension(R.styleable.CircleProgressBar_textSize, 15);
		
		maxValue=mTypedArray.getInteger(R.styleable.CircleProgressBar_maxNum, 1);
		
		value=mTypedArray.getInteger(R.styleable.CircleProgressBar_progressNum, 0);
		
		mTypedArray.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int center=this.getWidth()/2;
		// Track and arc share this radius, three-quarters of a stroke in from the edge; the
		// track's stroke is half the arc's, so the arc overhangs it by a quarter stroke each side:
		// width 200 and stroke 16 give radius 88, a track from 84 to 92 and an arc from 80 to 96.
		int radius=(int) (center-circleWidth*3/4);

		paint.setColor(color);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(circleWidth/2);
		paint.setAntiAlias(true);
		canvas.drawCircle(center, center, radius, paint);

		
		paint.setStrokeWidth(circleWidth);
		paint.setColor(progressBarColor);
		RectF oval = new RectF(center-radius, center-radius, center+radius, center+radius);
		paint.setStyle(Style.STROKE);
		// Integer arithmetic multiplies before dividing so truncation happens once: value 1 of 7
		// gives 360/7 = 51 degrees, and a value above the maximum gives 360 or more, which draws
		// the whole circle.
		canvas.drawArc(oval, 270,value*360/maxValue,false, paint);
	}
	
	public synchronized int getMaxValue(){
		return maxValue;
	}

	public synchronized void setMaxValue(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.maxValue = max;

	}

	public synchronized int getValue() {
		return this.value;
	}

	public synchronized void setValue(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		this.value = progress;
		// postInvalidate rather than invalidate lets setValue be called from a thread other than
		// the UI thread.
		postInvalidate();
	}
	
	public int getCricleColor() {
		return color;
	}

	public void setCricleColor(int cricleColor) {
		this.color = cricleColor;
	}

	public int getProgressBarColor() {
		return progressBarColor;
	}

	public void setCricleProgressBarColor(int cricleProgressColor) {
		this.progressBarColor = cricleProgressColor;
	}
	
	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

	public float getCircelWidth() {
		return circleWidth;
	}

	public void setCircelWidth(float circelWidth) {
		this.circleWidth = circelWidth;
	}
	
	
	Handler handler =new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			postInvalidate();
		}
	};
	private boolean isAnimationPast=false;

}
