/*
 * Shows a brand's challenge page: a header ViewPager of images or videos with a slide indicator, a
 * list of rounds the user plays in order, and a list of prizes. onCreate reads the brand game id
 * from the intent, builds the views, then fires two POST requests, one for the brand detail and
 * one for the prizes. The detail response is kept in detailBean, which the pager, the round list,
 * the play launch and the finish dialog all read. canPlayRound, derived from how many rounds have
 * status 2, decides which round row opens PlayAdBrandActivity, whose result updates it. A finished
 * game shows an animated dialog whose button resets the game on the server and reloads only the
 * round list.
 */
package com.alpha.feast.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.adapter.AwardAdapter;
import com.alpha.feast.adapter.ViewPagerAdapter;
import com.alpha.feast.bean.AwardBean;
import com.alpha.feast.bean.BaseBean;
import com.alpha.feast.bean.BrandsDetailBean;
import com.alpha.feast.bean.BrandsDetailBean.BrandRound;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.AutoButtonView;
import com.alpha.feast.view.AutoTextView;
import com.alpha.feast.view.CircleView2;
import com.alpha.feast.volley.IResponseListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BrandInfoActivity extends BaseActivity implements OnClickListener {

	/**
	 * Round icon drawables, picked by round.icon minus one, so icon values 1 to 6 select entries 0
	 * to 5.
	 */
	public static Integer[] icons = { R.drawable.brand_icon_1, R.drawable.brand_icon_2, R.drawable.brand_icon_3,
			R.drawable.brand_icon_4, R.drawable.brand_icon_5, R.drawable.brand_icon_6 };
	/**
	 * Seven level colours; rows pick entry position % 7, so the row at position 7 reuses the first
	 * colour.
	 */
	public static Integer[] brand_colors = { R.color.brandinfo_level1, R.color.brandinfo_level2,
			R.color.brandinfo_level3, R.color.brandinfo_level4, R.color.brandinfo_level5, R.color.brandinfo_level6,
			R.color.brandinfo_level7 };
	private LevelAdapter adapter;
	private AwardAdapter awardAdatper;
	private ListView listview;
	private ListView listview2;
	private LinearLayout layout_indicator;
	private View redLine;
	private TextView tv_award,tv_chuang;
	private AutoTextView tv_notify;

	private ViewPagerAdapter vPagerAdater;
	/**
	 * Pages for the header ViewPager, filled by initViewPager and handed to ViewPagerAdapter;
	 * cleared in onDestroy.
	 */
	private ArrayList<View> mListViews = new ArrayList<View>();

	private int id;
	/**
	 * Number of header pages from the displays string; also the number of indicator children that
	 * onPageSelected recolours.
	 */
	private int length;
	private int currentPage;
	private CircleView2 cv_top;
	private ViewPager mViewPager;
	protected BrandsDetailBean detailBean;
	private String awardDays;
	private View indicatorImage;
	private Dialog dialog;
	/**
	 * 1-based number of the round the user may play next; rows before it count as passed.
	 * Recomputed by getCanPlayPosition or taken from the play result.
	 */
	private int canPlayRound = 1;
	/**
	 * Message resources handed to tv_notify once the detail has loaded.
	 */
	private Integer[] tvRes = new Integer[] { R.string.brand_notify1, R.string.brand_notify2, R.string.brand_notify3,
			R.string.brand_notify4, R.string.brand_notify5 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_brand_info);
		String name = getIntent().getStringExtra("name");
		mTitleBar.setLogo(R.drawable.bt_return);
		mTitleBar.addRightFullView("进入\n官网").setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Uri uri;
				if (detailBean != null && detailBean.brand != null && detailBean.brand.address != null) {
					if (!detailBean.brand.address.contains("http://")
							&& !detailBean.brand.address.contains("https://")) {
						detailBean.brand.address = "http://" + detailBean.brand.address;
					}
					uri = Uri.parse(detailBean.brand.address);
				} else {
					uri = Uri.parse(getString(R.string.website));
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		mTitleBar.setTitleText(name);

		// Defaults to 0 when the extra is absent; this id is sent as brandGameId with every
		// request here.
		id = getIntent().getIntExtra("id", 0);
		awardDays = getIntent().getStringExtra("awardDays");
		// Views must be found before the requests start, since their callbacks write into them.
		initView();
		// true so the first successful response builds the header pager as well as the round list.
		getBrandsInfo(true);
		getBrandsAward();
	}

	/**
	 * 获取商家信息
	 * 
	 * @param refresh
	 *            是否影响UI
	 */

	private void getBrandsInfo(final boolean refresh) {
		// The progress dialog stays up until onFinish removes it, whether the request succeeded or
		// failed.
		showProgressDialog();
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("brandGameId", id + "");
		RequestHelper.reqPostData(this, BrandsDetailBean.class, map, null, new IResponseListener() {

			@Override
			public void onSuccess(Object response) {
				detailBean = (BrandsDetailBean) response;
				// Status 1 means success. With refresh false only the counts and round list are
				// rebuilt; restartChuang relies on this, since initViewPager appends to mListViews
				// and layout_indicator and would add the pages a second time.
				if (detailBean.status == 1) {
					if (refresh) {
						initData();
					} else {
						initAdapterData();
					}

				} else {
					// Falls back to the default error text when the server sent no message.
					showToast(detailBean.message == null ? getString(R.string.wrong_default) : detailBean.message);

				}
			}

			@Override
			public void onReqStart() {

			}

			@Override
			public void onFinish() {
				removeProgressDialog();
			}

			@Override
			public void onFailure(Object error) {
				showToast(R.string.wrong_default);

			}
		});
	}

	/**
	 * 获取商家奖品
	 */
	private void getBrandsAward() {
		// The prize request shows no progress dialog of its own and runs alongside the detail
		// request.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("brandGameId", id + "");
		RequestHelper.reqPostData(this, AwardBean.class, map, null, new IResponseListener() {

			@Override
			public void onSuccess(Object response) {
				AwardBean bean = (AwardBean) response;
				// The prize labels stay hidden unless at least one prize came back.
				if (bean.status == 1 && bean.drawPrizes != null
						&& bean.drawPrizes.size() > 0) {
					awardAdatper = new AwardAdapter(BrandInfoActivity.this, 2,bean.drawPrizes);
					listview2.setAdapter(awardAdatper);
					tv_award.setVisibility(View.VISIBLE);
					tv_chuang.setVisibility(View.VISIBLE);
					// An odd prize count shows the red line, e.g. 3 prizes gives 3 % 2 = 1, so it
					// becomes visible; 4 prizes leaves it in its layout state.
					if (bean.drawPrizes.size() % 2 != 0) {
						redLine.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onReqStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(Object error) {
				showToast(R.string.wrong_default);
			}
		});

	}

	private void initView() {

		mViewPager = (ViewPager) findViewById(R.id.viewpage);
		cv_top = (CircleView2) findViewById(R.id.cv_top);
		listview = (ListView) findViewById(R.id.listview);
		listview2 = (ListView) findViewById(R.id.listview2);
		layout_indicator = (LinearLayout) findViewById(R.id.layout_indicator);
		redLine = findViewById(R.id.red_line);
		tv_award = (TextView) findViewById(R.id.tv_award);
		tv_chuang = (TextView) findViewById(R.id.tv_chuang);
		tv_notify = (AutoTextView) findViewById(R.id.tv_notify);
		// Pager height is 9/16 of the screen width with integer division, e.g. width 1080 gives
		// 9720 / 16 = 607.
		LinearLayout.LayoutParams vp_params = new LinearLayout.LayoutParams(displayWidth, displayWidth * 9 / 16);
		mViewPager.setLayoutParams(vp_params);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Nothing is built when the brand is missing, so the page stays empty apart from the prize
		// list.
		if (detailBean != null && detailBean.brand != null) {

			tv_notify.startPlay(tvRes);

			// Pages must exist before ViewPagerAdapter is created from mListViews.
			initViewPager();

			vPagerAdater = new ViewPagerAdapter(mListViews);
			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			mViewPager.setAdapter(vPagerAdater);
			// Shared with the refresh-false path, so the list and counts are set up the same way
			// on first load and after a reset.
			initAdapterData();
		}

	}

	private void initAdapterData() {
		// The counter text is formatted from brand.fc and brand.finishedCount.
		tv_chuang.setText(StringUtils.getStringFormatValue(this, R.string.chuang_num, detailBean.brand.fc,
				detailBean.brand.finishedCount));
		// canPlayRound must be computed before the adapter binds rows, because getView colours and
		// click rules read it.
		getCanPlayPosition();
		adapter = new LevelAdapter(detailBean.brand.rounds);
		listview.setAdapter(adapter);
		// Posting defers the status check to the pager's message queue, so it runs after the
		// current setup; brand status 2 shows the finish dialog straight away.
		mViewPager.post(new Runnable() {

			@Override
			public void run() {
				if (detailBean.brand.status == 2) {
					showFinishDialog();
				}

			}
		});
	}

	/**
	 * 初始化顶部viewpager
	 */
	private void initViewPager() {
		// 判断参数是否有值
		String value = detailBean.brand.displays;
		// displays is a '|'-separated list of page types, e.g. "i|v|i" gives three pages, the
		// second with a play button; an empty value adds no pages or indicators.
		if (!StringUtils.isEmpty(value)) {
			// 切割参数
			String[] types = value.split("[|]");
			length = types.length;
			// Each indicator bar gets an equal share of the screen width, e.g. 1080 / 3 = 360
			// pixels.
			int indicatorWidth = displayWidth / length;
			for (int i = 0; i < length; i++) {
				// 载入视频播放view
				View view = mInflater.inflate(R.layout.item_brand_info, null);
				ImageView topImage = (ImageView) view.findViewById(R.id.img_ad);
				ImageButton btn_play = (ImageButton) view.findViewById(R.id.btn_play);
				// 如果是图片
				if ("i".equalsIgnoreCase(types[i])) {
					// "i" marks an image page and hides the play button; "v" shows it; any other
					// token keeps the layout's default.
					btn_play.setVisibility(View.GONE);
				} else if ("v".equalsIgnoreCase(types[i])) {
					btn_play.setVisibility(View.VISIBLE);
				}

				// 播放按钮设置tag 为位置 方便取视频 图片
				btn_play.setTag(i);

				// 选择大图
				ImageLoaderUtil.displayImage(GameConstant.res_url
						+ StringUtils.getStringFormatValue(this, R.string.brand_item_icon,
								detailBean.brand.id, i + 1), topImage);

				// 给视频按钮设置点击事件
				btn_play.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// The tag holds the page index, so the video URL uses the same 1-based
						// number as the page's image URL.
						int position = (Integer) v.getTag();
						Intent intent = new Intent(BrandInfoActivity.this, VedioPlayActivity.class);
						// 视频url

						intent.putExtra("url", GameConstant.res_url
								+ StringUtils.getStringFormatValue(BrandInfoActivity.this, R.string.brand_item_vedio,
										detailBean.brand.id, position + 1));
						startActivity(intent);
					}
				});
				mListViews.add(view);

				// One indicator bar per page; only the first starts red, and onPageSelected moves
				// the colour as pages change.
				indicatorImage = new View(this);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						indicatorWidth, LinearLayout.LayoutParams.MATCH_PARENT);
				indicatorImage.setLayoutParams(params);
				if (i == 0) {
					indicatorImage.setBackgroundResource(R.color.top_red_color);
				}
				layout_indicator.addView(indicatorImage);

			}
		}
	}

	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageSelected(int arg0) {
			// currentPage is kept for freshHandler, which moves the pager back to it.
			currentPage = arg0;
			// Exactly one bar, the one at the selected index, is red; all others are made
			// transparent.
			for (int i = 0; i < length; i++) {
				if (i == arg0) {
					layout_indicator.getChildAt(i).setBackgroundResource(R.color.top_red_color);
				} else {
					layout_indicator.getChildAt(i).setBackgroundResource(R.color.transparent);
				}
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

	}

	/**
	 * One row per round, alternating between a left and a right layout by row parity.
	 */
	private class LevelAdapter extends BaseAdapter {
		public List<BrandRound> list = new ArrayList<BrandsDetailBean.BrandRound>();

		public LevelAdapter(List<BrandRound> list) {
			// Copies the round references, so clearAll empties this list and not detailBean's
			// rounds.
			this.list.addAll(list);
		}

		/** 清除所有 */
		public void clearAll() {
			list.clear();
			// After this the list is null and getCount would throw, so the adapter must not be
			// drawn again; it is only called from onDestroy.
			list = null;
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
		public int getViewTypeCount() {
			// Two view types match the even/odd layouts, so a recycled row is always of the same
			// side as the position it is reused for.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Same parity rule as the inflate choice in getView.
			return position % 2;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				if (position % 2 == 0) {
					convertView = mInflater.inflate(R.layout.item_brandinfo_left, null, false);
				} else {
					convertView = mInflater.inflate(R.layout.item_brandinfo_right, null, false);
				}
				holder.img_icon = (ImageView) convertView.findViewById(R.id.img_icon);
				holder.tv_info1 = (TextView) convertView.findViewById(R.id.tv_info1);
				holder.tv_info2 = (TextView) convertView.findViewById(R.id.tv_info2);
				holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
				holder.cv_level = (CircleView2) convertView.findViewById(R.id.cv_level);
				holder.cv_middle = (CircleView2) convertView.findViewById(R.id.cv_middle);
				holder.view1 = convertView.findViewById(R.id.view1);
				holder.view2 = convertView.findViewById(R.id.view2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final BrandRound round = list.get(position);
			// The two end markers show only on the last row.
			if (position == list.size() - 1) {
				holder.view1.setVisibility(View.VISIBLE);
				holder.view2.setVisibility(View.VISIBLE);
			} else {
				holder.view1.setVisibility(View.INVISIBLE);
				holder.view2.setVisibility(View.INVISIBLE);
			}
			// The description is split on ';': "a;b" fills both lines, while "a" or "a;b;c" puts
			// the whole trimmed text in the first line and blanks the second.
			if (!StringUtils.isEmpty(round.description)) {
				String[] values = round.description.trim().split("[;]");
				if (values.length == 2) {
					holder.tv_info1.setText(values[0]);
					holder.tv_info2.setText(values[1]);
				} else {
					holder.tv_info1.setText(round.description.trim());
					holder.tv_info2.setText("");
				}
			} else {
				holder.tv_info1.setText("");
				holder.tv_info2.setText("");
			}

			// With canPlayRound 3, rows 0 and 1 are fully coloured, row 2 gets a coloured middle
			// ring on a grey level circle, and rows 3 onward are all grey.
			if (position < canPlayRound - 1) {
				holder.cv_level.setCircleBackgroudColor(BrandInfoActivity.this.getResources().getColor(
						brand_colors[position % 7]));
				holder.cv_middle.setSeekBarColor(BrandInfoActivity.this.getResources().getColor(
						brand_colors[position % 7]));
			} else {
				if (canPlayRound == position + 1) {
					holder.cv_middle.setSeekBarColor(BrandInfoActivity.this.getResources().getColor(
							brand_colors[position % 7]));
				} else {
					holder.cv_middle.setSeekBarColor(BrandInfoActivity.this.getResources()
							.getColor(R.color.brandinfo_gray));
				}
				holder.cv_level.setCircleBackgroudColor(BrandInfoActivity.this.getResources().getColor(
						R.color.brandinfo_gray));

			}
			// Icon 0 selects the second drawable; values 1 to 6 select entries 0 to 5.
			holder.img_icon.setBackgroundResource(icons[round.icon == 0 ? 1 : round.icon - 1]);
			holder.tv_position.setText(StringUtils.getStringFormatValue(BrandInfoActivity.this, R.string.brand_info_num,
					position + 1));

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// With 4 rounds and canPlayRound 5, every row reports all rounds done.
					// Otherwise a later row says which round to play first, an earlier row says it
					// is already passed, and only the row equal to canPlayRound launches the game.
					if (canPlayRound > list.size()) {
						showGuideToast(getString(R.string.brandinfo_answer_all));
					} else
						if (canPlayRound < position + 1) {
							showGuideToast(StringUtils.getStringFormatValue(BrandInfoActivity.this,
									R.string.brandinfo_no, canPlayRound));
						} else if (canPlayRound > position + 1) {
							showGuideToast(StringUtils.getStringFormatValue(BrandInfoActivity.this,
									R.string.brandinfo_yes, canPlayRound));
						} else {
							Intent intent = new Intent(BrandInfoActivity.this, PlayAdBrandActivity.class);
							intent.putExtra("id", id);
							intent.putExtra("round", round.round);
							// maxRound is the round value of the last row; the result arrives in
							// onActivityResult under request code 1.
							intent.putExtra("maxRound", list.get(list.size() - 1).round);
							intent.putExtra("type", 2);
							intent.putExtra("BrandsDetailBean", detailBean);
							startActivityForResult(intent, 1);

						}

				}
			});

			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	/**
	 * Counts rounds with status 2 anywhere in the list, e.g. statuses 2, 2, 1, 0 give canPlayRound
	 * 3.
	 */
	private void getCanPlayPosition() {
		canPlayRound = 1;
		for (BrandRound item : detailBean.brand.rounds) {
			if (item.status == 2) {
				canPlayRound += 1;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
				case 1 :
					// Keeps the current value when the extra is missing; the adapter refresh then
					// recolours rows against the new round.
					canPlayRound = data.getIntExtra("round", canPlayRound);
					boolean isfinish = data.getBooleanExtra("finish", false);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					if (isfinish) {
						showFinishDialog();
					}
					break;

				default :
					break;
			}
		}

	}

	/**
	 * 显示完成对话框
	 */
	public void showFinishDialog() {
		// Skips the dialog when the activity is finishing, as its window could no longer host one.
		if (!BrandInfoActivity.this.isFinishing()) {
			View rootView = mInflater.inflate(R.layout.dialog_chuang_finish, null);
			// 创建自定义样式dialog

			dialog = new Dialog(BrandInfoActivity.this, R.style.dialog);
			dialog.setContentView(rootView);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The dialog spans the full screen width.
			lp.width = displayWidth; // 宽度

			dialogWindow.setGravity(Gravity.CENTER);
			dialogWindow.setAttributes(lp);
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			final ImageView img_bg = (ImageView) rootView.findViewById(R.id.img_bg);
			final ImageView img_xx1 = (ImageView) rootView.findViewById(R.id.img_xx1);
			ImageView img_xx2 = (ImageView) rootView.findViewById(R.id.img_xx2);
			ImageView img_xx3 = (ImageView) rootView.findViewById(R.id.img_xx3);
			ImageView img_xx4 = (ImageView) rootView.findViewById(R.id.img_xx4);
			ImageView img_xx5 = (ImageView) rootView.findViewById(R.id.img_xx5);
			ImageView img_xx6 = (ImageView) rootView.findViewById(R.id.img_xx6);
			TextView tv_need = (TextView) rootView.findViewById(R.id.tv_need);
			final AutoButtonView btn_chuang = (AutoButtonView) rootView.findViewById(R.id.btn_chuang);
			// awardDays comes from the launching intent and is inserted into the prize-time text.
			tv_need.setText(StringUtils.getStringFormatValue(this, R.string.chuang_award_time, awardDays));
			LinearInterpolator lin = new LinearInterpolator();
			// The background spins about its own centre forever, one linear turn every 5 seconds.
			RotateAnimation rAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rAnimation.setDuration(5000);
			rAnimation.setRepeatCount(Animation.INFINITE);
			rAnimation.setInterpolator(lin);
			img_bg.startAnimation(rAnimation);
			// The screen position of img_xx1, read just after show(), seeds the start and end of
			// all six star moves.
			int points[] = new int[2];
			img_xx1.getLocationOnScreen(points);
			int height = MyUtils.dip2px(this, 100);
			// height is 100dp in pixels and width half of screen width plus that, e.g. 1080 wide
			// at density 3 gives 300 and 690.
			int width = (displayWidth + height) / 2;

			final TranslateAnimation tAnimation1 = new TranslateAnimation(points[0], points[0] - width, points[1],
					points[1] - height / 2);

			final TranslateAnimation tAnimation2 = new TranslateAnimation(points[0],
					points[0] + width,
					points[1],
					points[1] - height);
			final TranslateAnimation tAnimation3 = new TranslateAnimation(points[0], points[0] + width, points[1],
					points[1] + height);
			final TranslateAnimation tAnimation4 = new TranslateAnimation(points[0], points[0] - width, points[1],
					points[1] + height);
			final TranslateAnimation tAnimation5 = new TranslateAnimation(points[0], points[0] - 20,
					points[1],
					points[1] - (int) (height * 1.3));
			final TranslateAnimation tAnimation6 = new TranslateAnimation(points[0], points[0] + 40,
					points[1],
					points[1] + (int) (height * 1.3));
			// Different durations and start offsets keep the six stars out of step with each
			// other.
			tAnimation1.setDuration(3000);
			tAnimation1.setRepeatCount(Animation.INFINITE);
			tAnimation2.setDuration(2500);
			tAnimation2.setRepeatCount(Animation.INFINITE);
			tAnimation2.setStartOffset(500);
			tAnimation3.setDuration(2000);
			tAnimation3.setStartOffset(1000);
			tAnimation3.setRepeatCount(Animation.INFINITE);
			tAnimation4.setDuration(2200);
			tAnimation4.setRepeatCount(Animation.INFINITE);

			tAnimation5.setStartOffset(800);
			tAnimation5.setDuration(2200);
			tAnimation5.setRepeatCount(Animation.INFINITE);
			tAnimation5.setStartOffset(800);
			tAnimation6.setDuration(2300);
			tAnimation6.setStartOffset(700);
			tAnimation6.setRepeatCount(Animation.INFINITE);

			img_xx1.startAnimation(tAnimation1);
			img_xx2.startAnimation(tAnimation2);
			img_xx3.startAnimation(tAnimation3);
			img_xx4.startAnimation(tAnimation4);
			img_xx5.startAnimation(tAnimation5);
			img_xx6.startAnimation(tAnimation6);
			// Tapping the dialog's content closes it and stops the star moves.
			rootView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					tAnimation1.cancel();
					tAnimation2.cancel();
					tAnimation3.cancel();
					tAnimation4.cancel();
					tAnimation5.cancel();
					tAnimation6.cancel();

				}
			});
			btn_chuang.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The restart button resets the challenge on the server.
					restartChuang();

				}
			});
		}
	}

	/**
	 * 重新开始闯关
	 */
	private void restartChuang() {
		// On success the dialog is closed and the detail is reloaded with refresh false, so the
		// header pages are not built again.
		showProgressDialog();
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("brandGameId", id + "");
		RequestHelper.reqPostData(this, BaseBean.class, map, 10, new IResponseListener() {

			@Override
			public void onSuccess(Object response) {
				BaseBean bean = (BaseBean) response;
				if (bean.status == 1) {
					if (!BrandInfoActivity.this.isFinishing() && dialog != null) {
						dialog.dismiss();
						// Cleared so onDestroy does not try to dismiss it again.
						dialog = null;
					}

					getBrandsInfo(false);
				} else {
					showToast(bean.message == null ? getString(R.string.wrong_default) : bean.message);
				}

			}

			@Override
			public void onReqStart() {

			}

			@Override
			public void onFinish() {
				removeProgressDialog();

			}

			@Override
			public void onFailure(Object error) {
				showToast(R.string.wrong_default);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog's window does not outlive the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
		if (adapter != null) {
			adapter.clearAll();
		}
		if (awardAdatper != null) {
			awardAdatper.clearAll();
		}
		// mListViews only holds pages once the pager adapter has been built.
		if (vPagerAdater != null) {
			mListViews.clear();
		}
		// Stops the rotating notice text started in initData.
		tv_notify.stopPlay();
	}

	// 用于在更新ui界面
	@SuppressLint("HandlerLeak")
	private Handler freshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// On any message, moves the pager back to the last page the user selected.
			mViewPager.setCurrentItem(currentPage);
		}
	};

	/**
	 * Caches the row's child views, found once when a row is inflated and reused on every rebind.
	 */
	private static class ViewHolder {
		public ImageView img_icon;
		public TextView tv_info1;
		public TextView tv_info2;
		public TextView tv_position;
		public CircleView2 cv_level;
		public CircleView2 cv_middle;
		public View view1;
		public View view2;
	}
}
