/*
 * Walks the region picker. pick taps a named row on the current list screen, waits until another
 * screen is current or the list is closing, and returns the list it tapped so the test can step
 * back through each one. The first test opens the address form as my orders do for an order with
 * no address, picks a province, a city and a district, returns through the lists, and checks the
 * joined text and the order request sent on submit. The second test rebuilds a city list from its
 * intent and a saved-state bundle, and checks that cities still show.
 */
package com.alpha.feast.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alpha.feast.AppDriver;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.activity.CityListActivity;
import com.alpha.feast.activity.PersonalInfoAdressEditActivity2;
import com.alpha.feast.bean.GoodsInfo;
import com.alpha.feast.bean.UserInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Picking the region of a shipping address from the app's area.plist: province, city, district. */
@RunWith(RobolectricTestRunner.class)
public class CityListTest {

	/** Taps the row with this name on the current list and returns the screen that it opens, or that stays. */
	static Activity pick(AppDriver driver, final String name) {
		// This is captured before the tap so that the wait below can see the change away from it.
		final Activity list = driver.current;
		// Rows fill in after the screen is built, so the name is polled for up to 5 seconds before
		// the tap.
		assertTrue(driver.until(() -> AppDriver.textView(list.getWindow().getDecorView(), name) != null, 5000));
		AppDriver.textView(list.getWindow().getDecorView(), name).performClick();
		// This wait is not asserted: a district tap closes its list instead of opening a screen,
		// and either outcome ends the wait.
		driver.until(() -> driver.current != list || list.isFinishing(), 2000);
		// The tapped list is returned rather than the next screen, so callers can go back through
		// the lists in order.
		return list;
	}

	@Test
	public void picksProvinceCityAndDistrict() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		UserInfoBean.UserInfo me = MyApplication.getInstance().getUserInfo();
		GoodsInfo order = new GoodsInfo();
		// The same id 21 is passed as the "id" extra and must come back as id=21 in the submit
		// request.
		order.id = 21;
		// the address form as my orders open it for an order without an address
		driver.open(new Intent(driver.app, PersonalInfoAdressEditActivity2.class).putExtra("page", 4)
				.putExtra("value", me.address).putExtra("id", 21).putExtra("mobile", me.mobile)
				.putExtra("name", me.name).putExtra("info", order));
		// The form is kept so the test can return to it after the three picks.
		Activity form = driver.current;
		driver.click(R.id.tv_choose);
		assertTrue(driver.reach(CityListActivity.class, 2000));
		Activity provinces = pick(driver, "广东省");
		Activity cities = pick(driver, "广州市");
		Activity districts = pick(driver, "天河区");
		// Picking a district closes its list instead of opening a further level.
		assertTrue(districts.isFinishing());
		// The lists are left in the reverse of the order they were opened.
		driver.back(cities);
		driver.back(provinces);
		driver.back(form);
		// The three picked names are joined with single spaces.
		assertEquals("广东省 广州市 天河区", AppDriver.text(form, R.id.tv_choose));

		driver.click(R.id.btn_submit);
		// The address sent is the picked region followed by the street and the name the form
		// holds, separated by commas.
		assertTrue(driver.sentWith("/GameShop/SendGoodsOrder", "id=21", "address=广东省 广州市 天河区,幸福路1号,小食客"));
		driver.stop();
	}

	@Test
	public void aCityListRebuiltAfterItsDistrictsOpenedStillShowsItsCities() throws Exception {
		AppDriver driver = new AppDriver();
		driver.open(new Intent(driver.app, CityListActivity.class));
		pick(driver, "浙江省");
		Activity cities = pick(driver, "宁波市");
		// Passing a Bundle to setup runs creation with saved state, as when the system recreates
		// the screen, and it reuses the Ningbo list's own intent.
		Activity rebuilt = Robolectric.buildActivity(CityListActivity.class, cities.getIntent()).setup(new Bundle()).get();
		// 杭州市 is another city of the same province, so finding it shows that the rebuilt list
		// holds the city level.
		assertTrue(driver.until(() -> AppDriver.textView(rebuilt.getWindow().getDecorView(), "杭州市") != null, 5000));
		driver.stop();
	}
}
