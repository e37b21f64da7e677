package com.alpha.feast;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.alpha.feast.view.TitleBar;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Base of the app's fragments. By default the fragment builds its own title bar above a content
 * area that subclasses fill in addChildView; subclasses with their own onCreateView keep their
 * root in mView.
 */
public class BaseFragment extends Fragment {

	public BaseActivity act;
	public LayoutInflater mInflater;
	public View mView;
	public int displayWidth;
	public int displayHeight;
	public ViewGroup.LayoutParams layoutParamsFF = new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	public TitleBar mTitleBar;
	public UMSocialService mController;

	/** Root of the default layout (title bar + content), kept across view re-creation. */
	private LinearLayout rootLayout;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		act = (BaseActivity) activity;
		mInflater = LayoutInflater.from(activity);
		displayWidth = act.displayWidth;
		displayHeight = act.displayHeight;
		mController = act.mController;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootLayout == null) {
			rootLayout = new LinearLayout(act);
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			mTitleBar = new TitleBar(act);
			rootLayout.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					getResources().getDimensionPixelSize(R.dimen.title_height)));
			FrameLayout contentLayout = new FrameLayout(act);
			rootLayout.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			addChildView(contentLayout);
		} else if (rootLayout.getParent() != null) {
			((ViewGroup) rootLayout.getParent()).removeView(rootLayout);
		}
		return rootLayout;
	}

	/** 添加内容视图 */
	public void addChildView(ViewGroup contentLayout) {
	}

	public MyApplication getMyApplication() {
		return act.getMyApplication();
	}

	/** Finishes the host activity. */
	public void finish() {
		act.finish();
	}

	public void startDefaultActivityForResult(Intent intent, int requestCode) {
		startActivityForResult(intent, requestCode);
		act.overridePendingTransition(R.anim.default_in, R.anim.default_out);
	}

	public void initShare() {
		act.initShare();
		mController = act.mController;
	}
}
