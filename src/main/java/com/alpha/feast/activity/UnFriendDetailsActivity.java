/*
 * Shows the profile of the user whose id comes in the "userId" intent extra, and lets the viewer
 * send a friend request. init binds the views and the three exchange slots, then getFriendInfo
 * fetches the profile in the background; on success it stores friendInfo and calls matchView,
 * which fills the views and then refreshExchangeInfo. Tapping the add button runs getRight, whose
 * answer decides between addFriend (a direct request) and opening AddFriendWithMessageActivity.
 * friendInfo is null until the fetch succeeds, so matchView and refreshExchangeInfo only run after
 * it.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.BaseBean;
import com.alpha.feast.bean.FriendListInfoBean;
import com.alpha.feast.bean.GetFriendRights;
import com.alpha.feast.bean.UnFriendInfoBean;
import com.alpha.feast.db.FriendsDao;
import com.alpha.feast.utils.DateUtil;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.view.CircleImageView;
import com.alpha.feast.volley.IResponseListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class UnFriendDetailsActivity extends BaseActivity {
    private CircleImageView imgHeader;
    private TextView txtName;
    private TextView tv_near_birthday;
    private TextView tv_beizhu;
    private TextView tv_distance;
    private TextView tv_hope;
    private Button btn_add;
    private ImageView iv_sex;
    private FriendListInfoBean.FriendInfo friendInfo;
    /**
     * Taken from the intent, not from friendInfo.id; both the profile request and the add flow
     * send this value.
     */
    private String userId;

    /**
     * Keyed 1 to 3 by init; each key names one exchange slot, and the three maps share those keys.
     */
    private Map<Integer, RelativeLayout> mExchangedLayoutsOfFriend = new LinkedHashMap<Integer, RelativeLayout>();
    private Map<Integer, ImageView> mExchangedLogosOfFriend = new LinkedHashMap<Integer, ImageView>();
    private Map<Integer, ImageView> mExchangedFragsOfFriend = new LinkedHashMap<Integer, ImageView>();

    private int fIdx = -1;
    private String fFrag = "0_0_0";
    private boolean isShowAdd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        setAbContentView(R.layout.activity_unfriend_details);
        mTitleBar.setTitleText(R.string.user_detail);
        mTitleBar.setLogo(R.drawable.bt_return);
        // Must follow setAbContentView, since init looks up views from that layout.
        init();
    }

    private void init(){
        userId = getIntent().getStringExtra("userId");
        imgHeader = (CircleImageView) findViewById(R.id.imgHeader);
        iv_sex = (ImageView)findViewById(R.id.iv_sex);
        txtName = (TextView) findViewById(R.id.txtNickName);
        tv_near_birthday =(TextView) findViewById(R.id.tv_near_birthday);
        tv_beizhu =(TextView) findViewById(R.id.tv_beizhu);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_hope = (TextView) findViewById(R.id.tv_hope);
        btn_add = (Button) findViewById(R.id.btn_add);
        // The button shows unless the caller passes false, because a missing extra defaults to
        // true.
        isShowAdd =getIntent().getBooleanExtra("isShowAdd", true);
        if(isShowAdd){
            btn_add.setVisibility(View.VISIBLE);
        }else{
            btn_add.setVisibility(View.GONE);
        }
        /**初始化换膜view*/
        for (int i = 1; i  <= 3; ++i) {
            // Resolves ids by name at runtime, e.g. i = 2 gives "layout_friend_exchange_2"; if no
            // such id exists, getIdentifier returns 0 and the map holds null for that slot.
            mExchangedLayoutsOfFriend.put(i, (RelativeLayout)findViewById(getResources().getIdentifier(String.format("layout_friend_exchange_%s", i), "id", getPackageName())));
            mExchangedLogosOfFriend.put(i, (ImageView)findViewById(getResources().getIdentifier(String.format("img_friend_exchange_logo_%s", i), "id", getPackageName())));
            mExchangedFragsOfFriend.put(i, (ImageView)findViewById(getResources().getIdentifier(String.format("img_friend_exchange_frag_%s", i), "id", getPackageName())));
        }

        // Asynchronous: views stay empty until the response arrives and matchView runs.
        getFriendInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void matchView(){
        // Distance "-1.0" or null both count as unknown; calling equals on the literal keeps the
        // first test from throwing on null.
        if("-1.0".equals(friendInfo.distance) || friendInfo.distance ==null){
            tv_distance.setText(R.string.unknow);
        }else{
            tv_distance.setText(getString(R.string.distance_unfriend, friendInfo.distance));
        }
        // Sex 0 selects icon_sex_nan; any other value selects icon_sex_nv.
        if(friendInfo.sex ==0){
            iv_sex.setImageResource(R.drawable.icon_sex_nan);
        }else{
            iv_sex.setImageResource(R.drawable.icon_sex_nv);
        }
        String birthday = friendInfo.birthday;
        if (birthday!=null) {
            // Keeps only the part before 'T', e.g. "1990-05-01T08:00:00" becomes "1990-05-01"; a
            // null birthday is passed on to DateUtil.isNearBirthday unchanged.
            birthday = birthday.split("[T]")[0];
        }
        if(DateUtil.isNearBirthday(
               birthday)){
            tv_near_birthday.setVisibility(View.VISIBLE);
        }else{
            tv_near_birthday.setVisibility(View.GONE);
        }
        // Consults the local friends table: an existing friend gets a grey, disabled button; the
        // user's own profile hides it; everyone else gets an enabled add button.
        FriendsDao fd =new FriendsDao(this);
        if(fd.isFriend(friendInfo.id)){
            btn_add.setBackgroundResource(R.drawable.x_button_gray_add);
            btn_add.setText(R.string.hasAdd);
            btn_add.setEnabled(false);
        }else{
            if(MyApplication.getInstance().getUserInfo().id==friendInfo.id){
                btn_add.setVisibility(View.GONE);
            }else{
                btn_add.setBackgroundResource(R.drawable.x_button_1);
                btn_add.setText(R.string.add_friend);
                btn_add.setEnabled(true);
            }
        }
        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the intent's userId, not friendInfo.id.
                getRight(userId);
            }
        });
        // Appending updateTime as a query string gives a new URL after each avatar change, so the
        // new picture is requested rather than an older one under the same address.
        ImageLoaderUtil.displayHead(GameConstant.res_url + String.format(getResources().getString(R.string.header_uri), friendInfo.head)+"?"+friendInfo.updateTime, imgHeader);
        // The full-size viewer opens only when head is above 0.
        if(friendInfo.head > 0) {
            imgHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(UnFriendDetailsActivity.this, ImageViewActivity.class);
                    intent.putExtra("url", GameConstant.res_url + String.format(getResources().getString(
                            R.string.header_uri), friendInfo.head)+"?"+friendInfo.updateTime);
                    startActivity(intent);
                    overridePendingTransition(R.anim.zoom_enter, 0);
                }
            });
        }
        // With a remark name set, the remark becomes the main name and the real name moves to
        // tv_beizhu.
        if ( !TextUtils.isEmpty(friendInfo.backName)){
            txtName.setText(friendInfo.backName);
            tv_beizhu.setVisibility(View.VISIBLE);
            tv_beizhu.setText(friendInfo.name);
        }else{/**没有备注时不显示beizhu*/
            tv_beizhu.setVisibility(View.GONE);
            txtName.setText(friendInfo.name);
        }
        tv_hope.setText(friendInfo.individualitySignature);
        refreshExchangeInfo();
    }
    private void getFriendInfo() {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("userId", userId);

        // The progress dialog is shown in onReqStart and removed in onFinish, wrapping the whole
        // request.
        RequestHelper.reqPostData(this, UnFriendInfoBean.class,
        params, null, new IResponseListener() {
            @Override
            public void onSuccess(Object o) {
                UnFriendInfoBean data = (UnFriendInfoBean)o;
                // Only status 1 counts as success; a success with null userInfo leaves the screen
                // unfilled and shows no message.
                if (data.status == 1) {
                    friendInfo = data.userInfo;
                    if(friendInfo!=null){
                            matchView();
                    }
                } else {
                    showToast(data.message);
                }
            }
            @Override
            public void onFailure(Object o) {
                showToast(R.string.wrong_default);
            }
            @Override
            public void onReqStart() {
                showProgressDialog();
            }
            @Override
            public void onFinish() {
                removeProgressDialog();
            }
        });
    }

    private void refreshExchangeInfo() {
        if (friendInfo != null) {
            // The loop runs only for i = 1, so slots 2 and 3 keep whatever the layout gives them.
            for (int i = 1; i <= 1; ++i) {//只显示一条换膜
                // Each entry has the form brand_color_order, e.g. "12_3_1" gives brand 12, color
                // 3, order 1; an empty list or fewer than three parts throws here.
                String [] tmp = friendInfo.switchs.get(i - 1).split("_");
                String brandId = tmp[0],  color = tmp[1], order = tmp[2];
                // Brand "0" marks an empty slot: logo and fragment are hidden and tagged -1
                // instead of filled.
                if (brandId.equals("0")) {
                    mExchangedLogosOfFriend.get(i).setTag(brandId);
                    mExchangedLayoutsOfFriend.get(i).setTag(-1);
                    mExchangedFragsOfFriend.get(i).setTag(-1);
                    mExchangedLogosOfFriend.get(i).setVisibility(View.INVISIBLE);
                    mExchangedFragsOfFriend.get(i).setVisibility(View.INVISIBLE);
                }

                else {
                    ImageLoaderUtil.displayImage(GameConstant.res_url + String.format(getResources().getString(R.string.logo_uri_1), brandId), mExchangedLogosOfFriend.get(i));

                    // The drawable name is built from color + 1, e.g. color "3" gives "bsa_4_0"; a
                    // non-numeric color throws NumberFormatException.
                    mExchangedFragsOfFriend.get(i).setImageResource(getResources().getIdentifier(String.format("bsa_%s_%s", (Integer.parseInt(color) + 1), 0), "drawable", getPackageName()));
                    mExchangedLogosOfFriend.get(i).setTag(brandId);
                    // The tags keep the raw strings from the entry on the views, so later code can
                    // read the slot back from the views themselves.
                    mExchangedLayoutsOfFriend.get(i).setTag(color);
                    mExchangedFragsOfFriend.get(i).setTag(order);
                    mExchangedLogosOfFriend.get(i).setVisibility(View.VISIBLE);
                    mExchangedFragsOfFriend.get(i).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Asks the server how this user accepts requests before sending one. No dialog is shown while
     * it runs.
     */
    private void getRight(final String userId) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("id", userId);

        RequestHelper.reqPostData(this, GetFriendRights.class, params, null, new IResponseListener() {
            @Override
            public void onSuccess(Object o) {
                GetFriendRights data = (GetFriendRights)o;
                if (data.status > 0) {
                    // askFriendsType 1 adds directly, 0 opens the message screen, and any other
                    // value opens it in question mode with the user's question.
                    if(data.userConfig.askFriendsType==1){
                        addFriend(userId);
                    }else if(data.userConfig.askFriendsType==0){
                        Intent intent = new Intent(UnFriendDetailsActivity.this, AddFriendWithMessageActivity.class);
                        intent.putExtra("id", userId);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(UnFriendDetailsActivity.this, AddFriendWithMessageActivity.class);
                        intent.putExtra("id", userId);
                        intent.putExtra("isQuestion", true);
                        intent.putExtra("question", data.userConfig.askFriendsQuestion);
                        startActivity(intent);
                    }
                } else {
                    // Falls back to the default error text when the server sends no message.
                    showToast(data.message != null ? data.message : getResources().getString(R.string.wrong_default));
                }
            }
            @Override
            public void onFailure(Object o) {
                showToast(R.string.wrong_default);
            }

            @Override
            public void onReqStart() {

            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Sends the request and only shows a toast; the button keeps its state after success.
     */
    private void addFriend(String userId){
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("id", ""+userId);

        RequestHelper.reqPostData(this, BaseBean.class, params, 1, new IResponseListener() {
            @Override
            public void onSuccess(Object o) {
                BaseBean bean = (BaseBean)o;
                // Success here means status 1 exactly, unlike getRight, which accepts any status
                // above 0.
                if (bean.status == 1) {
                    showToast(R.string.attention_success);

                } else {
                    showToast(bean.message != null ? bean.message : getResources().getString(R.string.wrong_default));
                }
            }

            @Override
            public void onFailure(Object o) {
                showToast(R.string.wrong_default);
            }

            @Override
            public void onReqStart() {
                showProgressDialog();
            }

            @Override
            public void onFinish() {
                removeProgressDialog();
            }
        });
    }
}
