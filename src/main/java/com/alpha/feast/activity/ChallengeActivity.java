/*
 * Shows a pager of challenge records, loaded in two chained requests. Request type 0 returns the
 * current arena, the server time and a count. On success it starts request type 1, which asks for
 * up to 50 earlier arenas from the current arena's start time. The current arena is added last,
 * one ChallengeFragment is built per arena, and the pager opens on that last page. The left and
 * right arrows move one page at a time and hide at the ends, and a dialog explains the rules using
 * the current arena's values.
 */
package com.alpha.feast.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.adapter.CustomFragmentPagerAdapter;
import com.alpha.feast.bean.ChallengeRecordBean;
import com.alpha.feast.fragment.ChallengeFragment;
import com.alpha.feast.volley.IResponseListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 挑战赛主界面
 */

public class ChallengeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These fields are filled by FinalActivity.initInjectedView from the ids given here, not by
     * findViewById calls.
     */
    @ViewInject(id = R.id.viewpage)
    private ViewPager viewpage;
    @ViewInject(id = R.id.img_back)
    private ImageView img_back;
    @ViewInject(id = R.id.img_left)
    private ImageView img_left;
    @ViewInject(id = R.id.img_right)
    private ImageView img_right;

    @ViewInject(id = R.id.tv_play_way)
    private TextView tv_play_way;

    private int count;
    private String time;
    private ChallengeRecordBean.ChallengeInfo currentInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge);
        // Runs after setContentView so the injected ids resolve, and before the listeners below
        // use the fields.
        FinalActivity.initInjectedView(this);
        // This dialog is removed when the type 1 request finishes, or when the type 0 request does
        // not succeed; the type 0 request chains into that second request.
        showProgressDialog();
        getDatas(0);
        img_back.setOnClickListener(this);
        img_left.setOnClickListener(this);
        img_right.setOnClickListener(this);
        tv_play_way.setOnClickListener(this);
    }

    /**
     * type is the request code sent to RequestHelper. Type 1 reads currentInfo, so it must follow
     * a successful type 0 call, which is the only place it is started.
     */
    private void getDatas(final int type) {
        Map<String, Object> params = null;
        if (type == 1) {
            params = new LinkedHashMap<>();
            params.put("count", "50");
            params.put("startTime", currentInfo.startTime);
        }
        RequestHelper.reqPostData(this, ChallengeRecordBean.class, params, type, new IResponseListener() {
            @Override
            public void onReqStart() {

            }

            @Override
            public void onFinish() {
                // Type 0 keeps the dialog up through onFinish because a successful type 0 request
                // goes on into type 1.
                if (type == 1) {
                    removeProgressDialog();
                }
            }

            @Override
            public void onFailure(Object o) {
                if (type == 0) {
                    removeProgressDialog();
                }
            }

            @Override
            public void onSuccess(Object o) {
                ChallengeRecordBean bean = (ChallengeRecordBean) o;
                if (bean.status == 1) {
                    if (type == 0) {
                        // The server time and count are stored here because every fragment built
                        // in initViewPager receives them.
                        time = bean.time;
                        currentInfo = bean.arena;
                        // Marks the arena from type 0 as the current one and attaches the
                        // request's result to it before it joins the list.
                        currentInfo.isCurrent = true;
                        currentInfo.result = bean.result;
                        count = bean.count;
                        getDatas(1);
                    } else if (type == 1) {
                        List<ChallengeRecordBean.ChallengeInfo> list = bean.arenas;
                        // A missing list becomes an empty one, so the pager still shows the
                        // current arena on its own page.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        // Adding the current arena last makes it the final page, which
                        // initViewPager selects at start.
                        list.add(currentInfo);
                        initViewPager(list);
                    }
                } else {
                    if (type == 0) {
                        removeProgressDialog();
                    }
                    showToast(bean.message);
                }
            }
        });
    }

    /**
     * currentpage tracks the selected page for the arrow buttons, and size is the number of pages.
     */
    int currentpage = 0;
    int size = 0;

    private void initViewPager(List<ChallengeRecordBean.ChallengeInfo> list) {
        size = list.size();
        ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
        for (ChallengeRecordBean.ChallengeInfo info : list) {
            ChallengeFragment fragment = new ChallengeFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("info", info);
            bundle.putString("time", time);
            bundle.putInt("count", count);
            fragment.setArguments(bundle);
            mFragmentList.add(fragment);
        }
        CustomFragmentPagerAdapter pagerAdapter = new CustomFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        viewpage.setAdapter(pagerAdapter);
        // Opens on the last page, the current arena. The left arrow is shown only when there are
        // earlier pages.
        viewpage.setCurrentItem(size - 1);
        currentpage = size - 1;
        if (size > 1) {
            img_left.setVisibility(View.VISIBLE);
        }
        viewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentpage = position;
                if (size > 1) {
                    if (position == 0) {
                        img_left.setVisibility(View.GONE);
                    } else {
                        img_left.setVisibility(View.VISIBLE);
                    }
                    if (position == size - 1) {
                        img_right.setVisibility(View.GONE);
                    } else {
                        img_right.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_play_way:
                showPlayWay();
                break;
            case R.id.img_left:
                // The arrows move one page from currentpage, and onPageSelected then updates
                // currentpage and the arrow visibility.
                viewpage.setCurrentItem(currentpage - 1);
                break;
            case R.id.img_right:
                viewpage.setCurrentItem(currentpage + 1);
                break;
        }

    }

    /**
     * Does nothing until the type 0 request has set currentInfo. The rules text is the
     * challenge_content string filled with the arena's buyMoney, basePrize and limitTime.
     */
    private void showPlayWay(){
        if(currentInfo != null) {
            View contentView = mInflater.inflate(R.layout.dialog_love_content, null, false);
            final Dialog dialog = showAnimationDialog(contentView, 0, true, false);
            ImageButton close = (ImageButton) contentView.findViewById(R.id.img_close);
            TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
            TextView tv_value = (TextView) contentView.findViewById(R.id.tv_value);
            tv_title.setText(R.string.challenge_title);
            tv_value.setText(getString(R.string.challenge_content, currentInfo.buyMoney, currentInfo.basePrize, currentInfo.limitTime));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null)
                        dialog.dismiss();
                }
            });
        }
    }
}
