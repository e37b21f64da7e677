/*
 * Stateless helpers used across the app: dp/px conversion, time differences between server
 * timestamps, app and device information, network state checks, keyboard hiding, half-width to
 * full-width text conversion, and resource URLs built from GameConstant.res_url plus formatted
 * string resources.
 */
package com.alpha.feast.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.bean.QuestionBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 常用工具方法
 */
public final class MyUtils {

	private MyUtils() {
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse of dip2px with the same rounding: 5 px at density 1.5 gives 3.33 + 0.5,
		// truncated to 3 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	// 两位补零，如 5 -> "05"
	public static String addZero_2(long value) {
		// Values 0–9 get one leading zero; 10 and above are returned unchanged.
		return value < 10 ? "0" + value : "" + value;
	}

	/**
	 * Seconds from startTime to endTime; both are server times "yyyy-MM-dd'T'HH:mm:ss".
	 * A missing or unreadable time gives 0.
	 */
	public static long getCountSecond(String startTime, String endTime) {
		// Null times are checked here, unlike in DateUtil.get2DateSecond, and the result is
		// negative when endTime is earlier than startTime.
		if (startTime == null || endTime == null) {
			return 0;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(DateUtil.dateFormatYMDHMS);
		try {
			Date d1 = sdf.parse(startTime.replace("T", " "));
			Date d2 = sdf.parse(endTime.replace("T", " "));
			return (d2.getTime() - d1.getTime()) / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * Index of the first unanswered question; the list size when all are answered.
	 */
	public static int getAnswerPosition(List<QuestionBean.QuestionInfo> questions) {
		// Linear scan over the answed flags; an empty list yields 0, the same value as an
		// unanswered first question.
		for (int i = 0; i < questions.size(); i++) {
			if (!questions.get(i).answed) {
				return i;
			}
		}
		return questions.size();
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The 0 here and the "" in getVersionName are the fallbacks when the app's own package
			// cannot be found.
			e.printStackTrace();
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Device id sent as appId; falls back to ANDROID_ID when the IMEI cannot be read.
	 */
	public static String getIMEI(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId throws SecurityException when the phone-state permission is missing;
			// that case, like a null or empty id, leads to the ANDROID_ID fallback.
			imei = tm.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (StringUtils.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so each caller rules that
		// out before reading the info.
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	// 移动网络的接入点是否为wap(cmwap、uniwap、3gwap...)
	public static boolean isWapNet(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		// For mobile networks getExtraInfo carries the APN name, and the match is a
		// case-insensitive substring test, so both "CMWAP" and "3gwap" count.
		String apn = info.getExtraInfo();
		return apn != null && apn.toLowerCase().contains("wap");
	}

	public static boolean checkSDCard() {
		// Only a read-write mount counts; MEDIA_MOUNTED_READ_ONLY is treated as unavailable.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view supplies the window token that identifies whose soft keyboard to hide.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 半角转全角，使中英文混排的TextView换行整齐
	 */
	public static String toDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			// The ASCII space becomes the ideographic space U+3000, and printable ASCII 33–126
			// moves to the full-width block by adding 65248 (0xFEE0): 'A' (65) becomes U+FF21.
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	// 显示等级
	public static void setLevetValue(TextView tv, int level) {
		tv.setText("LV" + level);
	}

	/**
	 * 头像地址；updateTime 不为空时加在 "?" 后，头像更新后地址随之变化
	 */
	public static String getHeadImage(Context context, int id, String updateTime) {
		if (updateTime == null) {
			// header_uri is a format filled with the user id. When updateTime is given, "?" plus
			// the time is added to the format before formatting, so the id stays its only
			// argument.
			return GameConstant.res_url + String.format(context.getResources().getString(R.string.header_uri), id);
		}
		return GameConstant.res_url
				+ String.format(context.getResources().getString(R.string.header_uri) + "?" + updateTime, id);
	}

	// 广告题图片
	public static String getAdImage(Context context, String fd, String questionId) {
		return GameConstant.res_url
				+ StringUtils.getStringFormatValue(context, R.string.quesiton_resource, fd, questionId + ".jpg");
	}

	// 求助答案图片
	public static String getAdHelpImage(Context context, String answerImg, String ut) {
		return GameConstant.res_url
				+ StringUtils.getStringFormatValue(context, R.string.answer_help_pic, answerImg + "?" + ut);
	}

	// 九宫格背景图
	public static String getNineImage(Context context, String hb) {
		return GameConstant.res_url + StringUtils.getStringFormatValue(context, R.string.nine_image_uri, hb);
	}

	/**
	 * fragmentKey is "fragmentId_colorId": the brand logo goes into img and the colour overlay
	 * bsa_(colorId+1)_0 into imgColor.
	 */
	public static void initFragImage(Context context, String fragmentKey, ImageView img, ImageView imgColor) {
		// Example: "12_3" loads the logo for fragment 12 and sets drawable bsa_4_0. A key without
		// '_' or with a non-numeric colour part throws.
		String[] split = fragmentKey.split("[_]");// 碎片id_颜色id
		String colorId = "" + (Integer.parseInt(split[1]) + 1);
		ImageLoaderUtil.displayImage(
				GameConstant.res_url + String.format(context.getResources().getString(R.string.logo_uri_1), split[0]),
				img);
		// getIdentifier looks the drawable up by name at run time and returns 0 when no drawable
		// has that name.
		imgColor.setImageResource(context.getResources().getIdentifier(String.format("bsa_%s_%s", colorId, 0),
				"drawable", context.getPackageName()));
	}
}
