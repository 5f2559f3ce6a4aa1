/*
 * Regex checks where null input fails and otherwise the whole string must match. For example, an
 * 11-digit number starting with 12 fails the mobile check, and a one-character nickname fails the
 * length rule.
 */
package com.xinbo.utils;

import java.util.regex.Pattern;

public class RegexValidateUtil {

	/** 手机号：1 开头的 11 位数字（中国大陆手机号段 13x-19x） */
	public static boolean checkMobileNumber(String mobileNumber) {
		if (mobileNumber == null) {
			return false;
		}
		return Pattern.matches("^1[3-9]\\d{9}$", mobileNumber);
	}

	/** 昵称：2~8 个字，只含汉字、字母、数字和下划线，不包含非法字符 */
	public static boolean checkNickname(String nickname) {
		if (nickname == null) {
			return false;
		}
		return Pattern.matches("^[\\u4e00-\\u9fa5A-Za-z0-9_]{2,8}$", nickname);
	}
}
