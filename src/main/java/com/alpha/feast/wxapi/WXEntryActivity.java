package com.alpha.feast.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.alpha.feast.MyApplication;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * WeChat answers a sign-in request here: the code is kept in MyApplication for the screen that
 * asked (read in its onResume).
 */
public class WXEntryActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String code = getIntent().getStringExtra("code");
		if (code != null) {
			SendAuth.Resp resp = new SendAuth.Resp();
			resp.code = code;
			MyApplication.getInstance().setResp(resp);
		}
		finish();
	}
}
