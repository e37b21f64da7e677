/*
 * Offers invite-friend sharing through WeChat moments, WeChat, QQ, Sina Weibo and the phone
 * contact list. onCreate binds the five rows and routes their clicks to onClick. For a platform
 * row, onClick passes the matching SHARE_MEDIA value to ShareUtils.share along with the shared
 * mController; for contacts it opens PhoneBookActivity1. initShare runs last in onCreate, after
 * the listeners are set, and onActivityResult forwards results to the handler that mController's
 * config holds for the request code.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.utils.ShareUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.UMSsoHandler;

public class ShareListActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout tv_share_wxcircle;
	private LinearLayout tv_share_wx;
	private LinearLayout tv_share_qq;
	private LinearLayout tv_share_sina;
	private LinearLayout tv_share_contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_share_list);
		mTitleBar.setTitleText(R.string.yaoqing_friend);
		mTitleBar.setLogo(R.drawable.bt_return);
		tv_share_wxcircle = (LinearLayout) findViewById(R.id.tv_share_wxcircle);
		tv_share_wx = (LinearLayout) findViewById(R.id.tv_share_wx);
		tv_share_qq = (LinearLayout) findViewById(R.id.tv_share_qq);
		tv_share_sina = (LinearLayout) findViewById(R.id.tv_share_sina);

		tv_share_contact = (LinearLayout) findViewById(R.id.tv_share_contact);

		tv_share_wx.setOnClickListener(this);
		tv_share_qq.setOnClickListener(this);
		tv_share_sina.setOnClickListener(this);
		tv_share_contact.setOnClickListener(this);
		tv_share_wxcircle.setOnClickListener(this);
		initShare();
	}

	@Override
	public void onClick(View v) {
		// Every platform case passes the same null and 4 arguments, and only the SHARE_MEDIA value
		// differs; a view id that matches no case does nothing.
		switch (v.getId()) {
		case R.id.tv_share_wxcircle:
			ShareUtils.share(mController, this, null, SHARE_MEDIA.WEIXIN_CIRCLE, 4);// WEIXIN
			break;
		case R.id.tv_share_wx:
			ShareUtils.share(mController, this, null, SHARE_MEDIA.WEIXIN, 4);// WEIXIN
			break;
		case R.id.tv_share_qq:
			ShareUtils.share(mController, this, null, SHARE_MEDIA.QQ, 4);
			break;
		case R.id.tv_share_sina:
			ShareUtils.share(mController, this, null, SHARE_MEDIA.SINA, 4);
			break;
		case R.id.tv_share_contact:
			// Contacts are handled by starting another screen instead of going through ShareUtils.
			Intent intent = new Intent(this, PhoneBookActivity1.class);
			startActivity(intent);
			break;
		}

	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**使用SSO授权必须添加如下代码 */
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		// A request code with no matching handler yields null, in which case only the superclass
		// call acts on the result.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
