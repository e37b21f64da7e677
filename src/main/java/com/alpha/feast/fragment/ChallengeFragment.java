/*
 * Shows one challenge record from the fragment arguments: the leader's avatar, name and prize, a
 * grid of up to eight top players, and a bottom entry bar whose text depends on the challenge
 * state. For a running challenge a once-per-second handler counts down to the end time until the
 * fragment is destroyed. Tapping the bar, or opening a challenge whose result is 3, requests
 * questions and, when some arrive, starts the play screen and finishes the host activity. When the
 * player has no free count left, the entry fee is taken off the locally held balance before the
 * request and given back if it fails or returns no questions.
 */
package com.alpha.feast.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alpha.feast.BaseFragment;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.activity.PlayAdChallengeActivity;
import com.alpha.feast.activity.UnFriendDetailsActivity;
import com.alpha.feast.bean.ChallengeRecordBean;
import com.alpha.feast.bean.QuestionBean;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.CircleImageView;
import com.alpha.feast.view.MyGridView;
import com.alpha.feast.volley.IResponseListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ChallengeFragment extends BaseFragment {
    @ViewInject(id = R.id.img_icon)
    private CircleImageView img_icon;

    @ViewInject(id = R.id.layout_bottom)
    private LinearLayout layout_bottom;

    @ViewInject(id = R.id.tv_name)
    private TextView tv_name;

    @ViewInject(id = R.id.tv_time)
    private TextView tv_time;

    @ViewInject(id = R.id.tv_money)
    private TextView tv_money;

    @ViewInject(id = R.id.gridView)
    private MyGridView gridView;

    @ViewInject(id = R.id.tv_status)
    private TextView tv_status;

    @ViewInject(id = R.id.tv_pay)
    private TextView tv_pay;

    @ViewInject(id = R.id.tv_wait)
    private TextView tv_wait;

    /**
     * Challenge shown by this fragment; read from the "info" argument and used by the click
     * handlers and the question request afterwards.
     */
    private ChallengeRecordBean.ChallengeInfo info = null;
    /**
     * Start point of the countdown, passed with info.endTime to MyUtils.getCountSecond.
     */
    private String time = null;
    /**
     * Remaining free entries; below 1 means joining costs info.buyMoney and the request carries
     * useMoney.
     */
    private int count;
    /**
     * True only between a local deduction of buyMoney and either a usable response or a refund, so
     * restoreCharge gives money back at most once per deduction.
     */
    private boolean charged = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a recreated view hierarchy reuses it and initView runs
        // only once per fragment instance.
        if (mView == null) {
            mView = mInflater.inflate(R.layout.fragment_challenge, null);
            // Binds the @ViewInject fields from mView; initView reads those fields, so it has to
            // run after this.
            FinalActivity.initInjectedView(this, mView);
            initView();
        }
        return mView;
    }

    private void initView() {
        info = (ChallengeRecordBean.ChallengeInfo) getArguments().getSerializable("info");
        time = getArguments().getString("time");
        count = getArguments().getInt("count");

        // Only a current challenge shows the entry bar; a finished one keeps its space but hides
        // it.
        if (info.isCurrent) {
            layout_bottom.setVisibility(View.VISIBLE);

            // Result 1 shows the "starting soon" text with no fee and no countdown; any other
            // result starts the countdown.
            if (info.result == 1) {
                tv_status.setText("即将开始");
                tv_pay.setVisibility(View.GONE);
                tv_time.setVisibility(View.INVISIBLE);
            } else {
                startDowmTime(time, info.endTime);
                // The fee label appears only when no free entry is left, matching the deduction
                // rule in the bar's click handler.
                if (count < 1) {
                    tv_pay.setText(getString(R.string.challenge_pay, info.buyMoney));
                    tv_pay.setVisibility(View.VISIBLE);
                } else {
                    tv_pay.setVisibility(View.GONE);
                }
            }

        } else {
            layout_bottom.setVisibility(View.INVISIBLE);
        }

        if (info.firstCorrectCount > 0) {
            tv_wait.setText(getString(R.string.challenge_finish2, info.firstUsedTime / 10000000, info.firstCorrectCount));
        }

        String value = String.format(getResources().getString(R.string.header_uri), info.firstUserHead);
        ImageLoaderUtil.displayHead(GameConstant.res_url + value, img_icon);

        // With no leader name only the title is shown; otherwise the name and title are combined
        // in one formatted string.
        if (StringUtils.isEmpty(info.firstUserName)) {
            tv_name.setText(info.title);
        } else {
            tv_name.setText(getString(R.string.challenge_info, info.firstUserName, info.title));
        }

        tv_money.setText(info.prize + "");

        img_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(act, UnFriendDetailsActivity.class);
                intent.putExtra("isShowAdd", false);
                intent.putExtra("userId", info.firstUserId + "");
                startActivity(intent);
            }
        });

        IconAdapter adapter = new IconAdapter();
        gridView.setAdapter(adapter);
        // Users are appended, not replaced, so calling this twice would show duplicates; the
        // adapter still caps the grid at eight.
        adapter.addAll(info.topUsers);

        layout_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count < 1) {
                    // Deducts the fee from the in-memory balance at once; restoreCharge adds it
                    // back if the request fails or returns no questions.
                    MyApplication.getInstance().getUserInfo().money -= info.buyMoney;
                    charged = true;
                }
                getChallengeData();
            }
        });

        // A current challenge with result 3 requests questions on entry without a tap.
        if (info.isCurrent) {
            if (info.result == 3) {
                getChallengeData();
            }
        }

    }

    /**
     * Posts request type 3 and, on success with at least one question, opens the challenge player.
     * Params stay null when free entries remain and carry useMoney=true otherwise.
     */
    private void getChallengeData() {
        Map<String, Object> params = null;

        if (count < 1) {
            params = new LinkedHashMap<>();
            params.put("useMoney", "true");
        }

        RequestHelper.reqPostData(act, QuestionBean.class, params, 3, new IResponseListener() {

            @Override
            public void onSuccess(Object obj) {
                QuestionBean bean = (QuestionBean) obj;

                if (bean.questions != null && bean.questions.size() > 0) {
                    // Clearing the flag before leaving keeps the deducted fee, since the challenge
                    // really started.
                    charged = false;
                    Intent intent = new Intent(act, PlayAdChallengeActivity.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("pay", info.buyMoney);

                    intent.putExtra("firstNum", info.firstCorrectCount);
                    intent.putExtra("firstTime", info.firstUsedTime);
                    intent.putExtra("limitTime", info.limitTime);
                    // Time left for the player: limitTime minus MyUtils.getCountSecond(joinTime,
                    // time) from the response.
                    intent.putExtra("countTime", info.limitTime - MyUtils.getCountSecond(bean.joinTime, bean.time));
                    intent.putExtra("joinTime", bean.joinTime);
                    intent.putExtra("type", 6);
                    startActivity(intent);
                    // The host activity finishes so returning from the player does not land back
                    // on this record.
                    act.finish();
                } else {
                    restoreCharge();
                    act.showToast(bean.message);
                }
            }

            @Override
            public void onFailure(Object obj) {
                restoreCharge();
            }

            @Override
            public void onReqStart() {
                act.showProgressDialog();
            }

            @Override
            public void onFinish() {
                act.removeProgressDialog();
            }
        });
    }

    /**
     * Refunds buyMoney to the local balance only if a deduction is pending, then clears the flag
     * so a second call does nothing.
     */
    private void restoreCharge() {
        if (charged) {
            charged = false;
            MyApplication.getInstance().getUserInfo().money += info.buyMoney;
        }
    }

    /**
     * Feeds the grid from its own list of top users; it holds every user added but reports at most
     * eight.
     */
    private class IconAdapter extends BaseAdapter {
        public List<ChallengeRecordBean.ChallengeUser> list = new ArrayList<>();

        public void clearAll() {
            list.clear();
            notifyDataSetChanged();
        }

        public void addAll(List<ChallengeRecordBean.ChallengeUser> l) {
            list.addAll(l);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Caps the grid at eight cells; with 12 users only the first 8 (indices 0 to 7) are
            // drawn.
            return list.size() <= 8 ? list.size() : 8;
        }

        @Override
        public ChallengeRecordBean.ChallengeUser getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_challenge_icon, null, false);
                holder.img_icon = (CircleImageView) convertView.findViewById(R.id.img_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ChallengeRecordBean.ChallengeUser info = list.get(i);
            String value = String.format(getResources().getString(R.string.header_uri), info.head);
            ImageLoaderUtil.displayHead(GameConstant.res_url + value, holder.img_icon);

            // A new listener is set on every bind, so a recycled cell always opens the profile of
            // the user at its current position.
            holder.img_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(act, UnFriendDetailsActivity.class);
                    intent.putExtra("isShowAdd", false);
                    intent.putExtra("userId", info.id + "");
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    private static class ViewHolder {
        public CircleImageView img_icon;
    }

    /**
     * Seconds left in the countdown; decremented by countHandler and set to 0 in onDestroy.
     */
    private long allSececonds = 0;

    /**
     * Starts the countdown from the seconds between gameTime and endTime; the first tick comes
     * after one second.
     */
    private void startDowmTime(String gameTime, String endTime) {
        allSececonds = MyUtils.getCountSecond(gameTime, endTime);
        countHandler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Each message takes one second off and shows the rest; it posts the next tick only while time
     * is left, so the chain stops at zero or when onDestroy removes the pending message.
     */
    private Handler countHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            allSececonds--;
            if (allSececonds <= 0) {
                tv_time.setText(R.string.hasFinish);
            } else {
                tv_time.setText(getTextDate(allSececonds));
                countHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }

    };

    /**
     * Splits seconds into days and zero-padded hours, minutes and seconds; 90061 gives day 1, hour
     * 1 (3661 left after the day), minute 1 and second 1, shown as "1天" then 01:01:01. Zero
     * returns the finished text.
     */
    public String getTextDate(long countSecond) {
        long day = countSecond / (24 * 3600);
        long hour = (countSecond - day * 24 * 3600) / 3600;
        long minute = (countSecond - day * 24 * 3600 - hour * 3600) / 60;
        // The remainder mod 60 equals what is left after taking whole days, hours and minutes, so
        // no further subtraction is needed.
        long second = countSecond % 60;
        if (day == 0 && hour == 0 && minute == 0 && second == 0) {
            return getString(R.string.hasFinish);
        } else {
            return day + "天" + MyUtils.addZero_2(hour) + ":" + MyUtils.addZero_2(minute) + ":" + MyUtils.addZero_2(second);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        allSececonds = 0;
        // Removing pending tick messages stops the handler from updating views after the fragment
        // is destroyed.
        if (countHandler != null) {
            countHandler.removeMessages(1);
        }
    }
}
