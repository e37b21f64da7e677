/*
 * Follows a paper plane from the friends tab: the plane list loads one entry, and opening it posts
 * OpenAirPlane and shows a voice note with its length. Tapping the note downloads the audio file
 * into external storage, and tapping the icon opens the sender's profile. Choosing an option posts
 * the answer; after the reward dialog the answer screen finishes, and returning to the list makes
 * it request the planes again.
 */
package com.alpha.feast.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.AdHelpActivity;
import com.alpha.feast.activity.PlaneListActivity;
import com.alpha.feast.activity.PlayAdFloaterActivity;
import com.alpha.feast.activity.UnFriendDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Paper planes: the ones I received, one opened with its sender and voice note, and answered. */
@RunWith(RobolectricTestRunner.class)
public class PlaneTest {

	@Test
	public void aPlaneIsOpenedHeardAndAnswered() throws Exception {
		AppDriver driver = new AppDriver();
		// External storage is marked mounted before anything runs, so the download can be written
		// under AdHelpActivity.PATH.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FriendListTest.friendsTab(driver);
		driver.click(R.id.ll_airplane);
		assertTrue(driver.reach(PlaneListActivity.class, 5000));
		Activity planes = driver.current;
		assertTrue(driver.sent("/AirPlane/GetAirPlanes", 5000));
		ListView list = (ListView) planes.findViewById(R.id.listView);
		assertTrue(driver.until(() -> list.getChildCount() == 1, 5000));
		assertEquals("帮我答一题", AppDriver.text(list.getChildAt(0), R.id.txtTitle));

		// performItemClick calls the list's item listener with position 0 and item id 2.
		list.performItemClick(list.getChildAt(0), 0, 2);
		assertTrue(driver.reach(PlayAdFloaterActivity.class, 5000));
		assertTrue(driver.sent("POST /AirPlane/OpenAirPlane {id=1}", 5000));
		View voice = driver.current.findViewById(R.id.layout_yy);
		assertTrue(driver.until(() -> voice.getVisibility() == View.VISIBLE, 5000));
		// The length label is a number followed by a double quote.
		assertEquals("1\"", AppDriver.text(driver.current, R.id.tv_length));

		// the voice note is fetched once and played
		driver.click(R.id.layout_yy);
		assertTrue(driver.sent("GET /audio/plane1.spx", 5000));
		// The download counts as done once the file on disk reaches 8000 bytes.
		assertTrue(driver.until(() -> new File(AdHelpActivity.PATH + "plane1.spx").length() == 8000, 5000));

		driver.click(R.id.img_icon);
		Intent sender = shadowOf(driver.app).getNextStartedActivity();
		assertEquals(UnFriendDetailsActivity.class.getName(), sender.getComponent().getClassName());
		// The sender id travels as a String extra, not an int.
		assertEquals("2", sender.getStringExtra("userId"));

		ListView options = (ListView) driver.current.findViewById(R.id.lv_choose);
		assertTrue(driver.until(() -> options.getChildCount() > 1, 5000));
		// Four options are expected; child 1 is the second, sent as answers=1.
		assertEquals(4, options.getAdapter().getCount());
		options.getChildAt(1).performClick();
		assertTrue(driver.sentWith("/AirPlane/Answer", "key=110_1", "answers=1"));
		driver.dialogWith(R.id.btn_continue, 5000).findViewById(R.id.btn_continue).performClick();
		// answered: back on the list, which loads again
		assertTrue(driver.until(driver.current::isFinishing, 5000));
		// Counting requests before going back limits sentSince to the reload triggered by the
		// return.
		int before = driver.server.requests.size();
		driver.back(planes);
		assertTrue(driver.until(() -> FriendListTest.sentSince(driver, before, "/AirPlane/GetAirPlanes"), 5000));
		driver.stop();
	}
}
