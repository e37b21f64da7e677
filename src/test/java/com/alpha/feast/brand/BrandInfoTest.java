/*
 * Drives the running-contest screen through a logged-in AppDriver and its test server. Each test
 * opens BrandInfoActivity with the extras the contest list sends and waits for the rounds ladder
 * and prize table to fill. It then taps rows or dialog buttons and checks the requests sent, the
 * activities started and what is shown. The contest helper builds that intent, and PlayBrandTest
 * reuses it so its rounds start from the same screen state. Each test calls driver.stop() as its
 * last step.
 */
package com.alpha.feast.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.BrandInfoActivity;
import com.alpha.feast.activity.PlayAdBrandActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A running contest's page, opened from a row of the contest list. */
@RunWith(RobolectricTestRunner.class)
public class BrandInfoTest {

	/** The intent BrandListActivity sends for a running contest. */
	static Intent contest(AppDriver driver, int id, String name) {
		// id is reused as brandId and awardData, and awardDays is fixed at "7", so contests differ
		// here only by id and name; that 7 is what the finished dialog later shows as 7天后开奖.
		return new Intent(driver.app, BrandInfoActivity.class).putExtra("id", id).putExtra("brandId", id)
				.putExtra("awardData", id).putExtra("name", name).putExtra("awardDays", "7");
	}

	@Test
	public void showsMediaRoundsAndPrizesAndStartsTheNextPlayableRound() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		Activity screen = driver.open(contest(driver, 1, "饭饭食品"));
		ListView rounds = (ListView) screen.findViewById(R.id.listview);
		ListView prizes = (ListView) screen.findViewById(R.id.listview2);
		// One check covers both lists, three ladder rows and two prize rows, before the request
		// log is read.
		assertTrue(driver.rows(rounds, 3) && driver.rows(prizes, 2));
		// The log is read once as text and passed as the assertion message, so a failure shows
		// what was actually sent.
		String sent = driver.server.requests.toString();
		assertTrue(sent, sent.contains("/BrandGame/GetBrandDetail {brandGameId=1}") && sent.contains("/BrandGame/GetDrawPrizes {brandGameId=1}"));
		assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewpage)).getAdapter().getCount());
		assertTrue(AppDriver.texts(AppDriver.row(rounds, 1)).contains("|第2轮|答对3题|获得碎片|"));
		assertTrue(AppDriver.texts(AppDriver.row(prizes, 0)).contains("|第1名|1名|饭饭大礼包|"));
		assertTrue(AppDriver.texts(screen.findViewById(R.id.tv_chuang)).contains("闯关 5/1"));

		// round 1 is cleared, so round 3 is still locked and round 2 is the one to play
		AppDriver.row(rounds, 2).performClick();
		// getNextStartedActivity removes what it returns, so this null also ensures the read after
		// the round 2 tap sees only that tap's intent.
		assertNull(shadowOf(driver.app).getNextStartedActivity());
		AppDriver.row(rounds, 1).performClick();
		Intent play = shadowOf(driver.app).getNextStartedActivity();
		assertEquals(PlayAdBrandActivity.class.getName(), play.getComponent().getClassName());
		// Ladder row 1 maps to round 2, and maxRound matches the three ladder rows.
		assertEquals(2, play.getIntExtra("round", 0));
		assertEquals(3, play.getIntExtra("maxRound", 0));
		assertEquals(2, play.getIntExtra("type", 0));
		// the header's second page plays the brand's video
		driver.playSecondPage("brand/video_1_2.mp4");
		driver.stop();
	}

	@Test
	public void aClearedContestOffersARestart() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		driver.open(contest(driver, 2, "疯狂街"));
		// Contest 2 is already cleared, so the finished dialog comes up on its own; dialogWith
		// looks for one holding btn_chuang for up to 10000 ms.
		Dialog finished = driver.dialogWith(R.id.btn_chuang, 10000);
		assertTrue(AppDriver.texts(finished.getWindow().getDecorView()).contains("|7天后开奖|"));
		finished.findViewById(R.id.btn_chuang).performClick();
		assertTrue(driver.sentWith("/BrandGame/Restart", "brandGameId=2"));
		// The pattern needs Restart before a later GetBrandDetail in the log, so the detail must
		// be fetched again after the restart request.
		assertTrue(driver.until(() -> driver.server.requests.toString().matches(".*Restart.*GetBrandDetail.*"), 5000));
		// An accepted restart closes the dialog, unlike the refused case below.
		assertFalse(finished.isShowing());
		driver.stop();
	}

	@Test
	public void aRefusedRestartShowsTheRestartReplysMessage() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		BrandInfoActivity screen = (BrandInfoActivity) driver.open(contest(driver, 1, "饭饭食品"));
		ListView rounds = (ListView) screen.findViewById(R.id.listview);
		assertTrue(driver.rows(rounds, 3));
		AppDriver.row(rounds, 1).performClick();
		// back from the last round: PlayAdBrandActivity reports finish
		shadowOf(screen).receiveResult(shadowOf(driver.app).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("round", 4).putExtra("finish", true));
		// round 4 is past the three-round ladder and finish is true, which brings up on contest 1
		// the same finished dialog contest 2 shows on opening.
		Dialog finished = driver.dialogWith(R.id.btn_chuang, 10000);
		finished.findViewById(R.id.btn_chuang).performClick();
		assertTrue(driver.sentWith("/BrandGame/Restart", "brandGameId=1"));
		// The refused reply's message is shown word for word as a toast.
		assertTrue(driver.until(() -> "闪电不足，明天再来重新闯关吧".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// A refused restart leaves the dialog showing.
		assertTrue(finished.isShowing());
		driver.stop();
	}
}
