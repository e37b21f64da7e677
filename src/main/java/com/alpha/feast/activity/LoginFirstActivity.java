/*
 * Two pages share this activity and are swapped with setContentView: the start page and the name +
 * password page. isLoginPage records which page is shown, so back on the login page returns to the
 * start page. Each route (password, guest, WeChat, QQ, Weibo) builds a params map that includes
 * appId from MyUtils.getIMEI, shows the progress dialog, and passes the map to
 * LoginUtil.autoLoginRequest with a type number. finish reports RESULT_OK only when the
 * application holds a user object different from the one seen at creation.
 */
package com.alpha.feast.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.bean.UserInfoBean;
import com.alpha.feast.utils.LoginUtil;
import com.alpha.feast.utils.Md5;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.PreferenceOperateUtils;
import com.alpha.feast.utils.StringUtils;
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

/**
 * 登录入口: start page (WeChat, other accounts, play without an account, register) and the
 * name + password page. Extra "page" = 1 opens the name + password page at once. Returns
 * RESULT_OK once a user has logged in here.
 */
public class LoginFirstActivity extends BaseActivity implements View.OnClickListener {

	private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	private static final String WEIXIN_SECRET = "YOUR_WEIXIN_APP_SECRET";
	private static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	/**
	 * Created and registered with WEIXIN_APP_ID in onCreate, before loginWeixin sends a request
	 * through it.
	 */
	private IWXAPI api;
	/**
	 * Set after sendReq; onResume keeps checking for WeChat's answer while this is true.
	 */
	private boolean isWeixinReq;
	private boolean isLoginPage;
	private EditText etName, etPassword;
	/**
	 * A new dialog is built on each showOtherDialog call, and it is null until the first call. Its
	 * buttons report to this activity's onClick.
	 */
	private Dialog otherDialog;
	/** user before this screen, to tell whether a login happened here */
	private UserInfoBean.UserInfo userBefore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured before any login starts, so finish can compare by reference.
		userBefore = getMyApplication().getSimgleUserInfo();
		initShare();
		api = WXAPIFactory.createWXAPI(this, WEIXIN_APP_ID, false);
		api.registerApp(WEIXIN_APP_ID);
		if (getIntent().getIntExtra("page", 0) == 1) {
			showLoginPage();
		} else {
			showFirstPage();
		}
	}

	private void showFirstPage() {
		isLoginPage = false;
		// Replaces the whole view tree, including any title bar; showLoginPage builds a new
		// TitleBar each time.
		setContentView(R.layout.activity_login_first);
		findViewById(R.id.btn_login_phone).setOnClickListener(this);
		findViewById(R.id.btn_login_weixin).setOnClickListener(this);
		findViewById(R.id.tv_login_other).setOnClickListener(this);
		findViewById(R.id.btn_goplay).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	private void showLoginPage() {
		isLoginPage = true;
		initTitleBar();
		setAbContentView(R.layout.activity_login);
		mTitleBar.setLogo(R.drawable.bt_return);
		mTitleBar.setTitleText(R.string.login);
		// On this page the logo goes back to the start page instead of finishing the activity.
		mTitleBar.setLogoOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showFirstPage();
			}
		});
		etName = (EditText) findViewById(R.id.et_name);
		etPassword = (EditText) findViewById(R.id.et_password);
		// Prefills the name stored under key "name", or empty when none is stored.
		etName.setText(new PreferenceOperateUtils(this).getString("name", ""));
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_register).setOnClickListener(this);
		findViewById(R.id.tv_forget_psd).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_phone:
			showLoginPage();
			break;
		case R.id.btn_login_weixin:
			loginWeixin();
			break;
		case R.id.tv_login_other:
			showOtherDialog();
			break;
		case R.id.btn_goplay:
			// 游客
			Map<String, Object> params = new LinkedHashMap<String, Object>();
			params.put("appId", MyUtils.getIMEI(this));
			showProgressDialog();
			// Guest login, type 1, with the device identifier as the only credential.
			new LoginUtil(this, LoginUtil.PAGELOGIN).autoLoginRequest(params, 1);
			break;
		case R.id.btn_register:
			startActivity(new Intent(this, RegistPhoneActivity.class));
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_register:
			startActivity(new Intent(this, RegistActivity.class));
			break;
		case R.id.tv_forget_psd:
			startActivity(new Intent(this, ForgetPsdChooseActivity.class));
			break;
		// These ids belong to otherDialog's view; they reach this method because showOtherDialog
		// sets this activity as their listener.
		case R.id.tv_login_qq:
			otherDialog.dismiss();
			oauthThird(SHARE_MEDIA.QQ);
			break;
		case R.id.tv_login_weibo:
			otherDialog.dismiss();
			oauthThird(SHARE_MEDIA.SINA);
			break;
		case R.id.btn_cancel:
			otherDialog.dismiss();
			break;
		}
	}

	private void login() {
		String name = etName.getText().toString();
		String pwd = etPassword.getText().toString();
		if (StringUtils.isEmpty(name)) {
			showToast(R.string.input_name);
			return;
		}
		if (StringUtils.isEmpty(pwd)) {
			showToast(R.string.input_pass);
			return;
		}
		showProgressDialog();
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("userName", name);
		// The password is sent as its MD5 hash, never as typed.
		params.put("password", Md5.MD5(pwd));
		params.put("appId", MyUtils.getIMEI(this));
		// Type 0 is name + password login.
		new LoginUtil(this, LoginUtil.PAGELOGIN).autoLoginRequest(params, 0);
	}

	/** QQ / 微博 */
	private void showOtherDialog() {
		View view = mInflater.inflate(R.layout.dialog_login_other, null);
		view.findViewById(R.id.tv_login_qq).setOnClickListener(this);
		view.findViewById(R.id.tv_login_weibo).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		// -1 means no window animation; the result is null if the activity is finishing.
		otherDialog = showAnimationDialog(view, -1, true, true);
	}

	private void loginWeixin() {
		UMWXHandler wxHandler = new UMWXHandler(this, WEIXIN_APP_ID, WEIXIN_SECRET);
		if (!wxHandler.isClientInstalled()) {
			showToast("您手机未安装微信客户端，请先安装");
			return;
		}
		// Clears any stored response so onResume does not act on an answer from an earlier
		// attempt.
		MyApplication.getInstance().setResp(null);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_alpha";
		showProgressDialog();
		api.sendReq(req);
		isWeixinReq = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the WeChat entry activity has stored the answer
		if (isWeixinReq) {
			removeProgressDialog();
			SendAuth.Resp resp = MyApplication.getInstance().getResp();
			if (resp != null && !TextUtils.isEmpty(resp.code)) {
				isWeixinReq = false;
				showProgressDialog();
				Map<String, Object> params = new LinkedHashMap<String, Object>();
				params.put("code", resp.code);
				params.put("appId", MyUtils.getIMEI(this));
				// Type 6 is WeChat login with the authorisation code.
				new LoginUtil(this, LoginUtil.PAGELOGIN).autoLoginRequest(params, 6);
			}
		}
	}

	private void oauthThird(final SHARE_MEDIA sm) {
		showProgressDialog();
		mController.doOauthVerify(this, sm, new SocializeListeners.UMAuthListener() {

			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
				removeProgressDialog();
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
					String accessToken = value.getString("access_token");
					// Falls back to access_key when the bundle has no access_token.
					if (TextUtils.isEmpty(accessToken)) {
						accessToken = value.getString("access_key");
					}
					Map<String, Object> params = new LinkedHashMap<String, Object>();
					params.put("access_token", accessToken);
					// QQ sends the app's QQ id and the returned openid; otherwise the bundle's
					// expires_in and uid fill the same two keys.
					if (sm == SHARE_MEDIA.QQ) {
						params.put("oauth_consumer_key", QQ_APP_ID);
						params.put("openid", value.getString("openid"));
					} else {
						params.put("oauth_consumer_key", value.getString("expires_in"));
						params.put("openid", value.getString("uid"));
					}
					params.put("appId", MyUtils.getIMEI(LoginFirstActivity.this));
					new LoginUtil(LoginFirstActivity.this, LoginUtil.PAGELOGIN).autoLoginRequest(params,
							sm == SHARE_MEDIA.QQ ? 4 : 5);
				} else {
					showToast("授权失败");
					removeProgressDialog();
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				removeProgressDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the authorisation result to the share library's handler for this request code, so
		// the doOauthVerify started in oauthThird can finish.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		if (isLoginPage) {
			showFirstPage();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		UserInfoBean.UserInfo user = getMyApplication().getSimgleUserInfo();
		// Reference comparison: any login that stores a new UserInfo object counts, even for the
		// same account.
		if (user != null && user != userBefore) {
			// The result must be set before super.finish to reach the caller.
			setResult(RESULT_OK);
		}
		super.finish();
	}
}
