/*
 * Draws the index letters in equal slots down the view's height and maps a finger's y position to
 * one slot. A touch or move that lands on a new slot stores it as the highlight, tells the
 * listener, shows the letter in the optional overlay and redraws. Lifting or cancelling goes
 * through reset, which clears all of that.
 */
package com.alpha.feast.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alpha.feast.R;

/**
 * Letter index bar beside a sorted list: "↑", A-Z and "#" from top to bottom. Touching or sliding
 * over it reports the letter under the finger, highlights it and shows it in the overlay TextView.
 */
public class SideBar extends View {
	private static final String[] LETTERS = { "↑", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener listener;
	private TextView mTextDialog;
	/**
	 * Index into LETTERS of the highlighted letter; -1 means none is highlighted.
	 */
	private int choose = -1;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(getResources().getDimension(R.dimen.alphabet_size));
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each letter gets an equal share of the height; with a 560 px bar and 28 letters, each
		// slot is 20 px.
		float itemHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? getResources().getColor(R.color.top_red_color) : Color.GRAY);
			paint.setFakeBoldText(i == choose);
			// Each letter is centred in its slot.
			float y = itemHeight * i + (itemHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			reset();
			return true;
		}
		// Scales y to a slot: in a 560 px bar, y = 45 gives 45 / 560 * 28 = 2.25, which truncates
		// to 2, "B". A y a little above the top truncates to 0, and a y past the bottom gives 28
		// or more, which the check below ignores.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		setBackgroundColor(0x33000000);
		// Only a change of slot notifies, so sliding inside one letter's slot does not call the
		// listener again.
		if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (listener != null) {
				listener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[index]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		// Consuming every event keeps the later MOVE and UP events coming to this view.
		return true;
	}

	/** Clears the highlight, the touched background and the overlay. */
	public void reset() {
		choose = -1;
		setBackgroundColor(Color.TRANSPARENT);
		if (mTextDialog != null) {
			mTextDialog.setVisibility(View.INVISIBLE);
		}
		invalidate();
	}
}
