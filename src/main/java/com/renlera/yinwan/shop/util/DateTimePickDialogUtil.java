/*
 * Builds a dialog with a date picker above a 24-hour time picker, both set to the given start text
 * or to the current time when that text does not parse. Pressing 设置 writes the picked value into
 * the given TextView. The pickers are kept in fields because getDateTime reads them, so
 * getDateTime needs dateTimePicKDialog to have run first.
 */
package com.renlera.yinwan.shop.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * A date and time picker that writes the choice as "yyyy-MM-dd HH:mm" into a TextView.
 */
public class DateTimePickDialogUtil {
	private static final String FORMAT = "yyyy-MM-dd HH:mm";
	private Activity activity;
	private String initDateTime;
	private DatePicker datePicker;
	private TimePicker timePicker;

	public DateTimePickDialogUtil(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	public AlertDialog dateTimePicKDialog(final TextView inputText) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(FORMAT).parse(initDateTime));
		} catch (ParseException e) {
			// an unreadable start value starts the picker at now
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(activity);
		// Calendar.MONTH and DatePicker both count months from 0, so no shift is needed here,
		// while getDateTime adds one back for the text.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setMinute(calendar.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);
		// The start text itself is shown as the dialog title, and the dialog is already shown when
		// it is returned.
		return new AlertDialog.Builder(activity).setTitle(initDateTime).setView(layout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						inputText.setText(getDateTime());
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * The picked date and time as "yyyy-MM-dd HH:mm".
	 */
	public String getDateTime() {
		// Month index 1, day 5, 9:07 gives "-02-05 09:07" after the year, because addzero pads
		// single digits.
		return datePicker.getYear() + "-" + StringUtil.addzero(datePicker.getMonth() + 1) + "-"
				+ StringUtil.addzero(datePicker.getDayOfMonth()) + " "
				+ StringUtil.addzero(timePicker.getHour()) + ":"
				+ StringUtil.addzero(timePicker.getMinute());
	}
}
