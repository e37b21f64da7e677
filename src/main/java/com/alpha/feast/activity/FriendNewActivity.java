/*
 * Shows pending friend requests and lets the user accept or ignore each one. refreshDatas fetches
 * a FriendAsksBean and puts its friends into ApplyAdapter, and it shows the empty-state layout
 * when the list has no entries. Accepting through a row's button or ignoring through the swipe
 * menu item both call accept, which posts the answer and reloads the list on success. A locally
 * broadcast ACTION_NOTIFY_NEWFRIEND also triggers a reload. The receiver is registered at the end
 * of onCreate and unregistered in onDestroy, so the two calls must stay paired.
 */
package com.alpha.feast.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.AnswerFriendBean;
import com.alpha.feast.bean.FriendAsksBean;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.view.CircleImageView;
import com.alpha.feast.volley.IResponseListener;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * 功能描述：新的朋友
 */
public class FriendNewActivity extends BaseActivity {

    private SwipeMenuListView lstApply;

    private ApplyAdapter adapter;

    private RelativeLayout layout_no_friend;

    /**
     * Registered only for ACTION_NOTIFY_NEWFRIEND, so each matching local broadcast reloads the
     * request list while the activity exists.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(GameConstant.ACTION_NOTIFY_NEWFRIEND)) {
                refreshDatas();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleBar();

        setAbContentView(R.layout.activity_friend_new);
        mTitleBar.setTitleText(R.string.new_friend);
        mTitleBar.setLogo(R.drawable.bt_return);

        // The right side of the title bar opens ShareListActivity for inviting people.
        TextView btnAdd = mTitleBar.addRightFullView(getResources().getString(R.string.yaoqing_friend_top));

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendNewActivity.this,ShareListActivity.class);
                startActivity(intent);
            }
        });

        lstApply = (SwipeMenuListView) findViewById(R.id.lstApply);
        adapter = new ApplyAdapter();
        lstApply.setAdapter(adapter);


        lstApply.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FriendNewActivity.this, UnFriendDetailsActivity.class);
                // The position indexes adapter.values directly; the request id is passed as a
                // string in the "userId" extra.
                intent.putExtra("userId",""+adapter.values.get(position).id);
                startActivity(intent);
            }
        });


        layout_no_friend = (RelativeLayout) findViewById(R.id.layout_no_friend);
        findViewById(R.id.btn_add_friend_of_phone_book).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendNewActivity.this,MyInviteCodeActivity.class);
                startActivity(intent);
            }
        });

        // First load of the list; the adapter stays empty until a successful response calls
        // refreshData.
        refreshDatas();

        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Each row gets exactly one menu item, so the click listener only ever receives index
            // 0. The second setBackground call replaces the first, so the item shows the red
            // color.
            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getApplicationContext());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                openItem.setWidth(MyUtils.dip2px(FriendNewActivity.this, 72));
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item title
                openItem.setTitle("忽略");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

            }
        };

        // set creator
        lstApply.setMenuCreator(creator);

        lstApply.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Index 0 is the ignore item, so the request is answered with isAccept
                        // false.
                        accept(""+adapter.values.get(position).id, false);
                        break;
                }
                return false;
            }
        });


        IntentFilter filter = new IntentFilter();
        filter.addAction(GameConstant.ACTION_NOTIFY_NEWFRIEND);

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

    }



    /**
     * Posts with no params and uses FriendAsksBean as the response type. A status above 0 counts
     * as success; any other status shows the server's message, and a failed request shows the
     * default error text.
     */
    private void refreshDatas() {
        RequestHelper.reqPostData(FriendNewActivity.this, FriendAsksBean.class, null, null, new IResponseListener() {
            @Override
            public void onReqStart() {

            }

            @Override
            public void onSuccess(Object result) {
                FriendAsksBean asksBean = (FriendAsksBean) result;
                if (asksBean.status > 0) {
                    adapter.refreshData(asksBean.friends);
                    // The adapter is refreshed first, then the empty-state layout is shown only
                    // when the list is empty.
                    if (asksBean.friends.size() <= 0){
                        layout_no_friend.setVisibility(View.VISIBLE);
                    }else{
                        layout_no_friend.setVisibility(View.GONE);
                    }
                } else {
                    showToast(asksBean.message);
                }
            }

            @Override
            public void onFailure(Object error) {
                showToast(R.string.wrong_default);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Sends the answer for request id: value "1" accepts and "0" ignores. A LinkedHashMap keeps
     * "id" ahead of "value" in the param order.
     */
    private void accept(String id, final boolean isAccept) {
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("id", id);
        if (isAccept)
            params.put("value", "1");
        else
            params.put("value", "0");

        RequestHelper.reqPostData(FriendNewActivity.this, AnswerFriendBean.class, params, null, new IResponseListener() {

            @Override
            public void onReqStart() {
                // The dialog is removed in onSuccess, onFailure and onFinish alike, so whichever
                // callback runs hides it.
                showProgressDialog();
            }

            @Override
            public void onSuccess(Object result) {
                removeProgressDialog();
                AnswerFriendBean answerFriendBean = (AnswerFriendBean) result;
                if (answerFriendBean.status > 0) {
                    // The list is reloaded so the answered request disappears. Only an accept
                    // broadcasts ACTION_NOTIFY_REFRESH_FRIENDLIST, because ignoring adds no
                    // friend.
                    refreshDatas();
                    if (isAccept)
                        LocalBroadcastManager.getInstance(FriendNewActivity.this).sendBroadcast(new Intent(GameConstant.ACTION_NOTIFY_REFRESH_FRIENDLIST));
                } else {
                    showToast(answerFriendBean.message);
                }
            }

            @Override
            public void onFailure(Object error) {
                removeProgressDialog();
                showToast(R.string.wrong_default);
            }

            @Override
            public void onFinish() {
                removeProgressDialog();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    /**
     * Caches the row's child views in the convertView tag so recycled rows skip findViewById.
     */
    private class ApplyHolder {
        public CircleImageView imgHeader;
        public TextView txtName,tv_message;
        public Button btnAccept;
    }

    private class ApplyInfo {
        public int id;
        public Drawable dHeader;
        public String name;

        public ApplyInfo(int id, Drawable dHeader, String name) {
            this.id = id;
            this.dHeader = dHeader;
            this.name = name;
        }
    }

    private class ApplyAdapter extends BaseAdapter {
        /**
         * Copy of the latest request list. Row clicks, menu clicks and accept buttons all read it
         * by position.
         */
        private List<FriendAsksBean.AskInfo> values;

        public ApplyAdapter() {
            values = new ArrayList<FriendAsksBean.AskInfo>();
        }

        /**
         * Clears the list and refills it, keeping the same list object, then redraws. The incoming
         * list is copied as is, duplicates included.
         */
        public void refreshData(List<FriendAsksBean.AskInfo> ls) {
            values.clear();
            values.addAll(ls);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return values.size();
        }

        @Override
        public Object getItem(int position) {
            return values.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The request id serves as the row id.
            return values.get(position).id;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ApplyHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_friend_2, null);
                holder = new ApplyHolder();
                holder.imgHeader = (CircleImageView) convertView
                        .findViewById(R.id.imgPhoto);
                holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                holder.tv_message = (TextView) convertView.findViewById(R.id.textView2);
                holder.btnAccept = (Button) convertView
                        .findViewById(R.id.btnAccept);
                convertView.setTag(holder);
            } else {
                holder = (ApplyHolder) convertView.getTag();
            }

            // The listener is set again on every bind because a recycled row may have been bound
            // to another position. The bounds check skips a click if refreshData has shrunk the
            // list since the row was drawn.
            holder.btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position < values.size()) {
                        accept("" + values.get(position).id, true);
                    }
                }
            });

			// A head value of 0 uses the local drawable named "photo_0", looked up by name. Any
			// other value is inserted into the header_uri format and appended to res_url to load
			// the picture remotely.
			if(values.get(position).head==0){
				holder.imgHeader.setImageResource(getResources().getIdentifier("photo" + "_" + 0, "drawable", getPackageName()));
			}else{

				ImageLoaderUtil.displayHead(GameConstant.res_url+String.format(getResources().getString(R.string.header_uri), values.get(position).head), holder.imgHeader);

			}
            holder.txtName.setText(values.get(position).name);
            holder.tv_message.setText(values.get(position).message);
            return convertView;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each time the screen comes to the front, notification id 1 is cancelled.
        MyApplication.getInstance().getNotificationManager().cancel(1);
    }
}
