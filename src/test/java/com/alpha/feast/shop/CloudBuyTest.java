/*
 * Covers cloud buying for a signed-in user. openItem opens the main screen, moves to the shop
 * tab's cloud-buy page, waits for its two rows and taps one. It then parcels the started intent,
 * reads it back and opens that copy, so the item screen gets unmarshalled extras. The tests check
 * which screen each row leads to, the buy dialog and the requests it sends, the limits on the
 * share count, the prize-address path from my orders, and the move to binding when there is no
 * mobile.
 */
package com.alpha.feast.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.alpha.feast.AppDriver;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.activity.BindingActivity;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.activity.PersonalInfoAdressEditActivity2;
import com.alpha.feast.activity.ShopBuyRecordActivity;
import com.alpha.feast.activity.ShopCloudBuyActivity1;
import com.alpha.feast.activity.ShopCloudBuyActivity2;
import com.alpha.feast.activity.ShopCloudBuyActivity3;
import com.alpha.feast.activity.ShopRecordDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The cloud-buy page of the shop tab: open items to buy shares of, items awaiting their draw, drawn items. */
@RunWith(RobolectricTestRunner.class)
public class CloudBuyTest {

	/** Shop tab, cloud-buy page, then a tap on the row at this position; returns the main screen, the row's screen is current. */
	static Activity openItem(AppDriver driver, int position) {
		// The main screen is returned so that a test can go back to the list.
		Activity main = driver.open(new Intent(driver.app, MainActivity.class));
		driver.tab(R.id.layout3);
		// The cloud-buy tab is found by its label anywhere in the window, not by an id.
		AppDriver.textView(driver.root(), "云购").performClick();
		final ListView list = (ListView) driver.current.findViewById(R.id.listView);
		// In these tests row 0 is the open item and row 1 is the drawn one.
		assertTrue(driver.until(() -> list.getAdapter().getCount() == 2, 5000));
		// Selecting the row and then waiting for layout makes sure the row at this position has a
		// view before it is clicked.
		list.setSelection(position);
		assertTrue(driver.until(() -> list.getChildCount() > 0 && list.getLastVisiblePosition() >= position, 2000));
		// The position is also passed as the row id.
		list.performItemClick(AppDriver.child(list, position), position, position);
		// the item reaches its screen as a copy, as it does between two screens on a phone
		Parcel parcel = Parcel.obtain();
		// The click only records the intent. Parceling it and reading it back makes the screen
		// receive extras exactly as they survive parceling, so a field lost there fails the test.
		shadowOf(driver.app).getNextStartedActivity().writeToParcel(parcel, 0);
		// The read must start from the beginning of what was just written.
		parcel.setDataPosition(0);
		driver.open(Intent.CREATOR.createFromParcel(parcel));
		parcel.recycle();
		// This gives the item screen time to load its details before the caller checks them.
		driver.idle(300);
		return main;
	}

	@Test
	public void buysSharesOfAnOpenItemThenSeesItAwaitItsDraw() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		Activity main = openItem(driver, 0);
		Activity item = driver.current;
		assertTrue(item instanceof ShopCloudBuyActivity1);
		// One share costs 10 stars.
		assertEquals("每份10星星", AppDriver.text(item, R.id.tv_des));
		driver.click(R.id.btn_submit);
		Dialog buy = driver.dialogWith(R.id.btn_buy, 5000);
		((EditText) buy.findViewById(R.id.et_num)).setText("5");
		buy.findViewById(R.id.btn_buy).performClick();
		assertTrue(driver.reach(ShopCloudBuyActivity2.class, 5000));
		// Goods 3, issue 3 is the open item, and count carries the 5 typed into the dialog.
		assertTrue(driver.sentWith("/GameShop/BuyGoods", "goodsId=3", "issue=3", "count=5"));
		// 950 is the balance after 5 shares at 10 stars each, which means the balance was 1000
		// before.
		assertEquals(950, MyApplication.getInstance().getUserInfo().money);

		// awaiting the draw: 100 shares, 40 were left, 35 now
		assertEquals(65, ((ProgressBar) driver.current.findViewById(R.id.progress)).getProgress());
		assertEquals("第3期", AppDriver.text(driver.current, R.id.tv_des));
		// The awaiting-draw screen loads the same goods and issue again.
		assertTrue(driver.sentWith("/GameShop/GetGoodsDetail", "goodsId=3", "issue=3"));
		driver.click(R.id.layout_1);
		// The buyer list asks for page 1 with 50 buyers per page.
		assertTrue(driver.sentWith("/GameShop/GetOneBuyDetail", "goodsId=3", "issue=3", "index=1", "pageSize=50"));
		final ListView buyers = (ListView) driver.current.findViewById(R.id.listview);
		assertTrue(driver.until(() -> buyers.getAdapter() != null, 3000));
		assertNotNull(AppDriver.textView(buyers, "小红"));

		// back on the list, the row shows what is left
		driver.current = item;
		item.finish();
		driver.back(main);
		ListView list = (ListView) main.findViewById(R.id.listView);
		// The row's texts must include 剩余35人次 as one whole text: the 40 shares left before, minus
		// the 5 bought.
		assertTrue(AppDriver.texts(AppDriver.row(list, 0)).contains("|剩余35人次|"));
		driver.stop();
	}

	@Test
	public void drawnItemShowsItsWinner() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		openItem(driver, 1);
		Activity item = driver.current;
		assertTrue(item instanceof ShopCloudBuyActivity3);
		// The winner's name comes first, then a newline, then the label.
		assertEquals("小红\n赢得云购", AppDriver.text(item, R.id.tv_des));
		// someone else won: no address to submit
		assertFalse(item.findViewById(R.id.btn_submit).isShown());
		// Goods 4, issue 2 is the drawn row of the list.
		assertTrue(driver.sentWith("/GameShop/GetGoodsDetail", "goodsId=4", "issue=2"));
		driver.stop();
	}

	@Test
	public void itemIWonTakesMyAddress() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		driver.open(new Intent(driver.app, ShopBuyRecordActivity.class));
		View orders = driver.current.findViewById(R.id.viewpage);
		// The orders page fills asynchronously, so the test waits for the cloud-buy order by its
		// description.
		assertTrue(driver.until(() -> AppDriver.textView(orders, "限时云购饭卡") != null, 5000));
		OrdersTest.tap(orders, "限时云购饭卡");
		// Issue 1 of goods 4 is the draw this user won, unlike issue 2 in the drawn-row test.
		assertTrue(driver.sentWith("/GameShop/GetGoodsDetail", "goodsId=4", "issue=1"));
		assertTrue(driver.reach(ShopCloudBuyActivity3.class, 3000));
		assertEquals("小食客\n赢得云购", AppDriver.text(driver.current, R.id.tv_des));
		// The prize has no address yet, so submit opens the address form.
		driver.click(R.id.btn_submit);
		assertTrue(driver.reach(PersonalInfoAdressEditActivity2.class, 2000));
		driver.click(R.id.btn_submit);
		// The prize order is id 22, and the receiver and address come from the form as it was
		// filled.
		assertTrue(driver.sentWith("/GameShop/SendGoodsOrder", "id=22", "receiver=小食客", "address=北京市 朝阳区,幸福路1号,小食客"));
		assertTrue(driver.reach(ShopRecordDetailActivity.class, 3000));
		// The detail screen words the win differently from the item screen.
		assertEquals("小食客\n赢得了这次云购", AppDriver.text(driver.current, R.id.tv_des));
		driver.stop();
	}

	@Test
	public void sharesAreOneToWhatIsLeft() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		openItem(driver, 0);
		driver.click(R.id.btn_submit);
		Dialog buy = driver.dialogWith(R.id.btn_buy, 5000);
		EditText num = (EditText) buy.findViewById(R.id.et_num);
		// 40 shares are left
		num.setText("41");
		// 41 is more than the 40 shares left, so the dialog warns and puts 40 back into the field.
		assertEquals("购买数量最多为40", ShadowToast.getTextOfLatestToast());
		assertEquals("40", num.getText().toString());
		num.setText("0");
		// 0 is below the 1 to 99 range, so the dialog warns and sets the field to 1.
		assertEquals("购买数量必须为1到99之间", ShadowToast.getTextOfLatestToast());
		assertEquals("1", num.getText().toString());
		num.setText("");
		// An empty field is not corrected; instead the buy button is disabled.
		assertFalse(buy.findViewById(R.id.btn_buy).isEnabled());
		driver.stop();
	}

	@Test
	public void buyingNeedsABoundMobile() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		// The mobile is cleared after sign-in, so the buy must ask for binding first.
		MyApplication.getInstance().getUserInfo().mobile = null;
		openItem(driver, 0);
		driver.click(R.id.btn_submit);
		assertEquals(driver.app.getString(R.string.shopping_bind_phone), ShadowToast.getTextOfLatestToast());
		assertTrue(driver.reach(BindingActivity.class, 2000));
		// The request log must hold no buy request at all.
		assertFalse(driver.server.requests.toString().contains("/GameShop/BuyGoods"));
		driver.stop();
	}
}
