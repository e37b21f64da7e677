/*
 * Checks the invitation-code screen, the invitees list and the share list by opening each screen
 * after login, tapping its controls and asserting on text, clipboard, toasts and the requests the
 * stub server records. Tests that need a fresh request log clear driver.server.requests before
 * acting, so sent and request see only the calls that follow.
 */
package com.alpha.feast.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.alpha.feast.AppDriver;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.activity.FriendNewActivity;
import com.alpha.feast.activity.MyInviteAllActivity;
import com.alpha.feast.activity.MyInviteCodeActivity;
import com.alpha.feast.activity.PhoneBookActivity1;
import com.alpha.feast.activity.ShareListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My invitation code as the me tab opens it, the invitees list, and the invite-friends list of the new-friends screen. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

	@Test
	public void myCodeIsShownCopiedAndSomeoneElsesCodeIsBound() throws Exception {
		AppDriver driver = new AppDriver();
		driver.login();
		driver.open(new Intent(driver.app, MyInviteCodeActivity.class));
		// The code loads asynchronously, so the test polls until the label shows it.
		assertTrue(driver.until(() -> "我的邀请码：AB12CD".equals(AppDriver.text(driver.current, R.id.tv_code)), 3000));
		assertEquals("2", AppDriver.text(driver.current, R.id.tv_count));
		assertEquals("200", AppDriver.text(driver.current, R.id.tv_money));

		// Copy puts the bare code, without the label text, on the clipboard.
		driver.click(R.id.tv_copy);
		ClipboardManager clipboard = (ClipboardManager) driver.app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("AB12CD", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		driver.type(R.id.et_code, "XY99");
		driver.click(R.id.tv_confirm);
		// Requests are matched as path followed by the parameters in braces.
		assertTrue(driver.sent("/Game/BindAssociate {code=XY99}", 3000));
		assertTrue(driver.until(() -> "使用成功".equals(ShadowToast.getTextOfLatestToast()), 3000));
		// A successful bind empties the input field.
		assertEquals("", AppDriver.text(driver.current, R.id.et_code));

		// Sharing begins by fetching client infos.
		driver.click(R.id.iv_share1);
		assertTrue(driver.sent("/Login/GetClientInfos", 3000));
		driver.stop();
	}

	@Test
	public void aCodeIsFetchedOnlyWhenNotCachedAndABadOrEmptyCodeIsKept() throws Exception {
		AppDriver driver = new AppDriver();
		driver.login();
		// Clearing the cached code forces the screen to fetch it, and clearing the log lets sent
		// prove that fetch happened.
		MyApplication.getInstance().inviteCode = null;
		driver.server.requests.clear();
		driver.open(new Intent(driver.app, MyInviteCodeActivity.class));
		assertTrue(driver.sent("/Game/GetInvitationCode", 3000));
		assertTrue(driver.until(() -> "我的邀请码：AB12CD".equals(AppDriver.text(driver.current, R.id.tv_code)), 3000));

		// Confirming with an empty field sends no bind request.
		driver.click(R.id.tv_confirm);
		driver.idle(300);
		assertNull(driver.request("/Game/BindAssociate"));

		driver.type(R.id.et_code, "BAD1");
		driver.click(R.id.tv_confirm);
		// An unknown code is reported by toast and left in the field.
		assertTrue(driver.until(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()), 3000));
		assertEquals("BAD1", AppDriver.text(driver.current, R.id.et_code));
		driver.stop();
	}

	@Test
	public void whoJoinedWithMyCodeAndTheirInvitees() throws Exception {
		AppDriver driver = new AppDriver();
		driver.login();
		driver.open(new Intent(driver.app, MyInviteCodeActivity.class));
		driver.click(R.id.ll_top);
		assertTrue(driver.reach(MyInviteAllActivity.class, 3000));
		assertTrue(driver.sent("/Game/GetMyAssociates {}", 3000));
		// Waits for the invitee list without asserting on it; the next taps fail if it never
		// arrives.
		driver.until(() -> AppDriver.textView(driver.root(), "小红") != null, 3000);

		driver.tapRow("小红");
		// The first invitee has none of their own, so no request with a pId goes out.
		assertNull(driver.request("{pId="));
		driver.tapRow("阿明");
		// The second invitee's own list is fetched with their id as pId.
		assertTrue(driver.sent("/Game/GetMyAssociates {pId=2}", 3000));
		assertTrue(driver.until(() -> AppDriver.textView(driver.root(), "老王") != null, 3000));
		driver.stop();
	}

	@Test
	public void theNewFriendsScreenInvitesThroughTheShareList() throws Exception {
		AppDriver driver = new AppDriver();
		driver.login();
		driver.open(new Intent(driver.app, FriendNewActivity.class));
		driver.clickText("邀请通讯录好友");
		assertTrue(driver.reach(ShareListActivity.class, 3000));
		assertNotNull(AppDriver.textView(driver.root(), "邀请微信好友"));
		// The WeChat entry also starts with the client-info fetch.
		driver.click(R.id.tv_share_wx);
		assertTrue(driver.sent("/Login/GetClientInfos", 3000));
		driver.click(R.id.tv_share_contact);
		assertTrue(driver.reach(PhoneBookActivity1.class, 3000));
		driver.stop();
	}
}
