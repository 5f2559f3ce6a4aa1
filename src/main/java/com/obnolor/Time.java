/*
 * Converts between date strings and timestamp strings in seconds, using SimpleDateFormat in the
 * default time zone, and turns elapsed time into a relative count. getTime parses a yyyy-MM-dd day
 * into seconds. The getStrTime methods take seconds and multiply by 1000 before formatting.
 * getFormartTime takes milliseconds instead. handTime parses a full date-time string and reports
 * days, hours or minutes since then.
 */
package com.obnolor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * @Description: 时间格式转换工具类
 * 
 +------------------
 * YYYY-MM-DD  表示年月日
 * MM 表示 月份
 * DD 表示日期
 * yyyy-MM-dd HH:mm:ss	年月日时分秒，time字符串
 * hh:mm:ss	 	时分秒
 * 
 */
public class Time {
	private static long millis;

	/**
	 * 传入时间返回时间戳，精确到秒
	 */
	public static String getTime(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d;
		try {
			d = sdf.parse(user_time);
			// The parsed millisecond value is also kept in the static millis, which each
			// successful parse overwrites.
			millis = d.getTime();
			// Integer division drops the milliseconds: 1234567890123 gives "1234567890".
			re_time = String.valueOf(millis / 1000L);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	/**
	 * 传入时间戳返回时间 -----------------------时间戳-------------------
	 * 
	 */
	// 传入的时间戳精确到秒
	public static String getStrTime(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("");
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time * 1000L));
	}

	/**
	 * 传入的时间戳精确到秒
	 */
	public static String getStrTime2(String cc_time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time * 1000L));
	}
	
	/**
	 * 传入的时间戳精确到秒
	 */
	public static String getStrTime3(String cc_time) {
		// Formats seconds as date plus hours and minutes, with two spaces between them.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		long lcc_time = Long.valueOf(cc_time);
		return sdf.format(new Date(lcc_time * 1000L));
	}


	/**
	 * 
	 * @Title: getFormartTime
	 * @Description: 时间的友好弹出,   传入的时间戳精确到毫秒
	 */
	public static String getFormartTime(long publishtime) {
		String times = null;
		long nowTime = System.currentTimeMillis() / 1000;

		// Picks a unit by age in seconds: under an hour gives minutes, under 24 hours gives hours,
		// under 10 days gives days, and anything older gives a formatted date. For example, 7200
		// seconds ago gives 7200/3600 = "2".
		if (nowTime - (publishtime / 1000) < 60 * 60) {
			// Under a minute, or a publish time in the future, gives zero or negative minutes,
			// which takes this branch.
			if ((nowTime - (publishtime / 1000)) / 60 <= 0) {
				times = "";
			} else {
				times = (nowTime - (publishtime / 1000)) / 60 + "";
			}
		} else if ((nowTime - (publishtime / 1000)) / (60 * 60) < 24) {
			times = (nowTime - (publishtime / 1000)) / (60 * 60) + "";
		} else if ((nowTime - (publishtime / 1000)) / (60 * 60) / 24 < 10) {
			times = (nowTime - (publishtime / 1000)) / (60 * 60) / 24 + "";
		} else {
			// Drops the sub-second part before formatting.
			Date date = new Date((publishtime / 1000) * 1000L);
			SimpleDateFormat dateFormat = new SimpleDateFormat("");
			times = dateFormat.format(date);
		}
		return times;
	}

	// 指定时间转换成  多少天前  功能
	private String handTime(String time) {
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String ret = null;
		// A null or blank input skips parsing and returns the empty result.
		if(time != null && !"".equals(time.trim())){
			try {
				Date date = format.parse(time);
				long tm = System.currentTimeMillis();
				long dateTm = date.getTime();
				long delta = (tm-dateTm)/1000;
				
				// delta is in seconds. One day or more reports days; otherwise hours, then
				// minutes, then "just now". For example, 5400 seconds gives 0 days and 1 hour, so
				// "1".
				if((delta/(24*60*60)) > 0){
					ret = (delta/(24*60*60)) + "";
				}else{
					if((delta/(60*60)) > 0){
						ret = "" + (delta/(60*60)) + "";
					}else if((delta/60) > 0){
						ret = "" + (delta/60) + "";
					}else{
						ret = "刚刚";
					}
				}
				
			} catch (android.net.ParseException e) {
				// On a parse failure ret stays null and is returned.
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}else{
			ret = "";
		}
		return ret;
	}

}
