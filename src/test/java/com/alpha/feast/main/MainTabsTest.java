/*
 * Tests of the main screen's bottom bar through the FragmentTabHost and views of MainActivity. Tab
 * layouts layout1 to layout4 map to tab indices 0 to 3. iconOf compares icons by the drawable
 * resource id that Robolectric recorded. send fires a local broadcast and drains the main looper,
 * so the red dots are updated before they are checked. The back test relies on two key presses in
 * a row: the first shows a toast, and the second finishes the activity.
 */
package com.alpha.feast.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.widget.ImageView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.activity.MessageCenterActivity;
import com.alpha.feast.fragment.MainFragment3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen's bottom bar: four tabs, the highlighted icon, red dots and the double back. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

	static int iconOf(MainActivity main, int id) {
		// Robolectric's drawable shadow remembers the resource id a drawable was created from, so
		// icons are told apart by that id rather than by their pixels.
		return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void bottomBarSwitchesTabsAndHighlightsTheShownOne() throws Exception {
		AppDriver driver = new AppDriver();
		MainActivity main = driver.login();
		FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(0, host.getCurrentTab());

		driver.tab(R.id.layout3);
		assertEquals(2, host.getCurrentTab());
		// The third tab's fragment is looked up by the tag "2". The me tab's fragment is found
		// under "3" elsewhere.
		assertTrue(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("2") instanceof MainFragment3);
		// With tab 2 shown, its icon uses index03, while the first icon has switched to index1.
		assertEquals(R.drawable.index03, iconOf(main, R.id.img_icon3));
		assertEquals(R.drawable.index1, iconOf(main, R.id.img_icon1));

		// Each pair is a tab layout id and the index it must select. Ending on layout1 brings the
		// highlight back, so icon 1 becomes index01 and icon 4 index4.
		for (int[] tab : new int[][] {{R.id.layout2, 1}, {R.id.layout4, 3}, {R.id.layout1, 0}}) {
			driver.tab(tab[0]);
			assertEquals(tab[1], host.getCurrentTab());
		}
		assertEquals(R.drawable.index01, iconOf(main, R.id.img_icon1));
		assertEquals(R.drawable.index4, iconOf(main, R.id.img_icon4));
		driver.stop();
	}

	static void send(MainActivity main, String action) {
		LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(action));
		// LocalBroadcastManager delivers through a handler on the main looper, so without this
		// idle the receivers would not have run when the caller checks visibility.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void redDotsFollowTheBroadcasts() throws Exception {
		AppDriver driver = new AppDriver();
		MainActivity main = driver.login();
		View tip2 = main.findViewById(R.id.iv_tip2), tip4 = main.findViewById(R.id.iv_tip4);
		send(main, GameConstant.ACTION_NOTIFY_NEWFRIEND);
		assertEquals(View.VISIBLE, tip2.getVisibility());
		// a private message and a friend request share the friends tab's dot
		send(main, GameConstant.ACTION_NOTIFY_AIRPLANE_DISMISS);
		assertEquals(View.GONE, tip2.getVisibility());

		send(main, GameConstant.ACTION_NOTIFY_MESSAGE);
		assertEquals(View.VISIBLE, tip4.getVisibility());
		// opening the messages from the me tab clears it
		driver.tab(R.id.layout4);
		main.findViewById(R.id.layout_notice).performClick();
		// Drains the click's work so the dot is cleared before it is checked and before
		// MessageCenterActivity is awaited.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, tip4.getVisibility());
		assertTrue(driver.reach(MessageCenterActivity.class, 5000));
		driver.stop();
	}

	@Test
	public void backOnceHintsAndTwiceLeaves() throws Exception {
		AppDriver driver = new AppDriver();
		MainActivity main = driver.login();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is answered with the toast text, and the activity keeps running.
		main.dispatchKeyEvent(back);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second press comes with no idle in between, so it falls inside the window the first
		// press opened and finishes the activity.
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
		driver.stop();
	}
}
