/*
 * Shows the user's current level and experience at the top, then a list with one row per value in
 * R.array.level. Row n shows level n together with the value at index n, formatted with
 * tv_level_need. The array must be loaded before initView, because the adapter's count reads it.
 */
package com.alpha.feast.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.view.MyListView;

public class LevelDetailActivity extends BaseActivity {
	private MyListView mListView;
	private TextView tv_level, tv_exp;
	/**
	 * Values from R.array.level. The array's length is the row count, and each value is shown as
	 * that row's required experience.
	 */
	private int[] list;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();

		setAbContentView(R.layout.activity_level_detail);
		mTitleBar.setTitleText(R.string.setting_level);
		mTitleBar.setLogo(R.drawable.bt_return);
		// Loaded before initView, because the adapter that initView sets reads list for its count
		// and rows.
		list = getResources().getIntArray(R.array.level);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mListView = (MyListView) findViewById(R.id.listView);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_exp = (TextView) findViewById(R.id.tv_exp);
		MyUtils.setLevetValue(tv_level, MyApplication.getInstance()
				.getUserInfo().lv);
		tv_exp.setText("目前经验："
				+ MyApplication.getInstance().getUserInfo().exp);
		adapter = new MyAdapter();
		mListView.setAdapter(adapter);
	}

	private static class ViewHolder {
		public TextView tv_level, tv_exp;
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows have no backing objects, so the position itself is returned as both item and
			// id.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_level_detail,
						null, false);
				holder.tv_level = (TextView) convertView
						.findViewById(R.id.tv_level);
				holder.tv_exp = (TextView) convertView
						.findViewById(R.id.tv_exp);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row position is the level shown, so the first row is level 0. For example,
			// position 3 shows level 3 next to list[3].
			MyUtils.setLevetValue(holder.tv_level, position);
			// The row's array value fills the tv_level_need format string.
			holder.tv_exp.setText(getString(R.string.tv_level_need, list[position]));
			return convertView;
		}

	}
}
