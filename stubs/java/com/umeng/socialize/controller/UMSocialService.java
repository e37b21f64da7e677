// Stand-in for the Umeng share SDK: no platform is reachable here. directShare reports success
// (code 200) so the app's share flows run; doOauthVerify reports an error (no account).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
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

	/** onStart then onError on the main thread: no platform account can be reached here. */
	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onError(new SocializeException("no " + platform + " sign-in available"), platform);
			}
		});
	}
}
