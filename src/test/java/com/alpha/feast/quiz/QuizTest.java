package com.alpha.feast.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.TextView;

import com.alpha.feast.R;
import com.alpha.feast.activity.NinePathActivity;
import com.alpha.feast.activity.PlayAdNormalActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		assertTrue(quiz.sentAnswer("102_1", "3"));
		assertEquals(play.getString(R.string.guide_wrong1), text(quiz.inDialog(R.id.tv_notify)));
		assertEquals("7", text((TextView) play.findViewById(R.id.toptv1)));
		assertFalse(play.isFinishing());

		quiz.tapText(R.id.lv_choose, "两碗");
		assertTrue(quiz.sentAnswer("102_1", "1"));
		assertEquals("+10", text(quiz.inDialog(R.id.tv_num)));
		assertEquals(1010, Quiz.user().money);
		assertEquals(7, Quiz.user().energy);
		assertEquals(6, Quiz.user().ticket);
		quiz.backToBoard();
		assertTrue(quiz.board.questions.get(1).answed);
		assertEquals("6", text((TextView) quiz.board.findViewById(R.id.toptv2)));
	}

	@Test
	public void everyQuestionTypeOfTheBoardThenTheRoundFinishes() {
		quiz.openCell(0); // 填字 "饭**"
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

		NinePathActivity done = quiz.board;
		assertTrue(quiz.driver.sent("/SingleGame/FinishRound", 5000));
		assertEquals("+50", text(quiz.inDialog(R.id.tv_num)));
		quiz.continueAfterDrop();
		assertTrue(quiz.driver.until(() -> quiz.driver.current != done, 5000));
		assertTrue(done.isFinishing());
		assertEquals(2, quiz.driver.server.requests.stream().filter(l -> l.contains("/SingleGame/GetGameQuestions_v1")).count());
	}
}
