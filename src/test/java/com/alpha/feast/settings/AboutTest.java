/*
 * Tests the settings and about screen with a blank user: setUp puts an empty UserInfo into
 * MyApplication and opens AboutActivity through the driver, and tearDown stops the driver. Each
 * test taps a row, then checks the stored preferences, the screen or intent it opened, the toast
 * or dialog it showed, or the requests the server logged.
 */
package com.alpha.feast.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.activity.AboutActivity;
import com.alpha.feast.activity.AboutFeedbackActivity;
import com.alpha.feast.activity.AddFriendSettingActivity;
import com.alpha.feast.activity.WebViewActivity;
import com.alpha.feast.bean.ConfigBean;
import com.alpha.feast.bean.UserInfoBean;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings / about screen as the me tab's settings icon opens it. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	private AppDriver driver;
	private AboutActivity about;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
		MyApplication.getInstance().setUserInfo(new UserInfoBean().new UserInfo());
		about = (AboutActivity) driver.open(new Intent(driver.app, AboutActivity.class));
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	/**
	 * Clicks a button of the newest AlertDialog, then runs the main looper so the listener's work
	 * is done before the asserts.
	 */
	private void answerDialog(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void soundAndImagesTurnOffAndAreStored() {
		assertEquals(driver.app.getString(R.string.sound_open), AppDriver.text(driver.current, R.id.tv_sound));
		// Both switches are toggled. Since getBoolean defaults to true, the false reads below also
		// prove both keys were written.
		driver.click(R.id.layout_sound);
		driver.click(R.id.tb_image_setting);
		assertEquals(driver.app.getString(R.string.sound_close), AppDriver.text(driver.current, R.id.tv_sound));
		assertFalse(MyApplication.getInstance().getPou().getBoolean("sound", true));
		assertFalse(MyApplication.getInstance().getPou().getBoolean("image_setting", true));
	}

	private AboutFeedbackActivity openFeedback() {
		driver.click(R.id.layout_feedback);
		assertTrue(driver.reach(AboutFeedbackActivity.class, 5000));
		return (AboutFeedbackActivity) driver.current;
	}

	@Test
	public void sendFeedback() {
		AboutFeedbackActivity feedback = openFeedback();
		// The typed text must reach the Feedback request as msg, after which the screen closes
		// with the feedback_success toast.
		driver.type(R.id.txtMsg, "题目太难了");
		driver.clickText(driver.app.getString(R.string.send));
		assertTrue(driver.until(feedback::isFinishing, 5000));
		assertTrue(driver.request("/UserService/Feedback").contains("msg=题目太难了"));
		assertEquals(driver.app.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blankFeedbackIsRefusedBeforeAnyRequest() {
		openFeedback();
		// Input made only of spaces is refused with the input_feedback toast, so the text is
		// trimmed before the empty check, and no request reaches the server.
		driver.type(R.id.txtMsg, "  ");
		driver.clickText(driver.app.getString(R.string.send));
		assertEquals(driver.app.getString(R.string.input_feedback), ShadowToast.getTextOfLatestToast());
		assertTrue(driver.server.requests.isEmpty());
	}

	@Test
	public void termsWebsiteAndSupportCall() {
		driver.click(R.id.layout_service);
		assertTrue(driver.reach(WebViewActivity.class, 5000));
		assertEquals(driver.app.getString(R.string.service_url),
				shadowOf((WebView) driver.current.findViewById(R.id.webview)).getLastLoadedUrl());

		// The terms page was reached through the driver, so current is set back to send the next
		// clicks to the about screen.
		driver.current = about;
		driver.click(R.id.layout_website);
		Intent web = shadowOf(driver.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(driver.app.getString(R.string.website11), web.getDataString());

		driver.click(R.id.layout_contact);
		// The support call starts only after the positive button of a confirm dialog.
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		Intent call = shadowOf(driver.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:000-12345678", call.getDataString());
	}

	@Test
	public void updateCheckFindsNone() {
		driver.click(R.id.layout_version);
		// The check answers later, so this waits up to two seconds for the toast.
		driver.until(() -> ShadowToast.getLatestToast() != null, 2000);
		assertEquals("您的软件已是最新版本。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateLaterBelowTheMinimumVersionLogsOut() {
		ConfigBean.ConfigInfo config = new ConfigBean().new ConfigInfo();
		// With a minimum version of 2 and UmengUpdateAgent.updateStatus set to 0, the check shows
		// a dialog; choosing the negative button clears the stored user and closes the screen.
		config.androidMinVersion = "2";
		MyApplication.getInstance().setConfigInfo(config);
		UmengUpdateAgent.updateStatus = 0;
		driver.click(R.id.layout_version);
		driver.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 2000);
		answerDialog(DialogInterface.BUTTON_NEGATIVE);
		assertNull(MyApplication.getInstance().getSimgleUserInfo());
		assertTrue(about.isFinishing());
	}

	@Test
	public void addFriendPrivacySettings() {
		driver.click(R.id.layout_friend_setting);
		assertTrue(driver.reach(AddFriendSettingActivity.class, 5000));
		// Opening the friend settings loads the user's friend rights from the server.
		assertTrue(driver.sent("/Friends/GetFriendRights", 5000));
	}
}
