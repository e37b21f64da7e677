/*
 * Tests of the home tab: the ad carousel, the tiles and the screens they start, including a tile
 * tapped before the stored login has finished. dots counts the carousel's indicator children.
 * started pulls the next activity intent recorded by Robolectric and turns it into a class, or
 * null. openStored saves login details and opens MainActivity directly, without logging in first.
 * The logged-in test shows the carousel and tile screens working. The logged-out tests use ads
 * cached in preferences, a tile tap that takes effect only after the automatic login, and the
 * login screen when that automatic login fails.
 */
package com.alpha.feast.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.alpha.feast.AppDriver;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.activity.BrandListActivity;
import com.alpha.feast.activity.ChallengeActivity;
import com.alpha.feast.activity.LoginFirstActivity;
import com.alpha.feast.activity.LotteryActivity;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.activity.NinePathActivity;
import com.alpha.feast.utils.PreferenceOperateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab: ad carousel and tiles, the tiles' screens, and the auto-login behind a tile tapped while logged out. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	/**
	 * The carousel's page count, read as the number of children in the indicator view.
	 */
	static int dots(AppDriver driver) {
		return ((ViewGroup) driver.current.findViewById(R.id.indicator)).getChildCount();
	}

	static Class<?> started(AppDriver driver) throws ClassNotFoundException {
		// Robolectric queues every started intent. getNextStartedActivity removes and returns the
		// oldest one, or null when none is left, which is how a tap that starts nothing is
		// detected.
		Intent next = shadowOf(driver.app).getNextStartedActivity();
		return next == null ? null : Class.forName(next.getComponent().getClassName());
	}

	/** A user who logged in before: name and password stored, and the main screen opened as the splash does. */
	static MainActivity openStored(AppDriver driver) {
		driver.storeLogin();
		return (MainActivity) driver.open(new Intent(driver.app, MainActivity.class));
	}

	@Test
	public void carouselAndTilesLoadAndOpenTheirScreens() throws Exception {
		AppDriver driver = new AppDriver();
		driver.login();
		assertTrue(driver.sent("GET /main/6.png", 5000));
		assertEquals(2, dots(driver));
		// A live login must also cache the ad reply in the "main" preferences under advalue.
		assertTrue(new PreferenceOperateUtils(driver.app, "main").getString("advalue", "").contains("\"advs\""));

		driver.click(R.id.layout_pph);
		assertEquals(BrandListActivity.class, started(driver));
		driver.click(R.id.layout_together);
		assertEquals(LotteryActivity.class, started(driver));
		driver.click(R.id.layout_challenge);
		assertEquals(ChallengeActivity.class, started(driver));

		driver.click(R.id.layout_ad);
		assertTrue(driver.reach(NinePathActivity.class, 5000));
		assertTrue(driver.server.requests.toString().contains("POST /SingleGame/GetGameQuestions_v1"));
		driver.stop();
	}

	@Test
	public void loggedOutShowsStoredAdsAndReplaysTheTapAfterAutoLogin() throws Exception {
		AppDriver driver = new AppDriver();
		// Seeds the cached ad reply before MainActivity opens. Its first advs entry holds three
		// items, and the indicator then shows three dots instead of the two seen after a live
		// login.
		new PreferenceOperateUtils(driver.app, "main").setString("advalue", "{\"status\":1,\"advs\":[[1,2,3],[3],[4],[5],[6]]}");
		openStored(driver);
		assertEquals(3, dots(driver));
		assertNull(MyApplication.getInstance().getSimgleUserInfo());

		driver.click(R.id.layout_pph);
		// While logged out, the tile tap starts nothing at once. BrandListActivity comes only
		// after the stored login completes, so the wait is 15000.
		assertNull(started(driver));
		assertTrue(driver.reach(BrandListActivity.class, 15000));
		assertEquals("tester", MyApplication.getInstance().getSimgleUserInfo().userName);
		assertTrue(driver.sent("POST /StaticDatas/GetMenuADDatas", 5000));
		driver.stop();
	}

	@Test
	public void failedAutoLoginOpensTheLoginScreen() throws Exception {
		AppDriver driver = new AppDriver();
		// The driver is stopped before anything opens, so the login from stored details cannot
		// succeed. MainActivity must then hand over to the login screen and finish.
		driver.stop();
		MainActivity main = openStored(driver);
		assertTrue(driver.reach(LoginFirstActivity.class, 10000));
		assertTrue(main.isFinishing());
	}
}
