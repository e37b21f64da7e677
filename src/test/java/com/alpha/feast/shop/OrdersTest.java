/*
 * Checks the user's order list and order screens. myStoreOrders opens the orders screen and scans
 * every list in its pager until one shows 一箱清爽饮料, which is taken as the store page. tap clicks an
 * order through the text of its description. The tests cover the paged list request and its end
 * marker, deleting an unshipped order and refusing to delete a shipped one, receiving a shipped
 * order, and filling then changing the address of an unclaimed order, each checked by the request
 * path and parameters.
 */
package com.alpha.feast.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.PersonalInfoAdressEditActivity2;
import com.alpha.feast.activity.ShopBuyRecordActivity;
import com.alpha.feast.activity.ShopRecordDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My orders (store and cloud-buy), opened from the me tab: the list, deleting, an order's state and address. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	/** My orders as the me tab opens them; the store page's list once it holds its rows. */
	static ListView myStoreOrders(AppDriver driver) {
		driver.open(new Intent(driver.app, ShopBuyRecordActivity.class));
		// A one-element array lets the lambda hand back the list it found, because a local
		// variable used inside a lambda must stay effectively final.
		final ListView[] list = new ListView[1];
		// the store page's list, beside the cloud-buy page's
		assertTrue(driver.until(() -> {
			// The pager holds more than one list, and each poll scans all of them.
			for (ListView each : AppDriver.all(driver.current.findViewById(R.id.viewpage), ListView.class)) {
				// The store list is told apart by a goods name that only it shows.
				if (AppDriver.textView(each, "一箱清爽饮料") != null) {
					list[0] = each;
				}
			}
			return list[0] != null;
		}, 5000));
		return list[0];
	}

	/** Taps the order under root that shows this goods description. */
	static void tap(View root, String description) {
		((View) AppDriver.textView(root, description).getParent().getParent()).performClick();
	}

	@Test
	public void listsMyOrdersTwentyAPageAndDeletesOne() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		ListView list = myStoreOrders(driver);
		// goodsModel 1 is the store, requested at 20 orders per page.
		assertTrue(driver.sentWith("/GameShop/GetBuyRecordsPage", "goodsModel=1", "pageSize=20"));
		// The first order shows its item count and that it is waiting for an address.
		assertNotNull(AppDriver.textView(list, "共1件商品   待填写地址"));
		// fewer than 20 came back: the list is complete
		assertNotNull(AppDriver.textView(list, driver.app.getString(R.string.superlistview_header_hint_nomoremsg)));

		// Row 0 is order 21, which has not shipped; its edit icon opens the menu that holds
		// delete.
		list.getChildAt(0).findViewById(R.id.img_edit).performClick();
		// This gives the menu time to show before its item is looked up.
		driver.idle(200);
		AppDriver.textView(list, "删除订单").performClick();
		assertTrue(driver.sentWith("/GameShop/DeleteBuyRecodes", "id=21"));
		// Two rows are left after the delete.
		assertTrue(driver.until(() -> list.getAdapter().getCount() == 2, 3000));
		assertEquals(null, AppDriver.textView(list, "一盒好吃的饭饭"));
		driver.stop();
	}

	@Test
	public void shippedOrderCannotBeDeleted() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		ListView list = myStoreOrders(driver);
		// Row 1 is the shipped order.
		list.getChildAt(1).findViewById(R.id.img_edit).performClick();
		driver.idle(200);
		AppDriver.textView(list, "删除订单").performClick();
		// The refusal comes as a toast, which is polled for up to 5 seconds after the tap.
		assertTrue(driver.until(() -> "已发货的订单不能删除".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The shipped order stays in the list.
		assertNotNull(AppDriver.textView(list, "一箱清爽饮料"));
		driver.stop();
	}

	@Test
	public void shippedOrderIsReceivedThenShared() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		ListView list = myStoreOrders(driver);
		tap(list, "一箱清爽饮料");
		assertTrue(driver.reach(ShopRecordDetailActivity.class, 2000));
		// Order 23 is the shipped one.
		assertTrue(driver.sentWith("/GameShop/GetSendGoodsOrder", "id=23"));
		// The status fills in after the detail request, so the test waits for its prefix before
		// comparing the whole text.
		assertTrue(driver.until(() -> AppDriver.text(driver.current, R.id.tv_status).startsWith("已发货"), 3000));
		// The status is followed by a blank line and then the tracking number.
		assertEquals("已发货\n\n快递单号 SF0001", AppDriver.text(driver.current, R.id.tv_status));
		// The address shown leaves out the receiver's name, which the sent address ends with.
		assertEquals("北京市 朝阳区,幸福路1号", AppDriver.text(driver.current, R.id.tv_address));

		driver.click(R.id.btn_receive);
		assertTrue(driver.sentWith("/GameShop/GoodsReceived", "id=23"));
		// Marking the order received changes its status in place.
		assertTrue(driver.until(() -> "已收货".equals(AppDriver.text(driver.current, R.id.tv_status)), 3000));
		// the share targets
		assertNotNull(driver.dialogWith(R.id.layout2, 5000));
		driver.stop();
	}

	@Test
	public void unclaimedOrderTakesTheAddressThenItCanChange() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		ListView list = myStoreOrders(driver);
		// An order still waiting for an address opens the form instead of the detail screen.
		tap(list, "一盒好吃的饭饭");
		assertTrue(driver.reach(PersonalInfoAdressEditActivity2.class, 2000));
		((EditText) driver.current.findViewById(R.id.et_name)).setText("王小明");
		driver.click(R.id.btn_submit);
		// the receiver is the name typed in the form
		assertTrue(driver.sentWith("/GameShop/SendGoodsOrder", "id=21", "receiver=王小明",
				"address=北京市 朝阳区,幸福路1号,王小明", "mobile=13800000000", "saveAddress=false"));
		// After submit, the form gives way to the order's detail screen.
		assertTrue(driver.reach(ShopRecordDetailActivity.class, 3000));
		// This is final so the lambda below can use it.
		final Activity order = driver.current;

		// the order waits for shipping: its address can change
		assertTrue(driver.until(() -> order.findViewById(R.id.btn_update_dress).isShown(), 3000));
		driver.click(R.id.btn_update_dress);
		assertTrue(driver.reach(PersonalInfoAdressEditActivity2.class, 2000));
		Activity form = driver.current;
		((EditText) form.findViewById(R.id.et_address)).setText("新路2号");
		driver.click(R.id.btn_submit);
		// The change sends SendGoodsOrder again for the same id. The reopened form has refilled
		// the saved name 小食客, not the 王小明 typed before.
		assertTrue(driver.sentWith("/GameShop/SendGoodsOrder", "id=21", "address=北京市 朝阳区,新路2号,小食客"));
		// The form closes itself after its request.
		assertTrue(driver.until(form::isFinishing, 3000));
		driver.back(order);
		// Back on the detail screen, the new street appears without the name.
		assertEquals("北京市 朝阳区,新路2号", AppDriver.text(order, R.id.tv_address));
		driver.stop();
	}
}
