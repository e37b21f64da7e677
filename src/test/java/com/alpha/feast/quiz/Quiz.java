package com.alpha.feast.quiz;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Pattern;

/** Plays the ad quiz as a signed-in user against the stand-in: the board from the home tab's request, cells, answers, dialogs. */
class Quiz {

	final AppDriver driver;
	NinePathActivity board;

	Quiz() throws IOException {
		driver = new AppDriver();
		// 登录后本地存着的用户和邀请码
		String json = new String(Files.readAllBytes(Paths.get("stubs/server/data/Game/GetPersonalInfoDetail.json")), StandardCharsets.UTF_8);
		MyApplication.getInstance().setUserInfo(new Gson().fromJson(json, UserInfoBean.class).info);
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
		idle(300);
		return (PlayAdNormalActivity) driver.current;
	}

	/** Taps the row or cell at this position of the list or grid with this id on the current screen (scrolled into view). */
	void tapItem(int listId, int position) {
		AbsListView list = (AbsListView) driver.current.findViewById(listId);
		list.setSelection(position);
		idle(100);
		list.getChildAt(position - list.getFirstVisiblePosition()).performClick();
		idle(300);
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
		final Pattern line = Pattern.compile("POST /SingleGame/Answer \\{.*\\banswers=" + Pattern.quote(answers) + "[,}].*");
		final String k = "key=" + key;
		return driver.until(() -> {
			synchronized (driver.server.requests) {
				for (String sent : driver.server.requests) {
					if (sent.contains(k) && line.matcher(sent).matches()) {
						return true;
					}
				}
			}
			return false;
		}, 5000);
	}

	/** The latest showing dialog that holds a view with this id. */
	Dialog dialogWith(int viewId) {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing() && shown.get(i).findViewById(viewId) != null) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** Until a dialog with this view shows; returns that view. */
	@SuppressWarnings("unchecked")
	<T extends View> T inDialog(int viewId) {
		assertTrue(driver.until(() -> dialogWith(viewId) != null, 5000));
		return (T) dialogWith(viewId).findViewById(viewId);
	}

	/** Taps "continue" on the reward dialog. */
	void continueAfterDrop() {
		inDialog(R.id.btn_continue).performClick();
		idle(300);
	}

	/** Hands the finished current screen's result to the screen that started it, as Android does, and goes back to it. */
	void returnTo(Activity caller) {
		assertTrue(driver.until(() -> driver.current.isFinishing(), 5000));
		ShadowActivity done = shadowOf(driver.current);
		shadowOf(caller).receiveResult(driver.current.getIntent(), done.getResultCode(), done.getResultIntent());
		driver.current = caller;
		idle(300);
	}

	/** From the reward dialog back to the board. */
	void backToBoard() {
		continueAfterDrop();
		returnTo(board);
	}

	void idle(long millis) {
		driver.until(() -> false, millis);
	}
}
