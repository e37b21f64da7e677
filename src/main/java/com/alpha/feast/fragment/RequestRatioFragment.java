/*
 * Asks for a percentage answer on a SeekBar, moves a label showing "N%" above the thumb as
 * progress changes, and submits the progress when it is above zero. initView computes the pixel
 * scales space and fDensity before attaching the change listener, which reads them to place
 * tv_value. The button and the public answerQuestion() apply the same zero check before submitting
 * the question key and value.
 */
package com.alpha.feast.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alpha.feast.R;
import com.alpha.feast.activity.PlayAdBrandActivity;
import com.alpha.feast.activity.PlayAdNormalActivity;
import com.alpha.feast.utils.MyUtils;

public class RequestRatioFragment extends PlayAdFragment {
	private SeekBar seekbar;
	private Button btn_submit;
	private TextView tv_value;
	private LinearLayout layout_bottom;
	
	private SeekBar.OnSeekBarChangeListener mSeekChange = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// leftMargin = progress * fDensity + 2 * space, and topMargin is fixed at 10 * space;
			// with space 2 px and displayWidth 1080, fDensity is (1080 - 80) / 113 ≈ 8.85, so
			// progress 50 gives 442 + 4 = 446 px.
			int iStrength = seekBar.getProgress();
			// The cast requires tv_value's parent to be a RelativeLayout; any other parent throws
			// ClassCastException here.
			RelativeLayout.LayoutParams paramsStrength = (RelativeLayout.LayoutParams) tv_value.getLayoutParams();
			paramsStrength.leftMargin =(int)(iStrength * fDensity) + 2* space;
			paramsStrength.topMargin = 10*space;
			tv_value.setLayoutParams(paramsStrength);
			tv_value.setText(iStrength + "%");
		}
	};
	
	private int space;
	private float fDensity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = mInflater.inflate(R.layout.fragment_request_raido, null);
			initView();
		}
		return mView;
	}
	
	private void initView() {
		layout_bottom = (LinearLayout) mView.findViewById(R.id.layout_bottom);
		if(getActivity() instanceof PlayAdNormalActivity){
			((PlayAdNormalActivity) getActivity()).hideBottom();
		}
		if(getActivity() instanceof PlayAdBrandActivity){
			layout_bottom.setVisibility(View.GONE);
		}
		
		initImageView();
		
		// One dip in pixels, used as the unit for the label's offsets.
		space = MyUtils.dip2px(act, 1.0f);
		// Pixels per progress step, taken over the display width minus 40 dip.
		fDensity = (displayWidth - 40 * space) / 113f;
		
		seekbar = (SeekBar) mView.findViewById(R.id.seekbar);
		tv_value = (TextView) mView.findViewById(R.id.tv_value);
		btn_submit = (Button) mView.findViewById(R.id.btn_submit);
		
		// Attached only after space and fDensity are set, because the listener reads both.
		seekbar.setOnSeekBarChangeListener(mSeekChange);

		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				int value = seekbar.getProgress();
				// Progress 0 counts as no answer, so 0% cannot be submitted and a toast is shown
				// instead.
				if(value > 0){
					answerQuestion(questionInfo.key, ""+value, null, null);
				}else{
					act.showToast("请选择答案");
				}
			}
		});
	}
	
	public void answerQuestion(){
		int value = seekbar.getProgress();
		if(value > 0){
			answerQuestion(questionInfo.key, ""+value, null, null);
		}else{
			act.showToast("请选择答案");
		}
	}
}
