/*
 * Builds a bar in code from three parts: a back button hidden by default on the left, a row of
 * right-hand buttons, and a middle row between them that holds the title and any added views. The
 * back button and right row get generated ids so the middle row can be laid out relative to them.
 * The setters show the hidden parts and append views, and the right-hand adders return the new
 * view so callers can attach their own listeners.
 */
package com.alpha.feast.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.R;

/**
 * 标题栏: logo (back button) on the left, title or custom views in the middle, buttons on the
 * right.
 */
public class TitleBar extends RelativeLayout {

	private TextView logoView;
	private LinearLayout middleLayout;
	private TextView titleTextView;
	private LinearLayout rightLayout;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(R.color.main_title_backgroud);
		// The same padding is used for the back button and each right-hand button.
		int padding = getResources().getDimensionPixelSize(R.dimen.padding10);

		// the back button: its image and a word
		logoView = new TextView(context);
		logoView.setText(R.string.back);
		logoView.setTextColor(getResources().getColor(R.color.white));
		logoView.setGravity(Gravity.CENTER_VERTICAL);
		logoView.setPadding(padding, 0, padding, 0);
		// Stays hidden until setLogo gives it an image.
		logoView.setVisibility(View.GONE);
		// 默认返回
		logoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen only when the bar sits directly in an Activity's context;
				// otherwise a tap does nothing.
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
		// The middle row is placed relative to this id, so the id must be set before the middle's
		// rules are added.
		logoView.setId(generateViewId());
		LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		logoParams.addRule(ALIGN_PARENT_LEFT);
		addView(logoView, logoParams);

		rightLayout = new LinearLayout(context);
		rightLayout.setGravity(Gravity.CENTER_VERTICAL);
		rightLayout.setId(generateViewId());
		LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		rightParams.addRule(ALIGN_PARENT_RIGHT);
		addView(rightLayout, rightParams);

		middleLayout = new LinearLayout(context);
		middleLayout.setGravity(Gravity.CENTER);
		titleTextView = new TextView(context);
		titleTextView.setTextColor(getResources().getColor(R.color.white));
		titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv18));
		titleTextView.setSingleLine(true);
		// Hidden until setTitleText is called, so a bar with only middle views shows no empty
		// title.
		titleTextView.setVisibility(View.GONE);
		middleLayout.addView(titleTextView);
		LayoutParams middleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		// kept between the back button and the right buttons, centred there, so it covers neither
		middleParams.addRule(RIGHT_OF, logoView.getId());
		middleParams.addRule(LEFT_OF, rightLayout.getId());
		// With the back button GONE, as it is by default, RelativeLayout anchors the middle row to
		// the parent's left edge instead.
		middleParams.alignWithParent = true;
		addView(middleLayout, middleParams);
	}

	/**
	 * The image goes to the left of the "back" text, and this is the only place that shows the
	 * button.
	 */
	public void setLogo(int resId) {
		logoView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
		logoView.setVisibility(View.VISIBLE);
	}

	/**
	 * Replaces the default listener that finishes the Activity.
	 */
	public void setLogoOnClickListener(View.OnClickListener l) {
		logoView.setOnClickListener(l);
	}

	public void setTitleText(int resId) {
		setTitleText(getResources().getString(resId));
	}

	public void setTitleText(String text) {
		titleTextView.setText(text);
		titleTextView.setVisibility(View.VISIBLE);
	}

	public void setTitleBarBackground(int resId) {
		setBackgroundResource(resId);
	}

	/**
	 * @param gravity1 gravity of the middle area
	 * @param gravity2 gravity of the title text
	 */
	public void setTitleBarGravity(int gravity1, int gravity2) {
		middleLayout.setGravity(gravity1);
		titleTextView.setGravity(gravity2);
	}

	/**
	 * Appended after the title and any views added earlier.
	 */
	public void addMiddleView(int resId) {
		ImageView iv = new ImageView(getContext());
		iv.setImageResource(resId);
		middleLayout.addView(iv);
	}

	public void addMiddleCustomView(View v) {
		middleLayout.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Right-hand views are appended in order, so the first one added sits furthest from the right
	 * edge.
	 */
	public ImageView addRightView(int resId) {
		ImageView iv = new ImageView(getContext());
		int padding = getResources().getDimensionPixelSize(R.dimen.padding10);
		iv.setPadding(padding, 0, padding, 0);
		iv.setImageResource(resId);
		rightLayout.addView(iv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return iv;
	}

	/** A small text button with a background, e.g. a counter. */
	public TextView addRightView(int backgroundRes, String text) {
		TextView tv = newRightText(text);
		tv.setBackgroundResource(backgroundRes);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.margin10);
		rightLayout.addView(tv, lp);
		return tv;
	}

	/** A text button filling the bar's height. */
	public TextView addRightFullView(String text) {
		TextView tv = newRightText(text);
		rightLayout.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return tv;
	}

	/**
	 * Shared white, centred and padded style of the text buttons.
	 */
	private TextView newRightText(String text) {
		TextView tv = new TextView(getContext());
		int padding = getResources().getDimensionPixelSize(R.dimen.padding10);
		tv.setPadding(padding, 0, padding, 0);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(getResources().getColor(R.color.white));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.tv15));
		tv.setText(text);
		return tv;
	}
}
