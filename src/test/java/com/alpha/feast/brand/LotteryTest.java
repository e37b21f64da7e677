/*
 * Drives the prize wheel. The wheel helper waits for the Circleview to be added to fl_lottery,
 * start takes the button laid on top of it, and stopWheel destroys the Circleview before each
 * test's driver.stop(). One test picks a gem through the brand manager in lottery mode and the
 * brand detail screen, passing each result back by hand with receiveResult, then spins and checks
 * the win dialog and the share toast. The other spins with no gem and checks that only a toast
 * appears and no draw request goes out.
 */
package com.alpha.feast.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.LotteryActivity;
import com.alpha.feast.view.Circleview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The prize wheel, opened from the home tile with no extras. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

	/** Opens the wheel and runs until its image has loaded and the wheel with its start button is on it. */
	static LotteryActivity wheel(AppDriver driver) {
		final LotteryActivity lottery = (LotteryActivity) driver.open(new Intent(driver.app, LotteryActivity.class));
		final FrameLayout frame = (FrameLayout) lottery.findViewById(R.id.fl_lottery);
		// The wheel is the frame's second-to-last child and the start button its last, so once
		// that child is a Circleview the button is taken to be in place.
		assertTrue(driver.until(() -> frame.getChildAt(frame.getChildCount() - 2) instanceof Circleview, 5000));
		return lottery;
	}

	/** The start button sits on top of the wheel. */
	static View start(Activity lottery) {
		FrameLayout frame = (FrameLayout) lottery.findViewById(R.id.fl_lottery);
		// Relies on the same child order the wheel helper waits for.
		return frame.getChildAt(frame.getChildCount() - 1);
	}

	/**
	 * Destroys the wheel at the same position in the frame.
	 */
	static void stopWheel(Activity lottery) {
		FrameLayout frame = (FrameLayout) lottery.findViewById(R.id.fl_lottery);
		((Circleview) frame.getChildAt(frame.getChildCount() - 2)).destroy();
	}

	@Test
	public void aPickedGemSpinsTheWheelToTheWinToShare() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		LotteryActivity lottery = wheel(driver);
		assertTrue(driver.sentWith("/Game/TurntableDrawPrizesResult", "type=0"));
		ListView winners = (ListView) lottery.findViewById(R.id.listView);
		assertTrue(driver.rows(winners, 2));
		assertTrue(AppDriver.texts(AppDriver.row(winners, 0)).startsWith("|恭喜阿明中奖|"));
		// tv_count shows 120 for the sample user.
		assertTrue(AppDriver.texts(lottery.findViewById(R.id.tv_count)).contains("120"));

		// pick a gem: the brand manager in lottery mode, a brand, a colour; the pick comes back through both
		lottery.findViewById(R.id.img_exchanged_logo_1).performClick();
		// The recorded intent is not started by Robolectric; it is opened by hand, and its result
		// is fed back later with receiveResult.
		ShadowActivity.IntentForResult toList = shadowOf(lottery).getNextStartedActivityForResult();
		assertTrue(toList.intent.getBooleanExtra("isLottery", false));
		Activity list = driver.open(toList.intent);
		GridView top = (GridView) list.findViewById(R.id.gridTop);
		assertTrue(driver.rows(top, 1));
		AppDriver.row(top, 0).performClick();
		ShadowActivity.IntentForResult toDetail = shadowOf(list).getNextStartedActivityForResult();
		Activity detail = driver.open(toDetail.intent);
		// Gem 2 gets a listener only once the detail reply has set up the gems, so this waits for
		// that.
		assertTrue(driver.until(() -> FragmentsTest.gem(detail, 2).hasOnClickListeners(), 5000));
		// Gem 2 is colour 1 (view number is colour plus one, as in FragmentsTest); in lottery mode
		// the tap finishes the screen with a result.
		FragmentsTest.gem(detail, 2).performClick();
		assertTrue(detail.isFinishing());
		// Results go back up in order: detail to list, which then finishes, and list to wheel.
		shadowOf(list).receiveResult(toDetail.intent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
		assertTrue(list.isFinishing());
		shadowOf(lottery).receiveResult(toList.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertNotNull(((ImageView) lottery.findViewById(R.id.img_exchanged_frag_1)).getDrawable());

		start(lottery).performClick();
		// dragon=1_1_7 names brand 1 and colour 1, the gem picked above.
		assertTrue(driver.sentWith("/Game/TurntableDrawPrizes", "type=0", "dragon=1_1_7"));
		// the win shows once the wheel has stopped, and the gem is used up
		Dialog win = driver.dialogWith(R.id.tv_share1, 10000);
		assertTrue(AppDriver.texts(win.getWindow().getDecorView()).contains("20"));
		// Once the win shows, the gem slot is emptied.
		assertNull(((ImageView) lottery.findViewById(R.id.img_exchanged_frag_1)).getDrawable());
		win.findViewById(R.id.tv_share1).performClick();
		assertTrue(driver.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		stopWheel(lottery);
		driver.stop();
	}

	@Test
	public void spinningWithoutAGemOnlyAsksForOne() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		LotteryActivity lottery = wheel(driver);
		start(lottery).performClick();
		driver.idle(300);
		assertEquals("请先选择宝石", ShadowToast.getTextOfLatestToast());
		// The trailing space matches TurntableDrawPrizes but not TurntableDrawPrizesResult, which
		// is sent when the wheel opens.
		assertFalse(driver.server.requests.toString().contains("/Game/TurntableDrawPrizes "));
		stopWheel(lottery);
		driver.stop();
	}
}
