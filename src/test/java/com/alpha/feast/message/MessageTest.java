/*
 * Checks the message centre: openCenter logs in, opens it with a null messages extra so it fetches
 * mails and notices itself, and waits for a known mail. Tests then open mails, claim items and
 * switch pages, asserting on the new marks, the details screen, its result code and when the mail
 * list is fetched again. One test swaps in a second stub server whose notification reply has no
 * notices.
 */
package com.alpha.feast.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.MessageCenterActivity;
import com.alpha.feast.activity.MessageDetailsActivity;
import com.alpha.feast.activity.ShopBuyRecordActivity;
import com.alpha.feast.bean.GetMailsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import feast.server.GameServer;

/** The message centre as the me tab opens it: mails and notices, the "new" mark, one mail, its items. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

	static MessageCenterActivity openCenter(AppDriver driver) {
		driver.login();
		// The null messages extra makes the centre fetch mails and notices itself.
		driver.open(new Intent(driver.app, MessageCenterActivity.class).putExtra("messages", (GetMailsBean) null));
		assertTrue(driver.sent("/Emails/GetMails", 5000));
		assertTrue(driver.sent("/Notification/GetNotification", 5000));
		// The wait is not asserted; later lookups fail if the mail never shows.
		driver.until(() -> AppDriver.textView(driver.root(), "碎片补偿") != null, 3000);
		return (MessageCenterActivity) driver.current;
	}

	/** The row's "new" mark of the list row that shows this title. */
	static View newMark(AppDriver driver, String title) {
		// Uses MissionTest.inRow to climb from the title text to the row holding the mark.
		return MissionTest.inRow(driver, title, R.id.iv_new);
	}

	@Test
	public void mailsAndNoticesShowAndAnOpenedMailLosesItsNewMark() throws Exception {
		AppDriver driver = new AppDriver();
		MessageCenterActivity center = openCenter(driver);
		assertEquals(View.VISIBLE, newMark(driver, "碎片补偿").getVisibility());
		assertEquals(View.VISIBLE, newMark(driver, "购买成功").getVisibility());

		driver.tapRow("购买成功");
		assertTrue(driver.reach(MessageDetailsActivity.class, 3000));
		assertEquals("你购买的饭饭礼盒已下单", AppDriver.text(driver.current, R.id.tv_content));
		// The details screen is closed by hand and control returned to the centre, where only the
		// opened mail loses its mark.
		driver.current.finish();
		driver.back(center);
		driver.idle(300);
		assertEquals(View.GONE, newMark(driver, "购买成功").getVisibility());
		assertEquals(View.VISIBLE, newMark(driver, "碎片补偿").getVisibility());

		((android.support.v4.view.ViewPager) center.findViewById(R.id.viewpage)).setCurrentItem(1);
		driver.idle(300);
		// The notice is searched for from the centre's decor view after switching to the second
		// page.
		assertNotNull(AppDriver.textView(center.getWindow().getDecorView(), "新版本上线"));
		driver.stop();
	}

	@Test
	public void aMailsItemsAreClaimedAndAPurchaseMailOpensMyOrders() throws Exception {
		AppDriver driver = new AppDriver();
		MessageCenterActivity center = openCenter(driver);
		driver.tapRow("碎片补偿");
		assertTrue(driver.reach(MessageDetailsActivity.class, 3000));
		Activity details = driver.current;
		// A mail with items shows a claim button and the items panel in place of the text.
		assertEquals("领取宝石", AppDriver.text(details, R.id.btn_pick));
		assertEquals(View.VISIBLE, details.findViewById(R.id.ll_bs).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.tv_content).getVisibility());
		// Clearing the log lets the later checks see only the claim and what follows.
		driver.server.requests.clear();
		driver.click(R.id.btn_pick);
		assertTrue(driver.sent("/Emails/PickupMailItems {id=1}", 3000));
		// Dismissing the reward dialog lets the details screen finish with RESULT_OK.
		driver.dialogWith(R.id.btn_continue, 2000).dismiss();
		driver.until(() -> details.isFinishing(), 2000);
		assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
		// The mails are not fetched again while the details screen is still closing.
		assertNull(driver.request("/Emails/GetMails"));
		// the list asks for the mails again when the details came back with OK
		driver.back(center);
		assertTrue(driver.sent("/Emails/GetMails", 3000));

		driver.tapRow("购买成功");
		assertTrue(driver.reach(MessageDetailsActivity.class, 3000));
		// A purchase mail's button opens the order records instead of claiming.
		assertEquals("查看购买记录", AppDriver.text(driver.current, R.id.btn_pick));
		driver.click(R.id.btn_pick);
		assertTrue(driver.reach(ShopBuyRecordActivity.class, 3000));
		driver.stop();
	}

	@Test
	public void aReplyWithNoNoticesLeavesTheNoticesPageEmpty() throws Exception {
		AppDriver driver = new AppDriver();
		driver.login();
		// serverWith returns a second stub server that answers this path with a status and message
		// but no notices; it must be stopped at the end.
		GameServer none = AppDriver.serverWith("Notification/GetNotification", "{\"status\":1,\"message\":\"ok\"}");
		MessageCenterActivity center = (MessageCenterActivity) driver.open(new Intent(driver.app, MessageCenterActivity.class).putExtra("messages", (GetMailsBean) null));
		// The request is checked on this stub server's log, not on the driver's.
		assertTrue(driver.until(() -> none.requests.toString().contains("/Notification/GetNotification"), 5000));
		assertTrue(driver.until(() -> AppDriver.textView(driver.root(), "碎片补偿") != null, 3000));
		((android.support.v4.view.ViewPager) center.findViewById(R.id.viewpage)).setCurrentItem(1);
		driver.idle(300);
		assertNull(AppDriver.textView(center.getWindow().getDecorView(), "新版本上线"));
		none.stop();
		driver.stop();
	}
}
