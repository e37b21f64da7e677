/*
 * Drives SnsService, the UDP push client, through a signed-in app under Robolectric. Logging in
 * makes the app ask GetUDPConnect for the push port and key. The test then builds the service from
 * the recorded start intent, and the service logs in to the push server held in
 * driver.server.push. Each test makes that server push change codes and checks what follows: the
 * acknowledgements, notifications, local and global broadcasts, and the main screen's red dots.
 * SnsService.key is static, so it is reset before each login; waiting for it to become non-null
 * then proves this login set it.
 */
package com.alpha.feast.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.alpha.feast.AppDriver;
import com.alpha.feast.GameConstant;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.Recorder;
import com.alpha.feast.activity.LoginFirstActivity;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.activity.PersonalDetailsActivity;
import com.alpha.feast.bean.BaseBean;
import com.alpha.feast.service.SnsService;
import com.alpha.feast.volley.UIHelperUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import feast.server.GameServer;

/** Push over UDP: SnsService after login against the push stand-in, each change code, and the service's stops. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/** Runs the service the app last started, as the system would. */
	static ServiceController<SnsService> startedService(AppDriver driver) {
		// Robolectric only records startService calls, so the service does not exist until it is
		// built here from the recorded intent, which passes its extras on to onStartCommand. If
		// nothing was started, the recorded intent is null and the next line throws.
		Intent started = shadowOf(driver.app).getNextStartedService();
		assertEquals(SnsService.class.getName(), started.getComponent().getClassName());
		// Flags 0 and start id 1, as for a first start.
		return Robolectric.buildService(SnsService.class, started).create().startCommand(0, 1);
	}

	/**
	 * Drains the recorded stopService intents until one names SnsService. Intents up to that match
	 * are consumed, so a later call only sees stops made after it; false means the queue ran out
	 * without a match.
	 */
	static boolean stopped(AppDriver driver) {
		Intent stopped;
		while ((stopped = shadowOf(driver.app).getNextStoppedService()) != null) {
			if (stopped.getComponent().getClassName().equals(SnsService.class.getName())) {
				return true;
			}
		}
		return false;
	}

	static boolean received(final AppDriver driver, final String packet) {
		// Polls up to five seconds for this exact JSON among the packets the push server has
		// received; the whole string is compared, so field order and quoting must match what the
		// client sends.
		return driver.until(() -> driver.server.push.received.contains(packet), 5000);
	}

	@Test
	public void loginStartsTheServiceWhichLogsInToThePushServer() throws Exception {
		AppDriver driver = new AppDriver();
		// Cleared so that the wait below can only pass once this login's GetUDPConnect reply has
		// set the key.
		SnsService.key = null;
		driver.login();
		assertTrue(driver.sent("/Game/GetUDPConnect", 5000));
		assertTrue(driver.until(() -> SnsService.key != null, 5000));
		// The service's port comes from the HTTP reply, which points it at the local push server.
		assertEquals(driver.server.push.getPort(), SnsService.port);
		ServiceController<SnsService> service = startedService(driver);
		// Packet id 1 is the client's login to the push server, carrying the key from the HTTP
		// reply.
		assertTrue(received(driver, "{\"id\":\"1\",\"key\":\"sample-key\"}"));
		// the stand-in now knows the client: a change reaches it and is acknowledged
		assertTrue(driver.server.push.changes("105"));
		// Id 99 acknowledges a push; index counts the pushes of this session, so the first change
		// gets index 1.
		assertTrue(received(driver, "{\"id\":\"99\",\"index\":\"1\"}"));
		service.destroy();
		driver.stop();
	}

	@Test
	public void eachChangeCodePostsItsNotificationAndBroadcastAndTheRedDotsFollow() throws Exception {
		AppDriver driver = new AppDriver();
		SnsService.key = null;
		MainActivity main = driver.login();
		assertTrue(driver.until(() -> SnsService.key != null, 5000));
		ServiceController<SnsService> service = startedService(driver);
		assertTrue(received(driver, "{\"id\":\"1\",\"key\":\"sample-key\"}"));
		// Records the actions of local broadcasts, so later waits can tell that the refresh and
		// change actions went through LocalBroadcastManager.
		final List<String> local = new ArrayList<String>();
		IntentFilter filter = new IntentFilter();
		filter.addAction(GameConstant.ACTION_NOTIFY_REFRESH_FRIENDLIST);
		filter.addAction(GameConstant.ACTION_NOTIFY_CHANGEBS);
		LocalBroadcastManager.getInstance(driver.app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				local.add(intent.getAction());
			}
		}, filter);
		NotificationManager nm = MyApplication.getInstance().getNotificationManager();
		View friendsDot = main.findViewById(R.id.iv_tip2);
		View meDot = main.findViewById(R.id.iv_tip4);
		// Hidden at first, so the VISIBLE checks below show the push made it appear.
		assertEquals(View.GONE, meDot.getVisibility());

		// One push can carry several comma-separated codes and is acknowledged once. The
		// notification id is the code minus 100: 101 shows the friends dot and posts id 1 with the
		// toast_101 text, and 105 shows the me dot and posts id 5.
		driver.server.push.changes("101,105");
		assertTrue(received(driver, "{\"id\":\"99\",\"index\":\"1\"}"));
		assertTrue(driver.until(() -> meDot.getVisibility() == View.VISIBLE, 2000));
		assertEquals(View.VISIBLE, friendsDot.getVisibility());
		assertTrue(MyApplication.getInstance().isStatus_friend() && MyApplication.getInstance().isStatus_message());
		assertEquals(main.getString(R.string.toast_101),
				shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString());
		assertNotNull(shadowOf(nm).getNotification(5));

		// the requests were seen: the dot goes until a plane comes
		LocalBroadcastManager.getInstance(driver.app).sendBroadcast(new Intent(GameConstant.ACTION_NOTIFY_NEWFRIEND_DISMISS));
		// Lets the main looper deliver the dismiss broadcast before the dot is checked.
		driver.idle(100);
		assertEquals(View.GONE, friendsDot.getVisibility());
		// Second push, so its acknowledgement has index 2. Code 100 posts notification 0 and sends
		// the local friend-list refresh, and 102 posts notification 2 and sets the airplane
		// status.
		driver.server.push.changes("100,102");
		assertTrue(received(driver, "{\"id\":\"99\",\"index\":\"2\"}"));
		assertTrue(driver.until(() -> local.contains(GameConstant.ACTION_NOTIFY_REFRESH_FRIENDLIST), 2000));
		assertTrue(driver.until(() -> friendsDot.getVisibility() == View.VISIBLE, 2000));
		assertTrue(MyApplication.getInstance().isStatus_airplane());
		assertNotNull(shadowOf(nm).getNotification(0));
		assertNotNull(shadowOf(nm).getNotification(2));

		// 103: the planes that flew back are counted again, then a global broadcast
		driver.server.push.changes("103");
		// Code 103 makes the app fetch the user's planes again over HTTP
		// (AirPlane/GetUserAirPlane, as the session test shows); the server's reply brings the
		// count to 3.
		assertTrue(driver.until(() -> MyApplication.getInstance().getUserInfo().airplane == 3, 5000));
		// ACTION_NOTIFY_AIRPLANE_BACK is a global broadcast, so it is read from the shadow
		// application's sent intents rather than from the local receiver.
		assertTrue(driver.until(() -> shadowOf(driver.app).getBroadcastIntents().stream()
				.anyMatch(i -> GameConstant.ACTION_NOTIFY_AIRPLANE_BACK.equals(i.getAction())), 2000));
		assertNotNull(shadowOf(nm).getNotification(3));

		// 104: my exchange slots are fetched again
		MyApplication.getInstance().getUserInfo().switchs = new String[] {"0_0_0", "0_0_0", "0_0_0"};
		driver.server.push.changes("104");
		assertTrue(driver.until(() -> local.contains(GameConstant.ACTION_NOTIFY_CHANGEBS), 5000));
		assertEquals("1_2_7", MyApplication.getInstance().getUserInfo().switchs[0]);
		assertNotNull(shadowOf(nm).getNotification(4));

		// an unknown code posts nothing but is still acknowledged
		nm.cancelAll();
		driver.server.push.changes("999");
		assertTrue(received(driver, "{\"id\":\"99\",\"index\":\"5\"}"));
		assertEquals(0, shadowOf(nm).size());
		service.destroy();
		driver.stop();
	}

	@Test
	public void aSessionThatEndsWhileTheServiceAsksOpensTheLoginScreen() throws Exception {
		AppDriver driver = new AppDriver();
		SnsService.key = null;
		driver.login();
		assertTrue(driver.until(() -> SnsService.key != null, 5000));
		ServiceController<SnsService> service = startedService(driver);
		assertTrue(received(driver, "{\"id\":\"1\",\"key\":\"sample-key\"}"));
		// A second server that answers GetUserAirPlane with status -101 and a message. The request
		// that code 103 triggers must be logged there, and that reply ends the session.
		GameServer ended = AppDriver.serverWith("AirPlane/GetUserAirPlane", "{\"status\":-101,\"message\":\"请重新登录\"}");
		driver.server.push.changes("103");
		assertTrue(driver.reach(LoginFirstActivity.class, 5000));
		// The login screen is opened with page extra 1; the default 0 would mean the extra was
		// missing.
		assertEquals(1, driver.current.getIntent().getIntExtra("page", 0));
		assertTrue(ended.requests.toString().contains("/AirPlane/GetUserAirPlane"));
		service.destroy();
		ended.stop();
		driver.stop();
	}

	@Test
	public void theServiceStopsOnLogoutOnAnEndedSessionAndWhenTheMainScreenCloses() throws Exception {
		// First case: nothing stops the service while MainActivity is alive, and destroying the
		// activity must stop it.
		AppDriver driver = new AppDriver().signIn();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertFalse(stopped(driver));
		main.destroy();
		assertTrue(stopped(driver));

		// Second case: logging out from the personal details screen sends loginOut, stops the
		// service and clears the stored user.
		driver.signIn();
		driver.open(new Intent(driver.app, PersonalDetailsActivity.class));
		driver.click(R.id.btnLogout);
		assertTrue(driver.sent("/Game/loginOut", 5000));
		assertTrue(driver.until(() -> stopped(driver), 5000));
		assertNull(MyApplication.getInstance().getSimgleUserInfo());

		// Third case: a -101 reply and a -105 reply, each passed through
		// RequestHelper.checkStatus, must stop the service. stopped is checked once per reply, so
		// each stop is seen on its own, and the assertion message names the failing reply.
		for (String reply : new String[] {"{\"status\":-101,\"message\":\"请重新登录\"}", "{\"status\":-105}"}) {
			RequestHelper.checkStatus(UIHelperUtil.getUIHelperUtil(new Recorder()), driver.current, reply, BaseBean.class);
			assertTrue(reply, stopped(driver));
		}
		driver.stop();
	}
}
