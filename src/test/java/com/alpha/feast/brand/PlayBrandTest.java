/*
 * Plays brand contest rounds on PlayAdBrandActivity. roundIntent opens contest 1, can report an
 * earlier round back with receiveResult so more of the ladder unlocks, taps a ladder row and
 * returns the intent it sent. options and answer wait for a given question and tap its first
 * option, pressing the answer button when it shows; takeDrops closes the drop dialog. Tests play a
 * round question by question, pick a wrong option, or finish the last round as a user with no
 * bound phone, checking the requests, toasts and started activities.
 */
package com.alpha.feast.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.BindingActivity;
import com.alpha.feast.activity.BrandInfoActivity;
import com.alpha.feast.activity.PlayAdBrandActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A brand contest round, started from the contest page's ladder. */
@RunWith(RobolectricTestRunner.class)
public class PlayBrandTest {

	/** Opens contest 1, plays the sent number of rounds back to it, taps ladder row n and returns the intent sent. */
	static Intent roundIntent(AppDriver driver, int clearedUpTo, int row) {
		BrandInfoActivity info = (BrandInfoActivity) driver.open(BrandInfoTest.contest(driver, 1, "饭饭食品"));
		ListView rounds = (ListView) info.findViewById(R.id.listview);
		assertTrue(driver.rows(rounds, 3));
		// With 0 the ladder stays as loaded, where row 1 (round 2) is next; otherwise row 1 is
		// played and reported back at round clearedUpTo + 1, so 2 unlocks row 2, which is round 3.
		if (clearedUpTo > 0) {
			AppDriver.row(rounds, 1).performClick();
			shadowOf(info).receiveResult(shadowOf(driver.app).getNextStartedActivity(), Activity.RESULT_OK,
					new Intent().putExtra("round", clearedUpTo + 1));
		}
		AppDriver.row(rounds, row).performClick();
		return shadowOf(driver.app).getNextStartedActivity();
	}

	/** Waits for question n (from 1) of the round and returns its options. */
	static ListView options(AppDriver driver, final PlayAdBrandActivity play, final int n) {
		// tv_progress counts questions already answered, so question n shows n - 1 before its
		// slash (0/ for question 1); the fragment must also be resumed before its options are
		// tapped.
		assertTrue(driver.until(() -> AppDriver.text(play, R.id.tv_progress).startsWith((n - 1) + "/")
				&& play.playAdFragment.getView() != null && play.playAdFragment.isResumed(), 5000));
		ListView options = (ListView) play.playAdFragment.getView().findViewById(R.id.lv_choose);
		assertTrue(driver.rows(options, 2));
		return options;
	}

	/** Waits for question n (from 1) of the round, taps its first option, then the answer button for a survey. */
	static void answer(AppDriver driver, final PlayAdBrandActivity play, final int n) {
		AppDriver.row(options(driver, play, n), 0).performClick();
		// When the button is hidden, the option tap alone sends the answer.
		if (play.findViewById(R.id.btn_answer).getVisibility() == View.VISIBLE) {
			driver.click(R.id.btn_answer);
		}
	}

	/** Runs until the drop dialog shows and closes it with its continue button. */
	static void takeDrops(AppDriver driver) {
		driver.dialogWith(R.id.btn_continue, 10000).findViewById(R.id.btn_continue).performClick();
	}

	@Test
	public void aRoundIsAnsweredQuestionByQuestionAndEndsWithItsDrops() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		PlayAdBrandActivity play = (PlayAdBrandActivity) driver.open(roundIntent(driver, 0, 1));
		assertTrue(driver.sentWith("/BrandGame/GetGameQuestions", "brandGameId=1", "round=2", "brandRound=2"));
		answer(driver, play, 1);
		// After the first question's tap the button stays hidden, so that answer went out on the
		// tap.
		assertEquals(View.GONE, play.findViewById(R.id.btn_answer).getVisibility());
		assertTrue(driver.sentWith("/BrandGame/Answer", "brandGameId=1", "round=2", "key=102_1"));
		takeDrops(driver);
		answer(driver, play, 2);
		assertEquals(View.VISIBLE, play.findViewById(R.id.btn_answer).getVisibility());
		// The second question shows the button, and its answers=0 is the tapped first option's
		// index.
		assertTrue(driver.sentWith("/BrandGame/Answer", "brandGameId=1", "round=2", "key=104_1", "answers=0"));
		takeDrops(driver);

		assertTrue(driver.sentWith("/BrandGame/FinishRound", "brandGameId=1", "round=2"));
		// The round's finishing dialog shows 50.
		assertTrue(AppDriver.texts(driver.dialogWith(R.id.btn_continue, 10000).getWindow().getDecorView()).contains("50"));
		takeDrops(driver);
		// more rounds are left: the next one is loaded on the same screen
		assertTrue(driver.sentWith("/BrandGame/GetGameQuestions", "brandGameId=1", "round=3", "brandRound=3"));
		driver.stop();
	}

	@Test
	public void aWrongOptionDropsNothingAndUsesATicket() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		PlayAdBrandActivity play = (PlayAdBrandActivity) driver.open(roundIntent(driver, 0, 1));
		ListView options = options(driver, play, 1);
		// The wrong option is found by its text, so the test does not depend on its position.
		for (int i = 0; i < options.getCount(); i++) {
			if ("四碗".equals(options.getItemAtPosition(i))) {
				AppDriver.row(options, i).performClick();
			}
		}
		// answers carries the tapped option's index, 3 here.
		assertTrue(driver.sentWith("/BrandGame/Answer", "key=102_1", "answers=3"));
		// toptv1 drops to 4, one ticket fewer than the sample user's 5.
		assertTrue(driver.until(() -> "4".equals(AppDriver.text(play, R.id.toptv1)), 5000));
		// No drop dialog within 500 ms, and progress stays at 0/, so the same question is still
		// showing.
		assertNull(driver.dialogWith(R.id.btn_continue, 500));
		assertTrue(AppDriver.text(play, R.id.tv_progress).startsWith("0/"));
		driver.stop();
	}

	@Test
	public void finishingARoundWithoutABoundPhoneAsksToBindOne() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		// Two rounds reported cleared and row 2 tapped, so this plays round 3, the last of three.
		PlayAdBrandActivity play = (PlayAdBrandActivity) driver.open(roundIntent(driver, 2, 2));
		assertTrue(driver.sentWith("/BrandGame/GetGameQuestions", "brandGameId=1", "round=3", "brandRound=3"));
		for (int i = 1; i <= 2; i++) {
			answer(driver, play, i);
			takeDrops(driver);
		}
		assertTrue(driver.sentWith("/BrandGame/FinishRound", "brandGameId=1", "round=3"));
		// The toast comes first, then the play screen starts BindingActivity for a result.
		assertTrue(driver.until(() -> "请先绑定手机".equals(ShadowToast.getTextOfLatestToast()), 5000));
		Intent bind = shadowOf(play).getNextStartedActivityForResult().intent;
		assertEquals(BindingActivity.class.getName(), bind.getComponent().getClassName());
		driver.stop();
	}
}
