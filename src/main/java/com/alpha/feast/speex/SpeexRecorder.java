/*
 * Captures raw microphone samples on a worker thread and appends them to a file, while publishing
 * an average amplitude for a level meter. run blocks on the mutex until setRecording(true) sets
 * started and notifies. It then keeps reading AudioRecord buffers for as long as the volatile
 * isRecording flag stays true. setRecording(false) only clears the flag, so the loop ends after
 * its current read, and the finally block stops and releases the recorder and closes the file.
 */
package com.alpha.feast.speex;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone into a file while the recording flag is set. Started on its own thread
 * (AdHelpActivity), then setRecording(true); setRecording(false) ends and closes the file.
 * Samples are 8 kHz mono 16-bit PCM, little endian.
 */
public class SpeexRecorder implements Runnable {

	private static final String TAG = "SpeexRecorder";
	private static final int SAMPLE_RATE = 8000;

	/**
	 * Guards started and pairs the wait in run with the notify in setRecording.
	 */
	private final Object mutex = new Object();
	private final String fileName;
	private volatile boolean isRecording;
	private boolean started;
	private volatile int volume;

	public SpeexRecorder(String fileName) {
		this.fileName = fileName;
	}

	public void run() {
		// 等待开始录音
		synchronized (mutex) {
			// The loop guards against spurious wake-ups; an interrupt while waiting ends the
			// thread before the file is created.
			while (!started) {
				try {
					mutex.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (bufferSize <= 0) {
			// Fallback when no minimum size can be queried: 8000 / 5 * 2 = 3200 bytes, which is
			// 1600 samples or 200 ms of 16-bit mono audio.
			bufferSize = SAMPLE_RATE / 5 * 2;
		}
		AudioRecord recordInstance = null;
		FileOutputStream out = null;
		try {
			// The file is opened before the microphone, so it exists, possibly empty, even when
			// the microphone check below fails; that early return still passes through finally.
			out = new FileOutputStream(fileName);
			recordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			if (recordInstance.getState() != AudioRecord.STATE_INITIALIZED) {
				Log.e(TAG, "microphone not available");
				return;
			}
			recordInstance.startRecording();
			// bufferSize counts bytes, so halving it gives the number of 16-bit samples; bytes
			// holds the same audio serialized.
			short[] samples = new short[bufferSize / 2];
			byte[] bytes = new byte[samples.length * 2];
			while (isRecording) {
				int read = recordInstance.read(samples, 0, samples.length);
				if (read <= 0) {
					// 没有取到数据时稍等再试
					Thread.sleep(20);
					continue;
				}
				long sum = 0;
				for (int i = 0; i < read; i++) {
					sum += Math.abs(samples[i]);
					// Low byte first, then high byte: the sample -2 (0xFFFE) is written as 0xFE,
					// 0xFF.
					bytes[2 * i] = (byte) samples[i];
					bytes[2 * i + 1] = (byte) (samples[i] >> 8);
				}
				// Mean absolute amplitude of this read: samples 100 and -300 give (100 + 300) / 2
				// = 200.
				volume = (int) (sum / read);
				out.write(bytes, 0, read * 2);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			Log.e(TAG, "interrupted");
		} finally {
			// Reset so that callers polling getVolum see silence once recording ends.
			volume = 0;
			if (recordInstance != null) {
				if (recordInstance.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					recordInstance.stop();
				}
				recordInstance.release();
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setRecording(boolean isRecording) {
		synchronized (mutex) {
			this.isRecording = isRecording;
			if (isRecording) {
				started = true;
				mutex.notify();
			}
		}
	}

	// 当前音量（最近一段采样的平均幅度）
	public int getVolum() {
		return volume;
	}
}
