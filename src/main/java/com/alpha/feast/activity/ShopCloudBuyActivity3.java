/*
 * Shows one crowd-purchase goods item passed in the launching Intent: its image, bought and
 * remaining counts, progress, finish time, winner name and avatar. A server detail request then
 * rewrites the three count labels. Two collapsible sections, purchase records and picture-text
 * details, are toggled in onClick. Opening one section collapses the other. Records are fetched
 * when their section opens with an empty list, and the web page loads on its first opening. When
 * the user is the winner, a submit button opens the address edit screen with request code 1, and
 * onActivityResult hands a saved result back to the caller.
 */
package com.alpha.feast.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.adapter.BuyRecordAdapter;
import com.alpha.feast.bean.GoodsBean;
import com.alpha.feast.bean.GoodsInfo;
import com.alpha.feast.bean.GoodsSingleBean;
import com.alpha.feast.bean.UserInfoBean;
import com.alpha.feast.utils.DateUtil;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.CircleImageView;
import com.alpha.feast.view.MyListView;
import com.alpha.feast.view.MyWebView;
import com.alpha.feast.volley.IResponseListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShopCloudBuyActivity3 extends BaseActivity implements OnClickListener{

	private ImageView img_goods_icon1;  // 商品展示图片
	private LinearLayout layout_1;    // 购买记录
	private LinearLayout layout_2;    // 图文详情
	private ImageView img_arrow1,img_arrow2;
	private ImageView img_line;     // 分割线
	
	private TextView tv_money_all;    // 总价格
	private TextView tv_money_bug;    // 已经金额
	private TextView tv_money_need;     // 还需
	private ProgressBar bar;
	
	private TextView tv_des;    // 描述
	private CircleImageView img_icon;   // 头像
	private Button btn_submit;   // 确定提交
	
	/**
	 * Read from the "isMeAward" extra, which defaults to true when the launching Intent leaves it
	 * out; it decides whether the submit button is shown.
	 */
	private boolean isMeAward;   // 是不是自己获奖  根据是否显示提交按钮设置
	
	private RelativeLayout layout_middle1,layout_middle2;
	
	private MyListView mListView;
	private MyWebView mWebView = null;
	// 返回购买记录的adapter
	private BuyRecordAdapter recordAdapter;
	/**
	 * Starts empty and is replaced by the server list in getBuyPeopleData; onClick fetches again
	 * only while the list is still null or empty.
	 */
	public List<GoodsInfo>  listBuyRecord = new ArrayList<GoodsInfo>();  // 购买记录信息列表
	
	/**
	 * Set from the "info" extra in onCreate; initView and both requests read its fields, so the
	 * launching Intent must carry it.
	 */
	private GoodsInfo info;   // 商品列表信息
	private TextView tv_people;
	private TextView tv_time;
	/**
	 * Passed together with info.finishTime to DateUtil.getDate to work out info.calFinishTime.
	 */
	private String time;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_cloud_buy3);
		
		this.mTitleBar.setLogo(R.drawable.bt_return);
		this.mTitleBar.setTitleText("云购");
		this.mTitleBar.addRightFullView(getResources().getString(R.string.cloud_rules_top)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 创建 自定义 Dialog
				View mDialogView = mInflater.inflate(R.layout.dialog_clound_shopping, null, false);
				Dialog dialog = showAnimationDialog(mDialogView, 0, true, false);
				ImageButton close = (ImageButton) mDialogView.findViewById(R.id.img_close); // 关闭
				close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(dialog !=null){ 
							dialog.dismiss();
						}
					}
				});	
			}
		});
		
		// The extras are read before initView because initView uses info, isMeAward and time right
		// away.
		info = (GoodsInfo) getIntent().getSerializableExtra("info");
		isMeAward = getIntent().getBooleanExtra("isMeAward", true);
		time = getIntent().getStringExtra("time");
		initView();
	}
	
	private void initView() {
		img_goods_icon1 = (ImageView) findViewById(R.id.img_goods_icon1);
		// Gives the image the name "t" for shared-element transitions, so a launching screen using
		// the same name can animate the image across.
		ViewCompat.setTransitionName(img_goods_icon1, "t");
		tv_money_all = (TextView) findViewById(R.id.tv_money_all);
		tv_money_bug = (TextView) findViewById(R.id.tv_money_bug);
		tv_money_need = (TextView) findViewById(R.id.tv_money_need);
		bar = (ProgressBar) findViewById(R.id.progress);
		
		tv_des = (TextView) findViewById(R.id.tv_des);
		img_icon = (CircleImageView) findViewById(R.id.img_icon);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		
		layout_1 = (LinearLayout) findViewById(R.id.layout_1);
		layout_2 = (LinearLayout) findViewById(R.id.layout_2);
		mListView = (MyListView) findViewById(R.id.listview);
		img_arrow1 = (ImageView) findViewById(R.id.img_arrow1);
		img_arrow2 = (ImageView) findViewById(R.id.img_arrow2);
		mWebView = (MyWebView) findViewById(R.id.mWebView);	
		
		layout_1 = (LinearLayout) findViewById(R.id.layout_1);
		layout_2 = (LinearLayout) findViewById(R.id.layout_2);
		
		layout_middle1 = (RelativeLayout) findViewById(R.id.layout_middle_p1);
		layout_middle2 = (RelativeLayout) findViewById(R.id.layout_middle_p2);
		tv_people = (TextView) findViewById(R.id.tv_people);
		tv_time  = (TextView) findViewById(R.id.tv_time);
		img_line = (ImageView) findViewById(R.id.img_line);
		
		layout_1.setOnClickListener(this);
		layout_2.setOnClickListener(this);
		
		// 数据填充
		getDetailData();
		
		// The URL is res_url followed by the shop_image string formatted with goodsId and 1.
		ImageLoaderUtil.displayImage(GameConstant.res_url + StringUtils.getStringFormatValue(this, R.string.shop_image, info.goodsId,1),img_goods_icon1, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				int imgW  = loadedImage.getWidth();
				int imgH = loadedImage.getHeight();
				LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) img_goods_icon1.getLayoutParams();
				lp.width = displayWidth;
				// Fills the display width and keeps the aspect ratio, multiplying before dividing
				// so integer division loses less; a 600x400 image on a 1080 wide screen gets
				// 1080*400/600 = 720.
				lp.height = displayWidth*imgH/imgW;
				img_goods_icon1.setLayoutParams(lp);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		
		// Limited items show the second middle block with the number already bought, totalCount -
		// count; for example 100 - 30 gives 70.
		if(info.limited){
			layout_middle1.setVisibility(View.GONE);
			layout_middle2.setVisibility(View.VISIBLE);
			tv_people.setText(StringUtils.getStringFormatValue(this, R.string.cloud_people,(info.totalCount - info.count)));
		}else{
			layout_middle1.setVisibility(View.VISIBLE);
			layout_middle2.setVisibility(View.GONE);
		}
		
		// With no detailUrl there is nothing to load, so the details row and its separator are
		// hidden.
		if(StringUtils.isEmpty(info.detailUrl)){
			layout_2.setVisibility(View.GONE);
			img_line.setVisibility(View.GONE);
		}else{
			layout_2.setVisibility(View.VISIBLE);
			img_line.setVisibility(View.VISIBLE);
		}
		// Stored back on info, which refreshData later passes to the next screen.
		info.calFinishTime = DateUtil.getDate(info.finishTime,time);
		
		
		// The item counts as finished when no time is left ("" or "0") or a winner id is set; in
		// both branches only limited items change tv_time.
		if(StringUtils.isEmpty(info.calFinishTime) || "0".equals(info.calFinishTime) ||info.gettedId > 0){
			if(info.limited){
				tv_time.setText(R.string.cloud_finish);
			}
		}else{
			if(info.limited){
				tv_time.setText(StringUtils.getStringFormatValue(this, R.string.cloud_day,info.calFinishTime));
			}
		}
		// Here count is the number still needed: totalCount 100 and count 30 give a bar at 70 of
		// 100 and the label "还差 30份".
		if(!info.limited){
			tv_money_all.setText("共需\n"+info.totalCount+"份");
			tv_money_bug.setText("已购\n"+(info.totalCount - info.count)+"份");
			tv_money_need.setText("还差\n"+info.count+"份");
			
			bar.setMax(info.totalCount);
			bar.setProgress(info.totalCount - info.count);
		}
		tv_des.setText(info.gettedName +"\n赢得云购");

		// 显示提交 此时获取收货信息，并跳转到下一层
		if(isMeAward){
			btn_submit.setVisibility(View.VISIBLE);
			btn_submit.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 跳转进行提交
					// 获取用户个人地址信息
					refreshData();
				}
			});
		}else{
			btn_submit.setVisibility(View.GONE);
		}
		// 设置头像  类型为0 使用系统头像
		if(info.gettedId ==0){
			ImageLoaderUtil.displayImage("drawable://2130837829", img_icon);
		}else{
			ImageLoaderUtil.displayImage(GameConstant.res_url + String.format(getResources().getString(R.string.header_uri), info.gettedId), img_icon);
		}
	}
	
	// 获取云购详情
	private void getDetailData() {
		showProgressDialog();

		// LinkedHashMap keeps the parameters in insertion order, goodsId then issue.
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("goodsId", ""+info.goodsId);
		param.put("issue", "" + info.issue);
		
		RequestHelper.reqPostData(this, GoodsSingleBean.class, param, null, new IResponseListener() {
					@Override
					public void onSuccess(Object jsonObject) {
						GoodsSingleBean bean = (GoodsSingleBean) jsonObject;
						if (bean.status == 1 && bean != null) {
							// This local shadows the field, so only the three labels take server
							// values; the rest of the screen keeps the Intent data.
							GoodsInfo info = bean.detail;
							tv_money_all.setText(StringUtils.getStringFormatValue(ShopCloudBuyActivity3.this, R.string.shop_buy_all,info.totalCount));
							tv_money_bug.setText(StringUtils.getStringFormatValue(ShopCloudBuyActivity3.this, R.string.shop_buyed,(info.totalCount - info.count)));
							tv_money_need.setText(StringUtils.getStringFormatValue(ShopCloudBuyActivity3.this, R.string.shop_buy_need,info.count));
						} else {
							showToast(bean.message != null ? bean.message: getResources().getString(R.string.wrong_default));
						}
					}

					@Override
					public void onReqStart() {

					}

					@Override
					public void onFinish() {
						// Closes the progress dialog opened at the start of the request, whichever
						// callback came before.
						removeProgressDialog();
					}

					@Override
					public void onFailure(Object s) {
						showToast(R.string.wrong_default);
					}
				});
	}
	
	// 获取购买人员列表 数据
	private void getBuyPeopleData() {
		showProgressDialog();
		Map<String, Object> param = new LinkedHashMap<String, Object>();
		param.put("goodsId", ""+info.goodsId);
		param.put("issue", ""+info.issue);
		// Asks only for the first page of up to 50 records.
		param.put("index", "1");
		param.put("pageSize", "50");
		RequestHelper.reqPostData(this, GoodsBean.class, param, 2, new IResponseListener() {
			@Override
			public void onSuccess(Object jsonObject) {
				GoodsBean bean = (GoodsBean) jsonObject;
				if (bean.status == 1 ) {
					
					// An empty list only shows a toast; a null detail with status 1 changes
					// nothing.
					if(bean.detail != null && bean.detail.size() == 0){
						showToast("该商品无人购买");
					}else{
						if(bean.detail != null && bean.detail.size() > 0){
							listBuyRecord = bean.detail;
							
							// When the details row exists, a 1-pixel gray footer with 10dp left
							// padding separates the record list from it.
							if(!StringUtils.isEmpty(info.detailUrl)){
								ImageView imageLine = new ImageView(ShopCloudBuyActivity3.this);
								imageLine.setImageResource(R.color.line_gray);
								AbsListView.LayoutParams lp = new AbsListView.LayoutParams(displayWidth, 1);
								imageLine.setPadding(MyUtils.dip2px(ShopCloudBuyActivity3.this, 10), 0, 0, 0);
								imageLine.setLayoutParams(lp);
								mListView.addFooterView(imageLine);
							}
							recordAdapter = new BuyRecordAdapter(ShopCloudBuyActivity3.this, listBuyRecord);
							mListView.setAdapter(recordAdapter);
							
						}
					}
				} else {
					showToast(bean.message != null ? bean.message: getResources().getString(R.string.wrong_default));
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
			public void onFailure(Object s) {
				showToast(R.string.wrong_default);
			}
		});
	}
	// 点击确定刷新  前往下一个页面
	private void refreshData() {
		// Fills the address editor with the logged-in user's address, mobile and name from the
		// application singleton; the result comes back with request code 1.
		UserInfoBean.UserInfo userInfo = MyApplication.getInstance().getUserInfo();
		Intent intent = new Intent(this,PersonalInfoAdressEditActivity2.class);
		intent.putExtra("value", userInfo.address);
		intent.putExtra("id", info.id);
		intent.putExtra("mobile", userInfo.mobile);
		intent.putExtra("name", userInfo.name);
		intent.putExtra("info", info);
		intent.putExtra("page", 4);
		startActivityForResult(intent,1);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Umeng single sign-on callbacks are passed on first, whatever the request code.
	    UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
	    if(ssoHandler != null){
	       ssoHandler.authorizeCallBack(requestCode, resultCode, data);
	    }
	    // When the editor returns OK with isSave true, the flag is added to this screen's own
	    // Intent, that Intent is returned as the result, and the screen closes.
	    if(resultCode == RESULT_OK && data != null){
	    	// 已保存时带结果返回上一页
	    	boolean isSave = data.getBooleanExtra("isSave", false);
	    	if(isSave){
	    		Intent intent = getIntent();
	    		intent.putExtra("isSave", isSave);
	    		setResult(RESULT_OK, intent);
	    		finish();
	    	}
	    }
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_1:  // 购买记录
			
			// An open record list is collapsed. Otherwise the list opens, the web view and
			// separator are hidden, and records are requested if none are loaded yet.
			if(mListView.getVisibility() == View.VISIBLE){
				mListView.setVisibility(View.GONE);
				img_arrow1.setImageResource(R.drawable.icon_forward);
			}else{
				if(listBuyRecord ==null || listBuyRecord.size()==0){
					getBuyPeopleData();
				}
				mListView.setVisibility(View.VISIBLE);
				img_arrow1.setImageResource(R.drawable.arrow_down);
				
				img_line.setVisibility(View.GONE);
				mWebView.setVisibility(View.GONE);
				img_arrow2.setImageResource(R.drawable.icon_forward);
			}
			break;
		case R.id.layout_2:           // 图文详情
			
			// The details section mirrors the records toggle: opening it collapses the record
			// list.
			if(mWebView.getVisibility() == View.VISIBLE){
				mWebView.setVisibility(View.GONE);
				img_arrow2.setImageResource(R.drawable.icon_forward);
			}else{
				img_arrow1.setImageResource(R.drawable.icon_forward);
				mListView.setVisibility(View.GONE);
				
				mWebView.setVisibility(View.VISIBLE);
				img_arrow2.setImageResource(R.drawable.arrow_down);
				// A null URL means the page was never loaded, so settings and client are set up
				// only on the first opening.
				if(mWebView.getUrl() == null){
					mWebView.getSettings().setJavaScriptEnabled(true);//设置加载js
			    	mWebView.getSettings().setSupportZoom(true);
			    	mWebView.getSettings().setBuiltInZoomControls(true);
			    	mWebView.getSettings().setLoadsImagesAutomatically(true);
			    	mWebView.getSettings().setDefaultFontSize(16);
			    	// 0 is a fully transparent color, so the layout behind shows through.
			    	mWebView.setBackgroundColor(0);
			    	
					// Any link the page follows is replaced by loading detailUrl again, and
					// returning true cancels the original navigation, so the view stays on the
					// goods page.
					mWebView.setWebViewClient(new WebViewClient() {  
			            @Override  
			            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
			                view.loadUrl(info.detailUrl);
			                return true;
			            }  
			        }); 
					mWebView.loadUrl(info.detailUrl);
					}
			}
			break;

			
		default:
			break;
		}
	}
}
