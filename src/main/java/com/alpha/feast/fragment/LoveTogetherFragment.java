/*
 * Shows a pull-to-refresh list of group tasks loaded from the server. Each row has a progress
 * ring, a grid of required items and up to eight joiner avatars. getData posts a WindAlarmsList
 * request. On success it sets each item's remaining seconds from the server time and the item's
 * finish time, replaces the adapter's contents and keeps the server time for avatar URLs. A local
 * broadcast about joining or an award reloads the list only when its id matches a shown row. Each
 * row binding builds a fresh grid adapter that marks the cells users have claimed.
 */
package com.alpha.feast.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseFragment;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.activity.LoveTogetherDetailActivity;
import com.alpha.feast.activity.UnFriendDetailsActivity;
import com.alpha.feast.bean.BrandsBean;
import com.alpha.feast.bean.WindAlarmsList;
import com.alpha.feast.bean.WindAlarmsList.DragonsUsedItem;
import com.alpha.feast.bean.WindAlarmsList.WindAlarmsItem;
import com.alpha.feast.utils.DateUtil;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.CircleImageView;
import com.alpha.feast.view.CircleProgressBar3;
import com.alpha.feast.view.LoadingFooter;
import com.alpha.feast.view.SwipeRefreshMoreLayout;
import com.alpha.feast.volley.IResponseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class LoveTogetherFragment extends BaseFragment {
	@ViewInject(id=R.id.swipeRl)
	private SwipeRefreshMoreLayout swipeLayout;
	@ViewInject(id=R.id.listview)
	private ListView listview;
	private Lvdapter adapter;
	
	/**
	 * Server time from the latest non-empty successful response, appended as a query to avatar
	 * URLs. It stays null until such a response arrives.
	 */
	private String updateTime;


	//获取自定义的广播
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(GameConstant.ACTION_NOTIFY_JOINWINDALARM)
					|| action.equals(GameConstant.ACTION_NOTIFY_JOINWINDALARM_AWARD)) {
				// Defaults to 0 when the extra is missing, so it can then only match an item whose
				// id is 0.
				int id = intent.getIntExtra("id", 0);
				boolean isNeedChange = false;
				// Only rows currently in the adapter are scanned; a broadcast for any other task
				// makes no request.
				for (WindAlarmsItem item : adapter.list) {
					if (item.id == id) {
						isNeedChange = true;
						break;
					}
				}
				if (isNeedChange) {
					// Reloads the whole list instead of updating the single matching row.
					getData();
				}
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView, which runs only when the view is first built,
		// so there is one unregister per registration.
		LocalBroadcastManager.getInstance(act).unregisterReceiver(mReceiver);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView is cached across view recreation, so inflation, injection, receiver registration
		// and the first load run once per fragment instance.
		if(mView==null){
			mView=mInflater.inflate(R.layout.activity_lovetogether_mylist, null);
			// Fills the @ViewInject fields from mView; it must come before initView, which uses
			// swipeLayout and listview.
			FinalActivity.initInjectedView(this, mView);

			initView();
		}
		return mView;
	}
	
	private void initView() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(GameConstant.ACTION_NOTIFY_JOINWINDALARM);
		mIntentFilter.addAction(GameConstant.ACTION_NOTIFY_JOINWINDALARM_AWARD);
		LocalBroadcastManager.getInstance(act).registerReceiver(mReceiver, mIntentFilter);

		adapter = new Lvdapter();
		listview.setAdapter(adapter);

		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				getData();
			}
		});

		swipeLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
				R.color.holo_orange_light, R.color.holo_red_light);

		// Shows the spinner for the first load; getData's onFinish turns it off again.
		swipeLayout.setRefreshing(true);
		getData();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(act, LoveTogetherDetailActivity.class);
				// The click position indexes adapter.list directly to get the task id for the
				// detail screen.
				intent.putExtra("id", adapter.list.get(position).id);
				startActivity(intent);
			}
		});
	}

	private void getData() {
		// Posts with no parameters; the response is cast to WindAlarmsList in onSuccess.
		RequestHelper.reqPostData(act, WindAlarmsList.class,null, null,
			new IResponseListener() {
			@Override
			public void onSuccess(Object obj) {
				WindAlarmsList bean = (WindAlarmsList) obj;
				// status above 0 means success; otherwise the server message, or a default string
				// when it is null, is toasted.
				if (bean.status > 0) {
					// A null or empty list leaves the current rows and updateTime as they were, so
					// such a refresh does not blank the screen.
					if (bean.windAlarms != null && bean.windAlarms.size() > 0) {
						for (WindAlarmsItem item : bean.windAlarms) {
							// longtime is finish time minus server time in seconds, e.g. server
							// 10:00:00 and finish 10:30:00 give 1800. The server's clock is used,
							// not the device's.
							item.longtime = getCountSecond(bean.time, item.finishTime);
						}
						updateTime = bean.time;
						// The list is emptied and refilled in place, so the receiver and click
						// handler keep reading the same list object.
						adapter.clear();
						adapter.add(bean.windAlarms);
					}
				} else {
					act.showToast(bean.message == null ? getResources().getString(R.string.wrong_default)
							: bean.message);
				}
			}

			@Override
			public void onReqStart() {
			}

			@Override
			public void onFinish() {
				// Resets the footer and stops the spinner started in initView or by a pull.
				swipeLayout.setFootViewState(LoadingFooter.State.Idle);
				swipeLayout.setRefreshing(false);
			}

			@Override
			public void onFailure(Object obj) {
			}
		});
	}

	private class Lvdapter extends BaseAdapter {
		/**
		 * Public so the broadcast receiver and the item click handler can read rows by id and
		 * position.
		 */
		public List<WindAlarmsItem> list = new ArrayList<>();

		public void clear() {
			list.clear();
			notifyDataSetChanged();
		}

		public void add(List<WindAlarmsItem> datas) {
			list.addAll(datas);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			MessageHolder holder;
			// The holder is built once per inflated row and kept in its tag; recycled rows reuse
			// it and skip the findViewById calls.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_lovetogether, null);
				holder = new MessageHolder();

				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);

				holder.image = (ImageView) convertView.findViewById(R.id.image);

				holder.tv_pb = (TextView) convertView.findViewById(R.id.tv_pb);// 进度百分比

				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);// 开启时间

				holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);// 进度state

				holder.pb = (CircleProgressBar3) convertView.findViewById(R.id.pb);// 进度条

				holder.gv = (GridView) convertView.findViewById(R.id.gv);

				holder.civ_user[0] = (CircleImageView) convertView.findViewById(R.id.civ_user1);
				holder.civ_user[1] = (CircleImageView) convertView.findViewById(R.id.civ_user2);
				holder.civ_user[2] = (CircleImageView) convertView.findViewById(R.id.civ_user3);
				holder.civ_user[3] = (CircleImageView) convertView.findViewById(R.id.civ_user4);
				holder.civ_user[4] = (CircleImageView) convertView.findViewById(R.id.civ_user5);
				holder.civ_user[5] = (CircleImageView) convertView.findViewById(R.id.civ_user6);
				holder.civ_user[6] = (CircleImageView) convertView.findViewById(R.id.civ_user7);
				holder.civ_user[7] = (CircleImageView) convertView.findViewById(R.id.civ_user8);

				holder.ll_circle = (LinearLayout) convertView.findViewById(R.id.ll_circle);
				holder.iv_finish = (ImageView) convertView.findViewById(R.id.iv_finish);
				holder.tv_wait = (TextView) convertView.findViewById(R.id.tv_wait);
				holder.rl_pb = (RelativeLayout) convertView.findViewById(R.id.rl_pb);
				convertView.setTag(holder);
			} else {
				holder = (MessageHolder) convertView.getTag();
			}
			WindAlarmsItem bean = list.get(position);
			// The image path is formatted from WAID and 1 and prefixed with res_url; the item's
			// updateTime is added as a query so a changed task fetches a new image.
			ImageLoaderUtil.displayImage(
					GameConstant.res_url + StringUtils.getStringFormatValue(act, R.string.brand_item_together, bean.WAID, 1)+ "?"
							+ bean.updateTime, holder.image);
			holder.tv_wait.setText(getResources().getString(R.string.misson_time) + getTextDate(bean.processSeconds));
			// An empty finishTime means the task has not started, so the planned processSeconds is
			// shown. Otherwise the remaining longtime is shown, and zero or less means finished.
			if (TextUtils.isEmpty(bean.finishTime)) {
				holder.tv_time.setText(getTextDate(bean.processSeconds));
				holder.tv_state.setText(getString(R.string.notStart));
				holder.iv_finish.setVisibility(View.GONE);
			} else {
				holder.tv_time.setText(getTextDate(bean.longtime));
				if (bean.longtime <= 0) {
					holder.tv_state.setText(getString(R.string.hasFinish));
					holder.iv_finish.setVisibility(View.VISIBLE);
				} else {
					holder.tv_state.setText(getString(R.string.beginging));
					holder.iv_finish.setVisibility(View.GONE);
				}
			}
			// With no joiners the waiting text replaces the progress area.
			if (bean.dragonsUsed.size() == 0) {
				holder.tv_wait.setVisibility(View.VISIBLE);
				holder.rl_pb.setVisibility(View.GONE);
			} else {
				holder.tv_wait.setVisibility(View.GONE);
				holder.rl_pb.setVisibility(View.VISIBLE);
			}
			// dragons is a comma-separated list. More than four entries gives type 0 and four or
			// fewer type 1, e.g. "a_0,b_1,c_2" gives type 1.
			String[] split = bean.dragons.split("[,]");
			int type = 0;
			if (split.length > 4) {
				type = 0;
			} else {
				type = 1;
			}
			// A new grid adapter is made on every bind because the row view may be recycled for
			// another task.
			GvAdapter gvAdapter = new GvAdapter(Arrays.asList(split), type, bean.dragonsUsed);
			holder.gv.setAdapter(gvAdapter);
			holder.tv_title.setText(bean.description);
			// rate is scaled by 100 and truncated, e.g. 0.456 gives 45 for both the ring and the
			// label.
			initPb(holder.pb, (int) (bean.rate * 100), 100);
			holder.tv_pb.setText((int) (bean.rate * 100) + "%");
			// All eight avatars are hidden first, because a recycled row may still show another
			// task's joiners.
			for (int i = 7; i >= 0; i--) {
				holder.civ_user[i].setVisibility(View.INVISIBLE);
			}
			if (bean.dragonsUsed.size() == 0) {
				holder.ll_circle.setVisibility(View.GONE);
			} else {
				holder.ll_circle.setVisibility(View.VISIBLE);
			}
			// The cases fall through, so a size n from 1 to 8 shows avatars 0 to n-1, e.g. 3 shows
			// indexes 2, 1 and 0. Any other size shows none.
			switch (bean.dragonsUsed.size()) {
			case 8:
				holder.civ_user[7].setVisibility(View.VISIBLE);
			case 7:
				holder.civ_user[6].setVisibility(View.VISIBLE);
			case 6:
				holder.civ_user[5].setVisibility(View.VISIBLE);
			case 5:
				holder.civ_user[4].setVisibility(View.VISIBLE);
			case 4:
				holder.civ_user[3].setVisibility(View.VISIBLE);
			case 3:
				holder.civ_user[2].setVisibility(View.VISIBLE);
			case 2:
				holder.civ_user[1].setVisibility(View.VISIBLE);
			case 1:
				holder.civ_user[0].setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

			for (int j = 0; j < bean.dragonsUsed.size(); j++) {
				final DragonsUsedItem dragonsUsed = bean.dragonsUsed.get(j);
				// A head of 0 shows a bundled default image; any other value builds a header URL
				// with the list-wide updateTime as its query.
				if (dragonsUsed.head == 0) {
					ImageLoaderUtil.displayImage("drawable://2130837829", holder.civ_user[j]);
				} else {
					ImageLoaderUtil.displayHead(
							GameConstant.res_url
									+ String.format(getResources().getString(R.string.header_uri), dragonsUsed.head)
									+ "?" + updateTime, holder.civ_user[j]);
				}
				holder.civ_user[j].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(act, UnFriendDetailsActivity.class);
						// The profile screen gets the user id as a String and is told to hide its
						// add option.
						intent.putExtra("userId", "" + dragonsUsed.id);
						intent.putExtra("isShowAdd", false);
						startActivity(intent);
					}
				});
			}
			holder.gv.setClickable(false);
			return convertView;
		}
	}

	private class GvAdapter extends BaseAdapter {
		/**
		 * One entry per comma-separated part of the task's dragons; getCount and getItem read from
		 * it.
		 */
		private List<String> values = new ArrayList<String>();
		private List<BrandsBean.Brand> brands = new ArrayList<BrandsBean.Brand>();
		private int type = 0;
		private List<DragonsUsedItem> users = new ArrayList<DragonsUsedItem>();

		public GvAdapter(List<String> list, final int type, List<DragonsUsedItem> user) {
			// The lists are copied into the adapter's own lists, so later changes to the caller's
			// lists do not alter this grid.
			this.values.addAll(list);
			this.users.addAll(user);
			this.type = type;
		}

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public Object getItem(int position) {
			return values.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			BrandHolder holder;
			if (convertView == null) {
				holder = new BrandHolder();
				convertView = mInflater.inflate(R.layout.item_lovetogether_gv_small, null);
				holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
				holder.iv_frag = (ImageView) convertView.findViewById(R.id.iv_frag);
				holder.iv_yes = (ImageView) convertView.findViewById(R.id.iv_yes);
				holder.iv_touming = (ImageView) convertView.findViewById(R.id.iv_touming);
				convertView.setTag(holder);
			} else {
				holder = (BrandHolder) convertView.getTag();
			}

			boolean isYes = false;
			boolean isFull = false;
			// A cell is claimed (isYes) when a user's dragonIndex equals its position; only the
			// first such user is checked. isFull also needs that user's dragon string to equal the
			// cell value.
			for (DragonsUsedItem item : users) {
				if (item.dragonIndex == position) {
					isYes = true;
					if (item.dragon.equals(values.get(position))) {
						isFull = true;
					}
					break;
				}
			}
			// A claimed cell whose dragon does not match gets the red overlay. Unclaimed cells get
			// it too, but it stays hidden.
			if (isFull) {
				holder.iv_touming.setBackgroundResource(R.drawable.bg_logobg_3_together_touming);
			} else {
				holder.iv_touming.setBackgroundResource(R.drawable.bg_logobg_3_together_touming_red);
			}

			if (isYes) {
				holder.iv_yes.setVisibility(View.VISIBLE);
				holder.iv_touming.setVisibility(View.VISIBLE);
			} else {
				holder.iv_yes.setVisibility(View.GONE);
				holder.iv_touming.setVisibility(View.GONE);
			}
			// Each value is split on "_": part 0 fills the logo URL, and part 1 plus one picks
			// drawable bsa_<n>_0, e.g. "x_2" gives bsa_3_0.
			final String[] split = values.get(position).split("[_]");
			ImageLoaderUtil.displayImage(
					GameConstant.res_url + String.format(getResources().getString(R.string.logo_uri_1), split[0]),
					holder.iv_logo);
			holder.iv_frag.setImageResource(getResources().getIdentifier(
					String.format("bsa_%s_%s", Integer.parseInt(split[1]) + 1, 0), "drawable", act.getPackageName()));

			return convertView;
		}
	}

	private void initPb(CircleProgressBar3 pb, int value, int maxValue) {
		// 最大值
		pb.setMaxValue(maxValue);
		// 当前值
		pb.setValue(value);
		// Integer percentage of maxValue; e.g. value 45 of 100 gives 45, which falls in the level3
		// band.
		int pb1 = (value * 100) / maxValue;
		// Bands: up to 20 is level1, 21 to 40 level2, 41 to 60 level3, 61 to 80 level4, and above
		// 80 level5.
		if (pb1 <= 20) {
			pb.setCricleProgressBarColor(getResources().getColor(R.color.lovetogether_level1));
		} else if (pb1 <= 40 && pb1 > 20) {
			pb.setCricleProgressBarColor(getResources().getColor(R.color.lovetogether_level2));
		} else if (pb1 <= 60 && pb1 > 40) {
			pb.setCricleProgressBarColor(getResources().getColor(R.color.lovetogether_level3));
		} else if (pb1 <= 80 && pb1 > 60) {
			pb.setCricleProgressBarColor(getResources().getColor(R.color.lovetogether_level4));
		} else {
			pb.setCricleProgressBarColor(getResources().getColor(R.color.lovetogether_level5));
		}
	}

	/**
	 * Returns d2 minus d1 in whole seconds, or 0 when d2 is null or a date cannot be parsed.
	 */
	private long getCountSecond(String d1, String d2) {
		if (d2 == null)
			return 0;
		java.text.DateFormat format = new SimpleDateFormat(DateUtil.dateFormatYMDHMS);
		Date date1 = null;
		Date date2 = null;
		try {
			// The "T" between date and time is swapped for a space to fit the yyyy-MM-dd style
			// format.
			date1 = format.parse(d1.replace("T", " "));
			date2 = format.parse(d2.replace("T", " "));
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		// The millisecond difference is divided by 1000 and truncated toward zero; it is negative
		// when d2 is before d1.
		return (date2.getTime() - date1.getTime()) / 1000;
	}

	/**
	 * Negative input shows zero minutes; otherwise the whole minutes are truncated, e.g. 179 gives
	 * 2 minutes.
	 */
	public String getTextDate(long second) {
		String Time = "";
		if (second < 0) {
			Time = "0分钟";
		} else {
			long minute = second / 60;
			Time = minute + "分钟";
		}
		return Time;
	}

	private static class MessageHolder {
		public TextView tv_title;
		public GridView gv;
		public TextView tv_time;
		public TextView tv_state;
		public TextView tv_pb;
		public CircleProgressBar3 pb;
		/**
		 * Eight slots, filled from civ_user1 to civ_user8, indexed by the joiner's order in
		 * dragonsUsed.
		 */
		public CircleImageView[] civ_user = new CircleImageView[8];
		public ImageView image;
		public LinearLayout ll_circle;
		public ImageView iv_finish;
		public TextView tv_wait;
		public RelativeLayout rl_pb;
	}

	private static class BrandHolder {
		public ImageView iv_logo;
		public ImageView iv_frag;
		public ImageView iv_yes;
		public ImageView iv_touming;
	}
}
