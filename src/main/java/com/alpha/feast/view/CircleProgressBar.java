/*
 * Draws a circular progress view with a grey track ring and a horizontal divider, with the current
 * value above the divider and the maximum below it. A clockwise arc from the top shows the
 * progress, and its sweep is animated. setValue starts a worker thread that posts a tick every 10
 * ms to the handler. Each tick adds one hundredth of min(value, maxValue) to the shared float i
 * and requests a redraw, and onDraw turns i into the arc angle. Replacing the volatile worker
 * reference stops an earlier animation, and the loop ends once i reaches min(value, maxValue).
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

public class CircleProgressBar extends View {


	//圆圈
	private int color;
	private int progressBarColor;
	
	private float circleWidth;

	private int textColor;
	private float textSize;
	private int maxValue;
	private int value;
	private Paint paint = new Paint();
	
	public CircleProgressBar(Context context) {
		this(context,null);
	}
	public CircleProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	/**
	 * Reads styled attributes, falling back to a gray ring, black bar and text, 15 px stroke and
	 * text size, a maximum of 1 and a value of 0; the TypedArray is recycled once the last
	 * attribute has been read.
	 */
	public CircleProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray mTypedArray=context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
		
		color = mTypedArray.getColor(R.styleable.CircleProgressBar_circleColor,Color.GRAY);
		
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
		// Half the width serves as both x and y of the centre, so the ring is sized by the view's
		// width alone.
		int center=this.getWidth()/2;

		// Subtracting half the stroke makes the ring's outer edge meet the view edge: width 200
		// and stroke 15 give centre 100 and radius (int)92.5 = 92.
		int radius=(int) (center-circleWidth/2);

		paint.setColor(color);
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(circleWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(center, center, radius, paint);
		
		paint.setColor(progressBarColor);
		paint.setStrokeWidth(2);
		canvas.drawLine(circleWidth+10, center,getWidth()-circleWidth-10, center, paint);
		
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		float textWidth=paint.measureText(value+"");
		// The value's baseline sits 5 px above the divider and the maximum's one text size below
		// it, each centred by its measured width.
		canvas.drawText(value+"", center-textWidth/2, center-5, paint);
		
		paint.setStrokeWidth(0);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		textWidth=paint.measureText(maxValue+"");
		canvas.drawText(maxValue+"", center-textWidth/2, center+textSize, paint);
		
		paint.setStrokeWidth(circleWidth);
		paint.setColor(progressBarColor);
		RectF oval = new RectF(center-radius, center-radius, center+radius, center+radius);
		paint.setStyle(Style.STROKE);
		// Starts at 270 degrees (the top) and sweeps clockwise by 360*i/maxValue, so the arc
		// follows the animated i rather than value.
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

	public synchronized void setValue(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		this.value = progress;
		// Restarting from zero replays the fill on every call; with a value of 0 the loop
		// condition is false at once, so no tick is posted and the arc stays empty.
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
			}
		});
		// Publishing the new thread before it starts makes any earlier worker fail its worker ==
		// currentThread check and leave its loop, and removeMessages drops ticks already queued.
		worker = thread;
		handler.removeMessages(0);
		thread.start();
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
	
	/**
	 * Animated progress in value units, advanced only by the handler and read by both the worker
	 * loop and onDraw.
	 */
	float i=0;
	private volatile Thread worker;
	Handler handler =new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			postInvalidate();
			// Each tick adds a hundredth of the capped target, so about 100 ticks, roughly one
			// second at 10 ms apiece, fill the arc: value 50 and max 100 give steps of 0.5.
			i+=( value<maxValue ? value: maxValue)/100f;
		}
	};


}
