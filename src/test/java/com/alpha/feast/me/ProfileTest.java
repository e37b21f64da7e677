/*
 * Checks the profile screen and gives other tests three helpers: profile opens it from the me tab,
 * titleRight finds the title-bar action button, and edit fills one field through the one-field
 * editor. The main test changes every item, then checks that pressing save sends one
 * UpdatePersonalInfo POST carrying all of them and that the main screen and stored user pick up
 * the new name. Other tests cover the level table, the QR code screen, and the full-screen picture
 * viewer, which is driven with synthetic taps and checked through its image matrix.
 */
package com.alpha.feast.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.BaseActivity;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.activity.ImageViewActivity;
import com.alpha.feast.activity.LevelDetailActivity;
import com.alpha.feast.activity.MainActivity;
import com.alpha.feast.activity.MyQrcActivity;
import com.alpha.feast.activity.PersonalDetailsActivity;
import com.alpha.feast.activity.PersonalInfoAdressEditActivity2;
import com.alpha.feast.activity.PersonalInfoEditActivity;
import com.alpha.feast.activity.SelectPicActivity2;
import com.alpha.feast.activity.SexChoiceActivity;

import net.simonvt.datepicker.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** My profile: view it, change each item, save it with one upload. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/** Opens my profile from the me tab. */
	static PersonalDetailsActivity profile(AppDriver driver) {
		// Relies on MeTabTest.meTab to log in and show the me tab, whose user panel opens the
		// profile.
		MainActivity main = MeTabTest.meTab(driver);
		main.findViewById(R.id.layout_user_info).performClick();
		assertTrue(driver.reach(PersonalDetailsActivity.class, 5000));
		return (PersonalDetailsActivity) driver.current;
	}

	/** The first view on the right of the current screen's title bar ("save", "OK"). */
	static View titleRight(Activity activity) {
		// The title bar's second child must be a ViewGroup whose first child is the right-hand
		// button, or the casts fail.
		return ((ViewGroup) ((BaseActivity) activity).mTitleBar.getChildAt(1)).getChildAt(0);
	}

	/** Opens the one-field editor from this row, types the value and confirms. */
	static void edit(AppDriver driver, Activity profile, int row, String value) {
		// Clicking the row starts the editor, and reach waits up to 3 s for it to become the
		// current screen.
		profile.findViewById(row).performClick();
		assertTrue(driver.reach(PersonalInfoEditActivity.class, 3000));
		((EditText) driver.current.findViewById(R.id.txtInfo)).setText(value);
		// Pressing the editor's confirm button is where invalid values are refused with a toast,
		// as ProfileRulesTest checks.
		titleRight(driver.current).performClick();
	}

	@Test
	public void changeEveryItemThenSaveInOneUpload() throws Exception {
		AppDriver driver = new AppDriver();
		MainActivity main = MeTabTest.meTab(driver);
		// Clearing the birthday before the profile opens makes the birthday row editable, unlike
		// in birthdayIsSetOnlyOnce.
		MyApplication.getInstance().getUserInfo().birthday = null; // an account that has no birthday yet
		main.findViewById(R.id.layout_user_info).performClick();
		assertTrue(driver.reach(PersonalDetailsActivity.class, 5000));
		Activity profile = driver.current;
		assertEquals("tester", AppDriver.text(profile, R.id.txtUserName));
		assertEquals("小食客", AppDriver.text(profile, R.id.txtNickName));
		assertEquals("LV3", AppDriver.text(profile, R.id.tv_level));

		profile.findViewById(R.id.layout_header).performClick();
		assertTrue(driver.reach(SelectPicActivity2.class, 3000));
		Activity select = driver.current;
		select.findViewById(R.id.btnPick).performClick();
		// The pick button starts an ACTION_PICK for a result, which the shadow records instead of
		// launching a gallery.
		Intent pick = shadowOf(select).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File picture = new File("stubs/server/data/head/2.png").getAbsoluteFile();
		// Delivering RESULT_OK with the file's Uri stands in for the gallery returning that
		// picture.
		shadowOf(select).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		driver.back(profile);

		// Each edit is followed by back(profile), so the next row click lands on the profile and
		// not on the closed editor.
		edit(driver, profile, R.id.layout_nick_name, "大食客");
		driver.back(profile);
		edit(driver, profile, R.id.layout_hope, "每天答两题");
		driver.back(profile);
		edit(driver, profile, R.id.layout_email, "big@example.com");
		driver.back(profile);

		profile.findViewById(R.id.layout_sex).performClick();
		assertTrue(driver.reach(SexChoiceActivity.class, 3000));
		driver.click(R.id.layout_femail);
		driver.back(profile);
		assertEquals("女", AppDriver.text(profile, R.id.txtSex));

		profile.findViewById(R.id.layout_address).performClick();
		assertTrue(driver.reach(PersonalInfoAdressEditActivity2.class, 3000));
		assertEquals("幸福路1号", AppDriver.text(driver.current, R.id.et_address));
		((EditText) driver.current.findViewById(R.id.et_address)).setText("幸福路2号");
		driver.click(R.id.btn_submit);
		driver.back(profile);
		// The profile shows the address as three comma-joined parts, with the edited street in the
		// middle.
		assertEquals("北京市 朝阳区,幸福路2号,小食客", AppDriver.text(profile, R.id.txtAddress));

		profile.findViewById(R.id.layout_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) driver.dialogWith(android.R.id.button1, 5000);
		// DatePicker months are zero-based, so 2 is March, and the profile writes it unpadded as
		// 2001-3-7.
		picker.getDatePicker().updateDate(2001, 2, 7);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the date listener's update before the text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2001-3-7", AppDriver.text(profile, R.id.tv_birth));

		// Nothing is uploaded before save, and one POST then carries every change.
		titleRight(profile).performClick();
		assertTrue(driver.until(() -> profile.isFinishing(), 10000));
		// Each recorded request line starts with its method and path, and get() throws if no
		// update was recorded.
		String sent = driver.server.requests.stream().filter(l -> l.startsWith("POST /Game/UpdatePersonalInfo")).findFirst().get();
		for (String field : new String[] {"name=大食客", "sex=1", "individualitySignature=每天答两题", "email=big@example.com",
				"address=北京市 朝阳区,幸福路2号,小食客", "birthday=2001-3-7", "headImage=<head_"}) {
			// The whole request line is the failure message, so a missing field can be seen in
			// context.
			assertTrue(sent, sent.contains(field));
		}
		driver.back(main);
		assertEquals("大食客", AppDriver.text(main, R.id.txtName));
		assertEquals("大食客", MyApplication.getInstance().getUserInfo().name);
		driver.stop();
	}

	@Test
	public void levelTableAndMyQrCode() throws Exception {
		AppDriver driver = new AppDriver();
		PersonalDetailsActivity profile = profile(driver);
		profile.findViewById(R.id.layout_exp).performClick();
		assertTrue(driver.reach(LevelDetailActivity.class, 3000));
		assertEquals("LV3", AppDriver.text(driver.current, R.id.tv_level));
		assertEquals("目前经验：120", AppDriver.text(driver.current, R.id.tv_exp));
		ListView table = (ListView) driver.current.findViewById(R.id.listView);
		// The table has 16 rows, and row index 3 shows LV3, so rows run one per level from index
		// 0.
		assertEquals(16, table.getAdapter().getCount());
		View row = AppDriver.row(table, 3);
		assertEquals("LV3", AppDriver.text(row, R.id.tv_level));
		assertEquals("需要经验：600", AppDriver.text(row, R.id.tv_exp));

		// The driver is pointed back at the profile after the level screen.
		driver.current = profile;
		profile.findViewById(R.id.layout_scanner).performClick();
		assertTrue(driver.reach(MyQrcActivity.class, 3000));
		// The QR screen gets the user's qrc string through the intent extra of the same name.
		assertEquals(MyApplication.getInstance().getUserInfo().qrc, driver.current.getIntent().getStringExtra("qrc"));
		assertTrue(((ImageView) driver.current.findViewById(R.id.iv_qrc)).getDrawable() instanceof BitmapDrawable);
		driver.stop();
	}

	@Test
	public void pictureFullScreenZoomsAndATapCloses() throws Exception {
		AppDriver driver = new AppDriver();
		// The viewer is opened directly with a picture URL on the stub server.
		Activity viewer = driver.open(new Intent(driver.app, ImageViewActivity.class).putExtra("url", driver.server.getUrl() + "head/2.png"));
		ImageView image = (ImageView) viewer.findViewById(R.id.image);
		// The image becomes visible once the picture has loaded, and the wait indicator is hidden.
		assertTrue(driver.until(() -> image.getVisibility() == View.VISIBLE, 5000));
		assertEquals(View.INVISIBLE, viewer.findViewById(R.id.wait).getVisibility());
		float fit = scale(image);
		// Two taps 150 ms apart count as a double tap, which must at least double the fitted scale
		// (0.01 tolerance).
		tap(image, 0);
		tap(image, 150);
		assertTrue(driver.until(() -> scale(image) >= 2 * fit - 0.01f, 3000));
		// A single tap on the zoomed picture closes the viewer.
		tap(image, 0);
		assertTrue(driver.until(() -> viewer.isFinishing(), 3000));
		driver.stop();
	}

	static float scale(ImageView image) {
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// MSCALE_X is the horizontal scale entry of the image matrix's nine values.
		return values[Matrix.MSCALE_X];
	}

	static void tap(View view, long after) {
		// The down event is dated `after` ms past the current uptime and the up event 50 ms later,
		// both at (50, 50).
		long t = SystemClock.uptimeMillis() + after;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
	}
}
