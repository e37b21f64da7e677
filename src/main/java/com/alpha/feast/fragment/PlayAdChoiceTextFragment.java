/*
 * Lists the question's text options and submits the tapped one. initView splits the pipe-separated
 * options into values and records each option's original index in map. AnswerAdapter renders
 * values in their current order. On a failed answer the values array itself is shuffled and the
 * list is rebuilt with a slide-in animation, so map is what ties the submitted index to the option
 * text rather than to its row.
 */
package com.alpha.feast.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alpha.feast.R;
import com.alpha.feast.activity.PlayAdNormalActivity;
import com.alpha.feast.utils.AnswerFailedListener;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PlayAdChoiceTextFragment extends PlayAdFragment implements
		View.OnClickListener {

	private ListView lv_choose;

	private AnswerAdapter adpater;

	private String[] values = null;
	/**
	 * Keyed by option text. If two options have the same text, the later index overwrites the
	 * earlier one.
	 */
	private Map<String, Integer> map = new HashMap<String, Integer>();



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			mView = mInflater.inflate(R.layout.fragment_playad_choicetext,
					null);
			initView();
		}
		return mView;
	}

	private void initView() {
		if (getActivity() instanceof PlayAdNormalActivity) {
			((PlayAdNormalActivity) getActivity()).showBottom();
		}
		initImageView();

		values = questionInfo.options.split("[|]");
		for (int i = 0; i < values.length; i++) {
			map.put(values[i], i);
		}
		lv_choose = (ListView) mView.findViewById(R.id.lv_choose);
		adpater = new AnswerAdapter();
		lv_choose.setAdapter(adpater);
	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		default:
			break;
		}
	}


	private void randomAnswer(String[] values) {
		for (int i = 0; i < 3; i++) {
			Collections.shuffle(Arrays.asList(values));
		}
	}

	private class AnswerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return values.length;
		}

		@Override
		public String getItem(int position) {
			return values[position];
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
				convertView = mInflater.inflate(R.layout.item_ad_choice_text,
						null, false);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_value);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The text is trimmed for display only; map lookups and the text passed to
			// answerQuestion use the untrimmed value.
			holder.tv.setText(values[position].trim());

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// Sends the original index from map. For example, options "a|b|c" shuffled to
					// c, a, b: tapping the first row sends "2" with text "c".
					answerQuestion(questionInfo.key, "" + String.valueOf(map.get(values[position])), values[position], new AnswerFailedListener() {
						@Override
						public void onFailed() {
							randomAnswer(values);
							Animation animation = AnimationUtils.loadAnimation(act,
									R.anim.push_left_in);
							LayoutAnimationController lac = new LayoutAnimationController(animation);
							lac.setDelay(0.4f);
							lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
							lv_choose.setLayoutAnimation(lac);
							// Resetting the adapter rebuilds every row from the shuffled values,
							// with rows sliding in 0.4 apart in list order.
							lv_choose.setAdapter(adpater);
						}
					});
				}
			});

			return convertView;
		}
	}

	private static class ViewHolder {
		public TextView tv;
	}

}
