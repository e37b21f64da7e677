/*
 * Serves as the app's process-wide state holder, reached through the static instance set in
 * onCreate. It keeps the user profile in memory and in preferences as JSON, plus config, status
 * flags, token, cookie, the located address and an IM-ready friend list. onCreate loads
 * preferences and sound, starts the IM and networking libraries, requests a location and installs
 * a crash handler. That handler writes the stack trace to a log file on a background thread, waits
 * briefly, finishes all activities and kills the process. User lookups fall back from the cached
 * profile to the local friends database and then to generated defaults.
 */
package com.alpha.feast;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.alpha.feast.bean.ConfigBean;
import com.alpha.feast.bean.FriendListInfoBean;
import com.alpha.feast.bean.UserInfoBean;
import com.alpha.feast.db.FriendsDao;
import com.alpha.feast.utils.DateUtil;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.PreferenceOperateUtils;
import com.alpha.feast.utils.SoundPlayer;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.volley.IResponseListener;
import com.alpha.feast.volley.MyVolley;
import com.alpha.feast.volley.UIHelperUtil;
import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import io.rong.imkit.RongIM;
import io.rong.imkit.ui.RongIMContext;
import io.rong.imlib.model.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    /**
     * Assigned in onCreate; getInstance returns null to anything that runs before that.
     */
    private static MyApplication mInstance;
    // log日志存放路径
    private static final String LOG_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FeastBrand/log/";
    /**
     * Computed once when the class loads, so every crash in one process run appends to the same
     * timestamp-named file.
     */
    private static final String LOG_NAME = DateUtil.getCurrentDate(DateUtil.dateFormatYMDHMS) + ".txt";

    /**
     * In-memory copy of the "user" preference; setUserInfo updates both so they stay in step.
     */
    private UserInfoBean.UserInfo userInfo;
    private ConfigBean.ConfigInfo configInfo;
    private Gson mGson;
    private PreferenceOperateUtils preferenceUtils;
    private NotificationManager notificationManager;
    private boolean status_message;
    private boolean status_friend;
    private boolean status_airplane;
    /**
     * Built by getFriends and replaced as a whole by setFriendsInfos, never edited in place here.
     */
    private ArrayList<UserInfo> friensInfos;
    private FriendsDao friendsDao;
    private RongIM.LocationProvider.LocationCallback mLastLocationCallback;
    private SendAuth.Resp resp;

    /**
     * Stay 0.0 until the location callback in getLocation succeeds.
     */
    public double longitude;
    public double latitude;
    /**
     * Starts empty and later holds province plus city from the location result.
     */
    private String address = "";
    public String totalMoney;
    public String userCount;
    public String inviteCode;

    public PreferenceOperateUtils getPou() {
        return preferenceUtils;
    }


    /**
     * Matches this process's pid against the running processes and returns that entry's name, or
     * null when no entry matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any other setup so code called from the steps below can already use
        // getInstance.
        mInstance = this;
        mGson = new Gson();

        preferenceUtils = new PreferenceOperateUtils(this);
        // A missing "sound" preference counts as on.
        boolean sound = preferenceUtils.getBoolean("sound", true);
        SoundPlayer.setSoundSt(sound);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        UIHelperUtil.cxt = getBaseContext();
        friendsDao = new FriendsDao(this);

        // The Application runs in every process of the app, so the IM libraries start only in the
        // one whose name equals the package; a null process name also skips them.
        if ("com.alpha.feast".equals(getCurProcessName(getApplicationContext()))) {
            RongIM.init(this);
            RongCloudEvent.init(this);
            RongIMContext.init(this);
        }

        MyVolley.init(this);
        SoundPlayer.init(this);
        ImageLoaderUtil.init(this);
        // 设置: no network images while "image_setting" is off
        ImageLoaderUtil.imageLoader.denyNetworkDownloads(!preferenceUtils.getBoolean("image_setting", true));
        // The request is asynchronous, so longitude, latitude and address are still defaults when
        // onCreate returns.
        getLocation();

        // The handler field is initialised during construction, so it is already non-null here.
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }


    /**
     * Because handleException returns true, this always takes the else branch: it sleeps 500 ms,
     * finishes every activity, then kills the process and exits with status 1.
     */
    Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
        public void uncaughtException(Thread thread, Throwable ex) {
            if (!handleException(ex)) {
                // 如果用户没有处理则让系统默认的异常处理器来处理
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(thread, ex);
            } else {
                try {
                    // The pause gives the writer thread started by handleException time to run;
                    // nothing waits for it to finish beyond these 500 ms.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                //退出所有activity
                AppManager.getAppManager().finishAllActivity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }

        }
    };

    // 自定义错误捕获
    private boolean handleException(final Throwable ex) {
        if (ex != null) {
            new Thread() {
                @Override
                public void run() {
                    Looper.prepare();
                    writeErrorLog(ex);
                    Looper.loop();
                }
            }.start();
        }
        return true;

    }

    /**
     * Renders the stack trace into a string through an in-memory PrintStream, logs it, then
     * appends it to LOG_NAME inside LOG_DIR, creating the directory first if needed.
     */
    protected void writeErrorLog(Throwable ex) {
        ByteArrayOutputStream baos = null;
        PrintStream printStream = null;
        String info = null;
        try {
            baos = new ByteArrayOutputStream();
            printStream = new PrintStream(baos);
            ex.printStackTrace(printStream);
            byte[] data = baos.toByteArray();
            // Decoded with the platform default charset, the same one getBytes uses below, so the
            // logged and written text match.
            info = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (printStream != null) {
                    printStream.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.e("AndroidRuntime", "崩溃信息\n" + info);

        // The mkdirs result is ignored; if the directory can't be created, opening the file throws
        // FileNotFoundException, which is caught and printed.
        File dic = new File(LOG_DIR);
        if (!dic.exists()) {
            dic.mkdirs();
        }
        File file = new File(dic, LOG_NAME);
        FileOutputStream fos = null;
        try {
            // Append mode keeps earlier crash traces from the same run in the file.
            fos = new FileOutputStream(file, true);
            fos.write(info.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取当前缓存的用户信息
     */
    public UserInfoBean.UserInfo getSimgleUserInfo() {
        return userInfo;
    }

    /**
     * Restores the profile from the "user" JSON the first time. If it is absent, or parses to
     * null, a blank UserInfo is cached so callers get a non-null object, and SplashActivity is
     * started. NEW_TASK is needed when starting from an application context. Because the blank
     * object is now cached, later calls return it without starting SplashActivity again.
     */
    public UserInfoBean.UserInfo getUserInfo() {
        if (userInfo == null) {
            String info = preferenceUtils.getString("user", null);
            if (!StringUtils.isEmpty(info)) {
                userInfo = mGson.fromJson(info, UserInfoBean.UserInfo.class);
            }
            if (userInfo == null) {
                userInfo = new UserInfoBean().new UserInfo();
                // 回到登陆页面，重新登陆
                Intent i = new Intent(getBaseContext(), SplashActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }
        return userInfo;
    }


    /**
     * Returns only the cached field and never restores, so it is null until getUserInfo or
     * setUserInfo has run.
     */
    public UserInfoBean.UserInfo getSimpleUserInfo() {
        return userInfo;
    }

    /**
     * Gson writes null as the text "null"; getUserInfo then reads that back as null and takes its
     * blank-profile branch.
     */
    public void setUserInfo(UserInfoBean.UserInfo userInfo) {
        this.userInfo = userInfo;
        preferenceUtils.setString("user", mGson.toJson(userInfo));
    }

    /**
     * Creates an empty config on demand; it is never persisted, so it is empty again after a
     * process restart.
     */
    public ConfigBean.ConfigInfo getConfigInfo() {
        if (configInfo == null)
            configInfo = new ConfigBean().new ConfigInfo();
        return configInfo;
    }

    public Gson getGson() {
        return mGson;
    }

    public void setConfigInfo(ConfigBean.ConfigInfo configInfo) {
        this.configInfo = configInfo;
    }

    /**
     * Returns "" when no cookie has been saved.
     */
    public String getNormalCookie() {
        return preferenceUtils.getString("normalCookie", "");
    }

    public void setNormalCookie(String normalCookie) {
        preferenceUtils.setString("normalCookie", normalCookie);
    }

    public NotificationManager getNotificationManager() {
        return notificationManager;
    }

    /**
     * Re-reads the preference on every call (default false) and mirrors it into the field; the
     * setter writes both.
     */
    public boolean isStatus_message() {
        status_message = preferenceUtils.getBoolean("status_message", false);
        return status_message;
    }

    public void setStatus_message(boolean status_message) {
        this.status_message = status_message;
        preferenceUtils.setBoolean("status_message", status_message);
    }

    public boolean isStatus_friend() {
        status_friend = preferenceUtils.getBoolean("status_friend", false);
        return status_friend;
    }

    public void setStatus_friend(boolean status_friend) {
        this.status_friend = status_friend;
        preferenceUtils.setBoolean("status_friend", status_friend);
    }

    public boolean isStatus_airplane() {
        status_airplane = preferenceUtils.getBoolean("status_airplane", false);
        return status_airplane;
    }

    public void setStatus_airplane(boolean status_airplane) {
        this.status_airplane = status_airplane;
        preferenceUtils.setBoolean("status_airplane", status_airplane);
    }


    // umeng推送配置
    private void initUmPushConfig() {
// 自定义消息的点击行为  umeng  push
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithCustomMessage(final Context context,
                                              final UMessage msg) {
                // Posting to the main looper keeps the Toast on the main thread whatever thread
                // delivers the message.
                new Handler(getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        // 记录消息点击并提示自定义消息内容
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                        Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                Notification mNotification;
                // Only builder_id 1 gets the custom RemoteViews with title, text and both icons;
                // every other id uses the superclass notification.
                switch (msg.builder_id) {
                    case 1:
                        // 通知栏样式定义
                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(
                                context.getPackageName(), R.layout.umeng_notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon,
                                getLargeIcon(context, msg));
                        myNotificationView.setImageViewResource(R.id.notification_small_icon,
                                getSmallIconId(context, msg));
                        builder.setContent(myNotificationView);
                        mNotification = builder.build();
                        mNotification.contentView = myNotificationView;
                        break;
                    default:
                        // 其它builder_id使用默认通知
                        mNotification = super.getNotification(context, msg);
                        break;
                }
                return mNotification;
            }
        };

    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    /**
     * Returns a new, unshown dialog tied to the given activity on each call; the caller owns
     * showing and dismissing it.
     */
    public ProgressDialog getProgressDialog(Activity act) {
        ProgressDialog pd = new ProgressDialog(act);
        return pd;
    }


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setToken(String token) {
        preferenceUtils.setString("token", token);
    }

    /**
     * Returns "" when no token has been saved.
     */
    public String getToken() {
        return preferenceUtils.getString("token", "");
    }


    private void getLocation() {
        RequestHelper.getLocation(new IResponseListener() {
            @Override
            public void onReqStart() {

            }

            @Override
            public void onSuccess(Object bean) {
                // A null province or city becomes "", so province "P" with city null gives the
                // address "P".
                BDLocation location = (BDLocation) bean;
                MyApplication.this.longitude = location.getLongitude();
                MyApplication.this.latitude = location.getLatitude();
                String prov = location.getProvince() == null ? "" : location.getProvince();
                String city = location.getCity() == null ? "" : location.getCity();
                Log.e("CHEN", location.getProvince() + location.getCity() + "");
                String addr = prov + city;
                setAddress(addr);
            }

            @Override
            public void onFailure(Object bean) {

            }

            @Override
            public void onFinish() {

            }
        });
    }


    public long getNotificationTime() {
        // Returns 0 when no time has been stored.
        return preferenceUtils.getLong("notifiTime", 0L);
    }

    public void setNotificationTime(long time) {
        preferenceUtils.setLong("notifiTime", time);

    }

    /**
     * Never returns null: a missing list, including one cleared by setFriendsInfos(null), is
     * replaced by a new empty list.
     */
    public ArrayList<UserInfo> getFriendsInfos() {

        if (friensInfos == null) {
            friensInfos = new ArrayList<>();
        }
        return friensInfos;
    }

    public void setFriendsInfos(List<FriendListInfoBean.FriendInfo> myFriends) {
        friensInfos = getFriends(myFriends);
    }

    /**
     * 根据 userId 获取用户名及头像：先查当前用户，再查本地好友，都没有时生成默认信息。
     */
    public UserInfo getUserInfoById(String userId) {
        UserInfo userInfoReturn = null;
        if (userInfo != null && userId.equals(userInfo.id + "")) {
            userInfoReturn = new UserInfo(String.valueOf(userInfo.id), userInfo.name, Uri.parse(GameConstant.res_url + String.format(getResources().getString(R.string.header_uri) + "?" + userInfo.updateTime, userInfo.id)));
        } else {
            FriendListInfoBean.FriendInfo firend = friendsDao.getFriendById(Integer.valueOf(userId));
            if (firend != null) {
                userInfoReturn = new UserInfo(String.valueOf(firend.id), firend.name, Uri.parse(GameConstant.res_url + String.format(getResources().getString(R.string.header_uri) + "?" + firend.updateTime, firend.id)));

            }
            if (userInfoReturn == null) {
                userInfoReturn = new UserInfo(userId, "用户" + userId, Uri.parse(GameConstant.res_url + String.format(getResources().getString(R.string.header_uri), userId)));
            }
        }
        return userInfoReturn;
    }

    /**
     * Maps each friend to an IM UserInfo in list order; a null input gives null rather than an
     * empty list.
     */
    public ArrayList<UserInfo> getFriends(List<FriendListInfoBean.FriendInfo> myFriends) {
        if (myFriends == null)
            return null;
        ArrayList<UserInfo> list = new ArrayList<>();
        UserInfo user = null;
        String name = null;
        for (FriendListInfoBean.FriendInfo info : myFriends) {

            // A non-empty backName wins, so backName "" with name "N" shows "N".
            if (!TextUtils.isEmpty(info.backName)) {
                name = info.backName;
            } else {
                name = info.name;
            }
            user = new UserInfo(String.valueOf(info.id), name, Uri.parse(GameConstant.res_url + String.format(getResources().getString(R.string.header_uri) + "?" + info.updateTime, info.id)));
            list.add(user);
        }
        return list;
    }

    /**
     * Holds whatever callback was last set; nothing in this class clears it.
     */
    public RongIM.LocationProvider.LocationCallback getLastLocationCallback() {
        return mLastLocationCallback;
    }

    public void setLastLocationCallback(RongIM.LocationProvider.LocationCallback lastLocationCallback) {
        mLastLocationCallback = lastLocationCallback;
    }

    /**
     * Holds the last auth response passed to setResp, or null if none has been set.
     */
    public SendAuth.Resp getResp() {
        return resp;
    }

    public void setResp(SendAuth.Resp resp) {
        this.resp = resp;
    }

}
