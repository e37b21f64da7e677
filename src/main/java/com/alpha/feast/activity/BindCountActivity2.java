/*
 * Collects a mobile number and password and sends them through LoginUtil.autoLoginRequest with
 * request code 7, the same call BindCountActivity makes without credentials. The password is
 * MD5-hashed before sending and marked with md5 = "true".
 */
package com.alpha.feast.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.utils.LoginUtil;
import com.alpha.feast.utils.Md5;
import com.alpha.feast.utils.StringUtils;

import java.util.LinkedHashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class BindCountActivity2 extends BaseActivity{
	
	@ViewInject(id=R.id.et_mobile)
	private EditText et_mobile;
	@ViewInject(id=R.id.et_password)
	private EditText et_password;
	@ViewInject(id=R.id.btn_next,click="onClick")
	private Button btn_next;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar(); //初始化标题栏
		setAbContentView(R.layout.activity_bindcount2);
		FinalActivity.initInjectedView(this);
		mTitleBar.setTitleText(R.string.account_bind);
		mTitleBar.setLogo(R.drawable.bt_return);
	}
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			final String uname = et_mobile.getText().toString();
			final String pwd = et_password.getText().toString();
			// Fields are checked in order, and the first empty one shows its toast and returns
			// before any request or progress dialog.
			if(StringUtils.isEmpty(uname)){
				showToast("手机号不能为空");
				return;
			}
			if(StringUtils.isEmpty(pwd)){
				showToast("密码不能为空");
				return;
			}else{
				Map<String, Object> params = new LinkedHashMap<String, Object>();
				params.put("userName", uname);
				// Only the MD5 digest of the password goes into the parameters; the plain text
				// never leaves this method.
				params.put("password", Md5.MD5(pwd));
				params.put("md5", "true");
				showProgressDialog();
				LoginUtil loginUtil = new LoginUtil(this,0);
				loginUtil.autoLoginRequest(params, 7);
				break;
			}
		}
	}
}
