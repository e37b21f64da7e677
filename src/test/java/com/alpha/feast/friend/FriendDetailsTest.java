/*
 * Opens a friend's profile directly, with the extras the friend list builds from the friend-list
 * JSON the test server serves, and checks what the screen shows and sends. The first test covers
 * the gift counters, enlarging the avatar, starting a private chat and sending and opening a gift.
 * The second covers a single exchange, editing the remark through the popup menu, and deleting the
 * friend after a confirmation dialog. Each test goes through open, which signs in first, and stops
 * its driver at the end.
 */
package com.alpha.feast.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.ChangeBeizhuActivity;
import com.alpha.feast.activity.FriendDetailsActivity;
import com.alpha.feast.activity.ImageViewActivity;
import com.alpha.feast.bean.FriendListInfoBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Files;
import java.nio.file.Paths;

/** A friend's profile: avatar, private chat, today's gifts, the one-time exchange, the remark name and deleting. */
@RunWith(RobolectricTestRunner.class)
public class FriendDetailsTest {

	/** Opens 明哥's profile with the extras the friend list sends. */
	static FriendDetailsActivity open(AppDriver driver) throws Exception {
		driver.signIn();
		// The file is the one the test server answers GetFriendListInfo with, so the extras match
		// real list data; the path is relative to the working directory.
		String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/Friends/GetFriendListInfo.json")), "UTF-8");
		FriendListInfoBean list = new Gson().fromJson(json, FriendListInfoBean.class);
		// Entry 1 is the second friend in the served list, the friend the later requests address
		// as id 2; the gift limits and today's counts travel as separate extras.
		Intent intent = new Intent(driver.app, FriendDetailsActivity.class).putExtra("friendInfo", list.friends.get(1))
				.putExtra("maxGiftSend", list.maxGiftSend).putExtra("maxGiftReceive", list.maxGiftReceive)
				.putExtra("giftSended", list.giftSended).putExtra("giftReceived", list.giftReceived);
		return (FriendDetailsActivity) driver.open(intent);
	}

	@Test
	public void profileAvatarChatAndTodaysGifts() throws Exception {
		AppDriver driver = new AppDriver();
		open(driver);
		assertEquals("明哥", AppDriver.text(driver.current, R.id.txtNickName));
		assertEquals("阿明", AppDriver.text(driver.current, R.id.tv_beizhu));
		assertEquals("今天还可以送4次礼物", AppDriver.text(driver.current, R.id.btn_send));
		assertEquals("今天还可以收5次礼物", AppDriver.text(driver.current, R.id.btn_receive));

		driver.click(R.id.imgHeader);
		// getNextStartedActivity consumes the intent Robolectric recorded for the avatar tap, so
		// it must be read before any other activity is started.
		Intent enlarge = shadowOf(driver.app).getNextStartedActivity();
		assertEquals(ImageViewActivity.class.getName(), enlarge.getComponent().getClassName());
		// The URL doubles as the failure message; the enlarged image must point at the test
		// server.
		assertTrue(enlarge.getStringExtra("url"), enlarge.getStringExtra("url").startsWith(driver.server.getUrl()));

		driver.click(R.id.btn_sendMsg);
		// ShadowLog captures log output, so the chat start is verified by a line under the RongIM
		// tag naming user 2.
		assertTrue(ShadowLog.getLogsForTag("RongIM").stream().anyMatch(l -> l.msg.contains("private chat with 2 (明哥)")));

		driver.click(R.id.btn_send);
		assertTrue(driver.sent("POST /Friends/SendGift {id=2}", 5000));
		// The send button is disabled only after the server replies, so the test waits for it
		// rather than checking at once.
		assertTrue(driver.until(() -> !driver.current.findViewById(R.id.btn_send).isEnabled(), 5000));
		assertEquals("已送礼物", AppDriver.text(driver.current, R.id.btn_send));

		driver.click(R.id.btn_receive);
		assertTrue(driver.sent("POST /Friends/OpenGift {id=2}", 5000));
		assertTrue(driver.until(() -> !driver.current.findViewById(R.id.btn_receive).isEnabled(), 5000));
		assertEquals("今天的礼物已收完", AppDriver.text(driver.current, R.id.btn_receive));
		// the gift's reward
		assertNotNull(driver.dialogWith(R.id.btn_continue, 5000));
		driver.stop();
	}

	@Test
	public void exchangeOnceSetARemarkAndDeleteTheFriend() throws Exception {
		AppDriver driver = new AppDriver();
		FriendDetailsActivity details = open(driver);
		driver.click(R.id.imgExchange);
		// The exchange request must name the target user and, for each side, slot index 0 with a
		// key string.
		assertTrue(driver.sentWith("/Game/SwitchDragon", "targetUser=2", "targetIndex=0", "target=2_1_7", "sourceIndex=0", "source=1_2_7"));
		assertTrue(driver.until(() -> driver.current.findViewById(R.id.iv_add).getVisibility() == View.VISIBLE, 5000));
		assertEquals(View.INVISIBLE, driver.current.findViewById(R.id.iv_logo1).getVisibility());
		// both slots are empty now: another tap sends nothing
		int sent = driver.server.requests.size();
		driver.click(R.id.imgExchange);
		driver.idle(300);
		assertFalse(FriendListTest.sentSince(driver, sent, "/Game/SwitchDragon"));

		// the menu's remark entry opens the editor with the current remark
		FriendListTest.withDrawable(details.getWindow().getDecorView(), R.drawable.ddd).performClick();
		// The popup's tv_1 entry edits the remark; later tv_2 deletes, each reached through the
		// menu the ddd icon opens.
		shadowOf(driver.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_1).performClick();
		assertTrue(driver.reach(ChangeBeizhuActivity.class, 5000));
		assertEquals("明哥", AppDriver.text(driver.current, R.id.txtInfo));
		driver.type(R.id.txtInfo, "Ming");
		driver.clickText("确定");
		assertTrue(driver.sentWith("/Friends/UpdateFriendBackName", "id=2", "name=Ming"));
		// Going back to the profile shows the new remark in the nickname field.
		driver.back(details);
		assertEquals("Ming", AppDriver.text(driver.current, R.id.txtNickName));

		FriendListTest.withDrawable(details.getWindow().getDecorView(), R.drawable.ddd).performClick();
		shadowOf(driver.app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_2).performClick();
		// Delete asks through a standard AlertDialog; only its positive button sends DelFriends.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(confirm);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(driver.sent("POST /Friends/DelFriends {id=2}", 5000));
		// The profile closes itself after the deletion.
		assertTrue(driver.until(details::isFinishing, 5000));
		driver.stop();
	}
}
