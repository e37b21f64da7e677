/*
 * Encodes extra "qrc" as a square QR bitmap 70% of the screen width wide and shows it. The bitmap
 * is kept in a field so the Share button added to the title bar can pass it to ShareUtils. An
 * empty or missing extra, or a failed encode, leaves the page with no image and no Share button.
 * onActivityResult forwards results to the share library's SSO handler.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.utils.ShareUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 我的二维码: shows extra "qrc" as a QR code, which can be shared.
 */
public class MyQrcActivity extends BaseActivity {

	private Bitmap qrcBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_myqrc);
		mTitleBar.setLogo(R.drawable.bt_return);
		mTitleBar.setTitleText(R.string.my_qrc);
		initShare();

		String qrc = getIntent().getStringExtra("qrc");
		if (qrc == null || qrc.length() == 0) {
			return;
		}
		try {
			// Example: a 1080 px wide screen asks for a 756 x 756 code.
			qrcBitmap = encode(qrc, (int) (displayWidth * 0.7));
		} catch (WriterException e) {
			e.printStackTrace();
			return;
		}
		((ImageView) findViewById(R.id.iv_qrc)).setImageBitmap(qrcBitmap);
		mTitleBar.addRightFullView(getString(R.string.share)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtils.showMyQrc(mController, MyQrcActivity.this, qrcBitmap, displayWidth);
			}
		});
	}

	private static Bitmap encode(String text, int size) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		// Width and height are read back from the matrix rather than assumed to equal size.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major index: set modules become black and all others white.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		// Builds the bitmap directly from the pixel array, one ARGB value per pixel.
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes login results from sharing back to the share library's handler for this request
		// code.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
