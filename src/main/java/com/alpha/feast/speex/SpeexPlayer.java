/*
 * Plays one Speex file by running its decoder on a new background thread, which reports through
 * the given listener. pause and stop flag the decoder and then drop it, so no later startPlay on
 * the same instance decodes anything.
 */
package com.alpha.feast.speex;

import com.alpha.feast.volley.IResponseListener;
import com.gauss.speex.encode.SpeexDecoder;

import java.io.File;

public class SpeexPlayer {
	
	private String fileName = null;
	
	private SpeexDecoder speexdec = null;
	boolean isPlay = true;

	/**
	 * 构造函数
	 */
	public SpeexPlayer(String fileName) {
		this.fileName = fileName;
		try {
			// If the file can't be opened, the exception is only printed and speexdec stays null,
			// so playback quietly does nothing.
			speexdec = new SpeexDecoder(new File(this.fileName));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startPlay(IResponseListener listener) {
		RecordPlayThread rpt = new RecordPlayThread(listener);
		Thread th = new Thread(rpt);
		th.start();
	}

	public void pause() {
		if (speexdec != null) {
			speexdec.setPaused(true);
		}
		speexdec = null;
	}

	public void stop() {
		if (speexdec != null) {
			speexdec.setStop(true);
		}
		speexdec = null;
	}

	class RecordPlayThread extends Thread {
		private IResponseListener listener;

		public RecordPlayThread(IResponseListener listener) {
			this.listener = listener;
		}

		public void run() {
			try {
				if (speexdec != null) {
					speexdec.decode(listener);
				}
			} catch (Exception t) {
				t.printStackTrace();
			}
		}
	};

}
