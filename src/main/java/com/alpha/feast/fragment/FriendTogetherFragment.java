/*
 * Shows a paged list of group tasks fetched from the server, with pull-to-refresh and load-more
 * driven by a SwipeRefreshMoreLayout. getData sends each page request, and the reply handler moves
 * the cursor fields joinnedTime and isFull that the next request reads. Lvdapter renders each task
 * row with a progress ring, status and time text, up to eight participant avatars, and a nested
 * GvAdapter grid of slots. A local broadcast drops a row by id, and getCountSecond and getTextDate
 * turn server timestamps into the remaining minutes shown on each row.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseFragment;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.activity.AddFriendActivity;
import com.alpha.feast.activity.LoveTogetherDetailActivity;
import com.alpha.feast.activity.UnFriendDetailsActivity;
import com.alpha.feast.bean.BrandsBean;
import com.alpha.feast.bean.WindAlarmsList;
import com.alpha.feast.utils.DateUtil;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.CircleImageView;
import com.alpha.feast.view.CircleProgressBar3;
import com.alpha.feast.view.LoadingFooter;
import com.alpha.feast.view.SwipeRefreshMoreLayout;
import com.alpha.feast.volley.IResponseListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class FriendTogetherFragment extends BaseFragment {
    @ViewInject(id = R.id.listview)
    private ListView listview;
    @ViewInject(id = R.id.btn_add)
    private Button btn_add;
    @ViewInject(id = R.id.swipeRl)
    private SwipeRefreshMoreLayout swipeLayout;
    @ViewInject(id = R.id.layout_no)
    private LinearLayout layout_no;
    /**
     * Created in initView; the receiver, the reply handler and the item click listener all read or
     * change its list.
     */
    private Lvdapter adapter;
    /**
     * Server time from the latest successful refresh that returned rows, appended as a query
     * suffix to avatar URLs.
     */
    private String updateTime;

    /**
     * On the join notification, removes the first row whose id equals the intent's "id" extra (0
     * if absent) and redraws the list.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(GameConstant.ACTION_NOTIFY_JOINWINDALARM)) {
                int id = intent.getIntExtra("id", 0);
                for (WindAlarmsList.WindAlarmsItem item : adapter.list) {
                    if (item.id == id) {
                        adapter.list.remove(item);
                        adapter.notifyDataSetChanged();
                        // Returning right after the remove stops the for-each loop, so it never
                        // advances over the list it just changed.
                        return;
                    }
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in initView; the receiver stays live for the
        // fragment's whole lifetime.
        LocalBroadcastManager.getInstance(act).unregisterReceiver(receiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across calls, so injection and initView run once; otherwise
        // the receiver would be registered again and a new first-page request sent.
        if (null == mView) {
            mView = mInflater.inflate(R.layout.activity_lovetogether_friend, null);
            FinalActivity.initInjectedView(this, mView);
            initView();
        }
        return mView;
    }

    private void initView() {
        btn_add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(act, AddFriendActivity.class);
                startActivity(intent);
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(GameConstant.ACTION_NOTIFY_JOINWINDALARM);
        LocalBroadcastManager.getInstance(act).registerReceiver(receiver, filter);

        // The load-more footer is attached before the adapter is set, and its state is what
        // getData checks to tell whether a page load is in flight.
        swipeLayout.addLoadMoreFootView(listview);
        adapter = new Lvdapter();
        listview.setAdapter(adapter);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getData(true);

            }
        });
        swipeLayout.setOnMoreListener(new SwipeRefreshMoreLayout.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                getData(false);

            }
        });
        swipeLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        // Shows the refresh spinner for the first load, which is started by the next call rather
        // than by a user pull.
        swipeLayout.setRefreshing(true);

        getData(true);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(act, LoveTogetherDetailActivity.class);
                // Position indexes the adapter's own list, so the detail screen receives that
                // row's task id.
                intent.putExtra("id", adapter.list.get(position).id);
                startActivity(intent);
            }
        });

    }

    /**
     * Paging cursor: the joinnedTime of the last row received, sent as nextTime so the next page
     * starts after it; null until the first page arrives.
     */
    private String joinnedTime = null;
    /**
     * Set when a reply brings fewer than 10 rows or none; while true, load-more requests are not
     * sent.
     */
    private boolean isFull = false;

    /**
     * isRefresh true asks for the first page and replaces the list; false asks for the page after
     * joinnedTime and appends to it.
     */
    private void getData(final boolean isRefresh) {
        // A load-more is still in flight, so this call only stops the pull spinner and sends
        // nothing.
        if (swipeLayout.getFootViewState() == LoadingFooter.State.Loading) {
            swipeLayout.setRefreshing(false);
        } else {
            // A refresh keeps the cursor until its reply succeeds, and its request has no nextTime,
            // so it fetches the first page.
            if (!isRefresh) {
                // No more pages: the footer goes back to Idle and no request is made.
                if (isFull) {
                    swipeLayout.setFootViewState(LoadingFooter.State.Idle);
                    return;
                } else {
                    swipeLayout.setFootViewState(LoadingFooter.State.Loading);
                }

            }
            Map<String, Object> params = new LinkedHashMap<String, Object>();
            // Example: after a first page of 10 rows, a load-more sends the joinnedTime of row 10,
            // and pageSize always asks for 10 more.
            if (!isRefresh && joinnedTime != null) {
                params.put("nextTime", joinnedTime);
            }
            params.put("pageSize", "10");
            RequestHelper.reqPostData(act, WindAlarmsList.class, params,
                    Integer.valueOf(1), new IResponseListener() {

                        @Override
                        public void onSuccess(Object obj) {
                            WindAlarmsList bean = (WindAlarmsList) obj;
                            // A status above zero marks a usable reply; anything else only shows a
                            // toast and leaves the list and cursor unchanged.
                            if (bean.status > 0) {
                                if (isRefresh) {
                                    // The list is cleared only after a successful refresh, so a
                                    // failed refresh leaves the old rows and cursor in place.
                                    adapter.clear();
                                    joinnedTime = null;
                                    isFull = false;
                                }
                                if (bean.windAlarms != null && bean.windAlarms.size() > 0) {
                                    int size = bean.windAlarms.size();
                                    // The cursor moves to the last row of this page, so the
                                    // server's order decides where the next page starts.
                                    joinnedTime = bean.windAlarms.get(size - 1).joinnedTime;
                                    // A short page is treated as the last one. Example: 7 rows set
                                    // isFull, while exactly 10 rows leave it false, and if the
                                    // following page is empty, the else branch below sets it
                                    // instead.
                                    if (bean.windAlarms.size() < 10) {
                                        isFull = true;
                                    } else {
                                        isFull = false;
                                    }
                                    for (WindAlarmsList.WindAlarmsItem item : bean.windAlarms) {
                                        // Seconds from the reply's server time to the row's
                                        // finishTime. Example: server time 10:00:00 and finishTime
                                        // 10:30:00 give 1800, shown as 30 minutes; an unfinished
                                        // row with a null finishTime gets 0.
                                        item.longtime = getCountSecond(bean.time, item.finishTime);
                                    }
                                    if (isRefresh) {
                                        // Only a refresh moves updateTime, so pages added by
                                        // load-more reuse the suffix from the last refresh.
                                        updateTime = bean.time;
                                    }
                                    adapter.add(bean.windAlarms);
                                } else {
                                    isFull = true;
                                }
                                // The empty placeholder depends on the whole list after merging,
                                // not on this page alone.
                                if (adapter.list.size() > 0) {
                                    layout_no.setVisibility(View.GONE);
                                } else {
                                    layout_no.setVisibility(View.VISIBLE);

                                }
                            } else {
                                // Falls back to the default error text when the server sends no
                                // message.
                                act.showToast(bean.message == null ? getResources().getString(R.string.wrong_default)
                                        : bean.message);
                            }

                        }

                        @Override
                        public void onReqStart() {

                        }

                        @Override
                        public void onFinish() {
                            // Puts the footer into Full or Idle from the updated flag, which takes
                            // it out of Loading so the next load-more can pass the check at the
                            // top of getData.
                            swipeLayout.setFootViewState(isFull ? LoadingFooter.State.Full : LoadingFooter.State.Idle);
                            swipeLayout.setRefreshing(false);
                        }

                        @Override
                        public void onFailure(Object errObj) {

                        }
                    });
        }
    }

    /**
     * Row adapter over the fetched tasks; each row view keeps a MessageHolder in its tag so a
     * reused view skips the lookups.
     */
    private class Lvdapter extends BaseAdapter {
        List<WindAlarmsList.WindAlarmsItem> list = new ArrayList<WindAlarmsList.WindAlarmsItem>();

        public void clear() {
            list.clear();
            notifyDataSetChanged();
        }

        /**
         * Appends in the order received, matching the order the cursor relies on.
         */
        public void add(List<WindAlarmsList.WindAlarmsItem> datas) {
            list.addAll(datas);
            notifyDataSetChanged();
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
            // Every field set below is set again on each call, because a reused view still carries
            // the previous row's values and visibility.
            final MessageHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_lovetogether, null);
                holder = new MessageHolder();
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.tv_pb = (TextView) convertView.findViewById(R.id.tv_pb);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                holder.pb = (CircleProgressBar3) convertView.findViewById(R.id.pb);
                holder.gv = (GridView) convertView.findViewById(R.id.gv);
                holder.civ_user[0] = (CircleImageView) convertView.findViewById(R.id.civ_user1);
                holder.civ_user[1] = (CircleImageView) convertView.findViewById(R.id.civ_user2);
                holder.civ_user[2] = (CircleImageView) convertView.findViewById(R.id.civ_user3);
                holder.civ_user[3] = (CircleImageView) convertView.findViewById(R.id.civ_user4);
                holder.civ_user[4] = (CircleImageView) convertView.findViewById(R.id.civ_user5);
                holder.civ_user[5] = (CircleImageView) convertView.findViewById(R.id.civ_user6);
                holder.civ_user[6] = (CircleImageView) convertView.findViewById(R.id.civ_user7);
                holder.civ_user[7] = (CircleImageView) convertView.findViewById(R.id.civ_user8);
                holder.ll_circle = (LinearLayout) convertView.findViewById(R.id.ll_circle);
                holder.iv_finish = (ImageView) convertView.findViewById(R.id.iv_finish);
                holder.tv_wait = (TextView) convertView.findViewById(R.id.tv_wait);
                holder.rl_pb = (RelativeLayout) convertView.findViewById(R.id.rl_pb);
                convertView.setTag(holder);
            } else {
                holder = (MessageHolder) convertView.getTag();
            }
            final WindAlarmsList.WindAlarmsItem item = list.get(position);
            ImageLoaderUtil.displayImage(
                    (GameConstant.res_url + StringUtils.getStringFormatValue(act, R.string.brand_item_together,
                            item.WAID, 1) + "?" + item.updateTime), holder.image);
            // This line always shows processSeconds in minutes; the time field below switches
            // between processSeconds and the countdown.
            holder.tv_wait.setText(getResources().getString(R.string.misson_time) + getTextDate(item.processSeconds));
            // No finishTime means not started; otherwise a countdown of zero or less counts as
            // finished and shows the finish mark.
            if (TextUtils.isEmpty(item.finishTime)) {
                holder.tv_time.setText(getTextDate(item.processSeconds));
                holder.tv_state.setText(FriendTogetherFragment.this.getString(R.string.notStart));
                holder.iv_finish.setVisibility(View.GONE);
            } else {
                holder.tv_time.setText(getTextDate(item.longtime));
                if (item.longtime <= 0) {
                    holder.tv_state.setText(FriendTogetherFragment.this.getString(R.string.hasFinish));
                    holder.iv_finish.setVisibility(View.VISIBLE);
                } else {
                    holder.tv_state.setText(FriendTogetherFragment.this.getString(R.string.beginging));
                    holder.iv_finish.setVisibility(View.GONE);
                }

            }
            // With no participants, the waiting text replaces the progress block.
            if (item.dragonsUsed.size() == 0) {
                holder.tv_wait.setVisibility(View.VISIBLE);
                holder.rl_pb.setVisibility(View.GONE);
            } else {
                holder.tv_wait.setVisibility(View.GONE);
                holder.rl_pb.setVisibility(View.VISIBLE);
            }

            // The row's slots come as a comma-separated string, and each entry becomes one grid
            // cell; more than four entries pass type 0, otherwise 1.
            String[] dragons = item.dragons.split("[,]");
            int type = dragons.length > 4 ? 0 : 1;
            GvAdapter gvAdapter = new GvAdapter(Arrays.asList(dragons), type, item.dragonsUsed);
            holder.gv.setAdapter(gvAdapter);
            holder.tv_title.setText(item.description);
            // rate is taken as a fraction and truncated to a whole percent, e.g. 0.456 becomes 45,
            // used for both the ring and the label.
            initPb(holder.pb, (int) (item.rate * 100), 100);
            holder.tv_pb.setText((int) (item.rate * 100) + "%");
            // All eight avatars are hidden first so a reused row does not keep avatars from an
            // earlier row; the switch then shows the first N.
            holder.civ_user[7].setVisibility(View.INVISIBLE);
            holder.civ_user[6].setVisibility(View.INVISIBLE);
            holder.civ_user[5].setVisibility(View.INVISIBLE);
            holder.civ_user[4].setVisibility(View.INVISIBLE);
            holder.civ_user[3].setVisibility(View.INVISIBLE);
            holder.civ_user[2].setVisibility(View.INVISIBLE);
            holder.civ_user[1].setVisibility(View.INVISIBLE);
            holder.civ_user[0].setVisibility(View.INVISIBLE);
            if (item.dragonsUsed.size() == 0) {
                holder.ll_circle.setVisibility(View.GONE);
            } else {
                holder.ll_circle.setVisibility(View.VISIBLE);
            }
            // falls through: shows the first N avatars for N participants
            switch (item.dragonsUsed.size()) {
            // A participant count of 0 reaches default and leaves every avatar hidden.
            case 8:
                holder.civ_user[7].setVisibility(View.VISIBLE);
            case 7:
                holder.civ_user[6].setVisibility(View.VISIBLE);
            case 6:
                holder.civ_user[5].setVisibility(View.VISIBLE);
            case 5:
                holder.civ_user[4].setVisibility(View.VISIBLE);
            case 4:
                holder.civ_user[3].setVisibility(View.VISIBLE);
            case 3:
                holder.civ_user[2].setVisibility(View.VISIBLE);
            case 2:
                holder.civ_user[1].setVisibility(View.VISIBLE);
            case 1:
                holder.civ_user[0].setVisibility(View.VISIBLE);

                break;
            default:
                break;
            }
            // Participant i is bound to avatar slot i, so the slot order follows the order of
            // dragonsUsed.
            for (int i = 0; i < item.dragonsUsed.size(); i++) {

                final WindAlarmsList.DragonsUsedItem user = item.dragonsUsed.get(i);
                // A head value of 0 uses a bundled image; otherwise the header URL is built from
                // the head number plus updateTime.
                if (user.head == 0) {
                    ImageLoaderUtil.displayImage("drawable://2130837829", holder.civ_user[i]);
                } else
                    ImageLoaderUtil.displayHead(
                            GameConstant.res_url
                                    + String.format(FriendTogetherFragment.this.getResources().getString(
                                            R.string.header_uri), user.head) + "?" + updateTime, holder.civ_user[i]);
                // user is a fresh final per iteration, so each avatar opens the profile of its own
                // participant, with the add option turned off.
                holder.civ_user[i].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(act, UnFriendDetailsActivity.class);
                        intent.putExtra("isShowAdd", false);
                        intent.putExtra("userId", user.id + "");
                        startActivity(intent);
                    }
                });

            }
            // The grid is set not clickable after its adapter is attached.
            holder.gv.setClickable(false);

            return convertView;
        }
    }

    /**
     * Sets the ring to rate out of max and picks one of five colours by 20-point bands. Example:
     * rate 45 of max 100 gives percent 45, which falls in the 40 to 60 band and uses level3; above
     * 80 uses level5.
     */
    private void initPb(CircleProgressBar3 pb, int rate, int max) {
        pb.setMaxValue(max);
        pb.setValue(rate);
        int percent = rate * 100 / max;
        if (percent <= 20) {
            pb.setCricleProgressBarColor(getResources().getColor(R.color.lovetogether_level1));
        } else if (percent <= 40 && percent > 20) {
            pb.setCricleProgressBarColor(getResources().getColor(R.color.lovetogether_level2));
        } else if (percent <= 60 && percent > 40) {
            pb.setCricleProgressBarColor(getResources().getColor(R.color.lovetogether_level3));
        } else if (percent <= 80 && percent > 60) {
            pb.setCricleProgressBarColor(getResources().getColor(R.color.lovetogether_level4));
        } else {
            pb.setCricleProgressBarColor(getResources().getColor(R.color.lovetogether_level5));
        }

    }

    /**
     * Returns seconds from time1 to time2, negative when time2 is earlier. A null time2 or a parse
     * error gives 0, which the row then shows as finished when finishTime is set.
     */
    private long getCountSecond(String time1, String time2) {
        if (time2 == null) {
            return 0;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.dateFormatYMDHMS);
        Date d1 = null;
        Date d2 = null;
        try {
            // The "T" separator is replaced with a space before parsing with the shared
            // year-to-second format.
            d1 = sdf.parse(time1.replace("T", " "));
            d2 = sdf.parse(time2.replace("T", " "));
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return (d2.getTime() - d1.getTime()) / 1000;
    }

    /**
     * Converts seconds to whole minutes with a unit suffix, truncating: 1799 gives 29 and 60 gives
     * 1, while negative input gives 0.
     */
    public String getTextDate(long time) {
        if (time < 0) {
            return "0分钟";
        } else {
            long minutes = time / 60;
            return minutes + "分钟";
        }
    }

    /**
     * Views of one task row, kept in the row's tag; civ_user's eight slots map to the eight avatar
     * views of the layout.
     */
    private static class MessageHolder {
        public TextView tv_title;
        public ImageView image;
        public TextView tv_state;
        public TextView tv_time;
        public TextView tv_pb;
        public GridView gv;
        public CircleProgressBar3 pb;
        public CircleImageView[] civ_user = new CircleImageView[8];
        public LinearLayout ll_circle;
        public ImageView iv_finish;
        public TextView tv_wait;
        public RelativeLayout rl_pb;

    }

    /**
     * Views of one grid cell in GvAdapter, kept in the cell's tag.
     */
    private static class BrandHolder {
        public ImageView iv_logo;
        public ImageView iv_frag;
        public ImageView iv_yes;
        public ImageView iv_touming;

    }

    /**
     * Grid adapter for one row's slots: one cell per entry of the split string, marked against
     * that row's participant list.
     */
    private class GvAdapter extends BaseAdapter {

        private List<String> values = new ArrayList<String>();
        private List<BrandsBean.Brand> brands = new ArrayList<BrandsBean.Brand>();
        private List<WindAlarmsList.DragonsUsedItem> users = new ArrayList<WindAlarmsList.DragonsUsedItem>();
        private int type;

        /**
         * The caller's lists are copied into this adapter's own lists.
         */
        public GvAdapter(List<String> list, int type, List<WindAlarmsList.DragonsUsedItem> user) {
            this.values.addAll(list);
            this.users.addAll(user);
            this.type = type;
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final BrandHolder holder;
            if (convertView == null) {
                holder = new BrandHolder();
                convertView = mInflater.inflate(R.layout.item_lovetogether_gv_small, null);
                holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
                holder.iv_frag = (ImageView) convertView.findViewById(R.id.iv_frag);
                holder.iv_yes = (ImageView) convertView.findViewById(R.id.iv_yes);
                holder.iv_touming = (ImageView) convertView.findViewById(R.id.iv_touming);
                convertView.setTag(holder);
            } else {
                holder = (BrandHolder) convertView.getTag();
            }
            // This isFull is local to one cell and separate from the fragment's paging flag.
            boolean isYes = false;
            boolean isFull = false;
            // The first participant whose dragonIndex equals this position marks the cell as
            // taken, and the cell also counts as full only if that participant's dragon string
            // equals the cell's own entry.
            for (WindAlarmsList.DragonsUsedItem item : users) {
                if (item.dragonIndex == position) {
                    isYes = true;
                    if (item.dragon.equals(values.get(position))) {
                        isFull = true;
                    }
                    break;
                }
            }
            // The background is picked even when the overlay ends up hidden, so a later visible
            // state always has a matching background.
            if (isFull) {
                holder.iv_touming.setBackgroundResource(R.drawable.bg_logobg_3_together_touming);
            } else {
                holder.iv_touming.setBackgroundResource(R.drawable.bg_logobg_3_together_touming_red);
            }
            if (isYes) {
                holder.iv_yes.setVisibility(View.VISIBLE);
                holder.iv_touming.setVisibility(View.VISIBLE);
            } else {
                holder.iv_yes.setVisibility(View.GONE);
                holder.iv_touming.setVisibility(View.GONE);

            }
            // Each entry is split on "_": the first part fills the logo URL format, and the second
            // part, parsed as an int plus one, picks a drawable by name. Example: an entry "x_2"
            // loads the logo for "x" and the drawable "bsa_3_0".
            String str[] = values.get(position).split("[_]");
            ImageLoaderUtil.displayImage(GameConstant.res_url
                    + String.format(getResources().getString(R.string.logo_uri_1), str[0]), holder.iv_logo);
            holder.iv_frag.setImageResource(getResources().getIdentifier(
                    String.format("bsa_%s_%s", Integer.parseInt(str[1]) + 1, 0), "drawable", act.getPackageName()));
            return convertView;
        }

    }
}
