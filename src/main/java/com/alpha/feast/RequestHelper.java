/*
 * Builds and queues Volley requests for the app's server calls and sends their outcomes back
 * through UIHelperUtil to an IResponseListener. Most calls go from reqPostData to reqData, which
 * picks the endpoint by creating the response class and asking it for an interface path. reqData
 * then hands the raw reply to checkStatus, which first screens it for session-level status codes
 * and only otherwise parses it into the requested bean. The static port field carries the endpoint
 * from getPort to the URL built on the next line, and one shared location client serves
 * getLocation.
 */
package com.alpha.feast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alpha.feast.activity.LoginFirstActivity;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.activity.NinePathActivity;
import com.alpha.feast.bean.AnswerBean;
import com.alpha.feast.bean.BaseBean;
import com.alpha.feast.bean.BaseStatusBean;
import com.alpha.feast.bean.LoginBean;
import com.alpha.feast.bean.QuestionBean;
import com.alpha.feast.bean.UserInfoBean;
import com.alpha.feast.service.SnsService;
import com.alpha.feast.utils.LoginUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.volley.GsonObj;
import com.alpha.feast.volley.GsonRequest;
import com.alpha.feast.volley.IResponseListener;
import com.alpha.feast.volley.MyVolley;
import com.alpha.feast.volley.StringRequest;
import com.alpha.feast.volley.UIHelperUtil;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestHelper {
	/**
	 * Created on the first getLocation call and reused afterwards, so the options below are
	 * applied once.
	 */
	private static LocationClient mLocationClient = null;
	/**
	 * Endpoint suffix written by getPort and appended to the URL right after in reqData; it holds
	 * only the last computed value.
	 */
	private static String port;

	// 登录
	public static void reqLogin(final Context activity, Map<String, Object> params, int loginTag, IResponseListener listener) {
		params.put("ver", MyUtils.getVersionName(activity));
		params.put("platform", "android");
		// Login tags 4, 5 and 6 are sent without the md5 flag; every tag is also passed as obj,
		// which getPort uses to pick the login endpoint.
		if (loginTag != 4 && loginTag != 5 && loginTag != 6){
			params.put("md5", "true");
		}
		reqPostData(activity, LoginBean.class, params, loginTag, listener, GameConstant.login_url);
	}

	public static void reqLoginRedirect(final Context activity, String url, IResponseListener listener) {
		// Goes through the plain-string path, so the body reaches the listener unparsed and no
		// status screening happens.
		reqStringData(Method.GET, url, null, listener);
	}

	// 获得用户头像和用户名
	public static void reqPersonalInfo(final BaseActivity activity, IResponseListener listener) {
		// With null params and null obj, the endpoint comes from UserInfoBean's own default in
		// getPort.
		reqPostData(activity, UserInfoBean.class, null, null, listener);
	}

	// 加好友请求
	public static void reqAskForFriend(final BaseActivity activity, String id, String message, IResponseListener listener) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("id", "" + id);
		params.put("message", "" + message);
		reqPostData(activity, BaseBean.class, params, 1, listener);
	}
	
	// 上报地理位置
	public static void reqSendLoaction(final BaseActivity activity) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		// Longitude comes first, then latitude, joined by a comma, as read from the application at
		// call time.
		params.put("location",activity.getMyApplication().longitude + "," + activity.getMyApplication().latitude);
		// The listener ignores every outcome, so the report is fire-and-forget.
		reqPostData(activity, BaseBean.class, params, 6, new IResponseListener() {
			@Override
			public void onSuccess(Object obj) {}
			@Override
			public void onReqStart() {}
			@Override
			public void onFinish() {}
			@Override
			public void onFailure(Object arg0) {}
		});
	}

	// 广告抢题
	public static void getAdData(final BaseActivity activity, final int type) {
		reqPostData(activity, QuestionBean.class, null, null, new IResponseListener() {

			@Override
			public void onSuccess(Object obj) {
				QuestionBean bean = (QuestionBean) obj;
				// A missing or empty question list counts as no question available, and the server
				// message is shown instead.
				if (bean.questions != null && bean.questions.size() > 0) {
					Intent intent = new Intent(activity, NinePathActivity.class);
					intent.putExtra("bean", bean);
					// Type 1 opens the quiz flagged as an ad and closes the current screen; any
					// other type keeps the caller on the back stack.
					if (type == 1) {
						intent.putExtra("ad", true);
						activity.startDefaultActivity(intent);
						activity.defaultFinish();
					} else {
						activity.startActivity(intent);
					}
				} else {
					activity.showToast(bean.message);
				}
			}

			@Override
			public void onReqStart() {
				activity.showProgressDialog();
			}

			@Override
			public void onFinish() {
				activity.removeProgressDialog();
			}

			@Override
			public void onFailure(Object obj) {
			}
		});
	}
	
	//答题结束----活动
	public static void reqAnswerFinish(final BaseActivity activity, IResponseListener listener) {
		reqPostData(activity, AnswerBean.class, null, 1, listener);
	}

	//答题结束----单个品牌 和 连环品牌的答题结束
	public static void reqAnswerBrandFinish(final BaseActivity activity, int id, int round, int brandType,IResponseListener listener) {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		int requestTag = 0;
		// brandType 2 uses tag 4 and brandGameId, and every other value uses tag 11 and
		// activitiesId; e.g. brandType 2, id 7, round 3 sends brandGameId "7" and round "3" with
		// tag 4.
		if (brandType == 2) {
			requestTag = 4;
			params.put("brandGameId", "" + id);
		} else {
			requestTag = 11;
			params.put("activitiesId", "" + id);
		}

		params.put("round", "" + round);
		reqPostData(activity, AnswerBean.class, params, requestTag, listener);
	}

	public static void reqStringData(int requestMethod, final String url, final Map<String, String> params,
			final IResponseListener listener) {
		final UIHelperUtil uhu = UIHelperUtil.getUIHelperUtil(listener);
		// When offline, the toast and the finish callback are posted to the main thread, and no
		// start, success or failure is sent.
		if (!MyUtils.isNetConnected(UIHelperUtil.cxt)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(UIHelperUtil.cxt, R.string.wrong_network, Toast.LENGTH_SHORT).show();
					uhu.sendFinishMessage();
				}
			});
			return;
		}
		StringRequest jr = new StringRequest(requestMethod, url, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						// An empty body becomes a failure with the default message; finish is sent
						// after either branch.
						if (!StringUtils.isEmpty(arg0)) {
							uhu.sendSuccessMessage(arg0);
						} else {
							uhu.sendFailureMessage(UIHelperUtil.cxt.getString(R.string.wrong_default));
						}
						uhu.sendFinishMessage();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						uhu.sendFailureMessage(e);
						uhu.sendFinishMessage();
						Log.e("onErrorResponse",e != null ? e.getMessage() == null ? "" : e.getMessage() : "error");
					}
				});
		// A 10-second initial timeout, at most one retry, and a backoff multiplier of 1.
		jr.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1f));
		uhu.sendStartMessage();
		MyVolley.getRequestQueue().add(jr);
		return;
	}

	public static GsonRequest<?> reqPostData(Context context, Class<?> cls,
			Map<String, Object> params, Object obj, IResponseListener listener) {
		return reqPostData(context, cls, params, obj, listener, null);
	}

	public static GsonRequest<?> reqPostData(Context context, Class<?> cls,
			Map<String, Object> params, Object obj,
			IResponseListener listener, String url) {
		// A null or empty url falls back to GameConstant.base_url; in both cases reqData appends
		// the port from getPort.
		if (StringUtils.isEmpty(url)) {
			return reqData(context, cls, params, obj, listener, Method.POST, GameConstant.base_url);
		} else {
			return reqData(context, cls, params, obj, listener, Method.POST,url);
		}
	}

	public static GsonRequest<?> reqData(final Context context,final Class<?> cls,Map<String, Object> params, Object obj,
			IResponseListener listener, int requestMethod, String url) {
		final UIHelperUtil uhu = UIHelperUtil.getUIHelperUtil(listener);
		GsonRequest<?> jr = null;
		// When offline this returns null without queuing anything, so callers that keep the
		// returned request must allow for null.
		if (!MyUtils.isNetConnected(UIHelperUtil.cxt)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(UIHelperUtil.cxt, R.string.wrong_network, Toast.LENGTH_SHORT).show();
					uhu.sendFinishMessage();
				}
			});
			return jr;
		}

		// 根据obj获取port值
		getPort(obj, cls);
		jr = new GsonRequest<Object>(context, url+port, cls, (Map) params, new Response.Listener() {
			@Override
			public void onResponse(Object arg0) {
				// checkStatus screens and parses non-null replies and sends the success or failure
				// and the finish itself.
				if (arg0 != null) {
					String value=arg0.toString();
					checkStatus(uhu, context, value, cls);
				} else {
					uhu.sendFailureMessage(UIHelperUtil.cxt.getString(R.string.wrong_default));
					uhu.sendFinishMessage();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				uhu.sendFailureMessage(arg0);
				uhu.sendFinishMessage();
				Log.e("Json", arg0 != null ? arg0.toString() : "error");
			}
		}, requestMethod);
		// Start is signalled before the request is queued, so onReqStart comes before any other
		// callback.
		uhu.sendStartMessage();
		jr.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1f));
		MyVolley.getRequestQueue().add(jr);
		return jr;
	}

	public static void checkStatus(UIHelperUtil uhu, Context context,
			String value, Class<?> cls) {
		GsonObj gsonObj = null;
		try {
			gsonObj = (GsonObj) BaseStatusBean.class.newInstance();
		} catch (InstantiationException e) {
			
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			
			e.printStackTrace();
		}
		GsonBuilder builder = new GsonBuilder();
		// This first pass reads only fields marked @Expose; a reply that fails to parse leaves
		// statusBean null and goes straight to the full parse below.
		builder.excludeFieldsWithoutExposeAnnotation();
		Type typeObj = gsonObj.getTypeToken();
		BaseStatusBean statusBean = null;
		try {
			statusBean = builder.create().fromJson(value, typeObj);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (statusBean != null) {
			// -101 and -105 end the session: the push service stops, the login screen opens with
			// page 1 and pending Volley requests are cancelled. Only -101 shows the server
			// message, and the listener gets no failure or finish on this path.
			if(statusBean.status == -101 || statusBean.status == -105){
				if(context instanceof BaseActivity){
					((BaseActivity) context).removeProgressDialog();
				}
				context.stopService(new Intent(context, SnsService.class));
				Intent intent = new Intent(context,  LoginFirstActivity.class);
				intent.putExtra("page", 1);
				if (!(context instanceof Activity)) {
					// the push service has no task of its own to open the login screen in
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				MyVolley.cancelRequest();
				if(statusBean.status != -105){
					Toast.makeText(context, statusBean.message, Toast.LENGTH_SHORT).show();
				}
				return;
			}else if (statusBean.status == -201) {
				// 自动重新登录
				if(context instanceof BaseActivity){
					((BaseActivity) context).removeProgressDialog();
					// Automatic re-login with mode 3 happens only for a BaseActivity context;
					// either way the method returns without notifying the listener.
					LoginUtil loginUtil = new LoginUtil((BaseActivity) context, 3);
					loginUtil.autoLoginRequest();
				}
				return;
			}else if(statusBean.status == -1003){
				// -1003 shows a reload prompt and brings MainActivity back on top of a cleared
				// stack.
				Toast.makeText(context,R.string.reload_question,Toast.LENGTH_SHORT).show();
				Intent aIntent=new Intent(context, MainActivity.class);
				aIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(aIntent);
				return;
			}
		}
		try {
			// The full parse uses a plain Gson, so every field of the requested bean is filled,
			// not only @Expose ones; a null result or any exception becomes a failure with the
			// default message.
			gsonObj = (GsonObj) cls.newInstance();
			Gson gson = new Gson();
			Object result2 = gson.fromJson(value, gsonObj.getTypeToken());
			if (result2 != null) {
				uhu.sendSuccessMessage(result2);
			} else {
				uhu.sendFailureMessage(UIHelperUtil.cxt.getString(R.string.wrong_default));
			}
		} catch (Exception e) {
			e.printStackTrace();
			uhu.sendFailureMessage(UIHelperUtil.cxt.getString(R.string.wrong_default));
		}
		// Finish is sent after the success or failure sent above.
		uhu.sendFinishMessage();
	}
	
	/**
	 * 根据obj的值来获取Port
	 * @param obj
	 * @param cls
	 */
	private static void getPort(Object obj, Class cls){
		GsonObj gsonObj = null;
		try {
			// Builds a throwaway instance of the response class and, when obj is non-null, writes
			// obj into that class's own declared field named obj so getInterface can choose
			// between endpoints; e.g. reqAnswerBrandFinish passes 4 or 11 here. If the class
			// declares no such field, the exception is printed and getInterface runs on the
			// default instance.
			gsonObj = (GsonObj) cls.newInstance();
			if(obj != null){
				try {
					Field field = cls.getDeclaredField("obj");  
					if(field != null){
						field.setAccessible(true);
						field.set(gsonObj, obj);
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
			}
		} catch (InstantiationException e1) {
			e1.printStackTrace();
		} catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		port = gsonObj.getInterface();
	}
	
	public static void getLocation(IResponseListener listener) {
		final UIHelperUtil uhu = UIHelperUtil.getUIHelperUtil(listener);
		if (null == mLocationClient) {
			mLocationClient = new LocationClient(MyApplication.getInstance());
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
			option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度,默认值gcj02
			option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
			option.setIsNeedAddress(true);
			option.setNeedDeviceDirect(true);
			mLocationClient.setLocOption(option);
		}
		// While a lookup is running, a second call returns at once and its listener receives no
		// callbacks.
		if (mLocationClient.isStarted()) {
			return;
		}
		Log.e("CHEN", "StartLocation");
		uhu.sendStartMessage();
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Here finish is sent before success or failure, the reverse of the order in the
				// request paths.
				uhu.sendFinishMessage();
				if (location == null) {
					uhu.sendFailureMessage(location);
				} else {
					uhu.sendSuccessMessage(location);
				}
				// Unregistering and stopping after the first result makes each call a single
				// lookup, even though the scan span asks for updates every 5000 ms.
				if (mLocationClient != null) {
					mLocationClient.unRegisterLocationListener(this);
					mLocationClient.stop();
				}
			}
		});
		mLocationClient.start();
		// start() begins the client, and requestLocation() asks for a fix right away.
		mLocationClient.requestLocation();
	}
}
