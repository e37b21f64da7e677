/*
 * Shows one brand's collected fragments as seven color slots, three exchange slots and a pager of
 * brand media. In onCreate, views are bound by generated resource names, the exchange slots are
 * filled from the user's switchs strings, and the fragment counts are fetched into mFragmentsInfo
 * for initBsa to draw. Tapping a fragment or an occupied exchange slot posts an update request; on
 * success the local broadcast ACTION_NOTIFY_CHANGEBS makes refreshExchange re-read the slots. When
 * all seven colors are present, the center view pulses; tapping it plays a merge animation and
 * calls shoot, and backToNormal then uses up one of each color. Leaving with isNeedRefresh set
 * returns RESULT_OK (-1) to the caller.
 */
package com.alpha.feast.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.alpha.feast.bean.UpdateSwitchDragonBean;
import com.alpha.feast.bean.UserInfoBean;
import com.alpha.feast.utils.AnswerDropListener;
import com.alpha.feast.utils.DropUtil;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.ShareUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.utils.ViewUtil;
import com.alpha.feast.view.AutoTextView;
import com.alpha.feast.volley.IResponseListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class FragmentBrandDetailActivity1 extends BaseActivity{
	/**
	 * Keys 1 to 3 match the exchange slots; each layout's tag holds the color of the fragment in
	 * that slot, or -1 when the slot is empty.
	 */
	private Map<Integer,RelativeLayout> mExchangedLayouts = new LinkedHashMap<Integer, RelativeLayout>();
	/**
	 * Each logo's tag holds the brand id string of the slot, "0" when empty.
	 */
	private Map<Integer,ImageView> mExchangedLogos = new LinkedHashMap<Integer, ImageView>();
	/**
	 * Each image's tag holds the order part of the slot's switch string, -1 when empty.
	 */
	private Map<Integer,ImageView> mExchangedFrags = new LinkedHashMap<Integer, ImageView>();
	/**
	 * Fragment counts keyed "brandId_color_7" with color 0 to 6, e.g. brand 12, color 3 gives
	 * "12_3_7". refreshFragments replaces the whole map with the server's items.
	 */
	private Map<String,Integer> mFragmentsInfo = new LinkedHashMap<String, Integer>();
	/**
	 * Key i (1 to 7) shows the fragment of color i-1; mFragmentText uses the same keys for the
	 * count label.
	 */
	private Map<Integer,ImageView> mFragmentImage = new LinkedHashMap<Integer, ImageView>();
	private Map<Integer,TextView> mFragmentText = new LinkedHashMap<Integer, TextView>();
	private BrandsDetailBean detailBean;
	/**
	 * Messages rotated by tv_notify until onDestroy stops it.
	 */
	private Integer[] tvRes = {
			R.string.bs_notify1,
			R.string.bs_notify2,
			R.string.bs_notify3,
			R.string.bs_notify4,
			R.string.bs_notify5
			};
	private ImageView imgLogo;
	private ViewPager mViewPager;
	private ViewPagerAdapter vPagerAdater;
	/**
	 * Page count set by initViewPager and used by the page listener to walk the indicator
	 * children.
	 */
	private int length;
	
	private ImageView iv_quan,iv_bsa_center;
	private TextView txtName;
	/**
	 * Set once a server-changing action is sent; the back key and the title logo then return
	 * result -1, which is Activity.RESULT_OK.
	 */
	private boolean isNeedRefresh = false;
	/**
	 * From the intent; in this mode a fragment tap hands the choice back to the caller instead of
	 * posting it, and slot 1 is hidden.
	 */
	private boolean isLottery = false;
	private BrandsBean.Brand brandInfo;
	private UserInfoBean.UserInfo uInfo;
	private AutoTextView tv_notify;
	private View indicatorImage;
	private LinearLayout layout_indicator;
	private ArrayList<View> mListViews = new ArrayList<View>();
	/**
	 * Kept so a running pulse can be cancelled before a new one replaces it and when the activity
	 * is destroyed.
	 */
	private AnimatorSet mPulseSet;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initLogo and refreshFragments skip their work when this extra is null.
		brandInfo = (BrandsBean.Brand) getIntent().getSerializableExtra("brand");
		initTitleBar();
		setAbContentView(R.layout.activity_fragment_brand_detail_1);
		mTitleBar.setTitleText(R.string.fragment_manager);
		mTitleBar.setLogo(R.drawable.bt_return);
		mTitleBar.setLogoOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isNeedRefresh){
					setResult(-1);
				}
				finish();
			}
		});
		
		isLottery = getIntent().getBooleanExtra("isLottery",false);
		tv_notify = (AutoTextView) findViewById(R.id.tv_notify);
		tv_notify.startPlay(tvRes);
		imgLogo = (ImageView) findViewById(R.id.imgLogo);
		iv_quan = (ImageView) findViewById(R.id.iv_quan);
		iv_bsa_center = (ImageView) findViewById(R.id.iv_bsa_center);
		txtName = (TextView) findViewById(R.id.txtName);
		mViewPager = (ViewPager)findViewById(R.id.viewpage);
		layout_indicator =(LinearLayout)findViewById(R.id.layout_indicator);
		// Pager height is 9/16 of the display width, e.g. 1080 * 9 / 16 = 607 with integer
		// division.
		LinearLayout.LayoutParams vp_params = new LinearLayout.LayoutParams(displayWidth, (displayWidth * 9 /16));
		mViewPager.setLayoutParams(vp_params);
		mExchangedLayouts.clear();
		mExchangedLogos.clear();
		mExchangedFrags.clear();
		// Ids are looked up by name, so layouts must define layout_exchanged_1..3,
		// img_exchanged_logo_1..3 and img_exchanged_frag_1..3.
		for(int i=1;i<=3;i++){
			mExchangedLayouts.put(i,(RelativeLayout)findViewById(getResources().getIdentifier(String.format("layout_exchanged_%s", i), "id", getPackageName())));
			mExchangedLogos.put(i, (ImageView)findViewById(getResources().getIdentifier(String.format("img_exchanged_logo_%s", i), "id", getPackageName())));
			mExchangedFrags.put(i, (ImageView)findViewById(getResources().getIdentifier(String.format("img_exchanged_frag_%s", i), "id", getPackageName())));
		}
		for(int i=1;i<=7;i++){
			mFragmentImage.put(i, (ImageView)findViewById(getResources().getIdentifier(String.format("iv_bsa_%s", i), "id", getPackageName())));
			mFragmentText.put(i, (TextView)findViewById(getResources().getIdentifier(String.format("tv_bsa_%s", i), "id", getPackageName())));
		}
		uInfo = getMyApplication().getUserInfo();
		for(int i=1;i<=3;i++){
			// Final copy so the listener knows which slot it serves.
			final int idx = i;
			mExchangedLayouts.get(i).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isNeedRefresh = true;
					Object color = v.getTag();
					Object order = mExchangedFrags.get(idx).getTag();
					Object brandId = mExchangedLogos.get(idx).getTag();
					// All three tags must mark an occupied slot, or the tap does nothing.
					if(color==null||color.toString().equals("-1")){//skip when the slot is empty
						return;
					}
					if(order==null||order.toString().equals("-1")){
						return;
					}
					if(brandId==null||brandId.toString().equals("0")){
						return;
					}
					// The tapped slot becomes "0_0_0" and the others keep the user's current
					// switches, e.g. tapping slot 2 of {"5_2_7","5_4_7","0_0_0"} gives
					// {"5_2_7","0_0_0","0_0_0"}; this reads uInfo.switchs[0..2].
					final String[] items = { "0_0_0", "0_0_0", "0_0_0" };
					if(uInfo!=null){
						for(int k=0;k<3;k++){
							if(k!=idx-1){
								items[k] = uInfo.switchs[k];
							}
						}
					}
					// Only items[0] is sent from the computed array; item_1 and item_2 are always
					// "0_0_0".
					Map<String, Object> params = new LinkedHashMap<String, Object>();
					params.put("item_0",items[0]);
					params.put("item_1","0_0_0");
					params.put("item_2","0_0_0");
					RequestHelper.reqPostData(FragmentBrandDetailActivity1.this,UpdateSwitchDragonBean.class,params , null, new IResponseListener() {
						@Override
						public void onSuccess(Object response) {
							//check bean's status
							UpdateSwitchDragonBean bean = (UpdateSwitchDragonBean) response;
							if(bean.status > 0){
								// The computed array becomes the user's switches; the broadcast
								// makes the receiver below run refreshExchange.
								uInfo.switchs = items;
								uInfo.fragment++;
								LocalBroadcastManager.getInstance(FragmentBrandDetailActivity1.this).sendBroadcast(new Intent(GameConstant.ACTION_NOTIFY_CHANGEBS));
								// Only a fragment of the shown brand goes back into its color
								// count, e.g. "12_3_7" from 2 to 3, or from absent to 1; initBsa
								// then redraws.
								if(Integer.parseInt(brandId.toString())==brandInfo.brandId){
									int count = mFragmentsInfo.get(String.format("%s_%s_%s", brandInfo.brandId,color,7))==null? 0: mFragmentsInfo.get(String.format("%s_%s_%s", brandInfo.brandId,color,7));
									mFragmentsInfo.put(String.format("%s_%s_%s", brandInfo.brandId,color,7), count+1);
									initBsa();
								}
							}else {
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
						public void onFailure(Object error) {
							showToast(R.string.wrong_default);
						}
					});
				}
			});
		}
		uInfo = getMyApplication().getUserInfo();
		IntentFilter filter = new IntentFilter();
		filter.addAction(GameConstant.ACTION_NOTIFY_CHANGEBS);
		// Paired with the unregister in onDestroy.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		if(isLottery){
			mExchangedLayouts.get(1).setVisibility(View.INVISIBLE);
		}
		// refreshExchange runs before the fragment request so the slot tags are set by the time
		// initBsa's tap handlers read them.
		initLogo();
		refreshExchange();
		refreshFragments();
		getBrandsInfo();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		tv_notify.stopPlay();
		if(mPulseSet!=null){
			mPulseSet.cancel();
		}
	}
	
	private void getBrandsInfo() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", "" + brandInfo.brandId);
		// On status 1 with a non-null brand, the pager is built from the response; any other
		// status shows the server message.
		RequestHelper.reqPostData(this, BrandsDetailBean.class, params, 1, new IResponseListener() {
			@Override
			public void onReqStart() {
			}
			@Override
			public void onSuccess(Object response) {
				detailBean = (BrandsDetailBean) response;
				if (detailBean.status == 1) {
					if (detailBean.brand!=null) {
						initViewPager();
					}
				} else {
					showToast(detailBean.message);
				}
			}
			@Override
			public void onFailure(Object error) {
				showToast(R.string.wrong_default);
			}
			@Override
			public void onFinish() {}
		});
	}
	
	private void initViewPager() {
		// displays is a "|"-separated list of page types, e.g. "i|v|i" gives three pages with a
		// play button only on the second, and an indicator width of displayWidth / 3. An empty
		// value builds no pager.
		String value = detailBean.brand.displays;
		if (!StringUtils.isEmpty(value)) {
			String[] types = value.split("[|]");
			length=types.length;
			int indicatorWidth = displayWidth/length;
			for (int i = 0; i < length; i++) {
				View view = mInflater.inflate(R.layout.item_brand_info, null);
				ImageView topImage = (ImageView) view.findViewById(R.id.img_ad);
				ImageButton btn_play = (ImageButton) view.findViewById(R.id.btn_play);
				// A type other than "i" or "v" leaves the button as the layout defines it.
				if ("i".equalsIgnoreCase(types[i])) {
					btn_play.setVisibility(View.GONE);
				} else if ("v".equalsIgnoreCase(types[i])) {
					btn_play.setVisibility(View.VISIBLE);
				}
				// The page index travels in the tag so the shared click code can build the video
				// address.
				btn_play.setTag(i);
				// Image address uses brandId and the 1-based page number.
				ImageLoaderUtil.displayImage(GameConstant.res_url + StringUtils.getStringFormatValue(this, R.string.brand_item_icon2, detailBean.brand.brandId, i + 1), topImage);
				btn_play.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						Intent intent = new Intent(FragmentBrandDetailActivity1.this, VedioPlayActivity.class);
						// The video address is built from detailBean.brand.id and the 1-based page
						// number.
						intent.putExtra("url",GameConstant.res_url + StringUtils.getStringFormatValue(FragmentBrandDetailActivity1.this, R.string.brand_item_vedio, detailBean.brand.id,position+1));
						startActivity(intent);
					}
				});
				
				mListViews.add(view);
				// One indicator strip per page; only the first starts highlighted, and
				// onPageSelected moves the highlight.
				indicatorImage =new View(this);
				indicatorImage.setLayoutParams(new LinearLayout.LayoutParams(indicatorWidth,LinearLayout.LayoutParams.MATCH_PARENT));
				if (i==0) {
					indicatorImage.setBackgroundResource(R.color.top_red_color);
				}
				layout_indicator.addView(indicatorImage);
			}
			vPagerAdater = new ViewPagerAdapter(mListViews);
			mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			mViewPager.setAdapter(vPagerAdater);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initLogo(){
		if(brandInfo!=null){
			ImageLoaderUtil.displayImage((GameConstant.res_url + String.format(getResources().getString(R.string.logo_uri_1), brandInfo.brandId)),imgLogo);
			txtName.setText(brandInfo.brandName);
		}
	}
	
	/**
	 * Parses each switch string "brandId_color_order". "12_3_7" shows brand 12's logo and drawable
	 * bsa_4_0, and tags the views with 12, 3 and 7. A brand of "0" clears the images and sets the
	 * empty tags.
	 */
	private void refreshExchange(){
		uInfo = getMyApplication().getUserInfo();
		if(uInfo!=null&&uInfo.switchs!=null){
			for(int i = 1;i<=uInfo.switchs.length;i++){
				// Each switch must split into at least three parts, and the loop bound comes from
				// switchs.length while the maps only hold keys 1 to 3.
				final String[] tmp = uInfo.switchs[i-1].split("_");
				String brandId = tmp[0];
				String color = tmp[1];
				String order = tmp[2];
				if(brandId.equals("0")){
					mExchangedLogos.get(i).setTag(brandId);
					mExchangedLayouts.get(i).setTag(-1);//tag means bs's color,-1 represented empty slot
					mExchangedFrags.get(i).setTag(-1);//tag means bs show order
					mExchangedLogos.get(i).setImageDrawable(null);
					mExchangedFrags.get(i).setImageDrawable(null);
				}else {
					ImageLoaderUtil.displayImage((GameConstant.res_url + String.format(getResources().getString(R.string.logo_uri_1), brandId)),mExchangedLogos.get(i));
					// Drawables are numbered 1 to 7 while colors run 0 to 6, hence color + 1.
					mExchangedFrags.get(i).setImageResource(getResources().getIdentifier(String.format("bsa_%s_%s", Integer.parseInt(color)+1,0), "drawable", getPackageName()));
					mExchangedLogos.get(i).setTag(brandId);
					mExchangedLayouts.get(i).setTag(color);
					mExchangedFrags.get(i).setTag(order);
				}
			}
		}
	}
	
	private void refreshFragments(){
		if(brandInfo!=null){
			Map<String, Object> params = new LinkedHashMap<String, Object>();
			params.put("id", "" + brandInfo.brandId);
			RequestHelper.reqPostData(this,FragmentsBean.class, params , null, new IResponseListener() {
				@Override
				public void onSuccess(Object response) {
					removeProgressDialog();
					FragmentsBean bean = (FragmentsBean) response;
					if(bean.status >0){
						// The server map replaces any local counts before the redraw.
						mFragmentsInfo=bean.items;
                        initBsa();
					}else {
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
				public void onFailure(Object error) {
					showToast(R.string.wrong_default);
				}
			});
		}
	}
	
	/**
	 * For each color with a positive count, shows its drawable, shows "X"+count when the count is
	 * above 1, and binds a tap; other colors are cleared and unbound. bsCount counts the colors
	 * present, which decides the center view's state.
	 */
	private void initBsa(){
		int bsCount = 0;
		for(int i=1;i<=7;i++){
			final int position = i-1;
			if(mFragmentsInfo.containsKey(String.format("%s_%s_%s", brandInfo.brandId,i-1,7))&&mFragmentsInfo.get(String.format("%s_%s_%s", brandInfo.brandId,i-1,7))>0){
				bsCount++;
				mFragmentImage.get(i).setImageResource(getResources().getIdentifier(String.format("bsa_%s_%s", i,0), "drawable", getPackageName()));
				int count = mFragmentsInfo.get(String.format("%s_%s_%s", brandInfo.brandId,i-1,7));
				if(count==1){
					mFragmentText.get(i).setText("");
				}else {
					mFragmentText.get(i).setText("X"+count);
				}
				mFragmentImage.get(i).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// In lottery mode the fragment "brandId_color_7" is returned in the
						// "switchs" extra with RESULT_OK and no request is made.
						final String[] items = { "0_0_0", "0_0_0", "0_0_0" };
						if(isLottery){
							items[0] = brandInfo.brandId+"_"+position+"_7";
                            Intent data = new Intent();
                            data.putExtra("switchs",items[0]);
                            setResult(RESULT_OK,data);
                            finish();
						}else {
							boolean flag = false;
							// Slot 1 keeps its current content when occupied; otherwise the tapped
							// fragment goes into it.
							Object color = mExchangedLayouts.get(1).getTag();
							Object brandId = mExchangedLogos.get(1).getTag();
							Object order = mExchangedFrags.get(1).getTag();
							if(color!=null&&!color.toString().equals("-1")){
								items[0] = brandId.toString()+"_"+color.toString()+"_"+order.toString();
							}else if(flag){
								items[0] = "0_0_0";
							}else {
								items[0] = brandInfo.brandId+"_"+position+"_7";
							}
							// A request is sent only when the new array differs from the current
							// switches, compared as Arrays.toString text.
							if(!Arrays.toString(items).equals(Arrays.toString(uInfo.switchs))){
								isNeedRefresh = true;
								Map<String, Object> params = new LinkedHashMap<String, Object>();
								params.put("item_0",items[0]);
								params.put("item_1","0_0_0");
								params.put("item_2","0_0_0");
								RequestHelper.reqPostData(FragmentBrandDetailActivity1.this,UpdateSwitchDragonBean.class,params , null, new IResponseListener() {
									@Override
									public void onSuccess(Object response) {
										//check bean's status
										UpdateSwitchDragonBean bean = (UpdateSwitchDragonBean) response;
										if(bean.status > 0){
											uInfo.switchs = items;
											// On success one fragment of this color leaves the
											// count, e.g. 2 to 1, which clears the "X" label, or 1
											// to 0, which empties the slot on redraw.
											uInfo.fragment--;
											int count = mFragmentsInfo.get(String.format("%s_%s_%s", brandInfo.brandId,position,7));
											mFragmentsInfo.put(String.format("%s_%s_%s", brandInfo.brandId,position,7), count-1);
											LocalBroadcastManager.getInstance(FragmentBrandDetailActivity1.this).sendBroadcast(new Intent(GameConstant.ACTION_NOTIFY_CHANGEBS));
											initBsa();
										}else {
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
									public void onFailure(Object error) {
										showToast(R.string.wrong_default);
									}
								});
							}
						}
					}
				});
			}else {
				mFragmentImage.get(i).setImageDrawable(null);
				mFragmentText.get(i).setText("");
				mFragmentImage.get(i).setOnClickListener(null);
			}
		}
		// With all seven colors present the center bobs from 10 to -10 px and fades between 0.3
		// and 1, reversing forever with 650 ms per pass.
		if(bsCount==7){
			ViewHelper.setAlpha(iv_quan, 0.3f);
			ViewHelper.setAlpha(iv_bsa_center, 0.3f);
			AnimatorSet set = new AnimatorSet();
			ObjectAnimator ani2 = ObjectAnimator.ofFloat(iv_bsa_center, "translationY",10,-10);
            ani2.setRepeatMode(ValueAnimator.REVERSE);
            ani2.setRepeatCount(ValueAnimator.INFINITE);
            ObjectAnimator ani3 = ObjectAnimator.ofFloat(iv_bsa_center, "alpha",0.3f,1);
            ani3.setRepeatMode(ValueAnimator.REVERSE);
            ani3.setRepeatCount(ValueAnimator.INFINITE);
			set.playTogether(ani2,ani3);
			// Cancelling the old pulse keeps repeated initBsa calls from stacking animations.
			if(mPulseSet!=null){
				mPulseSet.cancel();
			}
			mPulseSet = set;
			set.setDuration(650).start();
			iv_bsa_center.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stops the library's running animations, including the pulse, and resets the
					// center before the merge animation starts.
					ValueAnimator.clearAllAnimations();
					ViewHelper.setAlpha(iv_bsa_center,0.3f);
					ViewHelper.setTranslationY(iv_bsa_center,1);
					startAnimofBigBang();
				}
			});
		}else {
			// With fewer than seven colors, the center is dimmed and a tap only shows a tip.
			ValueAnimator.clearAllAnimations();
			ViewHelper.setAlpha(iv_quan,0.3f);
			ViewHelper.setAlpha(iv_bsa_center,0.3f);
			iv_bsa_center.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showGuideToast(getResources().getString(R.string.bshc_tip));
				}
			});
		}
	}

	/**
	 * Moves each fragment by the offset from its top-left corner to the center of iv_bsa_center,
	 * e.g. center (540, 900) and fragment (100, 500) give dx 440, dy 400, while shrinking to 0.1
	 * and fading over 1000 ms.
	 */
	private void startAnimofBigBang(){
		int[] location  = new int[2];
		iv_bsa_center.getLocationOnScreen(location);
		// Measuring gives the center view a size to halve even before layout has run.
		ViewUtil.measureView(iv_bsa_center);
		int x = location[0]+ iv_bsa_center.getMeasuredWidth()/2;
		int y = location[1]+ iv_bsa_center.getMeasuredHeight()/2;
		for(int i=1;i<=7;i++){
			int[] loc = new int[2];
			mFragmentImage.get(i).getLocationOnScreen(loc);
			int dx = x-loc[0];
			int dy = y-loc[1];
			AnimatorSet set = new AnimatorSet();
			set.playTogether(ObjectAnimator.ofFloat(mFragmentImage.get(i), "translationX",0,dx),
					ObjectAnimator.ofFloat(mFragmentImage.get(i), "translationY",0,dy),
					ObjectAnimator.ofFloat(mFragmentImage.get(i), "scaleX",1,0.1f),
					ObjectAnimator.ofFloat(mFragmentImage.get(i), "scaleY",1,0.1f),
					ObjectAnimator.ofFloat(mFragmentImage.get(i), "alpha",0));
			set.setDuration(1000).start();
			// All seven sets share one duration, so the end of the first drives the rest: frame
			// animation, then after 1150 ms a 3x grow over 800 ms, then a 400 ms grow to 10x with
			// fade while shoot sends its request.
			if(i==1){
				set.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {

					}
					@Override
					public void onAnimationEnd(Animator animation) {
						 ViewHelper.setAlpha(iv_bsa_center, 1);
						 iv_bsa_center.setBackgroundResource(R.drawable.anim_bs_hc);
						 AnimationDrawable animationDrawable = (AnimationDrawable)iv_bsa_center.getBackground();
						 animationDrawable.start();
						 Handler handler = new Handler();
						 handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								AnimatorSet set = new AnimatorSet();
								ObjectAnimator ani1 = ObjectAnimator.ofFloat(iv_bsa_center, "scaleX",1,3);
								ObjectAnimator ani2 = ObjectAnimator.ofFloat(iv_bsa_center, "scaleY",1,3);
								set.play(ani1).with(ani2);
								set.setDuration(800).start();
								set.addListener(new Animator.AnimatorListener() {
									@Override
									public void onAnimationStart(Animator animation) {

									}
									@Override
									public void onAnimationEnd(Animator animation) {
										AnimatorSet set = new AnimatorSet();
										ObjectAnimator ani1 = ObjectAnimator.ofFloat(iv_bsa_center, "scaleX",10);
										ObjectAnimator ani2 = ObjectAnimator.ofFloat(iv_bsa_center, "scaleY",10);
										ObjectAnimator ani3 = ObjectAnimator.ofFloat(iv_bsa_center, "alpha",0);
										// Both calls attach to ani1, so the scale and alpha
										// animators run together.
										set.play(ani1).with(ani2);
										set.play(ani1).with(ani3);
										set.setDuration(400).start();
										shoot();
									}
									@Override
									public void onAnimationCancel(Animator animation) {
									}

									@Override
									public void onAnimationRepeat(Animator animation) {

									}
								});
							}
						},1150);
					}
					@Override
					public void onAnimationCancel(Animator animation) {
					}
					@Override
					public void onAnimationRepeat(Animator animation) {
					}
				});
			}
		}
	}
	
	/**
	 * Posts the brand id. A positive status with result true hands the reward to DropUtil, which
	 * calls backToNormal(true) on completion; any other outcome or a network failure restores the
	 * view with backToNormal(false).
	 */
	private void shoot() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", "" + brandInfo.brandId);
		RequestHelper.reqPostData(this, AnswerBean.class, params, 9, new IResponseListener() {

			@Override
			public void onSuccess(Object response) {
				AnswerBean bean = (AnswerBean) response;
				if (bean.status > 0 && bean.result) {
					isNeedRefresh = true;       //标记需要刷新数据
					DropUtil.handlerGetAcheivement(FragmentBrandDetailActivity1.this,bean, shareClick,new AnswerDropListener() {
						@Override
						public void onComplete(int isDrop) {
							backToNormal(true);
						}
					});
				} else {
					// Status -219 also opens BindingActivity before the message is shown.
					if(bean.status == -219){
						Intent intent = new Intent(FragmentBrandDetailActivity1.this,BindingActivity.class);
						startActivity(intent);
					}
					showToast(bean.message);
					backToNormal(false);
				}
			}

			@Override
			public void onFailure(Object error) {
				backToNormal(false);
			}

			@Override
			public void onReqStart() {
			}

			@Override
			public void onFinish() {
			}

		});
	}


	/**
	 * Undoes the merge animation on all seven fragments and the center. On success each color's
	 * count drops by one; all seven keys exist because the merge is reachable only when bsCount is
	 * 7. initBsa then redraws, e.g. counts of all 1 become 0, and the center goes back to its dim
	 * state.
	 */
	private void backToNormal(boolean isSuccess){
		ValueAnimator.clearAllAnimations();
		for(int i=1;i<=7;i++){
			if(isSuccess){
				int count = mFragmentsInfo.get(String.format("%s_%s_%s", brandInfo.brandId,i-1,7));
				mFragmentsInfo.put(String.format("%s_%s_%s", brandInfo.brandId,i-1,7), count-1);
			}
			ViewHelper.setAlpha(mFragmentImage.get(i), 1);
			ViewHelper.setTranslationX(mFragmentImage.get(i), 0);
			ViewHelper.setTranslationY(mFragmentImage.get(i), 0);
			ViewHelper.setScaleX(mFragmentImage.get(i), 1);
			ViewHelper.setScaleY(mFragmentImage.get(i), 1);
		}
		iv_bsa_center.setBackgroundResource(R.drawable.icon_bigbs);
		ViewHelper.setAlpha(iv_bsa_center,0.3f);
		ViewHelper.setScaleX(iv_bsa_center,1);
		ViewHelper.setScaleY(iv_bsa_center,1);
		initBsa();
	}
	
	/**
	 * Given to DropUtil for its share buttons; each view id picks one of four share targets after
	 * initShare prepares the controller.
	 */
	private View.OnClickListener shareClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			initShare();
			switch (v.getId()) {
				case R.id.tv_share1:
					//微信朋友圈分享
					ShareUtils.share(mController, FragmentBrandDetailActivity1.this, null, SHARE_MEDIA.WEIXIN_CIRCLE, 3);
					break;
				case R.id.tv_share2:
					//微信分享
					ShareUtils.share(mController, FragmentBrandDetailActivity1.this, null, SHARE_MEDIA.WEIXIN, 3);
					break;
				case R.id.tv_share3:
					//QQ分享
					ShareUtils.share(mController, FragmentBrandDetailActivity1.this, null, SHARE_MEDIA.QQ, 3);
					break;
				case R.id.tv_share4:
					//微博
					ShareUtils.share(mController, FragmentBrandDetailActivity1.this, null, SHARE_MEDIA.SINA, 3);
					break;
			}
		}
	};
	
	/**
	 * Re-reads the exchange slots whenever any screen reports a switch change.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(GameConstant.ACTION_NOTIFY_CHANGEBS)){
                refreshExchange();
            }
        }

    };
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Share sign-in flows return here, and the result is forwarded to the handler that matches
		// the request code.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	// Same exit rule as the title logo: result -1 only when something changed.
	        	if(isNeedRefresh){
	        		setResult(-1);
	        	}
	        	finish();
	            return true;
	        default:
	            return super.onKeyDown(keyCode, event);
        }
	}

	/**
	 * Highlights the indicator of the selected page.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		/**
		 * Highlights the indicator at the selected index and clears the others; layout_indicator
		 * must hold exactly length children.
		 */
		@Override
		public void onPageSelected(int arg0) {
			for(int i=0; i < length;i++){
				if (i==arg0) {
					layout_indicator.getChildAt(i).setBackgroundResource(R.color.top_red_color);
				}else {
					layout_indicator.getChildAt(i).setBackgroundResource(R.color.transparent);
				}
			}
		}
		
	}
}
