/*
 * Robolectric tests that drive the app through AppDriver to one friends' event and check its
 * detail screen. openFriendsEvent chains the LoveTogetherTest helpers, and both tests use that
 * path; the second test builds it step by step so it can change the server reply partway. The
 * first test checks the detail request for id 3, the rate and hint texts, three slot cells and two
 * reward rows. It then opens the dialog for the first slot's filler and plays the header's second
 * page. The second test removes the dragonsUsed array from the sample detail reply and checks that
 * the hint and the three slots still show.
 */
package com.alpha.feast.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.LoveTogetherDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import feast.server.GameServer;

/** One event, opened from the friends' events list: media, rate, slots and who filled them, rewards, its video. */
@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {

	/** From the friends tab's love-gathering page, opens the friends' event with this text. */
	static LoveTogetherDetailActivity openFriendsEvent(AppDriver driver, String text) {
		// The order matters: the events page must be showing before the second top tab is tapped,
		// and the friends' list must be loaded and scrolled to the top before a row can be found
		// and tapped by its text.
		LoveTogetherTest.eventsPage(driver);
		driver.click(R.id.tv_top2);
		LoveTogetherTest.friendsEventsFromTheTop(driver);
		return LoveTogetherTest.openEvent(driver, text);
	}

	@Test
	public void anEventShowsItsRateSlotsFillersRewardsAndPlaysItsVideo() throws Exception {
		AppDriver driver = new AppDriver();
		LoveTogetherDetailActivity detail = openFriendsEvent(driver, "三块饮料碎片凑一凑");
		// Opening the event must already have asked for its detail by id, so this runs right after
		// openFriendsEvent returns.
		assertTrue(driver.sent("/WindAlarms/GetWindAlarmsDetail {id=3}", 3000));
		assertEquals("聚集几率：25%", AppDriver.text(detail, R.id.tv_pb));
		assertEquals("放入碎片，和好友一起集", AppDriver.text(detail, R.id.tv_hint));
		GridView slots = (GridView) detail.findViewById(R.id.gv_2);
		assertEquals(3, slots.getAdapter().getCount());
		assertNotNull(AppDriver.textView(detail.findViewById(R.id.listAward), "星星×100"));
		assertNotNull(AppDriver.textView(detail.findViewById(R.id.listAward), "闪电×2"));

		// Taps the first slot cell, passing 0 as both position and id; the dialog that answers is
		// then found by its rate view.
		slots.performItemClick(slots.getChildAt(0), 0, 0);
		Dialog filler = driver.dialogWith(R.id.tv_rate, 5000);
		assertEquals("「阿明」", AppDriver.text(filler, R.id.tv_name));
		assertEquals("25%", AppDriver.text(filler, R.id.tv_rate));
		filler.dismiss();

		assertEquals(2, ((ViewPager) detail.findViewById(R.id.viewpage)).getAdapter().getCount());
		driver.playSecondPage("brand/video_3_2.mp4");
		driver.stop();
	}

	@Test
	public void anEventNobodyJoinedYetShowsItsOpenSlots() throws Exception {
		AppDriver driver = new AppDriver();
		LoveTogetherTest.eventsPage(driver);
		String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/WindAlarms/GetWindAlarmsDetail.id=3.json")), "UTF-8");
		// (?s) lets .*? run across line breaks, and the lazy match ends at the first "]," after
		// the key, so only the dragonsUsed entry and its array are cut out. The edited reply is
		// set up after the events page is reached and before the event is opened.
		GameServer empty = AppDriver.serverWith("WindAlarms/GetWindAlarmsDetail.id=3", json.replaceAll("(?s)\"dragonsUsed\": \\[.*?\\],", ""));
		driver.click(R.id.tv_top2);
		LoveTogetherTest.friendsEventsFromTheTop(driver);
		LoveTogetherDetailActivity detail = LoveTogetherTest.openEvent(driver, "三块饮料碎片凑一凑");
		assertEquals("放入碎片，和好友一起集", AppDriver.text(detail, R.id.tv_hint));
		assertEquals(3, ((GridView) detail.findViewById(R.id.gv_2)).getAdapter().getCount());
		empty.stop();
		driver.stop();
	}
}
