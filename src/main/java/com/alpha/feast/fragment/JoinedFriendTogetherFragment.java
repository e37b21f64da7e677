/*
 * Shows the list of joined group entries from the server, ten per request, in a pull-to-refresh
 * list, and keeps it current through local broadcasts. onCreateView inflates and injects the
 * layout once, and initView registers the receiver, wires the adapter and starts the first load.
 * getData posts the request and, on success, works out each entry's remaining seconds from the
 * server time, puts finished entries first and hands the page to Lvdapter. Lvdapter draws each row
 * and nests a GvAdapter grid for the row's comma-separated slots, and the receiver, which
 * onDestroy unregisters, either reloads or drops a single entry by id.
 */
package com.alpha.feast.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alpha.feast.BaseFragment;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.activity.LoveTogetherDetailActivity;
import com.alpha.feast.activity.UnFriendDetailsActivity;
import com.alpha.feast.bean.BrandsBean;
import com.alpha.feast.bean.BrandsBean.Brand;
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
import com.alpha.feast.volley.GsonRequest;
import com.alpha.feast.volley.IResponseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class JoinedFriendTogetherFragment extends BaseFragment {
	/**
	 * These views are filled by FinalActivity.initInjectedView in onCreateView, so they are null
	 * until the layout has been inflated.
	 */
	@ViewInject(id = R.id.btn_add)
	private Button btn_add;
	@ViewInject(id = R.id.swipeRl)
	private SwipeRefreshMoreLayout swipeLayout;
	@ViewInject(id = R.id.listview)
	private ListView listview;
	@ViewInject(id = R.id.layout_no)
	private LinearLayout layout_no;
	@ViewInject(id = R.id.tv_tip)
	private TextView tv_tip;

	private Lvdapter adapter;

	/**
	 * Non-null while a request is in flight; getData checks it so that overlapping loads are not
	 * started, and onFinish sets it back to null.
	 */
	private GsonRequest<?> request;
	/**
	 * Server time from the most recent refreshing load; it is appended as a query to avatar URLs,
	 * so a new refresh time gives those images a different URL.
	 */
	private String updateTime;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A reload action fetches the list again, while an award action removes only the entry
			// whose id matches the "id" extra.
			String action = intent.getAction();
			if (action.equals(GameConstant.ACTION_NOTIFY_JOINWINDALARM)) {
				getData(true);
			} else if (action
					.equals(GameConstant.ACTION_NOTIFY_JOINWINDALARM_AWARD)) {
				int id = intent.getIntExtra("id", 0);
				for (WindAlarmsItem item : adapter.list) {
					if (item.id == id) {
						adapter.list.remove(item);
						adapter.notifyDataSetChanged();
						// Stopping right after the removal is needed, because continuing the
						// for-each over a list that has just been changed would throw
						// ConcurrentModificationException.
						break;
					}
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(act).unregisterReceiver(receiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in mView, so later calls return the same view, and injection,
		// receiver registration and the first load happen once per fragment instance.
		if (null == mView) {
			mView = mInflater.inflate(R.layout.activity_lovetogether_friend,
					null);
			FinalActivity.initInjectedView(this, mView);
			initView();
		}

		return mView;
	}

	/**
	 * joinnedTime holds the value from the last entry of the latest page; isFull becomes true once
	 * a page brings back fewer than ten entries or none, and it picks the footer state in
	 * onFinish.
	 */
	private String joinnedTime = null;
	private boolean isFull = false;

	private void initView() {
		btn_add.setVisibility(View.GONE);
		tv_tip.setText(R.string.lovetogether_notjoin);
		IntentFilter filter = new IntentFilter();
		filter.addAction(GameConstant.ACTION_NOTIFY_JOINWINDALARM);
		filter.addAction(GameConstant.ACTION_NOTIFY_JOINWINDALARM_AWARD);
		LocalBroadcastManager.getInstance(act).registerReceiver(receiver,
				filter);

		swipeLayout.addLoadMoreFootView(listview);
		adapter = new Lvdapter();
		listview.setAdapter(adapter);

		swipeLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				getData(true);
			}
		});
		swipeLayout.setColorSchemeResources(R.color.holo_blue_bright,
				R.color.holo_green_light, R.color.holo_orange_light,
				R.color.holo_red_light);
		// The spinner is turned on by hand because this first load is not started by a swipe
		// gesture.
		swipeLayout.setRefreshing(true);
		getData(true);

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent intent = new Intent(act, LoveTogetherDetailActivity.class);
				// The list is read directly rather than through getItem, because getItem returns
				// the position and not the entry.
				intent.putExtra("id", adapter.list.get(pos).id);
				startActivity(intent);
			}
		});

	}

	private void getData(final boolean isRefresh) {
		// Returns without doing anything while an earlier request is still pending. While the
		// footer is loading more, the call only stops the refresh spinner and returns.
		if (null != request && !request.isCanceled()) {
			return;
		}
		
		if (swipeLayout.getFootViewState() == LoadingFooter.State.Loading) {
			swipeLayout.setRefreshing(false);
			return;
		}

		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("pageSize", "10");

		request = RequestHelper.reqPostData(act, WindAlarmsList.class, params,
				2, new IResponseListener() {

					@Override
					public void onSuccess(Object arg0) {
						WindAlarmsList bean = (WindAlarmsList) arg0;
						// A status of 0 or below counts as a server-side failure and shows the
						// server's message, or a default text when there is none.
						if (bean.status > 0) {
							if (isRefresh)
								adapter.clear();
							if (null != bean.windAlarms
									&& bean.windAlarms.size() > 0) {
								int size = bean.windAlarms.size();
								joinnedTime = bean.windAlarms.get(size - 1).joinnedTime;
								// A page that is shorter than pageSize (10) is treated as the last
								// one. For example, 7 entries mark the list as full, while 10
								// leave the footer idle.
								isFull = bean.windAlarms.size() < 10 ? true
										: false;
								if (isRefresh)
									updateTime = bean.time;
								// longtime is the number of seconds from the server's time to the
								// entry's finish time. It is 0 when finishTime is null or either
								// time fails to parse, and negative once the finish time has
								// passed.
								for (WindAlarmsItem item : bean.windAlarms) {
									item.longtime = getCountSecond(bean.time,
											item.finishTime);
								}
								// Collections.sort is stable, so finished entries move to the
								// front of this page while each group keeps its server order. The
								// sort runs on the page before it is appended, not on the whole
								// list.
								Collections.sort(bean.windAlarms,
										new CompratorByFinish());
								adapter.add(bean.windAlarms);
							} else
								isFull = true;

							// The empty-state layout follows the adapter's total count, so it also
							// covers the case where a refresh cleared the list and brought nothing
							// back.
							if (adapter.list.size() > 0) {
								layout_no.setVisibility(View.GONE);
							} else {
								layout_no.setVisibility(View.VISIBLE);
							}
						} else {
							act.showToast(bean.message == null ? getResources()
									.getString(R.string.wrong_default)
									: bean.message);
						}
					}

					@Override
					public void onReqStart() {

					}

					@Override
					public void onFinish() {
						// Runs after success, so the footer and spinner are reset and request is
						// cleared, which lets the next getData go ahead.
						swipeLayout
								.setFootViewState(isFull ? LoadingFooter.State.Full
										: LoadingFooter.State.Idle);
						swipeLayout.setRefreshing(false);
						request = null;
					}

					@Override
					public void onFailure(Object arg0) {

					}

				});

	}

	/**
	 * Backs the main ListView with a mutable list that getData, the receiver and the item click
	 * all share. clear and add both notify the view at once.
	 */
	private class Lvdapter extends BaseAdapter {
		List<WindAlarmsItem> list = new ArrayList<WindAlarmsItem>();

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MessageHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_lovetogether,
						null);
				holder = new MessageHolder();
				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.image = (ImageView) convertView
						.findViewById(R.id.image);
				holder.tv_pb = (TextView) convertView.findViewById(R.id.tv_pb);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.tv_state = (TextView) convertView
						.findViewById(R.id.tv_state);
				holder.pb = (CircleProgressBar3) convertView.findViewById(R.id.pb);
				holder.gv = (GridView) convertView.findViewById(R.id.gv);
				holder.civ_user[0] = (CircleImageView) convertView
						.findViewById(R.id.civ_user1);
				holder.civ_user[1] = (CircleImageView) convertView
						.findViewById(R.id.civ_user2);
				holder.civ_user[2] = (CircleImageView) convertView
						.findViewById(R.id.civ_user3);
				holder.civ_user[3] = (CircleImageView) convertView
						.findViewById(R.id.civ_user4);
				holder.civ_user[4] = (CircleImageView) convertView
						.findViewById(R.id.civ_user5);
				holder.civ_user[5] = (CircleImageView) convertView
						.findViewById(R.id.civ_user6);
				holder.civ_user[6] = (CircleImageView) convertView
						.findViewById(R.id.civ_user7);
				holder.civ_user[7] = (CircleImageView) convertView
						.findViewById(R.id.civ_user8);
				holder.ll_circle = (LinearLayout) convertView.findViewById(R.id.ll_circle);
				holder.iv_finish = (ImageView) convertView.findViewById(R.id.iv_finish);
				convertView.setTag(holder);
			} else {
				holder = (MessageHolder) convertView.getTag();
			}
			WindAlarmsItem item = list.get(position);
			// The entry's updateTime goes into the query string, so the image URL changes whenever
			// that value changes.
			String uri = GameConstant.res_url
					+ StringUtils.getStringFormatValue(act,
							R.string.brand_item_together, item.WAID, 1) + "?" + item.updateTime;
			ImageLoaderUtil.displayImage(uri, holder.image);
			// An entry with a finish time shows its remaining minutes and counts as finished once
			// longtime is 0 or less. An entry without one shows processSeconds and is marked as
			// not started.
			if (!TextUtils.isEmpty(item.finishTime)) {
				holder.tv_time.setText(getTextDate(item.longtime));
				if (item.longtime <= 0) {
					holder.tv_state.setText(getString(R.string.hasFinish));
					holder.iv_finish.setVisibility(View.VISIBLE);
				} else {
					holder.tv_state.setText(getString(R.string.beginging));
					holder.iv_finish.setVisibility(View.GONE);
				}
			} else {
				holder.tv_time.setText(getTextDate(item.processSeconds));
				holder.tv_state.setText(getString(R.string.notStart));
				holder.iv_finish.setVisibility(View.GONE);
			}

			// More than four slots selects type 0, otherwise type 1. For example, "a,b,c,d,e"
			// gives five slots and so type 0.
			String[] dragons = item.dragons.split("[,]");
			int type;
			if (dragons.length > 4) {
				type = 0;
			} else {
				type = 1;
			}
			GvAdapter gvAdapter = new GvAdapter(Arrays.asList(dragons), type,
					item.dragonsUsed);
			holder.gv.setAdapter(gvAdapter);
			holder.tv_title.setText(item.description);

			// rate is a fraction that is scaled and cut down to a whole percent. For example,
			// 0.456 gives 45, shown as "45%" and passed to initPb with a maximum of 100.
			initPb(holder.pb, (int) (item.rate*100), 100);
			holder.tv_pb.setText((int)(item.rate*100) + "%");

			// All eight avatars are hidden first because rows are recycled, and an earlier row
			// could have left more of them visible.
			holder.civ_user[7].setVisibility(View.INVISIBLE);
			holder.civ_user[6].setVisibility(View.INVISIBLE);
			holder.civ_user[5].setVisibility(View.INVISIBLE);
			holder.civ_user[4].setVisibility(View.INVISIBLE);
			holder.civ_user[3].setVisibility(View.INVISIBLE);
			holder.civ_user[2].setVisibility(View.INVISIBLE);
			holder.civ_user[1].setVisibility(View.INVISIBLE);
			holder.civ_user[0].setVisibility(View.INVISIBLE);
			
			
			if(item.dragonsUsed.size() == 0){
				holder.ll_circle.setVisibility(View.GONE);
			}else{
				holder.ll_circle.setVisibility(View.VISIBLE);
			}
			
			// Show one avatar per used slot (falls through intentionally)
			switch (item.dragonsUsed.size()) {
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
			// Avatar i is bound to the i-th used slot. Null entries are skipped, which leaves that
			// avatar visible but unchanged.
			for (int i = 0; i < item.dragonsUsed.size(); i++) {
				final WindAlarmsList.DragonsUsedItem user = item.dragonsUsed
						.get(i);
				if (user == null) {
					continue;
				}
				// A head of 0 falls back to the bundled portrait drawable. Any other value is put
				// into the header URI with the refresh time as its query.
				if(user.head == 0){
					ImageLoaderUtil.displayImage("drawable://" + R.drawable.portrait, holder.civ_user[i]);
				}else {
					ImageLoaderUtil.displayHead(GameConstant.res_url + String.format(getResources().getString(
							R.string.header_uri), user.head)+ "?" + updateTime, holder.civ_user[i]);
				}
				holder.civ_user[i].setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener captures the slot's user for this bind, and the id is sent
						// as a string with the add option switched off.
						Intent intent = new Intent(act,
								UnFriendDetailsActivity.class);
						intent.putExtra("isShowAdd", false);
						intent.putExtra("userId", user.id+"");
						startActivity(intent);
					}
				});
			}

			// The grid is marked as not clickable, which is meant to keep touches on the nested
			// grid away from the row.
			holder.gv.setClickable(false);
			return convertView;
		}
	}

	private static class MessageHolder {
		public CircleProgressBar3 pb;
		public TextView tv_pb;
		public TextView tv_time;
		public TextView tv_title;
		public TextView tv_state;
		public GridView gv;
		public CircleImageView[] civ_user = new CircleImageView[8];
		public LinearLayout ll_circle;
		public ImageView iv_finish;
		public ImageView image;
	}

	/**
	 * Draws one cell per slot value and marks the cells that have a used entry. The constructor
	 * copies both lists, so later changes to the entry's lists do not affect this adapter.
	 */
	private class GvAdapter extends BaseAdapter {
		private List<String> values = new ArrayList<String>();
		private List<Brand> brands = new ArrayList<BrandsBean.Brand>();
		private int type;
		private List<DragonsUsedItem> users = new ArrayList<WindAlarmsList.DragonsUsedItem>();

		public GvAdapter(List<String> list, int type, List<DragonsUsedItem> user) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			BrandHolder holder;
			if (convertView == null) {
				holder = new BrandHolder();
				convertView = mInflater.inflate(
						R.layout.item_lovetogether_gv_small, null);
				holder.iv_logo = (ImageView) convertView
						.findViewById(R.id.iv_logo);
				holder.iv_frag = (ImageView) convertView
						.findViewById(R.id.iv_frag);
				holder.iv_yes = (ImageView) convertView
						.findViewById(R.id.iv_yes);
				holder.iv_touming = (ImageView) convertView.findViewById(R.id.iv_touming);
				convertView.setTag(holder);
			} else {
				holder = (BrandHolder) convertView.getTag();
			}

			// The first used entry whose dragonIndex matches this position marks the slot as
			// taken. If its dragon also equals the slot's expected value, the local isFull is set,
			// which picks the transparent overlay over the red one.
			boolean isYes = false;
			boolean isFull = false;
			for (DragonsUsedItem item : users) {
				if (item.dragonIndex == position) {
					isYes = true;
					if (item.dragon.equals(values.get(position))) {
						isFull = true;
					}
					break;
				}
			}
			
			if(isFull){
				holder.iv_touming.setBackgroundResource(R.drawable.bg_logobg_3_together_touming);
			}else{
				holder.iv_touming.setBackgroundResource(R.drawable.bg_logobg_3_together_touming_red);
			}

			if (isYes) {
				holder.iv_yes.setVisibility(View.VISIBLE);
				holder.iv_touming.setVisibility(View.VISIBLE);
			} else {
				holder.iv_yes.setVisibility(View.GONE);
				holder.iv_touming.setVisibility(View.GONE);
			}

			// Slot values are split on "_": the first part fills the logo URI, and the second,
			// plus one, becomes a drawable name looked up at runtime. For example, "k_2" resolves
			// "bsa_3_0".
			String[] str = values.get(position).split("[_]");
			ImageLoaderUtil.displayImage(GameConstant.res_url + String.format(getResources().getString(R.string.logo_uri_1), str[0]),holder.iv_logo);

			holder.iv_frag.setImageResource(getResources().getIdentifier(
					String.format("bsa_%s_%s",
							Integer.parseInt(str[1]) + 1,
							0), "drawable",
					act.getPackageName()));
			return convertView;
		}

	}

	private static class BrandHolder {
		public ImageView iv_logo;
		public ImageView iv_frag;
		public ImageView iv_yes;
		public ImageView iv_touming;
	}

	// 初始化进度条
	private void initPb(CircleProgressBar3 pb, int value, int max) {
		// percent is value*100/max with integer division, and it is sorted into five color bands:
		// up to 20, 21–40, 41–60, 61–80 and above 80. For example, value 45 of 100 gives level 3.
		pb.setMaxValue(max);
		pb.setValue(value);
		int percent = value * 100 / max;
		if (percent <= 20) {
			pb.setCricleProgressBarColor(getResources().getColor(
					R.color.lovetogether_level1));
		} else if (percent <= 40 && percent > 20) {
			pb.setCricleProgressBarColor(getResources().getColor(
					R.color.lovetogether_level2));
		} else if (percent <= 60 && percent > 40) {
			pb.setCricleProgressBarColor(getResources().getColor(
					R.color.lovetogether_level3));
		} else if (percent <= 80 && percent > 60) {
			pb.setCricleProgressBarColor(getResources().getColor(
					R.color.lovetogether_level4));
		} else {
			pb.setCricleProgressBarColor(getResources().getColor(
					R.color.lovetogether_level5));
		}
	}

	/**
	 * Returns endTime minus startTime in whole seconds, cut toward zero. A "T" between date and
	 * time is swapped for a space so that both strings match the parse format.
	 */
	private long getCountSecond(String startTime, String endTime) {
		if(endTime == null){
			return 0;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.dateFormatYMDHMS);
		Date d1 = null;
		Date d2 = null;
		try {
			d1 = sdf.parse(startTime.replace("T", " "));
			d2 = sdf.parse(endTime.replace("T", " "));
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		return (d2.getTime() - d1.getTime()) / 1000;
	}

	/**
	 * Turns seconds into whole minutes, rounded down, and shows negative values as zero. For
	 * example, 125 gives "2分钟" and 59 gives "0分钟".
	 */
	public String getTextDate(long num) {
		if (num < 0) {
			return "0分钟";
		} else {
			long minute = num / 60;
			return minute + "分钟";
		}
	}
	
	// Puts finished items (finish time set and reached) first
	private class CompratorByFinish implements Comparator<WindAlarmsItem>{

		@Override
		public int compare(WindAlarmsItem lhs, WindAlarmsItem rhs) {
			// Ranks are only 0 (finished) or 1 (not started or still running), so the difference
			// is always -1, 0 or 1.
			return rank(lhs) - rank(rhs);
		}

		private int rank(WindAlarmsItem item) {
			// An entry with no finish time ranks with the unfinished ones, whatever its longtime
			// is.
			if (TextUtils.isEmpty(item.finishTime)) {
				return 1;
			}
			if (item.longtime > 0) {
				return 1;
			}else {
				return 0;
			}
		}
		
		@Override
		public boolean equals(Object object) {
			return true;
		}
		
	}

}
