/*
 * Reads the language code of the locale in the app's current configuration and maps it to the
 * string it returns.
 */
package com.obnolor;

import android.content.Context;

import java.util.Locale;

/**
 * @description	获取系统当前语言
 */
public class Language {
	
	
	//获取系统语言
	public static String lang(Context context){
		
		Locale locale=context.getResources().getConfiguration().locale;
		String language=locale.getLanguage();
		if(language.endsWith("")){
			
			language="";
		}else{
			language="";
		}
		return language;
	}
}
