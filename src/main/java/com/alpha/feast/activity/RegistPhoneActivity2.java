/*
 * Second phone-registration step: collects a name and a password that meets length and
 * letter-and-digit rules, then posts the registration. On success it logs in with the phone number
 * received from the previous screen instead of the entered name. As in the plain registration
 * screen, the progress dialog stays open on success and is closed only on refusal or failure.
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

public class RegistPhoneActivity2 extends BaseActivity {

	private SuperEditText txtName, txtPass, txtConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		initTitleBar();
		setAbContentView(R.layout.activity_regist_phone2);
		mTitleBar.setLogo(R.drawable.bt_return);
		mTitleBar.setTitleText(R.string.regist_phone);

		// Phone number forwarded by RegistPhoneActivity under the phone extra; it becomes the
		// login user name after registration.
		phone = getIntent().getStringExtra("phone");
		txtName = (SuperEditText) findViewById(R.id.txt_name);
		txtPass = (SuperEditText) findViewById(R.id.txt_pass);
		txtConfirm = (SuperEditText) findViewById(R.id.txt_confirm);

		findViewById(R.id.btn_reg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reqRegist();
			}
		});
	}

	private String phone;

	private void reqRegist() {
		// Inputs are trimmed, so surrounding spaces neither count toward the length rule nor break
		// the equality check.
		final String uname = txtName.getText().toString().trim();
		final String pwd = txtPass.getText().toString().trim();
		final String confirm = txtConfirm.getText().toString().trim();

		if (StringUtils.isEmpty(uname)) {
			showToast(R.string.input_name);
			return;
		}
		if (StringUtils.isEmpty(pwd)) {
			showToast(R.string.input_pass);
			return;
		}


		// Passwords shorter than 7 characters are refused; for example, abc1234 (7) passes this
		// check while abc123 (6) does not.
		if (pwd.trim().length() < 7) {
			showToast(R.string.password_tip1);
			return;
		}
		
		// StringUtils.isContaisLetterAndNumber must then accept the password before the
		// confirmation is checked.
		if (!StringUtils.isContaisLetterAndNumber(pwd)) {
			showToast(R.string.password_tip2);
			return;
		}
		
		if (StringUtils.isEmpty(confirm)) {
			showToast(R.string.input_confirm);
			return;
		}

		if (!pwd.equals(confirm)) {
			showToast(R.string.confirm_not_equals_pass);
			return;
		}

		showProgressDialog();

		final Map<String, Object> params = new LinkedHashMap<String, Object>();
		// The entered name goes under the name key here, while the login after success uses
		// userName with the phone number.
		params.put("name", uname);
		params.put("password", Md5.MD5(pwd));
		params.put("password2", Md5.MD5(confirm));
		params.put("appId", MyUtils.getIMEI(this));
		params.put("md5", "true");
		RequestHelper.reqPostData(this, RegistBean.class, params,
				1, new IResponseListener() {

					@Override
					public void onReqStart() {

					}

					@Override
					public void onFinish() {

					}

					@Override
					public void onSuccess(Object response) {
						RegistBean regBean = (RegistBean) response;
						// A positive status leads to login; the cleared map then holds only
						// userName, the hashed password and appId.
						if (regBean.status > 0) {
							// registered: log in with the verified phone number
							params.clear();
							params.put("userName", phone);
							params.put("password", Md5.MD5(pwd));
							params.put("appId", MyUtils.getIMEI(RegistPhoneActivity2.this));
							LoginUtil loginUtil = new LoginUtil(RegistPhoneActivity2.this, 1);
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
