/*
 * Checks the edge rules of the ad quiz through the Quiz helper: before each test, setUp signs in
 * and opens the nine-cell board from the server's questions, and tearDown stops the driver. The
 * cases are DropUtil.handlerAnswerRight with nothing dropped, a wrong fill-in answer, a cell
 * already answered, the plane guide for a user with no planes, a survey sent without a choice, and
 * a right code check answered by a server that sends no drop.
 */
package com.alpha.feast.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.PlayAdNormalActivity;
import com.alpha.feast.bean.AnswerBean;
import com.alpha.feast.utils.DropUtil;
import com.alpha.feast.utils.MyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import feast.server.GameServer;

/** The rules the quiz rests on: rewards without a drop, a wrong fill-in, the board's answered cells, guides and empty answers. */
@RunWith(RobolectricTestRunner.class)
public class QuizRulesTest {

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

	@Test
	public void nothingDroppedAndNoDialogWantedGoesOnAtOnce() {
		// A right answer (status 1) with nothing else set; with the null and false arguments, no
		// reward dialog may show and the callback must run at once.
		AnswerBean bean = new AnswerBean();
		bean.status = 1;
		// Starts at -1, so a 0 afterwards proves the callback ran and passed 0.
		int[] completed = {-1};
		DropUtil.handlerAnswerRight(quiz.board, bean, null, false, isDrop -> completed[0] = isDrop);
		assertNull(quiz.driver.dialogWith(R.id.btn_continue, 300));
		assertEquals(0, completed[0]);
	}

	/**
	 * Joins the grid adapter's items in order, giving the offered letters as one string.
	 */
	private static String letters(GridView grid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getCount(); i++) {
			sb.append(grid.getItemAtPosition(i));
		}
		return sb.toString();
	}

	@Test
	public void fillInBlanksShowTheirSizeAndAWrongAnswerLeavesEachLetterInItsCell() {
		PlayAdNormalActivity play = quiz.openCell(8); // "米*"
		// Child 1 of the answer row is the blank, whose width must be 40 dp in pixels.
		View blank = ((LinearLayout) play.findViewById(R.id.layout_answer)).getChildAt(1);
		assertEquals(MyUtils.dip2px(play, 40), blank.getWidth());
		GridView grid = (GridView) play.findViewById(R.id.gv_choose);
		String before = letters(grid);
		// Taps 汤 wherever it sits, since the grid's order comes from the server data; 汤 is the
		// wrong answer for 109_1, whose right answer in QuizTest is 饭.
		quiz.tapItem(R.id.gv_choose, before.indexOf('汤'));
		assertTrue(quiz.sentAnswer("109_1", "汤"));
		quiz.driver.idle(300);
		// A wrong answer colours the letter in the blank red.
		assertEquals(play.getResources().getColor(R.color.red), ((TextView) blank.findViewById(R.id.tv_value)).getCurrentTextColor());
		// the letter in the blank stays hidden in the grid, every other one shows once
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < grid.getCount(); i++) {
			TextView cell = (TextView) AppDriver.row(grid, i).findViewById(R.id.tv_value);
			if (cell.getVisibility() == View.VISIBLE) {
				shown.append(cell.getText());
			}
		}
		// For a grid holding A汤B, only AB may show: the letter placed in the blank stays hidden in
		// the grid and no letter is shown twice.
		assertEquals(before.replace("汤", ""), shown.toString());
		// A wrong fill-in answer keeps the question screen open.
		assertFalse(play.isFinishing());
	}

	@Test
	public void anAnsweredCellDoesNotOpenAgain() {
		// Setting the flag in the board's own question list is enough for the board to refuse the
		// cell with a toast and stay current.
		quiz.board.questions.get(4).answed = true;
		GridView grid = (GridView) quiz.board.findViewById(R.id.gv);
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		quiz.driver.idle(300);
		assertEquals("已经回答", ShadowToast.getTextOfLatestToast());
		assertTrue(quiz.driver.current == quiz.board);
	}

	@Test
	public void withoutPlanesTheGuideShowsOnceThenATip() throws Exception {
		// Writes one friend to the app's private files, so the tap reaches the no-plane guide
		// rather than the no-friend guide that QuizTest sees.
		FileOutputStream friends = quiz.board.openFileOutput("friends.txt", 0);
		friends.write("[{\"id\":2}]".getBytes());
		friends.close();
		Quiz.user().airplane = 0;
		PlayAdNormalActivity play = quiz.openCell(0);
		quiz.driver.click(R.id.layout_airplane);
		assertEquals(play.getString(R.string.guide_no_airplane), ((TextView) quiz.inDialog(R.id.tv_notify)).getText().toString());
		// With the guide dismissed, a second tap only shows the no-plane toast, so the guide
		// appears just once.
		quiz.driver.dialogWith(R.id.tv_notify, 5000).dismiss();
		quiz.driver.idle(300);
		quiz.driver.click(R.id.layout_airplane);
		assertEquals(play.getString(R.string.notify_no_airplane), ShadowToast.getTextOfLatestToast());
		assertTrue(quiz.driver.current == play);
	}

	@Test
	public void submittingASurveyWithoutAChoiceAsksForOne() {
		quiz.openCell(3);
		// Cell 3 is the single-choice survey; submitting with no row tapped must only show a
		// toast.
		quiz.driver.click(R.id.btn_submit);
		assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
		quiz.driver.idle(500);
		// Waits so that any request sent late would already be logged before the check that none
		// reached SingleGame/Answer.
		assertNull(quiz.driver.request("/SingleGame/Answer"));
	}

	@Test
	public void aRightCodeCheckWithNothingDroppedShowsItsResult() throws Exception {
		// This server's Answer reply has status 1 and no drop data; the code check must still show
		// dialog_success, and key 107_1 in its log shows the request went there.
		GameServer bare = AppDriver.serverWith("SingleGame/Answer", "{\"status\":1,\"message\":\"回答正确\",\"result\":true}");
		quiz.openCell(6);
		quiz.tapItem(R.id.gv_choose, 1);
		quiz.driver.click(R.id.btn_submit);
		assertEquals(quiz.board.getString(R.string.dialog_success), ((TextView) quiz.inDialog(R.id.tv_title)).getText().toString());
		assertTrue(bare.requests.toString().contains("key=107_1"));
		bare.stop();
	}
}
