/*
 * Base fragment for one question screen: it reads the fragment arguments to show either a picture
 * or an audio/video player for the question, then submits the chosen answer and routes the server
 * reply to the hosting activity that matches the answer type. A subclass must inflate mView and
 * then call initImageView, which fills type, questionInfo, questionId and the brand fields that
 * answerQuestion, showHelpDialog and onActivityResult read later. The play button, onPause and the
 * completion listener share mPositionWhenPaused to decide between resuming and restarting
 * playback. The help and share actions both snapshot a layout's drawing cache into a bitmap before
 * opening their screens.
 */
package com.alpha.feast.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.alpha.feast.BaseFragment;
import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.activity.AdHelpActivity;
import com.alpha.feast.activity.PlayAdActivity;
import com.alpha.feast.activity.PlayAdBrandActivity;
import com.alpha.feast.activity.PlayAdChallengeActivity;
import com.alpha.feast.activity.PlayAdNormalActivity;
import com.alpha.feast.bean.AnswerBean;
import com.alpha.feast.bean.AnswerChallengeBean;
import com.alpha.feast.bean.BrandsDetailBean;
import com.alpha.feast.bean.QuestionBean;
import com.alpha.feast.utils.AnswerDropListener;
import com.alpha.feast.utils.AnswerFailedListener;
import com.alpha.feast.utils.DropUtil;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.ShareUtils;
import com.alpha.feast.utils.SoundPlayer;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.volley.IResponseListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.sso.UMSsoHandler;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 答题详情父类
 * 
 */
public class PlayAdFragment extends BaseFragment {

	/**
	 * These view fields are assigned only inside initImageView, and only when the "info" argument
	 * is present; otherwise they stay null.
	 */
	public ImageView img_ad;
	public TextView tv_ad_type;
	public TextView tv_ad_content;
	public FrameLayout layout_vedio;
	public RelativeLayout layout_top;
	public RelativeLayout layout_main;
	public VideoView vedio_ad;
	public ImageButton btn_play;

	/** 答题类型 **/
	public int type;

	/** 题目的一些数据 **/
	public QuestionBean.QuestionInfo questionInfo;

	/**
	 * First "_"-separated part of questionInfo.key, used as the resource file name; for example,
	 * key "123_4" gives "123", so the video file name ends in "123.mp4".
	 */
	public String questionId;

	/** 品牌答题相关 **/
	private BrandsDetailBean.BrandRound brandRound;
	/**
	 * Set only when type is 2 or 5; answerQuestion sends them under different parameter names for
	 * those two types.
	 */
	private int brandId;
	private int round;

	/** 播放相关 **/
	private int mPositionWhenPaused;

	/**
	 * Requires mView to be inflated and the arguments to hold "type" and "info"; without "info" no
	 * view is bound and nothing is shown.
	 */
	public void initImageView() {
		type = getArguments().getInt("type");
		if (type == 2 || type == 5) {
			brandId = getArguments().getInt("id");
			round = getArguments().getInt("round");
			brandRound = (BrandsDetailBean.BrandRound) getArguments().getSerializable("brandRound");

		}
		questionInfo = (QuestionBean.QuestionInfo) getArguments().getSerializable("info");
		if (null != questionInfo) {
			// A key with no "_" yields itself as questionId.
			String[] tempString = questionInfo.key.split("_");
			questionId = tempString[0];
			img_ad = (ImageView) mView.findViewById(R.id.img_ad);
			tv_ad_type = (TextView) mView.findViewById(R.id.tv_ad_type);
			tv_ad_content = (TextView) mView.findViewById(R.id.tv_ad_content);
			layout_vedio = (FrameLayout) mView.findViewById(R.id.layout_vedio);
			vedio_ad = (VideoView) mView.findViewById(R.id.vedio_ad);
			btn_play = (ImageButton) mView.findViewById(R.id.btn_play);
			layout_main = (RelativeLayout) mView.findViewById(R.id.layout_main);
			layout_top = (RelativeLayout) mView.findViewById(R.id.layout_top);

			tv_ad_type.setText(questionInfo.brandTypeName);
			tv_ad_content.setText(questionInfo.text.trim());

			// Media frame is full width at 16:9; for example, a width of 1080 gives 1080 * 9 / 16
			// = 607 after integer division.
			RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(displayWidth, displayWidth * 9 / 16);
			layout_vedio.setLayoutParams(imgParams);

			// Audio and video share the VideoView path and take priority over the image flag.
			if (questionInfo.audio || questionInfo.video) {
				// video or audio
				img_ad.setVisibility(View.VISIBLE);
				layout_vedio.setBackgroundResource(R.color.black);
				vedio_ad.setVisibility(View.GONE);
				btn_play.setVisibility(View.VISIBLE);
				initVedioPlay();
				btn_play.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap while playing pauses and keeps the position. Otherwise it resumes
						// when a position was saved, or re-sets the source and starts from zero.
						if (vedio_ad.isPlaying()) {
							mPositionWhenPaused = vedio_ad.getCurrentPosition();
							vedio_ad.pause();
							btn_play.setImageResource(R.drawable.btn_play);

						} else {
							// Zero means playback never paused or was reset after completion;
							// stopPlayback releases the player, so only a full reinitialisation
							// can replay it.
							if (mPositionWhenPaused > 0) {
								vedio_ad.start();
							} else {
								startVedioPlay();
							}
							btn_play.setImageResource(R.drawable.btn_pause);
							vedio_ad.setVisibility(View.VISIBLE);
							btn_play.setVisibility(View.GONE);
						}

					}
				});

			} else if (questionInfo.image) {
				// image
				btn_play.setVisibility(View.GONE);
				vedio_ad.setVisibility(View.GONE);
				img_ad.setScaleType(ImageView.ScaleType.FIT_XY);
				String url = "";
				// Question type 2, or fragment type 2 or 5, loads the image from the resource
				// server path; all other cases ask MyUtils for the ad image URL.
				if (questionInfo.type == 2 || type == 2 || type == 5) {
					url = GameConstant.res_url + StringUtils.getStringFormatValue(act, R.string.quesiton_resource, questionInfo.fd, questionId + ".jpg");
				} else {
					url = MyUtils.getAdImage(act, questionInfo.fd, questionId);
				}
				ImageLoaderUtil.displayImage(url, img_ad, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

						// Once loaded, the image fills its parent frame and is stretched to the
						// 16:9 size.
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
						img_ad.setLayoutParams(params);
						img_ad.setScaleType(ImageView.ScaleType.FIT_XY);

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}
		}
	}

	/**
	 * Picks an .mp3 source when audio is set and an .mp4 source otherwise, attaches the listeners,
	 * then starts playback.
	 */
	public void initVedioPlay() {
		String url = "";
		if (questionInfo.audio) {
			url = GameConstant.res_url + StringUtils.getStringFormatValue(act, R.string.quesiton_resource, questionInfo.fd, questionId + ".mp3");
		} else {
			url = GameConstant.res_url + StringUtils.getStringFormatValue(act, R.string.quesiton_resource, questionInfo.fd, questionId + ".mp4");
		}
		vedio_ad.setVideoURI(Uri.parse(url));
		MediaController mc = new MediaController(act);
		// The controller is attached but kept invisible, so a touch brings back the custom play
		// button instead of the stock controls.
		mc.setVisibility(View.INVISIBLE);
		vedio_ad.setMediaController(mc);
		vedio_ad.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				btn_play.setVisibility(View.VISIBLE);
				if (vedio_ad.isPlaying()) {
					btn_play.setImageResource(R.drawable.btn_pause);
				} else {
					btn_play.setImageResource(R.drawable.btn_play);
				}
				// Returning false leaves the touch for the VideoView to handle as well.
				return false;
			}
		});

		vedio_ad.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				btn_play.setVisibility(View.VISIBLE);
				btn_play.setImageResource(R.drawable.btn_play);
				vedio_ad.stopPlayback();
				// Clearing the position makes the next tap take the full restart path.
				mPositionWhenPaused = 0;
			}
		});
		vedio_ad.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.i("通知", "播放中出现错误");
				// Returning false keeps VideoView's default error handling.
				return false;
			}
		});
		vedio_ad.start();
	}

	/**
	 * 从头开始播放
	 */
	private void startVedioPlay() {
		vedio_ad.seekTo(0);
		initVedioPlay();
	}

	@Override
	public void onPause() {
		// Saving the position lets the play button resume from here instead of restarting.
		if (vedio_ad != null && vedio_ad.isPlaying()) {
			mPositionWhenPaused = vedio_ad.getCurrentPosition();
			vedio_ad.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/*
	 * 提交答案
	 */
	public void answerQuestion(String key, String answers, String answerValues, final AnswerFailedListener failedListener) {
		int requestType = 0;
		// Insertion order is kept, so type-specific ids are placed before key and answers.
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		// Maps the fragment type to a request type: 2→3, 3→5, 4→6, 5→10, 6→15. Type 1 and any
		// other value keep 0.
		switch (type) {
		case 2:
			requestType = 3;
			params.put("brandGameId", brandId + "");
			params.put("round", round + "");
			break;
		case 3:
			requestType = 5;
			break;
		case 4:
			requestType = 6;
			break;
		case 5:
			requestType = 10;
			params.put("activitiesId", brandId + "");
			params.put("round", round + "");
			break;
		case 6:
			requestType = 15;
			break;
		}
		params.put("key", key);
		params.put("answers", answers.trim());
		// DropUtil calls this after a correct answer. Types 1 and 4 return a result to the caller
		// and finish, type 3 only finishes, types 2 and 5 load the next brand ad, and type 6
		// changes the ad.
		final AnswerDropListener answerListener = new AnswerDropListener() {

			@Override
			public void onComplete(int isDrop) {
				switch (type) {
				case 1:
					Intent intent = getActivity().getIntent();
					intent.putExtra("isDrop", isDrop);
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
					break;
				case 2:
				case 5:
					if (getActivity() != null) {
						((PlayAdBrandActivity) getActivity()).changeBrandAd(false);
						((PlayAdBrandActivity) getActivity()).updateTopView();
					}
					break;
				case 3:
					getActivity().finish();
					break;
				case 4:
					Intent answerIntent = getActivity().getIntent();
					answerIntent.putExtra("answer", true);
					getActivity().setResult(Activity.RESULT_OK, answerIntent);
					getActivity().finish();
					break;
				case 6:
					((PlayAdChallengeActivity) getActivity()).changeAd();
					break;

				}
			}
		};
		// Challenge answers use their own bean with a null request type and return early, so
		// answerListener and DropUtil are not used for them.
		if (type == 6) {
			RequestHelper.reqPostData(act, AnswerChallengeBean.class, params, null, new IResponseListener() {

				@Override
				public void onReqStart() {

				}

				@Override
				public void onFinish() {

				}

				@Override
				public void onSuccess(Object object) {
					if (getActivity() != null) {
						AnswerChallengeBean bean = ((AnswerChallengeBean) object);
						if (bean.status == 1) {
							// Result 1 moves on to the next ad; any other result ends the
							// challenge, passing true only when the result is 2.
							switch (bean.result) {
							case 1:
								((PlayAdChallengeActivity) getActivity()).changeAd();
								((PlayAdChallengeActivity) getActivity()).setLastTime(bean.time);
								break;
							default:
								((PlayAdChallengeActivity) getActivity()).setLastTime(bean.time);
								((PlayAdChallengeActivity) getActivity()).finishChallenge(bean.result == 2);
								break;
							}

						} else {
							if (bean.status == -102) {
								act.showToast(bean.message);
							} else {
								act.showToast(bean.message);
							}

						}
					}
				}

				@Override
				public void onFailure(Object object) {

				}
			});
			return;

		}
		RequestHelper.reqPostData(act, AnswerBean.class, params, requestType, new IResponseListener() {
			@Override
			public void onReqStart() {

			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(Object object) {
				if (getActivity() != null) {
					AnswerBean bean = ((AnswerBean) object);
					if (bean.status == 1) {
						// Treated as correct when the server says so, or, for type 4, when the
						// question was already answered.
						if (bean.result || (type == 4 && bean.answed)) {
							DropUtil.handlerAnswerRight((PlayAdActivity) getActivity(), bean, brandRound, true, answerListener);
						} else {
							SoundPlayer.playWrong();
							if (failedListener != null) {
								failedListener.onFailed();
							}
							if (type == 1) {
								// 能量
								((PlayAdNormalActivity) getActivity()).checkNeedGuide();
								getMyApplication().getUserInfo().energy = bean.energy;
								((PlayAdNormalActivity) getActivity()).updateTopView();
								// The refill countdown starts only while energy is below the
								// activity's maximum.
								if (getMyApplication().getUserInfo().energy < ((PlayAdNormalActivity) getActivity()).maxEnergy) {
									((PlayAdNormalActivity) getActivity()).startDJS(bean.energy);
								}
							}
							// Ticket counts are applied only when non-negative and only for types
							// 2 and 5.
							if (bean.ticket >= 0 &&
									(type == 2 || type == 5)) {
								// 答题券
								getMyApplication().getUserInfo().ticket = bean.ticket;
								((PlayAdBrandActivity) getActivity()).updateTopView();
							}
						}
					} else {
						if (bean.status == -102) {
							// For type 1, status -102 also plays the energy animation before the
							// message is shown.
							if (type == 1) {
								((PlayAdNormalActivity) getActivity()).startEnergyAnimation();
							}
							act.showToast(bean.message);
						} else {
							act.showToast(bean.message);
						}
					}
				}
			}

			@Override
			public void onFailure(Object object) {

			}
		});
	}

	/**
	 * Snapshots layout_top into AdHelpActivity's static bitmap and opens it with request code 1,
	 * whose result onActivityResult handles; createBitmap copies the cache image before it can be
	 * rebuilt.
	 */
	public void showHelpDialog(int type) {
		try {
			layout_top.setDrawingCacheEnabled(true);
			layout_top.buildDrawingCache();
			Intent intent = new Intent(getActivity(), AdHelpActivity.class);
			intent.putExtra("key", questionInfo.key);
			intent.putExtra("type", type);
			Bitmap bitmap = layout_top.getDrawingCache();
			if (bitmap != null) {
				AdHelpActivity.bitmap = Bitmap.createBitmap(bitmap);
			}
			startDefaultActivityForResult(intent, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same snapshot approach on layout_main; initShare runs before the share dialog needs
	 * act.mController.
	 */
	public void showShareDialog() {
		try {
			layout_main.setDrawingCacheEnabled(true);
			layout_main.buildDrawingCache();
			act.initShare();
			Bitmap bitmap = layout_main.getDrawingCache();
			if (bitmap != null) {
				ShareUtils.showQuestionsShareDialog(act.mController, act,
						Bitmap.createBitmap(bitmap), displayWidth, displayHeight);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each result goes to the Umeng SSO handler first, so share logins started from this
		// fragment can complete.
		UMSsoHandler ssoHandler = act.mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}

		switch (requestCode) {
		case 1:
			if (data != null) {
				boolean isHelped = data.getBooleanExtra("help", false);
				if (isHelped) {
					// A help result carries an AnswerBean that is processed like a correct answer;
					// only type 1 then returns isDrop and finishes.
					final AnswerBean answerBean = (AnswerBean) data.getSerializableExtra("bean");
					DropUtil.handlerAnswerRight((PlayAdActivity) getActivity(), answerBean, brandRound, true, new AnswerDropListener() {

						@Override
						public void onComplete(int isDrop) {
							((PlayAdNormalActivity) getActivity()).updateTopView();
							if (type == 1) {
								Intent intent = getActivity().getIntent();
								intent.putExtra("isDrop", isDrop);
								getActivity().setResult(Activity.RESULT_OK, intent);
								getActivity().finish();
							}
						}
					});

				}
			}
			break;
		}

	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the private child fragment manager field of the support Fragment by
			// reflection after detach; if that field name is absent, the exception is rethrown as
			// a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
