// Stand-in for the WeChat SDK: there is no WeChat app on this host, so no request can be sent, unless a test
// sets authCode: then a sign-in request is answered as WeChat does, by opening the app's wxapi.WXEntryActivity
// with the code.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	/** The sign-in code the stand-in WeChat app answers with (tests may set it); null: no WeChat app. */
	public static String authCode;

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return authCode != null;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (authCode == null) {
					Log.i("IWXAPI", "no WeChat app: " + req.getClass().getSimpleName() + " not sent");
					return false;
				}
				context.startActivity(new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
						.putExtra("code", authCode));
				return true;
			}
		};
	}
}
