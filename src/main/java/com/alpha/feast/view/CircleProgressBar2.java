/*
 * Draws a circular progress view whose arc animates only the first time a value is set. The view
 * has a track ring, a translucent disc in the progress colour, and a clockwise arc from the top.
 * The first setValue starts a worker thread that posts a tick every 10 ms. The handler adds one
 * hundredth of min(value, maxValue) to the shared float i and requests a redraw, and onDraw
 * derives the arc angle from i. Once a worker leaves its loop it sets isAnimationPast, after which
 * setValue assigns i directly and redraws without animating.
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

public class CircleProgressBar2 extends View {


	private int color;
	private int backgroundColor;
	private int progressBarColor;
	
	private float circleWidth;
	private int textColor;
	private float textSize;
	private int maxValue;
	private int value;
	private Paint paint = new Paint();
	
	public CircleProgressBar2(Context context) {
		this(context,null);
	}
	public CircleProgressBar2(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	
	public CircleProgressBar2(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray mTypedArray=context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
		
		// A default of 0 is fully transparent, so the track ring stays invisible unless
		// circleColor is given.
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
		int radius=(int) (center-circleWidth/2);

		paint.setColor(color);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(circleWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(center, center, radius, paint);
		
		// Keeps the progress colour's RGB but forces alpha to 192 of 255, so the inner disc is
		// about three-quarters opaque.
		paint.setColor(Color.argb(192, Color.red(progressBarColor),Color.green(progressBarColor),Color.blue(progressBarColor)));
		// The disc stops a full stroke width short of the edge, roughly where the ring's band
		// begins: centre 100 and stroke 15 give a disc of radius 85 inside a band from 84.5 to
		// 99.5.
		int radius2=(int) (center-circleWidth);
		paint.setStyle(Style.FILL); 
	    paint.setAntiAlias(true);
		canvas.drawCircle(center, center, radius2, paint);
		
		paint.setStrokeWidth(circleWidth);
		paint.setColor(progressBarColor);
		RectF oval = new RectF(center-radius, center-radius, center+radius, center+radius);
		paint.setStyle(Style.STROKE);
		// Sweeps clockwise from the top by 360*i/maxValue, following the animated i.
		canvas.drawArc(oval, 270,(float)360*i/maxValue,false, paint);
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

    /**
     * Set when any worker leaves its loop, including one replaced by a newer call, and never
     * reset, so every later setValue skips the animation.
     */
    private boolean isAnimationPast=false;
	public synchronized void setValue(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		this.value = progress;
		if(!isAnimationPast){
			i=0;	
			Thread thread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					while(worker == Thread.currentThread() && i<( value<maxValue ? value: maxValue)) {
						try {
							handler.sendEmptyMessage(0);
							Thread.sleep(10);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					isAnimationPast=true;
				}
			});
			// Publishing the new thread before it starts makes an earlier worker exit, and
			// removeMessages drops its queued ticks.
			worker = thread;
			handler.removeMessages(0);
			thread.start();
		}else {
			// Here i takes the raw value rather than min(value, maxValue), so a value at or above
			// the maximum sweeps 360 degrees or more and the whole ring is drawn.
			i=value;
			postInvalidate();
		}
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
	
	
	
	float i=0;
	private volatile Thread worker;
	Handler handler =new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			postInvalidate();
			// Each tick adds a hundredth of the capped target, so about 100 ticks fill the arc:
			// value 30 and max 60 give steps of 0.3.
			i+=( value<maxValue ? value: maxValue)/100f;
		}
	};


}
