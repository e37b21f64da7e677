/*
 * Builds a two-page pager holding a mission fragment and an achievement fragment, and places its
 * tab strip in the middle of the title bar instead of in the content layout. initView creates the
 * fragments and their tab titles as parallel lists, so index 0 is missions and index 1 is
 * achievements. The strip is bound to the pager after the adapter is set.
 */
package com.alpha.feast.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.adapter.CustomFragmentPagerAdapter2;
import com.alpha.feast.fragment.MissionFragment;
import com.alpha.feast.fragment.MyAchievementFragment;
import com.alpha.feast.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MyMissionCenterActivity extends BaseActivity {

    @ViewInject(id = R.id.viewpage)
    private ViewPager mViewPager;

    private PagerSlidingTabStrip tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        setAbContentView(R.layout.activity_friend_main);
        FinalActivity.initInjectedView(this);
        mTitleBar.setLogo(R.drawable.bt_return);
        initView();
    }

    private void initView() {
        MissionFragment missionFragment = new MissionFragment();
        MyAchievementFragment achievementFragment = new MyAchievementFragment();

        // 初始化fragment容器
        ArrayList<Fragment> mFragmentList = new ArrayList<Fragment>();
        mFragmentList.add(missionFragment);
        mFragmentList.add(achievementFragment);

        // 添加标题
        List<String> tabTexts = new ArrayList<String>();
        tabTexts.add("任务");
        tabTexts.add("成就");

        // The fragment list and the title list must stay the same length and order, since the
        // adapter pairs them by index.
        CustomFragmentPagerAdapter2 adapter = new CustomFragmentPagerAdapter2(getSupportFragmentManager(), mFragmentList, tabTexts);
        mViewPager.setAdapter(adapter);

        // 设置tabPager
        View tabView = mInflater.inflate(R.layout.item_pager, null);
        tabs = (PagerSlidingTabStrip) tabView.findViewById(R.id.tabs);
        tabs.setTabTextColor(getResources().getColor(R.color.white));
        tabs.setTabSelectColor(getResources().getColor(R.color.white));
        // Bound only after the pager has its adapter; white is used for both normal and selected
        // tab text.
        tabs.setViewPager(mViewPager);

        // 添加到标题栏
        mTitleBar.addMiddleCustomView(tabView);
    }
}
