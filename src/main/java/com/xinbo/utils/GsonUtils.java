package com.xinbo.utils;

import com.google.gson.Gson;

public class GsonUtils {

	/** 把 json 解析成 clazz 对象，解析失败返回 null */
	public static <T> T parseJSON(String json, Class<T> clazz) {
		try {
			// A new Gson is made on each call. Any parse error returns null, so callers must check
			// for null.
			return new Gson().fromJson(json, clazz);
		} catch (Exception e) {
			return null;
		}
	}
}
