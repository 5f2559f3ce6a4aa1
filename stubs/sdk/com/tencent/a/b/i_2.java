// Stand-in for the missing table class i_2 of the QQ SDK's package check a_2 (a piece of that SDK
// that can't be had). It holds plain generic content, no key: a is the 32-character base32 alphabet,
// b the standard CRC-16 (reflected polynomial 0xA001) byte table. So a_2.a(pkg, check) answers true
// only for a check string made with these tables, and false for wrong strings.
package com.tencent.a.b;

final class i_2 {

	static final String a = "0123456789abcdefghijklmnopqrstuv";

	static final int[] b = new int[256];

	static {
		for (int n = 0; n < 256; n++) {
			int c = n;
			for (int k = 0; k < 8; k++) {
				c = (c & 1) != 0 ? (c >>> 1) ^ 0xA001 : c >>> 1;
			}
			b[n] = c;
		}
	}

	/** The package name is present. */
	static boolean a(String s) {
		return s != null && s.length() > 0;
	}

	/** The check string has the form: 29 characters of the alphabet a. */
	static boolean b(String s) {
		if (s == null || s.length() != 29) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (a.indexOf(s.charAt(i)) < 0) {
				return false;
			}
		}
		return true;
	}

	/** The character's index in the alphabet a (-1 if it is not in it). */
	static int a(char c) {
		return a.indexOf(c);
	}
}
