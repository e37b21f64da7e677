/*
 * Tests finding other users from AddFriendActivity with a signed-in driver. One test fires the
 * keyboard's search action, checking that blank text is refused with a toast and no request, and
 * that padded text is trimmed before the POST. The other saves the QR code that MyQrcActivity
 * draws as a PNG in the cache, feeds it to the scanner through its photo picker, and expects user
 * 1's profile to open once back on the add screen. Native graphics mode makes the drawn bitmap
 * hold real pixels, so the saved picture can be scanned.
 */
package com.alpha.feast.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.activity.AddFriendActivity;
import com.alpha.feast.activity.CaptureActivity;
import com.alpha.feast.activity.MyQrcActivity;
import com.alpha.feast.activity.UnFriendDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Finding users: search by text, scan a user's QR code (the one 我的二维码 shows) and open their profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddFriendTest {

	static String startedProfile(AppDriver driver) {
		// Reads and removes the next started activity from the application, so call it once per
		// tap.
		Intent next = shadowOf(driver.app).getNextStartedActivity();
		assertEquals(UnFriendDetailsActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("userId");
	}

	@Test
	public void searchByTextAndOpenAResult() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		driver.open(new Intent(driver.app, AddFriendActivity.class));
		TextView key = (TextView) driver.current.findViewById(R.id.txt_key);
		// a blank search is refused before any request
		key.setText("  ");
		// onEditorAction with IME_ACTION_SEARCH takes the same path as the keyboard's search key.
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(driver.app.getString(R.string.input_search_key_error), ShadowToast.getTextOfLatestToast());
		// No GetUsersInfo request may be on record after the blank search.
		assertNull(driver.request("/Game/GetUsersInfo"));

		key.setText(" 老王 ");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The spaces around 老王 are trimmed in the sent searchText.
		assertTrue(driver.sent("POST /Game/GetUsersInfo {searchText=老王}", 5000));
		ListView results = (ListView) driver.current.findViewById(R.id.lv_result);
		assertTrue(driver.until(() -> results.getChildCount() == 1, 5000));
		assertEquals("老王", AppDriver.text(results.getChildAt(0), R.id.txtName));
		assertEquals("添加", AppDriver.text(results.getChildAt(0), R.id.btnAdd));
		// Opening the result starts UnFriendDetailsActivity with userId "4".
		results.performItemClick(results.getChildAt(0), 0, 4);
		assertEquals("4", startedProfile(driver));
		driver.stop();
	}

	@Test
	public void scanningMyQrCodeOpensMyProfile() throws Exception {
		AppDriver driver = new AppDriver().signIn();
		// 我的二维码, as the account page opens it
		Activity mine = driver.open(new Intent(driver.app, MyQrcActivity.class).putExtra("qrc", MyApplication.getInstance().getUserInfo().qrc));
		// The bitmap the screen drew is what gets scanned, so the code under test produces the
		// picture.
		Bitmap qrc = ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.iv_qrc)).getDrawable()).getBitmap();
		File picture = new File(driver.app.getCacheDir(), "qrc.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// PNG is lossless, and the quality 100 is ignored for that format.
			qrc.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		AddFriendActivity add = (AddFriendActivity) driver.open(new Intent(driver.app, AddFriendActivity.class));
		// The scan button is found by its drawable through FriendListTest.withDrawable.
		FriendListTest.withDrawable(add.getWindow().getDecorView(), R.drawable.icon_scan_topright).performClick();
		assertTrue(driver.reach(CaptureActivity.class, 5000));
		Activity capture = driver.current;
		driver.click(R.id.capture_scan_photo);
		// The photo button asks for a picture with ACTION_PICK; the reply carries a file Uri to
		// the saved PNG.
		Intent pick = shadowOf(capture).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Handing back the picture finishes the scanner.
		assertTrue(capture.isFinishing());
		// Back on the add screen the profile is started, with userId 1 for the signed-in user's
		// own code.
		driver.back(add);
		assertEquals("1", startedProfile(driver));
		driver.stop();
	}
}
