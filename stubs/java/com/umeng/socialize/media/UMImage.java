// Stand-in for the Umeng share SDK: the image attached to a share, from a bitmap or a resource.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	private final Bitmap bitmap;
	private final int resId;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
		this.resId = 0;
	}

	public UMImage(Context context, int resId) {
		this.bitmap = null;
		this.resId = resId;
	}

	@Override
	public String toString() {
		return bitmap != null ? "UMImage(bitmap)" : "UMImage(res " + resId + ")";
	}
}
