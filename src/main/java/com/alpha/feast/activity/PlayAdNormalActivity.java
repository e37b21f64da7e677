/*
 * Runs one ad-question screen: a top bar with energy, ticket and airplane counts, a bottom row of
 * help buttons, and ad question fragments swapped in through the inherited changeToAdFragment. On
 * creation it binds views, registers a receiver for airplane-count updates, asks the server for
 * energy data and loads the question passed in the intent. While energy is below the server
 * maximum, a main-thread Runnable counts needSecond down once per second, adds a point when it
 * reaches zero and writes it to the application's shared user info. The fields energy, needSecond,
 * maxSecond and maxEnergy are shared by that countdown, the energy request, startDJS and the
 * answer-picture request. Guide dialogs keep flags and a counter in the "guide" preferences to
 * chain first-visit hints and hints after wrong answers.
 */
package com.alpha.feast.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.EnergyBean;
import com.alpha.feast.bean.PicBean;
import com.alpha.feast.bean.QuestionBean.QuestionInfo;
import com.alpha.feast.bean.UserInfoBean.UserInfo;
import com.alpha.feast.service.FullEnergyAlarmReceiver;
import com.alpha.feast.utils.DateUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.PreferenceOperateUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.utils.ViewUtil;
import com.alpha.feast.volley.IResponseListener;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.FileInputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extends PlayAdActivity, which supplies mInflater, questionBean, currentPosition, playAdFragment,
 * mController and displayWidth; it also serves as the click listener for the back, next, share and
 * airplane controls.
 */
public class PlayAdNormalActivity extends PlayAdActivity implements OnClickListener {

    private TextView toptv1;
    private TextView toptv2;
    private ImageView img_back;
    public ImageButton img_btn_next;
    public ImageButton img_btn_share;
    private LinearLayout layoutBottom;
    private QuestionInfo questionInfo;
    private RelativeLayout layout_top;
    public FrameLayout layout_airplane;
    public TextView tv_airplane;
    private Dialog mDialog;
    private PreferenceOperateUtils preferenceUtils;
    // 还需要等多久
    private long needSecond;
    /**
     * Assigned only when the energy dialog is built, and written by handler on every poll tick.
     */
    private TextView tv_dialog_time;
    /**
     * Volatile because the polling thread reads it while the main thread sets it on show and
     * clears it on dismiss or destroy.
     */
    private volatile boolean isDialogShow = false;
    /**
     * Length in seconds of one energy interval, perEnergyMinute × 60 from the server.
     */
    private long maxSecond;
    /**
     * Local copy of the current energy, used by the countdown and compared with maxEnergy to
     * decide whether the countdown is running.
     */
    private int energy;
    // 体力最大值
    public int maxEnergy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_ad);
        preferenceUtils = new PreferenceOperateUtils(this, "guide");
        initView();
        // Paired with unregisterReceiver in onDestroy, so each registration is undone once.
        IntentFilter filter = new IntentFilter(GameConstant.ACTION_NOTIFY_AIRPLANE_BACK);
        registerReceiver(receiver, filter);
    }

    /**
     * Returns the top bar height after ViewUtil.measureView has measured it, so callers get a
     * value from the measure pass rather than from a completed layout.
     */
    public int getAdTitleBarHeight() {
        ViewUtil.measureView(layout_top);
        return layout_top.getMeasuredHeight();
    }

    /**
     * updateTopView must run after the findViewById calls because it writes into toptv1, toptv2
     * and tv_airplane.
     */
    private void initView() {
        layout_top = (RelativeLayout) findViewById(R.id.layout_top);
        img_back = (ImageView) findViewById(R.id.img_back);
        toptv1 = (TextView) findViewById(R.id.toptv1);
        toptv2 = (TextView) findViewById(R.id.toptv2);
        layoutBottom = (LinearLayout) findViewById(R.id.layout_bottom_simple);
        img_btn_next = (ImageButton) findViewById(R.id.img_btn_next);
        img_btn_share = (ImageButton) findViewById(R.id.img_btn_share);
        layout_airplane = (FrameLayout) findViewById(R.id.layout_airplane);
        tv_airplane = (TextView) findViewById(R.id.tv_airplane);
        layout_airplane = (FrameLayout) findViewById(R.id.layout_airplane);

        img_back.setImageResource(R.drawable.bt_return);

        updateTopView();

        img_btn_next.setOnClickListener(this);
        img_btn_share.setOnClickListener(this);
        layout_airplane.setOnClickListener(this);
        img_back.setOnClickListener(this);
        toptv1.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 显示体力值
                initEnergyDialog();

            }
        });
        toptv2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 显示lp值
                showTopNotifyDialogOutside(R.string.notify_top_ticket);
            }
        });
        // The energy request is asynchronous, so its result lands after the first ad fragment has
        // been shown.
        getEnergyData();
        initAdData();

    }

    private void initAdData() {
        Intent intent = getIntent();
        // The question arrives as a serializable "info" extra; only type 0 questions start the
        // first-visit guide chain.
        questionInfo = (QuestionInfo) intent.getSerializableExtra("info");
        changeToAdFragment(questionInfo);
        if (questionInfo.type == 0) {
            checkIsFirstComein();
        }
    }

    /**
     * Reads the counts from the application's cached user info, not from the server.
     */
    public void updateTopView() {
        int num1 = getMyApplication().getUserInfo().energy;
        int num2 = getMyApplication().getUserInfo().ticket;
        toptv1.setText("" + num1);
        toptv2.setText("" + num2);
        tv_airplane.setText("x" + getMyApplication().getUserInfo().airplane);
    }

    /**
     * Each tap builds a new top-anchored dialog and stores it in mDialog, the same field that
     * showGuide dismisses and replaces.
     */
    private void initEnergyDialog() {
        View rootView = mInflater.inflate(R.layout.dialog_notify_top_energy, null);
        tv_dialog_time = (TextView) rootView.findViewById(R.id.tv_value2);
        mDialog = new Dialog(this, R.style.dialog);
        mDialog.setContentView(rootView);

        Window dialogWindow = mDialog.getWindow();
        LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.TOP);

        dialogWindow.setAttributes(lp);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                isDialogShow = false;
            }
        });
        mDialog.show();
        // The flag is raised after show(); the dismiss listener or onDestroy lowers it, which ends
        // the polling loop below.
        isDialogShow = true;
        if (energy >= 100) {
            // 不能超
            tv_dialog_time.setText("");
            tv_dialog_time.setVisibility(View.GONE);
        }
        if (energy < 100) {
            // 对话框显示期间每秒刷新剩余时间
            new Thread(new Runnable() {

                @Override
                public void run() {
                    while (isDialogShow) {
                        handler.sendEmptyMessage(0);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }).start();

        }

        // Tapping anywhere in the dialog content dismisses it, which also stops the poll.
        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Fades the energy counter from full to 30% opacity over 800 ms; a repeat count of 3 gives
     * four plays. It is triggered when the picture request fails with status -102.
     */
    public void startEnergyAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.3f);
        alphaAnimation.setDuration(800);
        alphaAnimation.setRepeatCount(3);
        alphaAnimation.setRepeatMode(-1);
        toptv1.startAnimation(alphaAnimation);
    }

    private void getEnergyData() {

        // Posts with no parameters; the reply carries the current energy, the maximum, minutes per
        // point and two server time strings.
        RequestHelper.reqPostData(this, EnergyBean.class, null, null, new IResponseListener() {

            @Override
            public void onSuccess(Object bean) {
                EnergyBean eBean = (EnergyBean) bean;
                if (eBean.status == 1) {
                    UserInfo info = MyApplication.getInstance().getUserInfo();
                    info.energy = eBean.energy;
                    MyApplication.getInstance().setUserInfo(info);
                    energy = eBean.energy;
                    toptv1.setText("" + eBean.energy);
                    String updateTime = eBean.updateTime;
                    String nowTime = eBean.time;
                    // Elapsed seconds between the server's current time and the last energy
                    // update, as computed by DateUtil.
                    long second = DateUtil.get2DateSecond(nowTime, updateTime);
                    maxSecond = (long) (60 * eBean.perEnergyMinute);
                    maxEnergy = eBean.max;
                    // A countdown starts only when the elapsed time is inside one interval and
                    // energy is below the maximum. Example: perEnergyMinute 5 gives maxSecond 300;
                    // with 120 s elapsed, needSecond is 180; with energy 7 of 10 the alarm fires
                    // after (180 + 2 × 300) × 1000 = 780000 ms.
                    if (second < maxSecond && eBean.energy < eBean.max) {
                        // 开始倒计时
                        needSecond = maxSecond - second;
                        // Starts the self-rescheduling countdown on the main thread.
                        handler.post(runnable);
                        // 体力满时提醒: this interval plus one full interval per further energy
                        alarmFull((needSecond + (eBean.max - eBean.energy - 1) * maxSecond) * 1000);
                    }

                }
            }

            @Override
            public void onReqStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(Object bean) {
                // On failure only a toast is shown; no countdown or alarm is started, and energy
                // keeps its previous value.
                showToast(R.string.wrong_default);
            }
        });
    }

    /**
     * Handles every message the same way, whatever its what value, by formatting needSecond into
     * the dialog, e.g. 185 s shows as 3 minutes and 5 seconds. Runnables posted to this handler
     * run directly and do not pass through handleMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (energy < 100) {
                tv_dialog_time.setText(getString(R.string.notify_top_energy_2, getMinStr(needSecond)));
            } else {
                tv_dialog_time.setText("");
                tv_dialog_time.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Schedules a broadcast to FullEnergyAlarmReceiver at wall-clock now + time, waking the
     * device. Because the intent and request code 0 are always the same, getBroadcast returns a
     * matching PendingIntent, and AlarmManager.set replaces any earlier alarm instead of adding a
     * second one.
     */
    private void alarmFull(long time) {
        Intent intent = new Intent(this, FullEnergyAlarmReceiver.class);
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
        AlarmManager mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + time, mPendingIntent);
    }

    /**
     * Splits seconds into minutes and seconds with no hour part, so 3700 becomes 61 and 40.
     */
    private String getMinStr(long second) {
        int min = (int) (second / 60);
        int sec = (int) (second % 60);
        return MyUtils.addZero_2(min) + ":" + MyUtils.addZero_2(sec);
    }

    /**
     * Each run removes one second. At zero it adds one energy, pushes it to the shared user info
     * and the top bar, then stops if the maximum is reached or restarts a full interval otherwise.
     * Example: max 10, energy 9, needSecond 1 → 0 → energy 10 → returns without reposting.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            needSecond--;
            Log.d("CHEN", "还需时间" + needSecond + "s");
            if (needSecond == 0) {
                energy++;
                UserInfo info = MyApplication.getInstance().getUserInfo();
                info.energy = energy;
                MyApplication.getInstance().setUserInfo(info);
                toptv1.setText("" + energy);
                if (energy == maxEnergy) {
                    return;
                } else {
                    needSecond = maxSecond;
                }

            }
            // The Runnable reschedules itself; once it returns early at full energy, the chain
            // stops until startDJS or getPicData posts it again.
            handler.postDelayed(this, 1000);

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown post, and the cleared flag lets the polling thread leave its
        // loop after its current sleep.
        handler.removeCallbacks(runnable);
        isDialogShow = false;
        unregisterReceiver(receiver);
    }

    public void hideBottom() {
        layoutBottom.setVisibility(View.GONE);
    }

    public void showBottom() {
        layoutBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Restarts the countdown from a full interval, taking the energy value from the caller.
     */
    public void startDJS(int currentEnergy) {
        energy = currentEnergy;
        needSecond = maxSecond;
        handler.post(runnable);
    }

    /**
     * Walks questionBean.questions from currentPosition and recurses past answered entries, so at
     * most nine calls deep. Example: position 7 answered → position 8 shown. Once the position
     * reaches 9, it opens NinePathActivity with the whole bean and finishes this screen.
     */
    public void changeAd() {
        if (currentPosition < 9) {
            questionInfo = questionBean.questions.get(currentPosition);
            currentPosition++;
            if (questionInfo.answed) {
                changeAd();
            } else {
                changeToAdFragment(questionInfo);
            }
        } else {
            Intent intent = new Intent(this, NinePathActivity.class);
            intent.putExtra("bean", questionBean);
            startDefaultActivity(intent);
            defaultFinish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.img_back:
            // Returns RESULT_OK to the caller, the same result onBackPressed sets.
            setResult(RESULT_OK, null);
            finish();
            break;
        case R.id.img_btn_next:
            getPicData();
            break;
        case R.id.layout_airplane:
            // Without a stored friends list, the first tap shows the airplane guide keyed
            // "firstNoFriend"; later taps go to the fragment's help dialog.
            if (checkFriends()) {
                int num2 = getMyApplication().getUserInfo().airplane;
                if (num2 == 0) {
                    checkFirstNoPlane();
                } else {
                    playAdFragment.showHelpDialog(1);
                }

            } else {
                boolean firstNoFriend = preferenceUtils.getBoolean("firstNoFriend", true);
                if (firstNoFriend) {
                    showHelp(R.string.guide_airplane, "firstNoFriend");
                } else {
                    if (playAdFragment != null) {
                        playAdFragment.showHelpDialog(1);
                    }
                }
            }

            break;
        case R.id.img_btn_share:
            // Sharing is delegated to the current ad fragment.
            playAdFragment.showShareDialog();
            break;
        }

    }

    @Override
    public void onBackPressed() {
        // The result must be set before super.onBackPressed() finishes the activity, or the caller
        // would not receive it.
        setResult(RESULT_OK, null);
        super.onBackPressed();
        finish();
    }

    /**
     * If the answer picture name is already cached on the question, it opens the viewer directly;
     * otherwise it sends the question key and uses the returned energy and picture name.
     */
    private void getPicData() {
        if (!StringUtils.isEmpty(questionInfo.answerImg)) {
            Intent intent = new Intent(this, ImageViewActivity.class);
            String url = MyUtils.getAdHelpImage(this, questionInfo.answerImg, questionInfo.ut);
            intent.putExtra("url", url);
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_enter, 0);
        } else {
            showProgressDialog();
            Map<String, Object> params = new LinkedHashMap<String, Object>();
            params.put("key", questionInfo.key);
            RequestHelper.reqPostData(this, PicBean.class, params, null, new IResponseListener() {

                @Override
                public void onSuccess(Object bean) {
                    PicBean picBean = (PicBean) bean;
                    if (picBean.status == 1) {
                        UserInfo info = MyApplication.getInstance().getUserInfo();
                        info.energy = picBean.energy;
                        int num1 = info.energy;
                        MyApplication.getInstance().setUserInfo(info);
                        toptv1.setText("" + num1);
                        // Caching the picture name on the question makes the next tap take the
                        // first branch without another request.
                        questionInfo.answerImg = picBean.answerImg;
                        // The countdown stops at full energy, so it is restarted only when energy
                        // drops from the maximum. Example: max 10, energy 10, reply 9 → restart
                        // with a full interval. With energy 7 and a reply of 6, only the value
                        // changes and the running countdown continues.
                        if (num1 < energy && energy == maxEnergy) {
                            energy = num1;
                            needSecond = maxSecond;
                            handler.post(runnable);
                        } else {
                            energy = num1;
                        }
                        Intent intent = new Intent(PlayAdNormalActivity.this, ImageViewActivity.class);
                        String url = GameConstant.res_url
                                + StringUtils.getStringFormatValue(PlayAdNormalActivity.this, R.string.answer_help_pic,
                                        questionInfo.answerImg + "?" + questionInfo.ut);
                        intent.putExtra("url", url);
                        startActivity(intent);
                        overridePendingTransition(R.anim.zoom_enter, 0);
                    } else if (picBean.status == -102) {
                        startEnergyAnimation();
                        showToast(picBean.message == null ? getString(R.string.wrong_default) : picBean.message);
                    } else {
                        showToast(picBean.message == null ? getString(R.string.wrong_default) : picBean.message);
                    }

                }

                @Override
                public void onReqStart() {

                }

                @Override
                public void onFinish() {
                    // Closes the progress dialog opened before the request, on both success and
                    // failure.
                    removeProgressDialog();

                }

                @Override
                public void onFailure(Object bean) {
                    showToast(R.string.wrong_default);
                }
            });
        }

    }

    /**
     * Returns true only if friends.txt in the app's private storage reports more than zero
     * available bytes. A missing file throws, the exception is caught, and the result is false.
     */
    private boolean checkFriends() {
        boolean z = false;
        String friendsDataPath = "friends.txt";
        try {
            FileInputStream is = openFileInput(friendsDataPath);
            int len;
            try {
                len = is.available();
            } finally {
                // Closing in finally releases the stream even if available() throws.
                is.close();
            }
            if (len > 0) {
                z = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return z;
    }

    /**
     * The first time there are no airplanes it shows a guide under the key "firstUsePlane";
     * afterwards it only shows a toast.
     */
    private void checkFirstNoPlane() {
        boolean firstUsePlane = preferenceUtils.getBoolean("firstUsePlane", true);
        if (firstUsePlane) {
            showHelp(R.string.guide_no_airplane, "firstUsePlane");
        } else {
            showToast(R.string.notify_no_airplane);
        }
    }

    /**
     * The counter "answer_wrong2" is advanced by showGuide's dismiss listener, so values 0 to 5
     * give six hints that cycle next, share, airplane twice. Example: 4 → position 1 → share
     * button.
     */
    public void checkNeedGuide() {
        int wrongtimes = preferenceUtils.getInt("answer_wrong2", 0);
        if (wrongtimes <= 5) {
            int position = wrongtimes % 3;
            showWhichOneGuide(position, wrongtimes);
        }
    }

    /**
     * Maps hint position 0, 1, 2 to the next button, the share button and the airplane button.
     */
    private void showWhichOneGuide(int position, int wrongtimes) {
        switch (position) {
        case 0:
            showGuide(img_btn_next, R.string.guide_wrong1, position, wrongtimes);
            break;
        case 1:
            showGuide(img_btn_share, R.string.guide_wrong2, position, wrongtimes);
            break;
        case 2:
            showGuide(layout_airplane, R.string.guide_wrong4, position, wrongtimes);
            break;
        }
    }

    private void checkIsFirstComein() {
        boolean firstPlayAd = preferenceUtils.getBoolean("firstPlayAd", true);
        if (firstPlayAd) {
            // The 500 ms delay on the button gives it time to be placed before showGuide reads its
            // screen position and size. A wrongtimes of -1 marks the first-visit chain.
            img_btn_next.postDelayed(new Runnable() {

                @Override
                public void run() {
                    showWhichOneGuide(0, -1);
                }
            }, 500);
        }
    }

    /**
     * Replaces any open dialog in mDialog with a full-width overlay that copies the target view's
     * size and horizontal position into an icon, with a bobbing arrow above it.
     */
    public void showGuide(View view, int valueRes, final int type, final int wrongtimes) {
        if (isFinishing()) {
            return;
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        View rootView = mInflater.inflate(R.layout.dialog_guide1, null);
        TextView tv = (TextView) rootView.findViewById(R.id.tv_notify);
        ImageView icon = (ImageView) rootView.findViewById(R.id.icon);
        ImageView arrow = (ImageView) rootView.findViewById(R.id.img_arrow);
        tv.setText(valueRes);
        int[] pos = new int[2];
        view.getLocationOnScreen(pos);

        RelativeLayout.LayoutParams arrowParams = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        iconParams.width = view.getWidth();
        iconParams.height = view.getHeight();
        iconParams.leftMargin = pos[0];

        // The airplane hint (type 2) shows a bitmap snapshot of the real view, while the next and
        // share hints use fixed drawables on a bottom-bar background.
        if (type > 1) {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            icon.setImageBitmap(bitmap);
        } else if (type == 0) {
            icon.setImageResource(R.drawable.skill_1);
            icon.setBackgroundResource(R.drawable.bg_ad_bottom2);
        } else if (type == 1) {
            icon.setImageResource(R.drawable.skill_2);
            icon.setBackgroundResource(R.drawable.bg_ad_bottom2);
        }
        icon.setLayoutParams(iconParams);
        ViewUtil.measure(arrow);
        // Centres the arrow over the target. Example: view at x 100, width 80, arrow width 20 →
        // 100 + 40 − 10 = 130.
        int x = pos[0] + view.getWidth() / 2 - arrow.getMeasuredWidth() / 2;
        arrowParams.leftMargin = x;
        arrowParams.addRule(RelativeLayout.ABOVE, R.id.icon);
        arrow.setLayoutParams(arrowParams);
        int[] pos2 = new int[2];
        arrow.getLocationOnScreen(pos2);

        // Moves the arrow between 10 px above and 10 px below its position, reversing forever.
        TranslateAnimation animation = new TranslateAnimation(pos2[0], pos2[0], pos2[1] - 10, pos2[1] + 10);
        animation.setDuration(500);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        arrow.setAnimation(animation);
        animation.start();

        mDialog = new Dialog(this, R.style.dialog);
        mDialog.setContentView(rootView);

        Window dialogWindow = mDialog.getWindow();
        LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        lp.width = displayWidth;
        dialogWindow.setAttributes(lp);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();

        // A tap inside the content advances the first-visit chain to the next hint until type 2. A
        // touch outside only cancels the dialog, so the chain stops there without setting the
        // flag.
        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialog != null) {
                    mDialog.dismiss();
                    mDialog = null;
                }
                if (wrongtimes < 0 && type < 2) {

                    showWhichOneGuide(type + 1, -1);
                }
            }
        });
        // The dismiss listener also runs on outside-touch cancels. It marks the first-visit chain
        // done only after the type 2 hint, and in the wrong-answer path it stores the counter as
        // wrongtimes + 1.
        mDialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (wrongtimes < 0 && type == 2) {
                    preferenceUtils.setBoolean("firstPlayAd", false);
                }
                if (wrongtimes > -1) {
                    preferenceUtils.setInt("answer_wrong2", wrongtimes + 1);
                }
            }
        });
    }

    public void showHelp(int res, String tag) {
        // Delegates to the inherited showGuideDialog, anchored on the top bar, passing the
        // preference key the caller supplied.
        showGuideDialog(layout_top, preferenceUtils, res, tag);
    }

    /**
     * Refreshes the airplane count from the application's user info whenever the airplane-back
     * broadcast arrives while this screen is alive.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(GameConstant.ACTION_NOTIFY_AIRPLANE_BACK)) {
                tv_airplane.setText("X" + MyApplication.getInstance().getUserInfo().airplane);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /** 使用SSO授权必须添加如下代码 */
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the social SDK's SSO handler registered for this request code, if
        // one exists.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels the notification with id 3 each time this screen returns to the foreground.
        MyApplication.getInstance().getNotificationManager().cancel(3);
    }

}
