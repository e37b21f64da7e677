/*
 * Drives the profile screen through AppDriver and the ProfileTest helpers to check its rules:
 * refused field values, when an update request is or is not sent, the prompt on leaving with
 * edits, a birthday that cannot be changed once set, and the login panel a visitor sees on the
 * main screen. Each test builds its own driver, walks the screens, checks toasts, finishing state
 * and the server's recorded requests, then stops the driver.
 */
package com.alpha.feast.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.alpha.feast.AppDriver;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.activity.LoginFirstActivity;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.activity.PersonalDetailsActivity;
import com.alpha.feast.activity.YesNoCancelActivity;

import net.simonvt.datepicker.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The checks behind the profile: field rules, what is saved when, leaving with edits, and the visitor's panel. */
@RunWith(RobolectricTestRunner.class)
public class ProfileRulesTest {

	@Test
	public void tooLongSignatureAndBadEmailAreRefused() throws Exception {
		AppDriver driver = new AppDriver();
		PersonalDetailsActivity profile = ProfileTest.profile(driver);
		// Three runs of ten characters plus one make 31, one more than the limit the toast names,
		// so the editor refuses the value.
		ProfileTest.edit(driver, profile, R.id.layout_hope, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		assertEquals("心愿不能超过30个字", ShadowToast.getTextOfLatestToast());
		// After the refused confirm, driver.current is still the one-field editor, and it must not
		// be closing.
		assertFalse(driver.current.isFinishing());

		// The refused editor stays open, so the driver is pointed back at the profile before the
		// next row is edited.
		driver.current = profile;
		ProfileTest.edit(driver, profile, R.id.layout_email, "not-an-email");
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(driver.current.isFinishing());
		driver.stop();
	}

	@Test
	public void emptyNicknameIsNotSavedAndUnchangedSaveJustCloses() throws Exception {
		AppDriver driver = new AppDriver();
		PersonalDetailsActivity profile = ProfileTest.profile(driver);
		// With nothing changed, save closes the profile straight away.
		ProfileTest.titleRight(profile).performClick();
		assertTrue(profile.isFinishing());

		// A fresh profile is opened because the first one has finished.
		profile = ProfileTest.profile(driver);
		ProfileTest.edit(driver, profile, R.id.layout_nick_name, "");
		// Control returns to the profile so that its own title-bar save button is the one pressed.
		driver.back(profile);
		ProfileTest.titleRight(profile).performClick();
		// Idling gives any update request time to go out before the test checks that none was
		// recorded.
		driver.idle(500);
		assertEquals("昵称格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(profile.isFinishing());
		assertNull(driver.request("/Game/UpdatePersonalInfo"));
		driver.stop();
	}

	@Test
	public void leavingWithEditsAsksAndDiscards() throws Exception {
		AppDriver driver = new AppDriver();
		PersonalDetailsActivity profile = ProfileTest.profile(driver);
		ProfileTest.edit(driver, profile, R.id.layout_nick_name, "大食客");
		driver.back(profile);
		// Back with an unsaved nickname must raise the yes/no/cancel prompt instead of closing the
		// screen.
		profile.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(driver.reach(YesNoCancelActivity.class, 3000));
		// Choosing no discards the edit: the profile closes, no update is sent, and the stored
		// user keeps its earlier name.
		driver.click(R.id.txtNo);
		driver.back(profile);
		assertTrue(profile.isFinishing());
		assertNull(driver.request("/Game/UpdatePersonalInfo"));
		assertEquals("小食客", MyApplication.getInstance().getUserInfo().name);
		driver.stop();
	}

	@Test
	public void birthdayIsSetOnlyOnce() throws Exception {
		AppDriver driver = new AppDriver();
		PersonalDetailsActivity profile = ProfileTest.profile(driver);
		// The signed-in account already has this birthday, so the row's arrow is hidden.
		assertEquals("1990-05-01", AppDriver.text(profile, R.id.tv_birth));
		assertEquals(View.INVISIBLE, profile.findViewById(R.id.arrow_birth).getVisibility());
		profile.findViewById(R.id.layout_birthday).performClick();
		// Tapping the row must not open a date picker.
		assertFalse(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		driver.stop();
	}

	@Test
	public void visitorSeesTheLoginPanelUntilLoggedIn() throws Exception {
		AppDriver driver = new AppDriver();
		// The visitor path starts at the login choice screen and goes on to play without an
		// account.
		driver.open(new Intent(driver.app, LoginFirstActivity.class));
		driver.click(R.id.btn_goplay);
		assertTrue(driver.reach(MainActivity.class, 15000));
		MainActivity main = (MainActivity) driver.current;
		// This tab shows the login panel and hides the user panel while no one is logged in.
		driver.tab(R.id.layout4);
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_login_reg).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.layout_user_info).getVisibility());

		// The panel's button leads back to the login choice screen.
		main.findViewById(R.id.btnLogin_Regist).performClick();
		assertTrue(driver.reach(LoginFirstActivity.class, 3000));
		Activity login = driver.current;
		driver.click(R.id.btn_login_phone);
		driver.type(R.id.et_name, "tester");
		driver.type(R.id.et_password, "123456");
		driver.click(R.id.btn_login);
		// The login screen finishing is the sign that login went through.
		assertTrue(driver.until(() -> login.isFinishing(), 15000));
		// The driver is pointed at the finished login screen so that back can hand control to the
		// main screen.
		driver.current = login;
		driver.back(main);
		// Once logged in, the panels swap and the user's name is shown.
		assertEquals(View.VISIBLE, main.findViewById(R.id.layout_user_info).getVisibility());
		assertEquals("小食客", AppDriver.text(main, R.id.txtName));
		driver.stop();
	}
}
