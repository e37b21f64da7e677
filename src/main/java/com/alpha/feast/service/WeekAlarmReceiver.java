/*
 * Posts a status-bar notification with the weekly reminder text each time its broadcast arrives,
 * with sound, lights and auto-cancel.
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

/**
 * 一周时间过去提醒领取礼包
 * 
 */
public class WeekAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.icon);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentText(context.getString(R.string.alarm_week));
		builder.setContentTitle(context.getString(R.string.notify));
		builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
		Intent pIntent = new Intent();
		pIntent.setPackage(context.getPackageName());
		// The intent names only this package; FLAG_UPDATE_CURRENT refreshes any pending intent
		// already held under request code 10001.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 10001, pIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		builder.setContentIntent(contentIntent);
		builder.setAutoCancel(true);
		Notification notification = builder.build();
		// Reusing id 10001 makes each weekly alarm replace the previous reminder instead of adding
		// another.
		MyApplication.getInstance().getNotificationManager().notify(10001, notification);
	}
}
