/*
 * Handles the phone-number step of password recovery. It asks the server to send an SMS code to
 * the entered number, blocks new requests for a minute, and posts the entered code. A status of 1
 * opens ForgetPsdResetActivity with the user name the server returns. The "page" extra only picks
 * which texts are shown. A worker thread drives the countdown by posting remainTime to a
 * main-thread handler once a second, and the handler displays and decrements it.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.BindingMobileBean;
import com.alpha.feast.bean.GetSMSCodeBean;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.SuperEditText;
import com.alpha.feast.volley.IResponseListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class ForgetPsdActivity extends BaseActivity {
	private SuperEditText txtMobile;
	private SuperEditText txtCode;
	private Button btnGetCode;
	private Button btnBind;

	/**
	 * Seconds left before a new code can be requested. It is volatile because the worker thread
	 * reads it while the main-thread handler decrements it; -1 stops the worker loop.
	 */
	private volatile int remainTime;

	private TextView tv_1;
	private TextView tv_2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_forget_psd);
		mTitleBar.setLogo(R.drawable.bt_return);
		mTitleBar.setTitleText(R.string.find_psd);

		int page = getIntent().getIntExtra("page", 1);

		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		txtMobile =(SuperEditText) findViewById(R.id.txt_mobile);
		txtCode = (SuperEditText) findViewById(R.id.txt_code);
		btnGetCode = (Button) findViewById(R.id.btnGetCode);
		btnBind = (Button) findViewById(R.id.btnBind);

		if (page == 1) {
			tv_1.setText(R.string.forget_choose1);
			tv_2.setText(R.string.forget_reset_info1);
		} else {
			tv_1.setText(R.string.forget_choose2);
			tv_2.setText(R.string.forget_reset_info2);
		}
		init();
	}

	private void init() {
		btnGetCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String mobile = txtMobile.getText().toString();
				if (StringUtils.isBlank(mobile)) {
					showToast(getResources().getString(R.string.input_mobile));
				} else {
					Map<String, Object> params = new LinkedHashMap<>();
					params.put("tel", mobile);
					RequestHelper.reqPostData(ForgetPsdActivity.this, GetSMSCodeBean.class, params, Integer.valueOf(1), new IResponseListener() {
						@Override
						public void onSuccess(Object response) {
							GetSMSCodeBean bean = (GetSMSCodeBean) response;
							if (bean.status == 1) {
								txtCode.requestFocus();
								remainTime = 60;
								btnGetCode.setEnabled(false);
								// Example: the worker sends 60, 59, ... 1, and each is shown as
								// the resend text. It then sends 0, which restores the original
								// label and re-enables the button. Handling 0 leaves remainTime at
								// -1, which ends the worker loop.
								final Handler handler = new Handler() {
									@Override
									public void handleMessage(Message msg) {
										super.handleMessage(msg);
										if (msg.what > 0) {
											btnGetCode.setText(String.format(getResources().getString(R.string.resend_code), msg.what));
										} else {
											btnGetCode.setText(getResources().getString(R.string.get_code));
											btnGetCode.setEnabled(true);
										}
										remainTime--;
									}
								};
								new Thread(new Runnable() {
									@Override
									public void run() {
										// The worker never changes remainTime itself. It keeps
										// sending the current value until the handler's decrement,
										// or onDestroy, takes it below zero.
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
						public void onFailure(Object error) {
							removeProgressDialog();
							showToast(R.string.wrong_default);
						}
					});
				}
			}
		});
		btnBind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = txtMobile.getText().toString();
				// The number is only checked for being filled in; the request itself carries just
				// the code under "validate".
				if (StringUtils.isEmpty(phone)) {
					showToast(getResources().getString(R.string.input_mobile));
				} else {
					String code = txtCode.getText().toString();
					if (StringUtils.isEmpty(code)) {
						showToast(getResources().getString(R.string.input_sms_code));
					} else {
						Map<String, Object> params = new LinkedHashMap<>();
						params.put("validate", code);
						RequestHelper.reqPostData(ForgetPsdActivity.this, BindingMobileBean.class, params,
								Integer.valueOf(1), new IResponseListener() {
							@Override
							public void onSuccess(Object response) {
								BindingMobileBean bean = (BindingMobileBean) response;
								// Status 1 moves on to the reset screen and passes the server's
								// user name, which that screen shows locked. Other statuses show
								// the server message or a default text.
								if (bean.status == 1) {
									Intent intent = new Intent(ForgetPsdActivity.this, ForgetPsdResetActivity.class);
									intent.putExtra("name", bean.userName);
									startActivity(intent);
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
		});
	}

	@Override
	protected void onDestroy() {
		// Sets remainTime below zero so a running countdown thread leaves its loop at its next
		// check.
		remainTime = -1;
		super.onDestroy();
	}
}
