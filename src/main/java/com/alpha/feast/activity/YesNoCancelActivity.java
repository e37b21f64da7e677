package com.alpha.feast.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;

/**
 * Asks whether to save changes: result 1 = save, 0 = discard and leave, 2 = stay (0 is also
 * RESULT_CANCELED, so leaving without a choice must answer 2).
 */
public class YesNoCancelActivity extends BaseActivity implements View.OnClickListener {

	private static final int SAVE = 1;
	private static final int DISCARD = 0;
	private static final int STAY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yes_no_cancel);
		// back key or a touch outside: stay
		setResult(STAY);
		findViewById(R.id.txtYes).setOnClickListener(this);
		findViewById(R.id.txtNo).setOnClickListener(this);
		findViewById(R.id.txtCancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtYes:
			setResult(SAVE);
			break;
		case R.id.txtNo:
			setResult(DISCARD);
			break;
		default:
			setResult(STAY);
			break;
		}
		finish();
	}

	@Override
	public void finish() {
		finishWithCustomAnim(R.anim.slide_in_from_bottom, R.anim.slide_out_from_bottom);
	}

	/** a touch outside the buttons closes it (stay) */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}
}
