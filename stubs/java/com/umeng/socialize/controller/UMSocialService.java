// Stand-in for the Umeng share SDK: no platform is reachable here. directShare reports success
// (code 200) so the app's share flows run; doOauthVerify signs in the sample account oauthUid
// (an error when a test sets it to null).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;

public class UMSocialService {

	private static final String TAG = "UMSocialService";

	/** The QQ / Weibo account that doOauthVerify signs in (tests may set it); null: sign-in fails. */
	public static String oauthUid = "sample-uid";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private Object shareMedia;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setShareMedia(UMImage image) {
		this.shareMedia = image;
	}

	public void setShareMedia(BaseShareContent content) {
		this.shareMedia = content;
	}

	/** onStart then onComplete(platform, 200, entity), both on the main thread. */
	public void directShare(Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		Log.i(TAG, "directShare " + platform + ": " + shareContent + " / " + shareMedia);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(platform, 200, new SocializeEntity());
			}
		});
	}

	/** onStart then onComplete with the account's uid, openid, access_token and expires_in (or onError), on the main thread. */
	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		final String uid = oauthUid;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				if (uid == null) {
					listener.onError(new SocializeException("no " + platform + " sign-in available"), platform);
					return;
				}
				Bundle value = new Bundle();
				value.putString("uid", uid);
				value.putString("openid", uid);
				value.putString("access_token", "token-" + uid);
				value.putString("expires_in", "7776000");
				listener.onComplete(value, platform);
			}
		});
	}
}
