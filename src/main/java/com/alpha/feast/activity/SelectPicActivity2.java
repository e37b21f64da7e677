/*
 * Lets the user take a camera photo or pick a gallery image, writes the chosen bitmap as a JPEG
 * into the app cache and hands the file path back to the caller. onClick starts the camera or the
 * picker with its request code, and onActivityResult turns the answer into a bitmap and then a
 * file. The cancel button or a touch outside finishes without setting a result.
 */
package com.alpha.feast.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 选择头像: takes a photo or picks one from the gallery, saves it as a small JPEG and returns
 * RESULT_OK with the file's path in extra "path".
 */
public class SelectPicActivity2 extends BaseActivity implements View.OnClickListener {

	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	/** longest side of the saved picture */
	private static final int MAX_SIZE = 480;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic);
		findViewById(R.id.btnTake).setOnClickListener(this);
		findViewById(R.id.btnPick).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTake:
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
			break;
		case R.id.btnPick:
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(intent, PICK_PHOTO);
			break;
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or picker, or one that returns no intent, leaves this screen open for
		// another choice.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			if (requestCode == TAKE_PHOTO) {
				// without an output file the camera returns a small picture
				bitmap = (Bitmap) data.getParcelableExtra("data");
			} else if (requestCode == PICK_PHOTO && data.getData() != null) {
				// Example: a 3000×2000 picture with MAX_SIZE 480 is decoded with inSampleSize 8,
				// giving about 375×250. The camera thumbnail above is used as it comes.
				bitmap = BitmapUtils.loadBitmap(this, data.getData(), MAX_SIZE);
			}
			if (bitmap == null) {
				return;
			}
			// A timestamped name keeps each saved picture distinct in the cache directory.
			File file = new File(getCacheDir(), "head_" + System.currentTimeMillis() + ".jpg");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			Intent result = new Intent();
			result.putExtra("path", file.getAbsolutePath());
			setResult(RESULT_OK, result);
			finish();
		} catch (IOException e) {
			// On a read or write failure the screen stays open and shows the generic error toast.
			e.printStackTrace();
			showToast(R.string.wrong_default);
		}
	}

	@Override
	public void finish() {
		// Every close slides down with this animation, whether it follows a result, the cancel
		// button or an outside touch.
		finishWithCustomAnim(R.anim.slide_in_from_bottom, R.anim.slide_out_from_bottom);
	}

	/** a touch outside the buttons closes it */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return super.onTouchEvent(event);
	}
}
