// Stand-in for the Umeng share SDK: the service configuration; no single-sign-on handler is installed.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	/** Always null: no platform sign-in can be started here, so no result is awaited. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
