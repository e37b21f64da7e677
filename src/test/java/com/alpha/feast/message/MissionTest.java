/*
 * Checks the task centre's daily-task and achievement pages after login, finding each row's
 * controls by climbing up from its title with inRow. Claiming sends the finish or pick request,
 * shows a reward dialog with a share button, and leaves the row marked as claimed or refreshes the
 * list. The achievement test also checks that the achievement definitions are fetched on a first
 * visit and not on a second.
 */
package com.alpha.feast.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.MyMissionCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The task centre as the me tab opens it: daily tasks and achievements, each claimed with the reward dialog. */
@RunWith(RobolectricTestRunner.class)
public class MissionTest {

	/** The view with this id in the row (or cell) that shows this text. */
	public static View inRow(AppDriver driver, String text, int id) {
		// The text must be on screen and some ancestor of it must hold the id, or the climb fails.
		View row = AppDriver.textView(driver.root(), text);
		while (row.findViewById(id) == null) {
			row = (View) row.getParent();
		}
		// Climbing stops at the smallest ancestor holding the id, so the view found belongs to
		// that row.
		return row.findViewById(id);
	}

	@Test
	public void aFinishedDailyTaskIsClaimedWithItsRewardAndShare() throws Exception {
		AppDriver driver = new AppDriver();
		driver.login();
		driver.open(new Intent(driver.app, MyMissionCenterActivity.class));
		assertTrue(driver.sent("/Tasks/GetDailyTasks", 5000));
		driver.until(() -> AppDriver.textView(driver.root(), "答对5道广告题") != null, 3000);
		// An unfinished task shows how many are still needed and a disabled button.
		assertEquals("还差1次", ((TextView) inRow(driver, "给好友送礼物", R.id.tv_desc1)).getText().toString());
		assertFalse(inRow(driver, "给好友送礼物", R.id.btn_get).isEnabled());
		assertEquals("已领取", ((Button) inRow(driver, "每日登录", R.id.btn_get)).getText().toString());

		Button claim = (Button) inRow(driver, "答对5道广告题", R.id.btn_get);
		assertEquals("领取奖励", claim.getText().toString());
		claim.performClick();
		// Claiming sends the task's key.
		assertTrue(driver.sent("/Tasks/FinishTasks {key=answer}", 3000));
		Dialog dialog = driver.dialogWith(R.id.tv_share1, 3000); // the reward, not the progress dialog or the main screen's notice
		dialog.findViewById(R.id.tv_share1).performClick();
		assertTrue(driver.sent("/Login/GetClientInfos", 3000));
		// Closing the dialog leaves the task marked as claimed.
		dialog.findViewById(R.id.img_close).performClick();
		driver.idle(300);
		// The button is looked up again because the row may be rebuilt after the claim.
		claim = (Button) inRow(driver, "答对5道广告题", R.id.btn_get);
		assertEquals("已领取", claim.getText().toString());
		assertFalse(claim.isEnabled());
		driver.stop();
	}

	@Test
	public void aReachedAchievementIsClaimedAndItsDefinitionsAreCached() throws Exception {
		AppDriver driver = new AppDriver();
		driver.login();
		driver.open(new Intent(driver.app, MyMissionCenterActivity.class));
		((ViewPager) driver.current.findViewById(R.id.viewpage)).setCurrentItem(1);
		// Showing the second page fetches the achievements and their definitions.
		assertTrue(driver.sent("/Achievement/GetAchievements", 5000));
		// request returns the matching line, and a non-empty one means the definitions were
		// fetched.
		assertTrue(driver.request("/StaticDatas/GetAchievement").length() > 0);
		driver.until(() -> AppDriver.textView(driver.root(), "答对广告题") != null, 3000);
		assertEquals("已添加好友 2/5", ((TextView) inRow(driver, "添加好友", R.id.txt_desc)).getText().toString());
		// An achievement not yet reached hides its claim button.
		assertEquals(View.INVISIBLE, inRow(driver, "添加好友", R.id.btnGet).getVisibility());

		View claim = inRow(driver, "答对广告题", R.id.btnGet);
		assertEquals(View.VISIBLE, claim.getVisibility());
		driver.server.requests.clear();
		claim.performClick();
		assertTrue(driver.sent("/Achievement/PickAchievement {key=normalQuestions}", 3000));
		driver.dialogWith(R.id.tv_share1, 3000).dismiss();
		// After a claim the achievements list is fetched again.
		assertTrue(driver.sent("/Achievement/GetAchievements", 3000));

		// a second visit reads the definitions from the cache file
		driver.server.requests.clear();
		driver.open(new Intent(driver.app, MyMissionCenterActivity.class));
		((ViewPager) driver.current.findViewById(R.id.viewpage)).setCurrentItem(1);
		assertTrue(driver.sent("/Achievement/GetAchievements", 5000));
		// The second visit makes no definitions request.
		assertNull(driver.request("/StaticDatas/GetAchievement"));
		driver.stop();
	}
}
