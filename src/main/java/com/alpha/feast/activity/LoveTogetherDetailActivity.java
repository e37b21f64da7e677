/*
 * Shows one joinable item, loaded by the "id" intent extra, and lets the current user open a piece
 * slot or claim the reward. getData posts that id and rebuilds the whole screen from the response:
 * a pager of images and videos with an indicator strip, a grid of piece slots, a list of drops,
 * and the state of the award button. The grid reads the shared flag canPut while drawing, so it is
 * rebuilt on every response. When the item has a finishTime and is neither finished nor picked,
 * startDowmTime and countHandler count down one second per message 1. A local
 * ACTION_NOTIFY_JOINWINDALARM broadcast reruns getData; a successful getAward broadcasts the award
 * action and closes the screen.
 */
package com.alpha.feast.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.adapter.ViewPagerAdapter;
import com.alpha.feast.bean.AnswerBean;
import com.alpha.feast.bean.BrandsBean;
import com.alpha.feast.bean.GetWindAlarmsDetail;
import com.alpha.feast.bean.WindAlarmsList;
import com.alpha.feast.bean.WindAlarmsList.DragonsUsedItem;
import com.alpha.feast.db.StaticBrandsDao;
import com.alpha.feast.utils.AnswerDropListener;
import com.alpha.feast.utils.DateUtil;
import com.alpha.feast.utils.DropUtil;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.ShareUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.AutoButtonView;
import com.alpha.feast.view.AutoTextView;
import com.alpha.feast.view.CircleImageView;
import com.alpha.feast.view.CircleProgressBar3;
import com.alpha.feast.view.MyListView;
import com.alpha.feast.volley.IResponseListener;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class LoveTogetherDetailActivity extends BaseActivity {
	@ViewInject(id = R.id.viewpage)
	private ViewPager mViewPager;
	@ViewInject(id = R.id.layout_indicator)
	private LinearLayout layout_indicator;
	@ViewInject(id = R.id.listAward)
	private MyListView listAward;
	@ViewInject(id = R.id.gv_2)
	private GridView gv_2;
	@ViewInject(id = R.id.tv_notify)
	private AutoTextView tv_notify;
	@ViewInject(id = R.id.btn_award)
	private AutoButtonView btn_award;
	@ViewInject(id = R.id.tv_pb)
	private TextView tv_pb;
	@ViewInject(id = R.id.tv_title)
	private TextView tv_title;
	@ViewInject(id = R.id.tv_hint)
	private TextView tv_hint;
	private ViewPagerAdapter vPagerAdater;
	private View indicatorImage;
	/**
	 * Must equal the number of children in layout_indicator, because onPageSelected indexes them
	 * from 0 to length - 1.
	 */
	private int length;// 展示页数
	/**
	 * Handed to tv_notify.startPlay in init; the playback is stopped in onDestroy.
	 */
	private Integer[] tvRes = { R.string.love_notify1, R.string.love_notify2, R.string.love_notify3, R.string.love_notify4 };
	private ArrayList<View> mListViews = new ArrayList<View>();
	/**
	 * Null until the first successful getData, which is why the award button's click checks it.
	 */
	private WindAlarmsList.WindAlarmsItem winAlarmsData;
	private GvAdapter2 gvAdapter2;
	/**
	 * Taken from the "id" extra, defaulting to 0; sent by getData and placed in the award
	 * broadcast.
	 */
	private int id;
	private StaticBrandsDao dao;
	/**
	 * Server time from the last response; it is the start point of the countdown and is appended
	 * after "?" to head image URLs.
	 */
	private String nowTime;
	private AwardAdapter awardAdapter;
	/**
	 * Read once in onCreate; it decides which dragonsUsed entry gives the picked flag.
	 */
	private int myUserId;
	/**
	 * Registered for two actions, but only ACTION_NOTIFY_JOINWINDALARM triggers a refetch; the
	 * award action reaches this receiver with no effect.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(GameConstant.ACTION_NOTIFY_JOINWINDALARM)) {
				getData();
			}
		}
	};
	/**
	 * Reset to true at the start of each getData and cleared when the user's id appears in
	 * dragonsUsed; GvAdapter2 and the grid click handler both read it.
	 */
	private boolean canPut = true;// 是否还可加入，可加入时显示加号

	/**
	 * The title bar is set up before the content view, and views are injected after it so the
	 * fields below exist.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_lovetogether_detail);
		FinalActivity.initInjectedView(this);
		mTitleBar.setTitleText(R.string.lovetogether);
		mTitleBar.setLogo(R.drawable.bt_return);
		IntentFilter filter = new IntentFilter();
		filter.addAction(GameConstant.ACTION_NOTIFY_JOINWINDALARM);
		filter.addAction(GameConstant.ACTION_NOTIFY_JOINWINDALARM_AWARD);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		// 设置viewpager高度
		LinearLayout.LayoutParams vp_params = new LinearLayout.LayoutParams(displayWidth, displayWidth * 9 / 16);
		// The pager's height is 9/16 of the screen width in integer math; for example, 1080 * 9 /
		// 16 = 607.
		mViewPager.setLayoutParams(vp_params);
		myUserId = MyApplication.getInstance().getUserInfo().id;
		// init runs after the receiver is registered, so a join broadcast sent while the first
		// request is in flight still causes a refetch.
		init();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		// Drops any pending countdown tick so handleMessage cannot touch the button after the
		// screen is destroyed.
		countHandler.removeMessages(1);
		tv_notify.stopPlay();

	}

	private void init() {
		dao = new StaticBrandsDao(this);
		id = getIntent().getIntExtra("id", 0);

		btn_award.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps that come before the first response has arrived.
				if (winAlarmsData != null)
					getAward();
			}
		});
		tv_notify.startPlay(tvRes);
		getData();
	}

	private void getData() {
		// Must be reset here because the loop below can only set it to false; otherwise a stale
		// false would survive a refresh.
		canPut = true;
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", "" + id);
		RequestHelper.reqPostData(this, GetWindAlarmsDetail.class, params, null, new IResponseListener() {

			@Override
			public void onSuccess(Object obj) {
				GetWindAlarmsDetail data = (GetWindAlarmsDetail) obj;
				// A status of 0 or less means failure and shows the server message, or a default
				// text; a null windAlarm leaves the screen as it was.
				if (data.status > 0) {
					if (data.windAlarm != null) {
						nowTime = data.time;
						winAlarmsData = data.windAlarm;
						initViewPager(winAlarmsData.displays);
						// rate is a fraction scaled to a whole percent by truncation; for example,
						// 0.256 becomes 25%.
						tv_pb.setText(getResources().getString(R.string.jilv_juji) + (int)(winAlarmsData.rate*100) + "%");
						tv_title.setText(winAlarmsData.description);
						// Each comma-separated entry has the form brandId_colorIndex and describes
						// the piece expected at that grid position.
						String[] dragons = winAlarmsData.dragons.split("[,]");
						// The slot layout depends on how many pieces there are: 4 or fewer use the
						// big layout (1), 5 or 6 the normal one (0), and 7 or more the small one
						// (2). For example, 5 pieces give type 0.
						int type = 1;// 0正常，1大块，2小块
						if (dragons.length <= 4)
							type = 1;
						else if (dragons.length > 4 && dragons.length <= 6)
							type = 0;
						else
							type = 2;
						// The user is looked up again through MyApplication here; any match means
						// this user has already joined, so canPut becomes false.
						if (winAlarmsData.dragonsUsed != null)
						for (DragonsUsedItem usedItem : winAlarmsData.dragonsUsed) {
							if (usedItem.id == MyApplication.getInstance().getUserInfo().id) {
								canPut = false;
								break;
							}
						}
						if (canPut)// 没加入过
							tv_hint.setText(getString(R.string.together_tip2));
						else
							tv_hint.setText(getString(R.string.together_tip22));
						// All pieces sit in one row, with one column per piece.
						gv_2.setNumColumns(dragons.length);
						// The adapter copies the used list and treats a null one as empty, so the
						// click handler can loop over users without a null check.
						gvAdapter2 = new GvAdapter2(Arrays.asList(dragons), type, winAlarmsData.dragonsUsed);
						gv_2.setAdapter(gvAdapter2);
						gv_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								boolean isYes = false;
								// If any user holds the tapped position, the holder's dialog opens
								// and the method returns early.
								for(DragonsUsedItem item:gvAdapter2.users){
									if (item.dragonIndex == position) {
										isYes = true;
										// The expected piece for this slot, shown in the dialog
										// next to the piece the holder placed.
										String dragon = winAlarmsData.dragons.split("[,]")[position];
										showDialog(item,dragon);
										return;
									}
								}
								// This point is only reached when no user holds the slot, so the
								// branch depends on canPut alone. An open slot opens the brand
								// screen; otherwise the hint text shakes.
								if(!isYes&&canPut){
									Intent intent = new Intent(LoveTogetherDetailActivity.this, LoveTogetherBrandDetailActivity.class);
									intent.putExtra("rate", winAlarmsData.rate);
									intent.putExtra("id", LoveTogetherDetailActivity.this.id);
									intent.putExtra("index", position);
									// brands is index-aligned with the pieces, so position selects
									// the brand looked up for this slot.
									intent.putExtra("brand", (Serializable)gvAdapter2.brands.get(position));
									startActivity(intent);
								}else {
									Animation shake = AnimationUtils.loadAnimation(LoveTogetherDetailActivity.this, R.anim.shake); // 加载动画资源文件
							     	tv_hint.startAnimation(shake); 
								}
							}

						});
						// A new adapter on every response, so drops from an earlier load are never
						// appended twice.
						awardAdapter = new AwardAdapter();
						listAward.setAdapter(awardAdapter);
						awardAdapter.addAll(winAlarmsData.drops);
						// picked comes from this user's own entry; true locks the button at 70%
						// alpha and returns before the finished and countdown checks.
						boolean picked = false;
						List<DragonsUsedItem> dragonsUsed = data.windAlarm.dragonsUsed;
						if(dragonsUsed!=null){
							for(DragonsUsedItem pickedItem:dragonsUsed){
								if(pickedItem.id==myUserId){
									picked = pickedItem.picked;
									break;
								}
							}
						}
						if(picked){
							btn_award.setText(R.string.love_picked);
							btn_award.setEnabled(false);
							ViewHelper.setAlpha(btn_award, 0.7f);
							return;
						}
						// Finished enables claiming. An unfinished item with no finishTime stays
						// disabled. Otherwise the button stays disabled while counting down, and
						// getTextDate enables it at zero.
						if (winAlarmsData.finished){
							btn_award.setText(R.string.love_finished);
							btn_award.setEnabled(true);
						}else {
							if(StringUtils.isEmpty(winAlarmsData.finishTime)){
								btn_award.setText(R.string.love_unfinished);
								btn_award.setEnabled(false);
							}else{
								btn_award.setEnabled(false);
								startDowmTime();
							}
							
						}
					}
				} else {
					showToast(data.message == null ? getResources().getString(R.string.wrong_default)
							: data.message);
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
			}

		});
	}

	// 点击已被加入的格子时显示加入者的数据
	private void showDialog(DragonsUsedItem item, String dragon) {
		// The dialog is shown first and its views are filled afterwards. Both piece strings are
		// brandId_colorIndex with a 0-based color index; the drawable name uses index + 1, so
		// "12_2" loads the logo for brand 12 and the drawable bsa_3_0.
		View view = View.inflate(this, R.layout.dialog_dragonuser, null);
		showAnimationDialog(view, -1, true, false);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_rate = (TextView) view.findViewById(R.id.tv_rate);
		ImageView img_fragment = (ImageView) view.findViewById(R.id.img_fragment);
		ImageView img_fragment_color = (ImageView) view.findViewById(R.id.img_fragment_color);
		ImageView img_fragment1 = (ImageView) view.findViewById(R.id.img_fragment1);
		ImageView img_fragment_color1 = (ImageView) view.findViewById(R.id.img_fragment_color1);
		CircleImageView iv_head = (CircleImageView) view.findViewById(R.id.iv_head);
		tv_name.setText("「"+item.name+"」");
		tv_rate.setText((int)(item.rate*100) + "%");
		// The head URL is res_url plus header_uri formatted with item.head, followed by "?" and
		// the server time.
		ImageLoaderUtil.displayHead(
				GameConstant.res_url + String.format(getResources().getString(R.string.header_uri), item.head)
						+ "?" + nowTime, iv_head);
		String[] split = item.dragon.split("[_]");// 碎片id_颜色id
		String name = split[0];
		String colorId = "" + (Integer.parseInt(split[1]) + 1);
		ImageLoaderUtil.displayImage(
				GameConstant.res_url + String.format(getResources().getString(R.string.logo_uri_1), name),
				img_fragment);
		img_fragment_color.setImageResource(getResources().getIdentifier(String.format("bsa_%s_%s", colorId, 0),
				"drawable", getPackageName()));
		split = dragon.split("[_]");// 碎片id_颜色id
		name = split[0];
		colorId = "" + (Integer.parseInt(split[1]) + 1);
		ImageLoaderUtil.displayImage(
				GameConstant.res_url + String.format(getResources().getString(R.string.logo_uri_1), name),
				img_fragment1);
		img_fragment_color1.setImageResource(getResources().getIdentifier(String.format("bsa_%s_%s", colorId, 0),
				"drawable", getPackageName()));
	}

	/**
	 * Lays out pieces the same way as GvAdapter2 but without occupancy; each entry's brand comes
	 * from dao.getBrandInfo.
	 */
	private class GvAdapter extends BaseAdapter {
		private List<String> values = new ArrayList<String>();// 字符串的type_colorid
		private int type;// 0正常，1大块，2小块
		private List<BrandsBean.Brand> brands = new ArrayList<BrandsBean.Brand>();

		public GvAdapter(List<String> list, int type) {
			values.addAll(list);
			this.type = type;
			for (String data : values) {
				String brandId = data.split("[_]")[0];
				BrandsBean.Brand b = dao
						.getBrandInfo(Integer.parseInt(brandId));
				// Adding at brands.size() appends, keeping brands index-aligned with values.
				brands.add(brands.size(), b);
			}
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
		public View getView(int position, View convertView, ViewGroup parent) {
			BrandHolder holder;
			// Views are recycled: the holder is built once per inflated row and read back from the
			// tag on reuse.
			if (convertView == null) {
				holder = new BrandHolder();
				if (type == 0)
					convertView = mInflater.inflate(R.layout.item_lovetogether_gv, null);
				else if (type == 1)
					convertView = mInflater.inflate(R.layout.item_lovetogether_gv_big, null);
				else
					convertView = mInflater.inflate(R.layout.item_lovetogether_gv_small, null);
				holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
				holder.iv_frag = (ImageView) convertView.findViewById(R.id.iv_frag);
				holder.iv_yes = (ImageView) convertView.findViewById(R.id.iv_yes);
				holder.iv_touming = (ImageView) convertView.findViewById(R.id.iv_touming);
				convertView.setTag(holder);
			} else {
				holder = (BrandHolder) convertView.getTag();
			}
			String[] split = values.get(position).split("[_]");// 碎片id_颜色id
			String name = split[0];
			// The 0-based color index from the server is turned into the 1-based number used in
			// the drawable name.
			String colorId = "" + (Integer.parseInt(split[1]) + 1);
			ImageLoaderUtil.displayImage(
					GameConstant.res_url + String.format(getResources().getString(R.string.logo_uri_1), name),
					holder.iv_logo);
			holder.iv_frag.setImageResource(getResources().getIdentifier(
					String.format("bsa_%s_%s", colorId, 0), "drawable", getPackageName()));
			return convertView;
		}
	}

	/**
	 * values holds the expected pieces by position, users holds who occupies which position, and
	 * brands is aligned with values for the click handler.
	 */
	private class GvAdapter2 extends BaseAdapter {
		private List<String> values = new ArrayList<String>();
		private List<BrandsBean.Brand> brands = new ArrayList<BrandsBean.Brand>();
		private List<DragonsUsedItem> users = new ArrayList<DragonsUsedItem>();
		private int type;// 0正常，1大块，2小块
		public GvAdapter2(List<String> list, int type, List<DragonsUsedItem> user) {
			values.addAll(list);
			// A null used list leaves users empty, so every slot is drawn as open.
			if (user != null)
				users.addAll(user);
			this.type = type;
			for (String data : list) {
				String brandId = data.split("[_]")[0];
				BrandsBean.Brand b = dao
						.getBrandInfo(Integer.parseInt(brandId));
				brands.add(brands.size(), b);
			}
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
		public View getView(int position, View convertView, ViewGroup parent) {
			BrandHolder holder;
			if (convertView == null) {
				holder = new BrandHolder();
				if (type == 0)
					convertView = mInflater.inflate(R.layout.item_lovetogether_gv, null);
				else if (type == 1)
					convertView = mInflater.inflate(R.layout.item_lovetogether_gv_big, null);
				else
					convertView = mInflater.inflate(R.layout.item_lovetogether_gv_small, null);
				holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
				holder.iv_frag = (ImageView) convertView.findViewById(R.id.iv_frag);
				holder.iv_yes = (ImageView) convertView.findViewById(R.id.iv_yes);
				holder.iv_touming = (ImageView) convertView.findViewById(R.id.iv_touming);
				holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
				holder.ll = (LinearLayout) convertView.findViewById(R.id.ll);
				convertView.setTag(holder);
			} else {
				holder = (BrandHolder) convertView.getTag();
			}
			// Finds the first user whose dragonIndex equals this position. isFull is set when that
			// user's piece string matches the expected one exactly in brand and color. For
			// example, expected "12_2" and placed "12_1" gives the red overlay.
			boolean isYes = false;
			boolean isFull = false;
			DragonsUsedItem data = null;
			for(DragonsUsedItem item:users){
				if(item.dragonIndex!=position)
					continue;
				isYes = true;
				data = item;
				if(item.dragon.equals(values.get(position)))
					isFull = true;
				break;
			}
			if(isFull)
				holder.iv_touming.setBackgroundResource(R.drawable.bg_logobg_3_together_touming);
			else
				holder.iv_touming.setBackgroundResource(R.drawable.bg_logobg_3_together_touming_red);
			// A taken slot shows the piece the user placed rather than the expected one; INVISIBLE
			// on the plus icon keeps its space in the layout.
			if (isYes) {
				String[] split = data.dragon.split("[_]");// 碎片id_颜色id
				String name = split[0];
				String colorId = "" + (Integer.parseInt(split[1]) + 1);
				ImageLoaderUtil.displayImage(
						GameConstant.res_url + String.format(getResources().getString(R.string.logo_uri_1), name),
						holder.iv_logo);
				holder.iv_frag.setImageResource(getResources().getIdentifier(
						String.format("bsa_%s_%s", colorId, 0), "drawable", getPackageName()));
				holder.ll.setBackgroundDrawable(null);
				holder.iv_add.setVisibility(View.INVISIBLE);
				holder.iv_touming.setVisibility(View.VISIBLE);
				holder.iv_yes.setVisibility(View.VISIBLE);
			}
			else{
				holder.iv_touming.setVisibility(View.GONE);
				holder.iv_yes.setVisibility(View.GONE);
				// An open slot shows the expected piece; the plus icon and background appear only
				// while canPut is true.
				String[] split = values.get(position).split("[_]");// 碎片id_颜色id
				String name = split[0];
				String colorId = "" + (Integer.parseInt(split[1]) + 1);
				ImageLoaderUtil.displayImage(
						GameConstant.res_url + String.format(getResources().getString(R.string.logo_uri_1), name),
						holder.iv_logo);
				holder.iv_frag.setImageResource(getResources().getIdentifier(
						String.format("bsa_%s_%s", colorId, 0), "drawable", getPackageName()));
				// canPut is read at draw time, so a change to it shows only after the grid
				// redraws, which getData causes by setting a new adapter.
				if (canPut) {// 可加入
					holder.ll.setBackgroundResource(R.drawable.x_background_qian);
					holder.iv_add.setVisibility(View.VISIBLE);
				} else {
					holder.ll.setBackgroundDrawable(null);
					holder.iv_add.setVisibility(View.INVISIBLE);
				}
			}
			return convertView;
		}
	}

	/**
	 * Shared by all three adapters, each filling only the fields it uses; only AwardAdapter uses
	 * tv_name.
	 */
	private static class BrandHolder {
		public ImageView iv_logo, iv_frag, iv_yes, iv_add;
		public ImageView iv_touming;
		public LinearLayout ll;
		public TextView tv_name;
	}

	/**
	 * Picks a color from integer percent bands (up to 20, up to 40, up to 60, up to 80, above 80);
	 * for example, rate 3 of max 7 gives 300 / 7 = 42, which is level 3. max is the divisor and
	 * must not be zero.
	 */
	private void initPb(CircleProgressBar3 pb, int rate, int max) {
		pb.setMaxValue(max);
		pb.setValue(rate);
		int progress = (rate) * 100 / (max);
		if (progress <= 20) {
			pb.setCricleProgressBarColor(getResources().getColor(R.color.lovetogether_level1));
		} else if (progress <= 40 && progress > 20) {
			pb.setCricleProgressBarColor(getResources().getColor(R.color.lovetogether_level2));
		} else if (progress <= 60 && progress > 40) {
			pb.setCricleProgressBarColor(getResources().getColor(R.color.lovetogether_level3));
		} else if (progress <= 80 && progress > 60) {
			pb.setCricleProgressBarColor(getResources().getColor(R.color.lovetogether_level4));
		} else {
			pb.setCricleProgressBarColor(getResources().getColor(R.color.lovetogether_level5));
		}
	}

	private void startDowmTime() {
		// Cancels any tick already queued, so repeated refreshes do not run two countdowns at
		// once.
		countHandler.removeMessages(1);
		// A finish time in the past clamps to 0, which makes getTextDate show finished text,
		// enable the button and clear isNeedCount, so no tick is scheduled.
		allSececonds = Math.max(0, getCountSecond(nowTime, winAlarmsData.finishTime));
		btn_award.setText(getTextDate(allSececonds));
		// isNeedCount is never set back to true in this class, so once it is cleared, later calls
		// only refresh the text.
		if (isNeedCount) {
			countHandler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	/**
	 * Seconds left in the countdown; each message 1 takes away one.
	 */
	private long allSececonds;
	private boolean isNeedCount = true;

	/**
	 * A 'T' between date and time is replaced with a space before parsing with
	 * DateUtil.dateFormatYMDHMS. If either string is null, the result is 0. The millisecond
	 * difference is divided by 1000 with truncation; for example, 10:00:00 to 10:01:30 gives 90.
	 */
	private long getCountSecond(String sysTime, String endTime) {
		long count = 0L;
		if (sysTime != null && endTime != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.dateFormatYMDHMS);
			Date d1 = null;
			Date d2 = null;
			try {
				d1 = sdf.parse(sysTime.replace("T", " "));
				d2 = sdf.parse(endTime.replace("T", " "));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			count = (d2.getTime() - d1.getTime()) / 1000;
		}
		return count;
	}

	/**
	 * Created during field setup, so it uses the looper of the thread that builds the activity.
	 * Each message takes one second off; at exactly 0 it stops and enables claiming, and otherwise
	 * it shows the new time and queues the next tick.
	 */
	private Handler countHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			allSececonds--;
			if (allSececonds == 0) {
				isNeedCount = false;
				btn_award.setText(R.string.love_finished);
				btn_award.setEnabled(true);
			} else {
				btn_award.setText(getTextDate(allSececonds));
			}
			if (isNeedCount)
				countHandler.sendEmptyMessageDelayed(1, 1000);
		};
	};

	/**
	 * Splits seconds into days, hours, minutes and seconds. For example, 90061 gives 1 day, 1
	 * hour, 1 minute and 1 second; hour, minute and second go through MyUtils.addZero_2. An input
	 * of 0 also stops the countdown and enables the button.
	 */
	public String getTextDate(long second) {
		String date = "";
		long day = second / (24 * 3600);
		long hour = (second - day * 24 * 3600) / 3600;
		long minute = (second - day * 24 * 3600 - hour * 3600) / 60;
		// second % 60 equals what is left after days, hours and minutes, since each of those is a
		// multiple of 60 seconds.
		long sec = (second % 60);
		if (day == 0 && hour == 0 && minute == 0 && sec == 0) {
			isNeedCount = false;
			btn_award.setEnabled(true);
			date = getString(R.string.love_finished);
		} else {
			date = day + "天" + MyUtils.addZero_2(hour) + ":" + MyUtils.addZero_2(minute) + ":"
					+ MyUtils.addZero_2(sec);
		}
		return date;
	}

	/**
	 * Posts winAlarmsData.id, not the activity's id extra. On success the button locks and the
	 * dialog title depends on bean.result; when DropUtil completes, the award action is broadcast
	 * with the activity's id and the screen closes.
	 */
	private void getAward() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", "" + winAlarmsData.id);
		RequestHelper.reqPostData(this, AnswerBean.class, params, 13, new IResponseListener() {
			@Override
			public void onSuccess(Object obj) {
				final AnswerBean bean = (AnswerBean) obj;
				if (bean.status > 0) {
					btn_award.setText(R.string.love_picked);
					btn_award.setEnabled(false);
					ViewHelper.setAlpha(btn_award, 0.7f);
					if (bean.result)
						bean.title = getString(R.string.title_love_success);
					else
						bean.title = getString(R.string.title_love_failed);
					DropUtil.handlerGetAcheivement(LoveTogetherDetailActivity.this, bean, shareClick, new AnswerDropListener() {
						@Override
						public void onComplete(int code) {
							Intent intent = new Intent(GameConstant.ACTION_NOTIFY_JOINWINDALARM_AWARD);
							intent.putExtra("id", id);
							LocalBroadcastManager.getInstance(LoveTogetherDetailActivity.this)
									.sendBroadcast(intent);
							finish();
						}
					});
				} else {
					// Status -219 opens BindingActivity, and the server message is still shown as
					// a toast.
					if(bean.status == -219){
						Intent intent = new Intent(LoveTogetherDetailActivity.this,
								BindingActivity.class);
						startActivity(intent);
					}
					showToast(bean.message);
				}
			}

			@Override
			public void onReqStart() {
			}

			@Override
			public void onFailure(Object obj) {
			}

			@Override
			public void onFinish() {
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results for the share SSO request code on to its handler so that authorization
		// can finish.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null)
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	}

	/**
	 * Only the first reward kind present is shown, checked in order: shop item, money, airPlane,
	 * energy, driftbottle, ticket. If none is positive, the recycled views are left unchanged.
	 */
	private void setAwardImage(ImageView img, TextView tv, AnswerBean.DropsInfo info) {
		if (info.shopitem != null) {
			ImageLoaderUtil.displayImage(GameConstant.res_url
					+ StringUtils.getStringFormatValue(this, R.string.shop_image, info.shopitem.id, 1), img);
			tv.setText(info.shopitem.description);
		} else if (info.money > 0) {
			img.setImageResource(R.drawable.record_star_2x_big);
			tv.setText(StringUtils.getStringFormatValue(this, R.string.love_award_xingxing, info.money));
		} else if (info.airPlane > 0) {
			img.setImageResource(R.drawable.skill_3);
			tv.setText(StringUtils.getStringFormatValue(this, R.string.love_award_feiji, info.airPlane));
		} else if (info.energy > 0) {
			img.setImageResource(R.drawable.icon_14);
			tv.setText(StringUtils.getStringFormatValue(this, R.string.love_award_tili, info.energy));
		} else if (info.driftbottle > 0) {
			img.setImageResource(R.drawable.skill_3);
			tv.setText(StringUtils.getStringFormatValue(this, R.string.love_award_piaoliuping, info.driftbottle));
		} else if (info.ticket > 0) {
			img.setImageResource(R.drawable.icon_lightning);
			tv.setText(StringUtils.getStringFormatValue(this, R.string.love_award_shandian, info.ticket));
		}
	}

	private void initViewPager(String showTypevalues) {
		// An empty string returns at once and leaves the earlier pages in place.
		if (StringUtils.isEmpty(showTypevalues))
			return;

		// 刷新数据时清掉之前的页面和指示条
		mListViews.clear();
		layout_indicator.removeAllViews();
		// Pages are separated by '|'; "i" hides the play button, "v" shows it, and any other value
		// leaves the layout's default.
		String[] split = showTypevalues.split("[|]");
		length = split.length;
		// Indicator segments share the screen width equally; for example, 1080 / 3 = 360 pixels
		// each.
		int indecatorWidth = displayWidth / length;
		for (int i = 0; i < length; i++) {
			View view = mInflater.inflate(R.layout.item_brand_info, null);
			ImageView topImage = (ImageView) view.findViewById(R.id.img_ad);
			ImageButton btn_play = (ImageButton) view.findViewById(R.id.btn_play);
			String type = split[i];
			if ("i".equalsIgnoreCase(type))
				btn_play.setVisibility(View.GONE);
			else if ("v".equalsIgnoreCase(type))
				btn_play.setVisibility(View.VISIBLE);
			// The page index is stored on the button so the click handler can build the matching
			// 1-based video URL.
			btn_play.setTag(i);
			ImageLoaderUtil.displayImage(GameConstant.res_url
					+ StringUtils.getStringFormatValue(this, R.string.brand_item_together, winAlarmsData.WAID, i + 1),
					topImage);
			btn_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					Intent intent = new Intent(LoveTogetherDetailActivity.this, VedioPlayActivity.class);
					intent.putExtra(
							"url",
							GameConstant.res_url
									+ StringUtils.getStringFormatValue(LoveTogetherDetailActivity.this,
											R.string.brand_item_vedio, winAlarmsData.WAID, index + 1));
					startActivity(intent);
				}
			});
			mListViews.add(view);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indecatorWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			indicatorImage = new View(this);
			indicatorImage.setLayoutParams(params);
			// Only the first segment starts highlighted, matching the first page the new adapter
			// shows.
			if (i == 0) {
				indicatorImage.setBackgroundResource(R.color.top_red_color);
			}
			layout_indicator.addView(indicatorImage);
		}
		vPagerAdater = new ViewPagerAdapter(mListViews);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setAdapter(vPagerAdater);
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int index) {
			for (int i = 0; i < length; i++) {
				if (i == index) {
					layout_indicator.getChildAt(i).setBackgroundResource(R.color.top_red_color);
				} else {
					layout_indicator.getChildAt(i).setBackgroundResource(R.color.transparent);
				}
			}
		}
	}

	public class AwardAdapter extends BaseAdapter {
		public List<AnswerBean.DropsInfo> list = new ArrayList<AnswerBean.DropsInfo>();

		public void addAll(List<AnswerBean.DropsInfo> data) {
			list.addAll(data);
		}

		public void clearAll() {
			list.clear();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the drop at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BrandHolder holder;
			if (convertView == null) {
				holder = new BrandHolder();
				convertView = mInflater.inflate(R.layout.item_love_award, null);
				holder.iv_logo = (ImageView) convertView.findViewById(R.id.img_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (BrandHolder) convertView.getTag();
			}
			AnswerBean.DropsInfo info = list.get(position);
			setAwardImage(holder.iv_logo, holder.tv_name, info);
			return convertView;
		}

	}

	/**
	 * Handed to DropUtil in getAward; each of the four share views maps to its own share target,
	 * with the same extra argument 6.
	 */
	private View.OnClickListener shareClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			initShare();
			switch (v.getId()) {
			case R.id.tv_share1:
				ShareUtils.share(mController, LoveTogetherDetailActivity.this, null,
						SHARE_MEDIA.WEIXIN_CIRCLE, 6);
				break;
			case R.id.tv_share2:
				ShareUtils.share(mController, LoveTogetherDetailActivity.this, null, SHARE_MEDIA.WEIXIN,
						6);
				break;
			case R.id.tv_share3:
				ShareUtils.share(mController, LoveTogetherDetailActivity.this, null, SHARE_MEDIA.QQ, 6);
				break;
			case R.id.tv_share4:
				ShareUtils.share(mController, LoveTogetherDetailActivity.this, null, SHARE_MEDIA.SINA,
						6);
				break;
			default:
				break;
			}
		}
	};
}
