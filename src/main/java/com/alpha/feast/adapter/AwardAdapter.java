/*
 * Feeds award rows to a list view: getView fills a three-column item_award row from the
 * AwardDrawPrizes in list and stripes the backgrounds by position. The type fixed at construction
 * picks the columns. Type 1 shows ranking, user name and drops. Any other type shows ranking, a
 * count with the 名 suffix, and the title, and type 2 also adds a tap that shows a toast built from
 * minPersonCount. Callers replace the contents through addAll, which redraws the list.
 */
package com.alpha.feast.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.bean.AwardDrawPrizes;
import com.alpha.feast.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AwardAdapter extends BaseAdapter {
	private BaseActivity mContext;
	/**
	 * getCount and getView both read this list. Edits made to it directly, or through clearAll,
	 * reach the screen only after notifyDataSetChanged runs.
	 */
	public List<AwardDrawPrizes> list = new ArrayList<AwardDrawPrizes>();
	/**
	 * Row mode: 1 shows user and drops; 2 shows count and title and adds a tap toast; any other
	 * value shows count and title with no tap.
	 */
	private int type;

	public AwardAdapter(BaseActivity context, int type) {
		super();
		this.mContext = context;
		this.type = type;
	}

	public AwardAdapter(BaseActivity context, int type,List<AwardDrawPrizes> list) {
		super();
		this.mContext = context;
		this.type = type;
		// Copies the given elements, so later changes to the caller's list do not reach the
		// adapter.
		this.list.addAll(list);
	}

	public void addAll(List<AwardDrawPrizes> list) {
		// Replaces rather than appends: the old rows are dropped before the new ones are added and
		// redrawn.
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void clearAll() {
		this.list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AwardDrawPrizes at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_award, null);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv_value1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv_value2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv_value3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Even rows are white and odd rows use award_bg, so rows 0, 1 and 2 come out white,
		// award_bg, white.
		if (position % 2 == 0) {
			convertView.setBackgroundResource(R.color.white);
		} else {
			convertView.setBackgroundResource(R.color.award_bg);
		}
		final AwardDrawPrizes info = list.get(position);
		holder.tv1.setText(info.ranking);
		if (type == 1) {
			holder.tv2.setText(info.userName);
			holder.tv3.setText(info.drops);
		} else {
			// A count of 3 is shown as 3名.
			holder.tv2.setText(info.count + "名");
			holder.tv3.setText(info.title);
		}
		if (type == 2) {
			// The listener captures this row's info, so each tap reports that row's own
			// minPersonCount, even on a recycled view.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mContext.showGuideToast(StringUtils.getStringFormatValue(mContext,
						R.string.award_limit, info.minPersonCount));
				}
			});
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tv1;
		TextView tv2;
		TextView tv3;
	}
}
