/*
 * A lazily created singleton whose check decides whether a package name and a check string belong
 * together. The check string must first pass i_2.a and i_2.b. Then characters at fixed positions
 * must equal characters of i_2.a, chosen by indexes mixed from the package name's characters.
 * Finally, characters 27 and 28 must equal characters chosen by the same table fold over the
 * string's first 27 characters. Any failed step leaves the result false.
 */
package com.tencent.a.b;

public final class a_2 {

	/* 单例 */
	private static a_2 a = null;

	/**
	 * Private, so instances come only from a().
	 */
	private a_2() {
		return;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized a_2 a() {
		if (a == null) {
			a = new a_2();
		}
		return a;
	}

	public final boolean a(String packageName, String md5check) {

		boolean result = false;
		// The do/while(false) lets each failed step break straight to the return with result still
		// false.
		do {
			if (!i_2.a(packageName)) {
				break;
			}

			if (!i_2.b(md5check)) {
				break;
			}

			int ansCrc = 0;

			// 根据包名的哈希值校验签名串中指定位置的字符
			if (!new Object() {
				public boolean a(String name, String sign) {
					int index;
					int crc = 0;
					int ll = name.length();
					for (int i = 0; i < ll; ++i) {
						crc += i_2.a(name.charAt(i));
					}

					// By operator precedence this is ((len<<7)+len)^crc. Example: length 3 and a
					// sum of 10 give (384+3)^10 = 393.
					crc = (name.length() << 7) + name.length() ^ crc;

					// Masking with 0x1f keeps every index in 0..31, even when crc is negative.
					index = ((crc * 9 + 10) / 3 + 36) & 0x1f;
					char c = sign.charAt(4);
					if (c != i_2.a.charAt(index))
						return false;

					index = ((crc * 5 + 11) / 5) & 0x1f;
					c = sign.charAt(7);
					if (c != i_2.a.charAt(index))
						return false;

					index = ((crc + 10) / 3 << 3) & 0x1f;
					c = sign.charAt(12);
					if (c != i_2.a.charAt(index))
						return false;

					index = ((crc * 3 + 19) / 9) & 0x1f;
					c = sign.charAt(14);
					if (c != i_2.a.charAt(index))
						return false;

					index = ((crc * 3 + 39) / 8) & 0x1f;
					c = sign.charAt(19);
					if (c != i_2.a.charAt(index))
						return false;

					index = ((crc / 23 + 67) / 7) & 0x1f;
					c = sign.charAt(21);
					if (c != i_2.a.charAt(index))
						return false;

					// crc is offset by 23 for this last positional check only.
					crc += 23;
					index = ((crc / 6 + 3) * 7) & 0x1f;
					c = sign.charAt(26);
					if (c != i_2.a.charAt(index))
						return false;

					// A second pass restarts at 0 and folds each character through the table
					// i_2.b, indexing with the low 8 bits.
					crc = 0;
					for (int i = 0; i < name.length(); i++) {
						char c1 = name.charAt(i);
						index = (crc ^ i_2.a(c1)) & 0xff;
						// >> binds tighter than &, so this keeps bits 8 to 15 of crc.
						crc = crc >> 8 & 0xff;
						crc ^= i_2.b[index];
					}
					c = sign.charAt(0);
					// The low 5 bits of the fold pick the character expected at position 0, and
					// the next 5 bits pick the one at position 1.
					if (c != i_2.a.charAt(crc & 0x1f))
						return false;
					c = sign.charAt(1);
					if (c != i_2.a.charAt(crc >> 5 & 0x1f))
						return false;

					return true;
				}
			}.a(packageName, md5check)) {
				break;
			}

			int index;
			// The same fold as over the name, applied to md5check positions 0..26; the charAt(28)
			// below needs at least 29 characters.
			for (int i = 0; i < 27; i++) {
				char c = md5check.charAt(i);
				index = (ansCrc ^ i_2.a(c)) & 0xff;
				ansCrc = ansCrc >> 8 & 0xff;
				ansCrc ^= i_2.b[index];
			}

			// Both trailing characters must match, and either mismatch clears valid.
			boolean valid = true;

			char c = md5check.charAt(27);
			if (c != i_2.a.charAt(ansCrc & 0x1f)) {
				valid = false;
			}

			c = md5check.charAt(28);
			if (c != i_2.a.charAt(ansCrc >> 5 & 0x1f)) {
				valid = false;
			}

			if (valid) {
				result = true;
			}

		} while (false);
		return result;
	}
}
