/*
 * Checks the phone-number, nickname, pinyin and Base64 helpers against fixed inputs and their
 * expected results.
 */
package com.xinbo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.easyearned.android.util.CommonAPI;
import com.example.Utils.CnToSpell;
import com.example.Utils.getpinyin;

/** The helper rules sign-up, the contacts list and image upload rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void phoneNumberAndNicknameRules() {
		// Only exactly eleven digits with a leading 1 pass: ten or twelve digits, a leading 2 or a
		// letter all fail.
		assertTrue(RegexValidateUtil.checkMobileNumber("13900012345"));
		assertFalse(RegexValidateUtil.checkMobileNumber("1390001234"));
		assertFalse(RegexValidateUtil.checkMobileNumber("139000123456"));
		assertFalse(RegexValidateUtil.checkMobileNumber("23900012345"));
		assertFalse(RegexValidateUtil.checkMobileNumber("1390001234a"));

		// Nicknames take two to eight Chinese characters, letters, digits or underscores, so
		// "Tom_2015" (eight) passes. One or nine characters, a space or "!" fail.
		assertTrue(RegexValidateUtil.checkNickname("小明"));
		assertTrue(RegexValidateUtil.checkNickname("Tom_2015"));
		assertTrue(RegexValidateUtil.checkNickname("一二三四五六七八"));
		assertFalse(RegexValidateUtil.checkNickname("一二三四五六七八九"));
		assertFalse(RegexValidateUtil.checkNickname("明"));
		assertFalse(RegexValidateUtil.checkNickname("小 明"));
		assertFalse(RegexValidateUtil.checkNickname("小明!"));
	}

	@Test
	public void contactsAreIndexedByPinyinLetter() {
		// Each Chinese character becomes its capital initial, and other letters and digits are
		// kept in upper case: "小a1" gives "XA1".
		assertEquals("ZS", getpinyin.getPYIndexStr("张三", true));
		assertEquals("XA1", getpinyin.getPYIndexStr("小a1", true));
		assertEquals("L", getpinyin.getPYIndexStr("lily", true).substring(0, 1));
		assertEquals("zhangsan", CnToSpell.getFullSpell("张三"));
		// Full spell is lower case and joined, with v written for the ü of 吕.
		assertEquals("lvbu", CnToSpell.getFullSpell("吕布"));
	}

	@Test
	public void bitmapTravelsAsBase64() {
		// Decoding the Base64 restores a 30x20 bitmap, and a null bitmap gives null.
		String base64 = CommonAPI.bitmapToBase64(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888));
		byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
		Bitmap back = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		assertEquals(30, back.getWidth());
		assertEquals(20, back.getHeight());
		assertNull(CommonAPI.bitmapToBase64(null));
	}
}
