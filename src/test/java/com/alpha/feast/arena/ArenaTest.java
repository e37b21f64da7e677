/*
 * Opens the arena as a logged-in user and checks its pages, rules dialog and runs against the stub
 * server's arena data. The arena helper waits for the pager's adapter, and page reads the view of
 * the shown fragment. enterAndPlay taps the current page's bottom bar, then answers on
 * PlayAdChallengeActivity by tapping the first option each time. Several cases swap in a second
 * server through serverWith for a paid, short-of-coins or closed arena, and stop it before the
 * driver.
 */
package com.alpha.feast.arena;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.activity.ChallengeActivity;
import com.alpha.feast.activity.PlayAdChallengeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import feast.server.GameServer;

/** The arena, opened from the home tile with no extras, and a run in it. */
@RunWith(RobolectricTestRunner.class)
public class ArenaTest {

	/** Opens the arena and runs until its pages are in. */
	static ChallengeActivity arena(AppDriver driver) {
		final ChallengeActivity arena = (ChallengeActivity) driver.open(new Intent(driver.app, ChallengeActivity.class));
		final ViewPager pages = (ViewPager) arena.findViewById(R.id.viewpage);
		// The pager gets its adapter only some time after the screen opens, so this polls for up
		// to 5 s rather than reading it at once.
		assertTrue(driver.until(() -> pages.getAdapter() != null, 5000));
		return arena;
	}

	/** The page now shown, as the fragment's view. */
	static View page(Activity arena) {
		ViewPager pages = (ViewPager) arena.findViewById(R.id.viewpage);
		// getView is null while the fragment has no view yet, which is why callers idle before
		// using the page.
		return ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()).getView();
	}

	/** Enters the current arena and answers its first n questions (the second one is wrong). */
	static PlayAdChallengeActivity enterAndPlay(AppDriver driver, int questions) {
		ChallengeActivity arena = arena(driver);
		// Gives the page's fragment time to build its view before its bottom bar is clicked.
		driver.idle(300);
		page(arena).findViewById(R.id.layout_bottom).performClick();
		assertTrue(driver.reach(PlayAdChallengeActivity.class, 5000));
		final PlayAdChallengeActivity play = (PlayAdChallengeActivity) driver.current;
		for (int n = 1; n <= questions; n++) {
			// toptv2 shows how many questions are answered, so before question n it must read n-1,
			// and the fragment must be resumed before its list is touched.
			final int answered = n - 1;
			assertTrue(driver.until(() -> AppDriver.text(play, R.id.toptv2).equals("" + answered)
					&& play.playAdFragment.isResumed(), 5000));
			ListView options = (ListView) play.playAdFragment.getView().findViewById(R.id.lv_choose);
			// Needs at least two option rows; row 0 is always tapped, so which answers come out
			// right is set by the stub data.
			assertTrue(driver.rows(options, 2));
			AppDriver.row(options, 0).performClick();
		}
		return play;
	}

	@Test
	public void showsTheCurrentArenaLastAndPastOnesToTheLeftAndTheRules() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		ChallengeActivity arena = arena(driver);
		assertTrue(driver.sentWith("/Arena/GetCurrentArena"));
		// The history request is checked for a count of 50 and a fixed start time.
		assertTrue(driver.sentWith("/Arena/GetHistoryArena", "count=50", "startTime=2025-06-01T11:00:00"));
		ViewPager pages = (ViewPager) arena.findViewById(R.id.viewpage);
		assertEquals(2, pages.getAdapter().getCount());
		// Past arenas sit to the left, so with one past arena the current one is index 1, the last
		// of the two pages.
		assertEquals(1, pages.getCurrentItem());
		driver.idle(1500);
		String current = AppDriver.texts(page(arena));
		// texts joins the page's texts with bars, so each expected piece is matched between bars.
		assertTrue(current, current.contains("|小红 保持着“午间擂台”的纪录|擂主用时25秒，答对8题|") && current.contains("|800|"));
		// The countdown is matched only up to the tens of seconds, since the last digit moves
		// while the test runs.
		assertTrue(current, current.contains("|0天01:59:5"));
		assertEquals(View.VISIBLE, page(arena).findViewById(R.id.layout_bottom).getVisibility());

		driver.click(R.id.img_left);
		assertEquals(0, pages.getCurrentItem());
		driver.idle(300);
		assertTrue(AppDriver.texts(page(arena)).contains("|阿明 保持着“早间擂台”的纪录|"));
		// A past arena hides its bottom bar, so it cannot be entered, and shows the right arrow to
		// go back.
		assertEquals(View.INVISIBLE, page(arena).findViewById(R.id.layout_bottom).getVisibility());
		assertEquals(View.VISIBLE, arena.findViewById(R.id.img_right).getVisibility());

		driver.click(R.id.tv_play_way);
		// The rules dialog is found by its tv_value view, waiting up to 10 s.
		Dialog rules = driver.dialogWith(R.id.tv_value, 10000);
		assertTrue(AppDriver.texts(rules.getWindow().getDecorView()).contains("|挑战费用50星星，基础奖金500星星，限时60秒|"));
		rules.findViewById(R.id.img_close).performClick();
		assertTrue(!rules.isShowing());
		driver.stop();
	}

	@Test
	public void aRunAnswersTimedQuestionsAndEndsComparedWithFirstPlace() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		// Two questions, one right and one wrong, so the end dialog must report one right answer.
		PlayAdChallengeActivity play = enterAndPlay(driver, 2);
		String sent = driver.server.requests.toString();
		// The free entry sends StartArena with no parameters, unlike the paid starts with
		// useMoney=true.
		assertTrue(sent, sent.contains("/Arena/StartArena {}"));
		assertTrue(driver.sentWith("/Arena/Answer", "key=102_1", "answers=0") && driver.sentWith("/Arena/Answer", "key=108_1"));
		Dialog end = driver.dialogWith(R.id.btn_tomorrow, 10000);
		String shown = AppDriver.texts(end.getWindow().getDecorView());
		// The pattern leaves this run's seconds open, as they depend on real time, and fixes the
		// other figures and the retry price.
		assertTrue(shown, shown.matches(".*\\|本次用时\\d+秒，答对1题\\|擂主用时25秒，答对8题\\|再次挑战（50星星）\\|.*"));
		end.findViewById(R.id.btn_tomorrow).performClick();
		assertTrue(play.isFinishing());
		driver.stop();
	}

	@Test
	public void retryAfterTheTimeRanOutIsCheckedThenPaidWithCoins() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		PlayAdChallengeActivity play = enterAndPlay(driver, 1);
		assertTrue(driver.sentWith("/Arena/Answer", "key=102_1"));
		// back does not leave a run
		play.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(play.isFinishing());
		driver.idle(300);
		// toptv1 reads 60 at a fresh start, so moving the main looper's clock on by 61 s runs the
		// timer out and ends the run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Dialog end = driver.dialogWith(R.id.btn_tomorrow, 10000);
		assertTrue(AppDriver.texts(end.getWindow().getDecorView()).contains("|本次用时12秒，答对1题|"));
		// After the timeout the timer display rests at 0.
		assertEquals("0", AppDriver.text(play, R.id.toptv1));

		// Retry after a timeout sends CheckFinish and then a paid StartArena; the coins drop from
		// 1000 to 950.
		end.findViewById(R.id.btn_again).performClick();
		assertTrue(driver.sentWith("/Arena/CheckFinish"));
		assertTrue(driver.sentWith("/Arena/StartArena", "useMoney=true"));
		assertTrue(driver.until(() -> !end.isShowing(), 5000));
		assertEquals(950, MyApplication.getInstance().getUserInfo().money);
		// The new run resets the timer to 60 and the answered count to 0.
		assertEquals("60", AppDriver.text(play, R.id.toptv1));
		assertEquals("0", AppDriver.text(play, R.id.toptv2));
		// the new run keeps no answer time from the last one: timing out before any answer counts 0 s
		assertTrue(driver.until(() -> play.playAdFragment.isResumed(), 5000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Dialog again = driver.dialogWith(R.id.btn_tomorrow, 10000);
		assertTrue(AppDriver.texts(again.getWindow().getDecorView()).contains("|本次用时0秒，答对0题|"));
		driver.stop();
	}

	@Test
	public void aRunThatTimesOutBeforeAnyAnswerEndsWithItsResult() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		// Zero questions: the run starts, nothing is answered, so no Answer request may appear and
		// the time counted is 0 s.
		PlayAdChallengeActivity play = enterAndPlay(driver, 0);
		assertTrue(driver.until(() -> play.playAdFragment != null && play.playAdFragment.isResumed(), 5000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Dialog end = driver.dialogWith(R.id.btn_tomorrow, 10000);
		assertTrue(AppDriver.texts(end.getWindow().getDecorView()).contains("|本次用时0秒，答对0题|"));
		assertFalse(driver.server.requests.toString().contains("/Arena/Answer"));
		driver.stop();
	}

	@Test
	public void afterAWrongAnswerRetryPaysAtOnceAndTooFewCoinsShowTheMessage() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		enterAndPlay(driver, 2);
		Dialog end = driver.dialogWith(R.id.btn_tomorrow, 10000);
		// This server answers StartArena with status 0 and a message, which must be toasted while
		// CheckFinish is skipped and the dialog and the 1000 coins stay.
		GameServer poor = AppDriver.serverWith("Arena/StartArena", "{\"status\":0,\"message\":\"星星不足，明天再来吧\"}");
		end.findViewById(R.id.btn_again).performClick();
		assertTrue(driver.until(() -> poor.requests.toString().contains("/Arena/StartArena {useMoney=true}"), 5000));
		assertTrue(driver.until(() -> "星星不足，明天再来吧".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(poor.requests.toString().contains("CheckFinish"));
		assertTrue(end.isShowing());
		assertEquals(1000, MyApplication.getInstance().getUserInfo().money);
		poor.stop();
		driver.stop();
	}

	@Test
	public void withNoFreeEntryLeftTheArenaShowsItsPriceAndEntryPays() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		// The stub file is read from disk and only its free-entry count is changed from 1 to 0 for
		// the paid server.
		String current = new String(Files.readAllBytes(Paths.get("stubs/server/data/Arena/GetCurrentArena.json")), "UTF-8");
		GameServer paid = AppDriver.serverWith("Arena/GetCurrentArena", current.replace("\"count\": 1", "\"count\": 0"));
		ChallengeActivity arena = arena(driver);
		driver.idle(300);
		TextView price = (TextView) page(arena).findViewById(R.id.tv_pay);
		assertEquals(View.VISIBLE, price.getVisibility());
		assertEquals("挑战需要50星星", price.getText().toString());
		page(arena).findViewById(R.id.layout_bottom).performClick();
		// With no free entry left, the tap sends StartArena with useMoney=true and takes 50 coins,
		// 1000 to 950, before the play screen opens.
		assertTrue(driver.until(() -> paid.requests.toString().contains("/Arena/StartArena {useMoney=true}"), 5000));
		assertEquals(950, MyApplication.getInstance().getUserInfo().money);
		assertTrue(driver.reach(PlayAdChallengeActivity.class, 5000));
		paid.stop();
		driver.stop();
	}

	@Test
	public void anArenaThatDoesNotLoadLetsGoOfTheScreen() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		// An arena reply with status 0: its message must be toasted, and no progress dialog may be
		// left showing.
		GameServer closed = AppDriver.serverWith("Arena/GetCurrentArena", "{\"status\":0,\"message\":\"擂台还没开\"}");
		driver.open(new Intent(driver.app, ChallengeActivity.class));
		assertTrue(driver.until(() -> "擂台还没开".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// Every dialog shown during the test is scanned, and none may be a ProgressDialog still on
		// screen.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
		}
		closed.stop();
		driver.stop();
	}
}
