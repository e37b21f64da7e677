/*
 * Shows the splash screen, fading it in while the server config loads, then sends the user to the
 * intro, login or main screen. onCreate clears the stored randomId and user, then starts getConfig
 * and the 1500 ms fade. redirect runs when the fade ends and does not wait for the config reply.
 * getConfig may chain into getShareConfig, which caches the share content in preferences together
 * with its version.
 */
package com.alpha.feast;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.alpha.feast.activity.LoginFirstActivity;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.activity.SwitchViewActivity;
import com.alpha.feast.bean.ConfigBean;
import com.alpha.feast.bean.ShareContentBean;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.PreferenceOperateUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.volley.IResponseListener;

import java.util.HashMap;
import java.util.Map;

public class SplashActivity extends BaseActivity{

	private PreferenceOperateUtils preferenceUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.activity_splash, null);
		setContentView(view);
		
		setStatusBarTint(SplashActivity.this, R.color.transparent);
		
		preferenceUtils = new PreferenceOperateUtils(this);
		// Blanks the saved randomId and user on every launch.
		preferenceUtils.setString("randomId", "");
		preferenceUtils.setString("user", "");
		
		getConfig();
		
		// 渐显动画
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f,1f);
		// The fade runs from half to full opacity over 1500 ms.
		alphaAnimation.setDuration(1500);
		view.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				// Navigation is tied to the animation, not to the config request, which may still
				// be in flight.
				redirect();
			}
		});
	}
	
	/**
	 * 跳转
	 */
	private void redirect(){
		preferenceUtils = new PreferenceOperateUtils(this);
		// The intro screen shows whenever the stored first value differs from the current version
		// code, including the default 0 when nothing is stored; e.g. stored 0 with version code 12
		// opens SwitchViewActivity.
		int flag = preferenceUtils.getInt("first", 0);
		int version = MyUtils.getVersionCode(this);
		if(flag == version ){
			// loginFlag defaults to 1, so with no saved flag the login screen opens; any other
			// value goes straight to MainActivity.
			int loginflag = preferenceUtils.getInt("loginFlag", 1);
			Intent intent = null;
			if(loginflag == 1){
				intent = new Intent(this, LoginFirstActivity.class);
			}else{
				intent = new Intent(this, MainActivity.class);
			}
			startActivity(intent);
			finish();
		}else{
			Intent intent = new Intent(this,SwitchViewActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * 获取config对象
	 */
	private void getConfig() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ver", MyUtils.getVersionName(this));
		params.put("platform", "android");
		RequestHelper.reqPostData(SplashActivity.this, ConfigBean.class, params, null , new IResponseListener() {
			@Override
			public void onSuccess(Object obj) {
				ConfigBean bean = (ConfigBean) obj;
				// Only a positive status is applied; otherwise the application config is left as
				// it was.
				if (bean.status > 0) {
					getMyApplication().setConfigInfo(bean.config);
					if(bean.config.maintenance){
						showToast(bean.config.maintenanceText);
					}
					
					int nowShareVersion = preferenceUtils.getInt("nowShareVersion", 0);
					String shareValue = preferenceUtils.getString("share", null);
					// Share content is fetched when none is cached or when the server's
					// clientInfoVersion is newer, e.g. server 3 against stored 2.
					if(StringUtils.isEmpty(shareValue) || bean.config.clientInfoVersion > nowShareVersion){
						getShareConfig(bean.config.clientInfoVersion);
					}
				}
			}

			@Override
			public void onReqStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(Object arg0) {
				// On failure an empty ConfigInfo is installed, so later reads of the config find
				// an object.
				getMyApplication().setConfigInfo(new ConfigBean().new ConfigInfo());
			}

		});
	}
	
	/**
	 * 获取分享
	 * @param version 分享配置版本号
	 */
	protected void getShareConfig(int version) {
		RequestHelper.reqPostData(SplashActivity.this, ShareContentBean.class, null, null , new IResponseListener() {
			@Override
			public void onSuccess(Object obj) {
				ShareContentBean bean = (ShareContentBean) obj;
				// The version is saved together with the content, so a failed fetch keeps the old
				// version and the next launch tries again.
				if (bean.status > 0) {
					preferenceUtils.setInt("nowShareVersion",version);
					preferenceUtils.setString("share", MyApplication.getInstance().getGson().toJson(bean));
				}
			}

			@Override
			public void onReqStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(Object arg0) {
			}

		});
	}
	
}
