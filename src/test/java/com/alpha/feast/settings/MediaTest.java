/*
 * Drives two screens through an AppDriver made fresh before each test and stopped after it. The
 * first is the video player, checked for the URL it was given and for the states its VideoView
 * went through. The second is the yes/no/cancel question, checked for the result code each answer
 * closes it with. The helper answer opens a new question screen on every call, so the four answers
 * share no screen.
 */
package com.alpha.feast.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.activity.VedioPlayActivity;
import com.alpha.feast.activity.YesNoCancelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** The video screen that the brand pages open with a URL, and the save-changes question the profile screen asks. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	private AppDriver driver;

	@Before
	public void setUp() throws Exception {
		driver = new AppDriver();
	}

	@After
	public void tearDown() {
		driver.stop();
	}

	@Test
	public void videoPlaysFromItsUrl() {
		String url = GameConstant.res_url + "brand/video_1_1.mp4";
		// The URL goes in under the extra "url", and the check below compares the exact string, so
		// the player must not change it.
		driver.open(new Intent(driver.app, VedioPlayActivity.class).putExtra("url", url));
		ShadowVideoView video = shadowOf((VideoView) driver.current.findViewById(R.id.videoview));
		assertEquals(url, video.getVideoURIString());
		// The shadow keeps the last two states, so START followed by RESUME shows that playback
		// was started and then resumed.
		assertEquals(ShadowVideoView.START, video.getPrevVideoState());
		assertEquals(ShadowVideoView.RESUME, video.getCurrentVideoState());
	}

	/** Opens the question and answers it with this view, or with the back key for 0. */
	private int answer(int id) {
		Activity question = driver.open(new Intent(driver.app, YesNoCancelActivity.class));
		// No view has the id 0, so 0 is free to stand for the back key.
		if (id != 0) {
			driver.click(id);
		} else {
			question.onBackPressed();
		}
		// Each answer must close the screen as well; a result code alone would not prove that the
		// question ended.
		assertTrue(question.isFinishing());
		return shadowOf(question).getResultCode();
	}

	@Test
	public void yesNoCancelAnswers() {
		// Yes gives 1, no gives 0 and cancel gives 2, so a caller tells the answers apart by these
		// codes.
		assertEquals(1, answer(R.id.txtYes));
		assertEquals(0, answer(R.id.txtNo));
		assertEquals(2, answer(R.id.txtCancel));
		// Back gives the same 2 as cancel, so dismissing the question counts as cancelling it.
		assertEquals(2, answer(0));
	}
}
