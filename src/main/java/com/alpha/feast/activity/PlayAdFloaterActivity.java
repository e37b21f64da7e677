/*
 * Shows a question attached to a floater message, together with its sender's sex, distance, avatar
 * and optional voice clip. onCreate either takes a ready FloaterInfo from the intent or requests
 * one by id, and initView fills the views once floaterInfo, sex and distance are set. Tapping the
 * voice bar runs playVoice. It checks that the save path stays inside AdHelpActivity.PATH, plays a
 * cached file or downloads it first, and passes the file to playAudio. mPlayState blocks a new
 * playback while one is running, and onDestroy stops the player.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alpha.feast.GameConstant;
import com.alpha.feast.R;
import com.alpha.feast.RequestHelper;
import com.alpha.feast.bean.FloaterBean;
import com.alpha.feast.speex.SpeexPlayer;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.utils.MyUtils;
import com.alpha.feast.utils.StringUtils;
import com.alpha.feast.view.CircleImageView;
import com.alpha.feast.volley.IResponseListener;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class PlayAdFloaterActivity extends PlayAdActivity implements View.OnClickListener {
	/** 飞船问题信息 */
	private FloaterBean.FloaterInfo floaterInfo;
	/**
	 * Voice bar, shown only when the floater has audio; tapping it plays the clip.
	 */
	private LinearLayout layout_yy;
	private CircleImageView img_icon;
	private ImageView img_sound;
	private TextView tv_length;
	private TextView btn_backsea;
	/** 人性别 */
	public int sex;
	/** 人距离 */
	public String distance;
	private ImageView img_sex;
	private TextView tv_distance;

	// 语音播放
	private SpeexPlayer splayer;
	/**
	 * Set while a clip is playing and cleared by the player's onFinish; playAudio ignores calls
	 * while it is true.
	 */
	private boolean mPlayState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_ad_floater);
		// Defaults to 0 without an id extra; the id is used only when no info extra is present.
		int id = getIntent().getIntExtra("id", 0);
		layout_yy = (LinearLayout) findViewById(R.id.layout_yy);
		img_icon = (CircleImageView) findViewById(R.id.img_icon);
		img_sound = (ImageView) findViewById(R.id.img_sound);
		tv_length = (TextView) findViewById(R.id.tv_length);

		btn_backsea = (TextView) findViewById(R.id.btn_backsea);
		img_sex = (ImageView) findViewById(R.id.img_sex);
		tv_distance = (TextView) findViewById(R.id.tv_distance);

		btn_backsea.setOnClickListener(this);
		layout_yy.setOnClickListener(this);
		// A bottle comes already opened in "info"; a plane is fetched by its id, and the views are
		// filled in by initView only after the server responds.
		floaterInfo = (FloaterBean.FloaterInfo) getIntent().getSerializableExtra("info");
		if (floaterInfo != null) {
			sex = floaterInfo.sex;
			distance = floaterInfo.distance;
			initView();
		} else {
			getFloaterData(id);
		}
	}

	private void initView() {
		changeToAdFragment(floaterInfo.question);
		tv_length.setText(floaterInfo.length + "\"");
		// sex 0 picks icon_sex_nan and every other value picks icon_sex_nv. A fetched floater
		// without sender data leaves sex at its default of 0.
		if (sex == 0) {
			img_sex.setImageResource(R.drawable.icon_sex_nan);
		} else {
			img_sex.setImageResource(R.drawable.icon_sex_nv);
		}
		// 设置未知距离
		if ("-1.0".equals(distance) || TextUtils.isEmpty(distance)) {
			// The value "-1.0", an empty string and null all count as an unknown distance.
			tv_distance.setText(R.string.unknow);
		} else {
			tv_distance.setText(getString(R.string.distance_unfriend, distance));
		}
		tv_distance.setVisibility(View.INVISIBLE);
		btn_backsea.setText(R.string.close);

		// Head 0 selects the built-in photo_0 drawable, looked up by name. Other values are
		// formatted into header_uri, appended to GameConstant.res_url and loaded remotely.
		if (floaterInfo.head == 0) {
			img_icon.setImageResource(getResources().getIdentifier("photo_" + 0, "drawable", getPackageName()));
		} else {
			ImageLoaderUtil.displayHead(
					GameConstant.res_url
							+ String.format(getResources().getString(R.string.header_uri), floaterInfo.head), img_icon);
		}
		img_sound.setImageResource(R.drawable.bg_sound_3);
		// 播放语音
		if (!StringUtils.isEmpty(floaterInfo.audio)) {
			layout_yy.setVisibility(View.VISIBLE);
		} else {
			layout_yy.setVisibility(View.GONE);
		}
		
		// 好友
		img_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The profile opens only when the floater allows friend requests.
				if(floaterInfo!=null && !floaterInfo.cannotAddFriends){
					Intent intent = new Intent(PlayAdFloaterActivity.this, UnFriendDetailsActivity.class);
		            intent.putExtra("userId", "" + floaterInfo.userId);
		            startActivity(intent);
					}
				}
		});
		// Ends the progress dialog started by getFloaterData.
		removeProgressDialog();
	}

	private void getFloaterData(int id) {
		showProgressDialog();
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("id", "" + id);
		// Request type 1 with the id. Status 1 takes the question from bean.plane and the sender
		// details from bean.floater when it is present; otherwise the defaults stay (sex 0, no
		// distance). Other statuses and failures show a toast and dismiss the progress dialog,
		// leaving the views empty.
		RequestHelper.reqPostData(this, FloaterBean.class, map, 1, new IResponseListener() {
			@Override
			public void onSuccess(Object object) {
				FloaterBean bean = (FloaterBean) object;
				if (bean.status == 1) {
					floaterInfo = bean.plane;
					if(bean.floater!=null){
						sex = bean.floater.sex;
						distance = bean.floater.distance;
					}
					initView();
				} else {
					showToast(bean.message != null ? bean.message : getResources().getString(R.string.wrong_default));
					removeProgressDialog();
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
				showToast(R.string.wrong_default);
				removeProgressDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_yy:
			// Shows a toast instead of playing when there is no audio name.
			if (!StringUtils.isEmpty(floaterInfo.audio)) {
				playVoice();
			} else {
				showToast("has no voice");
			}
			break;
		case R.id.btn_backsea:
			finish();
			break;
		}
	}

	private void playVoice() {
		if (!MyUtils.checkSDCard()) {
			showToast("sd卡不可用");
			return;
		} else {
			// Both the download URL and the local path are built from floaterInfo.audio, so the
			// name sent by the server decides where the clip is saved.
			String dowanurl = GameConstant.res_url
					+ StringUtils.getStringFormatValue(this, R.string.floater_yuyin, floaterInfo.audio);
			String save = AdHelpActivity.PATH + floaterInfo.audio;
			// Rejects names that would resolve outside AdHelpActivity.PATH, such as one containing
			// "../".
			if (!isInsideFolder(AdHelpActivity.PATH, save)) {
				showToast(R.string.wrong_default);
				return;
			}
			// 本地已有文件则直接播放，否则先下载
			if (!StringUtils.isEmpty(save) && (StringUtils.isEmpty(save) || new File(save).exists())) {
				playAudio(save);
			} else {
				final String sdpath = getSDPath(save);
				FinalHttp fh = new FinalHttp();
				// The false argument is FinalHttp's resume flag, so each download starts from the
				// beginning. On failure the partial file is deleted, so a later tap downloads
				// again rather than playing a broken file.
				fh.download(dowanurl, sdpath, false, new AjaxCallBack<File>() {

					@Override
					public void onLoading(long count, long current) {

					}

					@Override
					public void onSuccess(File t) {
						playAudio(sdpath);
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						new File(sdpath).delete();
						showToast(R.string.wrong_default);
					}
				});
			}
		}
	}

	/**
	 * 播放声音
	 * 
	 * @param path
	 */
	private void playAudio(final String path) {
		// mPlayState is set right after startPlay as well as in onReqStart, so a second tap before
		// the player reports its start is ignored.
		if (!mPlayState) {
			splayer = new SpeexPlayer(path);
			splayer.startPlay(new IResponseListener() {
				// Kept for each playback, so onFinish stops the same drawable that onReqStart
				// started.
				private AnimationDrawable animationDrawable;
				@Override
				public void onSuccess(Object object) {
				}

				@Override
				public void onReqStart() {
					mPlayState = true;
					img_sound.setImageResource(R.anim.chat_sound);
					animationDrawable = (AnimationDrawable) img_sound.getDrawable();
					if (animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
					animationDrawable.start();
				}

				@Override
				public void onFinish() {
					mPlayState = false;
					img_sound.setImageResource(R.drawable.bg_sound_3);
					animationDrawable.stop();
				}

				@Override
				public void onFailure(Object errorInfo) {
				}
			});
			mPlayState = true;
		}
	}

	/**
	 * Canonical paths resolve ".." and links before the comparison. Appending "_" and taking the
	 * parent gives the folder that a name appended to basePath lands in, with or without a
	 * trailing separator. Example: base /sdcard/v/ with audio a.spx gives /sdcard/v/a.spx, which
	 * passes; audio ../a.spx resolves to /sdcard/a.spx and fails. An IOException counts as
	 * outside.
	 */
	private static boolean isInsideFolder(String basePath, String path) {
		try {
			String base = new File(basePath + "_").getAbsoluteFile().getParentFile().getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Creates missing parent folders and returns the path unchanged; a failed mkdirs is only
	 * printed as a stack trace.
	 */
	public String getSDPath(String savePAth) {
		File file = new File(savePAth);
		File parent = file.getParentFile();
		if (!parent.exists() && !parent.mkdirs()) {
			try {
				throw new IOException("Path to file could not be created");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return savePAth;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any clip still playing when the screen is destroyed.
		if(splayer!=null){
			splayer.stop();
		}
	}
}
