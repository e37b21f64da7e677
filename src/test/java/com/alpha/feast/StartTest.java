package com.alpha.feast;

import static org.junit.Assert.assertTrue;

import com.alpha.feast.activity.LoginFirstActivity;
import com.alpha.feast.activity.SwitchViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: a first launch goes from the splash through the intro pages to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsIntroThenLogin() throws Exception {
		AppDriver driver = new AppDriver();
		driver.launch();
		assertTrue(driver.reach(SwitchViewActivity.class, 10000));
		assertTrue(StartApp.tapLastPage(driver.current));
		assertTrue(driver.reach(LoginFirstActivity.class, 5000));
		assertTrue(driver.server.requests.toString().contains("/Login/GetConfig"));
		driver.stop();
	}
}
