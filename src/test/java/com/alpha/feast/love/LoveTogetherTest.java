package com.alpha.feast.love;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.activity.LoveTogetherActivity;
import com.alpha.feast.activity.LoveTogetherDetailActivity;
import com.alpha.feast.message.MissionTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import feast.server.GameServer;

/** The love-gathering events in the friends tab: my own, friends' that I can join, the ones I joined; the friends' screen with the rules. */
@RunWith(RobolectricTestRunner.class)
public class LoveTogetherTest {

	/** Logs in, opens the friends tab and turns to its love-gathering page. */
	public static void eventsPage(AppDriver driver) {
		driver.login();
		driver.tab(R.id.layout2);
		((ViewPager) driver.current.findViewById(R.id.viewpage)).setCurrentItem(1);
		driver.idle(300);
	}

	/** Taps the event that shows this text once it is listed, and runs until its screen shows the slots. */
	static LoveTogetherDetailActivity openEvent(AppDriver driver, String text) {
		driver.until(() -> AppDriver.textView(driver.root(), text) != null, 5000);
		driver.tapRow(text);
		assertTrue(driver.reach(LoveTogetherDetailActivity.class, 3000));
		driver.until(() -> ((GridView) driver.current.findViewById(R.id.gv_2)).getChildCount() > 0, 3000);
		return (LoveTogetherDetailActivity) driver.current;
	}

	@Test
	public void myFriendsAndJoinedEventsAreListedInTheFriendsTab() throws Exception {
		AppDriver driver = new AppDriver();
		eventsPage(driver);
		assertTrue(driver.sent("/WindAlarms/GetPersonalWindAlarms", 5000));
		assertTrue(driver.until(() -> AppDriver.textView(driver.root(), "集齐四块碎片领大礼") != null, 3000));

		driver.click(R.id.tv_top2);
		assertEquals(1, inner(driver).getCurrentItem());
		assertTrue(driver.sent("/WindAlarms/GetJoinnableWindAlarms {pageSize=10}", 3000));
		friendsEventsFromTheTop(driver);
		assertTrue(AppDriver.textView(driver.root(), "三块饮料碎片凑一凑") != null);
		driver.click(R.id.tv_top3);
		assertEquals(2, inner(driver).getCurrentItem());
		assertTrue(driver.sent("/WindAlarms/GetJoinnedWindAlarms {pageSize=10}", 3000));
		assertTrue(driver.until(() -> AppDriver.textView(driver.root(), "两块饮料碎片一起集") != null, 3000));
		driver.stop();
	}

	/** Waits for the friends' events (both pages: loading more follows the first page at once) and scrolls them to the top. */
	static void friendsEventsFromTheTop(AppDriver driver) {
		assertTrue(driver.until(() -> listWith(driver.root(), 11) != null, 5000));
		listWith(driver.root(), 11).setSelection(0);
		driver.idle(300);
	}

	/** LoveTogetherFragmentNew's own pager (inside the friends tab's pager). */
	static ViewPager inner(AppDriver driver) {
		return (ViewPager) ((ViewGroup) driver.current.findViewById(R.id.ll_top).getParent()).findViewById(R.id.viewpage);
	}

	/** The list under root with at least this many rows. */
	static ListView listWith(View root, int rows) {
		for (ListView list : AppDriver.all(root, ListView.class)) {
			if (list.getAdapter().getCount() >= rows) {
				return list;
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
		assertTrue(driver.until(() -> listWith(driver.root(), 11) != null, 3000));
		ListView list = listWith(driver.root(), 11);
		assertEquals(11, list.getAdapter().getCount() - list.getFooterViewsCount());

		driver.server.requests.clear();
		list.setSelection(list.getCount() - 1);
		driver.idle(500);
		assertNull(driver.request("/WindAlarms/GetJoinnableWindAlarms"));
		driver.stop();
	}

	@Test
	public void theFriendsEventsScreenShowsItsRules() throws Exception {
		AppDriver driver = new AppDriver();
		driver.login();
		driver.tab(R.id.layout2);
		driver.tap(AppDriver.textView(driver.root(), "爱聚集"));
		assertTrue(driver.reach(LoveTogetherActivity.class, 3000));
		friendsEventsFromTheTop(driver);
		assertTrue(AppDriver.textView(driver.root(), "三块饮料碎片凑一凑") != null);
		driver.clickText("玩法说明");
		Dialog rules = driver.dialogWith(R.id.tv_value, 3000);
		assertTrue(rules.isShowing());
		assertEquals("玩法说明", AppDriver.text(rules, R.id.tv_title));
		rules.findViewById(R.id.img_close).performClick();
		assertTrue(!rules.isShowing());
		driver.stop();
	}

	@Test
	public void anEventNotYetStartedShowsSoInMyAndMyFriendsLists() throws Exception {
		AppDriver driver = new AppDriver();
		// my list loads with the main screen, so the whole session runs on this stand-in
		GameServer mine = AppDriver.serverWith("WindAlarms/GetPersonalWindAlarms", notStarted("GetPersonalWindAlarms"));
		GameConstant.login_url = mine.getUrl();
		eventsPage(driver);
		assertTrue(driver.until(() -> showsNotStarted(driver, "集齐四块碎片领大礼"), 5000));
		GameServer friends = AppDriver.serverWith("WindAlarms/GetJoinnableWindAlarms", notStarted("GetJoinnableWindAlarms"));
		driver.tap(AppDriver.textView(driver.root(), "爱聚集"));
		assertTrue(driver.reach(LoveTogetherActivity.class, 3000));
		friendsEventsFromTheTop(driver);
		assertTrue(showsNotStarted(driver, "三块饮料碎片凑一凑"));
		mine.stop();
		friends.stop();
		driver.stop();
	}

	/** The sample reply with its first finish time left empty, as the server sends it for an event not yet started. */
	static String notStarted(String reply) throws IOException {
		String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/WindAlarms/" + reply + ".json")), "UTF-8");
		return json.replaceFirst("\"finishTime\": \"[^\"]*\"", "\"finishTime\": \"\"");
	}

	static boolean showsNotStarted(AppDriver driver, String event) {
		return AppDriver.textView(driver.root(), event) != null && driver.app.getString(R.string.notStart)
				.equals(((TextView) MissionTest.inRow(driver, event, R.id.tv_state)).getText().toString());
	}
}
