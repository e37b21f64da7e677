/*
 * The user picks an image from the gallery. onActivityResult loads it through BitmapUtils with its
 * longest side limited to MAX_SIZE, and decode runs the ZXing QR reader on it. On success the text
 * is returned and the screen finishes; otherwise a toast is shown and the screen stays open for
 * another pick. Cancel finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.utils.BitmapUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * 扫一扫: reads a QR code from a picture picked in the gallery and returns RESULT_OK with its
 * text in extra "result".
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the gallery pick, checked in onActivityResult.
	 */
	private static final int PICK_IMAGE = 1;
	/** longest side the picture is decoded at */
	private static final int MAX_SIZE = 1024;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture);
		findViewById(R.id.capture_scan_photo).setOnClickListener(this);
		findViewById(R.id.capture_button_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.capture_scan_photo:
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_IMAGE);
			break;
		case R.id.capture_button_cancel:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Backing out of the gallery, a different request code, or a result with no image URI all
		// return silently.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		String text = null;
		try {
			// Loading and decoding run on the main thread.
			text = decode(BitmapUtils.loadBitmap(this, data.getData(), MAX_SIZE));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// text is null after an IOException, when no bitmap was loaded, or when no QR code was
		// found.
		if (text == null) {
			showToast(R.string.qrc_not_found);
			return;
		}
		Intent result = new Intent();
		result.putExtra("result", text);
		setResult(RESULT_OK, result);
		finish();
	}

	/** @return the QR code's text, or null when the picture has none */
	private static String decode(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One int per pixel: a 1024 x 768 image needs 786432 entries, about 3 MB; MAX_SIZE bounds
		// this.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// HybridBinarizer converts luminance to black and white using local thresholds, which
		// copes with uneven lighting in photos.
		BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			return new QRCodeReader().decode(binary).getText();
		} catch (ReaderException e) {
			return null;
		}
	}
}
