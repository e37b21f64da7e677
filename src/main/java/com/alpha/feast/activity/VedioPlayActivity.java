/*
 * Plays the video at the address passed in the "url" intent extra, in a VideoView with a
 * MediaController. onPause remembers the playback position and stops playback; onResume seeks back
 * to that position and resumes, so the video continues where it left off.
 */
package com.alpha.feast.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.utils.StringUtils;

public class VedioPlayActivity extends BaseActivity{
	
	private VideoView videoView;
	private String playUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewstub_vedio_play);
		playUrl = getIntent().getStringExtra("url");
		initView();
	}
	
	private void initView(){
		videoView = (VideoView)findViewById(R.id.videoview);
		initPlayView();
	}
	@SuppressLint("NewApi")
	private void initPlayView(){
		// With a missing or empty address nothing is loaded and the view stays idle.
		if (!StringUtils.isEmpty(playUrl)) {
			// Stops any earlier playback before the new address is set.
			videoView.stopPlayback();
			videoView.setVideoURI(Uri.parse(playUrl));
			MediaController mc = new MediaController(this);
			mc.setVisibility(View.VISIBLE);
			videoView.setMediaController(mc);
			videoView.seekTo(0);
			videoView.start();
			//设置视频播放完之后的事件监听
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					Log.i("通知", "播放完成");
				}
			});
			//设置播放中错误事件的监听
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Log.i("通知", "播放中出现错误");
					// Returning false leaves the error unhandled, so VideoView's default error
					// handling follows.
					return false;
				}
			});
		}
	}

    /**
     * Playback position in milliseconds, saved in onPause; it is set to -1 once onResume has used
     * it.
     */
    private int mPositionWhenPaused;
    @Override
    public void onPause() {
        super.onPause();
        // Read before stopPlayback, which releases the player and loses the position.
        mPositionWhenPaused = videoView.getCurrentPosition();
        videoView.stopPlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Seeks first so that resume restarts from the saved position rather than from the start.
        videoView.seekTo(mPositionWhenPaused);
        mPositionWhenPaused = -1;
        videoView.resume();
    }
	
}
