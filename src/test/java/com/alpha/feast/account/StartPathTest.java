/*
 * Marks the intro as seen, then launches the app through the driver and checks which screen is
 * reached and what the server recorded. The first launch stores the share texts with
 * nowShareVersion 1, and a second launch must send GetConfig but not GetClientInfos. A stored
 * login must reach MainActivity through a loginByName. A broken GetClientInfos reply must leave
 * clientInfoVersion as the config gave it.
 */
package com.alpha.feast.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alpha.feast.AppDriver;
import com.alpha.feast.MyApplication;
import com.alpha.feast.activity.LoginFirstActivity;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.PreferenceOperateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import feast.server.GameServer;

/** Later launches: the splash skips the seen intro, fetches the share texts only when missing or older, and a stored login logs in by itself. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	private AppDriver driver;
	private PreferenceOperateUtils prefs;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
		prefs = new PreferenceOperateUtils(driver.app);
		// Storing the current version code under first makes the splash skip the intro.
		prefs.setInt("first", MyUtils.getVersionCode(driver.app));
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	@Test
	public void laterLaunchSkipsIntroAndFetchesShareTextsOnlyWhenMissing() {
		driver.launch();
		assertTrue(driver.reach(LoginFirstActivity.class, 10000));
		assertTrue(driver.sent("/Login/GetClientInfos", 5000));
		// The wait's result is not asserted; the assertNotNull below does the checking.
		driver.until(() -> prefs.getString("share", null) != null, 5000);
		assertNotNull(prefs.getString("share", null));
		assertEquals(1, prefs.getInt("nowShareVersion", 0));

		// Clearing the log before the second launch lets the GetClientInfos check see only that
		// launch.
		driver.server.requests.clear();
		driver.launch();
		assertTrue(driver.reach(LoginFirstActivity.class, 10000));
		assertTrue(driver.sent("/Login/GetConfig", 5000));
		// Half a second of idling gives a late share request time to show up before asserting none
		// did.
		driver.idle(500);
		assertFalse(driver.server.requests.toString().contains("GetClientInfos"));
	}

	@Test
	public void storedLoginLogsInAgainOnTheMainScreen() {
		driver.storeLogin();
		driver.launch();
		assertTrue(driver.reach(MainActivity.class, 10000));
		assertTrue(driver.until(() -> MyApplication.getInstance().getSimgleUserInfo() != null, 15000));
		String login = driver.request("/Login/loginByName");
		assertTrue(login, login.contains("userName=feast") && login.contains("password=e14fcd72fc01736928c70c08a0328de5"));
	}

	@Test
	public void aFailedShareFetchKeepsTheConfigTheServerGave() throws Exception {
		// A second server whose GetClientInfos answers an HTML page instead of JSON; the test
		// waits on that server's own request log.
		GameServer broken = AppDriver.serverWith("Login/GetClientInfos", "<html>502</html>");
		driver.launch();
		assertTrue(driver.until(() -> broken.requests.toString().contains("/Login/GetClientInfos"), 10000));
		driver.idle(1000);
		// clientInfoVersion stays 1, the value the config reply gave, even though the share fetch
		// failed.
		assertEquals(1, MyApplication.getInstance().getConfigInfo().clientInfoVersion);
		broken.stop();
	}
}
