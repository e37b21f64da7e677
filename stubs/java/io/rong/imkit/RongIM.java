// Stand-in for the RongCloud IM SDK: there is no chat server here. connect() always succeeds,
// private chats only log, and there are no conversations.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.rong.imlib.RongIMClient;

public class RongIM {

	private static final String TAG = "RongIM";

	private static RongIM instance;

	/** Location sharing in chats (not offered by this stand-in). */
	public interface LocationProvider {
		interface LocationCallback {
		}
	}

	private RongIM() {
	}

	public static void init(Context context) {
		if (instance == null) {
			instance = new RongIM();
		}
	}

	/** Null until init has run. */
	public static RongIM getInstance() {
		return instance;
	}

	/**
	 * Reports onSuccess on the main thread. No server maps the token to a user id, so the token
	 * itself is passed as the id.
	 */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(token);
			}
		});
	}

	public void logout() {
		Log.i(TAG, "logout");
	}

	public void disconnect() {
		Log.i(TAG, "disconnect");
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		Log.i(TAG, "private chat with " + targetUserId + " (" + title + ") is not available");
	}
}
