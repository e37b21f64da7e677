package com.alpha.feast.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.AwardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A finished contest's results, opened from its row in the contest list. */
@RunWith(RobolectricTestRunner.class)
public class AwardTest {

	@Test
	public void showsMyPrizesAndAllPrizes() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		Activity screen = driver.open(new Intent(driver.app, AwardActivity.class).putExtra("id", 3).putExtra("brandId", 2)
				.putExtra("awardData", 3).putExtra("name", "米米饮料").putExtra("awardDays", "0"));
		assertTrue(driver.sentWith("/BrandGame/GetMyDrawPrizesResult", "brandGameId=3"));
		ListView mine = (ListView) screen.findViewById(R.id.listview1);
		ListView all = (ListView) screen.findViewById(R.id.listview2);
		assertTrue(driver.rows(mine, 1));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_myaward).getVisibility());
		assertTrue(AppDriver.texts(AppDriver.row(mine, 0)).contains("|2|小食客|饭饭小礼包|"));
		assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewpage)).getAdapter().getCount());

		// fewer than four prizes of mine: the full list opens and loads at once
		assertTrue(driver.sentWith("/BrandGame/GetDrawPrizesResultPage", "brandGameId=3", "ranking=3"));
		assertTrue(driver.rows(all, 3));
		assertEquals(View.VISIBLE, all.getVisibility());
		assertTrue(AppDriver.texts(AppDriver.row(all, 0)).contains("|1|小红|饭饭大礼包|"));
		// the website button opens the contest's address from the latest reply
		driver.clickText("进入\n官网");
		Intent web = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.example.com", web.getDataString());

		// the header folds the full list and opens it again without asking the server twice
		driver.click(R.id.tv_allaward);
		assertEquals(View.GONE, all.getVisibility());
		driver.click(R.id.tv_allaward);
		assertEquals(View.VISIBLE, all.getVisibility());
		driver.idle(300);
		assertEquals(1, driver.server.requests.toString().split("GetDrawPrizesResultPage", -1).length - 1);
		// the header's second page plays the contest's video
		driver.playSecondPage("brand/video_3_2.mp4");
		driver.stop();
	}
}
