// Stand-in for the Umeng share SDK: a platform sign-in handler that takes onActivityResult results.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	public abstract void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
