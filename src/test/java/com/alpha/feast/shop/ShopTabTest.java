/*
 * Checks the shop tab of the main screen. Its pager of three pages is switched from the title
 * bar's cloud-buy label and from the two shortcuts above the pages, and each page sends its own
 * goods-list request. The points mall WebView on page 0 sends links marked dbnewopen to a
 * CreditActivity screen, and from that screen links marked dbbackrefresh go back to the mall.
 * Every URL is compared with the base URL of the driver's server.
 */
package com.alpha.feast.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.CreditActivity;
import com.alpha.feast.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shop tab of the main screen: its three pages, and the points mall (Duiba) page. */
@RunWith(RobolectricTestRunner.class)
public class ShopTabTest {

	@Test
	public void switchesBetweenTheThreePages() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		driver.open(new Intent(driver.app, MainActivity.class));
		driver.tab(R.id.layout3);
		final ViewPager pager = (ViewPager) driver.current.findViewById(R.id.viewpage);
		// Page 0 is the points mall, and opening the tab requests its URL.
		assertEquals(0, pager.getCurrentItem());
		assertTrue(driver.sent("/DuibaInterface/GetDuibaUrl", 5000));

		// the tab strip in the title bar, then the two shortcuts above the pages
		AppDriver.textView(driver.root(), "云购").performClick();
		// model=2 is cloud buying on page 2, and model=1 below is the store on page 1.
		assertTrue(driver.sent("/GameShop/GetGoodsList {model=2}", 5000));
		assertEquals(2, pager.getCurrentItem());
		// The two shortcuts sit in the pager's parent, not in the pager.
		View shop = (View) pager.getParent();
		shop.findViewById(R.id.layout2).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertTrue(driver.sent("/GameShop/GetGoodsList {model=1}", 5000));
		shop.findViewById(R.id.layout1).performClick();
		assertEquals(0, pager.getCurrentItem());
		driver.stop();
	}

	@Test
	public void pointsMallOpensItsLinksInCreditActivity() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		driver.open(new Intent(driver.app, MainActivity.class));
		driver.tab(R.id.layout3);
		// The mall is the first WebView in the pager.
		final WebView mall = AppDriver.all(driver.current.findViewById(R.id.viewpage), WebView.class).get(0);
		assertTrue(driver.until(() -> shadowOf(mall).getLastLoadedUrl() != null, 5000));
		String page = shadowOf(mall).getLastLoadedUrl();
		// A t= value follows the base URL, so only the prefix is compared.
		assertTrue(page, page.startsWith(driver.server.getUrl() + "duiba/index.html?t="));

		// the page's exchange link (marked dbnewopen) opens in its own screen
		shadowOf(mall).getWebViewClient().shouldOverrideUrlLoading(mall, driver.server.getUrl() + "duiba/index.html?item=1&dbnewopen");
		// The link opens a new screen instead of loading in the mall.
		assertTrue(driver.reach(CreditActivity.class, 2000));
		WebView credit = (WebView) driver.current.findViewById(R.id.webview);
		// The dbnewopen marker is replaced by none in the URL that is loaded.
		assertEquals(driver.server.getUrl() + "duiba/index.html?item=1&none", shadowOf(credit).getLastLoadedUrl());

		// a page there that asks to go back and refresh: the mall loads it
		Activity main = (Activity) mall.getContext(), creditPage = driver.current;
		shadowOf(credit).getWebViewClient().shouldOverrideUrlLoading(credit, driver.server.getUrl() + "duiba/index.html?done=1&dbbackrefresh");
		// The credit screen closes itself instead of loading the link.
		assertTrue(creditPage.isFinishing());
		driver.back(main);
		// The mall loads the link with dbbackrefresh replaced by none.
		assertEquals(driver.server.getUrl() + "duiba/index.html?done=1&none", shadowOf(mall).getLastLoadedUrl());
		driver.stop();
	}
}
