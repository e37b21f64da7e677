// Replacement for the SimonVT date picker dialog: an AlertDialog holding a DatePicker; OK reports
// the picked date.
package net.simonvt.datepicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DatePickerDialog extends AlertDialog {

	public interface OnDateSetListener {
		/** monthOfYear 从 0 开始 */
		void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth);
	}

	private final DatePicker datePicker;

	public DatePickerDialog(Context context, final OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context);
		datePicker = new DatePicker(context);
		// This stub passes no change listener and sets no title, unlike the library's dialog,
		// whose title follows the picked date.
		datePicker.init(year, monthOfYear, dayOfMonth, null);
		setView(datePicker);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (callBack != null) {
					datePicker.clearFocus();
					callBack.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(),
							datePicker.getDayOfMonth());
				}
			}
		});
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
	}

	public DatePicker getDatePicker() {
		return datePicker;
	}
}
