/*
 * Shows a multiple-choice question whose options come from questionInfo.options split on "|", lets
 * the user toggle any number of rows, and submits the chosen row indexes joined with "|".
 * onCreateView inflates once and calls initView, which builds the adapter and wires the submit
 * button to answerQuestion(). The adapter and the submit path share listCheck, which holds
 * selected positions as decimal strings. Each row tap adds or removes its index and redraws the
 * list.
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
import android.widget.TextView;

import com.alpha.feast.R;
import com.alpha.feast.activity.PlayAdBrandActivity;
import com.alpha.feast.activity.PlayAdNormalActivity;

import java.util.ArrayList;
import java.util.List;

public class RequestMultiFragment extends PlayAdFragment {
	private ListView lv_choose;
	private Button btn_submit;
	private LinearLayout layout_bottom;
	/**
	 * Stays null until initView splits the options, and AnswerAdapter.getCount reads its length,
	 * so the adapter must not be bound before initView runs.
	 */
	private String[] values = null;

	private AnswerAdapter adpater;
    /**
     * Selected positions as strings in tap order, so the submitted value follows pick order:
     * tapping row 2 then row 0 gives "2|0".
     */
    private List<String> listCheck = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is reused after recreation, so initView runs once per instance and the
		// selection survives.
		if (mView == null) {
			mView = mInflater.inflate(R.layout.fragment_request_along, null);
			initView();
		}
		return mView;
	}
	
	private void initView() {
		layout_bottom = (LinearLayout) mView.findViewById(R.id.layout_bottom);
		// A PlayAdNormalActivity host hides its own bottom area, while a PlayAdBrandActivity host
		// gets this layout's bottom bar hidden instead.
		if(getActivity() instanceof PlayAdNormalActivity){
			((PlayAdNormalActivity) getActivity()).hideBottom();
		}
		if(getActivity() instanceof PlayAdBrandActivity){
			layout_bottom.setVisibility(View.GONE);
		}
		
		initImageView();
		
		// "[|]" is a character class matching a literal pipe, since a bare "|" in a regex is
		// alternation; "A| B|C" gives ["A"," B","C"], and getView trims each value.
		values = questionInfo.options.split("[|]");
		
		lv_choose = (ListView) mView.findViewById(R.id.lv_choose);
		btn_submit = (Button) mView.findViewById(R.id.btn_submit);
		
		adpater = new AnswerAdapter();
		lv_choose.setAdapter(adpater);
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				answerQuestion();
			}
		});
	}
	
	//回答
	public void answerQuestion(){
		// An empty selection shows a toast asking the user to choose an answer instead of
		// submitting.
		if(listCheck.size() > 0){
			String value = "";
			// Separators go only between entries, so ["1","3"] becomes "1|3" with no trailing
			// pipe.
			for(int i=0;i<listCheck.size();i++){
				value += listCheck.get(i);
				if(i<listCheck.size()-1){
					value += "|";
				}
			}
			answerQuestion(questionInfo.key, value, null, null);
		}else{
			act.showToast("请选择答案");
		}
	}
	
	private class AnswerAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return values.length;
		}

		@Override
		public String getItem(int arg0) {
			return values[arg0];
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_request_text,
						null, false);
				holder.tv = (TextView) convertView.findViewById(R.id.tv_value);
				holder.img_check = (ImageView) convertView
						.findViewById(R.id.img_check);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv.setText(values[position].trim());
			
			// Both states are set on every bind because recycled rows keep the previous row's
			// icon; INVISIBLE keeps the icon's space so row text does not shift.
			if(listCheck.contains(""+position)){
				holder.img_check.setVisibility(View.VISIBLE);
			}else{
				holder.img_check.setVisibility(View.INVISIBLE);
			}
			// A new listener per bind captures this row's position, so a recycled view toggles the
			// index it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if(listCheck.contains(""+position)){
						// List.remove(Object) matches by equals, so a freshly built "" + position
						// string removes the stored entry.
						listCheck.remove(""+position);
					}else{
						listCheck.add(""+position);
					}
					
					// Rebinds visible rows so their check icons reflect the updated listCheck.
					notifyDataSetChanged();
				}
			});
			
			return convertView;
		}
	}
	
	private static class ViewHolder{
		public TextView tv;
		public ImageView img_check;
	}
}
