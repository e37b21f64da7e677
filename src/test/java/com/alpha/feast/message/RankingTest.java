package com.alpha.feast.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.RichListActivity;
import com.alpha.feast.activity.UnFriendDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wealth and level rankings as the me tab opens them, my own row on top. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

	/** The pager's page that holds a view with this id. */
	static View page(ViewPager pager, int id) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).findViewById(id) != null) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void wealthAndLevelRankingsShowMyRowAndOpenAPlayer() throws Exception {
		AppDriver driver = new AppDriver();
		driver.login();
		driver.open(new Intent(driver.app, RichListActivity.class));
		assertTrue(driver.sent("/Game/WealthList", 5000));
		assertTrue(driver.sent("/Game/GetLevelList", 5000));
		ViewPager pager = (ViewPager) driver.current.findViewById(R.id.viewpage);
		driver.until(() -> AppDriver.textView(pager, "3000") != null, 3000);
		// my own row heads the page, before the list: its views are the first with these ids
		View wealth = page(pager, R.id.tv_num);
		assertEquals("小食客", AppDriver.text(wealth, R.id.tv_name));
		assertEquals("1000", AppDriver.text(wealth, R.id.tv_num));

		pager.setCurrentItem(1);
		driver.idle(300);
		View level = page(pager, R.id.tv_exp);
		assertEquals("LV3", AppDriver.text(level, R.id.tv_level));
		assertEquals("经验120", AppDriver.text(level, R.id.tv_exp));
		assertTrue(AppDriver.textView(level, "经验520") != null);

		driver.tapRow("经验520");
		assertTrue(driver.reach(UnFriendDetailsActivity.class, 3000));
		assertEquals("3", driver.current.getIntent().getStringExtra("userId"));
		driver.stop();
	}
}
