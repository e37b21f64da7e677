/*
 * Shows the user's own invite code with their invited-user count and money total, lets them redeem
 * someone else's code, copy their own code and share through several platforms. On creation the
 * three values are read from the MyApplication singleton; if no code is cached, getData fetches
 * them, stores them back in the singleton and then calls initCode to fill the views. Redeeming
 * goes through useCode, which posts the typed code and shows a progress dialog only for that
 * request. All taps arrive at onClick, which the @ViewInject annotations wire up when
 * initInjectedView runs in onCreate.
 */
package com.alpha.feast.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.BaseBean;
import com.alpha.feast.bean.InvitationCodeBean;
import com.alpha.feast.utils.ShareUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.volley.IResponseListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.LinkedHashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MyInviteCodeActivity extends BaseActivity {
    @ViewInject(id = R.id.et_code)
    private EditText et_code;

    @ViewInject(id = R.id.tv_code)
    private TextView tv_code;

    @ViewInject(click = "onClick", id = R.id.tv_confirm)
    private TextView tv_confirm;

    @ViewInject(click = "onClick", id = R.id.tv_copy)
    private TextView tv_copy;

    @ViewInject(id = R.id.tv_count)
    private TextView tv_count;

    @ViewInject(id = R.id.tv_money)
    private TextView tv_money;

    @ViewInject(id = R.id.tv_tip)
    private TextView tv_tip;

    @ViewInject(click = "onClick", id = R.id.iv_share1)
    private ImageView iv_share1;

    @ViewInject(click = "onClick", id = R.id.iv_share2)
    private ImageView iv_share2;

    @ViewInject(click = "onClick", id = R.id.iv_share3)
    private ImageView iv_share3;

    @ViewInject(click = "onClick", id = R.id.iv_share4)
    private ImageView iv_share4;

    @ViewInject(click = "onClick", id = R.id.iv_share5)
    private ImageView iv_share5;

    @ViewInject(click = "onClick", id = R.id.ll_top)
    private LinearLayout ll_top;

    /**
     * Local copies of the singleton's cached values; initCode reads only these fields, so they
     * must be assigned before it is called.
     */
    private String code, userCount, totalMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTint(this, R.color.blue_invite_code);
        initTitleBar();
        // From KitKat on, the title bar is set to fit system windows, so its content is padded
        // clear of the tinted status bar set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mTitleBar.setFitsSystemWindows(true);
        }
        setAbContentView(R.layout.activity_myinvitecode);
        // Binds every @ViewInject field and its onClick handler by id; it must follow
        // setAbContentView so the ids exist, and precede any use of those fields.
        FinalActivity.initInjectedView(this);
        mTitleBar.setTitleText(R.string.my_invitecode);
        mTitleBar.setLogo(R.drawable.bt_return);

        initShare();

        // code不为空，说明是已经从网络成功获取后存入本地的。
        code = MyApplication.getInstance().inviteCode;
        userCount = MyApplication.getInstance().userCount;
        totalMoney = MyApplication.getInstance().totalMoney;
        // With a cached code the views are filled at once and no request is made; otherwise the
        // screen waits for getData.
        if (StringUtils.isEmpty(code)) {
            getData();
        } else {
            initCode();
        }
    }

    private void initCode() {
        tv_count.setText(userCount);
        tv_money.setText(totalMoney);
        tv_code.setText("我的邀请码：" + code);
        // The code is wrapped in a red font tag and passed through Html.fromHtml, so it shows
        // highlighted inside the tip string's placeholder.
        String tip = getString(R.string.tip_my_invitecode2, "<font color='#cb0101'>" + code + "</font>");
        tv_tip.setText(Html.fromHtml(tip));
    }

    private void getData() {
        // On status > 0 the result is written to the singleton first, so later openings of this
        // screen skip the request, then to the local fields before initCode runs. No progress
        // dialog is shown for this load.
        RequestHelper.reqPostData(this, InvitationCodeBean.class, null, null, new IResponseListener() {

            @Override
            public void onSuccess(Object response) {
                InvitationCodeBean re = (InvitationCodeBean) response;
                if (re.status > 0) {
                    MyApplication.getInstance().inviteCode = re.code;
                    MyApplication.getInstance().userCount = re.userCount;
                    MyApplication.getInstance().totalMoney = re.totalMoney;
                    code = re.code;
                    userCount = re.userCount;
                    totalMoney = re.totalMoney;
                    initCode();
                } else {
                    // A server error without a message falls back to the default error string.
                    showToast(re.message == null ? getResources().getString(R.string.wrong_default) : re.message);
                }
            }

            @Override
            public void onReqStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onFailure(Object error) {
                showToast(R.string.wrong_default);
            }
        });
    }

    private void useCode(String code) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("code", code);

        // The progress dialog opens in onReqStart and closes in onFinish; on success the input box
        // is cleared.
        RequestHelper.reqPostData(this, BaseBean.class, params, 18, new IResponseListener() {

            @Override
            public void onSuccess(Object response) {
                BaseBean re = (BaseBean) response;
                if (re.status > 0) {
                    showToast("使用成功");
                    et_code.setText("");
                } else {
                    showToast(re.message == null ? getResources().getString(R.string.wrong_default) : re.message);
                }
            }

            @Override
            public void onReqStart() {
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                removeProgressDialog();
            }

            @Override
            public void onFailure(Object error) {
                showToast(R.string.wrong_default);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTitleBar.setTitleBarBackground(R.color.blue_invite_code);
    }

    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_top:
            Intent intent = new Intent(MyInviteCodeActivity.this, MyInviteAllActivity.class);
            startActivity(intent);
            break;
        case R.id.tv_confirm:
            // Empty input sends nothing.
            String inviteCode = et_code.getText().toString();
            if (!TextUtils.isEmpty(inviteCode)) {
                useCode(inviteCode);
            }
            break;
        case R.id.tv_copy:
            // Copying is skipped while code is null; the toast confirms only a copy that was made.
            if (code != null) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("feast", code));
                showToast("复制成功");
            }
            break;
        case R.id.iv_share1:
            // The four share icons that call ShareUtils pass the same arguments apart from the
            // platform; iv_share4 opens the phone book screen instead.
            ShareUtils.share(mController, this, null, SHARE_MEDIA.WEIXIN_CIRCLE, 4);
            break;
        case R.id.iv_share2:
            ShareUtils.share(mController, this, null, SHARE_MEDIA.QQ, 4);
            break;
        case R.id.iv_share3:
            ShareUtils.share(mController, this, null, SHARE_MEDIA.WEIXIN, 4);
            break;
        case R.id.iv_share4:
            Intent intent1 = new Intent(MyInviteCodeActivity.this, PhoneBookActivity1.class);
            startActivity(intent1);
            break;
        case R.id.iv_share5:
            ShareUtils.share(mController, this, null, SHARE_MEDIA.SINA, 4);
            break;

        default:
            break;
        }
    }
}
