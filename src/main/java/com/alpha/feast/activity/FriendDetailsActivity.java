/*
 * Shows one friend's profile, passed in as the friendInfo intent extra, and lets the user rename
 * or delete the friend, chat with them, send or open gifts, and swap a fragment slot with them.
 * onCreate binds views, registers a local receiver, reads the friend and gift quotas from the
 * Intent and the current user from the application, then calls refreshFriendInfo,
 * refreshExchangeInfo and matchView in that order. Each server call goes through
 * RequestHelper.reqPostData with a listener that shows a progress dialog on start and removes it
 * on finish. On success the code changes friendInfo or uInfo in place and sends local broadcasts
 * so other screens can refresh.
 */
package com.alpha.feast.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.AnswerBean;
import com.alpha.feast.bean.BaseBean;
import com.alpha.feast.bean.DeleteFriendBean;
import com.alpha.feast.bean.ExchangeFragmentBean;
import com.alpha.feast.bean.FriendListInfoBean;
import com.alpha.feast.bean.UserInfoBean;
import com.alpha.feast.utils.AnswerDropListener;
import com.alpha.feast.utils.DateUtil;
import com.alpha.feast.utils.DropUtil;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.view.CircleImageView;
import com.alpha.feast.volley.IResponseListener;
import com.nineoldandroids.view.ViewHelper;

import io.rong.imkit.RongIM;

import java.util.LinkedHashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class FriendDetailsActivity extends BaseActivity{
	
	/**
	 * Icon added to the title bar in onCreate; it opens the popup menu and is the anchor the popup
	 * drops down from.
	 */
	private ImageView rightBtn;
	private CircleImageView imgHeader;
	@ViewInject(id=R.id.iv_logo1) private ImageView iv_logo1;
	@ViewInject(id=R.id.iv_logo2) private ImageView iv_logo2;
	@ViewInject(id=R.id.iv_frag1) private ImageView iv_frag1;
	@ViewInject(id=R.id.iv_frag2) private ImageView iv_frag2;
	@ViewInject(id=R.id.iv_add) private ImageView iv_add;
	@ViewInject(id=R.id.rl_mine) private RelativeLayout rl_mine;
	private ImageView iv_sex;
	private TextView  txtName,tv_beizhu,tv_hope,tv_near_birthday;
	private Button btn_send,btn_receive,btn_sendMsg;
	private PopupWindow mPopupWindow;
	/**
	 * Slot indexes used in the exchange request and when clearing slots after a swap; only
	 * refreshExchangeInfo and the exchange handler touch the slots, and both use index 0.
	 */
	private int mIdx =0;
	private int fIdx =0;
	/**
	 * Copies of the first fragment entry of each side, set by refreshExchangeInfo; while either
	 * still equals "0_0_0", a tap on the exchange button does nothing.
	 */
	private String mFrag = "0_0_0";
	private String fFrag = "0_0_0";
	private FriendListInfoBean.FriendInfo friendInfo;
	private UserInfoBean.UserInfo uInfo;
	
	/**
	 * Gift quotas read from intent extras, each 0 when absent; matchView turns them into the
	 * remaining counts shown on the gift buttons.
	 */
	private int maxGiftSend;
	private int maxGiftReceive;
	private int giftSended;
	private int giftReceived;

	/**
	 * Builds a new popup on every tap, with two actions: rename, which returns through
	 * onActivityResult with request code 1000, and delete, which asks for confirmation first. The
	 * popup is focusable so that its view gets key events, which lets the Back key close it. It is
	 * placed 5dp and 2dp from rightBtn.
	 */
	private void showPopup(){
		LayoutInflater inflater = getLayoutInflater();
		final View popupView = inflater.inflate(R.layout.popup_friendright, null);
		popupView.setFocusable(true);
		popupView.setFocusableInTouchMode(true);
		mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT,true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set together with outside-touchable so that a tap outside the
		// popup closes it; it is transparent so the popup's own layout shows unchanged.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setFocusable(true);
		popupView.setOnKeyListener(new OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if(keyCode == KeyEvent.KEYCODE_BACK){
					mPopupWindow.dismiss();
					result = true;
				}
				return result;
			}
		});
		TextView tv1 = (TextView) popupView.findViewById(R.id.tv_1);
		TextView tv2 = (TextView) popupView.findViewById(R.id.tv_2);
		tv1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				// The friend id goes as a string and the current remark as "value"; the edited
				// remark comes back under the same key.
				Intent intent = new Intent(FriendDetailsActivity.this, ChangeBeizhuActivity.class);
            	intent.putExtra("id", ""+friendInfo.id);
            	intent.putExtra("value", friendInfo.backName);
            	startActivityForResult(intent, 1000);
			}
		});
		tv2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
				// delete runs only when the user confirms in the dialog; if the dialog is
				// dismissed, nothing is sent.
				showDialog(getResources().getString(R.string.tip), getResources().getString(R.string.tip_deletefriend), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete();						
					}
				});
			}
		});
		mPopupWindow.showAsDropDown(rightBtn, MyUtils.dip2px(this, 5), MyUtils.dip2px(this, 2));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_friend_details1);
		// Injection must follow setAbContentView, because the @ViewInject fields are looked up in
		// the layout that call installs.
		FinalActivity.initInjectedView(this);
		mTitleBar.setTitleText(R.string.friend_detail);
		mTitleBar.setLogo(R.drawable.bt_return);
		rightBtn = (ImageView) mTitleBar.addRightView(R.drawable.ddd);
		rightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopup();
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction(GameConstant.ACTION_NOTIFY_CHANGEBS);
		// Unregistered in onDestroy. The receiver field is set when the object is built, so it is
		// not null here.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		imgHeader = (CircleImageView) findViewById(R.id.imgHeader);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		txtName = (TextView) findViewById(R.id.txtNickName);
		tv_beizhu = (TextView) findViewById(R.id.tv_beizhu);
		tv_hope = (TextView) findViewById(R.id.tv_hope);
		tv_near_birthday = (TextView) findViewById(R.id.tv_near_birthday);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_receive = (Button) findViewById(R.id.btn_receive);
		btn_sendMsg = (Button) findViewById(R.id.btn_sendMsg);
		btn_sendMsg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(RongIM.getInstance() != null){
					// The chat title uses the remark when one is set and falls back to the
					// friend's own name.
					RongIM.getInstance().startPrivateChat(FriendDetailsActivity.this,""+friendInfo.id,friendInfo.backName!= null?friendInfo.backName:friendInfo.name);
				}
			}
		});
		findViewById(R.id.imgExchange).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The checks run in order: an empty slot on either side, then a swap already done
				// with this friend, then a negative index; each failing check returns before any
				// request is sent.
				if(fFrag.equals("0_0_0") || mFrag.equals("0_0_0")){
					return;
				}else{
					if(friendInfo.switched > 0){
						showToast(R.string.already_exchanged);
						return;
					}
					
					if(mIdx< 0 || fIdx<0){
						showToast(R.string.can_not_exchange);
						return;
					}
					Map<String, Object> params = new LinkedHashMap<String, Object>();
			    	params.put("targetUser", ""+friendInfo.id);
			    	params.put("targetIndex", ""+fIdx);
			    	params.put("target", fFrag);
			    	params.put("sourceIndex", ""+mIdx);
			    	params.put("source", mFrag);
			    	RequestHelper.reqPostData(FriendDetailsActivity.this, ExchangeFragmentBean.class, params, null, new IResponseListener() {
						
						@Override
						public void onSuccess(Object data) {
							removeProgressDialog();
							ExchangeFragmentBean bean = (ExchangeFragmentBean) data;
							// On success both slots are cleared to "0_0_0", so after
							// refreshExchangeInfo both sides look empty and later taps return at
							// the first check. The CHANGEBS broadcast carries type 1, which this
							// activity's own receiver ignores, so the screen does not refresh
							// twice.
							if(bean.status>0){
								uInfo.switchs[mIdx] = "0_0_0";
								uInfo.fragment++ ;
								friendInfo.switchs.set(fIdx, "0_0_0");
								friendInfo.switched = 1;
								refreshExchangeInfo();
								LocalBroadcastManager.getInstance(FriendDetailsActivity.this).sendBroadcast(new Intent(GameConstant.ACTION_NOTIFY_REFRESH_FRIENDLIST));
								//刷新分享界面碎片显示
								Intent intent1 = new Intent(GameConstant.ACTION_NOTIFY_CHANGEBS);
						    	intent1.putExtra("type", 1);
						    	LocalBroadcastManager.getInstance(FriendDetailsActivity.this).sendBroadcast(intent1);
							}else{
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
						public void onFailure(Object data) {
							removeProgressDialog();
							showToast(R.string.wrong_default);
						}
					});
				}
			}
		});

		// Whether friendInfo is null is checked only in delete, matchView and the two refresh
		// methods; the click handlers read it without a check.
		Intent intent = this.getIntent();
		friendInfo = (FriendListInfoBean.FriendInfo) intent.getSerializableExtra("friendInfo");

		maxGiftSend = intent.getIntExtra("maxGiftSend", 0);
		maxGiftReceive = intent.getIntExtra("maxGiftReceive", 0);
		giftSended = intent.getIntExtra("giftSended", 0);
		giftReceived = intent.getIntExtra("giftReceived", 0);

		// Read after friendInfo and the quotas because the three calls below use all of them.
		uInfo = getMyApplication().getUserInfo();
		refreshFriendInfo();	
		refreshExchangeInfo();
		matchView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
	
	/**
	 * Posts the friend id; on a positive status it tells the friend list to refresh and closes
	 * this screen, and otherwise shows the server message.
	 */
	private void delete(){
		if(friendInfo==null){
			return;
		}

		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", ""+friendInfo.id);
		RequestHelper.reqPostData(this, DeleteFriendBean.class, params, null, new IResponseListener() {

			@Override
			public void onSuccess(Object data) {
				removeProgressDialog();
				DeleteFriendBean bean = (DeleteFriendBean)data;
				if(bean.status > 0){
					LocalBroadcastManager.getInstance(FriendDetailsActivity.this).sendBroadcast(new Intent(GameConstant.ACTION_NOTIFY_REFRESH_FRIENDLIST));
					finish();
				}else{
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
			public void onFailure(Object data) {
				removeProgressDialog();
				showToast(R.string.wrong_default);
			}
		});
	}
	
	/**
	 * Sets the gender icon, the near-birthday hint and the labels and enabled state of both gift
	 * buttons. For example, maxGiftSend 5 with giftSended 3 gives sendLeft 2, which is formatted
	 * into the send label. With all quotas 0 both counts are 0, so a sendable gift (gift_send 0)
	 * is shown as disabled.
	 */
	private void matchView(){
		if(friendInfo == null){
			return;
		}

		if(friendInfo.sex == 0){
			iv_sex.setImageResource(R.drawable.icon_sex_nan);
		}else{
			iv_sex.setImageResource(R.drawable.icon_sex_nv);
		}

		// These counts are computed once and are not updated after a gift succeeds. The click
		// handlers also check the gift state, which sendGift and openGift change, so a second tap
		// sends nothing.
		int sendLeft = maxGiftSend - giftSended;
		int receiveLeft = maxGiftReceive - giftReceived;
		String birthday = friendInfo.birthday;
		if(birthday != null){
			// Keeps only the part before the first "T", so "1990-05-01T08:00:00" becomes
			// "1990-05-01" before it is passed to DateUtil.
			birthday = birthday.split("[T]")[0];
		}
		boolean isBirthday_friend = DateUtil.isToday(birthday);

		String myBirthday = uInfo.birthday;
		if(myBirthday != null){
			myBirthday = myBirthday.split("[T]")[0];
		}
		boolean isBirthday_mine = DateUtil.isToday(myBirthday);
		if(DateUtil.isNearBirthday(birthday)){
			tv_near_birthday.setVisibility(View.VISIBLE);
		}else{
			tv_near_birthday.setVisibility(View.GONE);
		}

		String sendStr = "";
		// gift_send 0 is the only state in which sending stays possible, and then only while
		// sendLeft is not 0; states 1 and any other value both disable the button.
		if(friendInfo.gift_send == 0){
			if(sendLeft == 0){
				btn_send.setEnabled(false);
				ViewHelper.setAlpha(btn_send, 0.7f);
				sendStr = getString(R.string.sendpresent_no);
			}else if(isBirthday_friend){
				sendStr = getString(R.string.sendpresent_0_birth, sendLeft);
			}else{
				sendStr = getString(R.string.sendpresent_0, sendLeft);
			}
		}else if(friendInfo.gift_send == 1){
			sendStr = getString(R.string.sendpresent_1);
			btn_send.setEnabled(false);
			ViewHelper.setAlpha(btn_send, 0.7f);	
		}else{
			sendStr = getString(R.string.sendpresent_2);
			btn_send.setEnabled(false);
			ViewHelper.setAlpha(btn_send, 0.7f);
		}
		btn_send.setText(sendStr);
		
		String receiveStr = "";
		// For receiving, state 1 is the only openable state, and only while receiveLeft is not 0;
		// the birthday label variant depends on the user's own birthday, not the friend's.
		if(friendInfo.gift_receive == 0){
			btn_receive.setEnabled(false);
			ViewHelper.setAlpha(btn_receive, 0.7f);
			receiveStr = getString(R.string.receivepresent_0);
		}else if(friendInfo.gift_receive == 1){
			if(receiveLeft == 0){
				btn_receive.setEnabled(false);
				ViewHelper.setAlpha(btn_receive, 0.7f);
				receiveStr = getString(R.string.receivepresent_full);
			}else if(isBirthday_mine){
				receiveStr = getString(R.string.receivepresent_1_birth, receiveLeft);
			}else{
				receiveStr = getString(R.string.receivepresent_1, receiveLeft);
			}
		}else{
			btn_receive.setEnabled(false);
			ViewHelper.setAlpha(btn_receive, 0.7f);
			receiveStr = getString(R.string.receivepresent_2);
		}
		btn_receive.setText(receiveStr);
		
		btn_send.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(friendInfo.gift_send == 0 && sendLeft > 0){
					sendGift();
				}
			}
		});
		btn_receive.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(friendInfo.gift_receive == 1 && receiveLeft > 0){
					openGift();
				}
			}
		});
	}

	/**
	 * On a true result it marks the gift as sent, disables the button and broadcasts the friend id
	 * so other screens can update. A failure shows a generic toast, and the dialog is removed in
	 * onFinish.
	 */
	private void sendGift(){
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", ""+friendInfo.id);
		RequestHelper.reqPostData(this, BaseBean.class, params, 5, new IResponseListener() {

			@Override
			public void onSuccess(Object data) {
				BaseBean data2 = (BaseBean)data;
				if(data2.result){
					friendInfo.gift_send = 1;
					btn_send.setText(R.string.sendpresent_1);
					ViewHelper.setAlpha(btn_send, 0.7f);
					btn_send.setEnabled(false);
					Intent intent = new Intent(GameConstant.ACTION_NOTIFY_SEND_PRESENT);
					intent.putExtra("id", friendInfo.id);
					LocalBroadcastManager.getInstance(FriendDetailsActivity.this).sendBroadcast(intent);
				}else{
					showToast(data2.message);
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
			public void onFailure(Object data) {
				showToast(R.string.wrong_default);
				
			}
		});
	}
	
	/**
	 * A status of exactly 1 marks the gift as received (state 2) and disables the button. It then
	 * broadcasts the friend id and hands the answer to DropUtil with an empty completion callback.
	 */
	private void openGift(){
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", ""+friendInfo.id);
		RequestHelper.reqPostData(this, AnswerBean.class, params, 8, new IResponseListener() {

			@Override
			public void onSuccess(Object data) {
				final AnswerBean data2 = (AnswerBean)data;

				if(data2.status == 1){
					friendInfo.gift_receive = 2;
					btn_receive.setText(R.string.receivepresent_2);
					ViewHelper.setAlpha(btn_receive, 0.7f);
					btn_receive.setEnabled(false);
					Intent intent = new Intent(GameConstant.ACTION_NOTIFY_RECEIVE_PRESENT);
					intent.putExtra("id", friendInfo.id);
					LocalBroadcastManager.getInstance(FriendDetailsActivity.this).sendBroadcast(intent);

					DropUtil.handlerAnswerRight(FriendDetailsActivity.this,data2,null,true,new AnswerDropListener() {
						@Override
						public void onComplete(int isDrop) {
							
						}
					});
				}else{
					showToast(data2.message);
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
			public void onFailure(Object data) {
				showToast(R.string.wrong_default);
				
			}
		});
	}

	private void refreshFriendInfo(){
		if(friendInfo != null){
			// The avatar URL is the formatted header_uri for the head number plus "?" and
			// updateTime, so a new updateTime gives a different URL.
			ImageLoaderUtil.displayHead(GameConstant.res_url+String.format(getResources().getString(R.string.header_uri), friendInfo.head)+"?"+friendInfo.updateTime, imgHeader);
			// The avatar opens a full-size view only when head is greater than 0.
			if(friendInfo.head > 0){
				imgHeader.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(FriendDetailsActivity.this, ImageViewActivity.class);
						intent.putExtra("url", GameConstant.res_url+String.format(getResources().getString(R.string.header_uri), friendInfo.head)+"?"+friendInfo.updateTime);
				    	startActivity(intent);
				    	FriendDetailsActivity.this.overridePendingTransition(R.anim.zoom_enter, 0);
					}
				});
			}

			// With a remark set, the remark becomes the main name and the real name moves to the
			// secondary line; with no remark, only the real name shows.
			if(!TextUtils.isEmpty(friendInfo.backName)){
				txtName.setText(friendInfo.backName);
				tv_beizhu.setVisibility(View.VISIBLE);
				tv_beizhu.setText(friendInfo.name);
			}else{
				tv_beizhu.setVisibility(View.GONE);
				txtName.setText(friendInfo.name);
			}
			tv_hope.setText(friendInfo.individualitySignature);
		}
	}

	private void refreshExchangeInfo()
	{	
		// each fragment entry has the form "brandId_color_index"
		String sId1;
		String sColor;

		if(uInfo != null && uInfo.switchs != null)
		{
			// Only the first slot is read. An entry is expected to split into at least three parts
			// on "_", or the array reads below will throw.
			mFrag = uInfo.switchs[0];
			String []arr = uInfo.switchs[0].split("_");
			sId1 = arr[0];
			sColor = arr[1];
			String sIdx = arr[2];
			// Tapping the user's own slot opens the brand list, whether the slot is empty or not.
			rl_mine.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FriendDetailsActivity.this,FragmentBrandListActivity.class);
					startActivity(intent);
				}
			});
			// An id of "0" marks an empty slot: the user's own side shows the add icon, while the
			// friend's side below just hides its images.
			if(sId1.equals("0")){
				iv_logo2.setVisibility(View.INVISIBLE);
				iv_frag2.setVisibility(View.INVISIBLE);
				iv_add.setVisibility(View.VISIBLE);
			}else{
				iv_add.setVisibility(View.GONE);
				iv_logo2.setVisibility(View.VISIBLE);
				iv_frag2.setVisibility(View.VISIBLE);
				ImageLoaderUtil.displayImage(GameConstant.res_url+String.format(getResources().getString(R.string.logo_uri_1), sId1), iv_logo2);
				// The drawable name comes from the color plus one and a fixed 0, so color "2"
				// gives "bsa_3_0". getIdentifier looks it up by name in this package.
				iv_frag2.setImageResource(getResources().getIdentifier(String.format("bsa_%s_%s", Integer.parseInt(sColor)+1,0), "drawable", getPackageName()));
			}
		}

		if(friendInfo != null)
		{
			// Unlike uInfo.switchs, the friend's list is read without a null check once friendInfo
			// exists.
			fFrag = friendInfo.switchs.get(0);
			String []arr = friendInfo.switchs.get(0).split("_");
			sId1 = arr[0];
			sColor = arr[1];
			String sIdx = arr[2];
			if(sId1.equals("0")){
				iv_logo1.setVisibility(View.INVISIBLE);
				iv_frag1.setVisibility(View.INVISIBLE);
			}else{
				iv_logo1.setVisibility(View.VISIBLE);
				iv_frag1.setVisibility(View.VISIBLE);
				ImageLoaderUtil.displayImage(GameConstant.res_url+String.format(getResources().getString(R.string.logo_uri_1), sId1), iv_logo1);
				iv_frag1.setImageResource(getResources().getIdentifier(String.format("bsa_%s_%s", (Integer.parseInt(sColor)+1),0), "drawable", getPackageName()));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1000:
				if(resultCode == RESULT_OK && data != null){
					String value = data.getStringExtra("value");
					// An empty result is stored as null, so later code such as the chat title
					// falls back to the real name. The broadcast still carries the raw value.
					friendInfo.backName = TextUtils.isEmpty(value) ? null : value;
					if(!TextUtils.isEmpty(value)){
						txtName.setText(value);
						tv_beizhu.setVisibility(View.VISIBLE);
						tv_beizhu.setText(friendInfo.name);
					}else{
						tv_beizhu.setVisibility(View.GONE);
						txtName.setText(friendInfo.name);
					}
					Intent intent = new Intent(GameConstant.ACTION_NOTIFY_CHANGE_BEIZHU);
					intent.putExtra("id", friendInfo.id);
					intent.putExtra("value", value);
					LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Refreshes the fragment slots when another screen reports a change. A missing type reads as 0
	 * and so does refresh; type 1, which this activity sends after its own swap, is skipped.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(GameConstant.ACTION_NOTIFY_CHANGEBS)){
				int type = intent.getIntExtra("type", 0);
				if(type != 1){
					refreshExchangeInfo();
				}
			}
		}
	};
}
