package com.alpha.feast.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alpha.feast.R;

/**
 * "Load more" footer of a list: hidden when Idle, a spinner with a loading text while Loading,
 * and a "no more" text once the list has reached its end (TheEnd or Full).
 */
public class LoadingFooter {
	public enum State {
		Idle, Loading, TheEnd, Full
	}

	private LinearLayout mView;
	private LinearLayout mContent;
	private ProgressBar mProgressBar;
	private TextView mTextView;
	private State mState = State.Idle;

	public LoadingFooter(Context context) {
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		// The list row itself stays; only its content is hidden, so an Idle footer takes no height.
		mView = new LinearLayout(context);
		mView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		// Clickable, so a tap on the footer does not reach the list's item click listener.
		mView.setClickable(true);
		mContent = new LinearLayout(context);
		mContent.setGravity(Gravity.CENTER);
		mContent.setPadding(padding, padding, padding, padding);
		mView.addView(mContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mContent.addView(mProgressBar);
		mTextView = new TextView(context);
		mTextView.setPadding(padding, 0, 0, 0);
		mContent.addView(mTextView);
		setState(State.Idle);
	}

	public View getView() {
		return mView;
	}

	public State getState() {
		return mState;
	}

	public void setState(State state) {
		mState = state;
		switch (state) {
		case Loading:
			mContent.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
			mTextView.setText(R.string.superlistview_header_hint_loading);
			break;
		case TheEnd:
		case Full:
			mContent.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.GONE);
			mTextView.setText(R.string.superlistview_header_hint_nomoremsg);
			break;
		default:
			mContent.setVisibility(View.GONE);
			break;
		}
	}
}
