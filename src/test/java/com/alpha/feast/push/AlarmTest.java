/*
 * Checks two reminders through Robolectric's shadow AlarmManager: the weekly one that the main
 * screen schedules, and the full-energy one scheduled once a question screen has fetched the
 * user's energy. fire sends an alarm's PendingIntent as the system would and returns the
 * notification posted under the given id. The energy test also checks the alarm's trigger time
 * against the stubbed energy, and that the notification's tap opens the splash screen once no user
 * is held in memory.
 */
package com.alpha.feast.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.alpha.feast.AppDriver;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.SplashActivity;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.activity.PlayAdNormalActivity;
import com.alpha.feast.bean.QuestionBean;
import com.alpha.feast.service.FullEnergyAlarmReceiver;
import com.alpha.feast.service.WeekAlarmReceiver;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.file.Files;
import java.nio.file.Paths;

/** The weekly reminder set by the main screen and the full-energy reminder set where the energy countdown runs. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTest {

	static ShadowAlarmManager alarms(AppDriver driver) {
		return shadowOf((AlarmManager) driver.app.getSystemService(Context.ALARM_SERVICE));
	}

	/** Sends the alarm's broadcast as AlarmManager does when it goes off; returns the notification it posted. */
	static Notification fire(AppDriver driver, ShadowAlarmManager.ScheduledAlarm alarm, int id) throws Exception {
		// Sending the PendingIntent delivers the broadcast; idling lets the receiver run and post.
		alarm.operation.send();
		driver.idle(100);
		// Returns null if nothing was posted under this id.
		return shadowOf(MyApplication.getInstance().getNotificationManager()).getNotification(id);
	}

	@Test
	public void theMainScreenSetsAWeeklyReminderThatPostsItsNotification() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		driver.open(new Intent(driver.app, MainActivity.class));
		// Peeks without removing, so the same alarm can be fired more than once.
		ShadowAlarmManager.ScheduledAlarm week = alarms(driver).peekNextScheduledAlarm();
		assertEquals(WeekAlarmReceiver.class.getName(), shadowOf(week.operation).getSavedIntent().getComponent().getClassName());
		// The reminder repeats every 7 days.
		assertEquals(AlarmManager.INTERVAL_DAY * 7, week.getIntervalMs());
		Notification n = fire(driver, week, 10001);
		assertEquals(driver.app.getString(R.string.alarm_week), shadowOf(n).getContentText().toString());
		driver.stop();
	}

	@Test
	public void theEnergyCountdownSetsTheFullEnergyReminderWhoseTapOpensTheSplashWhenNoUserIsInMemory() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		// Questions come from the stub server's data file, and the second one is opened.
		String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/SingleGame/GetGameQuestions_v1.json")), "UTF-8");
		QuestionBean questions = new Gson().fromJson(json, QuestionBean.class);
		// as NinePathActivity opens a question
		driver.open(new Intent(driver.app, PlayAdNormalActivity.class).putExtra("info", questions.questions.get(1)).putExtra("type", 1));
		assertTrue(driver.sent("/Game/GetUserEnergy", 5000));
		assertTrue(driver.until(() -> alarms(driver).peekNextScheduledAlarm() != null, 5000));
		ShadowAlarmManager.ScheduledAlarm full = alarms(driver).peekNextScheduledAlarm();
		assertEquals(FullEnergyAlarmReceiver.class.getName(), shadowOf(full.operation).getSavedIntent().getComponent().getClassName());
		// energy 8 of 10, one every 6 minutes, the last one 2 minutes ago: full in 4 + 6 minutes
		long in = full.getTriggerAtMs() - System.currentTimeMillis();
		// A trigger 10 minutes (600000 ms) ahead, minus up to 5 s already spent, falls within the
		// window.
		assertTrue("" + in, in > 595000 && in <= 600000);

		Notification n = fire(driver, full, 10002);
		assertEquals(driver.app.getString(R.string.alarm_full_energy), shadowOf(n).getContentText().toString());
		// With a user in memory, the tap intent names no component.
		assertNull(shadowOf(n.contentIntent).getSavedIntent().getComponent());

		// With the user cleared, firing again builds a notification whose tap starts the splash
		// screen.
		MyApplication.getInstance().setUserInfo(null);
		n = fire(driver, full, 10002);
		n.contentIntent.send();
		Intent tapped = shadowOf(driver.app).getNextStartedActivity();
		assertNotNull(tapped);
		assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
		driver.stop();
	}
}
