/*
 * Plays the ad quiz end to end through Quiz. Each test signs in, opens the board, and drives the
 * question screens by tapping their lists, grids and buttons, then checks what the server received
 * and what the screens and the stored user show. Cell n sends key (101+n)_1, from 101_1 for cell 0
 * to 109_1 for cell 8. The energy tests start from the 8 that GetUserEnergy reports.
 */
package com.alpha.feast.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.AdHelpActivity;
import com.alpha.feast.activity.ImageViewActivity;
import com.alpha.feast.activity.NinePathActivity;
import com.alpha.feast.activity.PlayAdNormalActivity;
import com.alpha.feast.utils.PreferenceOperateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.Arrays;

/** The ad quiz as a user plays it from the home tab's board, against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	private Quiz quiz;

	@Before
	public void setUp() throws Exception {
		quiz = new Quiz();
		quiz.openBoard();
	}

	@After
	public void tearDown() {
		quiz.driver.stop();
	}

	private static String text(TextView view) {
		return view.getText().toString();
	}

	@Test
	public void wrongThenRightAnswerShowsTheMessageThenTheDrops() {
		PlayAdNormalActivity play = quiz.openCell(1);
		quiz.tapText(R.id.lv_choose, "四碗");
		// Rows are found by their text, but the answer sent is the row's index: 四碗 is row 3, and
		// it is wrong.
		assertTrue(quiz.sentAnswer("102_1", "3"));
		assertEquals(play.getString(R.string.guide_wrong1), text(quiz.inDialog(R.id.tv_notify)));
		// The wrong answer takes energy from 8 to 7 on the top bar.
		assertEquals("7", text((TextView) play.findViewById(R.id.toptv1)));
		assertFalse(play.isFinishing());

		quiz.tapText(R.id.lv_choose, "两碗");
		assertTrue(quiz.sentAnswer("102_1", "1"));
		assertEquals("+10", text(quiz.inDialog(R.id.tv_num)));
		// Money 1010 after the +10 drop means it started at 1000; energy stays at 7 and tickets
		// read 6.
		assertEquals(1010, Quiz.user().money);
		assertEquals(7, Quiz.user().energy);
		assertEquals(6, Quiz.user().ticket);
		// backToBoard continues past the reward dialog and hands the result back, which marks cell
		// 1 answered and updates the board's ticket count.
		quiz.backToBoard();
		assertTrue(quiz.board.questions.get(1).answed);
		assertEquals("6", text((TextView) quiz.board.findViewById(R.id.toptv2)));
	}

	@Test
	public void everyQuestionTypeOfTheBoardThenTheRoundFinishes() {
		quiz.openCell(0); // 填字 "饭**"
		// Two taps fill the two blanks in tap order, giving 米面 from grid items 1 and 2.
		quiz.tapItem(R.id.gv_choose, 1);
		quiz.tapItem(R.id.gv_choose, 2);
		assertTrue(quiz.sentAnswer("101_1", "米面"));
		quiz.backToBoard();
		quiz.openCell(1); // 文字选择
		quiz.tapText(R.id.lv_choose, "两碗");
		assertTrue(quiz.sentAnswer("102_1", "1"));
		quiz.backToBoard();
		quiz.openCell(2); // 图片选择
		quiz.tapItem(R.id.gv_choose, 0);
		assertTrue(quiz.sentAnswer("103_1", "0"));
		quiz.backToBoard();
		quiz.openCell(3); // 问卷单选
		quiz.tapItem(R.id.lv_choose, 1);
		quiz.driver.click(R.id.btn_submit);
		assertTrue(quiz.sentAnswer("104_1", "1"));
		quiz.backToBoard();
		quiz.openCell(4); // 问卷多选，按点的顺序
		quiz.tapItem(R.id.lv_choose, 2);
		quiz.tapItem(R.id.lv_choose, 0);
		quiz.driver.click(R.id.btn_submit);
		// Several choices are sent joined by a pipe, in the order they were tapped, not in row
		// order.
		assertTrue(quiz.sentAnswer("105_1", "2|0"));
		quiz.backToBoard();
		quiz.openCell(5); // 问卷比例
		((SeekBar) quiz.driver.current.findViewById(R.id.seekbar)).setProgress(60);
		quiz.driver.click(R.id.btn_submit);
		assertTrue(quiz.sentAnswer("106_1", "60"));
		quiz.backToBoard();
		quiz.openCell(6); // 验证码：补上缺的那块
		quiz.tapItem(R.id.gv_choose, 1);
		quiz.driver.click(R.id.btn_submit);
		assertTrue(quiz.sentAnswer("107_1", "2"));
		assertEquals(quiz.board.getString(R.string.dialog_success), text(quiz.inDialog(R.id.tv_title)));
		quiz.backToBoard();
		quiz.openCell(7); // 点餐填空的文字选择
		quiz.tapText(R.id.lv_choose, "好吃不贵");
		assertTrue(quiz.sentAnswer("108_1", "0"));
		quiz.backToBoard();
		quiz.openCell(8); // 填字 "米*"
		quiz.tapItem(R.id.gv_choose, 1);
		assertTrue(quiz.sentAnswer("109_1", "饭"));
		quiz.backToBoard();

		// Kept, because finishing the round replaces the board with a new one.
		NinePathActivity done = quiz.board;
		// After the ninth answer the board sends FinishRound without any tap, and its reward
		// dialog shows +50.
		assertTrue(quiz.driver.sent("/SingleGame/FinishRound", 5000));
		assertEquals("+50", text(quiz.inDialog(R.id.tv_num)));
		quiz.continueAfterDrop();
		// Continuing closes the finished board and opens a new one, which is why the question list
		// is requested twice in this test.
		assertTrue(quiz.driver.until(() -> quiz.driver.current != done, 5000));
		assertTrue(done.isFinishing());
		assertEquals(2, quiz.driver.server.requests.stream().filter(l -> l.contains("/SingleGame/GetGameQuestions_v1")).count());
	}

	@Test
	public void energyWithItsCountdownAndTheAnswerPictureForEnergy() {
		PlayAdNormalActivity play = quiz.openCell(0);
		assertTrue(quiz.driver.sent("/Game/GetUserEnergy", 5000));
		TextView energy = (TextView) play.findViewById(R.id.toptv1);
		quiz.driver.idle(300);
		// The label shows the 8 reported by GetUserEnergy after the question opened.
		assertEquals("8", text(energy));
		energy.performClick();
		quiz.driver.idle(1200);
		// The countdown pattern accepts minutes 03 or 04, so a few seconds passing during the test
		// does not break it; the assertion message shows the actual text.
		assertTrue(text(quiz.inDialog(R.id.tv_value2)), text(quiz.inDialog(R.id.tv_value2)).matches("0[34]:[0-5]\\d后恢复体力"));
		quiz.driver.dialogWith(R.id.tv_value2, 5000).dismiss();

		// The first view of the answer picture costs two energy, from 8 to 6, and opens
		// ImageViewActivity with the url from GetAnswerPic.
		quiz.driver.click(R.id.img_btn_next);
		assertTrue(quiz.driver.reach(ImageViewActivity.class, 5000));
		assertTrue(quiz.driver.request("/SingleGame/GetAnswerPic").contains("key=101_1"));
		assertEquals("6", text(energy));
		assertEquals(6, Quiz.user().energy);
		assertTrue(quiz.driver.current.getIntent().getStringExtra("url").endsWith("/answer/1.png?1"));
		assertTrue(quiz.driver.sent("GET /answer/1.png", 5000));

		// Pointing current back at the question stands for returning to it; the second view must
		// open without a second GetAnswerPic request.
		quiz.driver.current = play;
		quiz.driver.click(R.id.img_btn_next); // 已经看过：不再花体力
		assertTrue(quiz.driver.until(() -> quiz.driver.current != play, 5000));
		assertEquals(1, quiz.driver.server.requests.stream().filter(l -> l.contains("/SingleGame/GetAnswerPic")).count());
	}

	@Test
	public void shareTheQuestionOrThrowAPaperPlaneWithAVoiceNote() {
		PlayAdNormalActivity play = quiz.openCell(0);
		quiz.driver.click(R.id.img_btn_share);
		quiz.inDialog(R.id.tv_share3).performClick(); // QQ：先取分享文案
		// The first tap only fetches the share text into preferences; the second tap shares it and
		// shows the success toast.
		assertTrue(quiz.driver.until(() -> new PreferenceOperateUtils(play).getString("share", null) != null, 5000));
		quiz.inDialog(R.id.tv_share3).performClick();
		quiz.driver.idle(300);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

		quiz.driver.click(R.id.layout_airplane); // 还没有好友：先说明
		assertEquals(play.getString(R.string.guide_airplane), text(quiz.inDialog(R.id.tv_notify)));
		quiz.driver.dialogWith(R.id.tv_notify, 5000).dismiss();
		quiz.driver.idle(300);
		quiz.driver.click(R.id.layout_airplane);
		assertTrue(quiz.driver.reach(AdHelpActivity.class, 5000));
		AdHelpActivity help = (AdHelpActivity) quiz.driver.current;
		assertEquals(1, help.getIntent().getIntExtra("type", 0));

		// Mounted storage and a fake microphone let the recorder run. Each read sleeps size/8 ms,
		// so 800 samples take 100 ms, which is 8000 samples a second; every sample is set to 1000,
		// so the recording is not silent.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] samples, int offset, int size, boolean blocking) {
				// 话筒：按 8 kHz 的实时速度给出声音
				try {
					Thread.sleep(size / 8);
				} catch (InterruptedException e) {
					return 0;
				}
				Arrays.fill(samples, offset, offset + size, (short) 1000);
				return size;
			}
		});
		View talk = help.findViewById(R.id.tv_yuyin);
		int[] at = new int[2];
		talk.getLocationInWindow(at);
		// Holds the talk button by raw touch events at a point inside it for 2.2 seconds of looper
		// time, and the length label reads 2 seconds.
		help.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		quiz.driver.idle(2200);
		help.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
		assertEquals("2\"", text((TextView) help.findViewById(R.id.tv_length)));
		quiz.driver.idle(500);
		int[] played = {0};
		// Counts the bytes written to any AudioTrack from here on, so the playback of the note can
		// be measured.
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> played[0] += data.length);
		quiz.driver.click(R.id.layout_yy); // 听一遍

		quiz.driver.click(R.id.btn_flow);
		assertTrue(quiz.driver.sent("/SingleGame/ThrowAirPlane", 5000));
		String thrown = quiz.driver.request("/SingleGame/ThrowAirPlane");
		// The thrown request must carry the question key, the length of 2 and an .spx file part
		// whose byte count the driver logs.
		assertTrue(thrown, thrown.contains("key=101_1") && thrown.contains("length=2") && thrown.matches(".*audio=<[-0-9a-f]+\\.spx, \\d+ bytes>.*"));
		// More than 8000 bytes played, and the same count as the upload, means the note that was
		// heard is the one that was sent.
		boolean same = quiz.driver.until(() -> played[0] > 8000 && thrown.contains(", " + played[0] + " bytes>"), 3000);
		assertTrue(played[0] + " " + thrown, same); // 听到的就是发出的
		quiz.returnTo(play);
		// Back on the question after the throw, no planes are left; continuing the reward then
		// marks cell 0 answered.
		assertEquals(0, Quiz.user().airplane);
		quiz.backToBoard();
		assertTrue(quiz.board.questions.get(0).answed);
	}

	@Test
	public void theAdPlaysItsImageAudioOrVideo() throws Exception {
		// Cell 0 is an image ad: its picture is fetched, and no play button shows.
		quiz.openCell(0);
		assertTrue(quiz.driver.sent("GET /question/q1/101.jpg", 5000));
		assertEquals(View.VISIBLE, quiz.driver.current.findViewById(R.id.img_ad).getVisibility());
		assertEquals(View.GONE, quiz.driver.current.findViewById(R.id.btn_play).getVisibility());
		quiz.driver.click(R.id.img_back);
		quiz.returnTo(quiz.board);

		// Cell 7 plays audio through the same VideoView, started at once, with the play button
		// shown.
		quiz.openCell(7);
		VideoView player = (VideoView) quiz.driver.current.findViewById(R.id.vedio_ad);
		assertEquals(quiz.driver.server.getUrl() + "question/q1/108.mp3", shadowOf(player).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
		assertEquals(View.VISIBLE, quiz.driver.current.findViewById(R.id.btn_play).getVisibility());
		quiz.driver.click(R.id.img_back);
		quiz.returnTo(quiz.board);

		quiz.openCell(8);
		player = (VideoView) quiz.driver.current.findViewById(R.id.vedio_ad);
		assertEquals(quiz.driver.server.getUrl() + "question/q1/109.mp4", shadowOf(player).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
		// fetch returns the status and content type, confirming the server serves the video at
		// that url.
		assertEquals("200 video/mp4", AppDriver.fetch(shadowOf(player).getVideoURIString()));
	}
}
