/*
 * Gives every screen built on it a shared set of helpers and registers it with the AppManager
 * stack. The screen joins that stack in onCreate and leaves it in onDestroy, after its progress
 * dialog is dismissed, so finishAllActivity reaches each live screen. onCreate also caches the
 * inflater and the screen size, which the dialog helpers use to size their windows. initTitleBar
 * must run before setAbContentView for the title bar to sit above the layout. The progress dialog
 * and the custom Dialog helpers return early while the activity is finishing, and each transition
 * helper calls overridePendingTransition right after its start or finish.
 */
package com.alpha.feast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alpha.feast.utils.PreferenceOperateUtils;
import com.alpha.feast.view.TitleBar;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Base of the app's activities: title bar above the content, dialogs, toasts, transitions and
 * the share controller.
 */
public class BaseActivity extends FragmentActivity {

	/**
	 * One descriptor for both the field initialiser and initShare, so both fetch the share service
	 * under the same key.
	 */
	private static final String SHARE_DESCRIPTOR = "com.umeng.share";

	public LayoutInflater mInflater;
	/**
	 * Pixel size read from the display metrics in onCreate and zero before it; the dialog helpers
	 * take 90% of displayWidth as their width.
	 */
	public int displayWidth;
	public int displayHeight;
	public TitleBar mTitleBar;
	/** ready from creation: onActivityResult paths use it without initShare() */
	public UMSocialService mController = UMServiceFactory.getUMSocialService(SHARE_DESCRIPTOR);

	/**
	 * Built lazily on the first showProgressDialog and reused afterwards; onDestroy dismisses it.
	 */
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy; a screen that skipped this would be missed by
		// finishAllActivity.
		AppManager.getAppManager().addActivity(this);
		mInflater = LayoutInflater.from(this);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
	}

	@Override
	protected void onDestroy() {
		// Dismissing the dialog while its window is still attached keeps Android from reporting a
		// leaked window when the activity goes away.
		removeProgressDialog();
		AppManager.getAppManager().removeActivity(this);
		super.onDestroy();
	}

	public MyApplication getMyApplication() {
		return (MyApplication) getApplication();
	}

	/** 创建标题栏; the logo finishes the activity unless another listener is set. */
	protected void initTitleBar() {
		mTitleBar = new TitleBar(this);
	}

	/** Shows the layout under the title bar. */
	protected void setAbContentView(int layoutResID) {
		// initTitleBar was not called, so the layout is shown on its own with no title bar.
		if (mTitleBar == null) {
			setContentView(layoutResID);
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// A view can have only one parent, so a title bar still attached from an earlier call
		// (LoginFirstActivity switches pages this way) is detached first; otherwise addView throws
		// IllegalStateException.
		if (mTitleBar.getParent() != null) {
			((ViewGroup) mTitleBar.getParent()).removeView(mTitleBar);
		}
		root.addView(mTitleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.title_height)));
		// Passing root with attachToRoot false lets the XML layout parameters resolve against a
		// real parent; addView then replaces them.
		View content = mInflater.inflate(layoutResID, root, false);
		// Height 0 with weight 1 makes the content fill whatever height is left below the
		// fixed-height title bar.
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	public void showToast(final String text) {
		// Posting to the UI thread lets background threads call showToast.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BaseActivity.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	public void showProgressDialog() {
		showProgressDialog(null);
	}

	/**
	 * message may be null, as passed by the no-argument overload.
	 */
	public void showProgressDialog(String message) {
		if (isFinishing()) {
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = getMyApplication().getProgressDialog(this);
			mProgressDialog.setCanceledOnTouchOutside(false);
		}
		mProgressDialog.setMessage(message);
		// Repeated calls only change the message; show runs only when the dialog is hidden.
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Only hides the dialog; the instance is kept for the next showProgressDialog.
	 */
	public void removeProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/** 确认对话框 */
	protected void showDialog(String title, String message, DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.ok, onOk).setNegativeButton(R.string.cancel, null).show();
	}

	protected void showDialogWithoutTitle(String message, DialogInterface.OnClickListener onOk) {
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton(R.string.ok, onOk).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Shows a view in a dialog.
	 * 
	 * @param style window animation style; 0 or -1 for none
	 * @return the shown dialog, or null while finishing
	 */
	public Dialog showAnimationDialog(View view, int style, boolean cancelable, boolean cancelOnTouchOutside) {
		if (isFinishing()) {
			return null;
		}
		Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// 0 and -1 skip setWindowAnimations; any positive value is used as a style id.
		if (style > 0) {
			window.setWindowAnimations(style);
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		// Example: a 1080 px wide screen gives a 972 px wide dialog.
		lp.width = (int) (displayWidth * 0.9);
		window.setAttributes(lp);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		dialog.show();
		return dialog;
	}

	protected void showGuideDialog(View anchor, PreferenceOperateUtils prefs, int textRes, String prefKey) {
		showGuideDialog(anchor, prefs, getString(textRes), prefKey);
	}

	/**
	 * Guide bubble under the anchor. When prefs and prefKey are given, prefKey is stored as false
	 * once the guide is closed, so callers do not show it again.
	 */
	public void showGuideDialog(View anchor, final PreferenceOperateUtils prefs, String text, final String prefKey) {
		if (isFinishing()) {
			return;
		}
		View view = mInflater.inflate(R.layout.dialog_guide, null);
		((TextView) view.findViewById(R.id.tv_notify)).setText(text);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		WindowManager.LayoutParams lp = window.getAttributes();
		int[] pos = new int[2];
		anchor.getLocationOnScreen(pos);
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		// Converts the anchor's bottom edge from screen coordinates into the visible frame's
		// coordinates. Example: anchor top 300, height 100, frame.top 60 gives y = 340, so with
		// TOP gravity the bubble starts just under the anchor.
		lp.y = pos[1] + anchor.getHeight() - frame.top;
		lp.width = (int) (displayWidth * 0.9);
		window.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// onDismiss runs however the bubble closes (tap on it, touch outside, back), so the key is
		// stored on every path.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// With either prefs or prefKey missing the bubble still closes, but nothing is
				// stored.
				if (prefs != null && prefKey != null) {
					prefs.setBoolean(prefKey, false);
				}
			}
		});
		dialog.show();
	}

	public void showGuideToast(String text) {
		View view = mInflater.inflate(R.layout.dialog_guide, null);
		((TextView) view.findViewById(R.id.tv_notify)).setText(text);
		// Same bubble layout as showGuideDialog, shown as a centred long toast; this helper does
		// not check isFinishing.
		Toast toast = new Toast(this);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/** Notice under the title bar, closed by a touch inside or outside. */
	protected void showTopNotifyDialogOutside(int textRes) {
		if (isFinishing()) {
			return;
		}
		View view = mInflater.inflate(R.layout.dialog_notify_top, null);
		((TextView) view.findViewById(R.id.tv_notify)).setText(textRes);
		final Dialog dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.TOP);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = displayWidth;
		// Offsets the notice by the title height so it sits just below a title bar at the top of
		// the window.
		lp.y = getResources().getDimensionPixelSize(R.dimen.title_height);
		window.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	protected void startDefaultActivity(Intent intent) {
		startActivity(intent);
		// overridePendingTransition must follow startActivity or finish directly to apply to that
		// transition.
		overridePendingTransition(R.anim.default_in, R.anim.default_out);
	}

	protected void defaultFinish() {
		finish();
		overridePendingTransition(R.anim.default_in, R.anim.default_out);
	}

	protected void startActivityForResultWithCustomAnim(Intent intent, int requestCode, int enterAnim, int exitAnim) {
		startActivityForResult(intent, requestCode);
		overridePendingTransition(enterAnim, exitAnim);
	}

	/** Subclasses may override finish() with this, so it calls Activity.finish() directly. */
	protected void finishWithCustomAnim(int enterAnim, int exitAnim) {
		// defaultFinish goes through finish() and so through any subclass override (such as
		// LoginFirstActivity setting its result); this call bypasses those overrides.
		super.finish();
		overridePendingTransition(enterAnim, exitAnim);
	}

	/** Replaces the fragment in R.id.fragment_container. */
	protected void changeToFragment(Fragment fragment, Bundle args, boolean addToBackStack) {
		fragment.setArguments(args);
		android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, fragment);
		if (addToBackStack) {
			// Null back-stack name: pressing back undoes just this replacement.
			ft.addToBackStack(null);
		}
		// Committing after onSaveInstanceState does not throw here, but the change can be lost if
		// the activity is later restored.
		ft.commitAllowingStateLoss();
	}

	/** 分享/第三方登录: the service used by ShareUtils and the sign-in screens */
	public void initShare() {
		// Re-fetches the service under the same descriptor; BaseFragment.initShare copies the new
		// value into its own field afterwards.
		mController = UMServiceFactory.getUMSocialService(SHARE_DESCRIPTOR);
	}

	/** Colours the status bar; Splash and the intro pass a transparent colour. */
	protected void setStatusBarTint(Activity activity, int colorRes) {
		Window window = activity.getWindow();
		// setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
		// the flag is added first.
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(activity.getResources().getColor(colorRes));
	}
}
