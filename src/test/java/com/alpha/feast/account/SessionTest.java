/*
 * Starts from a stored login on AboutActivity and hands fake replies straight to
 * RequestHelper.checkStatus through reply, without the network. Status -101 is followed to the
 * login page and a new loginByName. Status -201 must log in again quietly with the stored name and
 * password digest. A last case checks that a cookie set on the application reaches the server.
 */
package com.alpha.feast.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alpha.feast.AppDriver;
import com.alpha.feast.BaseActivity;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.Recorder;
import com.alpha.feast.activity.AboutActivity;
import com.alpha.feast.activity.LoginFirstActivity;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.bean.BaseBean;
import com.alpha.feast.volley.MyVolley;
import com.alpha.feast.volley.UIHelperUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A reply that ends the session (-101) sends a logged-in user to the name + password page; -201 logs in again by itself. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	private AppDriver driver;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
		// The stored account is written before the activity opens, so the -201 re-login and the
		// prefilled name have it to use.
		driver.storeLogin();
		driver.open(new Intent(driver.app, AboutActivity.class));
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	private void reply(String json) {
		// The JSON is checked as a BaseBean, with a fresh Recorder as the callback target and the
		// current activity as the one that reacts.
		RequestHelper.checkStatus(UIHelperUtil.getUIHelperUtil(new Recorder()), driver.current, json, BaseBean.class);
	}

	@Test
	public void endedSessionOpensTheNamePageToLogInAgain() {
		reply("{\"status\":-101,\"message\":\"登录已过期\"}");
		assertTrue(driver.reach(LoginFirstActivity.class, 5000));
		// The name field comes prefilled with the stored account, so only the password is typed.
		assertEquals("feast", AppDriver.text(driver.current, R.id.et_name));
		driver.type(R.id.et_password, "123456");
		driver.click(R.id.btn_login);
		assertTrue(driver.reach(MainActivity.class, 15000));
		assertTrue(driver.request("/Login/loginByName").contains("userName=feast"));
	}

	@Test
	public void expiredSessionLogsInAgainWithTheStoredAccount() {
		// Clears earlier toasts so the last assertion can show the re-login raised none.
		ShadowToast.reset();
		reply("{\"status\":-201}");
		assertTrue(driver.until(() -> MyApplication.getInstance().getSimgleUserInfo() != null, 15000));
		String login = driver.request("/Login/loginByName");
		assertTrue(login, login.contains("userName=feast") && login.contains("password=e14fcd72fc01736928c70c08a0328de5"));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void aRestoredSessionCookieGoesWithTheNextRequest() {
		MyApplication.getInstance().setNormalCookie("restored1");
		// The value set on the application is passed on by MyVolley.setCookie; the server must
		// then see it under ASP.NET_SessionId.
		MyVolley.setCookie();
		RequestHelper.reqPersonalInfo((BaseActivity) driver.current, new Recorder());
		assertTrue(driver.until(() -> driver.server.cookies.toString().contains("ASP.NET_SessionId=restored1"), 5000));
	}
}
