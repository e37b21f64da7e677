/*
 * Shows one brand's detail page: a pager of display images and videos, a ring showing a join rate,
 * and seven piece slots filled from per-piece counts held by the server. onCreate reads the brand,
 * id, index and rate extras, wires the views, then calls initLogo, refreshFragments and
 * getBrandsInfo; the last two fill mFragmentsInfo (then initBsa) and the pager from server
 * responses. Tapping a held piece posts a join-rate request, moves the piece into the exchanged
 * slot and updates the ring; the submit button then posts the held piece and broadcasts the result
 * locally. When all seven slots hold a piece, the centre image pulses; tapping it runs a gather
 * animation, calls shoot(), and backToNormal restores the slots.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.adapter.ViewPagerAdapter;
import com.alpha.feast.bean.AnswerBean;
import com.alpha.feast.bean.BrandsBean;
import com.alpha.feast.bean.BrandsDetailBean;
import com.alpha.feast.bean.FragmentsBean;
import com.alpha.feast.bean.GetJoinRate;
import com.alpha.feast.bean.JoinWindAlarm;
import com.alpha.feast.bean.UserInfoBean;
import com.alpha.feast.bean.WindAlarmsList;
import com.alpha.feast.utils.AnswerDropListener;
import com.alpha.feast.utils.DropUtil;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.ShareUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.utils.ViewUtil;
import com.alpha.feast.view.AutoTextView;
import com.alpha.feast.view.CircleProgressBar3;
import com.alpha.feast.volley.IResponseListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 爱豆相伴下品牌详情页
 */
public class LoveTogetherBrandDetailActivity extends BaseActivity {


	/**
	 * Sent as "id" in the join-rate and submit requests and put in the submit broadcast; it is 0
	 * when the extra is absent.
	 */
	private int id;
	/**
	 * Sent as "dragonIndex" with each join-rate and submit request and copied into the broadcast
	 * item.
	 */
	private int index;
	/**
	 * Fraction that is scaled by 100 and truncated for the ring, so 0.456 shows as 45%.
	 */
	private float rate;// 概率


	/**
	 * Reassigned for every page in initViewPager, so it ends up holding only the last indicator.
	 */
	private View indicatorImage;
	private ViewPager mViewPager;
	private ViewPagerAdapter vPagerAdater;
	private LinearLayout layout_indicator;


	private TextView txtName;

	private ImageView imgLogo;

	private RelativeLayout mExchangedLayout;
	private ImageView mExchangedLogo;
	private ImageView mExchangedFrag;

	private TextView tv_hint;

	private AutoTextView tv_notify;
	private CircleProgressBar3 pb;
	private TextView tv_pb;

	private ImageView iv_quan;
	private ImageView iv_bsa_center;

	/**
	 * Piece counts keyed "brandId_slot_7" with slot 0 to 6; for brand 12 the third slot is
	 * "12_2_7". refreshFragments replaces the whole map, and local taps change the counts in
	 * place.
	 */
	private Map<String, Integer> mFragmentsInfo = new LinkedHashMap<String, Integer>();

	/**
	 * Slot number 1 to 7 mapped to the views whose ids are named iv_bsa_N and tv_bsa_N; the keys
	 * are one higher than the slot in the count keys.
	 */
	private Map<Integer, ImageView> mFragmentImage = new LinkedHashMap<Integer, ImageView>();
	private Map<Integer, TextView> mFragmentText = new LinkedHashMap<Integer, TextView>();

	private UserInfoBean.UserInfo uInfo;

	private ArrayList<View> mListViews = new ArrayList<View>();
	/**
	 * Number of display entries, set in initViewPager and read by the page listener to recolour
	 * the indicators.
	 */
	private int length;

	private BrandsDetailBean detailBean;

	private BrandsBean.Brand brandInfo;

	private TextView tv_right;

	/**
	 * Count key of the piece now in the exchanged slot; null or empty means no piece is held, and
	 * piece taps are only accepted then.
	 */
	private String checkedBs;
	/**
	 * Taken from the last successful join-rate response; the submit click needs it true.
	 */
	private boolean canCongfig;// 是否允许提交配置信息
	/**
	 * Kept so that a new pulse can cancel the old one and onDestroy can stop it.
	 */
	private AnimatorSet mPulseSet;
	
	 /**
	  * Notice strings handed to tv_notify, which plays them until onDestroy.
	  */
	 private Integer[] tvRes = { R.string.bs_notify1, R.string.bs_notify2,
	 R.string.bs_notify3, R.string.bs_notify4, R.string.bs_notify5 };

	/**
	 * Sets the ring and picks its colour by integer percent: up to 20 is level1, 21 to 40 level2,
	 * 41 to 60 level3, 61 to 80 level4, and above that level5. For value 45 and max 100, percent
	 * is 45, which gives level3. Every caller here passes max 100.
	 */
	private void initPb(CircleProgressBar3 pb, int value, int max) {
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		brandInfo = (BrandsBean.Brand) intent.getSerializableExtra("brand");

		id = intent.getIntExtra("id", 0);
		index = intent.getIntExtra("index", 0);
		rate = intent.getFloatExtra("rate",0);
		
		initTitleBar();

		setAbContentView(R.layout.activity_lovetogether_brand_detail);

		mTitleBar.setTitleText(R.string.fragment_manager);
		mTitleBar.setLogo(R.drawable.bt_return);

		tv_right = mTitleBar.addRightFullView(getResources().getString(
				R.string.config_submit));
		// Hidden until a join-rate response returns result true.
		tv_right.setVisibility(View.INVISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Posts only when a piece is held and the last join-rate check allowed it;
				// otherwise the tap does nothing.
				if (!TextUtils.isEmpty(checkedBs) && canCongfig) {
					Map<String, Object> params = new LinkedHashMap<String, Object>();
					params.put("id", id + "");
					params.put("dragon", checkedBs);
					params.put("dragonIndex", index + "");

					RequestHelper.reqPostData(
							LoveTogetherBrandDetailActivity.this,
							JoinWindAlarm.class, params, null,
							new IResponseListener() {

								@Override
								public void onReqStart() {
									showProgressDialog();

								}

								@Override
								public void onFinish() {
									removeProgressDialog();

								}

								@Override
								public void onFailure(Object obj) {
									showToast(R.string.wrong_default);

								}

								@Override
								public void onSuccess(Object obj) {
									JoinWindAlarm bean = (JoinWindAlarm) obj;
									// On a positive status it describes the new entry, sends it
									// with ACTION_NOTIFY_JOINWINDALARM through the local broadcast
									// manager and closes the page; any other status only shows the
									// server message.
									if (bean.status > 0) {
										Intent data = new Intent(GameConstant.ACTION_NOTIFY_JOINWINDALARM);
										// DragonsUsedItem is a non-static inner class, so it needs
										// an enclosing WindAlarmsList instance to be created.
										WindAlarmsList.DragonsUsedItem userItem = (new WindAlarmsList()).new DragonsUsedItem();
										userItem.dragon = checkedBs;
										userItem.id = uInfo.id;
										userItem.head = uInfo.head;
										userItem.dragonIndex = index;
										data.putExtra("data", userItem);
										data.putExtra("id", id);
										LocalBroadcastManager.getInstance(LoveTogetherBrandDetailActivity.this).sendBroadcast(data);
										finish();


									} else {
										showToast(bean.message);
									}
								
									
								}
							});

				}

			}
		});

		pb = (CircleProgressBar3) findViewById(R.id.pb);

		tv_pb = (TextView) findViewById(R.id.tv_pb);

		// The starting ring and label use the rate extra, truncated the same way in both places.
		initPb(pb, (new Float(100 * rate)).intValue(), 100);
			tv_pb.setText((new Float(100 * rate)).intValue() + "%");
		
		tv_notify = (AutoTextView) findViewById(R.id.tv_notify);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		tv_notify.startPlay(tvRes);

		imgLogo = (ImageView) findViewById(R.id.imgLogo);

		iv_quan = (ImageView) findViewById(R.id.iv_quan);
		iv_bsa_center = (ImageView) findViewById(R.id.iv_bsa_center);

		txtName = (TextView) findViewById(R.id.txtName);

		mViewPager = (ViewPager) findViewById(R.id.viewpage);

		layout_indicator = (LinearLayout) findViewById(R.id.layout_indicator);

		// The pager keeps a 16:9 shape at full width; a 1080 px screen gives a height of 1080*9/16
		// = 607.
		LinearLayout.LayoutParams vp_params = new LinearLayout.LayoutParams(
				displayWidth, displayWidth * 9 / 16);
		mViewPager.setLayoutParams(vp_params);
		
		mExchangedLayout = (RelativeLayout) findViewById(R.id.layout_exchanged_1);
		mExchangedLogo = (ImageView) findViewById(R.id.img_exchanged_logo_1);
		mExchangedFrag = (ImageView) findViewById(R.id.img_exchanged_frag_1);

		// Looks up each slot's image and label by resource name at runtime, so the layout must
		// define iv_bsa_1 to iv_bsa_7 and tv_bsa_1 to tv_bsa_7.
		for (int i = 1; i <= 7; i++) {
			mFragmentImage.put(
					i,
					(ImageView) findViewById(getResources().getIdentifier(
							String.format("iv_bsa_%s", i), "id",
							getPackageName())));
			mFragmentText.put(
					i,
					(TextView) findViewById(getResources().getIdentifier(
							String.format("tv_bsa_%s", i), "id",
							getPackageName())));
		}

		uInfo = getMyApplication().getUserInfo();

		// Puts the held piece back: its count rises by one, the exchanged slot is emptied, the
		// slots are rebuilt, the ring returns to the rate extra, and submit and hint are hidden.
		// No request is sent; this is local state only.
		mExchangedLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(checkedBs)) {
					return;
				}
				// A key that is missing counts as 0, so the piece comes back with a count of 1.
				Integer count = mFragmentsInfo.get(checkedBs) == null ? 0
						: mFragmentsInfo.get(checkedBs);
				mFragmentsInfo.put(checkedBs, count + 1);
				mExchangedLogo.setImageDrawable(null);
				mExchangedFrag.setImageDrawable(null);

				// Clearing this lets piece taps be accepted again.
				checkedBs = "";
				initBsa();

				initPb(pb, (new Float(100 * rate)).intValue(), 100);
				tv_pb.setText((new Float(100 * rate)).intValue() + "%");
				tv_right.setVisibility(View.INVISIBLE);
				tv_hint.setVisibility(View.INVISIBLE);
			}
		});

		initLogo();
		refreshFragments();
		getBrandsInfo();

	}

	@Override
	public void onDestroy() {
		// Stops the notice rotation and any pulse so they stop running on views of the closed
		// page.
		super.onDestroy();
		tv_notify.stopPlay();
		if (mPulseSet != null) {
			mPulseSet.cancel();
		}

	}

	@SuppressWarnings("unchecked")
	private void getBrandsInfo() {
		if (brandInfo != null) {

			Map<String, Object> params = new LinkedHashMap<String, Object>();
			params.put("id", brandInfo.brandId + "");
			RequestHelper.reqPostData(this, BrandsDetailBean.class, params, 1,
					new IResponseListener() {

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

						@Override
						public void onSuccess(Object obj) {
							detailBean = (BrandsDetailBean) obj;
							if (detailBean.status == 1) {
								if (detailBean.brand != null) {
									initViewPager();
								}
							} else {
								showToast(detailBean.message);
							}

						}
					});

		}
	}

	/**
	 * Splits the displays string on a literal '|' (the bracket is needed because split takes a
	 * regex) and builds one page and one indicator per entry. An "i" entry hides the play button,
	 * a "v" entry shows it, and any other entry leaves the layout default. For "i|v|i" on a 1080
	 * px screen there are 3 pages and each indicator is 360 px wide.
	 */
	private void initViewPager() {

		String value = detailBean.brand.displays;
		if (!StringUtils.isEmpty(value)) {
			String[] types = value.split("[|]");

			length = types.length;

			int indicatorWidth = displayWidth / length;

			for (int i = 0; i < length; i++) {
				
				View view = mInflater.inflate(R.layout.item_brand_info, null);
				ImageView topImage = (ImageView) view.findViewById(R.id.img_ad);
				
				ImageButton btn_play = (ImageButton) view.findViewById(R.id.btn_play);
				if ("i".equalsIgnoreCase(types[i])) {
					btn_play.setVisibility(View.GONE);
					
				} else if ("v".equalsIgnoreCase(types[i])) {
					btn_play.setVisibility(View.VISIBLE);
				} 

				final int position = i;

				// The tag carries the page position so the shared-style listener can read it back
				// from the clicked view.
				btn_play.setTag(position);

				// The image URL uses brandId and the 1-based position, while the video URL below
				// uses brand.id.
				ImageLoaderUtil.displayImage(GameConstant.res_url
						+ StringUtils.getStringFormatValue(this,
								R.string.brand_item_icon2, detailBean.brand.brandId, position + 1),
						topImage);
				
				btn_play.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						int position = (Integer) arg0.getTag();
						Intent intent = new Intent(LoveTogetherBrandDetailActivity.this,
								VedioPlayActivity.class);
						intent.putExtra("url", GameConstant.res_url
								+ StringUtils.getStringFormatValue(
										LoveTogetherBrandDetailActivity.this,
										R.string.brand_item_vedio,
										detailBean.brand.id, position + 1));
						startActivity(intent);
					}
				});
				
				mListViews.add(view);

				indicatorImage = new View(LoveTogetherBrandDetailActivity.this);
				indicatorImage.setLayoutParams(new LinearLayout.LayoutParams(
						indicatorWidth, LinearLayout.LayoutParams.MATCH_PARENT));

				// Only the first indicator starts red; the page listener moves the red colour on
				// selection.
				if (i == 0) {
					indicatorImage.setBackgroundResource(R.color.top_red_color);
				} 
				layout_indicator.addView(indicatorImage);

			}

			// The adapter takes the page list built above, and the listener keeps the indicators
			// in step with the pager.
			vPagerAdater = new ViewPagerAdapter(mListViews);

			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

			mViewPager.setAdapter(vPagerAdater);

		}
	}

	@Override
	protected void onResume() {
        super.onResume();
		
	}

	/**
	 * Loads the logo from the logo_uri_1 pattern formatted with brandId, and puts the brand name
	 * in both the text view and the title, replacing the title set in onCreate.
	 */
	private void initLogo() {
		if (brandInfo != null) {
			ImageLoaderUtil
					.displayImage(
							GameConstant.res_url
									+ String.format(getResources().getString(
											R.string.logo_uri_1),
											brandInfo.brandId), imgLogo);

			txtName.setText(brandInfo.brandName);

			mTitleBar.setTitleText(brandInfo.brandName);
		}
	}

	@SuppressWarnings("unchecked")
	private void refreshFragments() {
		if (brandInfo != null) {
			Map<String, Object> params = new LinkedHashMap<String, Object>();
			params.put("id", brandInfo.brandId + "");
			RequestHelper.reqPostData(this, FragmentsBean.class, params, null,
					new IResponseListener() {

						@Override
						public void onSuccess(Object o) {
							removeProgressDialog();

							FragmentsBean bean = (FragmentsBean) o;
							if (bean.status > 0) {
								// Replacing the map drops any counts that were changed locally
								// before the response arrived.
								mFragmentsInfo = bean.items;
								initBsa();

							} else {
								showToast(bean.message);

							}

						}

						@Override
						public void onReqStart() {
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onFailure(Object o) {
							showToast(R.string.wrong_default);
						}
					});
		}
	}

	/**
	 * Redraws all seven slots from mFragmentsInfo and counts the slots that hold a piece. A slot
	 * with a positive count shows image bsa_N_0 and a label that is blank for 1 or "X" plus the
	 * count otherwise; any other slot is cleared and its listener removed. With counts
	 * {"12_0_7":2, "12_1_7":1}, slot 1 shows "X2", slot 2 shows no label, and bsCount ends at 2,
	 * so the centre shows the tip.
	 */
	private void initBsa() {
		int bsCount = 0;
		for (int i = 1; i <= 7; i++) {

			// The 0-based slot is captured for the count key used inside the click listener.
			final int position = i - 1;
			// containsKey is checked first so that get never returns null into the int comparison.
			if (mFragmentsInfo.containsKey(String.format("%s_%s_%s",
					brandInfo.brandId, i - 1, 7))
					&& mFragmentsInfo.get(String.format("%s_%s_%s",
							brandInfo.brandId, i - 1, 7)) > 0) {
				bsCount++;
				mFragmentImage.get(i).setImageResource(
						getResources().getIdentifier(
								String.format("bsa_%s_%s", i, 0), "drawable",
								getPackageName()));

				int count = mFragmentsInfo.get(String.format("%s_%s_%s",
						brandInfo.brandId, i - 1, 7));

				if (count == 1) {
					mFragmentText.get(i).setText("");
				} else {
					mFragmentText.get(i).setText("X" + count);
				}

				mFragmentImage.get(i).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (TextUtils.isEmpty(checkedBs)) {
									// checkedBs is set before the request, so further taps on any
									// piece are ignored while it runs. A non-positive status or a
									// failed request clears it again; the held piece's count is
									// lowered locally only on success.
									checkedBs = brandInfo.brandId + "_"
											+ position + "_" + 7;

									Map<String, Object> params = new LinkedHashMap<String, Object>();
									params.put("id", id + "");
									params.put("dragon", checkedBs);
									params.put("dragonIndex", index + "");

									RequestHelper.reqPostData(
											LoveTogetherBrandDetailActivity.this,
											GetJoinRate.class,
											params,
											null,
											new IResponseListener() {

												@Override
												public void onSuccess(Object obj) {
													GetJoinRate bean = (GetJoinRate) obj;
													// On a positive status the held piece is shown in
													// the exchanged slot, its count drops by one, the
													// slots are redrawn, and the ring switches to the
													// returned totalRate. A result of true shows submit
													// and hides the hint; false shows the hint.
													if (bean.status > 0) {
														ImageLoaderUtil
																.displayImage(
																		GameConstant.res_url
																				+ String.format(
																						getResources()
																								.getString(
																										R.string.logo_uri_1),
																						brandInfo.brandId),
																		mExchangedLogo);

														mExchangedFrag
																.setImageResource(getResources()
																		.getIdentifier(
																				String.format(
																						"bsa_%s_%s",
																						position + 1,
																						0),
																				"drawable",
																				getPackageName()));
														// The local count is lowered to mirror the piece now
														// held; a count of 1 becomes 0, so initBsa clears
														// that slot.
														int count = mFragmentsInfo
																.get(String
																		.format("%s_%s_%s",
																				brandInfo.brandId,
																				position,
																				7));

														mFragmentsInfo
																.put(String
																		.format("%s_%s_%s",
																				brandInfo.brandId,
																				position,
																				7),
																count - 1);

														initBsa();

														// The ring now shows the server's totalRate in place
														// of the rate extra, truncated the same way, so 0.72
														// shows as 72%.
														initPb(
																pb,
																(new Float(
																		100 * bean.totalRate))
																		.intValue(),
																100);
														tv_pb.setText((new Float(
																100 * bean.totalRate))
																.intValue()
																+ "%");
														canCongfig = bean.result;
														if (canCongfig) {
															tv_right.setVisibility(View.VISIBLE);
															tv_hint.setVisibility(View.INVISIBLE);
														} else {
															tv_hint.setVisibility(View.VISIBLE);
														}

													} else {
														showToast(bean.message);
														checkedBs = null;
													}

												}

												@Override
												public void onReqStart() {

												}

												@Override
												public void onFinish() {

												}

												@Override
												public void onFailure(
														Object obj) {
													checkedBs = null;
												}
											});

								}

							}
						});

			} else {
				mFragmentImage.get(i).setImageDrawable(null);
				mFragmentText.get(i).setText("");
				mFragmentImage.get(i).setOnClickListener(null);
			}

		}

		// With all seven present, the ring and centre are dimmed to 0.3 and the centre pulses:
		// translationY swings between 10 and -10 and alpha between 0.3 and 1, reversing forever in
		// 650 ms legs.
		if (bsCount == 7) {
			ViewHelper.setAlpha(iv_quan, 0.3f);
			ViewHelper.setAlpha(iv_bsa_center, 0.3f);

			// Cancelling the previous set keeps only one pulse running when initBsa is called
			// again.
			if (mPulseSet != null) {
				mPulseSet.cancel();
			}
			AnimatorSet set = new AnimatorSet();
			mPulseSet = set;

			ObjectAnimator ani2 = ObjectAnimator.ofFloat(iv_bsa_center,
					"translationY", new float[] { 10, -10 });

			ani2.setRepeatMode(ValueAnimator.REVERSE);
			ani2.setRepeatCount(ValueAnimator.INFINITE);

			ObjectAnimator ani3 = ObjectAnimator.ofFloat(iv_bsa_center,
					"alpha", new float[] { 0.3f, 1 });
			ani3.setRepeatMode(ValueAnimator.REVERSE);
			ani3.setRepeatCount(ValueAnimator.INFINITE);

			set.playTogether(ani2, ani3);

			set.setDuration(650).start();

			iv_bsa_center.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stops the running value animations, including the pulse, and resets the
					// centre before the gather animation starts.
					ValueAnimator.clearAllAnimations();

					ViewHelper.setAlpha(iv_bsa_center, 0.3f);
					ViewHelper.setTranslationY(iv_bsa_center, 1);

					startAnimofBigBang();

				}
			});

		} else {
			// Below seven pieces, any pulse left from an earlier all-seven state is stopped and
			// the centre only shows a tip.
			ValueAnimator.clearAllAnimations();
			ViewHelper.setAlpha(iv_quan, 0.3f);
			ViewHelper.setAlpha(iv_bsa_center, 0.3f);

			iv_bsa_center.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showGuideToast(getResources().getString(R.string.bshc_tip));
				}
			});

		}
	}

	/**
	 * Moves every slot image onto the centre image over 1000 ms while shrinking it to 0.1 and
	 * fading it out. The centre point is its on-screen location plus half its measured size. Only
	 * slot 1's set carries the listener, and since every set has the same duration its end marks
	 * the end of all seven. The listener then runs the frame animation, waits 1150 ms, scales the
	 * centre up to 3x over 800 ms, and finally scales it to 10x and fades it over 400 ms while
	 * calling shoot().
	 */
	private void startAnimofBigBang() {

		int[] location = new int[2];
		iv_bsa_center.getLocationOnScreen(location);
		ViewUtil.measureView(iv_bsa_center);
		int x = location[0]
				+ iv_bsa_center.getMeasuredWidth() / 2;
		int y = location[1]
				+ iv_bsa_center.getMeasuredHeight() / 2;

		for (int i = 1; i <= 7; i++) {
			int[] loc = new int[2];
			mFragmentImage.get(i).getLocationOnScreen(loc);
			// The offset runs from the slot's top-left corner to the centre point: a centre at
			// (540, 900) and a slot at (100, 300) give m = 440 and n = 600.
			int m = x - loc[0];
			int n = y - loc[1];

			AnimatorSet set = new AnimatorSet();
			ObjectAnimator ani1 = ObjectAnimator.ofFloat(
					mFragmentImage.get(i), "translationX", new float[] { 0, m });
			ObjectAnimator ani2 = ObjectAnimator.ofFloat(mFragmentImage.get(i),
					"translationY", new float[] { 0, n });
			ObjectAnimator ani3 = ObjectAnimator.ofFloat(mFragmentImage.get(i),
					"scaleX", new float[] { 1, 0.1f });
			ObjectAnimator ani4 = ObjectAnimator.ofFloat(mFragmentImage.get(i),
					"scaleY", new float[] { 1, 0.1f });
			// A single value makes the animator start from the view's current alpha.
			ObjectAnimator ani5 = ObjectAnimator.ofFloat(mFragmentImage.get(i),
					"alpha", new float[] { 0 });

			set.playTogether(ani1, ani2, ani3, ani4, ani5);
			set.setDuration(1000).start();

			if (i == 1) {
				set.addListener(new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator arg0) {

					}

					@Override
					public void onAnimationRepeat(Animator arg0) {

					}

					@Override
					public void onAnimationEnd(Animator arg0) {
						ViewHelper.setAlpha(iv_bsa_center, 1);
						iv_bsa_center.setBackgroundResource(R.drawable.anim_bs_hc);
						// The background was set as an animation-list drawable on the line above,
						// so the cast to AnimationDrawable matches it.
						AnimationDrawable animationDrawable = (AnimationDrawable) iv_bsa_center.getBackground();
						animationDrawable.start();

						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								AnimatorSet set = new AnimatorSet();
								ObjectAnimator ani1 = ObjectAnimator.ofFloat(iv_bsa_center, "scaleX", new float[]{1, 3});
								ObjectAnimator ani2 = ObjectAnimator.ofFloat(iv_bsa_center, "scaleY", new float[]{1, 3});
								set.play(ani1).with(ani2);
								set.setDuration(800).start();
								
								set.addListener(new Animator.AnimatorListener() {
									
									@Override
									public void onAnimationStart(Animator arg0) {
										
									}
									
									@Override
									public void onAnimationRepeat(Animator arg0) {
										
									}
									
									@Override
									public void onAnimationEnd(Animator arg0) {
										AnimatorSet set = new AnimatorSet();
										ObjectAnimator ani1 = ObjectAnimator.ofFloat(iv_bsa_center, "scaleX", new float[]{10});
										ObjectAnimator ani2 = ObjectAnimator.ofFloat(iv_bsa_center, "scaleY", new float[]{10});
										ObjectAnimator ani3 = ObjectAnimator.ofFloat(iv_bsa_center, "alpha", new float[]{0});
										// Both play(ani1) calls attach to the same node, so the x
										// scale, y scale and fade run together.
										set.play(ani1).with(ani2);
										set.play(ani1).with(ani3);
										set.setDuration(400).start();
										// shoot() starts right away and does not wait for the 400
										// ms fade to end.
										shoot();
									}
									
									@Override
									public void onAnimationCancel(Animator arg0) {
										
									}
								});
								
								
								
								
							}
						}, 1150);

					}

					@Override
					public void onAnimationCancel(Animator arg0) {

					}
				});
			}

		}
	}



	/**
	 * Passed to DropUtil for the result screen. It prepares the share, then sends to one of four
	 * targets chosen by the clicked view's id, always with type 3; other ids do nothing.
	 */
	private View.OnClickListener shareClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			initShare();
			switch (v.getId()) {
			case R.id.tv_share1:
				ShareUtils.share(mController,
						LoveTogetherBrandDetailActivity.this, null,
						SHARE_MEDIA.WEIXIN_CIRCLE,
						3);
				break;
			case R.id.tv_share2:
				ShareUtils.share(mController,
						LoveTogetherBrandDetailActivity.this, null,
						SHARE_MEDIA.WEIXIN,
						3);
				break;
			case R.id.tv_share3:
				ShareUtils.share(mController,
						LoveTogetherBrandDetailActivity.this, null,
						SHARE_MEDIA.QQ,
						3);
				break;
			case R.id.tv_share4:
				ShareUtils.share(mController,
						LoveTogetherBrandDetailActivity.this, null,
						SHARE_MEDIA.SINA,
						3);
				break;
			default:
				break;
			}
		}

	};

	@SuppressWarnings("unchecked")
	private void shoot() {

		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", brandInfo.brandId + "");
		RequestHelper.reqPostData(this, AnswerBean.class, params, 9,
				new IResponseListener() {

					@Override
					public void onSuccess(Object o) {
						AnswerBean bean = (AnswerBean) o;
						if (bean.status > 0 && bean.result) {
							DropUtil.handlerGetAcheivement(
									LoveTogetherBrandDetailActivity.this,
									bean, shareClick,
									new AnswerDropListener() {

										@Override
										public void onComplete(int i) {

											backToNormal(true);

										}
									});

						} else {

							// account not bound
							if (bean.status == -219) {
								Intent intent = new Intent(
										LoveTogetherBrandDetailActivity.this,
										BindingActivity.class);
								startActivity(intent);
							}
							showToast(bean.message);

							backToNormal(false);

						}

					}

					@Override
					public void onReqStart() {
					}

					@Override
					public void onFailure(Object o) {
						backToNormal(false);

					}

					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * Stops the running animations and resets every slot's alpha, position and scale and the
	 * centre's background, alpha and scale, then redraws the slots. On success each of the seven
	 * counts drops by one, so slots that held 1 become empty and the centre goes back to the tip.
	 */
	private void backToNormal(boolean isSuccess) {

		ValueAnimator.clearAllAnimations();

		for (int i = 1; i <= 7; i++) {
			if (isSuccess) {
				// Unboxing here needs each of the seven keys to be present, which holds when the
				// page is reached from the all-seven state.
				int count = mFragmentsInfo.get(String.format("%s_%s_%s",
						brandInfo.brandId, i - 1, 7));

				mFragmentsInfo.put(String.format("%s_%s_%s", brandInfo.brandId,
						i - 1, 7), count - 1);
			}

			ViewHelper.setAlpha(mFragmentImage.get(i), 1);
			ViewHelper.setTranslationX(mFragmentImage.get(i), 0);
			ViewHelper.setTranslationY(mFragmentImage.get(i), 0);

			ViewHelper.setScaleX(mFragmentImage.get(i), 1);
			ViewHelper.setScaleY(mFragmentImage.get(i), 1);
		}

		iv_bsa_center.setBackgroundResource(R.drawable.icon_bigbs);
		ViewHelper.setAlpha(iv_bsa_center, 0.3f);
		ViewHelper.setScaleX(iv_bsa_center, 1);
		ViewHelper.setScaleY(iv_bsa_center, 1);

		initBsa();
	}

	/**
	 * 根据参数requestCode判断是哪个平台的Sso授权回调，从而调用相应的回调函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Finds the sharing handler registered for this request code; a null result means the
		// result did not come from one of those sign-ins and is ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Marks the selected page's indicator red and all others transparent; it relies on the
	 * indicator row having exactly length children, in page order.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			for (int i = 0; i < length; i++) {
				if (i == arg0) {
					layout_indicator.getChildAt(i).setBackgroundResource(
							R.color.top_red_color);
				} else {
					layout_indicator.getChildAt(i).setBackgroundResource(
							R.color.transparent);
				}
			}

		}

	}
}
