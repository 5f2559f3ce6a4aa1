/*
 * Round-trips a sample date: main parses a Chinese-labelled date-time into a seconds timestamp
 * string, prints it, and then formats it back with the same pattern. Both steps use the default
 * time zone.
 */
package com.obnolor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TestTime {

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		String time = "2010年12月08日11时17分00秒";
		System.out.println(time);
		String re_str = getTime(time);
		System.out.println(re_str);
		String data = getStrTime(re_str);
		System.out.println(data);

	}

	/**
	 * 传入时间返回时间戳
	 */
	public static String getTime(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			String str = String.valueOf(l);
			// Keeps the first 10 digits of the millisecond value, which for a 13-digit value
			// equals dividing by 1000. A value with fewer than 10 digits would make substring
			// throw.
			re_time = str.substring(0, 10);
		} catch (ParseException e) {
			// On a parse failure re_time stays null and is returned.
			e.printStackTrace();
		}
		return re_time;
	}

	/**
	 * 传入时间戳返回时间
	 */
	public static String getStrTime(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		// 传入的时间戳是10位（秒），需要补到13位（毫秒）
		long lcc_time = Long.valueOf(cc_time);
		// Multiplies seconds by 1000 because Date takes milliseconds.
		return sdf.format(new Date(lcc_time * 1000L));
	}
}
