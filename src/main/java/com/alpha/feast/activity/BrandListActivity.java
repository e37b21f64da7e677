/*
 * Loads a list of brands from the server, turns each brand's end time into seconds left, and shows
 * the rows in a ListView whose countdowns tick once per second. Handler message 1 drives the tick:
 * it counts down every row and redraws, and when any row reaches zero it reloads the list.
 * Pull-to-refresh and the first load in initView also call getBrands(true), so each load replaces
 * the rows. The handler chain and the isStart flag keep only one tick chain running. Tapping a row
 * opens AwardActivity or BrandInfoActivity, or shows a guide dialog first when the user has under
 * one ticket.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.BrandsBean;
import com.alpha.feast.bean.BrandsBean.Brand;
import com.alpha.feast.utils.DateUtil;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.PreferenceOperateUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.LoadingFooter;
import com.alpha.feast.view.SwipeRefreshMoreLayout;
import com.alpha.feast.volley.IResponseListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 品牌列表
 */
public class BrandListActivity extends BaseActivity {
    private BrandAdapter adapter;
    private SwipeRefreshMoreLayout swipeLayout;
    private ListView mListView;
    private PreferenceOperateUtils preferenceUtils;
    private TextView toptv;
    private RelativeLayout.LayoutParams layoutParams;
    private String nowTime;
    private int ticket;
    /**
     * Message 1 runs on the main thread and changes the adapter's Brand objects directly, so the
     * rows see the new countdown values on the next redraw.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (adapter != null && adapter.list != null) {
                        boolean isNeedCountTime = false;
                        boolean isNeedRefresh = false;
                        // Each tick takes one second off every positive longtime and clamps any
                        // other value to 0. For example, a row at 2 becomes 1 on this tick and 0
                        // on the next.
                        for (int index = 0; index < adapter.list.size(); index++) {
                            Brand item = adapter.list.get(index);
                            long time = item.longtime;
                            if (time > 0) {
                                isNeedCountTime = true;
                                item.longtime = time - 1;
                                // A row reaching exactly zero on this tick flags a full reload.
                                // Rows that were already at zero never set the flag, so a finished
                                // row does not reload the list again and again.
                                if(item.longtime ==0){
                                    isNeedRefresh = true;
                                }
                            } else {
                                item.longtime = 0;
                            }
                        }
                        adapter.notifyDataSetChanged();
                        if(isNeedRefresh)
                        getBrands(true);
                        // The next tick is queued only while some row was still counting down on
                        // this tick. Otherwise isStart is cleared, so the next successful load in
                        // onSuccess starts a new chain.
                        if (isNeedCountTime && isStart) {
                            handler.sendEmptyMessageDelayed(1, 1000);
                        } else {
                            isStart = false;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Guards against a second tick chain. onSuccess sends message 1 only while this is false, and
     * the handler clears it once no row is counting down.
     */
    private boolean isStart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initTitleBar();
        this.setAbContentView(R.layout.activity_brand_list);
        mTitleBar.setTitleText(R.string.title_play_brand);
        mTitleBar.setLogo(R.drawable.bt_return);
        Drawable left1 = this.getResources().getDrawable(R.drawable.icon_flash2);
        left1.setBounds(0, 0, left1.getMinimumWidth(), left1.getMinimumHeight());
        toptv = mTitleBar.addRightView(R.drawable.bg_red_round_dark, "");
        toptv.setCompoundDrawables(left1, null, null, null);
        toptv.setCompoundDrawablePadding(5);
        // Each row's optional "layout" view is sized to 68% of the display width and aligned
        // right. For example, a display width of 1080 gives (int)734.4 = 734 pixels.
        layoutParams = new RelativeLayout.LayoutParams((int) (displayWidth * 0.68), RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        toptv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTopNotifyDialogOutside(R.string.notify_top_ticket);
            }
        });
        // Preferences file "guide" holds the one-time flags "firstNoTicket" and "firstPlayBrand"
        // that gate the guide dialogs.
        preferenceUtils = new PreferenceOperateUtils(this, "guide");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the ticket count in the title bar and the cached ticket field
        // reflect changes made on other screens.
        updateTopView();
        mTitleBar.setTitleBarBackground(R.color.top_red_color);
        mTitleBar.setTitleBarGravity(Gravity.CENTER, Gravity.CENTER);
    }

    /**
     * Copies the user's ticket count into the ticket field, which the row click handler checks,
     * and shows it in the title-bar view.
     */
    public void updateTopView() {
        ticket = MyApplication.getInstance().getUserInfo().ticket;
        toptv.setText(ticket + "");
        toptv.setText("" + getMyApplication().getUserInfo().ticket);
    }

    private void initView() {
        swipeLayout = (SwipeRefreshMoreLayout) this.findViewById(R.id.swipeRl);
        mListView = (ListView) this.findViewById(R.id.listView);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getBrands(true);
            }
        });
        swipeLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        adapter = new BrandAdapter();
        mListView.setAdapter(adapter);
        // The first load; setRefreshing(true) below shows the spinner until onFinish hides it
        // again.
        getBrands(true);
        swipeLayout.setEnabled(true);
        swipeLayout.setRefreshing(true);
    }

    /**
     * Posts request type 1 with no parameters. Every call in this class passes true, so each
     * successful load clears the old rows before adding the new ones.
     */
    private void getBrands(final boolean isRefresh) {
        RequestHelper.reqPostData(this, BrandsBean.class, null, 1, new IResponseListener() {
            @Override
            public void onReqStart() {

            }

            @Override
            public void onFinish() {
                // onFinish resets both the load-more footer and the pull spinner, so neither stays
                // visible after the request ends.
                swipeLayout.setFootViewState(LoadingFooter.State.Idle);
                swipeLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(Object o) {

            }

            @Override
            public void onSuccess(Object o) {
                BrandsBean bean = (BrandsBean) o;
                if (bean.status == 1) {
                    if (isRefresh) {
                        adapter.clearAll();
                    }
                    // The server's own time is kept for the countdown base here and for the
                    // awardDays calculation in getView.
                    nowTime = bean.time;
                    if (bean != null && bean.brands != null) {
                        for (Brand brand : bean.brands) {
                            // longtime is the number of seconds from the server time to the
                            // brand's end time; a value of zero or less is set to 0 on the first
                            // tick.
                            brand.longtime = getCountSecond(nowTime, brand.endTime);
                        }
                        adapter.addAll(bean.brands);
                        // If a tick chain is already running, no new message is sent; that chain
                        // picks up the new rows on its next tick.
                        if (!isStart) {
                            isStart = true;
                            handler.sendEmptyMessage(1);
                        }
                        checkFirstPlayBrand();

                    }
                } else {
                    showToast(bean.message);
                }
            }
        });

    }

    /**
     * Both strings have "T" replaced by a space and are parsed with the DateUtil.dateFormatYMDHMS
     * pattern. The millisecond difference is divided by 1000, which truncates, so an end time 90.5
     * seconds after the start gives 90. An end time earlier than the start gives a negative
     * result.
     */
    private long getCountSecond(String startTime, String endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.dateFormatYMDHMS);
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = sdf.parse(startTime.replace("T", " "));
            d2 = sdf.parse(endTime.replace("T", " "));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return (d2.getTime() - d1.getTime()) / 1000;
    }

    /**
     * Splits a second count into days, hours, minutes and seconds. For example, 90061 gives 1 day
     * (86400), then 3661 left gives 1 hour, then 61 gives 1 minute and 1 second. Hours, minutes
     * and seconds go through MyUtils.addZero_2, and a count of exactly 0 returns the
     * activity_finish text.
     */
    public String getTextDate(long countSecond) {
        long days = countSecond / (24 * 60 * 60);
        long hours = (countSecond - days * (24 * 60 * 60)) / (60 * 60);
        long minutes = (countSecond - days * (24 * 60 * 60) - hours * (60 * 60)) / (60);
        long second = countSecond % 60;
        if (days == 0 && hours == 0 && minutes == 0 && second == 0) {
            return getString(R.string.activity_finish);
        }
        return days + "天" + MyUtils.addZero_2(hours) + ":" + MyUtils.addZero_2(minutes) + ":" + MyUtils.addZero_2(second);
    }


    /**
     * Holds the rows in a public list that the handler's countdown changes in place. clearAll and
     * addAll change it and redraw at once.
     */
    private class BrandAdapter extends BaseAdapter {
        public List<Brand> list = new ArrayList<Brand>();

        public void clearAll() {
            list.clear();
            BrandAdapter.this.notifyDataSetChanged();
        }

        public void addAll(List<Brand> list) {
            this.list.addAll(list);
            BrandAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row and leaves convertView unused, so the holder here
            // belongs to this one row only.
            final Brand item = list.get(position);
            final ViewHolder holder = new ViewHolder();
            View itemView ;
            // A brandId below 1 picks the item_crazy_street layout, and any other value picks
            // item_play_brand. The same test below decides which text and image fields are filled.
            if(item.brandId < 1){
                itemView = mInflater.inflate(R.layout.item_crazy_street, null, false);
            }else {
                itemView = mInflater.inflate(R.layout.item_play_brand, null, false);
            }
            holder.icon = (ImageView) itemView.findViewById(R.id.img_brand_icon);
            holder.icon2 = (ImageView) itemView.findViewById(R.id.img_brand_icon2);
            holder.tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            holder.tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            holder.tv_des = (TextView) itemView.findViewById(R.id.tv_des);
            holder.tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            holder.layout = (LinearLayout) itemView.findViewById(R.id.layout);
            // The "layout" view may not exist in the inflated layout, in which case findViewById
            // returns null and the width rule is skipped.
            if (holder.layout != null)
                holder.layout.setLayoutParams(layoutParams);
            // awardDays is worked out again from the end time and server time on each bind and is
            // passed on in the click intent.
            item.awardDays = DateUtil.getDate(item.endTime, nowTime);
            // A finished brand shows the brand_finish text instead of its countdown, whatever
            // longtime holds.
            if (item.finished) {
                holder.tv_time.setText(R.string.brand_finish);
            } else {
                holder.tv_time.setText(getTextDate(item.longtime));
            }
            if (item.brandId < 1) {
                holder.tv_count.setText(""+item.userCount);
                holder.tv_title.setText(item.title);
                holder.tv_des.setText(item.description);
            } else {
                holder.tv_count.setText(StringUtils.getStringFormatValue(BrandListActivity.this, R.string.brand_info, item.userCount));
                ImageLoaderUtil.displayImage(GameConstant.res_url + StringUtils.getStringFormatValue(BrandListActivity.this, R.string.brand_logo_icon, item.id), holder.icon2);
            }
            // The main icon URL is res_url plus the brand_icon string formatted with item.id.
            ImageLoaderUtil.displayImage(GameConstant.res_url + StringUtils.getStringFormatValue(BrandListActivity.this, R.string.brand_icon, item.id), holder.icon, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    int imgW = loadedImage.getWidth();
                    int imgH = loadedImage.getHeight();
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(displayWidth, (displayWidth * imgH) / imgW);
                    holder.icon.setLayoutParams(lp);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The guide shows when the cached ticket count is below 1 and the
                    // "firstNoTicket" flag is unset or true; otherwise the tap opens the next
                    // screen.
                    boolean firstNoTicket = preferenceUtils.getBoolean("firstNoTicket", true);
                    if ( ticket< 1 && firstNoTicket) {
                        showGuideDialog(toptv, preferenceUtils, R.string.guide_brandlist, "firstNoTicket");
                    } else {
                        Intent intent = null;
                        // A finished brand opens AwardActivity, and an active one opens
                        // BrandInfoActivity. Both get the same extras, with item.id sent as both
                        // "id" and "awardData".
                        if (item.finished) {
                            intent = new Intent(BrandListActivity.this, AwardActivity.class);
                        } else {
                            intent = new Intent(BrandListActivity.this, BrandInfoActivity.class);
                        }
                        intent.putExtra("id", item.id);
                        intent.putExtra("brandId", item.brandId);
                        intent.putExtra("awardData", item.id);
                        intent.putExtra("name", item.name);
                        intent.putExtra("awardDays", item.awardDays);
                        startActivity(intent);
                    }
                }
            });
            return itemView;
        }

    }


    /**
     * Called after each successful load that has brands. It shows the first-play guide while the
     * "firstPlayBrand" preference is unset or true, and the local variable name does not match the
     * key it reads.
     */
    private void checkFirstPlayBrand() {
        boolean firstNoTicket = preferenceUtils.getBoolean("firstPlayBrand", true);
        if (firstNoTicket) {
            showGuideDialog(toptv, preferenceUtils, R.string.guide_first_play_brand, "firstPlayBrand");
        }
    }

    /**
     * Plain field holder built fresh for each row in getView; fields missing from the chosen
     * layout stay null.
     */
    private static class ViewHolder {
        public ImageView icon;
        public ImageView icon2;
        public TextView tv_time;
        public TextView tv_count;
        public TextView tv_title;
        public TextView tv_des;
        public LinearLayout layout;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the rows and drops any queued tick message, so no countdown tick runs on this
        // activity after it is destroyed.
        if (adapter != null) {
            adapter.clearAll();
        }
        handler.removeMessages(1);
    }
}
