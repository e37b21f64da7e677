package com.alpha.feast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alpha.feast.activity.CityListActivity;
import com.alpha.feast.activity.LoginFirstActivity;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.activity.VedioPlayActivity;
import com.alpha.feast.bean.UserInfoBean;
import com.alpha.feast.db.StaticBrandsDao;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.PreferenceOperateUtils;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.volley.MyVolley;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.update.UmengUpdateAgent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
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
	private static final Set<Integer> usedPorts = new HashSet<Integer>();

	public AppDriver() throws IOException {
		forgetEarlierTests();
		server = System.getProperty("feast.server") != null ? null : freshServer();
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

	/** Taps the middle of this view as a finger does, through its window: a view laid over it there takes the tap. */
	public void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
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

	/** The current activity's window, holding every view it shows. */
	public View root() {
		return current.getWindow().getDecorView();
	}

	/** Types into the text field with this id in the current activity. */
	public void type(int id, String text) {
		((TextView) current.findViewById(id)).setText(text);
	}

	/** Clicks the view in the current activity that shows this text (title-bar buttons have no id). */
	public void clickText(String text) {
		View view = textView(root(), text);
		if (view == null) {
			throw new IllegalStateException("no view shows " + text);
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs until the current activity has finished; then, as Android does, the one that started it gets its result
	 * (onActivityResult), resumes and is current again.
	 */
	public void back(Activity caller) {
		assertTrue(until(() -> current.isFinishing(), 5000));
		Activity done = current;
		shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(caller);
		current = caller;
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, the clock and the server's replies for this long. */
	public void idle(long millis) {
		until(() -> false, millis);
	}

	/** Taps a tab of the main screen's bottom bar (the shop tab's own layout reuses the ids layout1 and layout2). */
	public void tab(int id) {
		current.findViewById(R.id.tab_rg_menu).findViewById(id).performClick();
		idle(300);
	}

	/** Logs in on the login screen as a user does (tester / 123456) and runs until the main screen shows. */
	public MainActivity login() {
		open(new Intent(app, LoginFirstActivity.class).putExtra("page", 1));
		type(R.id.et_name, "tester");
		type(R.id.et_password, "123456");
		click(R.id.btn_login);
		assertTrue(reach(MainActivity.class, 15000));
		return (MainActivity) current;
	}

	/** As a user who logged in before: the intro seen, the sample account's name and password stored. */
	public void storeLogin() {
		PreferenceOperateUtils pou = new PreferenceOperateUtils(app);
		pou.setInt("first", MyUtils.getVersionCode(app));
		pou.setInt("loginFlag", 0);
		pou.setString("name", "feast");
		pou.setString("psd", "e10adc3949ba59abbe56e057f20f883e");
	}

	/** Launches with a stored login and runs until the main screen has the user and the static brands. */
	public AppDriver launchLoggedIn() {
		storeLogin();
		launch();
		assertTrue(reach(MainActivity.class, 15000));
		assertTrue(until(() -> {
			UserInfoBean.UserInfo user = MyApplication.getInstance().getSimpleUserInfo();
			return user != null && user.id == 1 && new StaticBrandsDao(app).hasDatas();
		}, 10000));
		return this;
	}

	/** Puts the stand-in's sample user (the one GetPersonalInfoDetail answers) in memory, as a finished login leaves it. */
	public AppDriver signIn() throws IOException {
		String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/Game/GetPersonalInfoDetail.json")), StandardCharsets.UTF_8);
		MyApplication.getInstance().setUserInfo(new Gson().fromJson(json, UserInfoBean.class).info);
		return this;
	}

	/** Runs (up to 5 s) until the stand-in has received a request to this path ("/GameShop/BuyGoods") whose form holds every "name=value" given. */
	public boolean sentWith(final String path, final String... fields) {
		return until(() -> {
			for (String line : server.requests.toArray(new String[0])) {
				if (line.contains(" " + path + " {") && form(line).containsAll(Arrays.asList(fields))) {
					return true;
				}
			}
			return false;
		}, 5000);
	}

	private static List<String> form(String line) {
		return Arrays.asList(line.substring(line.indexOf('{') + 1, line.lastIndexOf('}')).split(", (?=\\w+=)"));
	}

	/** A second stand-in on the sample data with this reply for one path (e.g. "Game/GetBrandList"); the app now asks it. */
	public static GameServer serverWith(String path, String json) throws IOException {
		final Path from = Paths.get("stubs/server/data");
		final Path to = Files.createTempDirectory("feast-data");
		for (Path p : (Iterable<Path>) Files.walk(from)::iterator) {
			if (!Files.isDirectory(p)) {
				Files.createDirectories(to.resolve(from.relativize(p)).getParent());
				Files.copy(p, to.resolve(from.relativize(p)));
			}
		}
		Files.write(to.resolve(path + ".json"), json.getBytes(StandardCharsets.UTF_8));
		GameServer server = GameServer.start(0, to.toFile());
		GameConstant.base_url = server.getUrl();
		return server;
	}

	/** Runs until a shown dialog holds a view with this id; returns the newest such dialog, or null if none came in time. */
	public Dialog dialogWith(final int id, long millis) {
		final Dialog[] found = new Dialog[1];
		until(() -> {
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (int i = shown.size() - 1; i >= 0 && found[0] == null; i--) {
				if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
					found[0] = shown.get(i);
				}
			}
			return found[0] != null;
		}, millis);
		return found[0];
	}

	/**
	 * Pages the current screen's header (viewpage) to its second page, taps its play button, and checks that the player
	 * opens on this path of the stand-in, which answers it with a clip.
	 */
	public void playSecondPage(String path) throws IOException {
		ViewPager media = (ViewPager) current.findViewById(R.id.viewpage);
		media.setCurrentItem(1);
		idle(300);
		View play = null;
		for (int i = 0; i < media.getChildCount(); i++) {
			View button = media.getChildAt(i).findViewById(R.id.btn_play);
			if (button.getVisibility() == View.VISIBLE) {
				play = button;
			}
		}
		play.performClick();
		assertTrue(reach(VedioPlayActivity.class, 3000));
		String video = current.getIntent().getStringExtra("url");
		assertEquals(server.getUrl() + path, video);
		assertEquals("200 video/mp4", fetch(video));
	}

	/** Fetches this address as a player does: its status code and content type ("200 video/mp4"). */
	public static String fetch(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			return connection.getResponseCode() + " " + connection.getContentType();
		} finally {
			connection.disconnect();
		}
	}

	/** Runs (up to 5 s) until the list's adapter has at least n rows. */
	public boolean rows(final AbsListView list, final int n) {
		return until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n, 5000);
	}

	/** Row i of the list as its adapter draws it (the list may be too short to show it). */
	public static View row(AbsListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** The row view the list shows for this adapter position. */
	public static View child(AbsListView list, int position) {
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Taps the list row (or grid cell) of the current screen that shows this text. */
	public void tapRow(String text) {
		View view = textView(root(), text);
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) view.getParent();
		int position = list.getPositionForView(view);
		if (!view.performClick()) {
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		}
		idle(200);
	}

	/** Every view of this class under root, in layout order. */
	public static <T extends View> List<T> all(View root, Class<T> type) {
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

	/** The first shown TextView under root that shows exactly this text, or null. */
	public static TextView textView(View root, String text) {
		for (TextView view : all(root, TextView.class)) {
			if (view.isShown() && text.contentEquals(view.getText())) {
				return view;
			}
		}
		return null;
	}

	/** The text of the TextView with this id under root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
	}

	/** Every text under the view, each one followed by "|" (the first one also preceded by it). */
	public static String texts(View view) {
		StringBuilder sb = new StringBuilder("|");
		for (TextView text : all(view, TextView.class)) {
			sb.append(text.getText()).append('|');
		}
		return sb.toString();
	}

	/**
	 * Ends the test's app. Robolectric carries a pending frame over to the next test, which would lay out these screens
	 * before its own app exists, so their windows are closed. Requests and image loads still running are cancelled
	 * before the stand-in stops, or their failures would reach the next test.
	 */
	public void stop() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		MyVolley.getRequestQueue().cancelAll(EVERY_REQUEST);
		ImageLoader.getInstance().stop();
		WindowManagerGlobal.getInstance().closeAll(null, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		if (server != null) {
			server.stop();
		}
	}

	private static RequestQueue lastQueue;

	private static final RequestQueue.RequestFilter EVERY_REQUEST = new RequestQueue.RequestFilter() {
		public boolean apply(Request<?> request) {
			return true;
		}
	};

	/**
	 * Robolectric keeps one classloader for the whole run, so static state outlives a test. Puts back what an earlier
	 * test left: LocalBroadcastManager's receivers (the screens left open would still answer this test's broadcasts),
	 * the image loader bound to the first test's app and caches, the previous request queue (its late replies would
	 * reach the old screens), a pending location client, the city list, and the stand-ins' answers.
	 */
	/**
	 * A stand-in on a port no earlier test of this run used: an earlier app's late requests (image downloads still
	 * running) must not reach this test's stand-in.
	 */
	private static GameServer freshServer() throws IOException {
		while (true) {
			GameServer fresh = GameServer.start(0, new File("stubs/server/data"));
			if (usedPorts.add(fresh.getPort())) {
				return fresh;
			}
			fresh.stop();
		}
	}

	private void forgetEarlierTests() {
		set(LocalBroadcastManager.class, "mInstance", null);
		ImageLoader.getInstance().destroy();
		ImageLoaderUtil.init(app);
		if (lastQueue != null && lastQueue != MyVolley.getRequestQueue()) {
			lastQueue.cancelAll(EVERY_REQUEST);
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
