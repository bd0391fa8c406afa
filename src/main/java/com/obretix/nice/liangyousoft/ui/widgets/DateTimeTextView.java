/*
 * A text view whose text starts as the current date in the form yyyy-MM-dd. A tap opens a
 * DatePickerDialog, and the chosen date replaces the text in the same format.
 */
package com.obretix.nice.liangyousoft.ui.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * A TextView that will trigger a DatePicker when clicked.
 */
public class DateTimeTextView extends AppCompatTextView {

	/**
	 * Captured once at construction and never updated, so the dialog always opens on that date
	 * rather than on the last date picked.
	 */
	private Calendar calendar = Calendar.getInstance();

	public DateTimeTextView(Context context) {
		super(context);
		setupPicker();
	}

	public DateTimeTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		setupPicker();
	}


	/**
	 * Returns the displayed text, so a setText call made elsewhere also changes this value.
	 */
	public String getPickedDate() {
		return getText().toString();
	}

	private void setupPicker() {

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(getContext(),
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
								setText(formatDate(year, month, dayOfMonth));
							}
						}, calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH));
				dialog.show();
			}
		});
		// Sets the initial text from the construction-time date, so getPickedDate is never empty
		// before the first pick.
		setText(formatDate(calendar.get(Calendar.YEAR), calendar.get(Calendar
				.MONTH), calendar.get(Calendar.DAY_OF_MONTH)));
	}

	/**
	 * @param dateYear   e.g. 1974
	 * @param dateMonth  0 - 11
	 * @param dateOfMonth day of month, 1 - 31
	 * @return format as "2016-07-02"
	 */
	private String formatDate(int dateYear, int dateMonth, int dateOfMonth) {

		String monthStr = String.valueOf(dateMonth + 1);
		// Month is zero-based, so a value below 9 means months 1–9 and needs padding; for example,
		// (2016, 6, 2) gives "07" and "02", which yields "2016-07-02".
		if (dateMonth < 9) {
			monthStr = "0" + monthStr;
		}
		String dayOfMonthStr = String.valueOf(dateOfMonth);
		if (dateOfMonth < 10) {
			dayOfMonthStr = "0" + dayOfMonthStr;
		}
		return String.valueOf(dateYear) + "-" + monthStr + "-" + dayOfMonthStr;
	}

}
