/*
 * Builds image URLs from a comma-separated list of names by prefixing each name with
 * personal_icon. getimage returns only the first URL and getImage returns all of them in order;
 * for example, "a,b" gives two URLs.
 */
package com.example.Utils;

import com.obnolor.Time;

import java.util.ArrayList;
import java.util.List;

public class GetImage {

	public static String getimage(String md5s, String create_tm) {
		String[] split = md5s.split(",");

		Time.getStrTime(create_tm);
		String url = API_Utils.URL.personal_icon+ split[0];
		return url;
	}

	public static List<String> getImage(String md5s, String create_tm) {
		List<String> url_list = new ArrayList<String>();
		String[] split = md5s.split(",");

		Time.getStrTime(create_tm);
		for (int i = 0; i < split.length; i++) {
			String url = API_Utils.URL.personal_icon + split[i];
			url_list.add(url);
		}
		return url_list;
	}

}
