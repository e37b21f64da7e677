/*
 * Tests the store page of the shop tab for a signed-in user. openProduct opens the main screen,
 * moves to the store page through its shortcut, waits for the three goods in the grid, taps one
 * and returns the product screen. From there the tests check the buyer list, a purchase of two
 * that passes through the order form to the order detail and back, the WeChat step for the third
 * good, and the form's refusal of an empty receiver.
 */
package com.alpha.feast.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.BaseActivity;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.activity.ShopRecordDetailActivity;
import com.alpha.feast.activity.ShopScSubmitActivity;
import com.alpha.feast.activity.ShopShangchengBuyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The store page of the shop tab: goods grid, product page with its buyers, buying with a shipping address. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

	/** Shop tab, store page, then a tap on the grid's cell at this position. */
	static Activity openProduct(AppDriver driver, int position) {
		driver.open(new Intent(driver.app, MainActivity.class));
		// The store shortcut sits beside the pager, so the next line goes up to its parent to find
		// it.
		driver.tab(R.id.layout3);
		((View) driver.current.findViewById(R.id.viewpage).getParent()).findViewById(R.id.layout2).performClick();
		final GridView grid = (GridView) driver.current.findViewById(R.id.gridView);
		// The test waits for all three goods and for the tapped cell to have a view.
		assertTrue(driver.until(() -> grid.getAdapter().getCount() == 3 && grid.getChildCount() > position, 5000));
		// The position is also passed as the item id.
		grid.performItemClick(grid.getChildAt(position), position, position);
		assertTrue(driver.reach(ShopShangchengBuyActivity.class, 2000));
		return driver.current;
	}

	@Test
	public void productPageShowsItsBuyers() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		Activity product = openProduct(driver, 0);
		assertEquals("一盒好吃的饭饭", AppDriver.text(product, R.id.tv_des));
		driver.click(R.id.layout_1);
		// The first cell is goods 1, issue 1, and its buyers are asked for as page 1 with 50 per
		// page.
		assertTrue(driver.sentWith("/GameShop/GetOneBuyDetail", "goodsId=1", "issue=1", "index=1", "pageSize=50"));
		final ListView buyers = (ListView) product.findViewById(R.id.listview);
		assertTrue(driver.until(() -> buyers.getAdapter() != null, 3000));
		// Tapping the section reveals the buyer list.
		assertTrue(buyers.isShown());
		assertNotNull(AppDriver.textView(buyers, "阿明"));
		driver.stop();
	}

	@Test
	public void buysTwoWithTheShippingAddress() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		Activity product = openProduct(driver, 0);
		driver.click(R.id.btn_submit);
		Dialog buy = driver.dialogWith(R.id.btn_buy, 5000);
		// The up button raises the count from the starting 1 to 2.
		buy.findViewById(R.id.btn_up).performClick();
		assertEquals("2", ((EditText) buy.findViewById(R.id.et_num)).getText().toString());
		// The cost shown is 2 × 200 stars = 400.
		assertNotNull(AppDriver.textView(buy.getWindow().getDecorView(), "需要400星星"));
		buy.findViewById(R.id.btn_buy).performClick();

		assertTrue(driver.reach(ShopScSubmitActivity.class, 2000));
		Activity form = driver.current;
		// my saved address fills the form
		assertEquals("北京市 朝阳区", AppDriver.text(form, R.id.tv_choose));
		// The saved phone number fills the form as well as the region.
		assertEquals("13800000000", AppDriver.text(form, R.id.et_phone));
		driver.click(R.id.btn_submit);
		// The dialog only opens the form; the buy is sent when the form is submitted.
		assertTrue(driver.reach(ShopRecordDetailActivity.class, 5000));
		// The address is sent as the region, the street and the name, and saveAddress=false goes
		// with it.
		assertTrue(driver.sentWith("/GameShop/BuyGoods_v2", "goodsId=1", "issue=1", "count=2",
				"address=北京市 朝阳区,幸福路1号,小食客", "receiver=小食客", "mobile=13800000000", "saveAddress=false"));
		// The detail screen then loads the new order, id 21.
		assertTrue(driver.sent("/GameShop/GetSendGoodsOrder {id=21}", 5000));
		// This wait is not asserted; the next line makes the check.
		driver.until(() -> driver.app.getString(R.string.yg_send_waiting).equals(AppDriver.text(driver.current, R.id.tv_status)), 5000);
		assertEquals(driver.app.getString(R.string.yg_send_waiting), AppDriver.text(driver.current, R.id.tv_status));

		// back from the order with the title bar's arrow: the form and the product page close, my stars drop by the cost
		((BaseActivity) driver.current).mTitleBar.getChildAt(0).performClick();
		// Going back from the order closes the form and then the product page.
		driver.back(form);
		assertTrue(form.isFinishing());
		driver.back(product);
		assertTrue(product.isFinishing());
		// 600 stars are left after the 400-star cost.
		assertEquals(600, MyApplication.getInstance().getUserInfo().money);
		driver.stop();
	}

	@Test
	public void redPacketAsksToBindWeChatFirst() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		// Cell 2 is the red packet.
		openProduct(driver, 2);
		driver.click(R.id.btn_submit);
		// This good opens a WeChat dialog with its own button instead of the buy dialog.
		Dialog weixin = driver.dialogWith(R.id.btn, 5000);
		assertNotNull(AppDriver.textView(weixin.getWindow().getDecorView(), driver.app.getString(R.string.shop_weixin_tip1)));
		assertNull(weixin.findViewById(R.id.btn_buy));
		// no WeChat app on this host
		weixin.findViewById(R.id.btn).performClick();
		// The test host has no WeChat client, so tapping the button only shows a toast asking for
		// it to be installed.
		assertEquals("您手机未安装微信客户端，请先安装", ShadowToast.getTextOfLatestToast());
		driver.stop();
	}

	@Test
	public void orderFormRefusesAnEmptyReceiver() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		openProduct(driver, 0);
		driver.click(R.id.btn_submit);
		driver.dialogWith(R.id.btn_buy, 5000).findViewById(R.id.btn_buy).performClick();
		assertTrue(driver.reach(ShopScSubmitActivity.class, 2000));
		((EditText) driver.current.findViewById(R.id.et_name)).setText("");
		driver.click(R.id.btn_submit);
		// The empty name is caught on the form with a toast.
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		// This pause gives a late request time to appear before the log is checked.
		driver.idle(300);
		// No buy request was sent.
		assertFalse(driver.server.requests.toString().contains("/GameShop/BuyGoods_v2"));
		driver.stop();
	}
}
