/*
 * Runs a fill-in-the-blank question: the answer template is laid out as fixed characters and empty
 * blanks, and the option characters sit in a grid below. Tapping a grid character flies a copy
 * into the leftmost empty blank. Once every blank is filled, the joined blank text is submitted,
 * and a failure turns the blanks red with a fade and a shake. Tapping a filled blank empties it
 * and lets its grid character show again. mapChoose links blanks to grid cells and is read by the
 * adapter to hide characters already placed.
 */
package com.alpha.feast.fragment;

import android.os.Bundle;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alpha.feast.R;
import com.alpha.feast.activity.PlayAdBrandActivity;
import com.alpha.feast.activity.PlayAdChallengeActivity;
import com.alpha.feast.activity.PlayAdNormalActivity;
import com.alpha.feast.utils.AnswerFailedListener;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PlayAdFillInFragment extends PlayAdFragment implements
		View.OnClickListener {

	private LinearLayout layout_answer;

	private GridView gv_choose;

	private AnswerAdapter adpater;

	/**
	 * 8dp in pixels, used both as the gap between answer cells and in the vertical offset of the
	 * flying character.
	 */
	private int space;

	private TextView tv_animation;
	private char[] opitions;
	/**
	 * Maps a blank's child index in layout_answer to the grid position of the character placed in
	 * it. Its size is the number of filled blanks.
	 */
	private SparseIntArray mapChoose = new SparseIntArray();
	/**
	 * Child indexes in layout_answer of the blanks, in left-to-right order.
	 */
	private List<Integer> listAnswerPosition = new ArrayList<Integer>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = mInflater.inflate(R.layout.fragment_playad_fillin, null);
			initView();
		}
		return mView;
	}

	private void initView() {
		if (getActivity() instanceof PlayAdNormalActivity) {
			((PlayAdNormalActivity) getActivity()).showBottom();
		}
		initImageView();

		tv_animation = (TextView) mView.findViewById(R.id.tv_animation);
		layout_answer = (LinearLayout) mView.findViewById(R.id.layout_answer);
		initAnswerLayout();

		opitions = questionInfo.options.toCharArray();
		gv_choose = (GridView) mView.findViewById(R.id.gv_choose);
		adpater = new AnswerAdapter();
		gv_choose.setAdapter(adpater);

	}

	private void initAnswerLayout() {
		space = MyUtils.dip2px(act, 8);
		// Every template character adds exactly one child to layout_answer, so index i is also the
		// child index that listAnswerPosition and MyOnClickListener rely on.
		char[] value = questionInfo.answer.toCharArray();
		for (int i = 0; i < value.length; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			if (i != value.length - 1) {
				lp.rightMargin = space;
			}
			lp.gravity = Gravity.CENTER;

			// A "*" marks a blank. For example, template "AB*C*" adds blanks at child indexes 2
			// and 4 and fixed letters elsewhere.
			if ("*".equalsIgnoreCase(String.valueOf(value[i]))) {
				listAnswerPosition.add(i);
				View view = View.inflate(act, R.layout.item_ad_answer, null);
				TextView tv = (TextView) view.findViewById(R.id.tv_value);

				 view.setOnClickListener(new MyOnClickListener(i));
				tv.setTextColor(act.getResources().getColor(R.color.ad_tv));
				layout_answer.addView(view, lp);
			} else {
				TextView tv = new TextView(act);
				tv.setTextSize(
						TypedValue.COMPLEX_UNIT_PX,
						getResources().getDimensionPixelSize(
								R.dimen.tv_question_fill_in));
				tv.setTextColor(act.getResources().getColor(R.color.ad_tv));
				tv.setText("" + value[i]);
				layout_answer.addView(tv, lp);
			}

		}

	}

	/**
	 * 点击答案格时清空该格
	 */
	 class MyOnClickListener implements View.OnClickListener {
		 /**
		  * Child index of the blank in layout_answer, not its position in listAnswerPosition.
		  */
		 private int position;

		 public MyOnClickListener(int position) {
			 this.position = position;
		 }

		 @Override
		 public void onClick(View view) {
		 TextView	 tv = (TextView) layout_answer.getChildAt(position).findViewById(R.id.tv_value);
			 tv.setText("");
			 tv_animation.setVisibility(View.GONE);
			 // Removing the mapping lets the refresh below show the grid character again.
			 // setAnswerView(false) clears any red colouring left by a failed attempt.
			 mapChoose.delete(position);
			 setAnswerView(false);
			 adpater.notifyDataSetChanged();
		 }
	}

	/**
	 * 当前填空位置
	 * 
	 * */
	private int getFirstEmptyViewPosition() {

		// Returns the child index of the leftmost blank whose trimmed text is empty, or -1 when
		// all are filled. For example, with blanks at 2 and 4 and only 2 filled, it returns 4.
		for (int i = 0; i < listAnswerPosition.size(); i++) {
			TextView tv = (TextView) layout_answer.getChildAt(listAnswerPosition.get(i)).findViewById(R.id.tv_value);
			String s = tv.getText().toString().trim();
			if (StringUtils.isEmpty(s)) {
				return listAnswerPosition.get(i);
			}
		}
		return -1;
	}

	/**
	 * 当答案结束时 setAnswerView(true);
	 * */
	private void setAnswerView(boolean isFinish) {
		 // One animation object is shared by all blanks: a fade to half opacity over 1000ms that,
		 // with two repeats, runs three times.
		 AlphaAnimation alphaAnim = new AlphaAnimation(1, 0.5f);
		 alphaAnim.setDuration(1000);   //设置动画时间
		 alphaAnim.setRepeatCount(2);   //设置动画重复几次


		for (int i = 0; i < listAnswerPosition.size(); i++) {
			TextView tv = (TextView) layout_answer.getChildAt(
					listAnswerPosition.get(i)).findViewById(R.id.tv_value);
		if (tv != null) {
			if (isFinish) {
				tv.setTextColor(act.getResources().getColor(R.color.red));
				tv.startAnimation(alphaAnim);
				// The alpha animation just started is the view's current animation, so
				// startWrongAnimation combines it with the shake instead of replacing it.
				startWrongAnimation(tv);
			} else {
				tv.setTextColor(act.getResources().getColor(R.color.ad_tv));
			}
		}
		}
	}

	/**
	 * Joins the trimmed blank text left to right and leaves out the fixed template letters. For
	 * example, blanks holding "X" and "Y" give "XY".
	 */
	private String getAnswer() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < listAnswerPosition.size(); i++) {
			TextView tv = (TextView) layout_answer.getChildAt(listAnswerPosition.get(i)).findViewById(R.id.tv_value);
			String value = tv.getText().toString().trim();
			sb.append(value);
		}
		return sb.toString();
	}


	private int getAdTitleBarHeight() {
		if (getActivity() instanceof PlayAdNormalActivity) {
			return ((PlayAdNormalActivity) getActivity()).getAdTitleBarHeight();
		} else if (getActivity() instanceof PlayAdBrandActivity) {
			return ((PlayAdBrandActivity) getActivity()).getAdTitleBarHeight();
		} else if (getActivity() instanceof PlayAdChallengeActivity) {
			return ((PlayAdChallengeActivity) getActivity()).getAdTitleBarHeight();
		}
		// Any other host activity gets no title-bar adjustment.
		return 0;
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {

		default:
			break;
		}
	}

	private void randomAnswer(char[] values) {
		for (int i = 0; i < 3; i++) {
			Collections.shuffle(Arrays.asList(values));
		}
	}

	private void startWrongAnimation(TextView tv) {
		Animation shake = AnimationUtils.loadAnimation(act, R.anim.shake);
		// With false, each animation in the set keeps its own interpolator.
		AnimationSet set = new AnimationSet(false);
		if (tv.getAnimation() != null) {
			set.addAnimation(tv.getAnimation());
		}
		set.addAnimation(shake);
		tv.startAnimation(set);
	}

	private static class ViewHolder {
		public TextView tv_value;
	}

	private class AnswerAdapter extends BaseAdapter {
		/**
		 * True while a character is flying to a blank; grid taps are ignored until the flight
		 * ends.
		 */
		private boolean isAnim = false;
		@Override
		public int getCount() {
			return opitions.length;
		}

		@Override
		public Object getItem(int position) {
			return opitions[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_ad_fill_in, null,
						false);
				holder.tv_value = (TextView) convertView
						.findViewById(R.id.tv_value);
			
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A grid cell is hidden while any blank holds its position.
			if (mapChoose.indexOfValue(position) > -1) {
				holder.tv_value.setVisibility(View.INVISIBLE);
			} else {
				holder.tv_value.setVisibility(View.VISIBLE);
				holder.tv_value.setText("" + opitions[position]);
			}
			final ViewHolder itemHolder = holder;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(!isAnim){
						final int empPosition = getFirstEmptyViewPosition();

						if (empPosition >= 0) {
							isAnim = true;
							mapChoose.put(empPosition, position);
							itemHolder.tv_value.setVisibility(View.INVISIBLE);
							tv_animation.setText("" + opitions[position]);
							int[] location = new int[2];
							layout_answer.getChildAt(empPosition)
									.getLocationOnScreen(location);
							// The flight ends at the blank's screen position, raised by half its
							// height and by five spacings. It starts from the grid cell's screen
							// position, raised by half the cell's height and by the title-bar
							// height.
							int x = location[0];
							int y = location[1]
									- layout_answer.getChildAt(empPosition)
									.getHeight() / 2 - space * 5;

							int[] location2 = new int[2];
							itemHolder.tv_value.getLocationOnScreen(location2);
							int x2 = location2[0];
							int y2 = location2[1]
									- itemHolder.tv_value.getHeight() / 2
									- getAdTitleBarHeight();
							TranslateAnimation transani = new TranslateAnimation(
									Animation.ABSOLUTE, x2, Animation.ABSOLUTE,
									x, Animation.ABSOLUTE, y2,
									Animation.ABSOLUTE, y);
							transani.setDuration(100);// 设置动画持续时间

							tv_animation.setVisibility(View.VISIBLE);
							tv_animation.startAnimation(transani);

							transani.setAnimationListener(new Animation.AnimationListener() {
								@Override
								public void onAnimationStart(Animation animation) {
								}

								@Override
								public void onAnimationRepeat(Animation animation) {
								}

								@Override
								public void onAnimationEnd(Animation animation) {
									isAnim = false;
									TextView tv = (TextView) layout_answer
											.getChildAt(empPosition)
											.findViewById(R.id.tv_value);
									tv_animation.setVisibility(View.GONE);
									// The text only lands in the blank at the end of the flight,
									// so getFirstEmptyViewPosition treats the blank as empty until
									// then.
									tv.setText("" + opitions[position]);
									// All blanks are filled when the number of mappings equals the
									// number of blanks, so the answer is only submitted then.
									if (mapChoose.size() == listAnswerPosition.size()) {
										String answer = getAnswer();
										answerQuestion(questionInfo.key, answer,  answer, new AnswerFailedListener() {
											@Override
											public void onFailed() {
												randomAnswer(opitions);
												// Filled blanks stay filled and are marked red; the
												// user empties them by tapping them.
												setAnswerView(true);
												notifyDataSetChanged();
											}
										});
									} else {
										// After a partial fill, the blanks go back to the normal
										// colour.
										setAnswerView(false);
									}
								}
							});
						}
					}

				}
			});

			return convertView;
		}
	}


}
