/*
 * Sets a new password for a user. The user name comes from the "name" extra or is typed, and the
 * new password is entered twice. resetPsd checks the fields and posts the name with an MD5 hash of
 * the password, and on success it returns to LoginFirstActivity.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.BindingMobileBean;
import com.alpha.feast.utils.Md5;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.SuperEditText;
import com.alpha.feast.volley.IResponseListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class ForgetPsdResetActivity extends BaseActivity implements View.OnClickListener {
	private SuperEditText et_name;
	private SuperEditText et_psd;
	private SuperEditText et_psd_config;
	private Button btn_ok;

	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_forget_psd_reset);
		mTitleBar.setLogo(R.drawable.bt_return);
		mTitleBar.setTitleText(R.string.forget_reset_psd);

		initView();
	}

	private void initView() {
		et_name = (SuperEditText) findViewById(R.id.et_login);
		et_psd = (SuperEditText) findViewById(R.id.et_psd);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		et_psd_config = (SuperEditText) findViewById(R.id.et_psd_config);

		name = getIntent().getStringExtra("name");
		// A name from the previous step is shown read-only and focus jumps to the password field;
		// without it the user types the name.
		if (name != null) {
			et_name.setFocusableInTouchMode(false);
			et_name.setEnable(false);
			et_name.setText(name);
			et_psd.requestFocus();
		} else {
			et_name.setFocusableInTouchMode(true);
			et_name.requestFocus();
		}

		btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_ok:
				resetPsd();
				break;
		}
	}

	private void resetPsd() {
		String uname = et_name.getText().toString();
		String pwd = et_psd.getText().toString();
		String pwdConfig = et_psd_config.getText().toString();

		// Checks run in order and stop at the first failure: name, password, confirmation, then
		// that both passwords match. Each failure shows its own message.
		if (StringUtils.isEmpty(uname)) {
			showToast(getResources().getString(R.string.input_name));
		} else if (StringUtils.isEmpty(pwd)) {
			showToast(getResources().getString(R.string.input_pass));
		} else if (StringUtils.isEmpty(pwdConfig)) {
			showToast(getResources().getString(R.string.input_confirm));
		} else if (!pwd.equals(pwdConfig)) {
			showToast(getResources().getString(R.string.confirm_not_equals_pass));
		} else {
			MyUtils.hideKeyboard(this, et_name);
			// The progress dialog is shown here and again in onReqStart; onFinish and onFailure
			// both remove it.
			showProgressDialog();
			Map<String, Object> params = new LinkedHashMap<>();
			params.put("userName", uname);
			// The password is sent as its Md5.MD5 hash rather than as typed, with "md5" set to
			// "true" beside it.
			params.put("password", Md5.MD5(pwd));
			params.put("md5", "true");
			RequestHelper.reqPostData(this, BindingMobileBean.class, params,
					Integer.valueOf(2), new IResponseListener() {

				@Override
				public void onSuccess(Object response) {
					BindingMobileBean bean = (BindingMobileBean) response;
					if (bean.status == 1) {
						showToast(R.string.forget_reset_success);
						Intent intent = new Intent(ForgetPsdResetActivity.this, LoginFirstActivity.class);
						// With CLEAR_TOP, if a LoginFirstActivity is already on the back stack,
						// the screens above it, including the recovery screens, are removed and it
						// comes to the front.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					} else if (StringUtils.isEmpty(bean.message)) {
						showToast(R.string.wrong_default);
					} else {
						showToast(bean.message);
					}
				}

				@Override
				public void onReqStart() {
					showProgressDialog();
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
			});
		}
	}
}
