/*
 * Tests that fill an event slot with one of my fragments, and that combine fragments on the same
 * brand screen. tapSlot clicks a grid cell, asserts that the brand screen opened and that dragon
 * detail was requested, and returns that screen. On a friends' event, slot 1 accepts the fragment:
 * the join-rate request carries dragonIndex 1, the rate goes from 25% to 50%, and confirming sends
 * the join, closes the brand screen and reloads the event. Slot 2 shows the hint instead, and a
 * second tap restores the pick. The last test opens my own event, combines through the centre
 * image and shares the reward.
 */
package com.alpha.feast.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.LoveTogetherBrandDetailActivity;
import com.alpha.feast.activity.LoveTogetherDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Filling a free slot of an event with one of my fragments, and combining seven colours on the same screen. */
@RunWith(RobolectricTestRunner.class)
public class JoinSlotTest {

	/** Taps the event's slot at this position and waits for the brand screen with my fragments. */
	static LoveTogetherBrandDetailActivity tapSlot(AppDriver driver, int position) {
		GridView slots = (GridView) driver.current.findViewById(R.id.gv_2);
		// getChildAt indexes only the grid's laid-out child views, so the position must be one of
		// the cells that is currently shown. The position is also passed as the item id.
		slots.performItemClick(slots.getChildAt(position), position, position);
		assertTrue(driver.reach(LoveTogetherBrandDetailActivity.class, 3000));
		assertTrue(driver.sent("/Game/GetDragonDetail", 3000));
		driver.idle(300);
		return (LoveTogetherBrandDetailActivity) driver.current;
	}

	@Test
	public void aFreeSlotTakesOneOfMyFragmentsWithTheNewRateAndIsSubmitted() throws Exception {
		AppDriver driver = new AppDriver();
		LoveTogetherDetailActivity detail = EventDetailTest.openFriendsEvent(driver, "三块饮料碎片凑一凑");
		LoveTogetherBrandDetailActivity brand = tapSlot(driver, 1);
		assertEquals("米米饮料", AppDriver.text(driver.current, R.id.txtName));
		assertEquals("25%", AppDriver.text(driver.current, R.id.tv_pb));
		// Before any fragment is picked, no confirm button exists anywhere in the brand screen's
		// window.
		assertNull(AppDriver.textView(brand.getWindow().getDecorView(), "确认放入"));

		// Clearing the log means the checks that follow can see only requests made from the
		// fragment tap onwards.
		driver.server.requests.clear();
		driver.click(R.id.iv_bsa_2);
		assertTrue(driver.sent("/WindAlarms/GetJoinRate {id=3, dragon=2_1_7, dragonIndex=1}", 3000));
		// The rate label moves from the 25% checked above to 50% once the join-rate reply has
		// arrived.
		assertTrue(driver.until(() -> "50%".equals(AppDriver.text(driver.current, R.id.tv_pb)), 3000));
		driver.clickText("确认放入");
		assertTrue(driver.sent("/WindAlarms/JoinWindAlarm {id=3, dragon=2_1_7, dragonIndex=1}", 3000));
		assertTrue(driver.until(() -> brand.isFinishing(), 3000));
		// the event reloads when the join is broadcast
		assertTrue(driver.sent("/WindAlarms/GetWindAlarmsDetail {id=3}", 3000));
		driver.stop();
	}

	@Test
	public void aFragmentTheSlotDoesNotTakeShowsTheHintAndComesBack() throws Exception {
		AppDriver driver = new AppDriver();
		EventDetailTest.openFriendsEvent(driver, "三块饮料碎片凑一凑");
		LoveTogetherBrandDetailActivity brand = tapSlot(driver, 2);
		driver.click(R.id.iv_bsa_2);
		// The same fragment goes to slot 2, so this request differs from slot 1's only in
		// dragonIndex.
		assertTrue(driver.sent("/WindAlarms/GetJoinRate {id=3, dragon=2_1_7, dragonIndex=2}", 3000));
		assertTrue(driver.until(() -> brand.findViewById(R.id.tv_hint).getVisibility() == View.VISIBLE, 3000));
		assertNull(AppDriver.textView(brand.getWindow().getDecorView(), "确认放入"));
		assertNull(((ImageView) brand.findViewById(R.id.iv_bsa_2)).getDrawable());

		// Tapping layout_exchanged_1 undoes the refusal: the hint is hidden again and the fragment
		// image comes back.
		driver.click(R.id.layout_exchanged_1);
		assertEquals(View.INVISIBLE, brand.findViewById(R.id.tv_hint).getVisibility());
		assertNotNull(((ImageView) brand.findViewById(R.id.iv_bsa_2)).getDrawable());
		driver.stop();
	}

	@Test
	public void sevenColoursOfABrandCombineIntoAReward() throws Exception {
		AppDriver driver = new AppDriver();
		LoveTogetherTest.eventsPage(driver);
		LoveTogetherTest.openEvent(driver, "集齐四块碎片领大礼");
		tapSlot(driver, 1);
		assertEquals("乐乐零食", AppDriver.text(driver.current, R.id.txtName));
		driver.click(R.id.iv_bsa_center);
		// The combine request has the longest wait in this file, 8000, compared with 3000 for the
		// other requests.
		assertTrue(driver.sent("/Game/CombineDragon {id=3}", 8000));
		Dialog reward = driver.dialogWith(R.id.tv_share2, 3000);
		assertEquals("合成宝石成功", AppDriver.text(reward, R.id.tv_title));
		reward.findViewById(R.id.tv_share2).performClick();
		assertTrue(driver.sent("/Login/GetClientInfos", 3000));
		// the header's second page plays the brand's video
		driver.playSecondPage("brand/video_1_2.mp4");
		driver.stop();
	}
}
