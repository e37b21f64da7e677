/*
 * Opens another user's profile by id and adds that user according to the rule the server returns
 * for the id. For user 4 this is a message editor prefilled with a default text; for user 5, an
 * immediate request; for user 6, a question that must be answered. The second test writes user 4
 * into the local friends table first, and the add button then reads as already added and is
 * disabled. The profile helper returns only after the detail request and the loaded nickname.
 */
package com.alpha.feast.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.AddFriendWithMessageActivity;
import com.alpha.feast.activity.UnFriendDetailsActivity;
import com.alpha.feast.bean.FriendListInfoBean;
import com.alpha.feast.db.FriendsDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * Another user's profile and adding them by their rule: the stand-in answers user 4 "with a message", user 5
 * "directly" and user 6 "by answering my question".
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

	/**
	 * Opens UnFriendDetailsActivity with the id as a String extra, then waits for GetUserDetail
	 * with that id and for the nickname, so callers act on a loaded profile.
	 */
	static UnFriendDetailsActivity profile(AppDriver driver, String userId) {
		UnFriendDetailsActivity profile = (UnFriendDetailsActivity) driver.open(
				new Intent(driver.app, UnFriendDetailsActivity.class).putExtra("userId", userId));
		assertTrue(driver.sent("POST /Game/GetUserDetail {userId=" + userId + "}", 5000));
		// The same nickname is awaited for every id, so this wait works for users 4, 5 and 6
		// alike.
		assertTrue(driver.until(() -> "老王".equals(AppDriver.text(profile, R.id.txtNickName)), 5000));
		return profile;
	}

	@Test
	public void aUserIsAddedByTheirRule() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		UnFriendDetailsActivity profile = profile(driver, "4");
		assertEquals("1.2公里", AppDriver.text(profile, R.id.tv_distance));
		driver.click(R.id.btn_add);
		assertTrue(driver.reach(AddFriendWithMessageActivity.class, 5000));
		assertEquals("我是小食客", AppDriver.text(driver.current, R.id.txtInfo));
		driver.clickText("发送");
		assertTrue(driver.sentWith("/Friends/AskForFriend", "id=4", "message=我是小食客"));
		assertTrue(driver.until(driver.current::isFinishing, 5000));

		profile(driver, "5");
		// Resetting the toast log before the tap means the later check can only match a toast from
		// this add.
		ShadowToast.reset();
		driver.click(R.id.btn_add);
		// For user 5 the rule is fetched on the tap, and the request then goes out with only the
		// id.
		assertTrue(driver.sentWith("/Friends/GetFriendRights", "id=5"));
		assertTrue(driver.sent("POST /Friends/AskForFriend {id=5}", 5000));
		assertTrue(driver.until(() -> "已发送好友请求".equals(ShadowToast.getTextOfLatestToast()), 5000));

		profile(driver, "6");
		driver.click(R.id.btn_add);
		assertTrue(driver.reach(AddFriendWithMessageActivity.class, 5000));
		assertEquals("我的家乡在哪里？", AppDriver.text(driver.current, R.id.tv_tip));
		// an empty answer is refused before any request
		ShadowToast.reset();
		driver.clickText("发送");
		assertEquals("请输入答案", ShadowToast.getTextOfLatestToast());
		// The prefix matches any AskForFriend for user 6; null means the empty answer sent
		// nothing.
		assertNull(driver.request("/Friends/AskForFriend {id=6"));
		driver.type(R.id.txtInfo, "上海");
		driver.clickText("发送");
		assertTrue(driver.sentWith("/Friends/AskForFriend", "id=6", "answer=上海"));
		driver.stop();
	}

	@Test
	public void aFriendCannotBeAddedAgain() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		// FriendInfo is an inner class, so it is created through an outer FriendListInfoBean
		// instance.
		FriendListInfoBean.FriendInfo laowang = new FriendListInfoBean().new FriendInfo();
		laowang.id = 4;
		laowang.name = "老王";
		// Only this one friend is written to the local table before the profile opens.
		new FriendsDao(driver.app).initDatas(Collections.singletonList(laowang));
		UnFriendDetailsActivity profile = profile(driver, "4");
		assertEquals("已添加", AppDriver.text(profile, R.id.btn_add));
		assertFalse(profile.findViewById(R.id.btn_add).isEnabled());
		driver.stop();
	}
}
