/*
 * Walks password recovery from the login screen's page 1 through the choice screen to the SMS
 * screen, where setUp leaves every test. The main case goes on to the reset screen and back to
 * login. It then checks the three requests in the server log, including that the reset carries the
 * name shown on the reset screen and the MD5 of the new password. The other case shows an empty
 * code refused locally.
 */
package com.alpha.feast.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.ForgetPsdActivity;
import com.alpha.feast.activity.ForgetPsdChooseActivity;
import com.alpha.feast.activity.ForgetPsdResetActivity;
import com.alpha.feast.activity.LoginFirstActivity;
import com.alpha.feast.utils.Md5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Password recovery by SMS from the login screen: route, code, new password, back to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPsdTest {

	private AppDriver driver;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
		// Extra page 1 opens the login screen on the page that holds the forgot-password link
		// clicked next.
		driver.open(new Intent(driver.app, LoginFirstActivity.class).putExtra("page", 1));
		driver.click(R.id.tv_forget_psd);
		assertTrue(driver.reach(ForgetPsdChooseActivity.class, 5000));
		driver.click(R.id.tv_1);
		assertTrue(driver.reach(ForgetPsdActivity.class, 5000));
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	@Test
	public void recoverBySmsThenBackToLogin() {
		assertEquals(driver.app.getString(R.string.forget_choose1), AppDriver.text(driver.current, R.id.tv_1));
		driver.type(R.id.txt_mobile, "13800000000");
		driver.click(R.id.btnGetCode);
		assertTrue(driver.sent("/Login/ForgetPassword_SMSSendIdentifyingCode", 5000));
		driver.type(R.id.txt_code, "1234");
		driver.click(R.id.btnBind);
		assertTrue(driver.reach(ForgetPsdResetActivity.class, 5000));
		assertEquals("tester", AppDriver.text(driver.current, R.id.et_login));
		driver.type(R.id.et_psd, "abc123");
		driver.type(R.id.et_psd_config, "abc123");
		driver.click(R.id.btn_ok);
		assertTrue(driver.reach(LoginFirstActivity.class, 5000));
		assertEquals(driver.app.getString(R.string.forget_reset_success), ShadowToast.getTextOfLatestToast());
		assertTrue(driver.request("/Login/ForgetPassword_SMSSendIdentifyingCode").contains("tel=13800000000"));
		// Space and brace pick the plain ForgetPassword request out from the
		// _SMSSendIdentifyingCode and _2 ones that share its prefix.
		assertTrue(driver.request("/Login/ForgetPassword {").contains("validate=1234"));
		String reset = driver.request("/Login/ForgetPassword_2");
		// The password is compared as Md5.MD5 of the typed text; on failure the whole request is
		// printed as the message.
		assertTrue(reset, reset.contains("userName=tester") && reset.contains("password=" + Md5.MD5("abc123")));
	}

	@Test
	public void emptyCodeIsRefusedBeforeAnyRequest() {
		// A number but no code: tapping bind is refused with a toast, and not even the SMS-code
		// request goes out.
		driver.type(R.id.txt_mobile, "13800000000");
		driver.click(R.id.btnBind);
		assertEquals(driver.app.getString(R.string.input_sms_code), ShadowToast.getTextOfLatestToast());
		assertTrue(driver.server.requests.isEmpty());
	}
}
