/*
 * Shows the user's associates as a two-level expandable list. On creation, a request with no
 * parameters loads the top-level people and replaces the adapter's group list. The first tap on a
 * group whose subs count is positive sends the same request with that person's id as pId. The
 * reply is cached in childMap under the group position, and the adapter reads each group's
 * children from that cache. The swipe spinner covers the initial load only.
 */
package com.alpha.feast.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.GetMyAssociates;
import com.alpha.feast.view.SwipeRefreshMoreLayout;
import com.alpha.feast.volley.IResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MyInviteAllActivity extends BaseActivity {

	@ViewInject(id = R.id.listView)
	private ExpandableListView listView;

	@ViewInject(id = R.id.swipeRl)
	private SwipeRefreshMoreLayout swipeRl;

	private MyAdapter adapter;
	/**
	 * Keyed by group position, not person id; a missing key means the children have not been
	 * fetched yet, and the group then reports zero children.
	 */
	private Map<Integer, List<GetMyAssociates.AssociatesItem>> childMap = new HashMap<Integer, List<GetMyAssociates.AssociatesItem>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_invite_all);
		// Binds the @ViewInject fields from the layout, so it must run after setAbContentView and
		// before listView or swipeRl is used.
		FinalActivity.initInjectedView(this);
		mTitleBar.setTitleText(R.string.my_invitecode_all);
		mTitleBar.setLogo(R.drawable.bt_return);
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false keeps the default expand and collapse; fetched children appear
				// once notifyDataSetChanged runs in getChildData.
				if (adapter.list.get(groupPosition).subs > 0 && !childMap.containsKey(groupPosition))
					getChildData(groupPosition);
				return false;
			}
		});
		swipeRl.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
		swipeRl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pulling to refresh only hides the spinner and does not reload.
				swipeRl.setRefreshing(false);
			}
		});
		// Stays visible until getData's onFinish, which runs after the request succeeds or fails.
		swipeRl.setRefreshing(true);
		getData();
	}

	private void getData() {
		// With no parameters the server returns the top-level associates.
		RequestHelper.reqPostData(MyInviteAllActivity.this, GetMyAssociates.class, null, null, new IResponseListener() {
			@Override
			public void onSuccess(Object obj) {
				GetMyAssociates bean = (GetMyAssociates) obj;
				if (bean.status > 0) {
					adapter.addAll(bean.associates);
					adapter.notifyDataSetChanged();
				} else {
					showToast(bean.message == null ? getResources().getString(R.string.wrong_default) : bean.message);
				}
			}

			@Override
			public void onReqStart() {

			}

			@Override
			public void onFinish() {
				swipeRl.setRefreshing(false);
			}

			@Override
			public void onFailure(Object obj) {
				showToast(R.string.wrong_default);
			}
		});
	}

	private void getChildData(final int position) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		// The group's own id becomes pId, and the reply is stored under the group's position.
		params.put("pId", adapter.list.get(position).id);
		RequestHelper.reqPostData(MyInviteAllActivity.this, GetMyAssociates.class, params, null, new IResponseListener() {
			@Override
			public void onSuccess(Object obj) {
				GetMyAssociates bean = (GetMyAssociates) obj;
				if (bean.status > 0) {
					childMap.put(position, bean.associates);
					adapter.notifyDataSetChanged();
				} else {
					showToast(bean.message == null ? getResources().getString(R.string.wrong_default) : bean.message);
				}
			}

			@Override
			public void onReqStart() {

			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(Object obj) {
				showToast(R.string.wrong_default);
			}
		});
	}

	private class MyAdapter extends BaseExpandableListAdapter {

		List<GetMyAssociates.AssociatesItem> list = new ArrayList<GetMyAssociates.AssociatesItem>();

		public void clearAll() {
			list.clear();
		}

		public void addAll(List<GetMyAssociates.AssociatesItem> parentList) {
			// Replaces the list with the response's list object rather than appending, so repeated
			// loads do not duplicate rows.
			list = parentList;
			notifyDataSetChanged();
		}

		@Override
		public int getGroupCount() {
			return list.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Returns 0 until that group's children are cached, which keeps getChildView from
			// being asked for rows.
			return childMap.get(groupPosition) != null ? childMap.get(groupPosition).size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return list.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, which stay valid because groups are only swapped as a whole
			// list.
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_invite_all, null);
				holder = new ViewHolder();
				holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only tv1 is filled; tv2 keeps whatever the layout or a recycled row left there.
			GetMyAssociates.AssociatesItem data = list.get(groupPosition);
			holder.tv1.setText(data.name);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ViewHolder holder2;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_invite_all_child, null);
				holder2 = new ViewHolder();
				holder2.tv1 = (TextView) convertView.findViewById(R.id.tv1);
				holder2.tv2 = (TextView) convertView.findViewById(R.id.tv2);
				convertView.setTag(holder2);
			} else {
				holder2 = (ViewHolder) convertView.getTag();
			}
			// Reached only when getChildrenCount is positive, so the cache entry for this group
			// exists.
			GetMyAssociates.AssociatesItem data = childMap.get(groupPosition).get(childPosition);
			holder2.tv1.setText(data.name);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * One holder type serves both the group and child layouts, each of which supplies tv1 and
		 * tv2 ids.
		 */
		private class ViewHolder {
			TextView tv1, tv2;
		}

	}

}
