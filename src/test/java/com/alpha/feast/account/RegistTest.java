/*
 * Drives both registration routes from the login screen. The name route goes through
 * RegistActivity; the mobile route goes through RegistPhoneActivity and RegistPhoneActivity2. The
 * helpers fill the shared first steps, and refused checks that a validation toast appeared while
 * the server recorded nothing. Each successful path ends on MainActivity with its register request
 * followed by a loginByName.
 */
package com.alpha.feast.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.alpha.feast.AppDriver;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.activity.LoginFirstActivity;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.activity.RegistActivity;
import com.alpha.feast.activity.RegistPhoneActivity;
import com.alpha.feast.activity.RegistPhoneActivity2;
import com.alpha.feast.bean.ConfigBean;
import com.alpha.feast.utils.Md5;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Registration from the login screen: by name and password, or by mobile number with an SMS code; then logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegistTest {

	private AppDriver driver;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	/**
	 * Leaves RegistActivity with name and password filled but the confirmation empty, so each test
	 * decides what it holds.
	 */
	private void openRegist() {
		driver.open(new Intent(driver.app, LoginFirstActivity.class).putExtra("page", 1));
		driver.click(R.id.tv_register);
		assertTrue(driver.reach(RegistActivity.class, 5000));
		driver.type(R.id.txt_name, "newbie");
		driver.type(R.id.txt_pass, "abc123");
	}

	/**
	 * Asserts the latest toast equals the given string resource and the server log is empty; the
	 * log is printed if it is not.
	 */
	private void refused(int text) {
		assertEquals(driver.app.getString(text), ShadowToast.getTextOfLatestToast());
		assertTrue(driver.server.requests.toString(), driver.server.requests.isEmpty());
	}

	@Test
	public void registerByNameThenLoggedIn() {
		openRegist();
		// With the default config the invitation field stays gone.
		assertEquals(View.GONE, driver.current.findViewById(R.id.txt_invitation_code).getVisibility());
		driver.type(R.id.txt_confirm, "abc123");
		driver.click(R.id.btn_reg);
		assertTrue(driver.reach(MainActivity.class, 15000));
		String reg = driver.request("/Login/register");
		assertTrue(reg, reg.contains("userName=newbie") && reg.contains("password2=" + Md5.MD5("abc123")));
		assertTrue(driver.request("/Login/loginByName").contains("userName=newbie"));
	}

	@Test
	public void confirmMustMatch() {
		openRegist();
		driver.type(R.id.txt_confirm, "abc124");
		driver.click(R.id.btn_reg);
		refused(R.string.confirm_not_equals_pass);
	}

	@Test
	public void invitationCodeWhenTheConfigRequiresOne() {
		// ConfigInfo is an inner class, so it is made through an outer ConfigBean; it must be set
		// on the application before the screen opens for the invitation field to show.
		ConfigBean.ConfigInfo config = new ConfigBean().new ConfigInfo();
		config.requireInvitationCode = true;
		MyApplication.getInstance().setConfigInfo(config);
		openRegist();
		assertEquals(View.VISIBLE, driver.current.findViewById(R.id.txt_invitation_code).getVisibility());
		driver.type(R.id.txt_confirm, "abc123");
		driver.click(R.id.btn_reg);
		refused(R.string.input_invitation_code);

		driver.type(R.id.txt_invitation_code, "A1B2");
		driver.click(R.id.btn_reg);
		assertTrue(driver.sent("/Login/register", 5000));
		assertTrue(driver.request("/Login/register").contains("invitationCode=A1B2"));
	}

	private void openPhoneStep2() {
		driver.open(new Intent(driver.app, LoginFirstActivity.class));
		driver.click(R.id.btn_register);
		assertTrue(driver.reach(RegistPhoneActivity.class, 5000));
		driver.type(R.id.txt_mobile, "13800000000");
		driver.click(R.id.btnGetCode);
		assertTrue(driver.sent("/Login/BindingPhoneNum_SMSSendIdentifyingCode", 5000));
		// Waits for the get-code button to turn disabled after the SMS request before the code is
		// typed.
		assertTrue(driver.until(() -> !driver.current.findViewById(R.id.btnGetCode).isEnabled(), 5000));
		driver.type(R.id.txt_code, "1234");
		driver.click(R.id.btn_next);
		assertTrue(driver.reach(RegistPhoneActivity2.class, 5000));
		// A non-ASCII name is used so the registerByMobile check can show it is sent unchanged.
		driver.type(R.id.txt_name, "小明");
	}

	@Test
	public void registerByMobileThenLoggedIn() {
		openPhoneStep2();
		driver.type(R.id.txt_pass, "abc1234");
		driver.type(R.id.txt_confirm, "abc1234");
		driver.click(R.id.btn_reg);
		assertTrue(driver.reach(MainActivity.class, 15000));
		assertTrue(driver.request("/Login/BindingPhoneNum_SMSSendIdentifyingCode").contains("mobile=13800000000"));
		assertTrue(driver.request("/Login/checkIdentifyingCode").contains("validate=1234"));
		String reg = driver.request("/Login/registerByMobile");
		assertTrue(reg, reg.contains("name=小明") && reg.contains("password=" + Md5.MD5("abc1234")));
		// After registering by mobile, the login uses the mobile number as userName rather than
		// the typed name.
		assertTrue(driver.request("/Login/loginByName").contains("userName=13800000000"));
	}

	@Test
	public void mobilePasswordNeedsSevenLettersAndDigits() {
		openPhoneStep2();
		// Clears the SMS and check-code requests of the shared steps so refused can demand an
		// empty log.
		driver.server.requests.clear();
		// Confirm is left empty here: six characters fail with password_tip1, then seven letters
		// without a digit fail with password_tip2.
		driver.type(R.id.txt_pass, "abc123");
		driver.click(R.id.btn_reg);
		refused(R.string.password_tip1);
		driver.type(R.id.txt_pass, "abcdefg");
		driver.click(R.id.btn_reg);
		refused(R.string.password_tip2);
	}
}
