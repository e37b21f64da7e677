/*
 * Drives the app from the friends tab through fishing and answering one drift bottle, checking
 * both the screens reached and the requests the test server receives. The bottle button leads to
 * FriendMainActivity, and its second pager page shows today's count. Opening a bottle posts
 * OpenFloater and reveals a bottle view that leads to PlayAdFloaterActivity. Choosing the second
 * option posts the answer, and the reward dialog's continue button finishes that screen.
 */
package com.alpha.feast.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.FriendMainActivity;
import com.alpha.feast.activity.PlayAdFloaterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Drift bottles: from a tap on the friends tab's bottle button, fish one and answer it. */
@RunWith(RobolectricTestRunner.class)
public class BottleTest {

	@Test
	public void aBottleIsFishedAndAnswered() throws Exception {
		AppDriver driver = new AppDriver();
		FriendListTest.friendsTab(driver);
		// withDrawable scans ImageViews for the one built from this drawable resource and returns
		// null if none matches.
		driver.tap(FriendListTest.withDrawable(driver.root(), R.drawable.icon_bottle_1));
		assertTrue(driver.reach(FriendMainActivity.class, 5000));
		FriendMainActivity bottles = (FriendMainActivity) driver.current;
		driver.click(R.id.layout2);
		// The pause gives the pager time to switch before its current item is read; item 1 is the
		// second page.
		driver.idle(300);
		assertEquals(1, ((ViewPager) bottles.findViewById(R.id.viewpage)).getCurrentItem());
		// my bottles today, from the signed-in user
		assertEquals("3/5", AppDriver.text(bottles, R.id.tv_xingxing));

		driver.click(R.id.tv_floater);
		assertTrue(driver.sent("POST /Floater/OpenFloater", 5000));
		View bottle = bottles.findViewById(R.id.iv_bottle);
		// The bottle view only becomes visible after the open request is answered, so the test
		// polls instead of clicking at once.
		assertTrue(driver.until(() -> bottle.getVisibility() == View.VISIBLE, 5000));
		bottle.performClick();
		assertTrue(driver.reach(PlayAdFloaterActivity.class, 5000));
		// the bottle comes opened: no plane is fetched
		assertNull(driver.request("/AirPlane/OpenAirPlane"));
		ListView options = (ListView) driver.current.findViewById(R.id.lv_choose);
		assertTrue(driver.until(() -> options.getChildCount() > 1, 5000));
		options.getChildAt(1).performClick();
		// Child 1 is the second option row, so the answer goes out as answers=1 for key 110_1.
		assertTrue(driver.sentWith("/Floater/Answer", "key=110_1", "answers=1"));
		driver.dialogWith(R.id.btn_continue, 5000).findViewById(R.id.btn_continue).performClick();
		assertTrue(driver.until(driver.current::isFinishing, 5000));
		driver.stop();
	}
}
