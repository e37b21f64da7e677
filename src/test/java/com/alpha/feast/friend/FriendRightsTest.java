/*
 * Checks the screen that sets how others may add the signed-in user. The first test reads the
 * current rule through GetFriendRights and switches to direct adding. It then opens the question
 * picker, where an empty custom question is refused with a toast and a preset question with an
 * answer is saved and shown back on the settings screen. The second test starts a separate server
 * whose GetFriendRights reply holds only status and message, and checks that the question picker
 * still opens.
 */
package com.alpha.feast.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.AboutActivity;
import com.alpha.feast.activity.AddFriendSettingActivity;
import com.alpha.feast.activity.ChooseQuestionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import feast.server.GameServer;

/** How others may add me: directly, with a message, or by answering my question. */
@RunWith(RobolectricTestRunner.class)
public class FriendRightsTest {

	@Test
	public void iChooseHowOthersMayAddMe() throws Exception {
		// signIn returns the driver, so construction and sign-in chain into one expression.
		AppDriver driver = new AppDriver().signIn();
		driver.open(new Intent(driver.app, AboutActivity.class));
		driver.click(R.id.layout_friend_setting);
		assertTrue(driver.reach(AddFriendSettingActivity.class, 5000));
		Activity settings = driver.current;
		// the stand-in's current rule: with a message
		assertTrue(driver.sent("POST /Friends/GetFriendRights {}", 5000));
		// Each rule row has its own tick view; it appears only once the server's answer has been
		// applied, hence the wait.
		assertTrue(driver.until(() -> settings.findViewById(R.id.iv_2).getVisibility() == View.VISIBLE, 5000));

		driver.click(R.id.layout_1);
		assertTrue(driver.sent("POST /Friends/UpdateFriendRights {askFriendsType=1}", 5000));
		assertTrue(driver.until(() -> settings.findViewById(R.id.iv_1).getVisibility() == View.VISIBLE, 5000));
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.iv_2).getVisibility());

		driver.click(R.id.layout_3);
		assertTrue(driver.reach(ChooseQuestionActivity.class, 5000));
		Spinner questions = (Spinner) driver.current.findViewById(R.id.sp);
		// my own question: an empty one is refused before any request
		questions.setSelection(questions.getCount() - 1);
		driver.idle(100);
		assertEquals(View.VISIBLE, driver.current.findViewById(R.id.ll_question).getVisibility());
		driver.clickText("确定");
		assertEquals("请输入问题", ShadowToast.getTextOfLatestToast());
		// request finds a received request containing the text; null means no save was sent.
		assertNull(driver.request("askFriendsType=2"));

		// Entry 1 is a preset question, whose text is what the save request must carry.
		questions.setSelection(1);
		driver.idle(100);
		driver.type(R.id.et_answer, "上海");
		driver.clickText("确定");
		assertTrue(driver.sentWith("/Friends/UpdateFriendRights", "askFriendsType=2", "askFriendsQuestion=你的家乡在哪里？", "askFriendsAnswer=上海"));
		// Back on the settings activity, the saved question is shown and the direct-add tick is
		// cleared.
		driver.back(settings);
		TextView question = (TextView) settings.findViewById(R.id.tv_question1);
		assertEquals(View.VISIBLE, question.getVisibility());
		assertEquals("你的家乡在哪里？", question.getText().toString());
		assertEquals(View.INVISIBLE, settings.findViewById(R.id.iv_1).getVisibility());
		driver.stop();
	}

	@Test
	public void withNoRuleFromTheServerMyQuestionCanStillBeSet() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		// serverWith starts its own server, whose GetFriendRights reply carries no rule fields;
		// the test stops it as well as the driver.
		GameServer none = AppDriver.serverWith("Friends/GetFriendRights", "{\"status\":1,\"message\":\"ok\"}");
		driver.open(new Intent(driver.app, AddFriendSettingActivity.class));
		// The wait reads this separate server's request log, not driver.server.
		assertTrue(driver.until(() -> none.requests.toString().contains("/Friends/GetFriendRights"), 5000));
		// The pause lets the empty reply be handled before the tap, so the tap sees the no-rule
		// state.
		driver.idle(300);
		driver.click(R.id.layout_3);
		assertTrue(driver.reach(ChooseQuestionActivity.class, 5000));
		none.stop();
		driver.stop();
	}
}
