package com.alpha.feast.quiz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.BaseActivity;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.activity.NinePathActivity;
import com.alpha.feast.activity.PlayAdNormalActivity;
import com.alpha.feast.bean.UserInfoBean;

import org.robolectric.Robolectric;

import java.io.IOException;

/** Plays the ad quiz as a signed-in user against the stand-in: the board from the home tab's request, cells, answers, dialogs. */
class Quiz {

	final AppDriver driver;
	NinePathActivity board;

	Quiz() throws IOException {
		// 登录后本地存着的用户和邀请码
		driver = new AppDriver().signIn();
		MyApplication.getInstance().inviteCode = "AB12CD";
	}

	static UserInfoBean.UserInfo user() {
		return MyApplication.getInstance().getUserInfo();
	}

	/** The home tab's ad tile: RequestHelper.getAdData opens the board from the server's questions. */
	NinePathActivity openBoard() {
		RequestHelper.getAdData(Robolectric.buildActivity(BaseActivity.class).setup().get(), 0);
		assertTrue(driver.reach(NinePathActivity.class, 10000));
		return board = (NinePathActivity) driver.current;
	}

	PlayAdNormalActivity openCell(int cell) {
		GridView grid = (GridView) board.findViewById(R.id.gv);
		grid.performItemClick(grid.getChildAt(cell), cell, cell);
		assertTrue(driver.reach(PlayAdNormalActivity.class, 5000));
		driver.idle(300);
		return (PlayAdNormalActivity) driver.current;
	}

	/** Taps the row or cell at this position of the list or grid with this id on the current screen (scrolled into view). */
	void tapItem(int listId, int position) {
		AbsListView list = (AbsListView) driver.current.findViewById(listId);
		list.setSelection(position);
		driver.idle(100);
		AppDriver.child(list, position).performClick();
		driver.idle(300);
	}

	/** Taps the row of the list with this id whose option is this text. */
	void tapText(int listId, String text) {
		AbsListView list = (AbsListView) driver.current.findViewById(listId);
		for (int i = 0; i < list.getCount(); i++) {
			if (text.equals(list.getItemAtPosition(i).toString().trim())) {
				tapItem(listId, i);
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** Until the stand-in got SingleGame/Answer with this key and these answers. */
	boolean sentAnswer(String key, String answers) {
		return driver.sentWith("/SingleGame/Answer", "key=" + key, "answers=" + answers);
	}

	/** Until a dialog with this view shows; returns that view. */
	@SuppressWarnings("unchecked")
	<T extends View> T inDialog(int viewId) {
		Dialog dialog = driver.dialogWith(viewId, 5000);
		assertNotNull(dialog);
		return (T) dialog.findViewById(viewId);
	}

	/** Taps "continue" on the reward dialog. */
	void continueAfterDrop() {
		inDialog(R.id.btn_continue).performClick();
		driver.idle(300);
	}

	/** Hands the finished current screen's result to the screen that started it, as Android does, and goes back to it. */
	void returnTo(Activity caller) {
		driver.back(caller);
		driver.idle(300);
	}

	/** From the reward dialog back to the board. */
	void backToBoard() {
		continueAfterDrop();
		returnTo(board);
	}
}
