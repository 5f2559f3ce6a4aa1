package com.example.honeycomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sign-in jobs, from SplashActivity on, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@BeforeClass
	public static void server() {
		Backend.start();
	}

	@Test
	public void startWithoutAccountOpensLogInScreen() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Activity main = Backend.next(splash);
		assertEquals(MainActivity.class, main.getClass());
		for (int id : new int[] { R.id.edi_username, R.id.edi_password, R.id.edi_code, R.id.but_login,
				R.id.btn_code, R.id.but_registered }) {
			assertNotNull(main.findViewById(id));
		}
	}

	@Test
	public void startWithCompleteAccountOpensHome() throws Exception {
		Backend.signIn(Backend.member("13800000001", "secret1", "Ada", "1"));
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(HomePageActivity.class, Backend.next(splash).getClass());
	}
}
