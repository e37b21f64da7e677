/*
 * Drives the phone step of registration and offers QQ, Weibo and WeChat login as alternatives. The
 * get-code button requests an SMS code for the entered number and, on success, starts a 60-second
 * countdown that keeps the button disabled. The next button submits the code and, if the server
 * accepts it, opens RegistPhoneActivity2 with the number. QQ and Weibo go through the social SDK's
 * OAuth, while WeChat goes through the WeChat API, whose result is picked up in onResume from
 * MyApplication. Each third-party path ends in LoginUtil.autoLoginRequest with its own parameter
 * map.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.BindingMobileBean;
import com.alpha.feast.bean.GetSMSCodeBean;
import com.alpha.feast.utils.LoginUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.SuperEditText;
import com.alpha.feast.volley.IResponseListener;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegistPhoneActivity extends BaseActivity {

	/**
	 * Number the SMS code was last requested for, seeded from the value extra; it is passed on to
	 * the next screen and used by the tv_error request.
	 */
	private String phoneNum;
	private SuperEditText txtMobile, txtCode;
	private Button btnGetCode, btnNext, btnOthers;
	private TextView tv_error, tv_login_weixin, tv_login_weibo, tv_login_qq;
	/**
	 * Seconds left in the resend countdown; volatile because the worker thread reads it while the
	 * handler decrements it.
	 */
	private volatile int remainTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initTitleBar();
		setAbContentView(R.layout.activity_regist_phone);
		mTitleBar.setLogo(R.drawable.bt_return);
		mTitleBar.setTitleText(R.string.regist_phone);

		initShare();

		phoneNum = getIntent().getStringExtra("value");

		txtMobile = (SuperEditText) findViewById(R.id.txt_mobile);
		// Prefills the mobile field only when the caller passed a non-blank number.
		if (!StringUtils.isBlank(phoneNum)) {
			txtMobile.setText(phoneNum);
		}
		txtCode = (SuperEditText) findViewById(R.id.txt_code);
		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnOthers = (Button) findViewById(R.id.btn_other);
		tv_error = (TextView) findViewById(R.id.tv_error);

		tv_login_weixin = (TextView) findViewById(R.id.tv_login_weixin);
		tv_login_weibo = (TextView) findViewById(R.id.tv_login_weibo);
		tv_login_qq = (TextView) findViewById(R.id.tv_login_qq);

		btnGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String mobile = txtMobile.getText().toString();

				// A blank number stops here; otherwise it is stored in phoneNum before the
				// request, so phoneNum changes even if the SMS request later fails.
				if (StringUtils.isBlank(mobile)) {
					showToast(getResources().getString(R.string.input_mobile));
					return;
				} else {
					phoneNum = mobile;
				}

				Map<String, Object> params = new LinkedHashMap<String, Object>();
				params.put("mobile", mobile);
				RequestHelper.reqPostData(RegistPhoneActivity.this,
						GetSMSCodeBean.class, params,
						2,
						new IResponseListener() {

							@Override
							public void onReqStart() {

								showProgressDialog();
							}

							@Override
							public void onSuccess(Object response) {
								txtCode.requestFocus();

								GetSMSCodeBean smsCodeBean = (GetSMSCodeBean) response;
								// Success needs both a positive status and a true result flag;
								// otherwise the server message, or a default text when it is null,
								// is shown.
								if (smsCodeBean.status > 0
										&& smsCodeBean.result) {
									btnGetCode.setEnabled(false);

									// count down once a second before the code can be requested again
									remainTime = 60;
									// The worker thread posts remainTime as msg.what each second,
									// and this handler shows it and then decrements it, so the
									// count runs 60, 59, ... 0. The message with 0 re-enables the
									// button and restores its label, and the decrement to -1 ends
									// the loop.
									final Handler handler = new Handler() {
										@Override
										public void handleMessage(Message msg) {
											super.handleMessage(msg);
											if (msg.what > 0) {
												btnGetCode
														.setText(String
																.format(getResources()
																		.getString(
																				R.string.resend_code),
																		msg.what));
											} else {
												btnGetCode.setEnabled(true);
												btnGetCode
														.setText(getResources()
																.getString(
																		R.string.get_code));
											}

											remainTime--;
										}
									};
									new Thread(new Runnable() {
										@Override
										public void run() {
											// Loops until remainTime falls below zero, either
											// through the handler's decrements or through
											// onDestroy setting it to -1.
											while (remainTime >= 0) {
												try {
													handler.sendEmptyMessage(remainTime);
													Thread.sleep(1000);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									}).start();

								} else {
									showToast(smsCodeBean.message == null ? getResources()
											.getString(R.string.wrong_default)
											: smsCodeBean.message);
								}
							}

							@Override
							public void onFinish() {

								removeProgressDialog();
							}

							@Override
							public void onFailure(Object error) {

								removeProgressDialog();
								showToast(getResources().getString(
										R.string.wrong_default));
							}
						}, GameConstant.login_url);
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final String mobile = txtMobile.getText().toString();
				if (StringUtils.isBlank(mobile)) {
					showToast(getResources().getString(R.string.input_mobile));
					return;
				}

				// Only the SMS code is sent for verification, not the number; on acceptance the
				// number held in phoneNum is forwarded under the phone extra and this screen
				// finishes.
				final String code = txtCode.getText().toString();
				if (StringUtils.isEmpty(code)) {
					showToast(getResources().getString(R.string.input_sms_code));
					return;
				}

				Map<String, Object> params = new LinkedHashMap<String, Object>();
				params.put("validate", code);
				RequestHelper.reqPostData(RegistPhoneActivity.this,
						BindingMobileBean.class, params,
						3,
						new IResponseListener() {

							@Override
							public void onReqStart() {

								showProgressDialog();
							}

							@Override
							public void onSuccess(Object response) {

								BindingMobileBean bindingMobileBean = (BindingMobileBean) response;
								Intent intent = null;
								if (bindingMobileBean.status > 0
										&& bindingMobileBean.result) {// success
									intent = new Intent(
											RegistPhoneActivity.this,
											RegistPhoneActivity2.class);
									intent.putExtra("phone", phoneNum);
									startActivity(intent);
									finish();
								} else {
									showToast(R.string.code_error);
								}

							}

							@Override
							public void onFinish() {

								removeProgressDialog();
							}

							@Override
							public void onFailure(Object error) {

								removeProgressDialog();
								showToast(R.string.wrong_default);
							}
						}, GameConstant.login_url);
			}
		});

		tv_error.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Requests a fresh code for the last requested number, with the MyUtils.getIMEI
				// value as appId; nothing is sent when no number has been stored yet.
				if (!(StringUtils.isEmpty(phoneNum))) {
					Map<String, Object> params = new LinkedHashMap<String, Object>();
					params.put("mobile", phoneNum);
					params.put("appId", MyUtils.getIMEI(RegistPhoneActivity.this));
					RequestHelper.reqPostData(RegistPhoneActivity.this,
							GetSMSCodeBean.class, params,
							3,
							new IResponseListener() {

								@Override
								public void onReqStart() {

								}

								@Override
								public void onSuccess(Object response) {
									GetSMSCodeBean bindingMobileBean = (GetSMSCodeBean) response;
									if (bindingMobileBean.status == 1
											&& bindingMobileBean.result) {

										Toast.makeText(RegistPhoneActivity.this,
												R.string.requesterror,
												Toast.LENGTH_LONG).show();

									}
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
		});
		// Registered once here so the WeChat button can call sendReq on it.
		api = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, false);
		api.registerApp(WEIXIN_APP_ID);

		tv_login_qq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				oauthThird(SHARE_MEDIA.QQ);

			}
		});
		tv_login_weibo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				oauthThird(SHARE_MEDIA.SINA);

			}
		});

		tv_login_weixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UMWXHandler wxHandler = new UMWXHandler(
						RegistPhoneActivity.this, WEIXIN_APP_ID, WEIXIN_SECRET);
				// UMWXHandler is used only to check that the WeChat client is installed; the auth
				// request itself goes through api.
				if (!wxHandler.isClientInstalled()) {
					showToast("您手机未安装微信客户端，请先安装");
					return;
				}

				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_alpha";
				showProgressDialog();
				api.sendReq(req);
				// The flag tells onResume to look for the authorization response once control
				// returns to this activity.
				isWeixinReq = true;
			}
		});
	}

	private IWXAPI api;
	private boolean isWeixinReq;
	private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	private static final String WEIXIN_SECRET = "YOUR_WEIXIN_APP_SECRET";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	@Override
	protected void onResume() {
		super.onResume();
		// Closes any dialog left by a pending auth flow. For a WeChat request it then reads the
		// response stored in MyApplication; the flag is cleared only after a non-empty code
		// arrives, so resuming without one keeps waiting.
		removeProgressDialog();

		if (isWeixinReq) {
			SendAuth.Resp resp = MyApplication.getInstance().getResp();
			if (resp != null) {
				String code = resp.code;
				if (!TextUtils.isEmpty(code)) {
					thirdLoginWX(code);
					isWeixinReq = false;
				}
			}
		}
	}

	/**
	 * Runs the social SDK OAuth for QQ or Weibo and, when the result bundle has a uid, hands the
	 * token to the matching login request; an error, a cancel or a missing uid closes the dialog.
	 */
	private void oauthThird(final SHARE_MEDIA sm) {
		showProgressDialog();

		mController.doOauthVerify(RegistPhoneActivity.this, sm,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {

					}

					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {

						Log.d("OAUTH", "" + e.getMessage());
						removeProgressDialog();
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						if (value != null
								&& !TextUtils.isEmpty(value.getString("uid"))) {
							String access_token = value.getString("access_token");
							// Falls back to access_key when the bundle has no access_token.
							if (TextUtils.isEmpty(access_token)) {
								access_token = value.getString("access_key");
							}

							showProgressDialog();
							if (sm == SHARE_MEDIA.QQ) {
								String oauth_consumer_key = QQ_APP_ID;
								String openid = value.getString("openid");
								thirdLoginQQ(access_token, oauth_consumer_key,
										openid);
							} else if (sm == SHARE_MEDIA.SINA) {

								// For Weibo the expires_in value and the uid are passed as the
								// second and third arguments, which thirdLoginWB sends under
								// oauth_consumer_key and openid.
								String source = value.getString("expires_in");
								String uid = value.getString("uid");
								thirdLoginWB(access_token, source, uid);
							}
						} else {
							Toast.makeText(RegistPhoneActivity.this, "授权失败",
									Toast.LENGTH_SHORT).show();
							removeProgressDialog();
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						removeProgressDialog();

					}
				});
	}

	/**
	 * Each third-party login builds its own parameters plus appId and passes a distinct second
	 * argument to autoLoginRequest: 4 for QQ, 5 for Weibo, 6 for WeChat.
	 */
	private void thirdLoginQQ(String access_token, String oauth_consumer_key,
			String openid) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("access_token", access_token);
		params.put("oauth_consumer_key", oauth_consumer_key);
		params.put("openid", openid);
		params.put("appId", MyUtils.getIMEI(this));
		new LoginUtil(this, 0).autoLoginRequest(
				params, 4);
	}

	private void thirdLoginWB(String access_token, String oauth_consumer_key,
			String openid) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("access_token", access_token);
		params.put("oauth_consumer_key", oauth_consumer_key);
		params.put("openid", openid);
		params.put("appId", MyUtils.getIMEI(this));
		new LoginUtil(this, 0).autoLoginRequest(
				params, 5);
	}

	/**
	 * The WeChat authorization code, not a token, is sent under the code key.
	 */
	private void thirdLoginWX(String access_token) {
		showProgressDialog();
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("code", access_token);
		params.put("appId", MyUtils.getIMEI(this));
		new LoginUtil(this, 0).autoLoginRequest(
				params, 6);
	}

	@Override
	protected void onDestroy() {
		// Setting -1 makes the countdown loop exit on its next check, so the thread stops once the
		// activity is destroyed.
		remainTime = -1;
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the SSO handler registered for this request code so the OAuth
		// started in oauthThird can complete; codes with no handler are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

}
