package com.alpha.feast.utils;

import java.nio.charset.Charset;

/**
 * First letters of the pinyin of a text, for the friend list's letter index. Latin letters and
 * digits are upper-cased; level-1 GB2312 characters are looked up by their area/position code
 * against the first code of each initial letter; other characters are kept as they are.
 */
public class PinyinHelper {

	private static PinyinHelper instance;

	// 各声母首字的区位码
	private static final int[] CODES = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249 };
	private static final char[] LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N',
			'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };
	// 一级汉字的结束区位码
	private static final int END = 5590;

	private final Charset gb2312 = Charset.forName("GB2312");

	private PinyinHelper() {
	}

	public static PinyinHelper getInstance() {
		if (instance == null) {
			instance = new PinyinHelper();
		}
		return instance;
	}

	public String getFirstPinyins(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			sb.append(getFirstLetter(text.charAt(i)));
		}
		return sb.toString();
	}

	private char getFirstLetter(char c) {
		if (c < 0x80) {
			return Character.toUpperCase(c);
		}
		byte[] bytes = String.valueOf(c).getBytes(gb2312);
		if (bytes.length < 2) {
			return c;
		}
		int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		if (code < CODES[0] || code >= END) {
			return c;
		}
		int i = CODES.length - 1;
		while (code < CODES[i]) {
			i--;
		}
		return LETTERS[i];
	}
}
