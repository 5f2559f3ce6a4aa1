/*
 * Builds initials from the first character of CnToSpell's pinyin for each character. Other
 * characters pass through because CnToSpell returns them unchanged.
 */
package com.example.Utils;

//取汉字拼音的首字母
public class getpinyin {

	/** 每个汉字换成它拼音的首字母，其他字符原样保留；bUpCase 为 true 时转成大写 */
	public static String getPYIndexStr(String strChinese, boolean bUpCase) {
		if (strChinese == null) {
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		for (char c : strChinese.toCharArray()) {
			String spell = CnToSpell.getFullSpell(String.valueOf(c));
			buffer.append(spell.length() > 0 ? spell.charAt(0) : c);
		}
		String result = buffer.toString();
		return bUpCase ? result.toUpperCase() : result;
	}
}
