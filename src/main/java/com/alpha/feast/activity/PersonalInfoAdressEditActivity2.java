/*
 * Edits a delivery address made of a region, a street address, a receiver name and, on most pages,
 * a mobile number, then either returns it to the caller or posts it to the server first. The
 * "page" extra picks the mode: page 2 hides the phone and save rows, and only pages 0, 1 and 4
 * call saveAddress. After a successful save, pages 0 and 1 return the value, while page 4 opens
 * ShopRecordDetailActivity with request code 2 and passes its isSave result back through back().
 * The region comes from CityListActivity with request code 1. The isSave field links the save
 * callback to back(), so every exit tells the caller whether the server accepted an address.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.BaseBean;
import com.alpha.feast.bean.GoodsInfo;
import com.alpha.feast.bean.UserInfoBean;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.AutoButtonView;
import com.alpha.feast.view.SuperEditText;
import com.alpha.feast.volley.IResponseListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 个人信息中的地址修改
 *
 */
public class PersonalInfoAdressEditActivity2 extends BaseActivity implements
		View.OnClickListener {

	private SuperEditText et_name, et_address, et_phone;
	private TextView tv_choose,tv_notify;
	private AutoButtonView btn_submit;
	private CheckBox cb_save_address;
	/**
	 * Starts false and is what back() reports as the "isSave" extra, unless a request-2 result
	 * passes its own flag.
	 */
	boolean isSave = false;
	/**
	 * page picks the screen mode from the launching intent (0 when absent), and id is sent
	 * unchanged as the "id" request parameter.
	 */
	private int page, id;
	private LinearLayout layout_phone, layout_save;
	/**
	 * These start as intent extras, but submit() overwrites both with the form text before
	 * saveAddress reads them as "receiver" and "mobile".
	 */
	private String name, mobile;
	private View line_phone,line_save;
	private GoodsInfo info;// 商品信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_personal_info_adressedit);

		page = getIntent().getIntExtra("page", 0);
		id = getIntent().getIntExtra("id", 0);
		name = getIntent().getStringExtra("name");
		mobile = getIntent().getStringExtra("mobile");
		info = (GoodsInfo) getIntent().getSerializableExtra("info");

		mTitleBar.setTitleText(R.string.modify_address);
		mTitleBar.setLogo(R.drawable.bt_return);
		mTitleBar.setLogoOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				back(isSave);
			}
		});

		initView();
	}

	/**
	 * Reuses the launching intent, so every original extra goes back along with isSave, and the
	 * result is RESULT_OK even when nothing was saved.
	 */
	private void back(boolean isSave) {
		Intent intent = getIntent();
		intent.putExtra("isSave", isSave);
		setResult(RESULT_OK, intent);
		finish();
	}

	public void initView() {
		String value = getIntent().getStringExtra("value");
		et_name = (SuperEditText) findViewById(R.id.et_name);
		et_address = (SuperEditText) findViewById(R.id.et_address);
		tv_choose = (TextView) findViewById(R.id.tv_choose);
		et_phone = (SuperEditText) findViewById(R.id.et_phone);
		line_phone=findViewById(R.id.line_phone);
		line_save=findViewById(R.id.line_save);
		layout_phone = (LinearLayout) findViewById(R.id.layout_phone);
		layout_save = (LinearLayout) findViewById(R.id.layout_save);
		btn_submit = (AutoButtonView) findViewById(R.id.btn_submit);
		cb_save_address = (CheckBox) findViewById(R.id.cb_save_address);
		tv_notify=(TextView) findViewById(R.id.tv_notify);

		// Only page 2 drops the phone row; every other page shows it, prefilled with the mobile
		// extra or left empty.
		if (page == 2) {
			layout_phone.setVisibility(View.GONE);
			line_phone.setVisibility(View.GONE);
		} else {
			layout_phone.setVisibility(View.VISIBLE);
			line_phone.setVisibility(View.VISIBLE);
			et_phone.setText(mobile == null ? "" : mobile);
		}
		
		if(page!=2){
			btn_submit.setText(R.string.post_order);
			layout_save.setVisibility(View.VISIBLE);
			line_save.setVisibility(View.VISIBLE);
			layout_save.setOnClickListener(this);
		}else{
			tv_notify.setVisibility(View.GONE);
		}
		btn_submit.setOnClickListener(this);

		// 设置手机号
		UserInfoBean.UserInfo userInfo = getMyApplication().getUserInfo();
		// The mobile extra wins over the profile's mobile; this still runs on page 2, where the
		// row is hidden.
		if (!StringUtils.isEmpty(mobile)) {
			et_phone.setText(mobile);
		} else if (!StringUtils.isEmpty(userInfo.mobile)) {
			et_phone.setText(userInfo.mobile);
		}

		// 设置姓名地址
		if (StringUtils.isEmpty(value))
			value = userInfo.address;
		// The value is read as "region,address,name", the same order submit() joins it in, and
		// only an exact three-way split fills the fields; an address that itself contains a comma
		// gives four parts and leaves all three fields empty.
		if (!StringUtils.isEmpty(value)) {
			String[] values = value.split(",");
			if (values.length == 3) {
				tv_choose.setText(values[0]);
				et_address.setText(values[1]);
				et_name.setText(values[2]);
			}
		}

		tv_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MyUtils.hideKeyboard(PersonalInfoAdressEditActivity2.this,
						et_address);
				Intent intent = new Intent(
						PersonalInfoAdressEditActivity2.this,
						CityListActivity.class);
				// Request code 1 comes back in onActivityResult, which puts the chosen region into
				// tv_choose.
				startActivityForResult(intent, 1);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);

		if (resultCode == RESULT_OK && arg2 != null) {
			switch (requestCode) {

			case 1:
				String value = arg2.getStringExtra("value");
				tv_choose.setText(value);
				break;

			// Result of the page-4 detail screen: its isSave flag is forwarded through back(), so
			// this screen closes along with it.
			case 2:
				boolean isSave = arg2.getBooleanExtra("isSave", false);
				back(isSave);
				break;

			default:
				break;

			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is the Android back key; routing it through back() makes sure the caller
		// still receives the isSave result.
		if (keyCode == 4) {
			back(isSave);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			submit();
			break;

		case R.id.layout_save:
			// A tap anywhere on the save row flips the checkbox.
			if (cb_save_address.isChecked())
				cb_save_address.setChecked(false);
			else
				cb_save_address.setChecked(true);
			break;
		default:
			break;
		}
	}

	private void submit() {
		name = et_name.getText().toString();
		String city = tv_choose.getText().toString();
		String address = et_address.getText().toString();
		mobile = et_phone.getText().toString();

		// Checks run in order and stop at the first empty field with a toast; the phone number is
		// required only when the phone row is visible (page != 2).
		if (StringUtils.isEmpty(name)) {
			showToast("请输入姓名");
		} else if (StringUtils.isEmpty(city)) {
			showToast("请选择地区");
		} else if (StringUtils.isEmpty(address)) {
			showToast("请输入收货地址");
		} else if (page != 2 && StringUtils.isEmpty(mobile)) {
			showToast("请输入手机号码");
		} else {
			final String value = city + "," + address + "," + name;
			// Pages 0, 1 and 4 save on the server first; every other page, page 2 included,
			// returns the joined value at once without a request.
			if (page == 1 || page == 0 || page == 4) {
				saveAddress(value);
			} else {
				Intent data = getIntent();
				data.putExtra("value", value);
				setResult(RESULT_OK, data);
				finish();
			}

		}
	}

	protected void saveAddress(final String value) {
		showProgressDialog();

		// A LinkedHashMap sends the parameters in the order they are put.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		// receiver is the name typed in the form (set in submit()).
		params.put("id", "" + id);
		params.put("address", value);
		params.put("receiver", name);
		if (page != 2) {
			params.put("mobile", mobile);
			// The checkbox state goes to the server as the text "true" or "false".
			params.put("saveAddress", "" + cb_save_address.isChecked());
		}

		RequestHelper.reqPostData(this, BaseBean.class, params, 4,
				new IResponseListener() {

					@Override
					public void onSuccess(Object response) {
						BaseBean bean = (BaseBean) response;
						if (bean.status == 1) {
							// Set only once the server accepts the address, so back() reports true.
							isSave = true;
							// The local profile address changes only when the box is ticked, so a
							// later opening with no "value" extra prefills from it.
							if (cb_save_address.isChecked()) {
								UserInfoBean.UserInfo userInfo = MyApplication.getInstance()
										.getUserInfo();
								userInfo.address = value;
								MyApplication.getInstance().setUserInfo(
										userInfo);
							}

							// Pages 0 and 1 return the saved value; page 4 instead continues to
							// the order detail screen, and its answer arrives as request code 2.
							if (page == 1 || page == 0) {
								Intent data = getIntent();
								data.putExtra("value", value);
								setResult(RESULT_OK, data);
								finish();
							} else if(page==4){
								
								Intent intent = new Intent(
										PersonalInfoAdressEditActivity2.this,
										ShopRecordDetailActivity.class);
								intent.putExtra("info", info);
								intent.putExtra("mobile", mobile);
								intent.putExtra("name", name);
								intent.putExtra("address", value);
								intent.putExtra("page", 0);
								intent.putExtra("isSave", true);
								// needShare is true only when goodsModel is -1.
								intent.putExtra("needShare", info.goodsModel != -1 ? false : true);
								startActivityForResult(intent, 2);
							}
						} else {
							// The server's message is shown when present, otherwise the default
							// error text.
							showToast(bean.message == null ? getString(R.string.wrong_default)
									: bean.message);
						}
					}

					@Override
					public void onReqStart() {
					}

					@Override
					public void onFinish() {
						// Dismisses the dialog opened at the top of saveAddress.
						removeProgressDialog();
					}

					@Override
					public void onFailure(Object error) {
						showToast(R.string.wrong_default);
					}
				});

		return;
	}

}
