/*
 * Runs the four-tab home screen. onCreate injects views, starts an update check and then calls
 * initView, which requests announcements, builds the FragmentTabHost, schedules a weekly alarm and
 * registers a local receiver for the red-dot tips on tabs 2 and 4. A click on one of the four
 * bottom layouts calls changeBg and then switches to the tab with the same index, so the icon
 * highlight and the shown fragment stay in step. Announcements from the server open a dialog whose
 * ViewPager, indicator and "look" button share the field vpPosition. onDestroy unregisters the
 * receiver, stops the service, cancels requests and notifications, and disconnects the IM client.
 */
package com.alpha.feast.activity;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.alpha.feast.AppManager;
import com.alpha.feast.BaseActivity;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.ConfigBean;
import com.alpha.feast.bean.GetMailsBean;
import com.alpha.feast.fragment.MainFragment1;
import com.alpha.feast.fragment.MainFragment2;
import com.alpha.feast.fragment.MainFragment3;
import com.alpha.feast.fragment.MainFragment4;
import com.alpha.feast.service.SnsService;
import com.alpha.feast.service.WeekAlarmReceiver;
import com.alpha.feast.utils.ExitDoubleClick;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.LoginUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.view.PointPlayIndicator;
import com.alpha.feast.volley.IResponseListener;
import com.alpha.feast.volley.MyVolley;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class MainActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(id=R.id.layout1)
    private LinearLayout layout1;
    @ViewInject(id=R.id.layout2)
    private LinearLayout layout2;
    @ViewInject(id=R.id.layout3)
    private LinearLayout layout3;
    @ViewInject(id=R.id.layout4)
    private LinearLayout layout4;
    
    @ViewInject(id=R.id.img_icon1)
    private ImageView imgTab1;
    @ViewInject(id=R.id.img_icon2)
    private ImageView imgTab2;
    @ViewInject(id=R.id.img_icon3)
    private ImageView imgTab3;
    @ViewInject(id=R.id.img_icon4)
    private ImageView imgTab4;
    @ViewInject(id=R.id.iv_tip2)
    private ImageView tip2;
    @ViewInject(id=R.id.iv_tip4)
    private ImageView tip4;
    
    private FragmentTabHost mTabHost;
    /**
     * Index i here is also the tab tag "i", the click target layout(i+1) and the icon
     * img_icon(i+1), and changeBg loops over this array's length, so the order and count must
     * match the layout.
     */
    private final Class fragments[] = {MainFragment1.class, MainFragment2.class, MainFragment3.class, MainFragment4.class};
    private Dialog dialog;
    /**
     * Receives only local broadcasts, since it is registered through LocalBroadcastManager in
     * initView. New private mail or friend requests show tip2 and new announcements show tip4;
     * each matching _DISMISS action hides the same dot again.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
	
	@Override
	public void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();
	    if (action.equals(GameConstant.ACTION_NOTIFY_AIRPLANE)) {// 新的私信
		tip2.setVisibility(View.VISIBLE);
	    } else if (action.equals(GameConstant.ACTION_NOTIFY_NEWFRIEND)) {// 新的好友请求
		tip2.setVisibility(View.VISIBLE);
	    } else if (action.equals(GameConstant.ACTION_NOTIFY_MESSAGE)) {// 新的公告
		tip4.setVisibility(View.VISIBLE);
	    } else if (action.equals(GameConstant.ACTION_NOTIFY_AIRPLANE_DISMISS)) {// 私信取消
		tip2.setVisibility(View.GONE);
	    } else if (action.equals(GameConstant.ACTION_NOTIFY_NEWFRIEND_DISMISS)) {// 好友请求取消
		tip2.setVisibility(View.GONE);
	    } else if (action.equals(GameConstant.ACTION_NOTIFY_MESSAGE_DISMISS)) {// 公告取消
		tip4.setVisibility(View.GONE);
	    }
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_main);
	// Must come after setContentView, because the @ViewInject fields are looked up in the inflated
	// layout, and initView uses them right away.
	FinalActivity.initInjectedView(MainActivity.this);
	checkVersion();
	initView();
    }
    
    /**
     * Acts only when no single user info is cached: it then shows the progress dialog and starts
     * LoginUtil's auto-login, built with argument 2. When a user is already present, it does
     * nothing.
     */
    public void autoLogin(){
	if(MyApplication.getInstance().getSimgleUserInfo() != null){
	    
	}else{
	    showProgressDialog();
	    LoginUtil loginUtil = new LoginUtil(MainActivity.this, 2);
	    loginUtil.autoLoginRequest();
	}
    }

    private void initView() {
	getGonggao();
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
	// setup must run before any addTab; each tab's fragment is placed into R.id.realtabcontent.
	mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
	  
	for (int i = 0; i < fragments.length; i++) {
	    // Tags and indicators are just the index as text ("0" to "3"), because the visible tab bar
	    // is the four layouts, not the TabHost's own indicators.
	    TabHost.TabSpec tabSpec = mTabHost.newTabSpec("" + i).setIndicator("" + i);
	    mTabHost.addTab(tabSpec, fragments[i], null);
	}  
	mTabHost.setCurrentTab(0);
	
	layout1.setOnClickListener(this);
	layout2.setOnClickListener(this);
	layout3.setOnClickListener(this);
	layout4.setOnClickListener(this);
	
	//设置每周提醒闹钟
	Intent intent = new Intent(MainActivity.this, WeekAlarmReceiver.class);
	// getBroadcast with an equal intent, request code 0 and flags 0 yields the same PendingIntent.
	// Scheduling it again replaces the earlier alarm, so each launch keeps one weekly alarm
	// instead of adding another.
	PendingIntent mPendingIntent = PendingIntent.getBroadcast(MainActivity.this, 0, intent, 0);
	AlarmManager mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
	// The first alarm fires seven days from now and then repeats every seven days (7 × 86,400,000
	// ms = 604,800,000 ms). Because it is inexact, the system may shift delivery, and RTC_WAKEUP
	// wakes the device for it.
	mAlarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY * 7, 
		AlarmManager.INTERVAL_DAY * 7, mPendingIntent);
	
	IntentFilter filter = new IntentFilter();
	filter.addAction(GameConstant.ACTION_NOTIFY_AIRPLANE);
	filter.addAction(GameConstant.ACTION_NOTIFY_AIRPLANE_DISMISS);
	filter.addAction(GameConstant.ACTION_NOTIFY_NEWFRIEND);
	filter.addAction(GameConstant.ACTION_NOTIFY_NEWFRIEND_DISMISS);
	filter.addAction(GameConstant.ACTION_NOTIFY_MESSAGE);
	filter.addAction(GameConstant.ACTION_NOTIFY_MESSAGE_DISMISS);
	// Paired with the unregister in onDestroy, so the tips update only while this activity exists.
	LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }
    
    @Override
    public void onClick(View v) {
	// changeBg runs before setCurrentTab, so the bottom icons already show the new selection when
	// the fragment switches.
	switch (v.getId()) {
        case R.id.layout1:
	    changeBg(0);
	    mTabHost.setCurrentTab(0);
            break;
        case R.id.layout2:
	    changeBg(1);
	    mTabHost.setCurrentTab(1);
            break;    
        case R.id.layout3:
	    changeBg(2);
	    mTabHost.setCurrentTab(2);
            break;    
        case R.id.layout4:
	    changeBg(3);
	    mTabHost.setCurrentTab(3);
            break;
        default:
            break;
        }
    }
    
    /*
     * 切换底部tab图标
     */
    public void changeBg(int tabIndex) {
        // Finds views and drawables by name at run time. For tabIndex 1, i=1 gives img_icon2 with
        // drawable index02 (selected), while i=0, 2 and 3 get index1, index3 and index4.
        // getIdentifier returns 0 for an unknown name, so these exact names must exist.
        for(int i = 0;i < fragments.length; i++ ){
	    int imgId = getResources().getIdentifier("img_icon"+(i+1), "id", getPackageName());
	    ImageView iv = (ImageView) findViewById(imgId);
	    
	    int resId = getResources().getIdentifier("index0"+(i+1), "drawable", getPackageName());
	    int resId2 = getResources().getIdentifier("index"+(i+1), "drawable", getPackageName());
	    
	    if(tabIndex == i){
		iv.setImageResource(resId);
	    }else{
		iv.setImageResource(resId2);
	    }
	    
	}
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back is consumed in every case. When no fragment is on the back stack, it goes to
	// ExitDoubleClick with a 3000 ms window. Other keys return false, meaning unhandled.
	boolean flag = false;
	switch (keyCode) {
	case KeyEvent.KEYCODE_BACK:
	    if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
		ExitDoubleClick.getInstance(MainActivity.this).doDoubleClick(3000, null);
	    }
	    flag = true;
	    break;
	}
	return flag;
    }

    /**
     * 检查app newVersion
     */
    private void checkVersion() {
	// Lets the check run on any network and lets Umeng pop up its own dialog.
	UmengUpdateAgent.setUpdateOnlyWifi(false);
	UmengUpdateAgent.setUpdateAutoPopup(true);
	UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

	    @Override
	    public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
		// Per the inline notes, only status 0 acts, by showing the update dialog; the other
		// statuses only log.
		switch (updateStatus) {
		case 0: // has update
		    Log.e("CHEN", "UpdateStatus.Yes");
		    UmengUpdateAgent.showUpdateDialog(MainActivity.this, updateInfo);
		    break;
		case 1: // has no update
		    Log.e("CHEN", "UpdateStatus.NO");
		    break;
		case 2: // none wifi
		    Log.e("CHEN", "UpdateStatus.NoneWifi");
		    break;
		case 3: // time out
		    Log.e("CHEN", "UpdateStatus.Timeout");
		    break;
		}

	    }
	});

	UmengUpdateAgent.setDialogListener(new UmengDialogButtonListener() {

	    @Override
	    public void onClick(int status) {
		// Status 5 does nothing. Any other button status compares the configured androidMinVersion
		// with the installed version code.
		switch (status) {
		case 5:
		    break;
		default:
		    ConfigBean.ConfigInfo info = MyApplication.getInstance().getConfigInfo();
		    double minVersion = Double.parseDouble(info.androidMinVersion);
		    try {
			// For example, minimum 12 and installed 10: user info and cookie are set to null, and
			// AppManager's clearActivityExit is called, so an outdated build cannot stay logged
			// in.
			if (minVersion > MyUtils.getVersionCode(MainActivity.this)) {
			    MyApplication.getInstance().setUserInfo(null);// 退出登录 
			    MyApplication.getInstance().setNormalCookie(null);// 退出登录
			    AppManager.getAppManager().clearActivityExit(MainActivity.this);
			}
		    } catch (Exception e) {

		    }
		    break;
		}
	    }
	});

	// Starts the check; its result arrives in the update listener set above.
	UmengUpdateAgent.update(this);
    }
    
    /**
     * 已登录时获取公告
     */
    private void getGonggao() {
	    // Runs only when a user is logged in; otherwise nothing is requested.
	    if(MyApplication.getInstance().getSimgleUserInfo() == null){
	    }else{
		// The last announcement time is stored per user under "lastTime" plus the user id. If none
		// is saved, the default "" is returned and the lastTime parameter is left out.
		String time = MyApplication.getInstance().getPou().getString("lastTime"+MyApplication.getInstance().getUserInfo().id, "");
	        Map<String, Object> params = new LinkedHashMap<String, Object>();
	        if(!TextUtils.isEmpty(time)){
        	    params.put("lastTime", time);
	        }
	        RequestHelper.reqPostData(MainActivity.this, GetMailsBean.class, params, 1, new IResponseListener() {
	    		
	    		@Override
	    		public void onSuccess(Object obj) {
	    		    GetMailsBean bean = (GetMailsBean) obj;
	    		    // Requires status > 0 and a non-empty list. The first notification's startTime
	    		    // is saved as the new lastTime before the dialog opens.
	    		    if(bean.status > 0 && bean.notifications != null && bean.notifications.size() > 0){
	    			MyApplication.getInstance().getPou().setString("lastTime"+MyApplication.getInstance().getUserInfo().id, bean.notifications.get(0).startTime);
	    			openGonggao(bean.notifications);
	    		    }
	    		}
	    		
	    		@Override
	    		public void onReqStart() {
	    		    
	    		}
	    		
	    		@Override
	    		public void onFinish() {
	    		    
	    		}
	    		
	    		@Override
	    		public void onFailure(Object error) {
	    		    
	    		}
	        });
	    }
    }
    
    /**
     * Index of the page currently shown in the announcement pager. It is reset to 0 on every open
     * and read by the "look" button.
     */
    private int vpPosition = 0;
    private void openGonggao(final List<GetMailsBean.Mail> mails){
	vpPosition = 0;
	View dialogView = View.inflate(this, R.layout.dialog_gonggao, null);
	// Kept in a field so the close button, the "look" button and onDestroy can dismiss it.
	dialog = showAnimationDialog(dialogView, R.style.dialogWindowAnim, true, true);
	final ViewPager viewPager = (ViewPager) dialogView.findViewById(R.id.viewpager);
	final PointPlayIndicator indicator = (PointPlayIndicator) dialogView.findViewById(R.id.indicator);
	Button btn_look = (Button) dialogView.findViewById(R.id.btn_look);
	ImageButton img_close = (ImageButton) dialogView.findViewById(R.id.img_close);
	img_close.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		if(dialog != null){
		    dialog.dismiss();
		}
		
	    }
	});
	btn_look.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		Intent intent = new Intent(MainActivity.this, MessageDetailsActivity.class);
		// Marks the selected mail with isNofity before passing it as a Serializable extra to
		// MessageDetailsActivity.
		mails.get(vpPosition).isNofity = true;
		intent.putExtra("message", (Serializable) mails.get(vpPosition));
		startActivity(intent);
		if(dialog != null){
		    dialog.dismiss();
		}
	    }
	});
	// The indicator is sized to the mail count with page 0 selected. With a single mail the dots
	// are made INVISIBLE, which still keeps their space.
	indicator.onInit(mails.size());
	MyViewPagerAdapter adapter = new MyViewPagerAdapter();
	adapter.add(mails);
	viewPager.setAdapter(adapter);
	indicator.onItemSelected(0);
	if(mails.size() == 1){
	    indicator.setVisibility(View.INVISIBLE);
	}
	// onPageSelected keeps vpPosition and the indicator on the same page.
	viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	    
	    @Override
	    public void onPageSelected(int position) {
		vpPosition = position;
		indicator.onItemSelected(position);
	    }
	    
	    @Override
	    public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	    }
	    
	    @Override
	    public void onPageScrollStateChanged(int arg0) {
		
	    }
	});
    }
    /**
     * 公告ViewPager的Adapter
     */
    public class MyViewPagerAdapter extends PagerAdapter{

	/**
	 * Pages come from this list. add appends without notifyDataSetChanged, so it must be called
	 * before setAdapter, as openGonggao does.
	 */
	private List<GetMailsBean.Mail> list;

	public MyViewPagerAdapter(){
	    list = new ArrayList<GetMailsBean.Mail>();
	}

	public GetMailsBean.Mail get(int position){
	    return list.get(position);
	}

	public void add(List<GetMailsBean.Mail> mails) {
	    list.addAll(mails);
	}

	public void clear(){
	    list.clear();
	    notifyDataSetChanged();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
	    // Removes the page from the container and from unRecycledViews, mirroring instantiateItem.
	    if (object instanceof ViewGroup) {
		container.removeView((View) object);
		unRecycledViews.remove(object);
	    }
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
	    // Inflated with attachToRoot false, then added explicitly at index 0 and recorded in
	    // unRecycledViews. The view itself is returned as the page key.
	    View contentView = mInflater.inflate(R.layout.viewpager_gonggao, container, false);
	    handlePage(contentView, list.get(position));
	    container.addView(contentView, 0);
	    unRecycledViews.add((ViewGroup) contentView);
	    return contentView;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object)
	{
	    super.setPrimaryItem(container, position, object);
	    View contentView = (View) object;
	    // Tags the current primary page with CURRENT_VISIBLE_PAGE.
	    if (contentView != null) contentView.setTag(CURRENT_VISIBLE_PAGE);
	}

	@Override
	public int getCount() {
	    return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
	    // A page matches its key by equality, because instantiateItem returns the view itself.
	    return view.equals(object);
	}

    }
    
    /**
     * The image is shown only when imgs is non-empty. imgs is split on commas and only the first
     * entry is used: "a.jpg,b.jpg" puts "a.jpg" into notification_image_uri, prefixed with
     * res_url.
     */
    private void handlePage(View contentView, GetMailsBean.Mail bean) {
	ImageView image = (ImageView) contentView.findViewById(R.id.image);
	TextView tv_title = (TextView) contentView.findViewById(R.id.tv_title);
	TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
	if(!TextUtils.isEmpty(bean.imgs)){
	    image.setVisibility(View.VISIBLE);
	    ImageLoaderUtil.displayImage(GameConstant.res_url+String.format(getResources().getString(R.string.notification_image_uri), bean.imgs.split("[,]")[0]), image);
	}else{
	    image.setVisibility(View.GONE);
	}
	tv_title.setText(bean.title);
	tv_content.setText(MyUtils.toDBC(bean.text));
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Undoes the registration done in initView.
	LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	try {
	    stopService(new Intent(MainActivity.this, SnsService.class));// 停止服务
	    MyVolley.getRequestQueue().cancelAll(this);// 关闭当前所有网络请求
	    MyApplication.getInstance().getNotificationManager().cancelAll();// 清除所有通知栏

	    // 关闭im连接
	    if (RongIM.getInstance() != null) {
		RongIM.getInstance().logout();
		RongIM.getInstance().disconnect();
	    }
	    android.os.Process.killProcess(android.os.Process.myPid());
	} catch (Exception e) {

	}
	if(dialog != null && dialog.isShowing()){
	    dialog.dismiss();
	}
    }
    
    public int getTabHeight() {
	// Height of the bottom tab bar view; getHeight returns 0 until the view has been laid out.
	return findViewById(R.id.tab_rg_menu).getHeight();
    }
    
    /**
     * Tag set on the primary page by setPrimaryItem.
     */
    private static final String CURRENT_VISIBLE_PAGE = "currentPage";
    /**
     * Holds the pages the adapter has added and not yet destroyed.
     */
    private HashSet<ViewGroup> unRecycledViews = new HashSet<ViewGroup>();
}
