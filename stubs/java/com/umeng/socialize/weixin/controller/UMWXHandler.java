// Stand-in for the Umeng share SDK's WeChat handler: there is no WeChat app on this host.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public boolean isClientInstalled() {
		return false;
	}
}
