/*
 * Logs in through the login screen against a local GameServer, then checks the stored user, the
 * base URL and the order of the requests the server saw.
 */
package com.alpha.feast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alpha.feast.utils.Md5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Login by name and password against the game-server stand-in: login, redirect to the host, personal info, main screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void nameAndPasswordLoginReachesMainWithTheUser() throws Exception {
		AppDriver driver = new AppDriver();
		driver.login();
		assertEquals(1, MyApplication.getInstance().getUserInfo().id);
		assertEquals("tester", MyApplication.getInstance().getUserInfo().userName);
		assertEquals(driver.server.getUrl(), GameConstant.base_url);
		List<String> sent = driver.server.requests;
		// The first request must be the name login, carrying the MD5 of the password instead of
		// the typed text; the jump comes second, while the personal-info fetch only has to appear
		// somewhere in the list.
		assertTrue(sent.get(0), sent.get(0).startsWith("POST /Login/loginByName")
				&& sent.get(0).contains("password=" + Md5.MD5("123456")));
		assertTrue(sent.toString(), sent.get(1).startsWith("GET /Login/Jump"));
		assertTrue(sent.toString(), sent.toString().contains("/Game/GetPersonalInfoDetail"));
		driver.stop();
	}
}
