/*
 * Shows the prize screen for one game, identified by the "id" intent extra, with the "name" extra
 * as the title. The screen has a swipeable image or video header, a list of the user's own prizes
 * and an expandable list of all prizes. onCreate builds the views in initView and then requests
 * page 1. On success that request builds the pager through initData and initViewPager, and it
 * requests page 2 when the user has fewer than four prizes. Every response is stored in bean,
 * which the title-bar button reads for the site address. The children of the indicator strip line
 * up one-to-one with the pager pages, and MyOnPageChangeListener recolours them by index.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.adapter.AwardAdapter;
import com.alpha.feast.adapter.ViewPagerAdapter;
import com.alpha.feast.bean.AwardResultBean;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.volley.IResponseListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AwardActivity extends BaseActivity{
	/**
	 * Holds the latest response of either page, so a page-2 response replaces the page-1 one, and
	 * the title-bar link uses whichever arrived last.
	 */
	protected AwardResultBean bean;
	private int id;
	/**
	 * Number of pager pages built from displays; the page listener uses it to walk the indicator
	 * children.
	 */
	private int length;
	private ListView listview,listview2;
	private AwardAdapter myadapter,alladapter;
	private TextView tv_allaward;
	private LinearLayout layout_myaward;
	
	/**
	 * ViewPager
	 */
	private ViewPager mViewPager;
	/**
	 * Filled once in initViewPager and then handed to ViewPagerAdapter in initData, so pages must
	 * be inflated before the adapter is created.
	 */
	private ArrayList<View> mListViews = new ArrayList<View>();
	private ViewPagerAdapter vPagerAdater;
	
	//隐藏图片视图
	private View indicatorImage;
	private LinearLayout layout_indicator;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar(); //初始化标题栏
		setAbContentView(R.layout.activity_award);
		String name = getIntent().getStringExtra("name");
		mTitleBar.setLogo(R.drawable.bt_return);
		
		mTitleBar.addRightFullView("进入\n官网").setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(bean != null){
					if(!bean.address.contains("http://") && !bean.address.contains("https://")){
						bean.address = "http://"+bean.address;
					}
					Uri web = Uri.parse(bean.address);   
					Intent intent = new Intent( Intent.ACTION_VIEW, web);
					startActivity(intent);   
				}

			}
		});

		mTitleBar.setTitleText(name);
		// Defaults to 0 when the extra is missing; it is sent as brandGameId and formatted into
		// the image and video resource paths.
		id = getIntent().getIntExtra("id", 0);
		initView();
		
		getBrandsInfo(1);
		
	}

	//初始化控制器
	private void initView(){
		mViewPager = (ViewPager) findViewById(R.id.viewpage);
		layout_myaward = (LinearLayout) findViewById(R.id.layout_myaward);
		tv_allaward = (TextView) findViewById(R.id.tv_allaward);
		listview = (ListView) findViewById(R.id.listview1);
		listview2 = (ListView) findViewById(R.id.listview2);
		myadapter = new AwardAdapter(this, 1);
		listview.setAdapter(myadapter);
		alladapter = new AwardAdapter(this, 1);
		listview2.setAdapter(alladapter);
		
		//图片滑动提示
		layout_indicator = (LinearLayout) findViewById(R.id.layout_indicator);
		// Pager height is 9/16 of the screen width with integer division, e.g. 1080 wide gives
		// 1080*9/16 = 607.
		LinearLayout.LayoutParams vp_params = new LinearLayout.LayoutParams(displayWidth, displayWidth*9/16);
		mViewPager.setLayoutParams(vp_params);
		tv_allaward.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the all-prizes list, fetching page 2 only when the list opens with an
				// empty adapter, so reopening it does not repeat the request.
				if(listview2.getVisibility() == View.GONE){
					listview2.setVisibility(View.VISIBLE);
					setTextArrow(false);
					if(alladapter.getCount() <= 0){
						getBrandsInfo(2);
					}
				}else{
					listview2.setVisibility(View.GONE);
					setTextArrow(true);
				}
			}
		});

		
	}
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The page value selects both the request sent and the branch taken in onSuccess; page 2
	 * additionally sends ranking "3".
	 */
	private void getBrandsInfo(final int page) {
		showProgressDialog();
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("brandGameId", ""+id);
		if(page == 2){
			params.put("ranking", "3");
		}
		RequestHelper.reqPostData(this, AwardResultBean.class, params, page,
				new IResponseListener() {

					@Override
					public void onSuccess(Object o) {
						bean = (AwardResultBean) o;
						if (bean.status == 1) {
							if(page == 1){
								initData();
								if(bean.drawPrizes == null || bean.drawPrizes.size() == 0){
									layout_myaward.setVisibility(View.GONE);
								}else{
									layout_myaward.setVisibility(View.VISIBLE);
									myadapter.addAll(bean.drawPrizes);
								}
								// With fewer than four own prizes, or none, page 2 is loaded at
								// once and the all-prizes list is expanded, with its arrow turned
								// down to match.
								if(bean.drawPrizes == null || bean.drawPrizes.size() < 4){
									getBrandsInfo(2);
									listview2.setVisibility(View.VISIBLE);
									setTextArrow(false);
								}
							}
							if(page == 2){
								alladapter.addAll(bean.drawPrizes);
							}
						} else {
							showToast(bean.message);
						}
					}

					@Override
					public void onReqStart() {

					}

					@Override
					public void onFinish() {
						removeProgressDialog();
					}

					@Override
					public void onFailure(Object o) {
						showToast(R.string.wrong_default);
					}
				});
	}
	
	/**
	 * Reads bean, so it must run only after a page-1 response has been stored; onSuccess is its
	 * only caller.
	 */
	private void initData(){	
		initViewPager();
		vPagerAdater = new ViewPagerAdapter(mListViews);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		mViewPager.setAdapter(vPagerAdater);				
	}

	private void initViewPager(){
		// 通过形象大使的id来获取图片和视频
		String value =bean.displays;
		if(!StringUtils.isEmpty(value)){
			// The "[|]" character class splits on a literal bar, e.g. "i|v|i" gives three pages. A
			// token of "i" hides the play button, "v" shows it, and any other token leaves the
			// layout's default.
			String[] types = value.split("[|]");
			length = types.length;
			//隐藏视图的宽度赋值
			int indicatorWidth = displayWidth/length;


			for(int i=0;i<length;i++){							
				View view  = mInflater.inflate(R.layout.item_brand_info, null);
				ImageView topImage = (ImageView) view.findViewById(R.id.img_ad);
				ImageButton btn_play = (ImageButton) view.findViewById(R.id.btn_play);
				if("i".equalsIgnoreCase(types[i])){
					btn_play.setVisibility(View.GONE);
				}
				else if("v".equalsIgnoreCase(types[i])){
					btn_play.setVisibility(View.VISIBLE);
				}
				// The tag carries the page index into the shared click handler, which builds the
				// video path from it; both image and video paths use the 1-based index i+1.
				btn_play.setTag(i);
				
				ImageLoaderUtil.displayImage(GameConstant.res_url+StringUtils.getStringFormatValue(this, R.string.brand_item_icon, id,(i+1)), 
						topImage);

				btn_play.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						int position = (Integer)arg0.getTag();
						Intent intent = new Intent(AwardActivity.this,VedioPlayActivity.class);
						intent.putExtra("url", GameConstant.res_url+StringUtils.getStringFormatValue(AwardActivity.this, R.string.brand_item_vedio, id, (position+1)));
						startActivity(intent);
					}
				});
				
				mListViews.add(view);				

				//隐藏视图				
				indicatorImage = new View(this);
				indicatorImage.setLayoutParams(new LinearLayout.LayoutParams(indicatorWidth, LinearLayout.LayoutParams.MATCH_PARENT));
				// Only the first indicator starts highlighted, matching page 0, which the pager
				// shows before any page change.
				if(i == 0){
					indicatorImage.setBackgroundResource(R.color.top_red_color);
				}
				
				layout_indicator.addView(indicatorImage);
			}	
		}
	}


	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {		
		}

		@Override
		public void onPageSelected(int arg0) {
			// Highlights the selected page's indicator and clears the rest, which relies on the
			// strip holding exactly length children.
			for(int i=0;i<length;i++){
				if(i==arg0){
					layout_indicator.getChildAt(i).setBackgroundResource(R.color.top_red_color);

				}else{
					layout_indicator.getChildAt(i).setBackgroundResource(R.color.transparent);
				}
			}			
		}

	}
	
	
	/**
	 * A flag of true shows the forward icon (list collapsed) and false shows the down arrow (list
	 * expanded). setBounds is required because setCompoundDrawables draws nothing for a drawable
	 * without bounds.
	 */
	private void setTextArrow(boolean flag){
    	//icon_forward
    	 Drawable nav_arrow = null;
    	 if(flag){
    		 nav_arrow = getResources().getDrawable(R.drawable.icon_forward);
        	 //arrow_down
    	 }else{
    		 nav_arrow = getResources().getDrawable(R.drawable.arrow_down);
    	 }

         nav_arrow.setBounds(0, 0, nav_arrow.getMinimumWidth(),
                         nav_arrow.getMinimumHeight());
         tv_allaward.setCompoundDrawables(null, null, nav_arrow, null);
    }

}
