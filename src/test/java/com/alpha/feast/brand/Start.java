package com.alpha.feast.brand;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.bean.UserInfoBean;
import com.alpha.feast.db.StaticBrandsDao;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.PreferenceOperateUtils;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import feast.server.GameServer;

/** Test start for the brand and arena screens: the app as a user who logged in before, back on the main screen. */
public class Start {

	/** Launches with a stored login and runs until the user and the static brands are in. */
	public static AppDriver loggedIn() throws Exception {
		final AppDriver driver = new AppDriver();
		PreferenceOperateUtils pou = new PreferenceOperateUtils(driver.app);
		pou.setInt("first", MyUtils.getVersionCode(driver.app));
		pou.setInt("loginFlag", 0);
		pou.setString("name", "feast");
		pou.setString("psd", "e10adc3949ba59abbe56e057f20f883e");
		driver.launch();
		assertTrue(driver.reach(MainActivity.class, 15000));
		assertTrue(driver.until(new BooleanSupplier() {
			public boolean getAsBoolean() {
				UserInfoBean.UserInfo user = MyApplication.getInstance().getSimpleUserInfo();
				return user != null && user.id == 1 && new StaticBrandsDao(driver.app).hasDatas();
			}
		}, 10000));
		return driver;
	}

	/** Runs until the stand-in has received a request to this path carrying all these "name=value" fields. */
	public static boolean sent(AppDriver driver, final String path, final String... fields) {
		return driver.until(new BooleanSupplier() {
			public boolean getAsBoolean() {
				for (String line : driver.server.requests.toArray(new String[0])) {
					boolean all = line.contains(" " + path + " ");
					for (String field : fields) {
						all &= line.matches(".*[{ ]" + java.util.regex.Pattern.quote(field) + "[,}].*");
					}
					if (all) {
						return true;
					}
				}
				return false;
			}
		}, 5000);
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

	/** Runs until the list has at least n rows. */
	public static boolean rows(AppDriver driver, final AbsListView list, final int n) {
		return driver.until(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= n;
			}
		}, 5000);
	}

	/** Runs until a dialog holding a view with this id shows, and returns it (null if none came). */
	public static Dialog dialogWith(AppDriver driver, final int id) {
		final Dialog[] found = new Dialog[1];
		driver.until(new BooleanSupplier() {
			public boolean getAsBoolean() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d.isShowing() && d.findViewById(id) != null) {
						found[0] = d;
					}
				}
				return found[0] != null;
			}
		}, 10000);
		return found[0];
	}

	/** Row i of the list as its adapter draws it (the list may be too short to show it). */
	public static View row(AbsListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** Every text under the view, each one followed by "|" (the first one also preceded by it). */
	public static String texts(View view) {
		return "|" + textsOf(view);
	}

	private static String textsOf(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder sb = new StringBuilder();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(textsOf(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
