package com.alpha.feast.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.LoveTogetherActivity;
import com.alpha.feast.message.Social;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The love-gathering events in the friends tab: my own, friends' that I can join, the ones I joined; the friends' screen with the rules. */
@RunWith(RobolectricTestRunner.class)
public class LoveTogetherTest {

	static View root(AppDriver driver) {
		return driver.current.getWindow().getDecorView();
	}

	/** Logs in, opens the friends tab and turns to its love-gathering page. */
	public static void eventsPage(AppDriver driver) {
		Social.login(driver);
		driver.click(R.id.layout2);
		driver.until(() -> false, 300);
		((ViewPager) driver.current.findViewById(R.id.viewpage)).setCurrentItem(1);
		driver.until(() -> false, 300);
	}

	@Test
	public void myFriendsAndJoinedEventsAreListedInTheFriendsTab() throws Exception {
		AppDriver driver = new AppDriver();
		eventsPage(driver);
		assertTrue(driver.sent("/WindAlarms/GetPersonalWindAlarms", 5000));
		assertTrue(driver.until(() -> Social.text(root(driver), "集齐四块碎片领大礼") != null, 3000));

		driver.click(R.id.tv_top2);
		assertEquals(1, inner(driver).getCurrentItem());
		assertTrue(driver.sent("/WindAlarms/GetJoinnableWindAlarms {pageSize=10}", 3000));
		friendsEventsFromTheTop(driver);
		assertTrue(Social.text(root(driver), "三块饮料碎片凑一凑") != null);
		driver.click(R.id.tv_top3);
		assertEquals(2, inner(driver).getCurrentItem());
		assertTrue(driver.sent("/WindAlarms/GetJoinnedWindAlarms {pageSize=10}", 3000));
		assertTrue(driver.until(() -> Social.text(root(driver), "两块饮料碎片一起集") != null, 3000));
		driver.stop();
	}

	/** Waits for the friends' events (both pages: loading more follows the first page at once) and scrolls them to the top. */
	static void friendsEventsFromTheTop(AppDriver driver) {
		assertTrue(driver.until(() -> listWith(root(driver), 11) != null, 5000));
		listWith(root(driver), 11).setSelection(0);
		driver.until(() -> false, 300);
	}

	/** LoveTogetherFragmentNew's own pager (inside the friends tab's pager). */
	static ViewPager inner(AppDriver driver) {
		return (ViewPager) ((ViewGroup) driver.current.findViewById(R.id.ll_top).getParent()).findViewById(R.id.viewpage);
	}

	/** The list under root with at least this many rows. */
	static ListView listWith(View root, int rows) {
		if (root instanceof ListView && ((ListView) root).getAdapter().getCount() >= rows) {
			return (ListView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				ListView found = listWith(((ViewGroup) root).getChildAt(i), rows);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void friendsEventsComeTenAPageAndStopAfterAShortPage() throws Exception {
		AppDriver driver = new AppDriver();
		eventsPage(driver);
		driver.click(R.id.tv_top2);
		// a full page of ten: the end of the list asks for the next one, after the last joinnedTime
		assertTrue(driver.sent("/WindAlarms/GetJoinnableWindAlarms {nextTime=2025-06-01T09:15:00, pageSize=10}", 5000));
		assertTrue(driver.until(() -> listWith(root(driver), 11) != null, 3000));
		ListView list = listWith(root(driver), 11);
		assertEquals(11, list.getAdapter().getCount() - list.getFooterViewsCount());

		driver.server.requests.clear();
		list.setSelection(list.getCount() - 1);
		driver.until(() -> false, 500);
		assertNull(driver.request("/WindAlarms/GetJoinnableWindAlarms"));
		driver.stop();
	}

	@Test
	public void theFriendsEventsScreenShowsItsRules() throws Exception {
		AppDriver driver = new AppDriver();
		Social.login(driver);
		driver.click(R.id.layout2);
		driver.clickText("爱聚集");
		assertTrue(driver.reach(LoveTogetherActivity.class, 3000));
		friendsEventsFromTheTop(driver);
		assertTrue(Social.text(root(driver), "三块饮料碎片凑一凑") != null);
		driver.clickText("玩法说明");
		Dialog rules = ShadowDialog.getLatestDialog();
		assertTrue(rules.isShowing());
		assertEquals("玩法说明", ((TextView) rules.findViewById(R.id.tv_title)).getText().toString());
		rules.findViewById(R.id.img_close).performClick();
		assertTrue(!rules.isShowing());
		driver.stop();
	}
}
