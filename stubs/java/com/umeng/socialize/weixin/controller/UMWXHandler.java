// Stand-in for the Umeng share SDK's WeChat handler: WeChat is installed only when the WeChat stand-in has an answer.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class UMWXHandler {

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	public boolean isClientInstalled() {
		return WXAPIFactory.authCode != null;
	}
}
