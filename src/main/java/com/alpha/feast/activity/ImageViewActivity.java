/*
 * Shows one image, loaded from the "url" extra, in a zoomable PhotoView. The view stays invisible
 * until loading completes, and the loading listener toggles the progress bar and error text at
 * each stage. A tap on the image or the back key closes the screen with the zoom_exit animation.
 */
package com.alpha.feast.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.R;
import com.alpha.feast.utils.ImageLoaderUtil;
import com.alpha.feast.view.photoview.PhotoView;
import com.alpha.feast.view.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageViewActivity extends BaseActivity {
	private String url;
	private PhotoView imageView;
	private ProgressBar wait;
	private TextView readError;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imageview);
		url = getIntent().getStringExtra("url");
		imageView = (PhotoView) findViewById(R.id.image);
		imageView.setVisibility(View.INVISIBLE);
		wait = (ProgressBar) findViewById(R.id.wait);
		readError = (TextView) findViewById(R.id.error);
		// If the inflated progress bar starts visible, onCreate returns here: no load starts and
		// the tap-to-close listener is never set.
		if (wait.getVisibility() == View.VISIBLE) {
			return;
		}
		ImageLoaderUtil.displayImage(url, imageView, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				readError.setVisibility(View.INVISIBLE);
				wait.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				wait.setVisibility(View.INVISIBLE);
				readError.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				wait.setVisibility(View.INVISIBLE);
				// The image is made visible only on success. After a failure it stays hidden and
				// the error text shows instead.
				imageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				// Cancelling hides the spinner but shows neither the image nor the error text.
				wait.setVisibility(View.INVISIBLE);
			}
		});
		imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				defaultFinish();
				overridePendingTransition(0, R.anim.zoom_exit);
			}
		});
	}

	// 按键监听
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here so it closes with the same zoom_exit transition as a tap,
		// instead of the default one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			defaultFinish();
			overridePendingTransition(0, R.anim.zoom_exit);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
