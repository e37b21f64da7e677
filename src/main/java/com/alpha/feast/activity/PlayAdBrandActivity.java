/*
 * Runs one brand's rounds of ad questions. It reads the brand detail, id, round and maxRound from
 * the launching intent, requests the round's questions, and steps through them one at a time in
 * changeBrandAd, handing each to the fragment the parent class shows. When a round's questions run
 * out, finishRound reports it to the server. On success, drop handling either loads the next round
 * or returns to the caller with "finish" set. The round counter is shared state, and it is written
 * back into the result intent whenever the screen closes.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.AnswerBean;
import com.alpha.feast.bean.BrandsDetailBean;
import com.alpha.feast.bean.QuestionBean;
import com.alpha.feast.fragment.RequestAlongFragment;
import com.alpha.feast.fragment.RequestMultiFragment;
import com.alpha.feast.fragment.RequestRatioFragment;
import com.alpha.feast.utils.AnswerDropListener;
import com.alpha.feast.utils.DropUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.utils.ViewUtil;
import com.alpha.feast.view.AutoButtonView;
import com.alpha.feast.volley.IResponseListener;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 品牌
 */
public class PlayAdBrandActivity extends PlayAdActivity {

	public ProgressBar bar_brand;

	public TextView tv_progress;

	private RelativeLayout layout_top;

	private ImageView img_back;

	private TextView toptv1;

	private ImageButton img_sharebtn;

	private AutoButtonView btn_answer;

	/**
	 * Sent as brandGameId when type is 2 and as activitiesId when type is 5, and passed unchanged
	 * to the round-finish request.
	 */
	private int id;

	/**
	 * One-based: round - 1 indexes detailBean.brand.rounds, so the value read from the intent must
	 * be at least 1.
	 */
	private int round;

	private int maxRound;

	private BrandsDetailBean detailBean;

	/**
	 * Question currently on screen; the answer button chooses its fragment cast from this
	 * question's qType.
	 */
	private QuestionBean.QuestionInfo info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_ad_brand);
		initView();
	}

	private void initView() {

		bar_brand = (ProgressBar) findViewById(R.id.bar_brand);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		layout_top = (RelativeLayout) findViewById(R.id.layout_top);
		img_back = (ImageView) findViewById(R.id.img_back);
		toptv1 = (TextView) findViewById(R.id.toptv1);
		img_sharebtn = (ImageButton) findViewById(R.id.img_btn_share);
		btn_answer = (AutoButtonView) findViewById(R.id.btn_answer);

		img_sharebtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (playAdFragment != null) {
					playAdFragment.showShareDialog();
				}
			}
		});

		btn_answer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// qType 1 is answered by RequestAlongFragment, 3 and 4 by RequestMultiFragment,
				// and 5 by RequestRatioFragment; any other value does nothing.
				switch (info.qType) {
				case 1:
					((RequestAlongFragment) playAdFragment).answerQuestion();
					break;
				case 3:
				case 4:
					((RequestMultiFragment) playAdFragment).answerQuestion();
					break;
				case 5:
					((RequestRatioFragment) playAdFragment).answerQuestion();
					break;
				}
			}
		});
		toptv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTopNotifyDialogOutside(R.string.notify_top_ticket);
			}
		});
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Leaving by the back arrow hands back the current round unchanged, so the caller
				// can tell how far the user got.
				Intent intent = getIntent();
				intent.putExtra("round", round);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		// Missing int extras default to 0.
		detailBean = (BrandsDetailBean) getIntent().getSerializableExtra("BrandsDetailBean");
		id = getIntent().getIntExtra("id", 0);
		maxRound = getIntent().getIntExtra("maxRound", 0);
		round = getIntent().getIntExtra("round", 0);

		int num = getMyApplication().getUserInfo().ticket;
		toptv1.setText(num + "");
		getBrandAdData();
	}

	public int getAdTitleBarHeight() {

		// The bar is measured first so that getMeasuredHeight has a value to return.
		ViewUtil.measureView(layout_top);
		return layout_top.getMeasuredHeight();
	}

	public void updateTopView() {
		int num = getMyApplication().getUserInfo().ticket;
		toptv1.setText(num + "");
	}

	/**
	 * 获取品牌数据
	 */
	public void getBrandAdData() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		// flag is 1 unless type is 5, where it becomes 2; types other than 2 and 5 send neither id
		// key.
		int flag = 1;

		if (type == 2) {
			params.put("brandGameId", id + "");
		} else if (type == 5) {
			flag = 2;
			params.put("activitiesId", id + "");
		}
		params.put("round", round + "");
		// brandRound comes from the round entry's own round field, not from the local counter.
		params.put("brandRound", detailBean.brand.rounds.get(round - 1).round + "");

		RequestHelper
				.reqPostData(this, QuestionBean.class, params, flag, new IResponseListener() {

					@Override
					public void onSuccess(Object response) {
						questionBean = (QuestionBean) response;

						// A non-1 status or an empty question list counts as failure, and the
						// server's message is shown if there is one.
						if (questionBean.status != 1 || questionBean.questions == null
								|| questionBean.questions.size() <= 0) {
							showToast(questionBean.message == null ? getResources().getString(R.string.wrong_default)
									: questionBean.message);
						} else {
							// Stepping starts at the position MyUtils.getAnswerPosition picks from
							// the list.
							currentPosition = MyUtils.getAnswerPosition(questionBean.questions);
							changeBrandAd(true);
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
					public void onFailure(Object response) {
						// A failed request shows an error message instead of retrying.
						showToast(R.string.wrong_default);
					}
				});

	}

	/**
	 * currentPosition is the count already shown, and the post-increment turns it into the next
	 * index. With 3 questions starting at 0, the refresh call shows 0/3 and question 0. Later
	 * calls animate 0→1, then 1→2, then 2→3. On that last call, 3 is not less than 3, so
	 * finishRound runs.
	 */
	public void changeBrandAd(boolean isRefresh) {
		if (isRefresh) {
			initBottomValue(0, currentPosition, questionBean.questions.size());
		} else {
			initBottomValue(currentPosition - 1, currentPosition, questionBean.questions.size());
		}
		if (currentPosition < questionBean.questions.size()) {
			info = questionBean.questions.get(currentPosition++);
			// Type 0 questions offer sharing instead of the answer button.
			if (info.type == 0) {
				btn_answer.setVisibility(View.GONE);
				img_sharebtn.setVisibility(View.VISIBLE);
			} else {
				btn_answer.setVisibility(View.VISIBLE);
				img_sharebtn.setVisibility(View.GONE);
			}
			// The round entry carries maxRound into the fragment.
			brandRound = detailBean.brand.rounds.get(round - 1);
			brandRound.maxRound = maxRound;
			changeToAdFragment(info, id, round, brandRound);
		} else {
			finishRound();
		}
	}

	BrandsDetailBean.BrandRound brandRound = null;

	/**
	 * 品牌轮结束调用
	 */
	private void finishRound() {

		RequestHelper.reqAnswerBrandFinish(this, id, round, type, new IResponseListener() {

			@Override
			public void onSuccess(Object response) {
				final AnswerBean bean = ((AnswerBean) response);
				if (bean.status == 1) {

					// The shared detail entry is marked finished before drop handling, so anything
					// reading detailBean sees the round as done.
					brandRound = detailBean.brand.rounds.get(round - 1);
					brandRound.maxRound = maxRound;
					brandRound.status = 1;
					DropUtil.handlerAnswerRight(PlayAdBrandActivity.this, bean, brandRound, true, new AnswerDropListener() {

						@Override
						public void onComplete(int isDrop) {
							// Before the last round, advance and reload; after it, return round +
							// 1 with "finish" true.
							if (round < maxRound) {// 当前轮小于
								round++;
								getBrandAdData();
							} else {// 答完该品牌的题
								Intent intent = getIntent();
								intent.putExtra("round", round + 1);
								intent.putExtra("finish", true);
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					});

				} else if (bean.status == -219) {// 未认证
					Intent intent = new Intent(PlayAdBrandActivity.this, BindingActivity.class);
					// onActivityResult does not check this request code.
					startActivityForResult(intent, 2);
					showToast(R.string.bind_phone_first);
				} else {
					showToast(bean.message == null ? getString(R.string.wrong_default) : bean.message);
				}
			}

			@Override
			public void onReqStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(Object response) {
				showToast(R.string.wrong_default);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
		super.onActivityResult(requestCode, resultCode, arg2);
		// Any RESULT_OK with data counts: an empty "value" closes with the current round, and
		// anything else retries finishRound.
		if (resultCode == RESULT_OK) {
			if (arg2 != null) {
				String name = arg2.getStringExtra("value");
				if (StringUtils.isEmpty(name)) {
					Intent intent = getIntent();
					intent.putExtra("round", round);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					finishRound();
				}
			}
		}
	}

	/**
	 * The bar runs to all * 100, so each question is 100 steps. Moving from 1 to 2 makes 101
	 * setProgress calls 5 ms apart, about half a second, on a background thread.
	 */
	private void initBottomValue(final int current, final int progress, final int all) {

		tv_progress.setText(progress + "/" + all);
		bar_brand.setMax(all * 100);
		new Thread(new Runnable() {
			public void run() {
				for (int i = current * 100; i <= progress * 100; i++) {
					bar_brand.setProgress(i);
					try {
						Thread.sleep(5L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed, but only types 2 and 5 close the screen with the current round.
		// Other keys return false without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (type == 2 || type == 5) {
				Intent intent = getIntent();
				intent.putExtra("round", round);
				setResult(RESULT_OK, intent);
				finish();
			}
			return true;
		}
		return false;
	}

}
