/*
 * Shows purchase-record rows built from GoodsInfo. Each row gets an avatar, a buy time, a user
 * name and an x-prefixed count, and tapping the avatar opens UnFriendDetailsActivity for that
 * user. The adapter keeps the caller's list itself rather than a copy, so the caller's later edits
 * are what getCount and getView read.
 */
package com.alpha.feast.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.activity.UnFriendDetailsActivity;
import com.alpha.feast.bean.GoodsInfo;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class BuyRecordAdapter extends BaseAdapter {
	private BaseActivity mContext;
	public List<GoodsInfo> listBuyRecord = new ArrayList<GoodsInfo>();
	public BuyRecordAdapter(BaseActivity context,List<GoodsInfo> listBuyRecord) {
		super();
		this.mContext = context;
		// Stores the reference, not a copy; a null list here makes getCount throw.
		this.listBuyRecord=listBuyRecord;
	}
	@Override
	public int getCount() {
		return listBuyRecord.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only for a freshly inflated row; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_cloud_record, null, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_buycount = (TextView) convertView.findViewById(R.id.tv_buycount);
			holder.line_down = (ImageView) convertView.findViewById(R.id.line_down);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final GoodsInfo info = listBuyRecord.get(position);
		// Hides the divider only under the last row; with 4 records, row 3 is set INVISIBLE. The
		// else branch restores the divider on a recycled view that was last before.
		if (position == listBuyRecord.size() - 1) {
			holder.line_down.setVisibility(View.INVISIBLE);
		} else {
			holder.line_down.setVisibility(View.VISIBLE);
		}
		//加载 头像
		if (info.userId == 0) {
			// A userId of 0 gets a bundled drawable instead of an avatar fetched by id.
			ImageLoaderUtil.displayImage("drawable://2130837829", holder.icon);
		} else {
			// For other ids, the avatar URL is res_url followed by the header_uri string formatted
			// with the userId. The next call then loads the MyUtils.getHeadImage result into the
			// same ImageView.
			ImageLoaderUtil.displayHead(GameConstant.res_url
				+ String.format(mContext.getResources().getString(R.string.header_uri), info.userId), holder.icon);
			ImageLoaderUtil.displayHead(MyUtils.getHeadImage(mContext, info.userId, null),holder.icon);
		}
		// The listener is set again on every bind, so a recycled icon opens the profile of the row
		// now shown.
		holder.icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UnFriendDetailsActivity.class);
				intent.putExtra("isShowAdd", false);
				// userId is sent as a String extra, made by joining it to an empty string.
				intent.putExtra("userId", "" + info.userId);
				mContext.startActivity(intent);
			}
		});
		// Each T in buyTime is replaced by a space; a null buyTime throws here.
		holder.tv_time.setText(info.buyTime.replace("T", " "));
		holder.tv_name.setText(info.userName);
		// A buyCount of 3 shows as x3.
		holder.tv_buycount.setText("x" + info.buyCount);
		return convertView;
	}
	private static class ViewHolder {
		ImageView icon;
		ImageView line_down;
		TextView tv_time;
		TextView tv_name;
		TextView tv_buycount;
	}
}
