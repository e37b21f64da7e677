/*
 * Checks the brand contest list opened with no extras: its rows, the ticket count in the title
 * bar, the running countdowns and where a tap leads. A running row opens BrandInfoActivity with
 * its id, name and award days, while the finished row, marked 已完成, opens AwardActivity. With the
 * user's tickets set to 0 before opening, the first-play guide appears and a tap shows a hint
 * instead of starting a contest.
 */
package com.alpha.feast.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.BaseActivity;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.activity.AwardActivity;
import com.alpha.feast.activity.BrandInfoActivity;
import com.alpha.feast.activity.BrandListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The brand contests list, opened from the home tile with no extras. */
@RunWith(RobolectricTestRunner.class)
public class BrandListTest {

	@Test
	public void listCountsDownShowsTicketsAndOpensAContestOrItsPrizes() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		BrandListActivity screen = (BrandListActivity) driver.open(new Intent(driver.app, BrandListActivity.class));
		ListView list = (ListView) screen.findViewById(R.id.listView);
		// Only two laid-out rows are awaited, though the adapter holds three; the finished third
		// row is fetched with AppDriver.row rather than getChildAt.
		assertTrue(driver.rows(list, 2));
		assertEquals(3, list.getAdapter().getCount());
		// The title bar shows the ticket count, 5 for the sample user.
		assertTrue(AppDriver.texts(screen.mTitleBar).contains("|5|"));
		// server time 12:00, ends in 7 days: the countdown has started ticking from 7天00:00:00
		String rows = AppDriver.texts(list);
		// The last seconds digit is left open (5, not 59), so the check still matches anywhere
		// from 6天23:59:50 to 6天23:59:59 while the countdown ticks.
		assertTrue(rows, rows.contains("12人参与|6天23:59:5") && rows.contains("疯狂街|限时答题活动|30|6天23:59:5"));
		assertTrue(AppDriver.texts(AppDriver.row(list, 2)).contains("已完成"));

		// Row 0 is contest 1, 饭饭食品.
		list.getChildAt(0).performClick();
		Intent info = shadowOf(driver.app).getNextStartedActivity();
		assertEquals(BrandInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(1, info.getIntExtra("id", 0));
		assertEquals("饭饭食品", info.getStringExtra("name"));
		// awardDays travels as a String, which BrandInfoTest.contest copies.
		assertEquals("7", info.getStringExtra("awardDays"));

		AppDriver.row(list, 2).performClick();
		Intent award = shadowOf(driver.app).getNextStartedActivity();
		assertEquals(AwardActivity.class.getName(), award.getComponent().getClassName());
		assertEquals(3, award.getIntExtra("id", 0));
		driver.stop();
	}

	@Test
	public void withoutTicketsTheFirstTapShowsTheGuideInstead() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		// Set on the shared user before the list opens, so both the title bar and the first tap
		// see zero tickets.
		MyApplication.getInstance().getUserInfo().ticket = 0;
		BaseActivity screen = (BaseActivity) driver.open(new Intent(driver.app, BrandListActivity.class));
		ListView list = (ListView) screen.findViewById(R.id.listView);
		assertTrue(driver.rows(list, 1));
		assertTrue(AppDriver.texts(screen.mTitleBar).contains("|0|"));
		driver.dialogWith(R.id.tv_notify, 10000).dismiss(); // the first-play guide
		list.getChildAt(0).performClick();
		// With no tickets the tap starts nothing; a second tv_notify dialog carries the hint
		// instead.
		assertNull(shadowOf(driver.app).getNextStartedActivity());
		assertTrue(AppDriver.texts(driver.dialogWith(R.id.tv_notify, 10000).getWindow().getDecorView()).contains("|选择一个品牌开始答题|"));
		driver.stop();
	}
}
