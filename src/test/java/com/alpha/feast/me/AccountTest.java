/*
 * Tests of the account rows on the profile screen: WeChat binding, mobile binding, location and
 * logout. weixin taps the WeChat row, waits for WXEntryActivity and returns to the profile.
 * Binding and unbinding both use that round trip, and unbinding goes through a confirm dialog
 * first. The mobile test clears the user's mobile before opening the profile. The location test
 * empties the stored address and counts the uploads made before the tap. Logout must reach the
 * login screen, clear the user and pass page 1.
 */
package com.alpha.feast.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.alpha.feast.AppDriver;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.activity.BindingActivity;
import com.alpha.feast.activity.LoginFirstActivity;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.activity.PersonalDetailsActivity;
import com.alpha.feast.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From my profile: WeChat and mobile binding, locating me, logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** Taps the WeChat row; the WeChat stand-in answers through WXEntryActivity and the profile resumes. */
	static void weixin(AppDriver driver, PersonalDetailsActivity profile) {
		profile.findViewById(R.id.layout_bindwx).performClick();
		assertTrue(driver.reach(WXEntryActivity.class, 3000));
		// Returns to the same profile instance, whose bind label the caller then polls for the
		// result.
		driver.back(profile);
	}

	@Test
	public void bindThenUnbindWeixin() throws Exception {
		AppDriver driver = new AppDriver();
		// Set before the WeChat step, so both BindingWeixin and UnBindingWeixin must carry this
		// code.
		WXAPIFactory.authCode = "wx-code";
		PersonalDetailsActivity profile = ProfileTest.profile(driver);
		assertEquals("未绑定", AppDriver.text(profile, R.id.tv_bind));
		weixin(driver, profile);
		assertTrue(driver.sent("POST /Secret/BindingWeixin {code=wx-code}", 5000));
		assertTrue(driver.until(() -> AppDriver.text(profile, R.id.tv_bind).equals("已绑定"), 3000));

		// unbinding asks first
		profile.findViewById(R.id.layout_bindwx).performClick();
		((AlertDialog) driver.dialogWith(android.R.id.button1, 5000)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Drains the main looper so the positive button's handler has started the WeChat step
		// before reach is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(driver.reach(WXEntryActivity.class, 3000));
		driver.back(profile);
		assertTrue(driver.sent("POST /Secret/UnBindingWeixin {code=wx-code}", 5000));
		assertTrue(driver.until(() -> AppDriver.text(profile, R.id.tv_bind).equals("未绑定"), 3000));
		driver.stop();
	}

	@Test
	public void bindAMobile() throws Exception {
		AppDriver driver = new AppDriver();
		MainActivity main = MeTabTest.meTab(driver);
		// Cleared after login and before the profile opens, so the mobile row reads as unbound.
		MyApplication.getInstance().getUserInfo().mobile = null; // an account without a mobile
		main.findViewById(R.id.layout_user_info).performClick();
		assertTrue(driver.reach(PersonalDetailsActivity.class, 5000));
		PersonalDetailsActivity profile = (PersonalDetailsActivity) driver.current;
		assertEquals("未绑定", AppDriver.text(profile, R.id.txtMobile));

		profile.findViewById(R.id.layout_mobile).performClick();
		assertTrue(driver.reach(BindingActivity.class, 3000));
		driver.type(R.id.txt_mobile, "13900000000");
		driver.click(R.id.btnGetCode);
		// The code request is matched only by the typed number, not by its path.
		assertTrue(driver.sent("13900000000", 5000));
		driver.type(R.id.txt_code, "1234");
		driver.click(R.id.btnBind);
		// After the bind, going back to the profile must show the new number, hide that row's
		// arrow, and store the number in the user info.
		driver.back(profile);
		assertEquals("13900000000", AppDriver.text(profile, R.id.txtMobile));
		assertEquals(View.INVISIBLE, profile.findViewById(R.id.arrow_mobile).getVisibility());
		assertEquals("13900000000", MyApplication.getInstance().getUserInfo().mobile);
		driver.stop();
	}

	@Test
	public void locateMeAndUploadIt() throws Exception {
		AppDriver driver = new AppDriver();
		MainActivity main = MeTabTest.meTab(driver);
		// An empty address makes the profile show its failure text before the address row is
		// tapped.
		MyApplication.getInstance().setAddress(""); // the lookup at start found nothing
		main.findViewById(R.id.layout_user_info).performClick();
		assertTrue(driver.reach(PersonalDetailsActivity.class, 5000));
		PersonalDetailsActivity profile = (PersonalDetailsActivity) driver.current;
		assertEquals("定位失败", AppDriver.text(profile, R.id.tv_address));
		// Taking a baseline means the wait below needs exactly one new upload caused by the tap,
		// not any upload made at start.
		int uploads = MeTabTest.count(driver, "/Game/UploadLocation");

		profile.findViewById(R.id.layout_address1).performClick();
		assertTrue(driver.until(() -> MeTabTest.count(driver, "/Game/UploadLocation") == uploads + 1, 5000));
		assertEquals("广东省广州市", AppDriver.text(profile, R.id.tv_address));
		assertEquals("广东省广州市", MyApplication.getInstance().getAddress());
		// The logged upload line must include this location pair as a parameter.
		assertTrue(driver.request("POST /Game/UploadLocation").contains("location=113.271,23.135"));
		driver.stop();
	}

	@Test
	public void logOutBackToTheLoginScreen() throws Exception {
		AppDriver driver = new AppDriver();
		PersonalDetailsActivity profile = ProfileTest.profile(driver);
		profile.findViewById(R.id.btnLogout).performClick();
		assertTrue(driver.reach(LoginFirstActivity.class, 5000));
		assertTrue(driver.request("POST /Game/loginOut") != null);
		assertNull(MyApplication.getInstance().getSimgleUserInfo());
		// The login screen must be opened with the int extra page set to 1; 0 is only what
		// getIntExtra returns when the extra is missing.
		assertEquals(1, driver.current.getIntent().getIntExtra("page", 0));
		driver.stop();
	}
}
