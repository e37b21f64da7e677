/*
 * Tests of the me tab after login: header values, the latest mail, refetching on return, and the
 * screen that each menu row starts. meTab logs in and switches to the fourth tab. count tallies
 * the logged POST requests for one path, so counts taken before and after an action can be
 * compared. opens clicks a view and reduces the started intent to a simple class name. rows and
 * screens are parallel arrays checked pairwise, and the settings button is reached through the me
 * fragment's title bar.
 */
package com.alpha.feast.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.AboutActivity;
import com.alpha.feast.activity.FragmentBrandListActivity;
import com.alpha.feast.activity.LoginFirstActivity;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.activity.MessageCenterActivity;
import com.alpha.feast.activity.MyInviteCodeActivity;
import com.alpha.feast.activity.MyMissionCenterActivity;
import com.alpha.feast.activity.PersonalDetailsActivity;
import com.alpha.feast.activity.RichListActivity;
import com.alpha.feast.activity.ShopBuyRecordActivity;
import com.alpha.feast.fragment.MainFragment4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The me tab: profile header, latest mail, its menu, and the login panel for visitors. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	/** Logs in and opens the me tab. */
	public static MainActivity meTab(AppDriver driver) {
		MainActivity main = driver.login();
		driver.tab(R.id.layout4);
		return main;
	}

	static int count(AppDriver driver, String path) {
		int n = 0;
		// Copies the log to an array before scanning it. A line counts only when it starts with
		// "POST ", the path and a space, so a GET, or a longer path with the same start, is not
		// counted.
		for (String line : driver.server.requests.toArray(new String[0])) {
			n += line.startsWith("POST " + path + " ") ? 1 : 0;
		}
		return n;
	}

	/** The simple class name of the screen that a tap on this view starts. */
	static String opens(Activity activity, View view) {
		view.performClick();
		// Assumes the click started an activity; the intent is taken from the application's queue
		// of started activities.
		Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
		// The greedy .* runs to the last dot, so com.alpha.feast.activity.AboutActivity becomes
		// AboutActivity.
		return next.getComponent().getClassName().replaceFirst(".*\\.", "");
	}

	@Test
	public void headerMailAndMenu() throws Exception {
		AppDriver driver = new AppDriver();
		MainActivity main = meTab(driver);
		// Both the energy and the mail title arrive by separate requests, so the test waits until
		// both have shown.
		assertTrue(driver.until(() -> AppDriver.text(main, R.id.tv_energy).equals("8") && AppDriver.text(main, R.id.txt_notice).equals("碎片补偿"), 5000));
		assertEquals("小食客", AppDriver.text(main, R.id.txtName));
		assertEquals("1000", AppDriver.text(main, R.id.tv_money));
		assertEquals("5", AppDriver.text(main, R.id.tv_flash));
		assertEquals("LV3", AppDriver.text(main, R.id.tv_level));

		// every return to the tab fetches money and energy again
		int info = count(driver, "/Game/GetPersonalInfo"), energy = count(driver, "/Game/GetUserEnergy");
		driver.tab(R.id.layout1);
		driver.tab(R.id.layout4);
		assertTrue(driver.until(() -> count(driver, "/Game/GetUserEnergy") == energy + 1, 5000));
		assertEquals(info + 1, count(driver, "/Game/GetPersonalInfo"));

		int[] rows = {R.id.layout_share, R.id.layout_notice, R.id.layout_order, R.id.layout_my_mission,
				R.id.layout_fragment_manager, R.id.layout_fragment_rich, R.id.layout_user_info, R.id.btnLogin_Regist};
		Class<?>[] screens = {MyInviteCodeActivity.class, MessageCenterActivity.class, ShopBuyRecordActivity.class,
				MyMissionCenterActivity.class, FragmentBrandListActivity.class, RichListActivity.class,
				PersonalDetailsActivity.class, LoginFirstActivity.class};
		// rows[i] must start screens[i], and they are compared by simple class name.
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i].getSimpleName(), opens(main, main.findViewById(rows[i])));
		}
		MainFragment4 me = (MainFragment4) main.getSupportFragmentManager().findFragmentByTag("3");
		// The settings button is the first child of the title bar's second child.
		View settings = ((ViewGroup) me.mTitleBar.getChildAt(1)).getChildAt(0);
		assertEquals(AboutActivity.class.getSimpleName(), opens(main, settings));
		driver.stop();
	}
}
