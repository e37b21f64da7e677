/*
 * Shows each phone number stored on the device in a list, and each row's send button opens the SMS
 * app addressed to that number with the invitation text. onCreate attaches the adapter while the
 * list is still empty. It then fills the shared contacts list at once if READ_CONTACTS is already
 * granted, or later from onRequestPermissionsResult once the user grants it. loadContacts replaces
 * the list contents and notifies the adapter, which reads that same list for every row.
 */
package com.alpha.feast.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alpha.feast.BaseActivity;
import com.alpha.feast.MyApplication;
import com.alpha.feast.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录邀请: lists the phone's contacts; each row sends the invitation by SMS.
 */
public class PhoneBookActivity1 extends BaseActivity {

	/**
	 * Request code that comes back in onRequestPermissionsResult, so the answer can be matched to
	 * this request.
	 */
	private static final int REQUEST_CONTACTS = 1;

	/** name, number */
	private List<String[]> contacts = new ArrayList<String[]>();
	private ContactAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setAbContentView(R.layout.activity_phone_book_1);
		mTitleBar.setLogo(R.drawable.bt_return);
		mTitleBar.setTitleText(R.string.yaoqing_contact);
		// The adapter has to exist before loadContacts runs, because loadContacts calls
		// notifyDataSetChanged on it.
		adapter = new ContactAdapter();
		((ListView) findViewById(R.id.lv_contacts)).setAdapter(adapter);
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			loadContacts();
		} else {
			// The request is asynchronous: the list stays empty until the answer arrives in
			// onRequestPermissionsResult, and a denial leaves it empty.
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_CONTACTS }, REQUEST_CONTACTS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// An empty grantResults array means the request was interrupted, so the length is checked
		// before element 0 is read.
		if (requestCode == REQUEST_CONTACTS && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			loadContacts();
		}
	}

	private void loadContacts() {
		// Returns one row per phone number, sorted by display name, so a contact with two numbers
		// appears twice; column 0 is the name and column 1 the number, following the projection
		// order.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		// query can return null, and the list is then left as it was.
		if (cursor == null) {
			return;
		}
		// Clearing first makes repeated calls replace the rows instead of duplicating them.
		contacts.clear();
		while (cursor.moveToNext()) {
			contacts.add(new String[] { cursor.getString(0), cursor.getString(1) });
		}
		cursor.close();
		adapter.notifyDataSetChanged();
	}

	/** opens the SMS app with the invitation */
	private void sendMsg(String mobile) {
		String text = getString(R.string.share_content);
		String code = MyApplication.getInstance().inviteCode;
		// The invite code is added only when the application object holds one; otherwise the
		// message is just the share text.
		if (code != null) {
			text += "限量邀请码：" + code;
		}
		// ACTION_SENDTO with a smsto: URI goes only to messaging apps and prefills the recipient;
		// sms_body is the extra those apps read as the message text.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
		intent.putExtra("sms_body", text);
		startActivity(intent);
	}

	private class ContactAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// The ListView reuses rows, and a recycled view keeps its layout and only gets new
				// texts and a new click listener below.
				convertView = mInflater.inflate(R.layout.item_contact_2, parent, false);
			}
			final String[] contact = contacts.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(contact[0]);
			((TextView) convertView.findViewById(R.id.tv_num)).setText(contact[1]);
			// The listener is replaced on every bind and captures this row's contact array, so a
			// recycled row never sends to the number it showed before.
			convertView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendMsg(contact[1]);
				}
			});
			return convertView;
		}
	}
}
