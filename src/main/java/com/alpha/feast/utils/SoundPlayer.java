/*
 * Plays three short effects from one shared SoundPool. All state is static, so the pool and the
 * sound switch are shared by every caller in the process. Play calls do nothing until init has
 * run, or while the switch is off.
 */
package com.alpha.feast.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.alpha.feast.R;

/**
 * 音效：答对、答错、获得奖励；受声音开关控制
 */
public final class SoundPlayer {

	private static SoundPool soundPool;
	private static int correctId;
	private static int wrongId;
	private static int happyId;
	private static boolean soundSt = true;

	private SoundPlayer() {
	}

	public static void init(Context context) {
		// At most three streams play at once, on the music stream. The last argument is the
		// sample-rate conversion quality.
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		correctId = soundPool.load(context, R.raw.correct, 1);
		wrongId = soundPool.load(context, R.raw.wrong, 1);
		happyId = soundPool.load(context, R.raw.happy, 1);
	}

	// 声音开关
	public static void setSoundSt(boolean st) {
		soundSt = st;
	}

	public static void playCorrect() {
		play(correctId);
	}

	public static void playWrong() {
		play(wrongId);
	}

	public static void playHappy() {
		play(happyId);
	}

	private static void play(int soundId) {
		if (soundSt && soundPool != null) {
			soundPool.play(soundId, 1f, 1f, 0, 0, 1f);
		}
	}
}
