/*
 * Registers a one-row contacts provider, opens the invitation screen, and goes on to the
 * phone-book screen, which stays empty until the contacts permission is granted. It then checks
 * that sending to the contact starts an SMS intent to that number whose body ends with the user's
 * code.
 */
package com.alpha.feast.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.ListView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;
import com.alpha.feast.activity.MyInviteCodeActivity;
import com.alpha.feast.activity.PhoneBookActivity1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Inviting from the phone's contacts, as the invitation screen opens it: one SMS per contact with my code. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {

	/** The phone's contacts: one person. */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			// Returning true lets Robolectric finish creating the provider.
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The row gives two values, so the screen's projection must ask for exactly two
			// columns, name before number.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] {"王小明", "13900001111"});
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void eachContactIsInvitedBySmsWithMyCodeOnceContactsMayBeRead() throws Exception {
		AppDriver driver = new AppDriver();
		// Registering under this authority makes queries to the contacts content URIs reach
		// Contacts.
		Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
		driver.login();
		driver.open(new Intent(driver.app, MyInviteCodeActivity.class));
		// Waits until the invitation code is cached, since the SMS body ends with it.
		driver.until(() -> MyApplication.getInstance().inviteCode != null, 3000);
		driver.click(R.id.iv_share4);
		assertTrue(driver.reach(PhoneBookActivity1.class, 3000));
		ListView list = (ListView) driver.current.findViewById(R.id.lv_contacts);
		// Without the permission no contacts are read.
		assertEquals(0, list.getAdapter().getCount());

		// the contacts are read once the user allows it
		shadowOf(driver.app).grantPermissions(Manifest.permission.READ_CONTACTS);
		// The activity's callback is called directly with request code 1 and result 0, which is
		// PERMISSION_GRANTED.
		driver.current.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_CONTACTS}, new int[] {0});
		driver.until(() -> list.getChildCount() > 0, 2000);
		assertEquals("王小明", AppDriver.textView(list, "王小明").getText().toString());
		// Send starts an ACTION_SENDTO intent, captured by the shadow instead of opening a
		// messaging app.
		list.getChildAt(0).findViewById(R.id.btn_send).performClick();
		Intent sms = shadowOf(driver.current).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900001111", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").endsWith("限量邀请码：AB12CD"));
		driver.stop();
	}
}
