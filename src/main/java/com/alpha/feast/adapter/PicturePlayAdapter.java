package com.alpha.feast.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alpha.feast.utils.ImageLoaderUtil;

import java.util.List;

/**
 * Carousel pages: one image per URL of the list. The list is read live, so the caller may change
 * it and call notifyDataSetChanged.
 */
public class PicturePlayAdapter extends PagerAdapter {
	private Context context;
	private List<String> imageUrls;

	public PicturePlayAdapter(Context context, List<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageLoaderUtil.displayImage(imageUrls.get(position), imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	// Pages are rebuilt after notifyDataSetChanged, since the URLs may have changed.
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
