/*
 * Collects a delivery address (region, street address, receiver name and phone) and posts an order
 * for the goods passed in the launching intent. Fields are prefilled from the user's saved address
 * string, then from an optional intent value of the same "region,address,name" shape. The region
 * comes from a city list screen (request 1). A successful order opens a detail screen (request 2),
 * and the isSave flag that screen returns is handed back to this screen's caller through back().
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
 * 收货地址信息填写
 */
public class ShopScSubmitActivity extends BaseActivity implements View.OnClickListener {
	private SuperEditText et_name, et_address, et_phone; // 姓名,地址,联系电话
	private TextView tv_choose; // 地区选择
	private String name;
	private String mobile; // 手机号
	private AutoButtonView btn_submit; // 提交
	private UserInfoBean.UserInfo userInfo;
	private CheckBox cb_save_address; // 是否保存信息
	private LinearLayout layout_phone,layout_save; // 联系电话布局和保存信息布局
	private View line_phone,line_save;
	/**
	 * Read from the "info" extra; its goodsId and issue are sent with the order, and its id is set
	 * from the server reply.
	 */
	private GoodsInfo goodsInfo;
	/**
	 * Read from the "num" extra, defaulting to 1, and sent as the order's count.
	 */
	private int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_personal_info_adressedit);
		userInfo = MyApplication.getInstance().getUserInfo();
		// Starts as the saved phone number; submit() overwrites it with whatever is in the phone
		// field.
		mobile=userInfo.mobile;
		goodsInfo= (GoodsInfo) getIntent().getSerializableExtra("info");
		num=getIntent().getIntExtra("num",1);
		mTitleBar.setTitleText(R.string.modify_address);
		mTitleBar.setLogo(R.drawable.bt_return);
		mTitleBar.setLogoOnClickListener(new View.OnClickListener() { // 标题左边按钮点击事件,返回上一个界面
					public void onClick(View v) {
						// Passes the current isSave, which stays false until an order succeeds.
						back(isSave);
					}
				});
		initView();
		
	}
		// 是否添加了新的收货地址
	boolean isSave=false;
	
	private void back(boolean isSave) {
		// Reuses the launching intent as the result data, so the caller gets its own extras back
		// plus isSave; the result is RESULT_OK whether or not anything was ordered.
		Intent intent=getIntent();
		intent.putExtra("isSave", isSave);
		setResult(RESULT_OK,intent);
		finish();
	} 
	

	public void initView() {
		String value = getIntent().getStringExtra("value");
		et_name = (SuperEditText) findViewById(R.id.et_name);
		et_address = (SuperEditText) findViewById(R.id.et_address);
		tv_choose = (TextView) findViewById(R.id.tv_choose);
		et_phone = (SuperEditText) findViewById(R.id.et_phone);
		line_phone = (View) findViewById(R.id.line_phone);
		line_save = (View) findViewById(R.id.line_save);
		layout_phone = (LinearLayout) findViewById(R.id.layout_phone);
		layout_save = (LinearLayout) findViewById(R.id.layout_save);
		btn_submit = (AutoButtonView) findViewById(R.id.btn_submit);
		cb_save_address = (CheckBox) findViewById(R.id.cb_save_address);
		// The saved address is stored as "region,address,name" and is used only when the split
		// gives exactly three parts, e.g. "A,B,C" gives region A, address B, name C; a comma
		// inside any part changes the count and the prefill is skipped.
		if (!StringUtils.isEmpty(userInfo.address)) {
			String[] values = userInfo.address.split(",");
			if (values.length == 3) {
				tv_choose.setText(values[0]);
				et_address.setText(values[1]);
				et_name.setText(values[2]);
			}
		}
		layout_phone.setVisibility(View.VISIBLE);
		line_phone.setVisibility(View.VISIBLE);
		et_phone.setText(mobile == null ? "" : mobile);
		btn_submit.setText(R.string.post_order);
		layout_save.setVisibility(View.VISIBLE);
		line_save.setVisibility(View.VISIBLE);
		layout_save.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		// Applied after the saved address, so when both parse, the intent value wins.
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
			public void onClick(View v) {
				MyUtils.hideKeyboard(ShopScSubmitActivity.this, et_address);
				Intent intent = new Intent(ShopScSubmitActivity.this, CityListActivity.class);
				// Request code 1 sends the picked region back through case 1 of onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or empty result leaves the region text as it was.
		if (resultCode != RESULT_OK || data == null)
			return;
		switch (requestCode) {
		case 1:
			String value = data.getStringExtra("value");
			tv_choose.setText(value);
			break;
		case 2:
			// The result of the detail screen opened after a successful order; its flag is passed
			// on and this screen closes.
			boolean isSave=data .getBooleanExtra("isSave", false);
			back(isSave);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key goes through back() instead of the default finish, so the caller always
			// receives isSave.
			back(isSave);
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			submit();
			break;
		case R.id.layout_save:
			// Tapping anywhere on the row toggles the checkbox.
			if(cb_save_address.isChecked()){
				cb_save_address.setChecked(false);
			}else {
				cb_save_address.setChecked(true);
			}
			break;
		}
	}

	private void submit() {
		name = et_name.getText().toString();
		String city = tv_choose.getText().toString();
		String address = et_address.getText().toString();
		mobile = et_phone.getText().toString();
		// The fields are checked in this order, and the first empty one shows its toast and stops;
		// the request is sent only when all four are filled.
		if (StringUtils.isEmpty(name)) {
			showToast("请输入姓名");
		} else if (StringUtils.isEmpty(city)) {
			showToast("请选择地区");
		} else if (StringUtils.isEmpty(address)) {
			showToast("请输入收货地址");
		} else if(StringUtils.isEmpty(mobile)){
			showToast("请输入手机号码");
		} else {
			// Joined in the same three-part format that initView parses, so a saved value can
			// prefill this screen next time.
			String value = city + "," + address + "," + name;
			submitOrder(value);
		}
	}
	// 提交商品
	protected void submitOrder(final String value) {
		showProgressDialog();
		// The LinkedHashMap keeps the parameters in insertion order; numbers become strings by
		// concatenation, and saveAddress becomes "true" or "false".
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("goodsId", ""+goodsInfo.goodsId);
		params.put("issue", ""+goodsInfo.issue);
		params.put("count", ""+num);
		params.put("address", value);
		params.put("receiver", name);
		params.put("mobile", mobile);
		params.put("saveAddress", ""+cb_save_address.isChecked());
		// The progress dialog shown above is removed in onFinish, on both success and failure.
		RequestHelper.reqPostData(this, BaseBean.class, params, 8, new IResponseListener() {
					@Override
					public void onSuccess(Object response) {
						BaseBean bean = (BaseBean) response;
						// Only status 1 counts as success; any other status shows the server
						// message, or the default error text when it is null.
						if (bean.status == 1) {
							// Local user info is updated only when the box is checked, so later
							// prefills use the new address and phone.
							if(cb_save_address.isChecked()){
								UserInfoBean.UserInfo userInfo=MyApplication.getInstance().getUserInfo();
								userInfo.address=value;
								userInfo.mobile=mobile;
								MyApplication.getInstance().setUserInfo(userInfo);
							}
							isSave=true;
							Intent intent =new Intent(ShopScSubmitActivity.this,ShopRecordDetailActivity.class);
							// The first order id in the reply is stored on goodsInfo before it
							// goes to the detail screen.
							goodsInfo.id=bean.orders[0];
							intent.putExtra("info", goodsInfo);
							intent.putExtra("mobile", mobile);
							intent.putExtra("name", name);
							intent.putExtra("address", value);
							intent.putExtra("page", 1);
							intent.putExtra("isSave", true);
							intent.putExtra("needShare", true);
							// Request code 2 sends that screen's result back to case 2 of
							// onActivityResult.
							startActivityForResult(intent, 2);
							showToast(R.string.buy_succese);
						} else {
							showToast(bean.message == null ? getString(R.string.wrong_default) : bean.message);
						}
					}
					@Override
					public void onReqStart() {
					}
					@Override
					public void onFinish() {
						removeProgressDialog();
					}
					@Override
					public void onFailure(Object error) {
						showToast(R.string.wrong_default);
					}
				});
	}

}
