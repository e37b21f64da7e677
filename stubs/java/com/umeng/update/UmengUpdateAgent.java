// Stand-in for the Umeng update SDK: there is no update server here. update() answers "no update"
// (1) unless a test sets updateStatus; an answer of 0 comes with an UpdateResponse.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	/** The status that update() reports (tests may set it): 0 update, 1 no update, 2 no Wi-Fi, 3 timeout. */
	public static int updateStatus = 1;

	private static UmengUpdateListener updateListener;
	private static UmengDialogButtonListener dialogListener;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void setDialogListener(UmengDialogButtonListener listener) {
		dialogListener = listener;
	}

	/** Answers the update listener on the main thread. */
	public static void update(Context context) {
		final UmengUpdateListener listener = updateListener;
		final int status = updateStatus;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(status, status == 0 ? new UpdateResponse() : null);
				}
			}
		});
	}

	/** Asks whether to update; the dialog listener gets 5 (update) or 6 (later). */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						answer(5);
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						answer(6);
					}
				})
				.show();
	}

	private static void answer(int status) {
		if (dialogListener != null) {
			dialogListener.onClick(status);
		}
	}
}
