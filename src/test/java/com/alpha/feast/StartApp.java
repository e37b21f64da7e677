package com.alpha.feast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alpha.feast.activity.SwitchViewActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import feast.server.GameServer;

/**
 * The app's start on this machine (see README): starts the game-server stand-in (port -Dfeast.server.port, default
 * 8089; data folder -Dfeast.server.data, default stubs/server/data), then runs the app in Robolectric from the
 * manifest's launcher, prints each activity it reaches and writes a PNG of the last screen to target/start.png.
 * -Dfeast.storedLogin=true starts as a user who logged in before (intro seen, name and password stored).
 */
public class StartApp {

	public static void main(String[] args) throws Exception {
		GameServer server = GameServer.start(Integer.getInteger("feast.server.port", 8089),
				new File(System.getProperty("feast.server.data", "stubs/server/data")));
		System.setProperty("feast.server", server.getUrl());
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		server.stop();
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Start {

		@Test
		public void start() throws Exception {
			final AppDriver driver = new AppDriver();
			if (Boolean.getBoolean("feast.storedLogin")) {
				driver.storeLogin();
			}
			driver.launch();
			while (true) {
				final Activity before = driver.current;
				BooleanSupplier moved = new BooleanSupplier() {
					public boolean getAsBoolean() {
						return driver.current != before;
					}
				};
				if (driver.until(moved, 4000)) {
					continue;
				}
				// The intro pages wait for the user: page to the last one and tap it.
				if (!(before instanceof SwitchViewActivity) || !tapLastPage(before) || !driver.until(moved, 4000)) {
					break;
				}
			}
			writePng(driver.current, new File("target/start.png"));
			driver.stop();
		}
	}

	static boolean tapLastPage(Activity activity) {
		List<ViewPager> pagers = AppDriver.all(activity.getWindow().getDecorView(), ViewPager.class);
		if (pagers.isEmpty() || pagers.get(0).getAdapter() == null) {
			return false;
		}
		ViewPager pager = pagers.get(0);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getLeft() == pager.getScrollX()) {
				return page.performClick() || (page instanceof ViewGroup && ((ViewGroup) page).getChildAt(0).performClick());
			}
		}
		return false;
	}

	static void writePng(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + activity.getClass().getSimpleName() + " -> " + file);
	}
}
