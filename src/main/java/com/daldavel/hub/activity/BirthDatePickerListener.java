/*
 * Accepts a birth date from a date picker, rejects dates in the future, and stores and shows the
 * chosen date on the join activity.
 */
package com.daldavel.hub.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.daldavel.hub.api.resource.Resource;

import java.util.Calendar;

class BirthDatePickerListener implements DatePickerDialog.OnDateSetListener {
	final ActivityJoinAdditional activity;
	
	BirthDatePickerListener(ActivityJoinAdditional activity) {
		this.activity = activity;
	}
	
	public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
			int dayOfMonth) {
		Calendar compareCal = Calendar.getInstance();
		compareCal.set(year, monthOfYear, dayOfMonth);
		Calendar cal = Calendar.getInstance();
		// A future date returns without changing anything. The compared time of day is the current
		// one, so today's date passes.
		if (compareCal.after(cal))
			return;
		this.activity.birthYear = year;
		// DatePicker months count from 0, so March arrives as 2 and is stored as 3.
		this.activity.birthMonth = (monthOfYear + 1);
		this.activity.birthDay = dayOfMonth;
		// Fields are padded with spaces, so 5 March 1990 shows as " 5. 3.1990".
		String str = String.format("%2d.%2d.%4d",
				new Object[] { Integer.valueOf(this.activity.birthDay), Integer.valueOf(this.activity.birthMonth),
						Integer.valueOf(this.activity.birthYear) });
		((TextView) this.activity.findViewById(Resource.R("R.id.editText_Birth")))
				.setText(str);
	}
}
