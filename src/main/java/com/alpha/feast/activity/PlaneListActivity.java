/*
 * Shows the user's paper planes from a server request in a pull-to-refresh list. The whole list is
 * reloaded on pull, on a local ACTION_NOTIFY_AIRPLANE broadcast, and when an opened plane returns
 * with "answer" set to true. Tapping a row opens PlayAdFloaterActivity with page 1, the plane's id
 * and type PLAY_AIRPLANE, using request code 1. The broadcast receiver is registered in onCreate
 * and unregistered in onDestroy, and onResume cancels notification id 2 each time the screen comes
 * forward.
 */
package com.alpha.feast.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.PlaneListBean;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.view.CircleImageView;
import com.alpha.feast.view.LoadingFooter;
import com.alpha.feast.view.SwipeRefreshMoreLayout;
import com.alpha.feast.volley.IResponseListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 纸飞机列表
 */
public class PlaneListActivity extends BaseActivity {
	private SwipeRefreshMoreLayout swipeLayout;
	private ListView mListView;
	/**
	 * Placeholder shown when the server returns an empty plane list.
	 */
	private LinearLayout layoutNo;// 没有任何问题
	private Button btn_add;// 添加好友提问
	private PlaneAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_plane_list);

		mTitleBar.setTitleText(R.string.my_plane);
		mTitleBar.setLogo(R.drawable.bt_return);
		mAdapter = new PlaneAdapter();
		swipeLayout = (SwipeRefreshMoreLayout) findViewById(R.id.swipeRl);
		mListView = (ListView) findViewById(R.id.listView);
		layoutNo = (LinearLayout) findViewById(R.id.layout_no);
		btn_add = (Button) findViewById(R.id.btn_add);
		mListView.setAdapter(mAdapter);

		swipeLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// 刷新
						getPlanes(true);
					}
				});
		
		
		swipeLayout.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);

		// 设置点击侦听
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PlaneListActivity.this,
						PlayAdFloaterActivity.class);
				intent.putExtra("page", 1);
				// The position indexes the adapter's list directly, so the list must not change
				// between drawing and the tap.
				intent.putExtra("id", mAdapter.list.get(position).planeId);
				intent.putExtra("type", PlayAdActivity.PLAY_AIRPLANE);
				startActivityForResult(intent, 1);
			}
		});

		// 载入数据
		swipeLayout.setRefreshing(true);
		// The spinner is turned on by hand because the first load is not started by a pull.
		getPlanes(true);

		btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PlaneListActivity.this,
						AddFriendActivity.class);
				startActivity(intent);
			}
		});
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(GameConstant.ACTION_NOTIFY_AIRPLANE);
		// Uses LocalBroadcastManager, so only broadcasts sent inside this app reach the receiver.
		LocalBroadcastManager.getInstance(PlaneListActivity.this).
					registerReceiver(receiver, filter);
	}
	
	/**
	 * 广播接收者，接收收到纸飞机的广播
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only this action was registered, so each delivery reloads the list with the spinner
			// showing.
			if(action.equals(GameConstant.ACTION_NOTIFY_AIRPLANE)){
				swipeLayout.setRefreshing(true);
				getPlanes(true);
			}
		}
	};

	/**
	 * 获取纸飞机列表
	 */
	private void getPlanes(final boolean isRefresh) {

		Class<PlaneListBean> c = PlaneListBean.class;
		Map<String, Object> params = new LinkedHashMap<String, Object>();

		// The request sends no parameters; 1 is the request code handed to RequestHelper.
		RequestHelper.reqPostData(this, c, params, 1, new IResponseListener() {

			@Override
			public void onSuccess(Object response) {
				PlaneListBean bean = (PlaneListBean) response;
				// Success needs both status 1 and a non-null planes list; otherwise the server's
				// message is toasted, even when the status was 1.
				if (bean.status == 1&&bean.planes!=null) {
					// Every shown caller passes true, so each response replaces the list instead
					// of appending to it.
					if(isRefresh)
						mAdapter.clearAll();
					// An empty list leaves the adapter cleared and shows the placeholder.
					if (bean.planes != null && bean.planes.size() > 0) {

						mAdapter.addAll(bean.planes);
						layoutNo.setVisibility(View.GONE);
					} else {
						layoutNo.setVisibility(View.VISIBLE);
					}
				} else {
					showToast(bean.message);
				}
			}

			@Override
			public void onReqStart() {
			}

			@Override
			public void onFinish() {
				// Resets both the load-more footer and the pull spinner after every finished
				// request, including ones that toasted an error.
				swipeLayout
						.setFootViewState(LoadingFooter.State.Idle);
				swipeLayout.setRefreshing(false);
			}

			@Override
			public void onFailure(Object error) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);

		if (resultCode == RESULT_OK && arg2 != null) {

			// Only a result flagged "answer" reloads the list; other results leave it as it is.
			boolean isAnswer = arg2.getBooleanExtra("answer", false);
			if (isAnswer) {
				swipeLayout.setRefreshing(true);
				getPlanes(true);
			}
		}
	}

	private class PlaneAdapter extends BaseAdapter {

		/**
		 * Backing list, also read directly by the item click listener.
		 */
		private List<PlaneListBean.PlaneInfo> list = new ArrayList<PlaneListBean.PlaneInfo>();

		public void clearAll() {
			list.clear();
			this.notifyDataSetChanged();
		}

		public void addAll(List<PlaneListBean.PlaneInfo> addList) {
			list.addAll(addList);
			this.notifyDataSetChanged();
		}

		public void removePlane(int position) {
			list.remove(position);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public PlaneListBean.PlaneInfo getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the sender's userId, not the planeId that the click handler uses.
			return list.get(position).userId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			PlaneListBean.PlaneInfo info = list.get(position);
			FloaterHolder holder;
			// Recycled rows reuse the holder stored in their tag, so findViewById runs only once
			// per inflated view.
			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.item_friend_4, null);
				holder = new FloaterHolder();
				holder.imgHeader = (CircleImageView) convertView
						.findViewById(R.id.imgPhoto);
				holder.txtName = (TextView) convertView
						.findViewById(R.id.txtName);
				holder.txtTitle = (TextView) convertView
						.findViewById(R.id.txtTitle);
				convertView.setTag(holder);

			} else {
				holder = (FloaterHolder) convertView.getTag();
			}

			// A head value of 0 uses the bundled photo_0 drawable; any other value is put into the
			// header_uri format string and appended to res_url.
			if (info.head == 0) {
				holder.imgHeader.setImageResource(getResources().getIdentifier(
						"photo_0", "drawable", getPackageName()));
			} else {
				ImageLoaderUtil.displayHead(GameConstant.res_url
						+ String.format(
								getResources().getString(R.string.header_uri),
								info.head), holder.imgHeader);
			}
			holder.txtName.setText(info.userName);
			holder.txtTitle.setText(info.text);

			return convertView;
		}

	}

	/**
	 * 纸飞机
	 */
	private static class FloaterHolder {

		public CircleImageView imgHeader;
		public TextView txtName, txtTitle;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate, so no broadcast reaches a destroyed activity.
		LocalBroadcastManager.getInstance(PlaneListActivity.this).unregisterReceiver(receiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 取消通知
		MyApplication.getInstance().getNotificationManager().cancel(2);
	}
}
