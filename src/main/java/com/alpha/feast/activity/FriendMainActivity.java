/*
 * Builds a two-page ViewPager screen. Tapping layout1 or layout2 selects page 0 or page 1, and the
 * line image under the labels is moved with an image matrix so it sits under the label of the
 * selected page. Both labels are given the width of the line bitmap so the moved line spans one
 * label exactly. The translation used for page 0 is computed once in onCreate and kept in a field,
 * which the page listener reads again later. finish is overridden so the screen always leaves with
 * its own slide animations.
 */
package com.alpha.feast.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.adapter.CustomFragmentPagerAdapter;
import com.alpha.feast.fragment.FriendFloaterFragment;
import com.alpha.feast.fragment.FriendListFragment1;
import com.alpha.feast.utils.ViewUtil;

import java.util.ArrayList;

/**
 * Hosts two pages in one ViewPager: the friend list and the drift bottles, with a line image
 * under the two tab labels.
 */
public class FriendMainActivity extends BaseActivity {


    private RelativeLayout layout_top;

    private FrameLayout layout1,layout2;

    private ImageView line;

    /**
     * Horizontal translation of the line for page 0, set once in onCreate from displayWidth and
     * bmpW and reused by the page listener.
     */
    private int offset = 0;

    private TextView rb_cloud, rb_shopping;

    /**
     * Width in pixels of the R.drawable.line bitmap, also used as the width of both tab labels.
     */
    private int bmpW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_main);

        layout_top = (RelativeLayout) findViewById(R.id.layout_top);

        final ViewPager mViewPager = (ViewPager) findViewById(R.id.viewpage);


        rb_cloud = (TextView) findViewById(R.id.rb_cloud);
        rb_shopping = (TextView) findViewById(R.id.rb_shopping);
        line = (ImageView) findViewById(R.id.view_line);

        layout1 = (FrameLayout) findViewById(R.id.layout1);
        layout2 = (FrameLayout) findViewById(R.id.layout2);

        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });

        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });

        // The bitmap is decoded only to read its width; nothing else uses it.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.line);
        bmpW = bmp.getWidth();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rb_cloud.getLayoutParams();
        FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) rb_shopping.getLayoutParams();

        // Matching label widths to the bitmap means a line moved to a label's left edge covers
        // exactly that label.
        lp.width = bmpW;
        lp1.width = bmpW;

        rb_cloud.setLayoutParams(lp);
        rb_shopping.setLayoutParams(lp1);

        // Example: displayWidth 720 and bmpW 120 give offset 240, so the line starts 240 px from
        // the left of its image view. If bmpW were wider than half the display, offset would be
        // negative.
        offset = (displayWidth / 2 - bmpW);

        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        // The translation is applied here for the first page. The page change listener below
        // moves the line when the page changes.
        line.setImageMatrix(matrix);

        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A new matrix on each selection keeps translations from adding up across page
                // changes.
                Matrix m = new Matrix();
                if (position == 0) {
                    m.postTranslate(offset, 0);
                } else {
                    // For page 1 the shift is measured at selection time from on-screen positions:
                    // a label at x 400 and a line view at x 0 give a translation of 400.
                    int[] labelPos = new int[2];
                    int[] linePos = new int[2];
                    rb_shopping.getLocationOnScreen(labelPos);
                    line.getLocationOnScreen(linePos);
                    m.postTranslate(labelPos[0] - linePos[0], 0);
                }
                line.setImageMatrix(m);
            }
        });

        //获取到两个对应的fragment
        FriendListFragment1 fFriend = new FriendListFragment1();
        FriendFloaterFragment fFloater = new FriendFloaterFragment();


        //将fragment-->存放到集合中-->传入适配器中
        ArrayList<Fragment> mFragmentList = new ArrayList<>();
        // Page order must match the tab clicks: index 0 (layout1) is the friend list and index 1
        // (layout2) is the drift bottles.
        mFragmentList.add(fFriend);
        mFragmentList.add(fFloater);

        CustomFragmentPagerAdapter pagerAdapter = new CustomFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(pagerAdapter);

    }

    /**
     * ViewUtil.measure runs before the read because getMeasuredHeight returns whatever the last
     * measure pass stored.
     */
    public int getTopHeight() {
        ViewUtil.measure(layout_top);
        return layout_top.getMeasuredHeight();
    }


    //覆盖finish方法，使用自定义退出动画
    @Override
    public void finish() {
        // Every finish call, including the one made by the back key, goes through
        // finishWithCustomAnim with the slide-out animations.
        finishWithCustomAnim(R.anim.slide_out_to_top, R.anim.slide_out_from_bottom);
    }

}
