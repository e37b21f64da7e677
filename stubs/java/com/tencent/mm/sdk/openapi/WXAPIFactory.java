// Stand-in for the WeChat SDK: there is no WeChat app on this host, so no request can be sent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				Log.i("IWXAPI", "no WeChat app: " + req.getClass().getSimpleName() + " not sent");
				return false;
			}
		};
	}
}
