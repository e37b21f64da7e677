/*
 * Opens the number-binding screen with an empty user set on the application, then types and taps
 * through it. It checks the requests the driver's server recorded, the result the screen finished
 * with, and the mobile stored back on the user. A second case shows a blank number refused with a
 * toast before anything is sent.
 */
package com.alpha.feast.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.alpha.feast.AppDriver;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.activity.BindingActivity;
import com.alpha.feast.bean.UserInfoBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Binding a mobile number with an SMS code, as the profile screen opens it (extra "value": the current number). */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {

	private AppDriver driver;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
		// UserInfo is an inner class, so it is made through an outer UserInfoBean; the last
		// assertion of the first test reads this same object's mobile back.
		MyApplication.getInstance().setUserInfo(new UserInfoBean().new UserInfo());
		driver.open(new Intent(driver.app, BindingActivity.class).putExtra("value", ""));
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	@Test
	public void bindMobileWithSmsCode() {
		driver.type(R.id.txt_mobile, "13800000000");
		driver.click(R.id.btnGetCode);
		assertTrue(driver.sent("/Secret/BindingPhoneNum_SMSSendIdentifyingCode", 5000));
		driver.type(R.id.txt_code, "1234");
		driver.click(R.id.btnBind);
		Activity binding = driver.current;
		// The result code and intent are read only once the activity is finishing, which is polled
		// for up to 5 s after the tap.
		assertTrue(driver.until(binding::isFinishing, 5000));
		assertTrue(driver.request("/Secret/BindingPhoneNum_SMSSendIdentifyingCode").contains("tel=13800000000"));
		// The trailing space and brace match the plain BindingPhoneNum request only, not the SMS
		// one whose path starts the same way.
		assertTrue(driver.request("/Secret/BindingPhoneNum {").contains("validate=1234"));
		assertEquals(Activity.RESULT_OK, shadowOf(binding).getResultCode());
		assertEquals("13800000000", shadowOf(binding).getResultIntent().getStringExtra("value"));
		assertEquals("13800000000", MyApplication.getInstance().getUserInfo().mobile);
	}

	@Test
	public void blankMobileIsRefusedBeforeAnyRequest() {
		// A single space counts as blank: the refusal toast shows and the server log stays empty.
		driver.type(R.id.txt_mobile, " ");
		driver.click(R.id.btnGetCode);
		assertEquals(driver.app.getString(R.string.input_mobile), ShadowToast.getTextOfLatestToast());
		assertTrue(driver.server.requests.isEmpty());
	}
}
