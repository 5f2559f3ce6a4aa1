/*
 * Opens date and time picker dialogs preset to the current moment and writes the zero-padded
 * choice into the given TextView. The dialogs don't block, so each method returns the static value
 * stored by the previous pick, or null before any pick; the new choice reaches the caller only
 * through the TextView.
 */
package com.obnolor;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public final class MyView {

	//选择日期
	private  static String str_data;
	public static String GetData(Context context, final TextView views) {
		// 获取当前的日期
		Calendar calendar = Calendar.getInstance();
		DatePickerDialog datePickerDialog = new DatePickerDialog(context,
			new DatePickerDialog.OnDateSetListener() {
				
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {

					// 获取选择的日期
					String monthOfYears = "";
					String dayOfMonths = "";
					// The picker's month is 0-based, so 2 becomes 3 and is padded to "03"; a day
					// of 7 becomes "07".
					int month = monthOfYear + 1;
					monthOfYears = monthOfYears + month;
					if(month < 10){
						monthOfYears = "0" + monthOfYears;
					}
					dayOfMonths = dayOfMonths + dayOfMonth;
					if(dayOfMonth < 10){
						dayOfMonths = "0" + dayOfMonths;
					}

					// Stored in the static field as well, so the next GetData call returns it.
					str_data = year+"-"+monthOfYears+"-"+dayOfMonths;
					views.setText(str_data);
					
				}
			}, 
			// 监听的时间和 初始化的日期，获取时间和月份要 +1
			calendar.get(Calendar.YEAR),
			calendar.get(Calendar.MONTH),
			calendar.get(Calendar.DAY_OF_MONTH));

		//显示日期
		datePickerDialog.show();
		return str_data;
	}
	
	
	
	//选择时间
	private  static	String str_time;
	public static String GetTime(Context context, final TextView views) {
		
		// 获取当前的时间
		Calendar calendar = Calendar.getInstance();
		// The final true argument opens the picker in 24-hour mode, starting at the current hour
		// and minute.
		TimePickerDialog timePickerDialog = new TimePickerDialog(context,
			new TimePickerDialog.OnTimeSetListener() {
				
				private String hour;
				private String minutes;

				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

					//小时
					hour = ""+hourOfDay;
					// Pads single digits, so 9 and 5 become "09:05".
					if(hourOfDay < 10){
						hour = "0"+hourOfDay;
					}
					//分钟
					minutes = ""+minute;
					if(minute < 10){
						minutes = "0"+minute;
					}

					str_time = hour+":"+minutes;
					views.setText(str_time);
				}
			}, 
			calendar.get(Calendar.HOUR_OF_DAY),
			calendar.get(Calendar.MINUTE),
			true);

			timePickerDialog.show();
			return str_time;
	}
}
