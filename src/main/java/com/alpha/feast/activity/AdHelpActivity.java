/*
 * A full-screen dialog-style screen for recording a short Speex voice clip and sending it with a
 * key taken from the launching intent, to a bottle or plane endpoint chosen by the "type" extra.
 * Touches go to onTouchEvent, which calls startRecording and stopRecording and switches between
 * the two states in mRecord_State. While recording, a timer thread adds to mRecord_Time every 200
 * ms and posts to mRecordHandler, which updates the volume icon or stops the recording at
 * MAX_TIME. Tapping the clip replays it; the send button calls upload, whose response handler
 * updates the cached user info, returns the parsed bean as the result and finishes.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.bean.AnswerBean;
import com.alpha.feast.bean.UserInfoBean;
import com.alpha.feast.speex.SpeexPlayer;
import com.alpha.feast.speex.SpeexRecorder;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.PreferenceOperateUtils;
import com.alpha.feast.utils.UploadUtil;
import com.alpha.feast.volley.GsonObj;
import com.alpha.feast.volley.IResponseListener;
import com.alpha.feast.volley.MyVolley;
import com.google.gson.GsonBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 广告
 */
public class AdHelpActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Upper limit in seconds; the timer thread posts MAX_RECORDING once mRecord_Time reaches it,
     * and the shown and uploaded lengths are capped at it.
     */
    private static final int MAX_TIME = 60;
    /**
     * stopRecording discards clips of this many seconds or less; because the test is <=, a clip of
     * exactly 1.0 s is discarded too.
     */
    private static final int MIN_TIME = 1;

    private Button btn_flow;
    private String key;

    /**
     * Recording states; onTouchEvent handles DOWN only in RECORD_NO, and MOVE or UP only in
     * RECORD_ING.
     */
    private static final int RECORD_NO = 1;
    private static final int RECORD_ING = 2;

    private int mRecord_State = RECORD_NO;// 录音的状态

    /**
     * Seconds recorded so far: the timer thread adds 0.2 per tick and the UI thread reads it.
     * Discarding a clip resets it to 0, so onClick treats a value above 0 as "a kept clip exists".
     */
    private float mRecord_Time;// 录音的时间
    /**
     * Written by the timer thread from recorderInstance.getVolum() and turned into one of seven
     * icons by mRecordHandler.
     */
    private int mRecord_Volume;// 麦克风获取的音量值
    /**
     * Folder for recordings, created in initView if missing; each clip is a UUID-named .spx file
     * inside it.
     */
    public static final String PATH = Environment.getExternalStorageDirectory()
            .getPath() + "/FeastBrand/";
    /**
     * The value 0 selects the bottle guide, bottle endpoint and bottle counter. The value 1
     * selects the plane variants and button text. Any other value gets the plane guide and
     * endpoint, the help_diu text, and changes neither counter.
     */
    private int type = 0;
    private ImageView img;
    /**
     * Static, so every instance shares it. When non-null, its aspect ratio sets the ad area's
     * height; onDestroy recycles it and clears it.
     */
    public static Bitmap bitmap;
    private RelativeLayout layout_ad;
    private ImageButton img_close;
    private ImageView img_goods;
    private PreferenceOperateUtils preferenceUtils;
    private Button tv_yuyin;
    private RelativeLayout layout_rec;
    private ImageView img_rec;
    private ImageView img_volum;
    private TextView tv_notify;
    private View mView;
    private SpeexRecorder recorderInstance = null;
    private SpeexPlayer splayer = null;
    /**
     * Holds only the file name; every use prefixes it with PATH.
     */
    private String mRecordPath;
    /**
     * True while a clip is playing; playAudio ignores taps while it is set.
     */
    private boolean mPlayState;
    private ImageView img_icon;
    private ImageView img_sound;
    private TextView tv_length;
    private LinearLayout layout_yy;

    private MediaRecorder recorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field because showGuideDialog needs the root view.
        mView = mInflater.inflate(R.layout.dialog_help, null);
        setContentView(mView);
        preferenceUtils = new PreferenceOperateUtils(AdHelpActivity.this, "guide");
        recorder = new MediaRecorder();

        // key is sent unchanged as the "key" upload parameter; type defaults to 0 (bottle) when
        // the extra is absent.
        key = getIntent().getStringExtra("key");
        type = getIntent().getIntExtra("type", 0);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);
        // The window fills the whole display, so touches anywhere reach onTouchEvent.
        lp.width = displayWidth;
        lp.height = displayHeight;
        dialogWindow.setAttributes(lp);

        initView();

        checkIsFirstThrow();
    }

    /**
     * Shows the guide for the current type only while its preference flag is still true (the
     * default, so it shows on first run), and passes the flag name on to showGuideDialog.
     */
    private void checkIsFirstThrow() {
        String value = "";
        if (type == 0) {
            value = "firstThrowBottle";
        } else {
            value = "firstThrowPlane";
        }
        if (preferenceUtils.getBoolean(value, true)) {
            showGuideDialog(mView, preferenceUtils, type == 0 ? R.string.guide_throw_bottle
                            : R.string.guide_throw_plane,
                    value);
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {
        img = (ImageView) findViewById(R.id.img_ad);
        tv_yuyin = (Button) findViewById(R.id.tv_yuyin);
        btn_flow = (Button) findViewById(R.id.btn_flow);
        layout_rec = (RelativeLayout) findViewById(R.id.layout_rec);
        img_rec = (ImageView) findViewById(R.id.img_rec);
        img_volum = (ImageView) findViewById(R.id.img_volum);
        tv_notify = (TextView) findViewById(R.id.tv_notify);
        layout_ad = (RelativeLayout) findViewById(R.id.layout_ad);
        img_close = (ImageButton) findViewById(R.id.img_close);
        img_goods = (ImageView) findViewById(R.id.img_goods);
        img_icon = (ImageView) findViewById(R.id.img_icon);
        img_sound = (ImageView) findViewById(R.id.img_sound);
        tv_length = (TextView) findViewById(R.id.tv_length);
        layout_yy = (LinearLayout) findViewById(R.id.layout_yy);

        tv_length.setText("0\"");

        // 初始化图片设置
        DisplayImageOptions optionsRound = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true)
                .displayer(new RoundedBitmapDisplayer(100)).build();

        ImageLoader imageLoader = ImageLoader.getInstance();

        // Avatar source in priority order: a local custom file, then the bundled drawable when
        // head is 0, then a server URL built from the head id.
        UserInfoBean.UserInfo userInfo = getMyApplication().getUserInfo();
        // 用户自定义头像
        if (userInfo.headPath != null) {
            imageLoader.displayImage("file://" + userInfo.headPath, img_icon,
                    optionsRound);
        } else {
            // 如果是默认头像用本地
            if (userInfo.head == 0) {
                imageLoader.displayImage("drawable://2130837829",
                        img_icon, optionsRound);
            } else {// 网络获取
                // The random query string makes the URL differ on every load, so the memory and
                // disc caches keyed by URL never serve an old avatar.
                imageLoader.displayImage(
                        GameConstant.res_url
                                + String.format(
                                getResources().getString(
                                        R.string.header_uri),
                                getMyApplication().getUserInfo().head) + "?" + Math.random(),
                        img_icon, optionsRound);
            }
        }

        if (type == 1) {
            img_goods.setImageResource(R.drawable.skill_3);
            btn_flow.setText(R.string.help_flow);
        } else {
            img_goods.setImageResource(R.drawable.skill_3);
            btn_flow.setText(R.string.help_diu);
        }

        btn_flow.setOnClickListener(this);
        img_close.setOnClickListener(this);
        layout_yy.setOnClickListener(this);

        // 设置高度
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout_ad.getLayoutParams();
        // The ad box is 75% of the display width. With a 1080 px display the width is 810; without
        // a bitmap the height is 405, and a 600x300 bitmap gives 300*810/600 = 405.
        int width = (int) (displayWidth * 0.75);
        if (bitmap == null) {
            lp.height = width / 2;
        } else {
            // Multiplying before dividing keeps precision in integer arithmetic.
            int height = bitmap.getHeight() * width / bitmap.getWidth();
            lp.height = height;

            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageBitmap(bitmap);
        }
        lp.width = width;
        layout_ad.setLayoutParams(lp);

        // The recorder writes under PATH, so the folder must exist before the first recording.
        File file = new File(PATH);
        if (!file.exists()) {
            file.mkdirs();
        }

    }

    /**
     * Receives the touches that no child view consumes, and compares raw event coordinates with
     * window positions of tv_yuyin and layout_rec.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int[] location = new int[2];
        tv_yuyin.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
        int btn_rc_Y = location[1];
        int btn_rc_X = location[0];
        int[] del_location = new int[2];

        if (event.getAction() == MotionEvent.ACTION_DOWN
                && mRecord_State == RECORD_NO) {
            // A press starts recording only when it lands inside tv_yuyin's bounds.
            if (event.getY() >= btn_rc_Y
                    && event.getY() <= btn_rc_Y + tv_yuyin.getHeight()
                    && event.getX() >= btn_rc_X
                    && event.getX() <= btn_rc_X + tv_yuyin.getWidth()) {
                img_rec.setImageResource(R.drawable.voice_rcd_hint);
                img_volum.setVisibility(View.VISIBLE);
                tv_notify.setText(R.string.help_up_abort);

                // Clips are stored on external storage, so recording is skipped with a toast when
                // the SD card is unavailable.
                if (!MyUtils.checkSDCard()) {
                    showToast("sd卡不可用");
                } else {
                    startRecording();
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && mRecord_State == RECORD_ING) {

            layout_rec.getLocationInWindow(del_location); // 获取在当前窗口内的绝对坐标
            int del_Y = del_location[1];
            int del_x = del_location[0];

            // Releasing over layout_rec cancels the clip. It stops the recorder, deletes the file
            // and resets the time to 0 so layout_yy will not replay it, and it skips
            // stopRecording, so no "too short" toast appears.
            if (event.getY() >= del_Y
                    && event.getY() <= del_Y + layout_rec.getHeight()
                    && event.getX() >= del_x
                    && event.getX() <= del_x + layout_rec.getWidth()) {
                recorderInstance.setRecording(false);

                File mRecorderFile = new File(PATH + mRecordPath);
                mRecorderFile.delete();
                mRecord_State = RECORD_NO;
                mRecord_Time = 0.0f;

                layout_rec.setVisibility(View.GONE);

                layout_yy
                        .setBackgroundResource(R.drawable.bg_yuyin_default);
                img_sound.setVisibility(View.GONE);
                tv_length.setVisibility(View.GONE);

                Log.i("ACTION_UP", "delete.....");
            } else {
                // Releasing elsewhere keeps the clip; stopRecording then still discards it if it
                // is too short.
                layout_yy.setBackgroundResource(R.drawable.bg_sound_0);
                img_sound.setVisibility(View.VISIBLE);
                img_sound.setImageResource(R.drawable.bg_sound_3);

                stopRecording();
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE
                && mRecord_State == RECORD_ING) {
            layout_rec.getLocationInWindow(del_location); // 获取在当前窗口内的绝对坐标
            int del_Y = del_location[1];
            int del_x = del_location[0];

            // Dragging into layout_rec switches to the trash hint; dragging back out restores the
            // recording hint.
            if (event.getY() >= del_Y
                    && event.getY() <= del_Y + layout_rec.getHeight()
                    && event.getX() >= del_x
                    && event.getX() <= del_x + layout_rec.getWidth()) {
                tv_notify.setText(R.string.help_abort);
                tv_yuyin.setText(R.string.help_yuyin);
                img_rec.setImageResource(R.drawable.icon_trash);

                img_volum.setVisibility(View.GONE);

                Log.i("ACTION_MOVE", "move delete zone.....");
            } else {
                img_rec.setImageResource(R.drawable.voice_rcd_hint);
                img_volum.setVisibility(View.VISIBLE);
                tv_notify.setText(R.string.help_up_abort);
            }
        }
        // Returning true consumes every event, including those outside both buttons.
        return true;
    }

    // 开始录音
    public void startRecording() {
        // A new file name is generated only when idle, so the name stays stable during one
        // recording.
        if (mRecord_State != RECORD_ING) {
            mRecord_State = RECORD_ING;
            mRecordPath = UUID.randomUUID().toString() + ".spx";

        }

        runOnUiThread(new Runnable() {
            public void run() {
                tv_yuyin.setText(R.string.help_yuyin_send);
                layout_rec.setVisibility(View.VISIBLE);

            }
        });

        // SpeexRecorder runs on its own thread; recording is switched on after the thread starts.
        recorderInstance = new SpeexRecorder(PATH + mRecordPath);
        Thread th = new Thread(recorderInstance);
        th.start();
        recorderInstance.setRecording(true);
        // The timer loop ends as soon as the state leaves RECORD_ING. After about 300 ticks of 0.2
        // s it reaches MAX_TIME, posts MAX_RECORDING and breaks.
        new Thread(new Runnable() {
            public void run() {
                mRecord_Time = 0.0f;
                while (mRecord_State == RECORD_ING) {
                    if (mRecord_Time >= MAX_TIME) {
                        mRecordHandler.sendEmptyMessage(MAX_RECORDING);
                        break;
                    }

                    try {
                        Thread.sleep(200);
                        mRecord_Time += 0.2;
                        // The state is checked again after the sleep, so no volume update is
                        // posted after a stop during the sleep.
                        if (mRecord_State == RECORD_ING) {
                            mRecord_Volume = recorderInstance.getVolum();
                            mRecordHandler.sendEmptyMessage(RECORDING);
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }).start();
    }

    // 停止录音
    public void stopRecording() {
        // The guard makes repeated calls do nothing; both btn_flow and the MAX_RECORDING message
        // call this method.
        if (mRecord_State == RECORD_ING) {
            mRecord_State = RECORD_NO;
            recorderInstance.setRecording(false);

            mRecord_Volume = 0;
            Log.i("record time", "record time====" + mRecord_Time);
            // Example: releasing after 5 ticks gives about 1.0 s, which is deleted. The time
            // resets to 0, so tv_length shows 0".
            if (mRecord_Time <= MIN_TIME) {
                showToast("录音时间过短");
                File mFile = new File(PATH + mRecordPath);
                mFile.delete();
                mRecord_State = RECORD_NO;
                mRecord_Time = 0.0f;
            } else {
                // Stores the full path in the field path; upload and playback rebuild it from PATH
                // and mRecordPath instead.
                path = PATH + mRecordPath;
            }

            tv_yuyin.setText(R.string.help_yuyin);

            tv_length.setVisibility(View.VISIBLE);
            // Rounds and caps the label: 12.6 s shows 13" and 60.2 s shows 60".
            tv_length
                    .setText((Math.round(mRecord_Time) <= MAX_TIME ? Math.round(mRecord_Time)
                            : MAX_TIME) + "\"");

            layout_rec.setVisibility(View.GONE);

        }
    }

    /**
     * Created as a field initializer on the main thread, so it handles the timer thread's messages
     * on the UI thread, where views can be changed.
     */
    Handler mRecordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case RECORDING: // 录音时更新麦克风音量值
                    // Volume thresholds map to seven icons; for example a volume of 150 falls in
                    // the 100–199 band and shows amp3.
                    if (mRecord_Volume < 50) {
                        img_volum.setImageResource(R.drawable.amp1);
                    } else if (mRecord_Volume < 100) {
                        img_volum.setImageResource(R.drawable.amp2);
                    } else if (mRecord_Volume < 200) {
                        img_volum.setImageResource(R.drawable.amp3);
                    } else if (mRecord_Volume < 400) {
                        img_volum.setImageResource(R.drawable.amp4);
                    } else if (mRecord_Volume < 600) {
                        img_volum.setImageResource(R.drawable.amp5);
                    } else if (mRecord_Volume < 800) {
                        img_volum.setImageResource(R.drawable.amp6);
                    } else {
                        img_volum.setImageResource(R.drawable.amp7);
                    }
                    break;
                // Time limit reached: the clip is shown as playable, then stopped through the
                // normal stop path.
                case MAX_RECORDING:
                    showToast(R.string.notice_record_max);

                    layout_yy
                            .setBackgroundResource(R.drawable.bg_sound_0);
                    img_sound.setImageResource(R.drawable.bg_sound_3);

                    stopRecording();// 录音时间过长, 自动停止录音
            }
        }
    };

    String path = null;
    /**
     * Message codes for mRecordHandler, separate from the recording-state constants even though
     * the values overlap.
     */
    private static final int MAX_RECORDING = 0;
    private static final int RECORDING = 1;

    /**
     * 上传
     */
    private void upload(String path, String key, int length) {
        // Sends key and length as string fields plus the file as the "audio" part, with the Volley
        // session cookie. The response is parsed on the UI thread.
        showProgressDialog("正在上传...");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("key", key);
        params.put("length", length + "");

        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil
                .setOnUploadProcessListener(new UploadUtil.OnUploadProcessListener() {

                    @Override
                    public void onUploadProcess(int uploadSize) {

                    }

                    @Override
                    public void onUploadDone(int responseCode,
                                             final String message) {

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                AnswerBean bean = null;
                                GsonObj gsonObj = null;

                                try {
                                    // An instance is created only to obtain its Gson type token;
                                    // only @Expose fields are read from the JSON.
                                    gsonObj = (GsonObj) AnswerBean.class
                                            .newInstance();
                                } catch (InstantiationException e1) {
                                    e1.printStackTrace();
                                } catch (IllegalAccessException e1) {
                                    e1.printStackTrace();
                                }
                                GsonBuilder builder = new GsonBuilder();
                                builder.excludeFieldsWithoutExposeAnnotation();
                                Type typeObj = gsonObj.getTypeToken();
                                try {
                                    bean = builder.create().fromJson(message,
                                            typeObj);
                                    // 扔瓶子成功或者飞机发送成功后，同步个人信息

                                    if (bean.status == 1) {
                                        UserInfoBean.UserInfo info = MyApplication
                                                .getInstance().getUserInfo();
                                        // Updates the locally cached counters so other screens see
                                        // the change without fetching the profile again.
                                        if (type == 0) {
                                            info.driftbottle--;
                                        } else if (type == 1) {
                                            info.airplane = 0;
                                        }
                                        MyApplication.getInstance().setUserInfo(
                                                info);

                                        // Reuses the launching intent as the result and adds the
                                        // parsed bean and a help=true flag.
                                        Intent intent = getIntent();
                                        intent.putExtra("bean", bean);
                                        intent.putExtra("help", true);
                                        setResult(RESULT_OK, intent);
                                        finish();

                                        showToast(type == 0 ? R.string.success_throw
                                                : R.string.success_fly);
                                    } else {
                                        showToast(bean.message);
                                    }
                                } catch (Exception e) {
                                    Log.e("Json", "得到数据异常");
                                    showToast("上传失败");
                                }

                                // Runs after both the success branch and the failure branch inside
                                // the try.
                                removeProgressDialog();
                            }
                        });

                    }

                    @Override
                    public void initUpload(int fileSize) {

                    }
                });
        // 上传文件
        String url = GameConstant.base_url
                + (type == 0 ? "SingleGame/ThrowFloater"
                : "SingleGame/ThrowAirPlane");
        uploadUtil.uploadFile(path, "audio", url, params,
                MyVolley.getCookie());
    }

    /**
     * 播放录音
     */
    private void playAudio(String path) {
        // mPlayState is also set right after startPlay returns, so a second tap is ignored even
        // before onReqStart fires.
        if (!mPlayState) {
            splayer = new SpeexPlayer(path);
            splayer.startPlay(new IResponseListener() {
                private AnimationDrawable animationDrawable;

                @Override
                public void onSuccess(Object data) {
                }

                @Override
                public void onReqStart() {
                    mPlayState = true;

                    // Swaps in the animated sound drawable and restarts it; onFinish puts back the
                    // static icon and clears mPlayState.
                    img_sound.setImageResource(R.anim.chat_sound);
                    animationDrawable = (AnimationDrawable) img_sound
                            .getDrawable();
                    if (animationDrawable.isRunning()) {
                        animationDrawable.stop();
                    }
                    animationDrawable.start();
                }

                @Override
                public void onFinish() {
                    mPlayState = false;

                    img_sound.setImageResource(R.drawable.bg_sound_3);
                    animationDrawable.stop();
                }

                @Override
                public void onFailure(Object data) {

                }
            });
            mPlayState = true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                defaultFinish();
                break;
            case R.id.layout_yy:
                // Replays only when a kept clip exists; cancelled and too-short clips have reset
                // the time to 0.
                if (mRecord_Time > 0) {
                    playAudio(PATH + mRecordPath);
                }
                break;
            case R.id.btn_flow:
                // Stops any recording in progress first, so mRecord_Time is final before the
                // upload decision.
                stopRecording();

                // A kept clip is uploaded with its rounded, capped length. Otherwise upload is
                // still called, with no file and length 0.
                if (mRecord_Time >= MIN_TIME) {
                    upload(PATH + mRecordPath, key,
                            Math.round(mRecord_Time) <= MAX_TIME ? Math
                                    .round(mRecord_Time) : MAX_TIME);
                } else {
                    upload(null, key, 0);
                }

                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The base handling runs first, then defaultFinish.
        super.onBackPressed();
        defaultFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The bitmap is static, so it is released here so it does not outlive the screen.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        // Switching the state off also makes the timer thread's loop exit, alongside stopping the
        // recorder thread.
        if (mRecord_State == RECORD_ING) {
            mRecord_State = RECORD_NO;
            recorderInstance.setRecording(false);
        }

        if (splayer != null) {
            splayer.stop();
            splayer = null;
        }

        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
