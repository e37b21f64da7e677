/*
 * Spins a bitmap pointer on an ImageView and stops it at one of twelve positions 30 degrees apart.
 * A background thread started by the constructor advances the shared angle Angel while stopRoter
 * is false and requests redraws. onDraw rotates the bitmap about its bottom centre by that angle.
 * setStopPlace sets a target maxAngel more than three turns ahead. When Angel reaches it, the
 * thread sets stopRoter, clears the target and posts ROTER_FINISH to a main-looper handler, which
 * calls the listener on the UI thread.
 */
package com.alpha.feast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import com.alpha.feast.R;
import com.alpha.feast.utils.MyUtils;

public class Circleview extends ImageView implements Runnable {
	private Bitmap mHourBitmap;
	private Paint localPaint;
	private volatile boolean threadRun = true;
	private boolean bInitComplete = false;
	/**
	 * Starts true, so the pointer stays still until setStopRoter(false) is called.
	 */
	private volatile boolean stopRoter = true;
	
	volatile float Angel=0;
	Matrix matx =new Matrix();
	volatile float maxAngel=0;
	private onCirCleFinishListener listener;
	private Thread thread;
	int screnWidth=0;
	
	public Circleview(Context context,int width)
	{
		super(context);
		screnWidth=width;
		init();
		thread = new Thread(this);
		thread.start();
	}
	
	public void init(){
		localPaint = new Paint();
		localPaint.setAntiAlias(true);
		localPaint.setFilterBitmap(true);
		mHourBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_circle);
		bInitComplete = true;
	}
	
	
	public void setRotate_degree(float degree) {
		Angel=degree;
	}
	
	public void destroy() {
		threadRun = false;
		// Interrupting wakes the thread from its sleep; the resulting InterruptedException ends
		// run.
		thread.interrupt();
		mHourBitmap.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		matx.reset();
		canvas.drawColor(Color.TRANSPARENT);
		if (bInitComplete) {
			// Places the bitmap's bottom centre at the middle of the given width and at half of a
			// 280 dp height, then rotates about that same point, so the pointer pivots on its
			// base.
			matx.setTranslate(screnWidth/2-mHourBitmap.getWidth()/2,MyUtils.dip2px(getContext(), 280)/2-mHourBitmap.getHeight());
			matx.preRotate(Angel, mHourBitmap.getWidth()/2, mHourBitmap.getHeight());
			canvas.drawBitmap(mHourBitmap, matx, localPaint);
		}
	}

	@Override
	public void run() {
		try {
			while (threadRun) {
				if(!isStopRoter()){
					 // A maxAngel of 0 means no target, so the pointer keeps spinning; a step can
					 // carry Angel slightly past the target before this check fires.
					 if(maxAngel!=0&&Angel>=maxAngel){
						setStopRoter(true);
						maxAngel=0;
						Log.d("CHEN", "STOP");
						handler.sendEmptyMessage(ROTER_FINISH);
					}else {
						// When 720 degrees or more remain, the pointer moves 30 degrees per 50 ms
						// frame, otherwise 15; with no target the difference is negative, so the
						// 15-degree step applies.
						if(maxAngel-Angel<720){
							setRotate_degree(Angel+15);
						}else if (maxAngel-Angel<360) {
							setRotate_degree(Angel+10);
						}else {
							setRotate_degree(Angel+30);
						}
						
						Log.d("CHEN", "角度：：：：："+Angel);
						postInvalidate();
						Thread.sleep(50); 	//设置延迟时长，控制动画播放速度
					}
				}
				Log.d("CHEN", "线程啦~········");
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置停靠位置（0～11），旋转结束后回调监听
	 */
	public void setStopPlace(int place,onCirCleFinishListener Listener){
        this.listener=Listener;
		getRoterByPlace(place);
		
	}
	
	/**
	 * 通过位置，获取旋转到该处的角度
	 */
	void getRoterByPlace(int place){
		float roter=getRoteCenter(place);  //获取位置在圆圈中所处的角度
		float currentRoter=getCurrentRoter();   //获取当前所处的角度（0～360）
		float difRoter=currentRoter-roter;
		// Adds four turns minus the difference so the final angle modulo 360 equals the place's
		// angle: Angel 400 (40 within the turn) and place 3 (90) give difRoter -50 and maxAngel
		// 1890, which is 90 modulo 360.
		maxAngel=Angel+1080+360-difRoter;
	}
	
	
	/**
	 * 位置在圆圈中所处的角度
	 */
    float getRoteCenter(int place){
    	float roter=0;
    	// Each place maps to place times 30 degrees; any number outside 0 to 11 keeps the initial
    	// 0, the same as place 0.
    	switch (place) {
		case 0:
			roter=0;
			break;
		case 1:
			roter=30;
			break;
		case 2:
			roter=60;
			break;
		case 3:
			roter=90;
			break;
		case 4:
			roter=120;
			break;
		case 5:
			roter=150;
			break;
		case 6:
			roter=180;
			break;	
		case 7:
			roter=210;
			break;
		case 8:
			roter=240;
			break;		
		case 9:
			roter=270;
			break;
		case 10:
			roter=300;
			break;
		case 11:
			roter=330;
			break;
		}
		return roter;
    }
    
    /**
     * 获取当前角度对360取余后的值
     */
    float getCurrentRoter(){
        // The cast binds to Angel before the division, so this counts whole turns: Angel 400 gives
        // 1 turn and returns 40.
        int current=(int)Angel/360;
    	if(current==0){
    		return Angel;
    	}else {
			return Angel-current*360;
		}
    }
	
    public boolean isStopRoter() {
		return stopRoter;
	}

	public void setStopRoter(boolean stopRoter) {
		this.stopRoter = stopRoter;
	}



	private static final int ROTER_FINISH = 1;
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ROTER_FINISH:
				// Runs on the main looper, so the listener is called on the UI thread; with no
				// listener set, the finish message is ignored.
				if(listener!=null){
					listener.onFinish();
				}
				break;
			}
		}
	};
	
	public interface onCirCleFinishListener{
		public void onFinish();
	}
	
}
