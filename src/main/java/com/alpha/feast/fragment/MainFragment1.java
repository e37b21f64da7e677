/*
 * Builds the home tab: a looping picture carousel and four image tiles whose URLs come from a
 * MainStaticBean, plus four click areas that open the ad, brand, lottery and challenge screens.
 * When a user is logged in, the bean comes from a server request. Otherwise it is restored from
 * JSON cached in the "main" preferences. Both paths end in initImageView. A tap made before login
 * is stored in clickRes, and the local broadcast receiver replays it once login succeeds.
 */
package com.alpha.feast.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alpha.feast.BaseFragment;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.activity.BrandListActivity;
import com.alpha.feast.activity.ChallengeActivity;
import com.alpha.feast.activity.LoginFirstActivity;
import com.alpha.feast.activity.LotteryActivity;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.adapter.PicturePlayAdapter;
import com.alpha.feast.bean.MainStaticBean;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.PreferenceOperateUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.PointPlayIndicator;
import com.alpha.feast.view.PointViewPlayer;
import com.alpha.feast.view.ViewPlayer;
import com.alpha.feast.volley.GsonObj;
import com.alpha.feast.volley.IResponseListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MainFragment1 extends BaseFragment implements View.OnClickListener {
	@ViewInject(id = R.id.viewPlayer)
	private PointViewPlayer picturePlayer;
	@ViewInject(id = R.id.indicator)
	private PointPlayIndicator indicator;
	@ViewInject(id = R.id.layout_ad)
	private FrameLayout layout_ad;
	@ViewInject(id = R.id.layout_pph)
	private FrameLayout layout_pph;
	@ViewInject(id = R.id.layout_together)
	private FrameLayout layout_together;
	@ViewInject(id = R.id.layout_challenge)
	private FrameLayout layout_challenge;
	@ViewInject(id = R.id.img_main0)
	private ImageView img_main0;
	@ViewInject(id = R.id.img_main1)
	private ImageView img_main1;
	@ViewInject(id = R.id.img_main2)
	private ImageView img_main2;
	@ViewInject(id = R.id.img_main3)
	private ImageView img_main3;
	private PicturePlayAdapter pictureAdapter;
	private List<String> pictures;
	private Gson gson;
	private MainStaticBean staticBean;

	/**
	 * Id of the area tapped while no user was logged in; 0 means no click is pending. It is reset
	 * to 0 after the click is handled or when login fails.
	 */
	private int clickRes;
	/**
	 * Extra format argument for every image URL. It is taken from the config info when that
	 * exists, otherwise from the value saved last time, with "1" if nothing was saved.
	 */
	private String menuPicAdd = "";
	private PreferenceOperateUtils preferenceUtils;

	@Override
	public void addChildView(ViewGroup contentLayout) {
		// The mView guard makes inflation, view injection and receiver registration happen once,
		// even if addChildView is called again. The receiver is removed in onDestroy.
		if (mView == null) {
			mView = mInflater.inflate(R.layout.fragment_main1, null);
			contentLayout.addView(mView, layoutParamsFF);
			// Injection must come before initView, because initView uses the injected view fields.
			FinalActivity.initInjectedView(this, mView);
			IntentFilter filter = new IntentFilter();
			filter.addAction(GameConstant.ACTION_NOTIFY_LOGINSUCCESSMAIN);
			filter.addAction(GameConstant.ACTION_NOTIFY_LOGINFAILED);
			LocalBroadcastManager.getInstance(act).registerReceiver(receiver,
					filter);
			initView();
		}
	}

	private void initView() {
		mTitleBar.addMiddleView(R.drawable.main_small_title);
		// 初始化指示器
		// 初始化播放管理器
		pictures = new ArrayList<String>();
		// The adapter shares this list; initImageView clears and refills it in place, then calls
		// notifyDataSetChanged so the carousel picks up the change.
		pictureAdapter = new PicturePlayAdapter(act, pictures);
		picturePlayer.setViewPlayIndicator(indicator);
		picturePlayer.setViewPlayAdapter(pictureAdapter);
		picturePlayer.setPlayWay(ViewPlayer.PlayWay.CIRCLE_LEFT_TO_RIGHT);
		layout_ad.setOnClickListener(this);
		layout_pph.setOnClickListener(this);
		layout_together.setOnClickListener(this);
		layout_challenge.setOnClickListener(this);

		// getImageData may show cached images at once. autoLogin then leads to a login broadcast,
		// and on success the receiver calls getImageData again.
		getImageData();
		((MainActivity)getActivity()).autoLogin();
	}

	private void getImageData() {
		preferenceUtils = new PreferenceOperateUtils(act, "main");
		gson = new Gson();
		if (getMyApplication().getConfigInfo() != null) {
			menuPicAdd = getMyApplication().getConfigInfo().menuADDatas;
			// The config value is persisted so that a later start without config info can reuse
			// it.
			preferenceUtils.setString("menuPicAdd", menuPicAdd);
		} else {
			menuPicAdd = preferenceUtils.getString("menuPicAdd","1");
		}
		// With no user info, the bean is rebuilt from the JSON stored under "advalue" by an
		// earlier successful request. The new instance only supplies the type token for Gson, and
		// only fields marked with @Expose are read.
		if (getMyApplication().getSimpleUserInfo() == null) {
			String values = preferenceUtils.getString("advalue", "");
			GsonObj gsonObj;
			try {
				gsonObj = MainStaticBean.class.newInstance();
				GsonBuilder builder = new GsonBuilder();
				builder.excludeFieldsWithoutExposeAnnotation();
				Type typeObj = gsonObj.getTypeToken();
				staticBean = builder.create().fromJson(values, typeObj);
				initImageView(staticBean);
			} catch (Fragment.InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (java.lang.InstantiationException e) {
				e.printStackTrace();
			}
		} else {
			// Logged-in path: on success with status > 0, the bean is cached as JSON for the
			// offline path and then rendered. A status of 0 or less, or a failed request, leaves
			// the current images in place.
			RequestHelper.reqPostData(act, MainStaticBean.class, null, null,
					new IResponseListener() {

						@Override
						public void onSuccess(Object data) {
							staticBean = (MainStaticBean) data;
							if (staticBean.status > 0) {
								preferenceUtils.setString("advalue",
										gson.toJson(staticBean));
								initImageView(staticBean);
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

						}
					});
		}
	}

	private void initImageView(MainStaticBean staticBean) {
		if (staticBean != null) {
			// advs entry 0 lists the carousel ids, and entries 1 to 4 each give the first id for
			// one tile, so advs needs at least five entries. Each id is formatted with menuPicAdd
			// through main_imgage_uri and appended to res_url.
			Integer[] topRes = staticBean.advs.get(0);
			pictures.clear();
			for (int i = 0; i < topRes.length; i++) {
				pictures.add(GameConstant.res_url
						+ StringUtils.getStringFormatValue(act,
								R.string.main_imgage_uri, topRes[i],menuPicAdd));
			}
			pictureAdapter.notifyDataSetChanged();
			picturePlayer.startPaly();
			ImageLoaderUtil.displayImage(GameConstant.res_url
					+ StringUtils.getStringFormatValue(act, R.string.main_imgage_uri,
							staticBean.advs.get(1)[0],menuPicAdd), img_main0);
			ImageLoaderUtil.displayImage(GameConstant.res_url
					+ StringUtils.getStringFormatValue(act, R.string.main_imgage_uri,
							staticBean.advs.get(2)[0],menuPicAdd), img_main1);
			ImageLoaderUtil.displayImage(GameConstant.res_url
					+ StringUtils.getStringFormatValue(act, R.string.main_imgage_uri,
							staticBean.advs.get(3)[0],menuPicAdd), img_main2);
			ImageLoaderUtil.displayImage(GameConstant.res_url
					+ StringUtils.getStringFormatValue(act, R.string.main_imgage_uri,
							staticBean.advs.get(4)[0],menuPicAdd), img_main3);
		}
	}

	@Override
	public void onClick(View view) {
		// With no user logged in, the tapped id is remembered and autoLogin is started. The
		// receiver replays the click after a successful login.
		if (getMyApplication().getSimgleUserInfo() == null) {// 判断用户是否登录
			clickRes = view.getId();
			((MainActivity) getActivity()).autoLogin();
			return;
		}
		clickHanlder(view.getId());
	}

	private void clickHanlder(int res) {
		switch (res) {
		case R.id.layout_ad:// 广告
			getAdData();
			break;
		case R.id.layout_pph://品牌汇
			Intent intent = new Intent(act, BrandListActivity.class);
			act.startActivity(intent);
			break;
		case R.id.layout_together:
			intent = new Intent(act, LotteryActivity.class);
			act.startActivity(intent);
			break;
		case R.id.layout_challenge:
			intent = new Intent(act, ChallengeActivity.class);
			act.startActivity(intent);
			break;
		default:
			break;
		}
		// Clearing clickRes stops a later login-success broadcast from replaying the same click.
		clickRes = 0;
	}

	private void getAdData() {
		act.showProgressDialog();
		RequestHelper.getAdData(act, 0);
	}

	/**
	 * 处理登录后的响应事件
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// On success, the dialog is dismissed, the image data is reloaded, and any pending
			// click is replayed through clickHanlder.
			if (action.equals(GameConstant.ACTION_NOTIFY_LOGINSUCCESSMAIN)) {
				act.removeProgressDialog();
				getImageData();
				if (clickRes > 0) {
					System.out.print("clickRes==" + clickRes);
					clickHanlder(clickRes);
				}

			} else if (action.equals(GameConstant.ACTION_NOTIFY_LOGINFAILED)) {
				// The isAdded check means act and finish are used only while the fragment is
				// attached. On failure it opens LoginFirstActivity, finishes, and drops the
				// pending click.
				if (MainFragment1.this.isAdded()) {
					act.removeProgressDialog();
					Intent loginintent = new Intent(act,
							LoginFirstActivity.class);
					act.startActivity(loginintent);
					MainFragment1.this.finish();
					clickRes = 0;
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// The carousel plays only while the fragment is resumed; onPause stops it.
		picturePlayer.startPaly();
	}

	@Override
	public void onPause() {
		super.onPause();
		picturePlayer.stopPaly();
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(act).unregisterReceiver(receiver);
		super.onDestroy();
	}
	
}
