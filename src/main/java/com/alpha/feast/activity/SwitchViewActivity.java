/*
 * Shows intro images in a swipeable pager with a zoom-in transition. Tapping the image on the last
 * page stores the app version code under "first". It then opens either the login screen or the
 * main screen, depending on the stored "loginFlag". A page-change listener keeps the current index
 * in page so the click handler can tell which page is showing.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.adapter.ViewPagerAdapter;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.PreferenceOperateUtils;
import com.alpha.feast.view.JazzyViewPager;

import java.util.ArrayList;
import java.util.List;

public class SwitchViewActivity extends BaseActivity {

	private Integer[] bg_res = new Integer[] {R.drawable.intro1,R.drawable.intro2,R.drawable.intro3};
	private List<View> mListViews = new ArrayList<View>();
	private JazzyViewPager mJazzy;
	private PreferenceOperateUtils preferenceUtils;	
	private int page = 0,version;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switchview);
		setStatusBarTint(SwitchViewActivity.this, R.color.transparent);
		preferenceUtils = new PreferenceOperateUtils(this);
		version = MyUtils.getVersionCode(this);
		init();
	}
	
	/**跳转*/
	private void redirect() {
		// An unset loginFlag reads as 1, so the login screen opens unless some other value was
		// stored.
		int flag = preferenceUtils.getInt("loginFlag", 1);
		Intent intCache;
		if (flag == 1) {
			intCache = new Intent(SwitchViewActivity.this, LoginFirstActivity.class);
		} else {
			intCache = new Intent(SwitchViewActivity.this, MainActivity.class);
		}
		startActivity(intCache);
		// Finishing removes the intro from the back stack.
		finish();
	}
	
	private void init() {
		for (int i = 0; i < bg_res.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoaderUtil.displayImage("drawable://"+bg_res[i], imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 在最后一页点击时跳转
					if(page==2){
						// Writes the version code before leaving.
						preferenceUtils.setInt("first", version);
						redirect();
					}
				}
			});
			mListViews.add(imageView);
		}
		mJazzy = (JazzyViewPager) findViewById(R.id.jazzy_pager);
		setupJazziness(JazzyViewPager.TransitionEffect.ZoomIn);
	}

	@SuppressWarnings("deprecation")
	private void setupJazziness(JazzyViewPager.TransitionEffect effect) {
		mJazzy= (JazzyViewPager) findViewById(R.id.jazzy_pager);
		mJazzy.setTransitionEffect(effect);
		mJazzy.setFadeEnabled(true);
		// The adapter is given the list filled in init, so all image views must be added before
		// this call.
		mJazzy.setAdapter(new ViewPagerAdapter(mListViews));
		mJazzy.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			public void onPageSelected(int position) {
				// page starts at 0 and follows each selected page.
				page=position;
			}
			public void onPageScrollStateChanged(int state) {}
		});
	}
}
