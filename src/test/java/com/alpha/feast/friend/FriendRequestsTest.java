/*
 * Opens the new-friends screen from the friends tab and checks one request being accepted with the
 * row's button and then ignored from the swipe menu. A receiver registered on the local broadcast
 * manager counts friend-list refresh broadcasts. Accepting is expected to send exactly one of
 * them; ignoring, none. The request count taken before accepting scopes the later check for a
 * friend-list reload.
 */
package com.alpha.feast.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.activity.FriendNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** New friends: the requests, accepted with the row's button or ignored from the swipe menu. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestsTest {

	/**
	 * Fakes a left swipe over one row by dispatching down, move and up events to the list. The
	 * gesture runs from 10 px inside the right edge to 10 px from the left, all at the row's
	 * vertical centre, so the row's swipe menu can open.
	 */
	static void swipeLeft(ListView list, View row) {
		long t = SystemClock.uptimeMillis();
		// Row coordinates are relative to the list, so top plus half the height is the row's
		// centre in the list's touch space.
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, list.getWidth() / 2f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y, 0));
	}

	@Test
	public void requestsAreAcceptedOrIgnored() throws Exception {
		AppDriver driver = new AppDriver();
		FriendListTest.friendsTab(driver);
		driver.click(R.id.ll_newfriend);
		assertTrue(driver.reach(FriendNewActivity.class, 5000));
		assertTrue(driver.sent("/Friends/GetFriendAsks", 5000));
		final ListView list = (ListView) driver.current.findViewById(R.id.lstApply);
		assertTrue(driver.until(() -> list.getChildCount() == 1, 5000));
		View row = list.getChildAt(0);
		assertEquals("老王", AppDriver.text(row, R.id.txtName));
		assertEquals("一起答题吧", AppDriver.text(row, R.id.textView2));
		final List<String> local = new ArrayList<String>();
		// Registered after the list has loaded, so only broadcasts caused by the answers below are
		// counted.
		LocalBroadcastManager.getInstance(driver.app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				local.add(intent.getAction());
			}
		}, new IntentFilter(GameConstant.ACTION_NOTIFY_REFRESH_FRIENDLIST));

		int before = driver.server.requests.size();
		row.findViewById(R.id.btnAccept).performClick();
		// value=1 accepts request id 4; the ignore below sends value=0 for the same id.
		assertTrue(driver.sent("POST /Friends/AnswerFriend {id=4, value=1}", 5000));
		// accepting reloads the requests and tells the friend list to reload
		assertTrue(driver.until(() -> local.size() == 1, 5000));
		assertTrue(driver.until(() -> FriendListTest.sentSince(driver, before, "/Friends/GetFriendListInfo"), 5000));

		// The row is looked up again because accepting reloaded the requests.
		swipeLeft(list, list.getChildAt(0));
		driver.clickText("忽略");
		assertTrue(driver.sent("POST /Friends/AnswerFriend {id=4, value=0}", 5000));
		driver.idle(300);
		// A count still at 1 shows ignoring sent no refresh broadcast; the pause leaves room for
		// one to arrive.
		assertEquals(1, local.size());
		driver.stop();
	}
}
