/*
 * Greets the user by the "name" extra and offers two paths. One opens BindCountActivity2 to bind
 * an existing account; the other calls LoginUtil.autoLoginRequest with empty parameters and
 * request code 7. afinal injects the views and routes both button clicks to onClick.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.utils.LoginUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class BindCountActivity extends BaseActivity{
	@ViewInject(id=R.id.tv_name)
	private TextView tv_name;
	@ViewInject(id=R.id.btn_bind,click="onClick")
	private Button btn_bind;
	@ViewInject(id=R.id.btn_enter,click="onClick")
	private Button btn_enter;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar(); //初始化标题栏
		setAbContentView(R.layout.activity_bindcount);
		// Must come after setAbContentView so the annotated ids can be found in the inflated
		// layout.
		FinalActivity.initInjectedView(this); 
		mTitleBar.setTitleText(R.string.account_bind);
		mTitleBar.setLogo(R.drawable.bt_return);
		String name = getIntent().getStringExtra("name");
		tv_name.setText("Hi,"+name);
	};
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bind:
			//跳转至绑定帐号场景
			Intent bindCount2Intent = new Intent(this,BindCountActivity2.class);
			startActivity(bindCount2Intent);
			break;
		case R.id.btn_enter:
			
			showProgressDialog();
			// The parameters stay empty on this path; BindCountActivity2 sends the same request
			// code 7 with a user name and password.
			Map<String, Object> params = new LinkedHashMap<String, Object>();
			LoginUtil loginUtil = new LoginUtil(this,0);
			loginUtil.autoLoginRequest(params, 7);
			break;
		}
	}
	
}
