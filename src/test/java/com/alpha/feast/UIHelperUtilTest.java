/*
 * Sends start, failure, success and finish callbacks through a UIHelperUtil from a worker thread.
 * It then checks that nothing reaches the Recorder until the main looper is idled. Once idled, all
 * four must arrive in send order, the success value must be kept, and none may have run off the
 * main thread.
 */
package com.alpha.feast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alpha.feast.volley.UIHelperUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** UIHelperUtil hands a worker thread's callbacks to the main thread, in the order they were sent. */
@RunWith(RobolectricTestRunner.class)
public class UIHelperUtilTest {

	@Test
	public void callbacksArriveOnTheMainThreadInOrder() throws Exception {
		Recorder recorder = new Recorder();
		final UIHelperUtil uhu = UIHelperUtil.getUIHelperUtil(recorder);
		Thread worker = new Thread() {
			public void run() {
				uhu.sendStartMessage();
				uhu.sendFailureMessage("timeout");
				uhu.sendSuccessMessage("late");
				uhu.sendFinishMessage();
			}
		};
		worker.start();
		worker.join();
		// The worker has ended but the main looper has not run yet, so an empty list shows the
		// calls were queued rather than made on the worker.
		assertTrue(recorder.calls.isEmpty());

		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("start", "failure", "success", "finish"), recorder.calls);
		assertEquals("late", recorder.result);
		assertFalse(recorder.offMainThread);
	}
}
