/*
 * Lets the user pick one of two options and returns the choice to the caller as the int extra
 * "value": 0 for the imgMail row and 1 for the imgFemail row. The incoming extra decides which
 * check image is shown at start. Tapping either row updates the images, writes the new value into
 * the launching intent and returns it with RESULT_OK, while the cancel view returns
 * RESULT_CANCELED.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;

public class SexChoiceActivity extends BaseActivity {
	ImageView imgMail;
	ImageView imgFemail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex_choice);
		imgMail = (ImageView) findViewById(R.id.imgMail);
		imgFemail = (ImageView) findViewById(R.id.imgFemail);
		// A missing extra defaults to 0, so imgMail is marked only for 0; any other value, such as
		// 1 or 2, marks imgFemail.
		int sex = getIntent().getIntExtra("value", 0);
		
		if(sex == 0) {
			imgMail.setVisibility(View.VISIBLE);
			imgFemail.setVisibility(View.INVISIBLE);
		}
		else {
			imgFemail.setVisibility(View.VISIBLE);
			imgMail.setVisibility(View.INVISIBLE);
		}
		findViewById(R.id.layout_mail).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				imgMail.setVisibility(View.VISIBLE);
				imgFemail.setVisibility(View.INVISIBLE);
				// The launching intent is reused, so any other extras it carries go back to the
				// caller with the result.
				Intent it = getIntent();
				it.putExtra("value", 0);
				setResult(RESULT_OK, it);
				finish();
			}
		});

		findViewById(R.id.layout_femail).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				imgFemail.setVisibility(View.VISIBLE);
				imgMail.setVisibility(View.INVISIBLE);
				Intent it = getIntent();
				it.putExtra("value", 1);
				setResult(RESULT_OK, it);
				finish();
			}
		});

		findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED, null);
				finish();
			}
		});
	}

	/**
	 * Because finish is overridden, every finish call in this class, including those from the
	 * click handlers, goes through finishWithCustomAnim with the bottom slide animations.
	 */
	@Override
	public void finish() {
		finishWithCustomAnim(R.anim.slide_in_from_bottom,
				R.anim.slide_out_from_bottom);
	}

	/**
	 * A touch left unhandled by the content views closes the screen without setting a result, so
	 * the caller sees RESULT_CANCELED unless a result was already set.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		this.finish();
		return super.onTouchEvent(event);
	}
}
