/*
 * Keeps a UDP link to the notification server open in the background. Each start command opens a
 * SocketConnect to the static host and port and logs in with the static key. Replies are parsed as
 * JSON, and a status of 1 stores a new token. A comma-separated changes field is turned by
 * dealChanges into local broadcasts, app status flags, profile refreshes and notifications, and
 * then the packet's index is sent back as an acknowledgement. Host, port and key must be set
 * before the service starts.
 */
package com.alpha.feast.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.AirPlaneBean;
import com.alpha.feast.bean.BaseBean;
import com.alpha.feast.bean.MySwitchesBean;
import com.alpha.feast.bean.UDPNotifyBean;
import com.alpha.feast.bean.UserInfoBean;
import com.alpha.feast.volley.IResponseListener;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 监听UDP消息
 */
public class SnsService extends Service {

	/** socket状态 */
	private boolean isConnect;
	/** UDP的token */
	private String token;
	/** udp的通信 */
	private SocketConnect connect;
	/** 关于后台线程处理 */
	private Thread notifyThread;
	/** 远端通信服务器地址与端口 key为平台自动分配的登陆key值 */
	public static String host, key;
	public static int port;
	private Gson gson = new Gson();
	private boolean isUdpChange = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Each start command stops the previous connection, then builds and starts a new one with
		// its own receive thread.
		if (connect != null)
			connect.stop();
		connect = new SocketConnect(new SocketCallback() {

			@Override
			public void receive(byte[] buffer) {
				String message = new String(buffer);
				System.out.println("Receive Message ：" + message);
				UDPNotifyBean bean = null;
				try {
					// A payload that is not valid JSON throws here and leaves bean null, so the
					// packet is ignored.
					bean = gson.fromJson(message, UDPNotifyBean.class.newInstance().getTypeToken());
				} catch (Exception e1) { // 解析异常（意味着不是json格式）
					e1.printStackTrace();
				}
				if (bean != null) {
					if (bean.status == 1) {
						if(isUdpChange){
							getUdpChange();
						}
						// An empty token in a later reply keeps the token already stored.
						if (!TextUtils.isEmpty(bean.token))
							token = bean.token;
						if (notifyThread == null) // 证明是第一次启动
						{
							isConnect = true;
						}
					}
					// Changes are handled whatever the status value is.
					if (!TextUtils.isEmpty(bean.changes))
					{
						dealChanges(bean);
					}
				}
			}
		});
		connect.setRemoteAddress(host, port);
		new Thread(connect).start();
		// The login packet has id "1" and the platform key. It goes into the send queue and
		// is sent once the send thread starts, even if that thread is not running yet.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", "1");
		params.put("key", key);
		connect.send(simpleMapToJsonStr(params).getBytes());
		// START_STICKY asks the system to recreate the service after it is killed, which runs this
		// method again and reconnects.
		return SnsService.START_STICKY;
	}

	/**
	 * Builds a flat JSON object by joining strings, and writes every value as a quoted string:
	 * {id=1, key=k} gives {"id":"1","key":"k"}. The last comma is cut off before the closing
	 * brace. A null or empty map returns the text null.
	 */
	public String simpleMapToJsonStr(Map<String, Object> map) {
		String jsonStr = "null";
		if (map != null && !map.isEmpty()) {
			jsonStr = "{";
			Set<?> keySet = map.keySet();
			for (Object key : keySet) {
				jsonStr += "\"" + key + "\":\"" + map.get(key) + "\",";
			}
			jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
			jsonStr += "}";
			System.out.println("send a message ==== "+jsonStr);
		}
		return jsonStr;
	}

	/**
	 * Shows the text of each message's obj as a short toast, on the looper of the thread that
	 * created the service.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String toastStr = msg.obj.toString();
			Toast.makeText(MyApplication.getInstance(), toastStr, Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * Posts request 13 with no parameters; success only sets isUdpChange, and the response is not
	 * read.
	 */
	private void getUdpChange() {
		RequestHelper.reqPostData(this, BaseBean.class, null,
				13, new IResponseListener() {
					@Override
					public void onSuccess(Object t) {
						isUdpChange = true;
					}
					@Override
					public void onReqStart() {
					}
					@Override
					public void onFinish() {
					}
					@Override
					public void onFailure(Object t) {
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isConnect = false;
		isUdpChange = false;
		if (connect != null)
			connect.stop();
	}
	
	
	/**此处用于处理请您更改的信息
	 * @param bean*/
	public void dealChanges(UDPNotifyBean bean){
		// Each code from 100 to 105 maps to notification id 0 to 5, so a repeated code replaces
		// its earlier notification rather than adding one; for example "101,105" posts ids 1 and
		// 5.
		final String index = bean.index;
		String[] changes = bean.changes.split("[,]");
		for(String change : changes){
			String toastStr = "";
			int notifyId = 0;
			switch (change) {
			case "100":
				notifyId = 0;
				toastStr = getString(R.string.toast_100);
				LocalBroadcastManager.getInstance(SnsService.this).sendBroadcast(new Intent(GameConstant.ACTION_NOTIFY_REFRESH_FRIENDLIST)); 
				break;
			case "101":
				notifyId = 1;
				toastStr = getString(R.string.toast_101);
				LocalBroadcastManager.getInstance(SnsService.this).sendBroadcast(new Intent(GameConstant.ACTION_NOTIFY_NEWFRIEND));
				MyApplication.getInstance().setStatus_friend(true);
				break;
			case "102":
				notifyId = 2;
				toastStr = getString(R.string.toast_102);
				LocalBroadcastManager.getInstance(SnsService.this).sendBroadcast(new Intent(GameConstant.ACTION_NOTIFY_AIRPLANE));
				MyApplication.getInstance().setStatus_airplane(true);
				break;
			case "103":
				notifyId = 3;
				toastStr = getString(R.string.toast_103);
				// Fetches the current airplane count, writes it into the cached user info, then
				// sends a global broadcast rather than a local one.
				RequestHelper.reqPostData(SnsService.this, AirPlaneBean.class, null,
						null, new IResponseListener() {
							@Override
							public void onSuccess(Object t) {
								AirPlaneBean data = (AirPlaneBean) t;
								UserInfoBean.UserInfo info = MyApplication.getInstance().getUserInfo();
								info.airplane = data.count;
								MyApplication.getInstance().setUserInfo(info);
								sendBroadcast(new Intent(GameConstant.ACTION_NOTIFY_AIRPLANE_BACK));
							}
							@Override
							public void onReqStart() {
							}
							@Override
							public void onFinish() {
							}
							@Override
							public void onFailure(Object t) {
							}
						});
				break;
			case "104":
				notifyId = 4;
				toastStr = getString(R.string.toast_104);
				RequestHelper.reqPostData(SnsService.this, MySwitchesBean.class, null,
						null, new IResponseListener() {
							@Override
							public void onSuccess(Object t) {
								MySwitchesBean switchBean = (MySwitchesBean) t;
								UserInfoBean.UserInfo info = MyApplication.getInstance().getUserInfo();
								// A status of zero or less falls back to three "0_0_0" switch
								// strings instead of the server's list.
								if (switchBean.status > 0) {
									info.switchs = switchBean.switchs;
								} else {
									info.switchs = new String[] { "0_0_0", "0_0_0", "0_0_0" };
								}
								MyApplication.getInstance().setUserInfo(info);
								LocalBroadcastManager.getInstance(SnsService.this).sendBroadcast(new Intent(GameConstant.ACTION_NOTIFY_CHANGEBS));
							}
							@Override
							public void onReqStart() {
							}
							@Override
							public void onFinish() {
							}
							@Override
							public void onFailure(Object t) {
							}
						});
				break;
			case "105":
				notifyId = 5;
				toastStr = getString(R.string.toast_105);
				LocalBroadcastManager.getInstance(SnsService.this).sendBroadcast(new Intent(GameConstant.ACTION_NOTIFY_MESSAGE));
				MyApplication.getInstance().setStatus_message(true);
				break;
			default:
				// Unknown codes get no broadcast and no notification.
				continue;
			}
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setSmallIcon(R.drawable.icon);
			builder.setWhen(System.currentTimeMillis());
			builder.setContentText(toastStr);
			builder.setContentTitle(getString(R.string.notify));
			// Sound plays only if more than 2000 ms have passed since the last sounding
			// notification. With "100,101" in one packet, the first code sounds and records the
			// time, and the second only flashes the lights.
			if(System.currentTimeMillis() - MyApplication.getInstance().getNotificationTime() > 2000){
				MyApplication.getInstance().setNotificationTime(System.currentTimeMillis());
				builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
			}else {
				builder.setDefaults(Notification.DEFAULT_LIGHTS);
			}
			Intent pIntent = new Intent();
			pIntent.setPackage(getPackageName());
			// FLAG_UPDATE_CURRENT with the per-code request code keeps one pending intent for each
			// change type.
			PendingIntent contentIntent = PendingIntent.getActivity(this, notifyId, pIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			builder.setContentIntent(contentIntent);
			builder.setAutoCancel(true);
			Notification notification = builder.build();
			MyApplication.getInstance().getNotificationManager().notify(notifyId, notification);
		}
		// The acknowledgement, id "99" with the packet's index, is sent once per packet after all
		// codes, even when every code was unknown.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", "99");
		params.put("index", index);
		connect.send(simpleMapToJsonStr(params).getBytes());
	}
}
