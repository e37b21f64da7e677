/*
 * Binds a mobile number to the signed-in account using an SMS code, with a number optionally
 * prefilled from the "value" extra. A successful code request starts a 60-second countdown in
 * which a background thread posts remainTime to a main-thread Handler once per second. A
 * successful bind request writes the number into the application's user info and returns it in the
 * result intent. remainTime is shared by the thread, the handler and onDestroy.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.BindingMobileBean;
import com.alpha.feast.bean.GetSMSCodeBean;
import com.alpha.feast.bean.UserInfoBean;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.SuperEditText;
import com.alpha.feast.volley.IResponseListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class BindingActivity extends BaseActivity {

	private SuperEditText txtMobile, txtCode;
	private Button btnGetCode, btnBind;
	/**
	 * Volatile because the countdown thread reads it while the main thread changes it in the
	 * handler and in onDestroy.
	 */
	private volatile int remainTime;
	private String phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_binding);

		mTitleBar.setLogo(R.drawable.bt_return);
		mTitleBar.setTitleText(R.string.account_binding);

		phoneNum = getIntent().getStringExtra("value");
		
		txtMobile = (SuperEditText) findViewById(R.id.txt_mobile);
		if (!StringUtils.isBlank(phoneNum)) {
			txtMobile.setText(phoneNum);
		}
		
		txtCode = (SuperEditText) findViewById(R.id.txt_code);
		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		btnBind = (Button) findViewById(R.id.btnBind);

		btnGetCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String mobile = txtMobile.getText().toString();
				if (StringUtils.isBlank(mobile)) {
					showToast(getResources().getString(R.string.input_mobile));
					return;
				}
				// Remembers the number the code was sent to, so editing the field afterwards does
				// not change which number gets bound and returned.
				phoneNum = mobile;
				Map<String, Object> params = new LinkedHashMap<String, Object>();
				params.put("tel", mobile);

				RequestHelper.reqPostData(BindingActivity.this,
						GetSMSCodeBean.class, params, null,
						new IResponseListener() {

							@Override
							public void onSuccess(Object object) {
								GetSMSCodeBean bean = (GetSMSCodeBean) object;
								// Requires both a positive status and a true result; otherwise the
								// server message, or the default error when it is null, is shown.
								if (bean.status > 0 && bean.result) {
									btnGetCode.setEnabled(false);

									// Each message carries the seconds left in what. Values 60
									// down to 1 show the resend text formatted with that number,
									// and 0 re-enables the button with the get-code text.
									remainTime = 60;
									final Handler handler = new Handler() {
										public void handleMessage(
												Message msg) {
											super.handleMessage(msg);

											if (msg.what > 0) {
												btnGetCode.setText(String
														.format(getResources()
																.getString(
																		R.string.resend_code),
																msg.what));
											} else {
												btnGetCode
														.setEnabled(true);
												btnGetCode
														.setText(getResources()
																.getString(
																		R.string.get_code));
											}
											// count down once per tick so the loop below ends
											remainTime--;
										}
									};

									new Thread(new Runnable() {

										@Override
										public void run() {
											// The thread only reads remainTime and sends it before
											// sleeping. It exits once the value goes negative,
											// either after the handler processes the 0 message or
											// when onDestroy sets -1.
											while (remainTime >= 0) {
												try {
													handler.sendEmptyMessage(remainTime);
													Thread.sleep(1000);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}

										};
									}).start();

								} else {
									showToast(bean.message == null ? getResources().getString(R.string.wrong_default) : bean.message);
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
							public void onFailure(Object object) {
								// The dialog is also removed here, in addition to onFinish, and a
								// null failure object falls back to the default error text.
								removeProgressDialog();
								showToast(object == null ? getResources().getString(
										R.string.wrong_default) : object.toString());

							}
						});

			}
		});
		
		btnBind.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String code = txtCode.getText().toString();
				if(StringUtils.isEmpty(code)){
					showToast(getResources().getString(R.string.input_sms_code));
					return;
				}
				
				Map<String, Object> params = new LinkedHashMap<String, Object>();
				// Only the code is sent; the server is expected to match it against the number
				// used in the preceding code request.
				params.put("validate", code);
				
				RequestHelper.reqPostData(BindingActivity.this, BindingMobileBean.class, params, null, new IResponseListener() {
					
					@Override
					public void onSuccess(Object object) {
						BindingMobileBean bean = (BindingMobileBean) object;
						if(bean.status>0 && bean.result){
							// Reuses the launching intent as the result, with "value" set to the
							// bound number.
							Intent intent = getIntent();
							intent.putExtra("value", phoneNum);
							
							// Updates the cached user info so other screens read the new mobile
							// number without another request.
							UserInfoBean.UserInfo userInfo = getMyApplication().getUserInfo();
							userInfo.mobile = phoneNum;
							getMyApplication().setUserInfo(userInfo);
							
							setResult(RESULT_OK,intent);
							finish();
						}else{
							showToast(bean.message == null ? getResources().getString(R.string.wrong_default) : bean.message);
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
					public void onFailure(Object object) {
						removeProgressDialog();
						showToast(R.string.wrong_default);
					}
				});
			}
		});


	}

	@Override
	public void finish() {
		// Every exit, including back navigation without binding, returns RESULT_OK with the
		// launching intent, which holds "value" only if it arrived with it or a bind succeeded.
		Intent intent = getIntent();
		setResult(RESULT_OK, intent);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// A value of -1 fails the countdown loop's check, so the thread stops within one sleep
		// after the screen is destroyed.
		remainTime = -1;
		super.onDestroy();
	}

}
