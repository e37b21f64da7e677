package com.alpha.feast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alpha.feast.activity.CityListActivity;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.volley.MyVolley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.update.UmengUpdateAgent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import feast.server.GameServer;

/**
 * Runs the app in Robolectric as its launcher does: opens the manifest's launcher activity and then each activity the
 * app starts. Unless a game-server stand-in is already named by -Dfeast.server (the start does that), it starts one on
 * a free loopback port and points GameConstant at it.
 */
public class AppDriver {

	public final GameServer server;
	public final Application app = RuntimeEnvironment.getApplication();
	public Activity current;

	public AppDriver() throws IOException {
		forgetEarlierTests();
		server = System.getProperty("feast.server") != null ? null : GameServer.start(0, new File("stubs/server/data"));
		if (server != null) {
			GameConstant.login_url = GameConstant.base_url = GameConstant.res_url = server.getUrl();
		}
	}

	/** Opens the activity that the manifest declares as the launcher. */
	public Activity launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		return open(intent.setClassName(app, info.activityInfo.name));
	}

	public Activity open(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(cls, intent).setup().get();
			System.out.println("activity: " + cls.getSimpleName());
			return current;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper, the clock and the server's replies until the condition holds, following started activities. */
	public boolean until(BooleanSupplier condition, long millis) {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
				open(next);
			}
			if (condition.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Until an activity of this class is the current one. */
	public boolean reach(final Class<? extends Activity> cls, long millis) {
		return until(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return cls.isInstance(current);
			}
		}, millis);
	}

	/** Until the stand-in has received a request whose line contains this text (e.g. "/Game/GetUserEnergy"). */
	public boolean sent(final String text, long millis) {
		return until(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return server.requests.toString().contains(text);
			}
		}, millis);
	}

	/** Clicks the view with this id in the current activity. */
	public void click(int id) {
		current.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first request line the stand-in received that contains this text (e.g. "/Login/loginByName"), or null. */
	public String request(String text) {
		synchronized (server.requests) {
			for (String line : server.requests) {
				if (line.contains(text)) {
					return line;
				}
			}
		}
		return null;
	}

	/** Types into the text field with this id in the current activity. */
	public void type(int id, String text) {
		((TextView) current.findViewById(id)).setText(text);
	}

	/** Clicks the view in the current activity that shows this text (title-bar buttons have no id). */
	public void clickText(String text) {
		View view = withText(current.getWindow().getDecorView(), text);
		if (view == null) {
			throw new IllegalStateException("no view shows " + text);
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View withText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * The current activity has finished: as Android does, the one that started it gets its result (onActivityResult),
	 * resumes and is current again.
	 */
	public void back(Activity caller) {
		Activity done = current;
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
		current = caller;
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	private static RequestQueue lastQueue;

	/**
	 * Robolectric keeps one classloader for the whole run, so static state outlives a test. Puts back what an earlier
	 * test left: LocalBroadcastManager's receivers (the screens left open would still answer this test's broadcasts),
	 * the image loader bound to the first test's app and caches, the previous request queue (its late replies would
	 * reach the old screens), a pending location client, the city list, and the stand-ins' answers.
	 */
	private void forgetEarlierTests() {
		set(LocalBroadcastManager.class, "mInstance", null);
		ImageLoader.getInstance().destroy();
		ImageLoaderUtil.init(app);
		if (lastQueue != null && lastQueue != MyVolley.getRequestQueue()) {
			lastQueue.cancelAll(new RequestQueue.RequestFilter() {
				public boolean apply(Request<?> request) {
					return true;
				}
			});
			lastQueue.stop();
		}
		lastQueue = MyVolley.getRequestQueue();
		set(RequestHelper.class, "mLocationClient", null);
		CityListActivity.provinceArray = null;
		UmengUpdateAgent.updateStatus = 1;
		UMSocialService.oauthUid = "sample-uid";
		WXAPIFactory.authCode = null;
	}

	private static void set(Class<?> cls, String name, Object value) {
		try {
			Field field = cls.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, value);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
