/*
 * Runs the login sequence as a chain of asynchronous requests. Credentials come either from saved
 * preferences (initData) or from the caller, and are posted along with a numeric flag. A
 * successful reply saves those credentials and returns one or more hosts. redirectHost tries the
 * hosts in order until one answers, then getPersonalData and getPersonalDataDetail build and store
 * the user info and open MainActivity. Token, static data, invite code and UDP host requests
 * follow. The page value decides which toasts and local broadcasts each outcome produces.
 */
package com.alpha.feast.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.RongCloudEvent;
import com.alpha.feast.activity.BindCountActivity;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.bean.BrandsBean;
import com.alpha.feast.bean.GetTokenBean;
import com.alpha.feast.bean.InvitationCodeBean;
import com.alpha.feast.bean.LoginBean;
import com.alpha.feast.bean.MySwitchesBean;
import com.alpha.feast.bean.UDPConnectBean;
import com.alpha.feast.bean.UserInfoBean;
import com.alpha.feast.db.StaticBrandsDao;
import com.alpha.feast.service.SnsService;
import com.alpha.feast.volley.IResponseListener;
import com.alpha.feast.volley.MyVolley;
import com.alpha.feast.volley.UIHelperUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;
import java.util.Map;

public class LoginUtil {

	/**
	 * Page kinds: LOGIN and REGISTER show toasts, AUTOLOGIN and LOGINOUT send local broadcasts,
	 * and string toasts also appear on AUTOLOGIN.
	 */
	public static final int PAGELOGIN = 0;
	public static final int PAGEREGISTER = 1;
	public static final int PAGEAUTOLOGIN = 2;
	public static final int PAGELOGINOUT = 3;

	private BaseActivity activity;
	/**
	 * Index into the host list from the login reply; it advances by one for each failed redirect.
	 */
	private int jumpTimes = 0;
	private int page = PAGELOGIN;
	private Map<String, Object> params = null;
	/**
	 * Login kind sent with the request and saved as loginFlag after a success. The value 7 skips
	 * saving and the failure broadcast, and 1 marks the user as a visitor.
	 */
	private int flag = 0;
	private PreferenceOperateUtils preferenceUtils;

	public LoginUtil(BaseActivity activity, int page) {
		this.activity = activity;
		this.page = page;
		preferenceUtils = new PreferenceOperateUtils(activity);
		// Starts from the flag of the last successful login, which initData uses to pick the
		// credential kind.
		this.flag = preferenceUtils.getInt("loginFlag", 0);
	}

	/**
	 * A saved name and password take precedence and force flag 0. Otherwise flag 4 or 5 sends the
	 * saved token, consumer key and openid, and flag 6 sends only the openid. Any other flag
	 * leaves params empty.
	 */
	public void initData() {
		params = new HashMap<String, Object>();
		final String name = preferenceUtils.getString("name",
				"");
		final String psd = preferenceUtils.getString("psd", "");
		if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(psd)) {
			flag = 0;
			params.put("userName", name);
			params.put("password", psd);
			params.put("appId", MyUtils.getIMEI(activity));
		} else if (flag == 4 || flag == 5) {
			params.put("access_token", preferenceUtils.getString(
					"access_token", ""));
			params.put("oauth_consumer_key", preferenceUtils.getString(
					"oauth_consumer_key", ""));
			params.put("openid",
					preferenceUtils.getString("openid", ""));
			params.put("appId", MyUtils.getIMEI(activity));
		} else if (flag == 6) {
			params.put("openid",
					preferenceUtils.getString("openid", ""));
			params.put("appId", MyUtils.getIMEI(activity));
		}
	}

	/**
	 * Uses the caller's params and flag directly and reads no preferences; both fields are
	 * overwritten for the callbacks to use.
	 */
	public void autoLoginRequest(Map<String, Object> params, int flag) {
		this.params = params;
		this.flag = flag;
		autoLogin();
	}

	public void autoLoginRequest() {
		initData();
		autoLogin();
	}

	public void autoLogin() {
		// With no network, the dialog is dismissed and a toast is posted to the main looper so it
		// can show whatever thread calls this. No failure broadcast is sent in this case.
		if (!MyUtils.isNetConnected(UIHelperUtil.cxt)) {
			activity.removeProgressDialog();
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(UIHelperUtil.cxt, R.string.wrong_network,
							Toast.LENGTH_SHORT).show();
				}
			});
			return;
		}
		// Only a warning; the login still proceeds.
		if (!MyUtils.isWifi(activity) && MyUtils.isWapNet(activity)) {
			activity.showToast(R.string.wap_tip);
		}
		// Stops the socket service before logging in; getUDPHost starts it again after a full
		// success.
		activity.stopService(new Intent(activity, SnsService.class));
		RequestHelper.reqLogin(activity, params, flag,
				new IResponseListener() {
					public void onSuccess(Object o) {
						final LoginBean bean = (LoginBean) o;
						String name = null, psd = null;
						if (bean.status == 1) {
							GameConstant.res_url = bean.imgHost;
							// Saving depends on which credentials were sent. A user name saves the
							// name and password and clears the token fields, except for flag 1. An
							// access token clears the name and password and saves the token
							// fields. A code or openid saves the openid the server returned.
							if (flag != 7) {
								preferenceUtils.setInt(
										"loginFlag", flag);
								if (params.get("userName") != null) {
									name = params.get("userName").toString();
									if (params.get("password") != null) {
										psd = params.get("password").toString();
									}else{
										// A missing password is stored as an empty string rather
										// than null.
										psd="";
									}
									if (flag != 1) {
										preferenceUtils.setString(
												"name", name);
										preferenceUtils.setString(
												"psd", psd);
										preferenceUtils.setString(
												"access_token",
												"");
										preferenceUtils
												.setString(
														"oauth_consumer_key",
														"");
										preferenceUtils.setString(
												"openid", "");
									}
								} else if (params.get("access_token") != null) {
									preferenceUtils.setString(
											"name", "");
									preferenceUtils.setString(
											"psd", "");
									preferenceUtils.setString(
											"access_token",
											params.get("access_token")
													.toString());
									if (params.get("oauth_consumer_key") != null) {
										preferenceUtils.setString(
												"oauth_consumer_key",
												params.get(
														"oauth_consumer_key")
														.toString());
									}
									if (params.get("openid") != null) {
										preferenceUtils
												.setString(
														"openid",
														params.get("openid")
																.toString());
									}
								} else if (params.get("code") != null
										|| params.get("openid") != null) {
									preferenceUtils.setString(
											"openid",
											bean.openid);
								}
							}
							if (bean.host != null) {
								GameConstant.res_url = bean.imgHost;
								// The host string is split on '|'; for "a|b", host a is tried
								// first and b only if a fails, with bean.jump appended to each.
								redirectHost(bean.host.split("[|]"), bean.jump,
										name, psd, flag, page);
							}
							// Opens the account binding screen with the returned name,
							// independently of the redirect chain.
							if (bean.regist) {
								Intent intent = new Intent(activity,
										BindCountActivity.class);
								intent.putExtra("name", bean.name);
								activity.startActivity(intent);
							}
						} else {
							activity.removeProgressDialog();
							// Falls back to the default error text when the server gives no
							// message.
							showErrorToast(bean.message != null ? bean.message
									: activity
											.getString(R.string.wrong_default));
							if (flag != 7) {
								notifyFailed();
							}
						}
					};

					@Override
					public void onReqStart() {
					}

					@Override
					public void onFinish() {
					}

					@Override
					public void onFailure(Object o) {
						showErrorToast(R.string.wrong_default);
						activity.removeProgressDialog();
						notifyFailed();
					}
				});
	}

	private void redirectHost(final String[] host, String jump,
			final String uname, final String psd, final int flag,
			final int page) {
		// All hosts failed: with two hosts, two failures raise jumpTimes to 2 and end the chain
		// here.
		if (jumpTimes >= host.length) {
			activity.removeProgressDialog();
			notifyFailed();
			showErrorToast(R.string.wrong_default);
		} else {
			MyVolley.init(activity);
			RequestHelper.reqLoginRedirect(activity, host[jumpTimes] + jump,
					new IResponseListener() {
						public void onSuccess(Object o) {
							// Keeps the cookie MyVolley holds after the redirect so the
							// application has it for later requests.
							MyApplication.getInstance().setNormalCookie(
									MyVolley.getCookie());
							// Records the host that answered as the base URL.
							GameConstant.base_url = host[jumpTimes];
							// These three requests are issued together, not one after another.
							getPersonalData(uname, psd, flag, page);
							getUDPHost();
							RequestHelper.reqSendLoaction(activity);
						};

						@Override
						public void onReqStart() {
						}

						@Override
						public void onFinish() {
						}

						@Override
						public void onFailure(Object o) {
							// try the next host in the list
							jumpTimes++;
							redirectHost(host, jump, uname, psd, flag, page);
						}
					});
		}
	}

	private void getPersonalData(final String uname, final String psd,
			final int flag, final int page) {
		RequestHelper.reqPersonalInfo(activity, new IResponseListener() {

			@Override
			public void onSuccess(Object o) {
				UserInfoBean userBean = (UserInfoBean) o;
				if (userBean.status == 1) {
					// Marks the user as a visitor when the login flag was 1.
					userBean.info.isVisitor = flag == 1 ? true : false;
					getPersonalDataDetail(uname, psd, page, userBean.info);
				} else {
					activity.removeProgressDialog();
					notifyFailed();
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
				activity.removeProgressDialog();
				notifyFailed();
			}
		});
	}

	private void getPersonalDataDetail(String uname, String psd, int page,
			final UserInfoBean.UserInfo info) {
		// The second request fills the profile fields into the info from the first request, then
		// the merged object is stored.
		RequestHelper.reqPostData(activity, UserInfoBean.class, null, 1,
				new IResponseListener() {

					@Override
					public void onSuccess(Object o) {
						UserInfoBean bean = (UserInfoBean) o;
						if (bean.status > 0 && bean.info != null) {
							// The success broadcast goes out before the merged info is stored.
							notifyLoginSuccess();
							info.userName = bean.info.userName;
							info.sex = bean.info.sex;
							info.mobile = bean.info.mobile;
							info.address = bean.info.address;
							info.email = bean.info.email;
							info.birthday = bean.info.birthday;
							info.qrc = bean.info.qrc;
							info.updateTime = bean.info.updateTime;
							info.floatCannotAddFriends = bean.info.floatCannotAddFriends;
							activity.getMyApplication().setUserInfo(info);
							// Opens MainActivity and closes the current screen unless this already
							// is MainActivity.
							if (!(activity instanceof MainActivity)) {
								Intent aIntent = new Intent(activity,
										MainActivity.class);
								activity.startActivity(aIntent);
								activity.finish();
							}
							// Runs after setUserInfo, because getStaticData reads the stored user
							// info and writes switchs into it.
							getToken();
							getStaticData();
							getInviteCode();

							// Success messages reuse showErrorToast, so they appear only on the
							// login and register pages.
							if (page == PAGELOGIN) {
								showErrorToast(R.string.login_success);
							} else if (page == PAGEREGISTER) {
								showErrorToast(R.string.regist_success);
							}
						} else {
							notifyFailed();
							showErrorToast(StringUtils.isBlank(bean.message) ? activity
									.getResources().getString(
											R.string.wrong_default)
									: bean.message);
						}
					}

					@Override
					public void onReqStart() {

					}

					@Override
					public void onFinish() {
						// The dialog is always removed here after a successful response, whether
						// or not the status was good.
						activity.removeProgressDialog();
					}

					@Override
					public void onFailure(Object o) {
						notifyFailed();
						activity.removeProgressDialog();
						showErrorToast(o.toString());
					}
				});
	}

	/**
	 * Requests switch settings and brands in parallel. A non-positive switch status stores three
	 * "0_0_0" defaults, while a network failure leaves the stored switches unchanged. Brands
	 * replace the local table only when status is 1.
	 */
	private void getStaticData() {
		RequestHelper.reqPostData(activity, MySwitchesBean.class, null, null,
				new IResponseListener() {

					@Override
					public void onSuccess(Object o) {
						MySwitchesBean switchBean = (MySwitchesBean) o;
						UserInfoBean.UserInfo info = activity
								.getMyApplication().getUserInfo();
						if (switchBean.status > 0) {
							info.switchs = switchBean.switchs;
						} else {
							info.switchs = new String[] { "0_0_0", "0_0_0",
									"0_0_0" };
						}
						activity.getMyApplication().setUserInfo(info);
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

		final StaticBrandsDao dao = new StaticBrandsDao(activity);
		RequestHelper.reqPostData(activity, BrandsBean.class, null, null,
				new IResponseListener() {
					public void onSuccess(Object o) {
						BrandsBean brandsBean = (BrandsBean) o;
						if (brandsBean.status == 1) {
							dao.initDatas(brandsBean.brands);
						}
					};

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
	 * A code of 200 saves the token and connects the IM client with it. On a successful connection
	 * the app's other IM listeners are set. Errors are only logged, and any exception thrown by
	 * connect is printed and ignored.
	 */
	private void getToken() {
		RequestHelper.reqPostData(activity, GetTokenBean.class, null, null,
				new IResponseListener() {
					public void onSuccess(Object o) {
						GetTokenBean data = (GetTokenBean) o;
						if (data.code == 200) {
							String token = data.token;
							MyApplication.getInstance().setToken(token);
							try {
								RongIM.connect(token,
										new RongIMClient.ConnectCallback() {
											@Override
											public void onTokenIncorrect() {
											}

											@Override
											public void onSuccess(String s) {
												Log.d("Connect:",
														"Login successfully.");
												RongCloudEvent.getInstance()
														.setOtherListener();
											}

											@Override
											public void onError(
													RongIMClient.ErrorCode errorCode) {
												Log.d("Connect:",
														"Login failed.  "
																+ errorCode
																		.getMessage());
											}
										});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};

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

	private void getUDPHost() {
		RequestHelper.reqPostData(activity, UDPConnectBean.class, null, null,
				new IResponseListener() {
					public void onSuccess(Object o) {
						UDPConnectBean data = (UDPConnectBean) o;
						if (data.status == 1) {
							// The host is "name:port"; for "h:9000", SnsService gets host "h" and
							// port 9000 along with the connection key.
							String host = data.host.split("[:]")[0];
							String port = data.host.split("[:]")[1];
							SnsService.host = host;
							SnsService.port = Integer.parseInt(port);
							SnsService.key = data.conn;
							Intent intent = new Intent(activity,
									SnsService.class);
							// The static host, port and key are set first so the service sees them
							// when it starts.
							activity.startService(intent);
						}
					};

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
	 * Resource toasts show only on the login and register pages.
	 */
	private void showErrorToast(int res) {
		if (page == PAGELOGIN || page == PAGEREGISTER) {
			activity.showToast(res);
		}
	}

	/**
	 * String toasts also show during auto-login.
	 */
	private void showErrorToast(String value) {
		if (page == PAGELOGIN || page == PAGEREGISTER || page == PAGEAUTOLOGIN) {
			activity.showToast(value);
		}
	}

	/**
	 * Only auto-login and logout pages broadcast success; the login and register pages rely on
	 * toasts instead.
	 */
	private void notifyLoginSuccess() {
		if (page == PAGEAUTOLOGIN || page == PAGELOGINOUT) {
			LocalBroadcastManager.getInstance(activity).sendBroadcast(
					new Intent(GameConstant.ACTION_NOTIFY_LOGINSUCCESSMAIN));
		}
	}

	/**
	 * Only the auto-login page broadcasts failure.
	 */
	private void notifyFailed() {
		if (page == PAGEAUTOLOGIN) {
			LocalBroadcastManager.getInstance(activity).sendBroadcast(
					new Intent(GameConstant.ACTION_NOTIFY_LOGINFAILED));
		}
	}

	/**
	 * Stores the invite code, user count and total money in the application only when status is
	 * positive; failures leave them unchanged.
	 */
	private void getInviteCode() {
		RequestHelper.reqPostData(activity, InvitationCodeBean.class, null,
				null, new IResponseListener() {
					public void onSuccess(Object o) {
						InvitationCodeBean bean = (InvitationCodeBean) o;
						if (bean.status > 0) {
							MyApplication.getInstance().inviteCode = bean.code;
							MyApplication.getInstance().userCount = bean.userCount;
							MyApplication.getInstance().totalMoney = bean.totalMoney;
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
}
