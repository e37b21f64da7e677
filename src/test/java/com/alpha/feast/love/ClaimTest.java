/*
 * Opens love-gathering events from the friends tab through LoveTogetherTest's helpers and checks
 * claiming their reward. The first test lets the award button's countdown run out by advancing the
 * main looper 30 seconds, then claims, shares and closes the reward dialog, which finishes the
 * event screen. The second checks that tapping another slot of a joined event opens nothing. It
 * also checks that claiming the user's own ended event leads to BindingActivity.
 */
package com.alpha.feast.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.BindingActivity;
import com.alpha.feast.activity.LoveTogetherDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Claiming an event's reward once its countdown has run out, and what the event screen refuses. */
@RunWith(RobolectricTestRunner.class)
public class ClaimTest {

	/** From the friends tab's love-gathering page, opens the event with this text on the page of this tab. */
	static LoveTogetherDetailActivity open(AppDriver driver, int tab, String text) {
		// eventsPage reaches the event list; the tab id picks the page whose list openEvent
		// searches for the text.
		LoveTogetherTest.eventsPage(driver);
		driver.click(tab);
		return LoveTogetherTest.openEvent(driver, text);
	}

	@Test
	public void afterTheCountdownTheRewardIsClaimedAndShared() throws Exception {
		AppDriver driver = new AppDriver();
		LoveTogetherDetailActivity detail = open(driver, R.id.tv_top3, "两块饮料碎片一起集");
		Button claim = (Button) detail.findViewById(R.id.btn_award);
		// The prefix means under a minute is left, so advancing 30 seconds is expected to end the
		// countdown.
		assertTrue(claim.getText().toString().startsWith("0天00:00:"));
		assertFalse(claim.isEnabled());
		// idleFor runs the main looper's delayed messages over that span, which drives the
		// countdown ticks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(claim.isEnabled());
		assertEquals("开奖领取", claim.getText().toString());

		driver.click(R.id.btn_award);
		assertTrue(driver.sent("/WindAlarms/PickWindAlarm {id=2}", 3000));
		Dialog reward = driver.dialogWith(R.id.tv_share3, 3000);
		assertNotNull(reward);
		assertEquals("恭喜，一起集成功了", AppDriver.text(reward, R.id.tv_title));
		reward.findViewById(R.id.tv_share3).performClick();
		// Sharing is detected by the GetClientInfos request it triggers.
		assertTrue(driver.sent("/Login/GetClientInfos", 3000));
		reward.findViewById(R.id.img_close).performClick();
		assertTrue(driver.until(() -> detail.isFinishing(), 3000));
		driver.stop();
	}

	@Test
	public void aJoinedEventTakesNoOtherSlotAndAnUnboundAccountIsSentToBinding() throws Exception {
		AppDriver driver = new AppDriver();
		LoveTogetherDetailActivity detail = open(driver, R.id.tv_top3, "两块饮料碎片一起集");
		assertEquals("碎片已放满，等待开奖", AppDriver.text(detail, R.id.tv_hint));
		GridView slots = (GridView) detail.findViewById(R.id.gv_2);
		// Taps the second slot; the screen must stay current and no dragon detail may be fetched.
		slots.performItemClick(slots.getChildAt(1), 1, 1);
		driver.idle(300);
		assertTrue(driver.current == detail);
		assertNull(driver.request("/Game/GetDragonDetail"));

		// my own event has ended; claiming it asks for a bound phone first
		driver.open(new Intent(driver.app, LoveTogetherDetailActivity.class).putExtra("id", 1));
		// The button enables only once the loaded event is treated as ended, so the test waits for
		// it.
		assertTrue(driver.until(() -> driver.current.findViewById(R.id.btn_award).isEnabled(), 3000));
		driver.click(R.id.btn_award);
		assertTrue(driver.sent("/WindAlarms/PickWindAlarm {id=1}", 3000));
		assertTrue(driver.reach(BindingActivity.class, 3000));
		driver.stop();
	}
}
