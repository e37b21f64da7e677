// Stand-in for the WeChat SDK: the app's link to the WeChat app.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** false when the request could not be handed to WeChat */
	boolean sendReq(BaseReq req);
}
