/*
 * Shows the personal page: a pull-to-zoom scroll view whose head shows the cached user's name,
 * avatar, level, money, ticket and energy, and whose content rows open other screens. The view is
 * built once, while mView is still null, and each resume rereads the user from the application and
 * sends two requests that write fresh values into that same user object and its labels. The notice
 * row shows the first mail title from a separate request, which runs again whenever a local
 * broadcast of a new message arrives. The profile and login screens are started for a result, and
 * request codes 1 and 11 bring the user data and panels up to date on return.
 */
package com.alpha.feast.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseFragment;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.activity.AboutActivity;
import com.alpha.feast.activity.FragmentBrandListActivity;
import com.alpha.feast.activity.LoginFirstActivity;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.activity.MessageCenterActivity;
import com.alpha.feast.activity.MyInviteCodeActivity;
import com.alpha.feast.activity.MyMissionCenterActivity;
import com.alpha.feast.activity.PersonalDetailsActivity;
import com.alpha.feast.activity.RichListActivity;
import com.alpha.feast.activity.ShopBuyRecordActivity;
import com.alpha.feast.bean.EnergyBean;
import com.alpha.feast.bean.GetMailsBean;
import com.alpha.feast.bean.UserInfoBean;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.PreferenceOperateUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.utils.ViewUtil;
import com.alpha.feast.view.CircleImageView;
import com.alpha.feast.view.pulltozoomview.PullToZoomScrollViewEx;
import com.alpha.feast.volley.IResponseListener;

import java.lang.reflect.Field;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MainFragment4 extends BaseFragment implements View.OnClickListener {

	/**
	 * Filled by FinalActivity.initInjectedView in addChildView, which must run before initView
	 * because loadViewForCode uses this field.
	 */
	@ViewInject(id = R.id.scroll_view)
	private PullToZoomScrollViewEx scrollView;
	/**
	 * Reread from getMyApplication() in refreshData and after returning from other screens; the
	 * request callbacks write server values into its fields.
	 */
	private UserInfoBean.UserInfo uInfo;
	private TextView tv_level, tv_money, tv_flash, tv_energy;
	private TextView txtName, txtNotice;
	private CircleImageView imgPhoto;
	private RelativeLayout layout_user_info;
	private LinearLayout layout_login_reg;
	private ImageView iv_dian;
	private View view_bottom;
	/**
	 * Last mail reply from refreshMessage, handed to MessageCenterActivity when the notice row is
	 * tapped; it stays null until the first reply arrives.
	 */
	private GetMailsBean objMsg = null;
	private PreferenceOperateUtils preferenceUtils;

	@Override
	public void addChildView(ViewGroup contentLayout) {
		// Inflating only while mView is null keeps a re-attached fragment from building a second
		// layout or registering the receiver twice.
		if (mView == null) {
			mView = mInflater.inflate(R.layout.fragment_main4, null);// 这里加载你要初始化的布局
			contentLayout.addView(mView, layoutParamsFF);
			FinalActivity.initInjectedView(this, mView);// 这句初始化注解
			initView();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshData();
		getPersonInfo();
	}

	/**
	 * 获取个人信息
	 */
	private void getPersonInfo() {
		// The two requests are independent; each updates only when its status is 1 and uInfo is
		// non-null, and failures are ignored, so the labels keep their previous values.
		RequestHelper.reqPersonalInfo(act, new IResponseListener() {

			@Override
			public void onReqStart() {
			}

			@Override
			public void onSuccess(Object response) {
				UserInfoBean userBean = (UserInfoBean) response;
				if (userBean.status == 1 && uInfo != null) {
					uInfo.money = userBean.info.money;
					uInfo.ticket = userBean.info.ticket;
					uInfo.lv = userBean.info.lv;
					uInfo.exp = userBean.info.exp;
					// Appending "" turns the value into text for setText.
					tv_money.setText(uInfo.money + "");
					tv_flash.setText(uInfo.ticket + "");
					MyUtils.setLevetValue(tv_level, uInfo.lv);
				}
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(Object o) {
			}
		});

		// Energy comes from its own POST with no parameters and updates only the energy label.
		RequestHelper.reqPostData(act, EnergyBean.class, null, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object o) {
						EnergyBean bean = (EnergyBean) o;
						if (bean.status == 1 && uInfo != null) {
							uInfo.energy = bean.energy;
							tv_energy.setText(uInfo.energy + "");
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

					}
				});
	}

	/**
	 * Assembles the header, zoom and content views, sizes the header and the bottom spacer from
	 * the screen size, then looks up the widgets and wires every clickable row to onClick.
	 */
	private void loadViewForCode() {
		// 初始化放大的Zoom View
		View headView = LayoutInflater.from(act).inflate(
				R.layout.profile_head_view, null, false);
		View zoomView = LayoutInflater.from(act).inflate(
				R.layout.profile_zoom_view, null, false);
		View contentView = LayoutInflater.from(act).inflate(
				R.layout.profile_content_view, null, false);

		scrollView.setHeaderView(headView);
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);

		// 获取屏幕的分辨率
		DisplayMetrics displayMetrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int mScreenWidth = displayMetrics.widthPixels;
		int mScreenHeight = displayMetrics.heightPixels;
		// The header height is width / 4.8 * 3; for a 1080 px wide screen that is 1080 / 4.8 =
		// 225, times 3 = 675 px.
		LinearLayout.LayoutParams localObject = new LinearLayout.LayoutParams(
				mScreenWidth, (int) (mScreenWidth / 4.8f * 3));

		scrollView.setHeaderLayoutParams(localObject);

		view_bottom = contentView.findViewById(R.id.view_bottom);
		RelativeLayout layout_notice = (RelativeLayout) contentView
				.findViewById(R.id.layout_notice);
		// The status bar height is read by reflection from the internal dimen class; if any step
		// throws, the trace is printed and view_bottom keeps its layout size.
		try {
			@SuppressWarnings("rawtypes")
			Class c = Class.forName("com.android.internal.R$dimen");
			// The heights read below come from getMeasuredHeight, which stays zero until the view
			// has been measured.
			ViewUtil.measure(mTitleBar);
			ViewUtil.measure(layout_notice);
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			int statusBarHeight = getResources().getDimensionPixelSize(x);
			// The spacer gets what is left of the screen after the title bar, tab bar, status bar,
			// six notice-row heights and seven times 1 dp. For example, 1920 - 144 - 150 - 72 -
			// 6*150 - 7*3 gives 633 px.
			int height = mScreenHeight - mTitleBar.getMeasuredHeight()
					- ((MainActivity) act).getTabHeight() - statusBarHeight
					- layout_notice.getMeasuredHeight() * 6
					- MyUtils.dip2px(act, 1.0f) * 7;
			// Small screens can give a negative result, so it is clamped to zero.
			if (height < 0) {
				height = 0;
			}
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					mScreenWidth, height);
			view_bottom.setLayoutParams(lp);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (java.lang.InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}

		// The labels and avatar live in the head view and the notice and dot views live in the
		// content view, so each lookup must use the matching parent.
		tv_level = (TextView) headView.findViewById(R.id.tv_level);
		tv_money = (TextView) headView.findViewById(R.id.tv_money);
		tv_flash = (TextView) headView.findViewById(R.id.tv_flash);
		tv_energy = (TextView) headView.findViewById(R.id.tv_energy);
		txtName = (TextView) headView.findViewById(R.id.txtName);
		imgPhoto = (CircleImageView) headView.findViewById(R.id.imgPhoto);
		iv_dian = (ImageView) contentView.findViewById(R.id.iv_dian);
		layout_user_info = (RelativeLayout) headView
				.findViewById(R.id.layout_user_info);
		layout_login_reg = (LinearLayout) headView
				.findViewById(R.id.layout_login_reg);
		txtNotice = (TextView) contentView.findViewById(R.id.txt_notice);

		headView.findViewById(R.id.btnLogin_Regist).setOnClickListener(this);

		contentView.findViewById(R.id.layout_my_mission).setOnClickListener(
				this);
		contentView.findViewById(R.id.layout_notice).setOnClickListener(this);
		headView.findViewById(R.id.layout_user_info).setOnClickListener(this);
		contentView.findViewById(R.id.layout_order).setOnClickListener(this);
		contentView.findViewById(R.id.layout_fragment_manager)
				.setOnClickListener(this);
		contentView.findViewById(R.id.layout_share).setOnClickListener(this);
		contentView.findViewById(R.id.layout_fragment_rich).setOnClickListener(
				this);
	}

	/**
	 * 初始化view
	 */
	protected void initView() {
		// The order matters: loadViewForCode assigns the labels before init, refreshData and
		// refreshMessage write to them, and uInfo is loaded before init branches on it.
		mTitleBar.setTitleText(R.string.personal_title);
		mTitleBar.addRightView(R.drawable.icon_setting).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(act, AboutActivity.class);
						startActivity(intent);
					}
				});

		loadViewForCode();
		uInfo = getMyApplication().getUserInfo();
		preferenceUtils = new PreferenceOperateUtils(act);

		// 注册广播
		IntentFilter filter = new IntentFilter(
				GameConstant.ACTION_NOTIFY_MESSAGE);
		// Paired with the unregister in onDestroy; the receiver only passes new-message actions.
		LocalBroadcastManager.getInstance(act).registerReceiver(receiver,
				filter);

		// The application flag keeps an unread mail that arrived before this view existed; it is
		// cleared when the notice row is tapped.
		if (MyApplication.getInstance().isStatus_message()) {
			iv_dian.setVisibility(View.VISIBLE);
		}
		init();
		refreshData();
		refreshMessage();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 解注册广播
		LocalBroadcastManager.getInstance(act).unregisterReceiver(receiver);
	}

	/**
	 * With no user, or a visitor, the login/register panel is shown. INVISIBLE keeps the hidden
	 * panel's space in the layout.
	 */
	private void init() {
		if (uInfo == null || uInfo.isVisitor) {
			layout_user_info.setVisibility(View.INVISIBLE);
			layout_login_reg.setVisibility(View.VISIBLE);
		} else {
			layout_login_reg.setVisibility(View.INVISIBLE);
			layout_user_info.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The level is shown for visitors too, but name and avatar only for registered users; an empty
	 * name leaves the previous text in place.
	 */
	private void refreshData() {
		uInfo = getMyApplication().getUserInfo();
		if (uInfo != null) {
			MyUtils.setLevetValue(tv_level, uInfo.lv);
		}
		if (uInfo != null && !uInfo.isVisitor) {
			/**
			 * 姓名
			 */
			if (!StringUtils.isEmpty(uInfo.name)) {
				txtName.setText(uInfo.name);
			}
			/**
			 * 头像
			 */
			if (uInfo.headPath != null) {
				// A local headPath wins and is loaded as a file URI. Otherwise head 0 uses the
				// photo_0 drawable, and any other value builds a server URL from header_uri and
				// appends updateTime, so a new updateTime gives a new URL.
				ImageLoaderUtil.displayHead("file://" + uInfo.headPath,
						imgPhoto);
			} else {
				if (uInfo.head == 0) {
					imgPhoto.setImageResource(getResources().getIdentifier(
							"photo_0", "drawable", act.getPackageName()));
				} else {
					String uri = String.format(
							getResources().getString(R.string.header_uri),
							uInfo.head);
					ImageLoaderUtil.displayHead(GameConstant.res_url + uri
							+ "?" + uInfo.updateTime, imgPhoto);
				}
			}
		}

	}

	/**
	 * Puts the first mail title in the notice row, or the message_center text when there are no
	 * mails, on failure or when status is not positive. Error cases also show a toast, and
	 * onFinish always removes the activity's progress dialog.
	 */
	private void refreshMessage() {
		RequestHelper.reqPostData(act, GetMailsBean.class, null, null,
				new IResponseListener() {

					@Override
					public void onReqStart() {
					}

					@Override
					public void onSuccess(Object o) {
						objMsg = (GetMailsBean) o;
						if (objMsg.status > 0) {
							if (objMsg.mails != null && objMsg.mails.size() > 0) {
								txtNotice.setText(objMsg.mails.get(0).title);
							} else {
								txtNotice.setText(R.string.message_center);
							}

						} else {
							txtNotice.setText(R.string.message_center);
							act.showToast(objMsg.message == null ? getResources()
									.getString(R.string.wrong_default)
									: objMsg.message);
						}

					}

					@Override
					public void onFailure(Object o) {
						txtNotice.setText(R.string.message_center);
						act.showToast(R.string.wrong_default);
					}

					@Override
					public void onFinish() {
						act.removeProgressDialog();
					}
				});
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.layout_share:
			// 分享
			intent = new Intent(act, MyInviteCodeActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_notice:
			// 消息
			intent = new Intent(act, MessageCenterActivity.class);
			intent.putExtra("messages", objMsg);
			startActivity(intent);
			// Tapping the notice clears the application flag and the dot, cancels notification 5
			// and broadcasts the dismiss action so other listeners can react.
			MyApplication.getInstance().setStatus_message(false);
			iv_dian.setVisibility(View.GONE);
			MyApplication.getInstance().getNotificationManager().cancel(5);
			LocalBroadcastManager.getInstance(act).sendBroadcast(
					new Intent(GameConstant.ACTION_NOTIFY_MESSAGE_DISMISS));
			break;
		case R.id.layout_order:
			intent = new Intent(act, ShopBuyRecordActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_my_mission:
			// 任务中心
			intent = new Intent(act, MyMissionCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_fragment_manager:
			// 品牌经理
			intent = new Intent(act, FragmentBrandListActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_fragment_rich:
			// 财富榜
			intent = new Intent(act, RichListActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_user_info:
			// 个人信息
			intent = new Intent(act, PersonalDetailsActivity.class);
			// Request code 1 is handled in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.btnLogin_Regist:
			// 登陆
			intent = new Intent(act, LoginFirstActivity.class);
			// Request code 11 is handled in onActivityResult.
			startActivityForResult(intent, 11);
			break;

		default:
			break;
		}
	}

	/**
	 * On a new-message broadcast it refetches the mails and shows the dot.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(GameConstant.ACTION_NOTIFY_MESSAGE)) {
				refreshMessage();
				iv_dian.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// 更改个人信息页面返回
			if (resultCode == Activity.RESULT_OK) {
				// With result data the returned nickname and file path are shown directly. The
				// name is cleared first, so an empty nickname leaves it blank. Without data, the
				// user is reloaded from the application instead.
				if (data != null) {
					txtName.setText("");
					String nickName = data.getStringExtra("nickName");
					String filePath = data.getStringExtra("filePath");
					if (!StringUtils.isEmpty(nickName)) {
						txtName.setText(nickName);
					}
					if (!StringUtils.isBlank(filePath)) {
						ImageLoaderUtil.displayHead("file:///" + filePath,
								imgPhoto);
					}
				} else {
					txtName.setText("");
					uInfo = getMyApplication().getUserInfo();
					init();
					refreshData();
				}
			}

			break;
		case 11:
			// 登陆页面返回
			if (resultCode == Activity.RESULT_OK) {
				// After a successful login the panels, head data and notice are all rebuilt from
				// the newly cached user.
				uInfo = getMyApplication().getUserInfo();
				init();
				refreshData();
				refreshMessage();
			}
			break;
		}
	}
}
