/*
 * Single-choice variant of the question screen: it splits the question's options into list rows,
 * lets the user mark one row, and submits its index through the parent's answerQuestion. The view
 * is inflated once and initialised through initImageView before the options are read, because that
 * call loads questionInfo.
 */
package com.alpha.feast.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.R;
import com.alpha.feast.activity.PlayAdBrandActivity;
import com.alpha.feast.activity.PlayAdNormalActivity;

/**
 * 依次排列的答题详情
 * 
 */
public class RequestAlongFragment extends PlayAdFragment {

	/** 答案选择相关 **/
	private String[] values = null;

	/** UI **/
	private Button btn_submit;
	private ListView lv_choose;
	private LinearLayout layout_bottom;
	private View line_bottom;
	private AnswerAdapter adpater;
	// 选中的答案位置，-1 表示未选择
	private int checkPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reusing the inflated view on later calls keeps the current selection and player state.
		if (mView == null) {
			mView = mInflater.inflate(R.layout.fragment_request_along, null);
			initView();
		}
		return mView;
	}

	private void initView() {
		layout_bottom = (LinearLayout) mView.findViewById(R.id.layout_bottom);
		line_bottom = mView.findViewById(R.id.line_bottom);
		if (getActivity() instanceof PlayAdNormalActivity) {
			((PlayAdNormalActivity) getActivity()).hideBottom();
		}
		// Inside PlayAdBrandActivity the bottom bar is hidden, and its layout params are reshaped
		// into a 1-pixel full-width rule pinned to the bottom for line_bottom.
		if (getActivity() instanceof PlayAdBrandActivity) {
			layout_bottom.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout_bottom.getLayoutParams();
			lp.width = displayWidth;
			lp.height = 1;
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			line_bottom.setLayoutParams(lp);
		}
		initImageView();
		// "[|]" matches a literal pipe; for example, "A|B|C" gives three rows.
		values = questionInfo.options.split("[|]");
		lv_choose = (ListView) mView.findViewById(R.id.lv_choose);
		btn_submit = (Button) mView.findViewById(R.id.btn_submit);
		adpater = new AnswerAdapter();
		lv_choose.setAdapter(adpater);

		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkPosition > -1) {
					// Submission is allowed only after a row has been chosen.
					answerQuestion();
				} else {
					act.showToast("请选择答案");
				}
			}
		});
	}

	/**
	 * 提交答案
	 */
	public void answerQuestion() {
		// Sends the chosen index as a string, for example "2", and clamps a negative index to 0
		// when reading the option text.
		answerQuestion(questionInfo.key, checkPosition + "",
				values[checkPosition < 0 ? 0 : checkPosition], null);
	}

	/**
	 * 答案选择的adapter
	 */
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_request_text, null, false);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_value);
				holder.img_check = (ImageView) convertView
						.findViewById(R.id.img_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(values[position].trim());
			if (checkPosition == position) {
				holder.img_check.setVisibility(View.VISIBLE);
			} else {
				holder.img_check.setVisibility(View.INVISIBLE);
			}
			// A row tap records its position and redraws the list, so only one check mark is
			// visible at a time.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					checkPosition = position;
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	private static class ViewHolder {
		public TextView tv;
		public ImageView img_check;
	}
}
