package com.alpha.feast.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.BaseActivity;
import com.alpha.feast.MyApplication;
import com.alpha.feast.bean.UserInfoBean;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** Shared steps of the shop tests: the signed-in sample user, finding views, handing a result back. */
class Shop {

	/** A driver with the stand-in's sample user signed in (the user GetPersonalInfoDetail answers). */
	static AppDriver signedIn() throws Exception {
		AppDriver driver = new AppDriver();
		String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/Game/GetPersonalInfoDetail.json")),
				StandardCharsets.UTF_8);
		MyApplication.getInstance().setUserInfo(MyApplication.getInstance().getGson()
				.fromJson(JsonParser.parseString(json).getAsJsonObject().get("info"), UserInfoBean.UserInfo.class));
		return driver;
	}

	/** Waits for a request to this path ("/GameShop/BuyGoods") whose form holds every "key=value" given. */
	static boolean sent(final AppDriver driver, final String path, final String... fields) {
		return driver.until(() -> {
			synchronized (driver.server.requests) {
				for (String line : driver.server.requests) {
					if (line.contains(" " + path + " {") && fields(line).containsAll(java.util.Arrays.asList(fields))) {
						return true;
					}
				}
			}
			return false;
		}, 5000);
	}

	private static List<String> fields(String line) {
		String form = line.substring(line.indexOf('{') + 1, line.lastIndexOf('}'));
		return java.util.Arrays.asList(form.split(", (?=\\w+=)"));
	}

	/** Every view of this class under root, in layout order. */
	static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** The shown text view under root with exactly this text, or null. */
	static TextView text(View root, String text) {
		for (TextView tv : all(root, TextView.class)) {
			if (tv.isShown() && text.contentEquals(tv.getText())) {
				return tv;
			}
		}
		return null;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the title bar's back arrow. */
	static void back(Activity activity) {
		((BaseActivity) activity).mTitleBar.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Hands the finished child's result to the activity that started it, and makes that one current again. */
	static void returnTo(AppDriver driver, Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		driver.current = parent;
	}
}
