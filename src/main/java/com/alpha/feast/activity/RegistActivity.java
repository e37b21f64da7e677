/*
 * Collects a user name, password, confirmation and, when the app config asks for it, an invitation
 * code, checks them locally, and posts a registration request. onCreate wires the register button
 * to reqRegist. reqRegist validates the input, sends hashed passwords, and on a positive status
 * reuses the same parameter map to log in straight away through LoginUtil. The progress dialog
 * opened before the request stays up on the success path and is closed only when registration is
 * refused or the request fails.
 */
package com.alpha.feast.activity;

import android.os.Bundle;
import android.view.View;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.RegistBean;
import com.alpha.feast.utils.LoginUtil;
import com.alpha.feast.utils.Md5;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.SuperEditText;
import com.alpha.feast.volley.IResponseListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 注册
 * 
 */
public class RegistActivity extends BaseActivity {

	/**
	 * Input fields bound in onCreate; txtCode is hidden when no invitation code is required.
	 */
	private SuperEditText txtName, txtPass, txtConfirm, txtCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		initTitleBar();
		setAbContentView(R.layout.activity_regist);
		mTitleBar.setLogo(R.drawable.bt_return);
		mTitleBar.setTitleText(R.string.regist);

		txtName = (SuperEditText) findViewById(R.id.txt_name);
		txtPass = (SuperEditText) findViewById(R.id.txt_pass);
		txtConfirm = (SuperEditText) findViewById(R.id.txt_confirm);
		txtCode = (SuperEditText) findViewById(R.id.txt_invitation_code);

		// The same config flag is read again in reqRegist, so the visibility set here and the
		// validation done there follow one setting.
		if (getMyApplication().getConfigInfo().requireInvitationCode) {
			findViewById(R.id.v_code).setVisibility(View.VISIBLE);
			txtCode.setVisibility(View.VISIBLE);
		} else {// no invitation code needed
			findViewById(R.id.v_code).setVisibility(View.GONE);
			txtCode.setVisibility(View.GONE);
		}

		findViewById(R.id.btn_reg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reqRegist();
			}
		});
	}

	private void reqRegist() {
		final String uname = txtName.getText().toString();
		final String pwd = txtPass.getText().toString();
		final String confirm = txtConfirm.getText().toString();

		// When no code is required an empty string is sent, so the invitationCode key is always
		// present in the request.
		final String code = getMyApplication().getConfigInfo().requireInvitationCode ? txtCode
				.getText().toString() : "";

		// Checks run in a fixed order and stop at the first failure with a single toast; for
		// example, an empty name and an empty password give only the name prompt.
		if (StringUtils.isEmpty(uname)) {
			showToast(getResources().getString(R.string.input_name));
			return;
		}
		if (StringUtils.isEmpty(pwd)) {
			showToast(getResources().getString(R.string.input_pass));
			return;
		}
		if (StringUtils.isEmpty(confirm)) {
			showToast(getResources().getString(R.string.input_confirm));
			return;
		}

		if (!pwd.equals(confirm)) {
			showToast(getResources().getString(
					R.string.confirm_not_equals_pass));
			return;
		}

		if (getMyApplication().getConfigInfo().requireInvitationCode
				&& StringUtils.isEmpty(code)) {
			showToast(getResources().getString(R.string.input_invitation_code));
			return;
		}

		showProgressDialog();

		final Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("userName", uname);
		// Both password and confirmation are sent as MD5 hashes with the md5 key set to the string
		// true, and LinkedHashMap keeps the keys in insertion order.
		params.put("password", Md5.MD5(pwd));
		params.put("password2", Md5.MD5(confirm));
		params.put("appId", MyUtils.getIMEI(this));
		params.put("md5", "true");
		params.put("invitationCode", code);
		RequestHelper.reqPostData(this, RegistBean.class, params, null,
				new IResponseListener() {

					@Override
					public void onReqStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(Object response) {
						RegistBean regBean = (RegistBean) response;
						// A status above zero counts as success; any other value shows the server
						// message, or a default text when it is null.
						if (regBean.status > 0) {
							// registered: log in with the new account
							params.clear();
							params.put("userName", uname);
							params.put("password", Md5.MD5(pwd));
							params.put("appId", MyUtils.getIMEI(RegistActivity.this));
							LoginUtil loginUtil = new LoginUtil(RegistActivity.this, 1);
							loginUtil.autoLoginRequest(params, 0);
						} else {
							removeProgressDialog();
							showToast(regBean.message == null ? getString(R.string.wrong_default)
									: regBean.message);
						}
					}

					@Override
					public void onFailure(Object error) {
						showToast(R.string.wrong_default);
						removeProgressDialog();
					}
				}, GameConstant.login_url);
	}

}
