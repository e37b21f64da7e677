/*
 * Runs a timed quiz challenge on top of PlayAdActivity's question fragments. Setup comes from
 * intent extras, and initData starts a one-second Handler tick that counts countTime down while
 * changeAd moves currentPosition through the question list. Either the clock reaching zero or the
 * list running out calls finishChallenge, which scores the run against the stored best (firstNum,
 * firstTime) and shows one of two result dialogs. A dialog's retry button may first ask the server
 * through checkTimeout; getChallengeData then loads a fresh question set, resets the clock and
 * position, and calls initData again. stopCountDown runs when a dialog opens and on destroy, so a
 * restarted run does not add a second tick chain.
 */
package com.alpha.feast.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.ChallengeCheckBean;
import com.alpha.feast.bean.QuestionBean;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.utils.ViewUtil;
import com.alpha.feast.view.AutoButtonView;
import com.alpha.feast.volley.IResponseListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayAdChallengeActivity extends PlayAdActivity implements View.OnClickListener {

	/**
	 * The result dialog now on screen, if any. Each dialog method calls closeDialog before
	 * building a new one, so at most one is open.
	 */
	private Dialog dialog;
	/** 限时 */
	private int limitTime;
	/** 当前剩余时间 */
	private long countTime;
	/** 开始时间 */
	private String joinTime;
	/** 结束时间 */
	public String lastTime;
	/** 是否需要倒计时 */
	private boolean isNeedCountDown = true;
	/** 第一名成绩所用时间 */
	private long firstTime;

	/** 第一名成绩 */
	private int firstNum;

	/**
	 * Top bar holding toptv1, which shows the seconds left, and toptv2, which shows
	 * currentPosition. getAdTitleBarHeight reports its measured height.
	 */
	private LinearLayout layout_top;
	private TextView toptv1;
	private TextView toptv2;
	/** 秀星星 */
	private ImageView img_finght;
	/** 支付 */
	private int pay;
	/** 当前题目信息 */
	private QuestionBean.QuestionInfo questionInfo;
	/** 题目 */
	private QuestionBean questionBean;

	/**
	 * finishChallenge(true) passes lastTime to MyUtils.getCountSecond together with joinTime; a
	 * run that times out before any answer has none and counts 0 seconds.
	 */
	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_ad_challenge);
		initView();
	}

	public int getAdTitleBarHeight() {
		ViewUtil.measureView(layout_top);
		return layout_top.getMeasuredHeight();
	}

	private void initView() {
		questionBean = (QuestionBean) getIntent().getSerializableExtra("bean");
		// When the extras are missing, the run falls back to a 100-second limit and clock, a price
		// of 2 and an empty best score (0 questions, time 0).
		limitTime = getIntent().getIntExtra("limitTime", 100);
		joinTime = getIntent().getStringExtra("joinTime");
		countTime = getIntent().getLongExtra("countTime", 100);
		pay = getIntent().getIntExtra("pay", 2);
		// firstTime is in the same unit as finishChallenge's useTime, seconds times 10,000,000,
		// because the dialogs divide both by that factor for display.
		firstTime = getIntent().getLongExtra("firstTime", 0);
		firstNum = getIntent().getIntExtra("firstNum", 0);
		layout_top = (LinearLayout) findViewById(R.id.layout_top);
		toptv1 = (TextView) findViewById(R.id.toptv1);
		toptv2 = (TextView) findViewById(R.id.toptv2);
		// 秀星星
		img_finght = (ImageView) findViewById(R.id.img_finght);
		// The frame animation is set as the image first, so getDrawable can be cast to
		// AnimationDrawable and started.
		img_finght.setImageResource(R.anim.anim_finght);
		AnimationDrawable animationDrawable = (AnimationDrawable) img_finght.getDrawable();
		animationDrawable.start();

		toptv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTopNotifyDialogOutside(R.string.notify_top_ticket);
			}
		});

		toptv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTopNotifyDialogOutside(R.string.notify_top_ticket);
			}
		});
		initData();
	}

	/**
	 * Each message of type 1 stands for one second. It decrements countTime and reposts itself
	 * after 1000 ms until countTime reaches 0; then finishChallenge(true) ends the run and nothing
	 * more is posted. Example: countTime 3 gives ticks showing 2, then 1, then 0 with the result
	 * dialog. The isNeedCountDown check makes a tick do nothing once stopCountDown has run.
	 */
	private Handler countHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isNeedCountDown) {
				// 倒计时
				countTime--;
				if (countTime <= 0) {
					// 超时
					finishChallenge(true);
				} else {
					countHandler.sendEmptyMessageDelayed(1, 1000);
				}
				// This also runs after finishChallenge, so the bar shows 0 behind the timeout
				// dialog.
				toptv1.setText("" + countTime);
			}
		};
	};

	/**
	 * Starts a run: it re-enables the countdown, schedules the first tick and shows the question
	 * at MyUtils.getAnswerPosition. Call it only when no tick is pending, as after stopCountDown;
	 * otherwise two chains would each decrement countTime every second.
	 */
	private void initData() {
		isNeedCountDown = true;
		countHandler.sendEmptyMessageDelayed(1, 1000);
		// With a null or empty question list, no fragment is loaded and currentPosition keeps its
		// earlier value, but the clock still runs.
		if (questionBean.questions != null && questionBean.questions.size() > 0) {
			// 获取起点题目
			currentPosition = MyUtils.getAnswerPosition(questionBean.questions);
			// 加载题目界面
			changeToAdFragment(questionBean.questions.get(currentPosition));
		}
		toptv1.setText("" + countTime);
		toptv2.setText("" + currentPosition);
	}

	/**
	 * Clears the flag and drops queued ticks, so the clock stops and the remaining seconds stay
	 * frozen for scoring.
	 */
	private void stopCountDown() {
		isNeedCountDown = false;
		if (countHandler != null) {
			countHandler.removeMessages(1);
		}
	}

	/** 切换到下一题 */
	public void changeAd() {
		// Reaching the list size means every question was passed. The run then ends through
		// finishChallenge(false), with currentPosition equal to the list size as the score.
		currentPosition++;
		if (currentPosition < questionBean.questions.size()) {
			toptv2.setText("" + currentPosition);
			questionInfo = questionBean.questions.get(currentPosition);
			changeToAdFragment(questionInfo);
		} else {
			finishChallenge(false);
		}
	}

	@Override
	public void onClick(View arg0) {
		// Only the finish dialog's btn_tomorrow is wired to this listener, and it closes the
		// activity.
		switch (arg0.getId()) {
			case R.id.btn_tomorrow:
				finish();
				break;
		}
	}

	/**
	 * 结束挑战，与第一名成绩比较后显示结果
	 *
	 * @param isTimeOut 是否因超时结束
	 */
	public void finishChallenge(boolean isTimeOut) {
		// The score is currentPosition. Reaching more questions than firstNum wins outright; a tie
		// wins when useTime is not greater than firstTime; fewer questions leaves isFirst false.
		boolean isFirst = false;
		// 计算此次成绩
		long useTime;
		// 计算用时
		if (isTimeOut) {
			// A timed-out run takes its duration from the joinTime and lastTime stamps rather than
			// the clock, scaled by 10,000,000 to match firstTime.
			useTime = MyUtils.getCountSecond(joinTime, lastTime) * 10000000L;
		} else {
			// A completed run uses the seconds spent on the clock, and countTime being a long
			// makes the product a long. Example: limitTime 100 with 40 left gives 60 × 10,000,000
			// = 600,000,000, shown as 60.
			useTime = (limitTime - countTime) * 10000000;
		}
		// 判断是否比第一名好
		// 答对的题目超多第一名则为第一
		if (currentPosition > firstNum) {
			isFirst = true;
		} else if (currentPosition == firstNum) {
			// 和第一名答案一样，相比较用时
			if (useTime > firstTime) {
				// 第一名用时更少
				isFirst = false;
			} else {
				isFirst = true;
			}
		}
		// A winning run becomes the new best, so a later retry in this activity is compared
		// against it.
		if (isFirst) {
			firstTime = useTime;
			firstNum = currentPosition;
			// 显示第一名
			showFirshDialog(useTime, isTimeOut);
		} else {
			showFinishDialog(useTime, isTimeOut);
		}
	}

	// 完成
	private void showFinishDialog(long useTime, final boolean isTimeout) {
		// Does nothing if the activity is already finishing. Otherwise it replaces any open dialog
		// and freezes the clock before building the result view.
		if (!isFinishing()) {
			closeDialog();
			stopCountDown();
			final View rootView = mInflater.inflate(R.layout.dialog_challenge_finish, null);
			dialog = new Dialog(PlayAdChallengeActivity.this, R.style.dialog);
			dialog.setContentView(rootView);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// The finish dialog spans 90% of the screen width; the best-score dialog uses the full
			// width.
			lp.width = (int) (displayWidth * 0.9);
			dialogWindow.setGravity(Gravity.CENTER);
			dialogWindow.setAttributes(lp);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// Every key is consumed, Back included, so the two buttons are the only way out of
			// this dialog.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					return true;
				}
			});

			TextView tv_value1 = (TextView) rootView.findViewById(R.id.tv_value1);
			TextView tv_value2 = (TextView) rootView.findViewById(R.id.tv_value2);
			AutoButtonView btn_again = (AutoButtonView) rootView.findViewById(R.id.btn_again);
			AutoButtonView btn_tomorrow = (AutoButtonView) rootView.findViewById(R.id.btn_tomorrow);

			// Both lines divide by 10,000,000 to turn stored times back into seconds. firstTime
			// and firstNum are still the earlier best here, since this run did not beat it.
			tv_value1.setText(getString(R.string.challenge_finish1, useTime / 10000000, currentPosition));
			tv_value2.setText(getString(R.string.challenge_finish2, firstTime / 10000000, firstNum));
			btn_again.setText(getString(R.string.challenge_again, pay));
			btn_again.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// After a timeout, the server is asked first whether another try is allowed.
					// After finishing all questions, a new set is requested directly.
					if (isTimeout) {
						checkTimeout();
					} else {
						getChallengeData();
					}
				}
			});
			btn_tomorrow.setOnClickListener(this);
		}
	}

	private void showFirshDialog(long useTime, final boolean isTimeout) {
		if (!isFinishing()) {
			closeDialog();
			stopCountDown();
			final View rootView = mInflater.inflate(R.layout.dialog_challenge_first, null);
			dialog = new Dialog(PlayAdChallengeActivity.this, R.style.dialog);
			dialog.setContentView(rootView);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.width = displayWidth;
			dialogWindow.setGravity(Gravity.CENTER);
			dialogWindow.setAttributes(lp);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// Unlike the finish dialog, any key here closes both the dialog and the activity;
			// returning false leaves the key unconsumed.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					closeDialog();
					finish();
					return false;
				}
			});

			ImageView img_bg = (ImageView) rootView.findViewById(R.id.img_bg);
			ImageView img_xx1 = (ImageView) rootView.findViewById(R.id.img_xx1);
			ImageView img_xx2 = (ImageView) rootView.findViewById(R.id.img_xx2);
			ImageView img_xx3 = (ImageView) rootView.findViewById(R.id.img_xx3);
			ImageView img_xx4 = (ImageView) rootView.findViewById(R.id.img_xx4);
			ImageView img_xx5 = (ImageView) rootView.findViewById(R.id.img_xx5);
			ImageView img_xx6 = (ImageView) rootView.findViewById(R.id.img_xx6);

			TextView tv_need = (TextView) rootView.findViewById(R.id.tv_need);
			AutoButtonView btn_again = (AutoButtonView) rootView.findViewById(R.id.btn_again);

			btn_again.setText(getString(R.string.challenge_again, pay));
			tv_need.setText(StringUtils.getStringFormatValue(this, R.string.challenge_finish, useTime / 10000000,
					currentPosition));

			LinearInterpolator lin = new LinearInterpolator();
			// The background turns a full circle every 5 s around its centre and repeats forever.
			RotateAnimation rAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rAnimation.setDuration(5000);
			rAnimation.setRepeatCount(RotateAnimation.INFINITE);
			rAnimation.setInterpolator(lin);
			img_bg.startAnimation(rAnimation);

			// 获取x,y
			int[] points = new int[2];
			img_xx1.getLocationOnScreen(points);
			// The stars move outward from the first star's screen position. height is 100 dp in
			// pixels, and width is half of the screen width plus that. Example: a 1080 px screen
			// with 100 dp = 300 px gives width 690 and vertical offsets of 150, 300 and 390.
			int height = MyUtils.dip2px(this, 100);
			int width = (displayWidth + height) / 2;
			final TranslateAnimation tAnimation1 = new TranslateAnimation(points[0], points[0] - width, points[1], points[1]
					- height / 2);
			final TranslateAnimation tAnimation2 = new TranslateAnimation(points[0], points[0] + width, points[1], points[1]
					- height);
			final TranslateAnimation tAnimation3 = new TranslateAnimation(points[0], points[0] + width, points[1], points[1]
					+ height);
			final TranslateAnimation tAnimation4 = new TranslateAnimation(points[0], points[0] - width, points[1], points[1]
					+ height);
			final TranslateAnimation tAnimation5 = new TranslateAnimation(points[0], points[0] - 20, points[1], points[1]
					- (int) (height * 1.3));
			final TranslateAnimation tAnimation6 = new TranslateAnimation(points[0], points[0] + 40, points[1], points[1]
					+ (int) (height * 1.3));

			// Different durations and start offsets keep the six stars out of step while they
			// repeat forever.
			tAnimation1.setDuration(3000);
			tAnimation1.setRepeatCount(Animation.INFINITE);
			tAnimation2.setDuration(2500);
			tAnimation2.setRepeatCount(Animation.INFINITE);
			tAnimation2.setStartOffset(500);

			tAnimation3.setDuration(2000);
			tAnimation3.setStartOffset(1000);
			tAnimation3.setRepeatCount(Animation.INFINITE);

			tAnimation4.setDuration(2200);
			tAnimation4.setRepeatCount(Animation.INFINITE);

			tAnimation5.setStartOffset(800);
			tAnimation5.setDuration(2200);
			tAnimation5.setRepeatCount(Animation.INFINITE);
			tAnimation5.setStartOffset(800);

			tAnimation6.setDuration(2300);
			tAnimation6.setStartOffset(700);
			tAnimation6.setRepeatCount(Animation.INFINITE);

			img_xx1.startAnimation(tAnimation1);
			img_xx2.startAnimation(tAnimation2);
			img_xx3.startAnimation(tAnimation3);
			img_xx4.startAnimation(tAnimation4);
			img_xx5.startAnimation(tAnimation5);
			img_xx6.startAnimation(tAnimation6);

			// Cancels the six repeating star movements once the dialog closes, by a key or by
			// closeDialog.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					tAnimation1.cancel();
					tAnimation2.cancel();
					tAnimation3.cancel();
					tAnimation4.cancel();
					tAnimation5.cancel();
					tAnimation6.cancel();
				}
			});

			btn_again.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isTimeout) {
						checkTimeout();
					} else {
						getChallengeData();
					}
				}
			});
		}
	}

	/**
	 * Does nothing when no dialog is open. Nulling the field leaves the slot empty for the next
	 * dialog method.
	 */
	private void closeDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 检查是否可以再次挑战
	 */
	private void checkTimeout() {
		// Posts with no parameters. Status 1 with result true, or status -11006, starts a new run;
		// any other answer closes the activity. On a network failure nothing happens, and the
		// result dialog stays open for another tap.
		RequestHelper.reqPostData(this, ChallengeCheckBean.class, null, null, new IResponseListener() {
			@Override
			public void onSuccess(Object object) {
				ChallengeCheckBean bean = (ChallengeCheckBean) object;
				if (bean.status == 1) {
					if (bean.result) {
						// 可以再次挑战
						getChallengeData();
					} else {
						// 不可以再次挑战
						finish();
					}
				} else if (bean.status == -11006) {
					getChallengeData();
				} else {
					finish();
				}
			}

			@Override
			public void onReqStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onFailure(Object errorInfo) {

			}
		});
	}

	private void getChallengeData() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		// useMoney is sent as the string "true". On success, pay is also subtracted from the
		// cached user money.
		map.put("useMoney", "true");
		RequestHelper.reqPostData(this, QuestionBean.class, map, 3,
				new IResponseListener() {
					@Override
					public void onSuccess(Object object) {
						QuestionBean bean = (QuestionBean) object;
						// A response without questions shows its message and leaves the result
						// dialog open. A usable one resets the run: a new joinTime, a cleared
						// lastTime, a full clock and position 0, before initData picks the start
						// position.
						if (bean.questions != null && bean.questions.size() > 0) {
							closeDialog();
							MyApplication.getInstance().getUserInfo().money -= pay;
							joinTime = bean.joinTime;
							lastTime = null;
							questionBean = bean;
							countTime = limitTime;
							currentPosition = 0;
							initData();
						} else {
							showToast(bean.message);
						}
					}

					@Override
					public void onReqStart() {
						showProgressDialog();
					}

					@Override
					public void onFinish() {
						removeProgressDialog();
					}

					@Override
					public void onFailure(Object errorInfo) {

					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is swallowed, so a run can only end through its dialogs; other keys are reported as
		// unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending ticks so the handler no longer updates views or opens dialogs after
		// destruction.
		stopCountDown();
	}
}
