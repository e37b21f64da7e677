/*
 * Runs the about and settings screen. Two toggle buttons show the "sound" and "image_setting"
 * preferences read through the application's getPou object, and each toggle change is written back
 * at once; sound also goes to SoundPlayer, and the image flag goes to the image loader's
 * network-download switch. Row taps are routed by view id through onClick, which opens other
 * screens, dials the contact number from a dialog, or starts an update check. checkVersion
 * registers the Umeng update and dialog listeners before calling update. The returned status picks
 * an update dialog, a toast or nothing.
 */
package com.alpha.feast.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alpha.feast.AppManager;
import com.alpha.feast.BaseActivity;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.bean.ConfigBean;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.SoundPlayer;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private ToggleButton tBtnSwitch, tb_image_setting;
    private TextView tv_sound;
    long[] mHits = new long[4];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTitleBar runs before mTitleBar is configured on the following lines.
        initTitleBar();
        setAbContentView(R.layout.activity_about);
        mTitleBar.setTitleText(R.string.about);
        mTitleBar.setLogo(R.drawable.bt_return);
        TextView textView = (TextView) findViewById(R.id.txtVersion);
        textView.setText("当前版本：v"
                + MyUtils.getVersionName(this));
        tBtnSwitch = (ToggleButton) findViewById(R.id.tBtnSwitch);
        tb_image_setting = (ToggleButton) findViewById(R.id.tb_image_setting);
        tv_sound = (TextView) findViewById(R.id.tv_sound);
        // Both keys default to true when nothing is stored yet, so on a fresh install both toggles
        // start checked and the label reads sound open.
        boolean sound = MyApplication.getInstance().getPou().getBoolean("sound", true);
        boolean image = MyApplication.getInstance().getPou().getBoolean("image_setting", true);
        // setChecked runs before the listeners below are attached, so restoring the saved state
        // does not rewrite the preferences or call SoundPlayer.
        tBtnSwitch.setChecked(sound);
        tb_image_setting.setChecked(image);
        // The label is set once here for the starting state; after that, the checked-change
        // listener keeps it in step.
        if (sound) {
            tv_sound.setText(R.string.sound_open);
        } else {
            tv_sound.setText(R.string.sound_close);
        }
        tBtnSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Each change updates the player's live state and is stored under the same "sound"
                // key that onCreate reads.
                SoundPlayer.setSoundSt(isChecked);
                MyApplication.getInstance().getPou().setBoolean("sound", isChecked);
                if (isChecked) {
                    tv_sound.setText(R.string.sound_open);
                } else {
                    tv_sound.setText(R.string.sound_close);
                }
            }
        });
        tb_image_setting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                MyApplication.getInstance().getPou().setBoolean("image_setting", isChecked);
                // The flag is inverted on the way to the loader: checked allows network image
                // downloads, and unchecked denies them.
                ImageLoaderUtil.imageLoader.denyNetworkDownloads(!isChecked);
            }
        });
        // Every row shares this activity as its click listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.layout_comment).setOnClickListener(this);
        findViewById(R.id.layout_feedback).setOnClickListener(this);
        findViewById(R.id.layout_version).setOnClickListener(this);
        findViewById(R.id.layout_website).setOnClickListener(this);
        findViewById(R.id.layout_develop).setOnClickListener(this);
        findViewById(R.id.layout_contact).setOnClickListener(this);
        findViewById(R.id.layout_sound).setOnClickListener(this);
        findViewById(R.id.layout_friend_setting).setOnClickListener(this);
        findViewById(R.id.layout_service).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_friend_setting://添加好友设置
                Intent intent = new Intent(this, AddFriendSettingActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_sound:
                // performClick toggles the button and fires its checked-change listener, so
                // tapping the row or the button goes through one path for preference, player and
                // label.
                tBtnSwitch.performClick();
                break;
            case R.id.layout_feedback://意见反馈
                Intent feedbackintent = new Intent(this, AboutFeedbackActivity.class);
                startActivity(feedbackintent);
                break;
            case R.id.layout_version://检查更新
                checkVersion();
                break;
            case R.id.layout_service:
                // WebViewActivity receives both its "url" and "name" extras from string resources.
                Intent serviceintent = new Intent(this, WebViewActivity.class);
                serviceintent.putExtra("url", getString(R.string.service_url));
                serviceintent.putExtra("name", getString(R.string.service_us));
                startActivity(serviceintent);
                break;
            case R.id.layout_website://网站
                // ACTION_VIEW on the parsed URI lets the system choose which app opens the
                // website.
                Uri web = Uri.parse(getResources().getString(R.string.website11));
                Intent intent1 = new Intent(Intent.ACTION_VIEW, web);
                startActivity(intent1);
                break;
            case R.id.layout_contact://联系我们
                String title = "000-12345678";
                // The dialog title shows the same number the listener dials. ACTION_CALL places
                // the call directly instead of opening the dialer, and Android requires the
                // CALL_PHONE permission for it.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri uri = Uri.parse("tel:" + "000-12345678");
                        Intent intent = new Intent(Intent.ACTION_CALL, uri);
                        startActivity(intent);
                    }
                };
                showDialogWithoutTitle(title, listener);
                break;
        }
    }

    private void checkVersion() {
        // The progress dialog opened here is removed only in onUpdateReturned, once Umeng reports
        // a result.
        showProgressDialog();
        // Both options and both listeners are set before update(this) at the end of this method,
        // so they apply to this check.
        UmengUpdateAgent.setUpdateOnlyWifi(false); //设置非wifi网络下载
        UmengUpdateAgent.setUpdateAutoPopup(true);  //设置自动弹出
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                removeProgressDialog();
                // Any status without a case here only dismisses the progress dialog and shows
                // nothing.
                switch (updateStatus) {
                    case 0://has update
                        UmengUpdateAgent.showUpdateDialog(AboutActivity.this, updateInfo);
                        break;
                    case 1://has no update
                        showToast("您的软件已是最新版本。");
                        break;
                    case 3://time out
                        showToast(R.string.wrong_timeout);
                        break;
                }
            }
        });

        UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {
            @Override
            public void onClick(int status) {
                switch (status) {
                    case 5://update chosen
                        break;
                    default:
                        // Any dialog button status other than 5 leads here. Example: if
                        // androidMinVersion is "12" and the installed version code is 10, then 12
                        // > 10, so the user info and cookie are set to null and clearActivityExit
                        // is called. With a version code of 12 or more, nothing happens.
                        ConfigBean.ConfigInfo info = MyApplication.getInstance().getConfigInfo();
                        // The minimum version comes from the config as text and is compared as a
                        // double against the version code.
                        double minVersion = Double.parseDouble(info.androidMinVersion);
                        try {
                            double curVersion = MyUtils.getVersionCode(AboutActivity.this);
                            //退出登陆
                            if (minVersion > curVersion) {//用户信息清空
                                MyApplication.getInstance().setUserInfo(null);
                                MyApplication.getInstance().setNormalCookie(null);
                                AppManager.getAppManager().clearActivityExit(AboutActivity.this);
                            }
                        } catch (Exception e) {

                        }
                        break;
                }
            }
        });
        // update starts the check; its result arrives later in the listener registered above.
        UmengUpdateAgent.update(this);
    }
}
