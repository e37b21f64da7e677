/*
 * Feeds crafted reply strings to RequestHelper.checkStatus with EnergyBean as the target and
 * checks what follows: the activity started, the toast shown and the callbacks a Recorder saw. The
 * last test posts real requests to the local GameServer through reqPostData and checks which path
 * each tag chose.
 */
package com.alpha.feast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alpha.feast.activity.LoginFirstActivity;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.bean.ChallengeRecordBean;
import com.alpha.feast.bean.EnergyBean;
import com.alpha.feast.volley.UIHelperUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** RequestHelper's reply rules: checkStatus's status branches and the path that a request tag picks. */
@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

	private AppDriver driver;
	private BaseActivity activity;
	private Recorder recorder;

	/**
	 * A new AppDriver per test clears static state left by earlier tests and starts its own
	 * server; a plain BaseActivity serves as the context for checkStatus.
	 */
	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
		activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
		recorder = new Recorder();
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	/**
	 * The helper delivers callbacks by posting to the main looper, so this idle must run before
	 * any assertion on recorder.
	 */
	private void check(String reply) {
		RequestHelper.checkStatus(UIHelperUtil.getUIHelperUtil(recorder), activity, reply, EnergyBean.class);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each call takes the next started intent off the shadow application's queue, so a second call
	 * sees a later start.
	 */
	private Intent nextStarted() {
		return shadowOf(driver.app).getNextStartedActivity();
	}

	@Test
	public void sessionEndOpensLoginPageOneWithoutCallbacks() {
		check("{\"status\":-101,\"message\":\"请重新登录\"}");
		Intent login = nextStarted();
		assertEquals(LoginFirstActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("page", 0));
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(recorder.calls.isEmpty());

		// Reset so the null-toast check below reflects the -105 reply alone: it opens login too
		// but shows no toast.
		ShadowToast.reset();
		check("{\"status\":-105,\"message\":\"kicked\"}");
		assertEquals(LoginFirstActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void staleQuestionsGoBackToMain() {
		check("{\"status\":-1003}");
		Intent main = nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The flags must match exactly: NEW_TASK and CLEAR_TOP and nothing else.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
		assertEquals(activity.getString(R.string.reload_question), ShadowToast.getTextOfLatestToast());
		assertTrue(recorder.calls.isEmpty());
	}

	@Test
	public void expiredSessionLogsInAgain() {
		check("{\"status\":-201}");
		// Status -201 yields no callbacks but sends a fresh request under /Login/, which sent
		// waits for while running the looper.
		assertTrue(driver.sent("/Login/", 10000));
		assertTrue(recorder.calls.isEmpty());
	}

	@Test
	public void otherStatusesParseTheWholeReplyIntoTheBean() {
		check("{\"status\":1,\"energy\":7}");
		assertEquals(Arrays.asList("success", "finish"), recorder.calls);
		// The whole reply, status included, is parsed into the bean, so energy 7 reaches the
		// result.
		assertEquals(7, ((EnergyBean) recorder.result).energy);
	}

	@Test
	public void unreadableReplyFails() {
		check("<html>502</html>");
		assertEquals(Arrays.asList("failure", "finish"), recorder.calls);
		assertEquals(activity.getString(R.string.wrong_default), recorder.result);
	}

	@Test
	public void tagPicksTheBeansPath() {
		post(null);
		post(1);
		String sent = driver.server.requests.toString();
		assertTrue(sent, sent.indexOf("/Arena/GetCurrentArena") >= 0);
		// The posts finish one after the other, so the null tag's request must come first: null
		// picks GetCurrentArena and 1 picks GetHistoryArena.
		assertTrue(sent, sent.indexOf("/Arena/GetHistoryArena") > sent.indexOf("/Arena/GetCurrentArena"));
	}

	private void post(Object tag) {
		final Recorder done = new Recorder();
		RequestHelper.reqPostData(activity, ChallengeRecordBean.class, null, tag, done);
		// until runs the main looper between checks, so waiting for finish covers the whole round
		// trip to the server.
		assertTrue(driver.until(new BooleanSupplier() {
			public boolean getAsBoolean() {
				return done.calls.contains("finish");
			}
		}, 10000));
		assertEquals(Arrays.asList("start", "success", "finish"), done.calls);
	}
}
