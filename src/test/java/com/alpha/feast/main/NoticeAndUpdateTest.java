/*
 * Tests of the notice popup shown after login and of the update prompt handled at start. The popup
 * is found by its look button. Pressing that button closes it and opens MessageDetailsActivity
 * with the notice as a serialized mail, and a later start asks only for newer notices. The update
 * tests set the agent's updateStatus before logging in. updateDialog finds the prompt among the
 * shown dialogs, and later answers it with the negative button. What "later" does depends on
 * androidMinVersion: the user stays logged in, or the app logs out, finishes and kills its
 * process.
 */
package com.alpha.feast.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.alpha.feast.AppDriver;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.activity.MessageDetailsActivity;
import com.alpha.feast.bean.GetMailsBean;
import com.umeng.update.UmengUpdateAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** New notices in a popup, and the update check at start. */
@RunWith(RobolectricTestRunner.class)
public class NoticeAndUpdateTest {

	@Test
	public void newNoticeShowsInAPopupAndOpens() throws Exception {
		AppDriver driver = new AppDriver();
		driver.login();
		// The popup is identified as the dialog that contains btn_look.
		Dialog popup = driver.dialogWith(R.id.btn_look, 5000);
		assertTrue(popup.isShowing());
		assertEquals("新版本上线", AppDriver.text(popup, R.id.tv_title));
		assertTrue(driver.sent("GET /notice/1.png", 5000));

		popup.findViewById(R.id.btn_look).performClick();
		assertFalse(popup.isShowing());
		assertTrue(driver.reach(MessageDetailsActivity.class, 5000));
		// The detail screen receives the notice under the "message" extra, with isNofity set to
		// true.
		GetMailsBean.Mail mail = (GetMailsBean.Mail) driver.current.getIntent().getSerializableExtra("message");
		assertEquals("新版本上线", mail.title);
		assertTrue(mail.isNofity);

		// the next start asks only for notices after the one seen
		driver.open(new Intent(driver.app, MainActivity.class));
		// The restart asks for notices with a lastTime parameter.
		assertTrue(driver.sent("POST /Notification/GetNotification {lastTime=2025-06-01T08:00:00}", 5000));
		driver.stop();
	}

	@Test
	public void noUpdateShowsNothing() throws Exception {
		AppDriver driver = new AppDriver();
		driver.login();
		// This assertion expects the wait to time out: no update dialog may appear within 1000.
		assertFalse(driver.until(() -> updateDialog() != null, 1000));
		driver.stop();
	}

	@Test
	public void offeredUpdateCanBePutOffAboveTheMinimumVersion() throws Exception {
		AppDriver driver = new AppDriver();
		// Set before login, because the update check runs while the main screen starts.
		UmengUpdateAgent.updateStatus = 0;
		MainActivity main = driver.login();
		later(driver);
		assertFalse(main.isFinishing());
		assertEquals("tester", MyApplication.getInstance().getSimgleUserInfo().userName);
		driver.stop();
	}

	@Test
	public void belowTheMinimumVersionPuttingOffLogsOutAndCloses() throws Exception {
		AppDriver driver = new AppDriver();
		UmengUpdateAgent.updateStatus = 0;
		MainActivity main = driver.login();
		// Raising androidMinVersion after login puts the running app below the minimum, so
		// answering "later" now logs out, finishes MainActivity and kills the process.
		MyApplication.getInstance().getConfigInfo().androidMinVersion = "2";
		later(driver);
		assertNull(MyApplication.getInstance().getSimgleUserInfo());
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		driver.stop();
	}

	/** The update dialog of the update stand-in, if one was shown. */
	static AlertDialog updateDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// ProgressDialog extends AlertDialog, so it is excluded here; otherwise a progress
			// dialog could be mistaken for the update prompt.
			if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	/** Waits for the update dialog and answers "later". */
	static void later(AppDriver driver) {
		assertTrue(driver.until(() -> updateDialog() != null, 5000));
		AlertDialog dialog = updateDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Drains the main looper so the work behind the negative button has finished before the
		// caller checks its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
