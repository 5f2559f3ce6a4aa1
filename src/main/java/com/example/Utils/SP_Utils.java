/*
 * Reads and writes small app settings in SharedPreferences, with each read/write pair sharing one
 * file and one key. The settings are a font-size choice, the user UUID, two filter choices, a
 * guide flag and named boolean maps. Writes use commit, so each one finishes before its method
 * returns. Reads fall back to a default when nothing is stored.
 */
package com.example.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.honeycomb.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SP_Utils {
	/**
	 * The stored value is a radio-button view id, and R.id.radio1 is the default when nothing has
	 * been saved.
	 */
	public static int readzihao(Context context){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_APPEND);
		int daxiao = sp.getInt("zihao", R.id.radio1);
		return daxiao;
	}
	public static void savezihao(Context context,int zihao){
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_APPEND);
		sp.edit().putInt("zihao", zihao).commit();
	}
	/**
	 * Returns an empty string when no UUID has been saved.
	 */
	public static String readUUID(Context context){
		SharedPreferences sp = context.getSharedPreferences("UUID",
				Context.MODE_PRIVATE);
		String UUID = sp.getString("UUID", "");
		return UUID;
	}
	public static void saveUUID(Context context,String UUID){
		 SharedPreferences sp = context.getSharedPreferences("UUID",
				Context.MODE_PRIVATE);
		 sp.edit().putString("UUID",UUID).commit();
	}
	/**
	 * Both filter choices default to "All" and live in separate files, "renwu" and "renwu2", so
	 * they never overwrite each other.
	 */
	public static String readHot_pop(Context context){
		SharedPreferences sp = context.getSharedPreferences("renwu",
				Context.MODE_PRIVATE);
		String renwu = sp.getString("renwu", "All");
		return renwu;
	}
	public static void saveHot_pop(Context context,String renwu){
		 SharedPreferences sp = context.getSharedPreferences("renwu",
				Context.MODE_PRIVATE);
		 sp.edit().putString("renwu",renwu).commit();
	}
	
	public static String readHot_pop2(Context context){
		SharedPreferences sp = context.getSharedPreferences("renwu2",
				Context.MODE_PRIVATE);
		String renwu = sp.getString("renwu2", "All");
		return renwu;
	}
	public static void saveHot_pop2(Context context,String renwu){
		 SharedPreferences sp = context.getSharedPreferences("renwu2",
				Context.MODE_PRIVATE);
		 sp.edit().putString("renwu2",renwu).commit();
	}
	
	/**
	 * Stays false until saveGuide(true) is called.
	 */
	public static boolean readGuide(Context context){
		SharedPreferences sp = context.getSharedPreferences("Guide",
				Context.MODE_PRIVATE);
		boolean Guide = sp.getBoolean("Guide", false);
		return Guide;
	}
	public static void saveGuide(Context context,boolean Guide){
		SharedPreferences sp = context.getSharedPreferences("Guide",
				Context.MODE_PRIVATE);
		 sp.edit().putBoolean("Guide",Guide).commit();
	}
	/**
	 * Stores the whole map as one JSON object inside a one-element array; for example, {a=true} is
	 * saved as [{"a":true}] under key in the "finals" file. An entry that put rejects is dropped
	 * silently.
	 */
	public static void saveInfo(Context context,String key,Map<String, Boolean> datas){
		JSONArray mJsonArray = new JSONArray();
		Iterator<Map.Entry<String, Boolean>> iterator = datas.entrySet().iterator();
		JSONObject object = new JSONObject();
		while (iterator.hasNext()) {
			Map.Entry<String, Boolean> entry = iterator.next();
			try {
				object.put(entry.getKey(), entry.getValue());
			} catch (JSONException e) {
			} 
		}
		mJsonArray.put(object);
		SharedPreferences sp = context.getSharedPreferences("finals", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, mJsonArray.toString());
		editor.commit();
	}
	/**
	 * Reads back only the first object of the stored array. Returns null when nothing is stored,
	 * when the text is not a JSON array, when the array is empty, or when a value cannot be read
	 * as a boolean.
	 */
	public static Map<String, Boolean> readInfo(Context context,String key){
		JSONArray mJsonArray;
		SharedPreferences sp = context.getSharedPreferences("finals", Context.MODE_PRIVATE);
		String result =sp.getString(key, "");
		
		try {
			mJsonArray = new JSONArray(result);
			for (int i = 0; i < mJsonArray.length(); i++) {
				JSONObject itemObject = mJsonArray.getJSONObject(i);
				Map<String, Boolean> map = new HashMap<>();
				JSONArray names = itemObject.names();
				// An empty stored object has no names, so it gives an empty map rather than null.
				if (names != null) {
					for (int j = 0; j < names.length(); j++) {
						String name = names.getString(j);
						Boolean value = itemObject.getBoolean(name);
						map.put(name, value);
					}
					return map;
				}
				return map;

			}
		} catch (JSONException e) {

			return null;
		}
		return null;
	}
}
