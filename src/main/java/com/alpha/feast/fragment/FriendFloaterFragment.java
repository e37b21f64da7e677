/*
 * Runs a drift-bottle screen: it shows the user's bottle count, and a tap on tv_floater requests a
 * FloaterBean from the server. On status 1 it picks either the bottle image (storing floadInfo) or
 * one of two fish images (clearing it), then startFloat animates the image up from the bottom bar
 * and rocks it. Tapping the floating image hides it, and only when floadInfo is set does it open
 * PlayAdFloaterActivity with type 3. The request callback and the image's click handler share
 * floadInfo.
 */
package com.alpha.feast.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseFragment;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.activity.FriendMainActivity;
import com.alpha.feast.activity.PlayAdFloaterActivity;
import com.alpha.feast.bean.FloaterBean;
import com.alpha.feast.volley.IResponseListener;

import java.util.Random;

public class FriendFloaterFragment extends BaseFragment{
	
	/**
	 * Non-null only after a response whose result is true; it decides whether a tap on the bottle
	 * opens the ad activity.
	 */
	FloaterBean.FloaterInfo floadInfo;
	
	private TextView tv_xingxing,tv_floater;
	
	private ImageView iv_bottle;
	
	private RelativeLayout layoutBottom;
		
	/**
	 * Request code matched in onActivityResult, where its case does nothing.
	 */
	private final int BACK = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated once and reused on later calls, so the views and listeners are not rebuilt.
		if (mView == null) {
			mView = mInflater.inflate(R.layout.fragment_friend_floater, null);
			initView();
		}
		return mView;
	}
	
	@Override
	public void onResume() {
		// Re-reads user info on every resume so the "driftbottle/driftbottleMax" text, e.g.
		// "3/10", is current whenever the fragment is shown again.
		super.onResume();	
		if(getMyApplication().getUserInfo()!=null){
			tv_xingxing.setText(getMyApplication().getUserInfo().driftbottle + "/"+getMyApplication().getUserInfo().driftbottleMax);
		}
	}
		
	private void initView(){		
		tv_xingxing = (TextView) mView.findViewById(R.id.tv_xingxing);
		tv_floater = (TextView) mView.findViewById(R.id.tv_floater);
		iv_bottle = (ImageView) mView.findViewById(R.id.iv_bottle);
		layoutBottom = (RelativeLayout) mView.findViewById(R.id.layout_bottom);
		Animation ani = AnimationUtils.loadAnimation(act, R.anim.right_left);
		mView.findViewById(R.id.imageView3).startAnimation(ani);
		if(getMyApplication().getUserInfo()!=null){
			tv_xingxing.setText(getMyApplication().getUserInfo().driftbottle + "/"+getMyApplication().getUserInfo().driftbottleMax);
		}
		tv_floater.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getFloaterData();
			}
		});
		iv_bottle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops any running translate or rocking animation before hiding the image.
				iv_bottle.clearAnimation();
				iv_bottle.setVisibility(View.INVISIBLE);
				// After a fish catch floadInfo is null, so the tap only hides the image.
				if(floadInfo!=null){
					Intent intent = new Intent(act,PlayAdFloaterActivity.class);
					intent.putExtra("type", 3);
					intent.putExtra("info", floadInfo);
					startActivity(intent);
				}
			}
		});
	}
	
	private void startFloat(){
		// Kept invisible until the translation starts, where onAnimationStart shows it.
		iv_bottle.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_bottle.getLayoutParams();
		// Margins are reset to zero so the animation's pixel offsets are measured from the
		// zero-margin position, not from where the previous float left it.
		params.leftMargin = 0;
		params.topMargin = 0;
		iv_bottle.setLayoutParams(params);
		int[] fromLocation = new int[2];
		layoutBottom.getLocationOnScreen(fromLocation);
		final int width = iv_bottle.getWidth();
		final int height = iv_bottle.getHeight();
		// Centres the image horizontally, e.g. displayWidth 1080 and width 120 give fromX 480.
		final int fromX = (act.displayWidth-width)/2;
		// Starts at the bottom bar's on-screen y coordinate.
		final int fromY = fromLocation[1];
		int topMargin = 0;
		// While attached, the top offset comes from the host, cast to FriendMainActivity;
		// otherwise the title_height dimension is used.
		if(getActivity()!=null){
			topMargin = ((FriendMainActivity)getActivity()).getTopHeight();
		}else{
			topMargin = act.getResources().getDimensionPixelSize(R.dimen.title_height);
		}
		// Lifts the image by fromY minus two-thirds of its height minus the top offset, e.g. fromY
		// 1500, height 120 and topMargin 200 give toY 1220.
		final int toY = fromY-2*height/3-topMargin;
		// Rocks between -5 and 10 degrees around the image's centre; repeatCount 3 with REVERSE
		// gives four one-second swings.
		final RotateAnimation rAni = new RotateAnimation(-5.0f, 10.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rAni.setInterpolator(new AccelerateDecelerateInterpolator());
		rAni.setDuration(1000);
		rAni.setRepeatCount(3);
		rAni.setRepeatMode(Animation.REVERSE);
		rAni.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				iv_bottle.clearAnimation();
			}
		});		
		TranslateAnimation tAni = new TranslateAnimation(fromX,fromX,fromY,toY);
		tAni.setDuration(1000);
		tAni.setRepeatCount(0);
		tAni.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				iv_bottle.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The translation does not keep its end position, so the margins are moved to the
				// end point (fromX, toY) before rocking starts, keeping the image where the float
				// finished.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_bottle.getLayoutParams();
				params.leftMargin = fromX;
				params.topMargin = toY;
				iv_bottle.setLayoutParams(params);
				iv_bottle.startAnimation(rAni);
			}
		});
		iv_bottle.startAnimation(tAni);
	}
	
	private void getFloaterData(){
		RequestHelper.reqPostData(act, FloaterBean.class, null, null, new IResponseListener() {
			
			@Override
			public void onSuccess(Object paramObject) {
				FloaterBean fb = (FloaterBean) paramObject;
				// Any status other than 1 shows the server message, or the default error text when
				// the message is null.
				if(fb.status == 1){
					if(fb.result){
						floadInfo = fb.floater;
						iv_bottle.setImageResource(R.drawable.icon_bottle_1);
					}else{
						floadInfo = null;
						// nextInt(2) returns 0 or 1, choosing between the two fish images with
						// equal odds.
						int randomFish = new Random().nextInt(2);
						if(randomFish == 0){
							iv_bottle.setImageResource(R.drawable.icon_fish);
						}else{
							iv_bottle.setImageResource(R.drawable.icon_fish_2);
						}
					}
					startFloat();
				}else{
					act.showToast(fb.message!=null?fb.message:act.getResources().getString(R.string.wrong_default));
				}
			}
			
			@Override
			public void onReqStart() {
				
			}
			
			@Override
			public void onFinish() {
				
			}
			
			@Override
			public void onFailure(Object paramObject) {
				act.showToast(R.string.wrong_default);
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch of this switch currently does nothing beyond the superclass call.
		switch (requestCode) {
		case BACK:
			
			break;

		default:
			break;
		}
	}
}
