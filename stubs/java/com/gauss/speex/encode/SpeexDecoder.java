// Stand-in for the Speex codec (native, not available here): plays a file of raw 8 kHz mono 16-bit
// little-endian PCM, as the app's SpeexRecorder writes it, through AudioTrack. The listener gets
// onReqStart, then onSuccess(file) once all is played (or onFailure(exception)), then onFinish,
// all on the main thread.
package com.gauss.speex.encode;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import com.alpha.feast.volley.IResponseListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SpeexDecoder {

	/** 采样率（Hz），单声道 16 位 */
	private static final int SAMPLE_RATE = 8000;

	private final File file;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean paused;
	private volatile boolean stop;

	public SpeexDecoder(File file) {
		this.file = file;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	/** Plays the whole file on the calling (worker) thread; a stop ends it early. */
	public void decode(final IResponseListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onReqStart();
			}
		});
		AudioTrack track = null;
		try {
			int bufSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
			track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
			track.play();
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[bufSize];
				int n;
				while (!stop && (n = in.read(buf)) != -1) {
					while (paused && !stop) {
						Thread.sleep(100);
					}
					track.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			if (!stop) {
				track.stop();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onSuccess(file);
					}
				});
			}
		} catch (final IOException | InterruptedException | IllegalStateException e) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onFailure(e);
				}
			});
		} finally {
			if (track != null) {
				track.release();
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onFinish();
			}
		});
	}
}
