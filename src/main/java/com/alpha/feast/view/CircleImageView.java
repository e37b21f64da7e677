/*
 * Draws an image as a disc. onDraw turns the drawable into a bitmap once per new drawable and uses
 * it as a clamped shader. On every draw it sets the shader matrix to scale and centre the bitmap,
 * fills a circle of half the shorter view side minus the border width, then strokes the border on
 * top. Nothing is drawn without a drawable or when the view has zero width or height.
 */
package com.alpha.feast.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alpha.feast.R;

/**
 * Round image (avatars): the drawable is centre-cropped into the largest circle that fits the
 * view, with an optional border ring (attrs border_width, border_color).
 */
public class CircleImageView extends ImageView {
	private final Matrix mShaderMatrix = new Matrix();
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mBorderWidth;
	// The drawable the shader was built from, to notice when the image changes.
	private Drawable mDrawable;
	private Bitmap mBitmap;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// This compares identity, so the bitmap and shader are rebuilt only when getDrawable
		// returns a different object, and other redraws reuse them.
		if (d != mDrawable) {
			mDrawable = d;
			mBitmap = toBitmap(d);
			mBitmapPaint.setShader(new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		// Centre-crop: the shorter bitmap side fills the circle's diameter.
		float scale = 2 * radius / Math.min(mBitmap.getWidth(), mBitmap.getHeight());
		// For example, a 100×100 view with a 200×300 bitmap gives radius 50 and scale 0.5, so the
		// scaled image is 100×150. It is shifted by (0, −25), which puts the middle of the bitmap
		// on the view's centre.
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(cx - mBitmap.getWidth() * scale / 2, cy - mBitmap.getHeight() * scale / 2);
		mBitmapPaint.getShader().setLocalMatrix(mShaderMatrix);
		// The image circle ends where the border's inner edge begins.
		canvas.drawCircle(cx, cy, radius - mBorderWidth, mBitmapPaint);
		if (mBorderWidth > 0) {
			// A stroke is centred on its path, so a radius reduced by half the width keeps the
			// ring between radius minus width and radius, inside the view.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private static Bitmap toBitmap(Drawable d) {
		// A BitmapDrawable's own bitmap is handed back as is, so drawables of any other type go
		// through the canvas below.
		if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
			return ((BitmapDrawable) d).getBitmap();
		}
		// Colour drawables have no size: one pixel is enough.
		int w = Math.max(d.getIntrinsicWidth(), 1);
		int h = Math.max(d.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, w, h);
		d.draw(canvas);
		return bitmap;
	}
}
