/*
 * Exercises the brand manager grid and one brand's detail screen, which holds fragments in seven
 * colours, against the test server. The brand helper opens the grid, waits for both brands and
 * taps one, returning the intent so each test opens the detail screen with exactly what the grid
 * sent. count and gem find a colour's counter text and gem image by building the id name from
 * tv_bsa_ or iv_bsa_ plus a number. Tests move a fragment out of and into the exchange slot,
 * combine a full set into a reward, or try combining with colours missing, checking requests, the
 * user's switchs array and what is drawn.
 */
package com.alpha.feast.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.activity.FragmentBrandDetailActivity1;
import com.alpha.feast.activity.FragmentBrandListActivity;
import com.alpha.feast.activity.NinePathActivity;
import com.alpha.feast.bean.BrandsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import feast.server.GameServer;

/** The brand manager (my brands' fragments, from the me tab) and one brand's seven colours. */
@RunWith(RobolectricTestRunner.class)
public class FragmentsTest {

	/** Opens the brand manager as the me tab does and taps brand n; returns the intent sent. */
	static Intent brand(AppDriver driver, int n) {
		Activity list = driver.open(new Intent(driver.app, FragmentBrandListActivity.class));
		GridView top = (GridView) list.findViewById(R.id.gridTop);
		assertTrue(driver.rows(top, 2));
		// Grid position 0 is brand 1 and position 1 is brand 2 in these tests.
		AppDriver.row(top, n).performClick();
		return shadowOf(driver.app).getNextStartedActivity();
	}

	static String count(Activity screen, int colour) {
		// The id is resolved at run time from its name, e.g. colour view 3 gives tv_bsa_3.
		return AppDriver.text(screen, screen.getResources().getIdentifier("tv_bsa_" + colour, "id", screen.getPackageName()));
	}

	static View gem(Activity screen, int colour) {
		return screen.findViewById(screen.getResources().getIdentifier("iv_bsa_" + colour, "id", screen.getPackageName()));
	}

	@Test
	public void listsMyBrandsWithTheirCountsAndOpensOne() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		Activity list = driver.open(new Intent(driver.app, FragmentBrandListActivity.class));
		assertTrue(driver.sentWith("/Game/GetBrandList"));
		GridView top = (GridView) list.findViewById(R.id.gridTop);
		assertTrue(driver.rows(top, 2));
		// Each tile shows the name and then two counts; brand 2's second count is 0.
		assertTrue(AppDriver.texts(AppDriver.row(top, 0)).contains("|饭饭食品|4|1|"));
		assertTrue(AppDriver.texts(AppDriver.row(top, 1)).contains("|米米饮料|1|0|"));
		// With brands present the empty-state layout stays hidden.
		assertEquals(View.GONE, list.findViewById(R.id.layout_empty).getVisibility());
		AppDriver.row(top, 0).performClick();
		Intent detail = shadowOf(driver.app).getNextStartedActivity();
		assertEquals(FragmentBrandDetailActivity1.class.getName(), detail.getComponent().getClassName());
		// The detail screen receives the whole Brand object as a Serializable extra.
		assertEquals(1, ((BrandsBean.Brand) detail.getSerializableExtra("brand")).brandId);
		driver.stop();
	}

	@Test
	public void withNoFragmentsGoPlayStartsAdQuestions() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		// A separate server replies to GetBrandList with an empty brands array; this test stops it
		// itself at the end.
		GameServer empty = AppDriver.serverWith("Game/GetBrandList", "{\"status\":1,\"message\":\"ok\",\"brands\":[]}");
		Activity list = driver.open(new Intent(driver.app, FragmentBrandListActivity.class));
		// The empty layout appears only once that reply is handled, so this polls instead of
		// checking once.
		assertTrue(driver.until(() -> list.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE, 5000));
		driver.click(R.id.btn_goplay);
		// The question request is looked for in the empty server's log.
		assertTrue(driver.until(() -> empty.requests.toString().contains("/SingleGame/GetGameQuestions_v1"), 5000));
		assertTrue(driver.reach(NinePathActivity.class, 5000));
		empty.stop();
		driver.stop();
	}

	@Test
	public void aFragmentGoesIntoTheExchangeSlotAndBackOut() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		Activity screen = driver.open(brand(driver, 0));
		assertTrue(driver.sentWith("/StaticDatas/GetBrands", "id=1") && driver.sentWith("/Game/GetDragonDetail", "id=1"));
		// Colour view 1 reading X2 shows the detail reply has been applied before anything is
		// tapped.
		assertTrue(driver.until(() -> "X2".equals(count(screen, 1)), 5000));
		assertEquals("饭饭食品", AppDriver.text(screen, R.id.txtName));
		// my slot holds brand 1's colour 2 (sample user): taking it out gives the gem back
		screen.findViewById(R.id.layout_exchanged_1).performClick();
		// Emptying the slot sends all three items as 0_0_0.
		assertTrue(driver.sentWith("/Game/UpdateSwitchDragon", "item_0=0_0_0", "item_1=0_0_0", "item_2=0_0_0"));
		// The view number is the colour plus one: the colour 2 fragment from the slot shows on
		// tv_bsa_3, and colour 0 below is gem 1.
		assertTrue(driver.until(() -> "X2".equals(count(screen, 3)), 5000));
		// switchs holds the slots in order; index 0 is layout_exchanged_1.
		assertEquals("0_0_0", MyApplication.getInstance().getUserInfo().switchs[0]);
		// then colour 0 goes in
		gem(screen, 1).performClick();
		// The first slot's item carries brand 1 and colour 0 in its first two fields.
		assertTrue(driver.sentWith("/Game/UpdateSwitchDragon", "item_0=1_0_7"));
		// A count of one shows no X label, so X2 turning blank means one fragment went into the
		// slot.
		assertTrue(driver.until(() -> "".equals(count(screen, 1)), 5000));
		assertEquals("[1_0_7, 0_0_0, 0_0_0]", Arrays.toString(MyApplication.getInstance().getUserInfo().switchs));
		// The slot's tag holds the colour placed in it, 0 here.
		assertEquals("0", screen.findViewById(R.id.layout_exchanged_1).getTag().toString());
		// the header's second page plays the brand's video
		driver.playSecondPage("brand/video_1_2.mp4");
		driver.stop();
	}

	@Test
	public void sevenColoursCombineIntoARewardToShare() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		Activity screen = driver.open(brand(driver, 0));
		assertTrue(driver.until(() -> "X2".equals(count(screen, 1)), 5000));
		// The centre gem starts the combine; brand 1 has all seven colours here, unlike brand 2
		// below.
		screen.findViewById(R.id.iv_bsa_center).performClick();
		// The combine request carries only the brand id.
		assertTrue(driver.until(() -> driver.server.requests.toString().contains("/Game/CombineDragon {id=1}"), 8000));
		Dialog reward = driver.dialogWith(R.id.tv_share1, 10000);
		assertNotNull(reward);
		assertEquals("合成宝石成功", AppDriver.text(reward, R.id.tv_title));
		String shown = AppDriver.texts(reward.getWindow().getDecorView());
		// The dialog text is the assertion message, so a failure shows what the reward displayed.
		assertTrue(shown, shown.contains("|+100|"));
		reward.findViewById(R.id.tv_share1).performClick();
		assertTrue(driver.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The counters are checked only after btn_get closes the reward.
		reward.findViewById(R.id.btn_get).performClick();
		// one of each colour is used up
		assertTrue(driver.until(() -> "".equals(count(screen, 1)), 3000));
		// At zero a colour's gem image is cleared, as for gem 2 here.
		assertNull(((ImageView) gem(screen, 2)).getDrawable());
		driver.stop();
	}

	@Test
	public void combiningWithColoursMissingOnlyShowsTheTip() throws Exception {
		AppDriver driver = new AppDriver().launchLoggedIn();
		Activity screen = driver.open(brand(driver, 1));
		assertTrue(driver.sentWith("/Game/GetDragonDetail", "id=2"));
		// A fixed idle lets brand 2's detail reply apply before the centre gem is tapped.
		driver.idle(500);
		screen.findViewById(R.id.iv_bsa_center).performClick();
		driver.idle(1500);
		// The check runs after a 1500 ms idle, so a late combine request would still be seen.
		assertFalse(driver.server.requests.toString().contains("CombineDragon"));
		// The tip is a toast with its own view, so its text is read from that view rather than
		// getTextOfLatestToast.
		assertTrue(AppDriver.texts(ShadowToast.getLatestToast().getView()).contains("|集齐七种颜色的碎片才能合成宝石|"));
		driver.stop();
	}
}
