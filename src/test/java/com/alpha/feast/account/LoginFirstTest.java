/*
 * Follows each sign-in route from the login screen to the main screen or a binding screen.
 * Afterwards it checks the requests in the driver's server log and the values kept in
 * PreferenceOperateUtils. The third-party cases rely on static fields set on the SDK classes,
 * authCode and oauthUid, which decide what the sign-in hands back. signInNewQqAccount sets a uid
 * that leads to BindCountActivity, and two cases go on from there, one entering directly and one
 * binding an existing account.
 */
package com.alpha.feast.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alpha.feast.AppDriver;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.activity.BindCountActivity;
import com.alpha.feast.activity.BindCountActivity2;
import com.alpha.feast.activity.LoginFirstActivity;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.utils.Md5;
import com.alpha.feast.utils.PreferenceOperateUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The login screen's other ways in: without an account, QQ / Weibo / WeChat sign-in, and binding a new third-party account. */
@RunWith(RobolectricTestRunner.class)
public class LoginFirstTest {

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
	 * Opens the screen without the page extra; the visitor, other-login and WeChat buttons are
	 * tapped on this page, unlike the page-1 name and password cases.
	 */
	private void openLogin() {
		driver.open(new Intent(driver.app, LoginFirstActivity.class));
	}

	@Test
	public void emptyPasswordIsRefusedBeforeAnyRequest() {
		driver.open(new Intent(driver.app, LoginFirstActivity.class).putExtra("page", 1));
		driver.type(R.id.et_name, "tester");
		driver.click(R.id.btn_login);
		assertEquals(driver.app.getString(R.string.input_pass), ShadowToast.getTextOfLatestToast());
		assertTrue(driver.server.requests.isEmpty());
	}

	@Test
	public void playWithoutAccountReachesMainAsVisitor() {
		openLogin();
		driver.click(R.id.btn_goplay);
		assertTrue(driver.reach(MainActivity.class, 15000));
		assertTrue(driver.until(() -> MyApplication.getInstance().getSimgleUserInfo() != null, 10000));
		assertTrue(MyApplication.getInstance().getSimgleUserInfo().isVisitor);
		String login = driver.server.requests.get(0);
		// The visitor login is the first request sent and goes to loginByName with no userName
		// field at all.
		assertTrue(login, login.startsWith("POST /Login/loginByName") && !login.contains("userName"));
		// a visitor is not remembered: the next launch opens the login screen again
		assertEquals(1, new PreferenceOperateUtils(driver.app).getInt("loginFlag", 0));
		assertEquals("", new PreferenceOperateUtils(driver.app).getString("name", ""));
	}

	@Test
	public void qqSignInReachesMainAndIsRemembered() {
		openLogin();
		driver.click(R.id.tv_login_other);
		driver.dialogWith(R.id.tv_login_qq, 5000).findViewById(R.id.tv_login_qq).performClick();
		assertTrue(driver.reach(MainActivity.class, 15000));
		String login = driver.request("/Login/qqLogin");
		assertTrue(login, login.contains("openid=sample-uid") && login.contains("access_token=token-sample-uid") && !login.contains("md5"));
		PreferenceOperateUtils prefs = new PreferenceOperateUtils(driver.app);
		// The QQ route leaves loginFlag 4 and the openid in preferences, while a visitor leaves
		// loginFlag 1 and an empty name.
		assertEquals(4, prefs.getInt("loginFlag", 0));
		assertEquals("sample-uid", prefs.getString("openid", ""));
	}

	@Test
	public void weixinSignInAnswersThroughTheEntryActivity() {
		// Static field on the SDK class used as the code in the WeChat answer; the weixinLogin2
		// request must carry it.
		WXAPIFactory.authCode = "wx-code";
		// Built with its own controller instead of driver.open so this exact activity can be
		// paused and resumed later.
		ActivityController<LoginFirstActivity> login = Robolectric.buildActivity(LoginFirstActivity.class).setup();
		// Pointing the driver's current activity at it lets the click below find the WeChat button
		// on this screen.
		driver.current = login.get();
		driver.click(R.id.btn_login_weixin);
		// The application's getResp turning non-null is the sign the WeChat answer arrived; only
		// then is the return simulated.
		assertTrue(driver.until(() -> MyApplication.getInstance().getResp() != null, 5000));
		// back from WeChat
		login.pause().resume();
		assertTrue(driver.reach(MainActivity.class, 15000));
		assertTrue(driver.request("/Login/weixinLogin2").contains("code=wx-code"));
	}

	private void signInNewQqAccount() {
		// With this uid, unlike sample-uid, the QQ route lands on BindCountActivity instead of
		// MainActivity.
		UMSocialService.oauthUid = "new-uid";
		openLogin();
		driver.click(R.id.tv_login_other);
		driver.dialogWith(R.id.tv_login_qq, 5000).findViewById(R.id.tv_login_qq).performClick();
		assertTrue(driver.reach(BindCountActivity.class, 10000));
		assertEquals("Hi,新玩家", AppDriver.text(driver.current, R.id.tv_name));
	}

	@Test
	public void newThirdPartyAccountEntersDirectly() {
		signInNewQqAccount();
		driver.click(R.id.btn_enter);
		assertTrue(driver.reach(MainActivity.class, 15000));
		// Entering without binding sends thirdRegist marked md5=true.
		assertTrue(driver.request("/Login/thirdRegist").contains("md5=true"));
	}

	@Test
	public void newThirdPartyAccountBindsAnExistingOne() {
		signInNewQqAccount();
		driver.click(R.id.btn_bind);
		assertTrue(driver.reach(BindCountActivity2.class, 5000));
		driver.type(R.id.et_mobile, "13800000000");
		driver.click(R.id.btn_next);
		// Without a password the next button only toasts, so no thirdRegist request exists yet and
		// request returns null.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(driver.request("/Login/thirdRegist"));

		driver.type(R.id.et_password, "123456");
		driver.click(R.id.btn_next);
		assertTrue(driver.reach(MainActivity.class, 15000));
		String bind = driver.request("/Login/thirdRegist");
		// Binding sends the typed mobile as userName and Md5.MD5 of the typed password.
		assertTrue(bind, bind.contains("userName=13800000000") && bind.contains("password=" + Md5.MD5("123456")));
	}
}
