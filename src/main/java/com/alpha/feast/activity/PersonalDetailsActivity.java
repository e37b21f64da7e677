/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, birthday, address, email,
 * signature, mobile binding and Weixin binding. onCreate wires each row to onClick, fills the
 * views from the application's cached UserInfo in initData, and prepares the birthday picker. Each
 * row opens an editor with startActivityForResult and one of the request-code constants, and
 * onActivityResult copies any changed value into a field and sets isModified. The save button,
 * back key and title logo all check isModified: when it is set, updateInfo sends the fields and
 * optional head image in one upload, or YesNoCancelActivity asks first. Weixin bind and unbind
 * start an auth request in reqwx and finish in onResume, which reads the auth code stored on the
 * application object.
 */
package com.alpha.feast.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.BaseBean;
import com.alpha.feast.bean.LogoutBean;
import com.alpha.feast.bean.UserInfoBean;
import com.alpha.feast.service.SnsService;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.utils.UploadUtil;
import com.alpha.feast.view.CircleImageView;
import com.alpha.feast.volley.GsonObj;
import com.alpha.feast.volley.IResponseListener;
import com.alpha.feast.volley.MyVolley;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import io.rong.imkit.RongIM;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.datepicker.DatePickerDialog;

/**
 * 账户管理页面
 */
public class PersonalDetailsActivity extends BaseActivity implements OnClickListener {
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult; the literal
	 * 11 is also matched there for the login screen that logout opens, so a new code must not
	 * reuse 11.
	 */
	private final int HEADER = 0x01;
	private final int NICK_NAME = 0x02;
	private final int SEX = 0x03;
	private final int MOBILE = 0x04;
	private final int ADDRESS = 0x05;
	private final int EMAIL = 0x06;
	private final int CONFIRM_MODIFIED = 0x07;
	private final int HOPE = 0x08;
	private CircleImageView imgPhoto;
	/**头像文件路径*/
	private String filePath;
	private TextView txtNickName, txtSex, txtMobile, txtAddress, txtEmail,txtUserName;
	private TextView tv_birth,tv_address,tv_hope,tv_bind,tv_level,tv_exp;
	/**
	 * Working copies of the editable values, compared with each editor's result to detect a
	 * change. beforfeBirth keeps the birthday as loaded; while it is non-null the birthday row
	 * does nothing and updateInfo does not send a birthday.
	 */
	private String nickName, address, email, mobile, hope, beforfeBirth;
	/**
	 * 0 is shown as the sex_mail string and any other value as sex_femail.
	 */
	private int sex = 0;
	private String birthday;
	private ImageView arrow_mobile,arrow_birth;
	private RelativeLayout layout_address1;
	private DatePickerDialog datePickerDialog;
	private UserInfoBean.UserInfo userInfo;
	/**
	 * Set by any edited value; decides whether save uploads or just closes, and whether leaving
	 * asks for confirmation first.
	 */
	private boolean isModified = false;
	private IWXAPI api;// 微信api
	/**
	 * Set once an auth request is sent so onResume knows to look for a returned code.
	 */
	private boolean isWeixinReq;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_personal_details);
		mTitleBar.setTitleText(R.string.setting_account);
		mTitleBar.setLogo(R.drawable.bt_return);
		// With nothing changed, save just closes; otherwise updateInfo runs, and the page finishes
		// only after the server accepts the change.
		mTitleBar.addRightFullView(getResources().getString(R.string.save)).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View paramView) {
						if (isModified) {
							updateInfo();
						} else {
							finish();
						}
					}
				});
		mTitleBar.setLogoOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isModified) {
					PersonalDetailsActivity.this.finish();
				} else {
					// The answer returns under CONFIRM_MODIFIED: result 1 saves, 0 discards and
					// closes, and any other result leaves the page open.
					Intent intent = new Intent(PersonalDetailsActivity.this, YesNoCancelActivity.class);
					startActivityForResultWithCustomAnim(intent, CONFIRM_MODIFIED, R.anim.slide_in_from_bottom, R.anim.slide_out_from_bottom);
				}
			}
		});

		txtUserName = (TextView) findViewById(R.id.txtUserName);
		imgPhoto = (CircleImageView) findViewById(R.id.imgPhoto);
		arrow_mobile = (ImageView) findViewById(R.id.arrow_mobile);
		arrow_birth =(ImageView) findViewById(R.id.arrow_birth);
		txtNickName = (TextView) findViewById(R.id.txtNickName);
		txtSex = (TextView) findViewById(R.id.txtSex);
		txtMobile = (TextView) findViewById(R.id.txtMobile);
		txtAddress = (TextView) findViewById(R.id.txtAddress);
		txtEmail = (TextView) findViewById(R.id.txtEmail);
		tv_birth = (TextView) findViewById(R.id.tv_birth);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_hope=(TextView) findViewById(R.id.tv_hope);
		tv_bind = (TextView) findViewById(R.id.tv_bind);
		tv_level = (TextView) findViewById(R.id.tv_level);
		tv_exp = (TextView) findViewById(R.id.tv_exp);
		layout_address1 = (RelativeLayout) findViewById(R.id.layout_address1);
		findViewById(R.id.layout_header).setOnClickListener(this);
		findViewById(R.id.layout_nick_name).setOnClickListener(this);
		findViewById(R.id.layout_sex).setOnClickListener(this);
		findViewById(R.id.layout_mobile).setOnClickListener(this);
		findViewById(R.id.layout_address).setOnClickListener(this);
		findViewById(R.id.layout_email).setOnClickListener(this);
		findViewById(R.id.btnLogout).setOnClickListener(this);
		findViewById(R.id.layout_birthday).setOnClickListener(this);
		findViewById(R.id.layout_scanner).setOnClickListener(this);
		findViewById(R.id.layout_hope).setOnClickListener(this);
		findViewById(R.id.layout_bindwx).setOnClickListener(this);
		findViewById(R.id.layout_exp).setOnClickListener(this);

		// initData reads the views looked up above, so it must come after them.
		initData();
		initTimePicker();
		//微信绑定
		api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
		api.registerApp("YOUR_WEIXIN_APP_ID");
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyDown = false;
		// Back is consumed (true is returned) so the default finish does not skip the
		// unsaved-changes check; any other key returns false and keeps default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isModified) {
				PersonalDetailsActivity.this.finish();
			} else {
				Intent intent = new Intent(PersonalDetailsActivity.this, YesNoCancelActivity.class);
				startActivityForResultWithCustomAnim(intent, CONFIRM_MODIFIED, R.anim.slide_in_from_bottom, R.anim.slide_out_from_bottom);
			}
			isKeyDown = true;

		} 
		return isKeyDown;
	}

	/**
	 * 初始化生日选择界面
	 */
	private void initTimePicker() {
		Calendar calendar = Calendar.getInstance();
		// The dialog opens on today's date, not on the stored birthday.
		datePickerDialog = new DatePickerDialog(PersonalDetailsActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// monthOfYear is zero-based, hence +1, and nothing is zero-padded: year 2001,
					// monthOfYear 2, day 5 gives "2001-3-5". Only a value that differs from
					// birthday marks the page modified.
					String temp=year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
					if(!temp.equals(birthday)){
						birthday=temp;
						isModified=true;
						tv_birth.setText(temp.trim());
					}
				}
			}, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		DatePicker datePicker=datePickerDialog.getDatePicker();
		// Caps the picker at the current time so a future birthday cannot be chosen.
		datePicker.setMaxDate(new Date().getTime());
	}

	private void initData() {
		String location=MyApplication.getInstance().getAddress();
		// With no cached address the row shows an error text, and tapping it requests a location;
		// on a non-null result the listener removes itself, so the lookup runs at most once per
		// successful fix.
		if(TextUtils.isEmpty(location)){
			tv_address.setText(R.string.error_location);
			layout_address1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					RequestHelper.getLocation(new IResponseListener() {
						@Override
						public void onSuccess(Object o) {
							BDLocation location=(BDLocation)o;
							if(location !=null){
								layout_address1.setOnClickListener(null);
								double longitude = location.getLongitude();
								double latitude = location.getLatitude();
								MyApplication.getInstance().longitude=longitude;
								MyApplication.getInstance().latitude=latitude;
								// A null province or city becomes "", so a fix with a province and
								// no city shows the province alone.
								String p=location.getProvince()==null?"":location.getProvince();
								String c=location.getCity()==null?"":location.getCity();
								String address=p+c;
								MyApplication.getInstance().setAddress(address);
								tv_address.setText(address);
								// Runs only after the coordinates and address are stored on the
								// application object.
								RequestHelper.reqSendLoaction(PersonalDetailsActivity.this);
							}
						}

						@Override
						public void onReqStart() {
							showProgressDialog(getResources().getString(R.string.start_location));
						}

						@Override
						public void onFinish() {
							removeProgressDialog();
						}

						@Override
						public void onFailure(Object o) {
						}
					});
				}
			});
		}else{
			tv_address.setText(location);
			layout_address1.setOnClickListener(null);
		}
		// userInfo is dereferenced right away, so a user must already be cached when this page
		// opens.
		userInfo = MyApplication.getInstance().getUserInfo();
		MyUtils.setLevetValue(tv_level,userInfo.lv);
		tv_exp.setText("经验" + userInfo.exp);
		// Avatar source, in order: a local headPath file, then the built-in photo_0 drawable when
		// head is 0, otherwise a remote URL built from res_url and the header_uri format, with
		// updateTime added as a query string so the URL changes whenever updateTime changes.
		if (userInfo.headPath != null){
			ImageLoaderUtil.displayHead("file://"+userInfo.headPath, imgPhoto);
		}else if (userInfo.head == 0) {
			imgPhoto.setImageResource(getResources().getIdentifier(
					"photo_" + userInfo.head, "drawable", getPackageName()));
		} else {
			ImageLoaderUtil.displayHead(
					GameConstant.res_url
							+ String.format(getResources().getString(R.string.header_uri), userInfo.head)+"?"+userInfo.updateTime,
					imgPhoto);
		}
		nickName = userInfo.name;
		if(!StringUtils.isEmpty(nickName)){
			txtNickName.setText(nickName);
		}

		hope=userInfo.individualitySignature;
		if(!StringUtils.isEmpty(hope)){
			tv_hope.setText(hope);
		}

		sex = userInfo.sex;
		txtSex.setText(sex == 0 ? getResources().getString(
				R.string.sex_mail) : getResources().getString(
				R.string.sex_femail));
		
		if (!StringUtils.isEmpty(userInfo.userName)) {
			txtUserName.setText(userInfo.userName);
		}
		// beforfeBirth keeps the raw value, while birthday keeps only the text before 'T':
		// "1990-01-02T00:00:00" becomes "1990-01-02". The arrow is hidden because a stored
		// birthday cannot be edited.
		beforfeBirth=userInfo.birthday;
		birthday = userInfo.birthday;
		if (!TextUtils.isEmpty(birthday)) {
			birthday = birthday.split("[T]")[0];
			tv_birth.setText(birthday);
			arrow_birth.setVisibility(View.INVISIBLE);
		}
		mobile = userInfo.mobile;
		// A bound number hides the arrow; onClick opens BindingActivity only while mobile is null.
		if(!TextUtils.isEmpty(mobile)){
			arrow_mobile.setVisibility(View.INVISIBLE);
		}
		txtMobile.setText(StringUtils.isBlank(mobile)?getResources().getString(
				R.string.no_binding) : mobile);

		address = userInfo.address;
		txtAddress.setText(address == null ? "" : address);
		email = userInfo.email;
		txtEmail.setText(email == null ? "" : email);
		if(userInfo.weixinbinded){
			tv_bind.setText(getString(R.string.has_binding));
		}else{
			tv_bind.setText(getString(R.string.no_binding));
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case HEADER:
			if (resultCode == RESULT_OK && data != null) {
				String tmp = data.getStringExtra("path");
				if (tmp != filePath) {
					filePath = tmp;
					ImageLoaderUtil.displayHead("file:///"+filePath, imgPhoto);
					isModified = true;
				}
			}
			break;
		case NICK_NAME:
			if (resultCode == RESULT_OK && data != null) {
				String tmp = data.getStringExtra("value");
				if (!TextUtils.equals(tmp, nickName)) {
					nickName = tmp;
					txtNickName.setText(nickName);
					isModified = true;
				}
			}
			break;
		case SEX:
			if (resultCode == RESULT_OK && data != null) {
				int tmp = data.getIntExtra("value", 0);
				if (tmp != sex) {
					sex = tmp;
					txtSex.setText(sex == 0 ? getResources().getString(
							R.string.sex_mail) : getResources().getString(
							R.string.sex_femail));
					isModified = true;
				}

			}
			break;
		case MOBILE:
			// The mobile number is not part of the save: it sets no isModified and is written
			// straight into the application's cached UserInfo when it is non-empty.
			if(resultCode == RESULT_OK && data != null){
				 String tmp =data.getStringExtra("value");
				mobile = tmp;
				txtMobile.setText(StringUtils.isBlank(tmp)?
						getResources().getString(R.string.no_binding) :tmp);
				if(!TextUtils.isEmpty(tmp)){
					userInfo=getMyApplication().getUserInfo();
					userInfo.mobile=tmp;
					getMyApplication().setUserInfo(userInfo);
					arrow_mobile.setVisibility(View.INVISIBLE);
				}
			}
			break;
		case ADDRESS:
			if(resultCode == RESULT_OK && data != null){
				 String tmp =data.getStringExtra("value");
				 if(!TextUtils.equals(tmp, address)){
					 address=tmp;
					 txtAddress.setText(address);
					 isModified=true;
				 }
			}
			break;
		case EMAIL:
			if(resultCode == RESULT_OK && data != null){
				 String tmp =data.getStringExtra("value");
				 if(!TextUtils.equals(tmp, email)){
					 email=tmp;
					 txtEmail.setText(email);
					 isModified=true;
				 }
			}
			break;
		case CONFIRM_MODIFIED:
			// Result codes come from YesNoCancelActivity; a save that fails leaves the page open
			// with isModified still true.
			if (resultCode == 1) {
				updateInfo();
			} else if (resultCode == 0) {
				isModified = false;
				finish();
			}
			break;
		case HOPE:
			if(resultCode == RESULT_OK && data != null){
				String tmp ="" +data.getStringExtra("value");
				if(!TextUtils.equals(tmp, hope)){
					hope=tmp;
					tv_hope.setText(hope);
					isModified=true;
				}
			}
			break;
		// Return from the login screen opened by logout; this page then closes with RESULT_OK.
		case 11:
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

	// 更新用户信息
	private void updateInfo() {
		// The nickname is required; when it is empty only a toast is shown, nothing is sent and
		// isModified stays set.
		if (StringUtils.isEmpty(nickName)) {
			showToast(R.string.error_nickname);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			if (!StringUtils.isEmpty(nickName)){
				params.put("name", nickName);
			}
			// sex is always sent, as a string; address and email only when non-empty, and the
			// signature whenever non-null.
			params.put("sex", sex + "");
			if (!StringUtils.isEmpty(address)){
				params.put("address", address);
			}
			if (!StringUtils.isEmpty(email)){
				params.put("email", email);
			}

			// The birthday is sent only when none was loaded from the server, and in that case it
			// may still be null if no date was picked.
			if (beforfeBirth==null){
				params.put("birthday", birthday);
			}

			if (hope != null){
				params.put("individualitySignature",hope);
			}

			UploadUtil upload = UploadUtil.getInstance();
			upload.setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {

				@Override
				public void onUploadProcess(int uploadSize) {
				}

				@Override
				public void onUploadDone(int responseCode, String message) {
					removeProgressDialog();
					// UploadUtil reports 1 for a completed request; any other code shows the
					// generic error toast.
					if (responseCode != 1) {
						showToast(getResources().getString(
								R.string.wrong_default));
					} else {
						Gson json = new Gson();
						GsonObj gsonObj = null;
						try {
							// A BaseBean instance is made only to obtain its Gson type token for
							// parsing the response text.
							gsonObj = (GsonObj) BaseBean.class.newInstance();
						} catch (InstantiationException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
						BaseBean bean = (BaseBean) json.fromJson(message, gsonObj.getTypeToken());

						// Success needs both status > 0 and result true; the cached UserInfo is
						// then overwritten with every edited value, and the nickname and head path
						// go back to the caller in the result intent.
						if (bean.status>0 && bean.result) {
							isModified = false;
							/**更新用户数据*/
							if(userInfo==null){
								userInfo=getMyApplication().getUserInfo();
							}
							userInfo.name = nickName;
							userInfo.sex = sex;
							userInfo.address=address;
							userInfo.email=email;
							userInfo.headPath=filePath==null ? null : filePath;
							userInfo.birthday=birthday;
							userInfo.individualitySignature=hope;
							getMyApplication().setUserInfo(userInfo);
							Intent intent = getIntent();
							intent.putExtra("nickName", nickName);
							intent.putExtra("filePath", filePath==null ? null : filePath);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							showToast(bean.message == null ? getResources()
									.getString(R.string.wrong_default)
									: bean.message);
						}

					}
				}

				@Override
				public void initUpload(int fileSize) {
				}
			});

			// One request carries the head image under the "headImage" part, the params map and
			// the MyVolley session cookie.
			upload.uploadFile(filePath, "headImage", GameConstant.base_url
					+ "Game/UpdatePersonalInfo", params, MyVolley.getCookie());

		}
	}

	@Override
	public void onClick(View v) {
		Intent intent ;
		switch (v.getId()) {
		case R.id.layout_header://头像
			intent = new Intent(this, SelectPicActivity2.class);
			startActivityForResultWithCustomAnim(intent,HEADER,R.anim.slide_in_from_bottom, R.anim.slide_out_from_bottom);
			break;
		case R.id.layout_nick_name://昵称
			intent = new Intent(this, PersonalInfoEditActivity.class);
			intent.putExtra("title", getResources().getString(
					R.string.modify_nick_name));
			intent.putExtra("value", nickName);
			intent.putExtra("reg", "nick");
			startActivityForResult(intent, NICK_NAME);
			break;
		case R.id.layout_exp://经验
			Intent intent_exp = new Intent(this,LevelDetailActivity.class);
			startActivity(intent_exp);
			break;
		case R.id.layout_hope://签名
			intent = new Intent(this, PersonalInfoEditActivity.class);
			intent.putExtra("title", getResources().getString(
					R.string.setting_hope));
			intent.putExtra("value", hope);
			intent.putExtra("reg", "hope");
			startActivityForResult(intent, HOPE);
			break;
		case R.id.layout_scanner:
			Intent intent_qrc =new Intent(this,MyQrcActivity.class);
			intent_qrc.putExtra("qrc",userInfo.qrc);
			startActivity(intent_qrc);
			break;
		case R.id.layout_sex://性别
			Intent intent1 = new Intent(this, SexChoiceActivity.class);
			intent1.putExtra("value", sex);
			startActivityForResultWithCustomAnim(intent1, SEX,R.anim.slide_in_from_bottom, 
			R.anim.slide_out_from_bottom);
			break;
		case R.id.layout_birthday://出生年月日
			// The date picker opens only while no birthday was loaded, so a birthday can be set
			// only once from this page.
			if(beforfeBirth==null){
				datePickerDialog.show();
			}
			break;
		case R.id.layout_mobile://手机号
			if(mobile==null){
				intent1 = new Intent(this,BindingActivity.class);
				intent1.putExtra("value", mobile);
				startActivityForResult(intent1,MOBILE);
			}
			break;
		case R.id.layout_bindwx:
			// Both binding and unbinding start the same auth request; an already bound account
			// asks for confirmation first, and onResume picks bind or unbind from weixinbinded.
			if(userInfo.weixinbinded){//已经绑定微信
				showDialog(
						getResources().getString(R.string.tip),
						"确认解除绑定？",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								reqwx();
							}
						});
			}else{
				reqwx();
			}
			break;
		case R.id.layout_address://地址
			intent = new Intent(this, PersonalInfoAdressEditActivity2.class);
			String add;
			// An empty or null address is passed to the editor as "".
			if (StringUtils.isEmpty(address)){
				add = "";
			}else{
				add = address;
			}
			intent.putExtra("value",add);
			intent.putExtra("page",2);
			startActivityForResult(intent, ADDRESS);
			break;
		case R.id.layout_email://邮箱
			intent = new Intent(this, PersonalInfoEditActivity.class);
			intent.putExtra("title", getResources().getString(
					R.string.modify_email));
			intent.putExtra("value", email);
			intent.putExtra("reg", "email");
			startActivityForResult(intent, EMAIL);
			break;
		case R.id.btnLogout://登出
            // Local sign-out is called from onFinish rather than from onSuccess, whose body is
            // empty.
            RequestHelper.reqPostData(this, LogoutBean.class, null,null, new IResponseListener() {
                @Override
                public void onSuccess(Object o) {

                }
    
                @Override
                public void onReqStart() {
                    showProgressDialog();
                }
    
                @Override
                public void onFinish() {
                	removeProgressDialog();
                    logout();
                }
    
                @Override
                public void onFailure(Object o) {
                	removeProgressDialog();
                }
            });
			break;
		}

	}

	/**
	 * 登出处理
	 */
	private void logout(){
		// Clears the cached user and session values on the application, opens the login screen
		// under request code 11, stops SnsService and signs out of RongIM when an instance exists.
		getMyApplication().setUserInfo(null);
		MyApplication.getInstance().inviteCode=null;
		MyApplication.getInstance().userCount=null;
		MyApplication.getInstance().totalMoney=null;
		Intent i = new Intent(PersonalDetailsActivity.this,
				LoginFirstActivity.class);
		i.putExtra("page", 1);
		startActivityForResult(i, 11);
		// Cleared so leaving after sign-out does not ask to save stale edits.
		isModified=false;
		stopService(new Intent(this,SnsService.class));
		if (RongIM.getInstance() != null)
			RongIM.getInstance().logout();
	}
	/**
	 * 绑定/解绑微信
	 */
	private void reqwx() {
		UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		// Without the Weixin client only a toast is shown and isWeixinReq is left unchanged.
		if (!wxHandler.isClientInstalled()) {
			showToast("您手机未安装微信客户端，请先安装");
		} else {
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_alpha";
			showProgressDialog();
			// The previous response is cleared before sending, so onResume cannot act on a code
			// from an earlier request.
			MyApplication.getInstance().setResp(null);
			api.sendReq(req);
			isWeixinReq = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Dismisses the progress dialog that reqwx showed before control left for the Weixin
		// client.
		removeProgressDialog();
		// 判断是否有微信authcode返回
		if (isWeixinReq) {
			SendAuth.Resp resp = MyApplication.getInstance().getResp();
			if (resp != null) {
				String code = resp.code;
				// isWeixinReq is cleared only once a non-empty code arrives; otherwise it stays
				// set and the check repeats on the next resume.
				if (!TextUtils.isEmpty(code)) {
					if(userInfo.weixinbinded){
						unbindWx(code);
					}else{
						bindWx(code);
					}
					isWeixinReq = false;
				}
			}
		}
	}

	/**
	 * 绑定微信
	 */
	private void bindWx(String code) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		// Binding posts the auth code under request id 14; unbindWx uses 15, and bindWx2 reuses 14
		// with a ctbd flag instead of a code.
		RequestHelper.reqPostData(this, BaseBean.class, params,
				14, new IResponseListener() {
					@Override
					public void onSuccess(Object o) {
						BaseBean data = (BaseBean) o;
						if (data.status >0) {
							// A warning on a positive status shows the server's message, and
							// confirming it calls bindWx2; without a warning the bind is complete.
							if(data.warning){
								showDialog(getResources().getString(R.string.tip), data.message, 
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												bindWx2();
											}
										});
							}else{
								showToast(getString(R.string.bind_success));
								tv_bind.setText(getString(R.string.has_binding));
								// Only the in-memory userInfo changes, which onResume and the bind
								// row read to choose bind or unbind next time.
								userInfo.weixinbinded =true;
							}
						} else {
							showToast(data.message);
						}

					}

					@Override
					public void onReqStart() {
						showProgressDialog();
					}

					@Override
					public void onFailure(Object o) {

					}

					@Override
					public void onFinish() {
						removeProgressDialog();
					}
				});
	}
	/**
	 * 重复绑定
	 */
	private void bindWx2(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ctbd", "true");
		RequestHelper.reqPostData(this, BaseBean.class, params,
				14, new IResponseListener() {
					@Override
					public void onSuccess(Object o) {
						BaseBean data = (BaseBean) o;
						// Any status above 0 counts as bound; otherwise the server's message is
						// shown.
						if (data.status >0) {
							showToast(getString(R.string.bind_success));
							tv_bind.setText(getString(R.string.has_binding));
							userInfo.weixinbinded=true;
						} else {
							showToast(data.message);
						}
						
					}
					
					@Override
					public void onReqStart() {
						showProgressDialog();
					}
					
					@Override
					public void onFailure(Object o) {
						
					}
					
					@Override
					public void onFinish() {
						removeProgressDialog();
					}
				});
	}

	/**
	 * 解绑微信
	 */
	private void unbindWx(String code){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		RequestHelper.reqPostData(this, BaseBean.class, params,
				15, new IResponseListener() {
					@Override
					public void onSuccess(Object o) {
						BaseBean data = (BaseBean) o;
						if (data.status >0) {
							showToast(getString(R.string.unbind_success));
							tv_bind.setText(getString(R.string.no_binding));
							// Flips the cached flag back so the next tap on the bind row binds
							// instead of asking to unbind.
							userInfo.weixinbinded=false;
						} else {
							showToast(data.message);
						}
					}

					@Override
					public void onReqStart() {
						showProgressDialog();
					}

					@Override
					public void onFailure(Object o) {

					}

					@Override
					public void onFinish() {
						removeProgressDialog();
					}
				});
	}
}
