/*
 * Renders an icon and a text label side by side into one ARGB bitmap sized to hold both, with each
 * centred vertically.
 */
package com.alpha.feast.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws an icon followed by a text label into one bitmap (left drawable of SuperEditText).
 */
public final class TextUtils {

	private TextUtils() {
	}

	public static Bitmap getTextBitmap(Context context, String text, int color, float textSize, Bitmap icon) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(color);
		paint.setTextSize(textSize);
		Paint.FontMetrics fm = paint.getFontMetrics();

		// 图标与文字之间的间距
		int gap = text.length() > 0 ? MyUtils.dip2px(context, 5) : 0;
		// Sizes are rounded up so no glyph pixel is cut off. For example, a 40×40 icon, a 10 px
		// gap and text measuring 60.3 px wide and 20.2 px tall give a 111×40 bitmap.
		int textWidth = (int) Math.ceil(paint.measureText(text));
		int textHeight = (int) Math.ceil(fm.descent - fm.ascent);
		int width = icon.getWidth() + gap + textWidth;
		int height = Math.max(icon.getHeight(), textHeight);

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(icon, 0, (height - icon.getHeight()) / 2f, null);
		// Centres the ascent-to-descent box vertically. Ascent is negative, so subtracting it
		// moves from the top of the box down to the baseline.
		float baseline = (height - (fm.descent - fm.ascent)) / 2f - fm.ascent;
		canvas.drawText(text, icon.getWidth() + gap, baseline, paint);
		return bitmap;
	}
}
