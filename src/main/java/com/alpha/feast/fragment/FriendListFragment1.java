/*
 * Shows the signed-in user's friends in a list sorted by pinyin initial. The adapter draws
 * position 0 as the user's own card and every other position as a friend row. onCreateView
 * inflates the layout once and calls init. init wires the views, registers a local broadcast
 * receiver and starts the first fetch through refreshFriendsList. A successful fetch clears and
 * refills FriendsDao, shares the friends with MyApplication and RongIMContext, and gives each
 * friend a sort letter via sortLetter. It then inserts a placeholder marked "↑", sorts the list
 * and passes it to FriendAdapter. The adapter's SectionIndexer methods turn the first sort
 * character into a char code, which drives both the inline letter headers and the SideBar jumps.
 * The receiver changes shared state in place and is unregistered in onDestroy.
 */
package com.alpha.feast.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alpha.feast.BaseFragment;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.activity.FragmentBrandListActivity;
import com.alpha.feast.activity.FriendDetailsActivity;
import com.alpha.feast.activity.FriendNewActivity;
import com.alpha.feast.activity.PlaneListActivity;
import com.alpha.feast.bean.FriendListInfoBean;
import com.alpha.feast.bean.MySwitchesBean;
import com.alpha.feast.bean.UserInfoBean;
import com.alpha.feast.db.FriendsDao;
import com.alpha.feast.utils.DateUtil;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.PinyinHelper;
import com.alpha.feast.view.CircleImageView;
import com.alpha.feast.view.SideBar;
import com.alpha.feast.view.SwipeRefreshMoreLayout;
import com.alpha.feast.view.observablescrollview.ObservableListView;
import com.alpha.feast.view.observablescrollview.ObservableScrollViewCallbacks;
import com.alpha.feast.view.observablescrollview.ScrollState;
import com.alpha.feast.volley.IResponseListener;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import io.rong.imkit.ui.RongIMContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class FriendListFragment1 extends BaseFragment {

    /**
     * Footer text under the list that shows the friend count; it is visible only when there are at
     * least 10 friends.
     */
    private TextView tv_foot;
    @ViewInject(id = R.id.swipeRl)
    private SwipeRefreshMoreLayout swipeLayout;
    private FriendAdapter fAda;
    private FriendsDao fd;
    /**
     * Last successful friend-list response; null until the first fetch succeeds. Row click
     * listeners read its gift counters, and the receiver increments them.
     */
    private FriendListInfoBean friendBean;

    private ObservableListView lvFriend;
    /**
     * Captured once in init and not reloaded here; the position-0 row draws its avatar and switch
     * icons from it.
     */
    private UserInfoBean.UserInfo uInfo;
    private String friendsDataPath = "friends.txt";
    @ViewInject(id = R.id.ll_airplane)
    private LinearLayout ll_airplane;

    @ViewInject(id = R.id.ll_newfriend)
    private LinearLayout ll_newfriend;

    @ViewInject(id = R.id.ll_top)
    private LinearLayout ll_top;

    @ViewInject(id = R.id.fl)
    private FrameLayout fl;

    private TextView txtCatalog;
    /**
     * Orders the adapter list both after each fetch and after a remark name changes, so the
     * section lookups stay consistent.
     */
    private FriendListInfoBean.FriendInfoComparator pinyinComparator;
    private SideBar sideBar;

    @ViewInject(id = R.id.iv_tip_airplane)
    private ImageView iv_tip_airplane;

    @ViewInject(id = R.id.iv_tip_friend)
    private ImageView iv_tip_friend;

    /**
     * View type ids must fall in 0..getViewTypeCount()-1, which is why they are 0 and 1 with a
     * count of 2.
     */
    final private int Type_New = 0;
    final private int Type_Friend = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating only when mView is null means init, the listeners and the receiver
        // registration run once per fragment instance, even if onCreateView is called again.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_friend_list_1, null);
            // Injection must run before init, because init uses swipeLayout, ll_airplane,
            // ll_newfriend and the tip images that this call fills.
            FinalActivity.initInjectedView(this, mView);
            init();
        }
        return mView;
    }

    /**
     * An exact float comparison works here because moveToolbar's animation ends exactly on 0 or
     * -height. While the bar is mid-animation it is neither shown nor hidden, so scroll events do
     * nothing.
     */
    private boolean toolbarIsShown() {
        return ViewHelper.getTranslationY(ll_top) == 0;
    }

    private boolean toolbarIsHidden() {
        return ViewHelper.getTranslationY(ll_top) == -ll_top.getHeight();
    }

    private void showToolbar() {
        moveToolbar(0);
    }

    private void hideToolbar() {
        moveToolbar(-ll_top.getHeight());
    }

    /**
     * Returns early when the bar is already at the target, so repeated calls start no animation.
     * Otherwise it animates from the current offset over 200 ms, moving the top bar and the
     * content frame together.
     */
    private void moveToolbar(float toTranslationY) {
        if (ViewHelper.getTranslationY(ll_top) == toTranslationY) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(ll_top), toTranslationY).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (Float) animation.getAnimatedValue();
                ViewHelper.setTranslationY(ll_top, translationY);
                ViewHelper.setTranslationY(fl, translationY);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) fl.getLayoutParams();
                // Grows the frame by however far it has moved up, so it still reaches the bottom.
                // For example, with a measured height of 1000 and a topMargin of 120: at
                // translationY -120 the height is 120+1000-120=1000, and at 0 it is 880.
                lp.height = (int) -translationY + mView.getMeasuredHeight() - lp.topMargin;
                fl.requestLayout();
            }
        });
        animator.start();
    }


    private void init() {
        // The DAO, comparator, footer and adapter are created before the receiver is registered
        // and the first fetch starts, because both of those callbacks use them.
        fd = new FriendsDao(act);
        uInfo = this.getMyApplication().getUserInfo();
        pinyinComparator = new FriendListInfoBean().new FriendInfoComparator();
        lvFriend = (ObservableListView) mView.findViewById(R.id.lv_friends);
        // Pull-to-refresh re-runs the same fetch; the request's onFinish stops the spinner.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshFriendsList();
            }
        });
        swipeLayout.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
        tv_foot = new TextView(act);
        tv_foot.setPadding(10, 10, 10, 10);
        tv_foot.setGravity(Gravity.CENTER);
        tv_foot.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer is added before setAdapter; older ListView versions reject addFooterView
        // after an adapter is set.
        lvFriend.addFooterView(tv_foot);
        fAda = new FriendAdapter();
        lvFriend.setAdapter(fAda);
        lvFriend.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            }

            @Override
            public void onDownMotionEvent() {
            }

            // Only the end of a touch gesture matters: a scroll state of UP hides the top bar and
            // DOWN brings it back, each only when the bar is fully in the opposite state.
            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
                if (scrollState == ScrollState.UP) {
                    if (toolbarIsShown()) {
                        hideToolbar();
                    }
                } else if (scrollState == ScrollState.DOWN) {
                    if (toolbarIsHidden()) {
                        showToolbar();
                    }
                }
            }
        });

        txtCatalog = (TextView) mView.findViewById(R.id.tv_catalog);
        // 设置右侧 SideBar 触摸监听
        sideBar = (SideBar) mView.findViewById(R.id.bar);
        sideBar.setTextView(txtCatalog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = fAda.getPositionForSection(s.charAt(0));
                // -1 means no friend starts with that letter, so the list position is left
                // unchanged.
                if (position != -1) {
                    lvFriend.setSelection(position);
                }
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(GameConstant.ACTION_NOTIFY_AIRPLANE);
        filter.addAction(GameConstant.ACTION_NOTIFY_NEWFRIEND);
        filter.addAction(GameConstant.ACTION_NOTIFY_REFRESH_FRIENDLIST);
        filter.addAction(GameConstant.ACTION_NOTIFY_SEND_PRESENT);
        filter.addAction(GameConstant.ACTION_NOTIFY_RECEIVE_PRESENT);
        filter.addAction(GameConstant.ACTION_NOTIFY_CHANGEBS);
        filter.addAction(GameConstant.ACTION_NOTIFY_CHANGE_BEIZHU);
        // Registered through LocalBroadcastManager, so only broadcasts sent inside this process
        // arrive, on the main thread. The matching unregister is in onDestroy, in line with the
        // once-only view creation.
        LocalBroadcastManager.getInstance(act).registerReceiver(receiver, filter);
        refreshFriendsList();
        ll_airplane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, PlaneListActivity.class);
                startActivity(intent);
                // The app-wide flag is cleared, the dot hidden and the dismiss broadcast sent only
                // when the flag was set. This keeps other listeners from getting a redundant
                // dismiss.
                if (MyApplication.getInstance().isStatus_airplane()) {
                    MyApplication.getInstance().setStatus_airplane(false);
                    iv_tip_airplane.setVisibility(View.INVISIBLE);
                    LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent(GameConstant.ACTION_NOTIFY_AIRPLANE_DISMISS));
                }
            }
        });
        ll_newfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, FriendNewActivity.class);
                startActivity(intent);
                if (MyApplication.getInstance().isStatus_friend()) {
                    MyApplication.getInstance().setStatus_friend(false);
                    iv_tip_friend.setVisibility(View.INVISIBLE);
                    LocalBroadcastManager.getInstance(act).sendBroadcast(new Intent(GameConstant.ACTION_NOTIFY_NEWFRIEND_DISMISS));
                }
            }
        });
        // Sets the initial dot state from the application flags, because a notify broadcast sent
        // before registration would not reach this receiver.
        if (MyApplication.getInstance().isStatus_friend())
            iv_tip_friend.setVisibility(View.VISIBLE);
        else
            iv_tip_friend.setVisibility(View.INVISIBLE);
        if (MyApplication.getInstance().isStatus_airplane())
            iv_tip_airplane.setVisibility(View.VISIBLE);
        else
            iv_tip_airplane.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(act).unregisterReceiver(receiver);
    }

    /**
     * View holders cache each row's child views in the row's tag, so recycled rows skip
     * findViewById.
     */
    private class NewFriendHolder {
        public LinearLayout lr;
        public CircleImageView imgHeader;
        public ImageView iv_logo;
        public ImageView iv_frag;
        public RelativeLayout layoutCatalog;
    }

    private class FriendHolder {
        public CircleImageView imgHeader;
        public LinearLayout lr;
        public ImageView iv_birthday;
        public ImageView iv_present;
        public TextView txtName;
        public TextView tv_level;
        public ImageView iv_logo;
        public ImageView iv_frag;
        public RelativeLayout layoutCatalog;
        public TextView txtCatalog;
    }

    private class SosHolder {
        public RelativeLayout lr;
        public ImageView imgIcon;
        public ImageView imgNewPlaneNotify;
        public RelativeLayout layoutCatalog;
        public TextView txtCatalog;
    }

    /**
     * Keeps its own list of entries. refreshDatas replaces the list, and the broadcast receiver
     * edits its elements in place and re-sorts it.
     */
    private class FriendAdapter extends BaseAdapter implements SectionIndexer {

        List<FriendListInfoBean.FriendInfo> values = new ArrayList<FriendListInfoBean.FriendInfo>();

        @Override
        public int getCount() {
            return values.size();
        }

        /**
         * Copies the given elements into the adapter's own list. The FriendInfo objects are
         * shared, so later edits through either list show in both.
         */
        public void refreshDatas(List<FriendListInfoBean.FriendInfo> friends) {
            values.clear();
            values.addAll(friends);
            notifyDataSetChanged();
        }

        @Override
        public Object getItem(int position) {
            return values.get(position);
        }

        @Override
        public long getItemId(int position) {
            return values.get(position).id;
        }

        @Override
        public int getItemViewType(int position) {
            // The type depends only on position: index 0 always uses the user's own card layout,
            // whatever entry sorted there.
            int type = Type_Friend;
            switch (position) {
                case 0:
                    type = Type_New;
                    break;
            }
            return type;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FriendListInfoBean.FriendInfo data = values.get(position);
            // The section is computed for every row, including position 0. Every entry therefore
            // needs a non-empty sort letter, which is why the placeholder gets "↑".
            final int section = getSectionForPosition(position);
            switch (getItemViewType(position)) {
                case Type_New:
                    NewFriendHolder nHolder;
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.item_friend_mybs, null);
                        nHolder = new NewFriendHolder();
                        nHolder.lr = (LinearLayout) convertView.findViewById(R.id.lr);
                        nHolder.imgHeader = (CircleImageView) convertView.findViewById(R.id.imgHeader);
                        nHolder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
                        nHolder.iv_frag = (ImageView) convertView.findViewById(R.id.iv_frag);
                        convertView.setTag(nHolder);
                    } else {
                        nHolder = (NewFriendHolder) convertView.getTag();
                    }

                    // Own avatar order: the local file path if set, otherwise the bundled default
                    // when head is 0, otherwise the remote image for head and updateTime.
                    if (uInfo.headPath != null) {
                        ImageLoaderUtil.displayHead(("file://" + uInfo.headPath), nHolder.imgHeader);
                    } else {
                        if (uInfo.head == 0) {
                            nHolder.imgHeader.setImageResource(getResources().getIdentifier("photo_0", "drawable", act.getPackageName()));
                        } else {
                            ImageLoaderUtil.displayHead(MyUtils.getHeadImage(act, uInfo.head, uInfo.updateTime), nHolder.imgHeader);
                        }
                    }

                    if (uInfo.switchs != null) {
                        // The first switch entry is an underscore-separated string. For example,
                        // "12_3_0" gives brand 12, so the logo for 12 loads and the drawable
                        // "bsa_4_0" is looked up, with the colour value offset by one.
                        String[] s1 = uInfo.switchs[0].split("_");
                        if (s1 != null) {
                            String brandId1 = s1[0];
                            String color1 = s1[1];
                            // A brand id of zero or less shows the add icon and clears the second
                            // image.
                            if (Integer.parseInt(brandId1) <= 0) {
                                nHolder.iv_logo.setImageResource(R.drawable.icon_add_2);
                                nHolder.iv_frag.setImageDrawable(null);
                            } else {
                                ImageLoaderUtil.displayImage(GameConstant.res_url + String.format(getResources().getString(R.string.logo_uri_1), brandId1), nHolder.iv_logo);
                                nHolder.iv_frag.setImageResource(getResources().getIdentifier(String.format("bsa_%s_%s", Integer.parseInt(color1) + 1, 0), "drawable", act.getPackageName()));
                            }
                        }
                    }

                    // The click listener is reassigned on every bind because rows are recycled.
                    nHolder.lr.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(act, FragmentBrandListActivity.class);
                            startActivity(intent);
                        }
                    });
                    break;
                case Type_Friend:
                    FriendHolder fHolder;
                    if (convertView == null) {
                        convertView = mInflater.inflate(R.layout.item_friend_1, null);
                        fHolder = new FriendHolder();
                        fHolder.imgHeader = (CircleImageView) convertView.findViewById(R.id.imgHeader);
                        fHolder.lr = (LinearLayout) convertView.findViewById(R.id.lr);
                        fHolder.iv_birthday = (ImageView) convertView.findViewById(R.id.iv_birthday);
                        fHolder.iv_present = (ImageView) convertView.findViewById(R.id.iv_present);
                        fHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                        fHolder.tv_level = (TextView) convertView.findViewById(R.id.tv_level);
                        fHolder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
                        fHolder.iv_frag = (ImageView) convertView.findViewById(R.id.iv_frag);
                        fHolder.layoutCatalog = (RelativeLayout) convertView.findViewById(R.id.layout_catalog);
                        fHolder.txtCatalog = (TextView) convertView.findViewById(R.id.tv_catalog);
                        convertView.setTag(fHolder);
                    } else {
                        fHolder = (FriendHolder) convertView.getTag();
                    }

                    MyUtils.setLevetValue(fHolder.tv_level, data.lv);

                    // 根据position获取分类的首字母的char ascii值
                    // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
                    if (position == getPositionForSection(section)) {
                        fHolder.txtCatalog.setText(data.getSortLetters());
                        fHolder.layoutCatalog.setVisibility(View.VISIBLE);
                    } else {
                        fHolder.layoutCatalog.setVisibility(View.GONE);
                    }

                    String birthday = data.birthday;
                    if (birthday != null) {
                        // Keeps the date part before the 'T'. For example, "1990-05-01T00:00:00"
                        // becomes "1990-05-01". A null birthday is passed to isToday unchanged.
                        birthday = birthday.split("[T]")[0];
                    }

                    boolean isBirthday_friend = DateUtil.isToday(birthday);
                    if (isBirthday_friend)
                        fHolder.iv_birthday.setVisibility(View.VISIBLE);
                    else
                        fHolder.iv_birthday.setVisibility(View.GONE);

                    if (data.head == 0) {
                        fHolder.imgHeader.setImageResource(R.drawable.photo_0);
                    } else {
                        ImageLoaderUtil.displayHead(MyUtils.getHeadImage(act, data.head, data.updateTime), fHolder.imgHeader);
                    }
                    // The remark name wins over the nickname whenever it is non-empty.
                    if (TextUtils.isEmpty(data.backName))
                        fHolder.txtName.setText(data.name);
                    else
                        fHolder.txtName.setText(data.backName);
                    // Only gift_receive == 1 shows the present icon. The receive broadcast sets it
                    // to 2, which hides the icon on the next redraw.
                    if (data.gift_receive == 1)
                        fHolder.iv_present.setVisibility(View.VISIBLE);
                    else
                        fHolder.iv_present.setVisibility(View.INVISIBLE);
                    // Friend rows parse their first switch entry as brandId_color_angle. All three
                    // fields must be present, and a brand of zero or less hides both the logo and
                    // the second image.
                    String[] s = data.switchs.get(0).split("_");
                    String brandId = s[0];
                    String color = s[1];
                    String angle = s[2];
                    if (Integer.parseInt(brandId) <= 0) {
                        fHolder.iv_logo.setVisibility(View.INVISIBLE);
                        fHolder.iv_frag.setVisibility(View.INVISIBLE);
                    } else {
                        ImageLoaderUtil.displayImage(GameConstant.res_url + String.format(getResources().getString(R.string.logo_uri_1), brandId), fHolder.iv_logo);
                        fHolder.iv_frag.setImageResource(getResources().getIdentifier(String.format("bsa_%s_%s", Integer.parseInt(color) + 1, 0), "drawable", act.getPackageName()));
                        fHolder.iv_logo.setVisibility(View.VISIBLE);
                        fHolder.iv_frag.setVisibility(View.VISIBLE);
                    }

                    // The listener captures this row's data, and it reads friendBean's gift
                    // counters at click time, so counts incremented by broadcasts are what gets
                    // passed on.
                    fHolder.lr.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(act, FriendDetailsActivity.class);
                            intent.putExtra("friendInfo", data);
                            intent.putExtra("maxGiftSend", friendBean.maxGiftSend);
                            intent.putExtra("maxGiftReceive", friendBean.maxGiftReceive);
                            intent.putExtra("giftSended", friendBean.giftSended);
                            intent.putExtra("giftReceived", friendBean.giftReceived);
                            startActivity(intent);
                        }
                    });
                    break;
            }
            return convertView;
        }

        /**
         * No section labels are returned; the SideBar draws its own letters and only uses
         * getPositionForSection.
         */
        @Override
        public Object[] getSections() {
            return null;
        }

        /**
         * Linear scan that returns the first index whose uppercase first sort character equals the
         * section code, or -1. It runs on every friend-row bind, so each bind costs O(n).
         */
        @Override
        public int getPositionForSection(int sectionIndex) {
            // 遍历显示的数据列表
            for (int i = 0; i < getCount(); i++) {
                String sortStr = values.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
            return -1;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Returns the char code of the first sort character, e.g. 65 for "A" or 35 for "#".
            return values.get(position).getSortLetters().charAt(0);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the status-bar notification with id 0 whenever this screen returns to the
        // foreground.
        MyApplication.getInstance().getNotificationManager().cancel(0);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the side bar when the fragment pauses, so a letter being touched does not stay
        // selected.
        if (sideBar != null) sideBar.reset();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The null check matters because a pager can call this before onCreateView has created the
        // side bar.
        if (!isVisibleToUser && sideBar != null)
            sideBar.reset();
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void refreshFriendsList() {

        // Posts a request with no extra parameters; the response is parsed as FriendListInfoBean.
        RequestHelper.reqPostData(act, FriendListInfoBean.class, null, null, new IResponseListener() {

            @Override
            public void onSuccess(Object o) {
                act.removeProgressDialog();
                friendBean = (FriendListInfoBean) o;
                if (friendBean.status > 0) {
                    // The local table is emptied before reinserting, so friends removed on the
                    // server disappear locally. A null friends list becomes an empty list so that
                    // the size and add calls below still work.
                    fd.clearFriend();
                    if (friendBean.friends != null) {
                        fd.initDatas(friendBean.friends);
                    } else {
                        friendBean.friends = new ArrayList<FriendListInfoBean.FriendInfo>();
                    }
                    // Counted before the placeholder is inserted, so the footer shows only real
                    // friends.
                    tv_foot.setText("共有" + friendBean.friends.size() + "位好友");
                    if (friendBean.friends.size() >= 10) {
                        tv_foot.setVisibility(View.VISIBLE);
                    } else {
                        tv_foot.setVisibility(View.GONE);
                    }
                    // The application and RongIMContext receive the friends before the placeholder
                    // is inserted into friendBean.friends.
                    MyApplication.getInstance().setFriendsInfos(friendBean.friends);
                    RongIMContext.getInstance().setFriendInfos(MyApplication.getInstance().getFriendsInfos());
                    String fIds = "";
                    // Each friend gets its sort letter here, before sorting, because the
                    // comparator and the section lookups both read it.
                    for (FriendListInfoBean.FriendInfo f : friendBean.friends) {
                        fIds += f.id + ",";
                        sortLetter(f);
                    }

                    // A blank entry marked "↑" supplies the adapter's position-0 row for the
                    // user's own card; where it sorts depends on the comparator.
                    FriendListInfoBean.FriendInfo obj = (new FriendListInfoBean()).new FriendInfo();
                    obj.setSortLetters("↑");
                    friendBean.friends.add(0, obj);
                    Collections.sort(friendBean.friends, pinyinComparator);
                    fAda.refreshDatas(friendBean.friends);
                } else
                    act.showToast(friendBean.message);
            }

            @Override
            public void onReqStart() {
            }

            @Override
            public void onFinish() {
                // Runs after the request ends, however it ended, so the pull-to-refresh spinner
                // always stops.
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Object o) {
                // Network or parse failures only show the default error toast, and the list keeps
                // its current contents.
                act.showToast(R.string.wrong_default);
            }
        });
    }

    // 根据备注名或昵称的拼音首字母设置排序字母
    private void sortLetter(FriendListInfoBean.FriendInfo f) {
        // Uses the trimmed remark name if present, otherwise the nickname, and takes the first
        // character of its pinyin initials in upper case. For example, initials "xm" give "X".
        String letter = "";
        String p = "";
        if (f.backName != null && f.backName.length() > 0)
            p = PinyinHelper.getInstance().getFirstPinyins(f.backName.trim());
        else if (f.name != null && f.name.length() > 0)
            p = PinyinHelper.getInstance().getFirstPinyins(f.name.trim());
        if (!TextUtils.isEmpty(p)) {
            letter = p.substring(0, 1).toUpperCase();
        }

        // Anything that is not a single A–Z letter, including an empty result, is filed under "#".
        if (letter.matches("[A-Z]")) {
            f.setSortLetters(letter);
        } else {
            f.setSortLetters("#");
        }
    }

    private void refreshSwith() {
        RequestHelper.reqPostData(act, MySwitchesBean.class, null, null, new IResponseListener() {
            @Override
            public void onReqStart() {
            }

            @Override
            public void onSuccess(Object o) {
                MySwitchesBean switchBean = (MySwitchesBean) o;
                UserInfoBean.UserInfo info = MyApplication.getInstance().getUserInfo();
                if (switchBean.status > 0) {
                    info.switchs = switchBean.switchs;
                } else {
                    info.switchs = new String[]{"0_0_0", "0_0_0", "0_0_0"};
                }
                MyApplication.getInstance().setUserInfo(info);
            }

            @Override
            public void onFailure(Object o) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Handles the registered local actions on the main thread. Most branches change fAda's entries
     * in place and then redraw, rather than fetching again.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Airplane notices show the tip dot and redraw the list; new-friend notices only show
            // their dot.
            if (action.equals(GameConstant.ACTION_NOTIFY_AIRPLANE)) {
                iv_tip_airplane.setVisibility(View.VISIBLE);
                // Notify changes
                fAda.notifyDataSetChanged();
            } else if (action.equals(GameConstant.ACTION_NOTIFY_NEWFRIEND)) {
                iv_tip_friend.setVisibility(View.VISIBLE);
            } else if (action.equals(GameConstant.ACTION_NOTIFY_REFRESH_FRIENDLIST)) {
                refreshFriendsList();
            } else if (action.equals(GameConstant.ACTION_NOTIFY_SEND_PRESENT)) {
                // The counter is incremented only once a response has loaded. The friend's
                // gift_send flag is set without a redraw, because rows do not display gift_send.
                if (friendBean != null) {
                    friendBean.giftSended++;
                }
                // A missing id extra defaults to 0, so the loop updates only an entry whose id is
                // 0.
                int id = intent.getIntExtra("id", 0);
                for (FriendListInfoBean.FriendInfo info : fAda.values) {
                    if (info.id == id) {
                        info.gift_send = 1;
                        break;
                    }
                }
            } else if (action.equals(GameConstant.ACTION_NOTIFY_RECEIVE_PRESENT)) {
                if (friendBean != null) {
                    friendBean.giftReceived++;
                }
                int id = intent.getIntExtra("id", 0);
                for (FriendListInfoBean.FriendInfo info : fAda.values) {
                    if (info.id == id) {
                        info.gift_receive = 2;
                        break;
                    }
                }
                // A redraw is needed so the friend's present icon disappears now that gift_receive
                // is 2.
                fAda.notifyDataSetChanged();
            } else if (action.equals(GameConstant.ACTION_NOTIFY_CHANGE_BEIZHU)) {
                int id = intent.getIntExtra("id", 0);
                String value = intent.getStringExtra("value");
                for (FriendListInfoBean.FriendInfo info : fAda.values) {
                    if (info.id == id) {
                        // The new remark name changes both the displayed name and the sort letter,
                        // so the entry is re-lettered before the list is re-sorted.
                        info.backName = value;
                        sortLetter(info);
                        break;
                    }
                }
                // Re-sorting keeps the letter groups contiguous, which getPositionForSection and
                // the header logic need.
                Collections.sort(fAda.values, pinyinComparator);
                fAda.notifyDataSetChanged();
            } else if (action.equals(GameConstant.ACTION_NOTIFY_CHANGEBS)) {
                // Only a redraw is done; the user's own row re-reads uInfo.switchs when it binds.
                fAda.notifyDataSetChanged();
            }
        }
    };
}
