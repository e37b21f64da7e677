// Replacement for the SimonVT date picker: the platform DatePicker under the package the app names.
package net.simonvt.datepicker;

import android.content.Context;

public class DatePicker extends android.widget.DatePicker {

	public DatePicker(Context context) {
		super(context);
	}
}
