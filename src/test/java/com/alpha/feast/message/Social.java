package com.alpha.feast.message;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alpha.feast.AppDriver;
import com.alpha.feast.R;
import com.alpha.feast.activity.LoginFirstActivity;
import com.alpha.feast.activity.MainActivity;

/** Steps shared by the message and love-together tests. */
public class Social {

	/** Logs in from the login screen as a user does and waits for the main screen. */
	public static void login(AppDriver driver) {
		driver.open(new Intent(driver.app, LoginFirstActivity.class).putExtra("page", 1));
		((EditText) driver.current.findViewById(R.id.et_name)).setText("tester");
		((EditText) driver.current.findViewById(R.id.et_password)).setText("123456");
		driver.current.findViewById(R.id.btn_login).performClick();
		assertTrue(driver.reach(MainActivity.class, 15000));
	}

	/** The first shown TextView under root whose text contains this text, or null. */
	public static TextView text(View root, String text) {
		if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = text(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the list row (or grid cell) that shows this text. */
	public static void tapRow(AppDriver driver, String text) {
		View view = text(driver.current.getWindow().getDecorView(), text);
		while (!(view.getParent() instanceof android.widget.AdapterView)) {
			view = (View) view.getParent();
		}
		android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
		int position = list.getPositionForView(view);
		if (!view.performClick()) {
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		}
		driver.until(() -> false, 200);
	}
}
