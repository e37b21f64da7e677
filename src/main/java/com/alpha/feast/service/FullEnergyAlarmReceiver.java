/*
 * Posts a status-bar notification with the full-energy text each time its broadcast arrives, with
 * sound, lights and auto-cancel on tap.
 */
package com.alpha.feast.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.SplashActivity;

public class FullEnergyAlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.icon);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentText(context.getString(R.string.alarm_full_energy));
		builder.setContentTitle(context.getString(R.string.notify));
		builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
		Intent pIntent = new Intent();
		pIntent.setPackage(context.getPackageName());
		// With no saved simple user info, a tap opens SplashActivity; otherwise the intent names
		// only this package.
		if (MyApplication.getInstance().getSimpleUserInfo() == null) {
			pIntent.setClass(context, SplashActivity.class);
		}
		// The request code 10002 matches the notification id used below.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 10002, pIntent, PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(contentIntent);
		builder.setAutoCancel(true);
		Notification notification = builder.build();
		// The fixed id 10002 makes a later alarm replace the earlier notification instead of
		// adding a second one.
		MyApplication.getInstance().getNotificationManager().notify(10002, notification);
	}
}
