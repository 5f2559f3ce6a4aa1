/*
 * Tests the routes into the app from the splash screen through MainActivity and RegisteredActivity
 * to the home screen. These cover phone registration with SMS codes, log in, forgotten password,
 * profile completion, QQ, WeChat and Weibo sign-in, and log out. Accounts and codes come from
 * Backend, and the third-party SDK classes get their account through static signIn calls, which
 * signOut resets with nulls after every test. Private helpers fill fields, click views, request
 * codes and finish the third-party profile form. Asynchronous results are awaited with
 * Backend.waitFor on callables from toast, text and followMapSaved.
 */
package com.example.honeycomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.Utils.API_Utils;
import com.example.Utils.SP_Utils;
import com.example.homepage_data.User;
import com.example.honeycomb.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Signing in, from SplashActivity on, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	/**
	 * Starts Backend once for the class, before any test posts to it or opens a screen.
	 */
	@BeforeClass
	public static void server() {
		Backend.start();
	}

	@After
	public void signOut() {
		// Sets each SDK's signIn back to nulls after every test, the state
		// thirdPartyWithoutAccountSaysCancelled relies on.
		Tencent.signIn(null, null, null, null);
		WXAPIFactory.signIn(null);
		SsoHandler.signIn(null, null);
	}

	@Test
	public void startWithoutAccountOpensLogInScreen() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// With no stored account, the splash moves on to MainActivity, which must hold both the
		// log-in and the registration fields.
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
		// Home must also store the Myidol follow map for the signed-in member.
		assertTrue(Backend.waitFor(followMapSaved()));
	}

	@Test
	public void startWithUnfinishedProfileGoesOnToRegistered() throws Exception {
		// The code is read from the data object's r_ru field, and signup then returns the new uuid
		// as data.
		String code = Backend.post(API_Utils.API.SmsCode, "phone_number", "13900060001").getJSONObject("data")
				.getString("r_ru");
		String uuid = Backend.post(API_Utils.API.signup, "phone", "13900060001", "passwd", "secret1",
				"verify_code", code).getString("data");
		Backend.signIn(uuid);
		Activity main = Backend.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		assertEquals(MainActivity.class, main.getClass());
		// An account with no profile goes through MainActivity on to RegisteredActivity, which
		// receives the account's User in the user extra.
		Activity registered = Backend.next(main);
		assertEquals(RegisteredActivity.class, registered.getClass());
		assertEquals(uuid, ((User) registered.getIntent().getSerializableExtra("user")).getUUID());
	}

	@Test
	public void smsCodeChecksPhoneAndCountsDown() {
		// Both screens share the code button logic; RegisteredActivity is opened with a QQ extra,
		// the third-party form.
		for (Activity a : new Activity[] { main(), Robolectric.buildActivity(RegisteredActivity.class,
				new Intent().putExtra("QQ", "QQ")).setup().get() }) {
			set(a, R.id.edi_username, "1234");
			click(a, R.id.btn_code);
			assertEquals("手机号码格式不对", ShadowToast.getTextOfLatestToast());
			assertTrue(a.findViewById(R.id.btn_code).isEnabled());
			// A valid number disables the button and starts a countdown whose text begins with
			// 59秒.
			assertNotNull(sms(a, "13900060002"));
			assertFalse(a.findViewById(R.id.btn_code).isEnabled());
			assertTrue(Backend.waitFor(text(a, R.id.btn_code, "59秒")));
		}
	}

	@Test
	public void profileScreenLetsGoOfItsReceiverWhenDestroyed() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// Setup must register exactly one receiver, and destroy must unregister it, bringing the
		// count back to where it was.
		int before = app.getRegisteredReceivers().size();
		ActivityController<RegisteredActivity> screen = Robolectric.buildActivity(RegisteredActivity.class,
				new Intent().putExtra("user", new User("13900060009", "secret1", "uuid9"))).setup();
		assertEquals(before + 1, app.getRegisteredReceivers().size());
		screen.pause().stop().destroy();
		assertEquals(before, app.getRegisteredReceivers().size());
	}

	@Test
	public void registerOpensProfileWithNewAccount() {
		Activity main = main();
		set(main, R.id.edi_password, "secret1");
		sms(main, "13900060003");
		set(main, R.id.edi_code, "000000");
		click(main, R.id.but_registered);
		assertTrue(Backend.waitFor(toast("验证码错误")));
		set(main, R.id.edi_code, ReflectionHelpers.<String>getField(main, "code"));
		click(main, R.id.but_registered);
		Activity registered = Backend.next(main);
		assertEquals(RegisteredActivity.class, registered.getClass());
		User user = (User) registered.getIntent().getSerializableExtra("user");
		// The new account's uuid is stored locally and passed on, with the phone number, in the
		// user extra.
		assertEquals(SP_Utils.readUUID(main), user.getUUID());
		assertEquals("13900060003", user.getUsername());
		// Registering the same phone again is refused with 手机号码已注册.
		click(main, R.id.but_registered);
		assertTrue(Backend.waitFor(toast("手机号码已注册")));
	}

	@Test
	public void logInOpensHome() throws Exception {
		String uuid = Backend.member("13900060004", "secret1", "Login6", "2");
		Activity main = main();
		// tv_login switches the form to log-in mode.
		click(main, R.id.tv_login);
		click(main, R.id.but_login);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		set(main, R.id.edi_username, "13900060004");
		set(main, R.id.edi_password, "short");
		click(main, R.id.but_login);
		// A five-character password is refused before any request is sent.
		assertEquals("密码太短", ShadowToast.getTextOfLatestToast());
		set(main, R.id.edi_password, "secret2");
		click(main, R.id.but_login);
		// A wrong password shows two toasts. showedToast checks for the earlier one because the
		// later one replaced it as latest, and no uuid is stored.
		assertTrue(Backend.waitFor(toast("登录失败")));
		assertTrue(ShadowToast.showedToast("用户名或密码错误"));
		assertEquals("", SP_Utils.readUUID(main));
		set(main, R.id.edi_password, "secret1");
		click(main, R.id.but_login);
		assertEquals(HomePageActivity.class, Backend.next(main).getClass());
		assertEquals(uuid, SP_Utils.readUUID(main));
		assertTrue(Backend.waitFor(followMapSaved()));
	}

	@Test
	public void forgotPasswordSetsNewPassword() throws Exception {
		Backend.member("13900060005", "secret1", "Forgot6", "1");
		Activity main = main();
		click(main, R.id.tv_login);
		// tv_forget switches the form to password reset, which shows btn_change.
		click(main, R.id.tv_forget);
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_change).getVisibility());
		sms(main, "13900060005");
		set(main, R.id.edi_password, "newpass1");
		set(main, R.id.edi_code, "000000");
		click(main, R.id.btn_change);
		assertTrue(Backend.waitFor(toast("验证码错误")));
		set(main, R.id.edi_password, "newpass1");
		set(main, R.id.edi_code, ReflectionHelpers.<String>getField(main, "code"));
		click(main, R.id.btn_change);
		assertTrue(Backend.waitFor(toast("修改密码成功")));
		// After a successful reset the form returns to log in, with the phone and new password
		// still filled in, so one click logs in.
		assertEquals(View.VISIBLE, main.findViewById(R.id.but_login).getVisibility());
		click(main, R.id.but_login);
		assertEquals(HomePageActivity.class, Backend.next(main).getClass());
	}

	@Test
	public void completeProfileOpensHome() throws Exception {
		String other = Backend.member("13900060006", "secret1", "Other6", "1");
		Activity main = main();
		set(main, R.id.edi_password, "secret1");
		set(main, R.id.edi_code, sms(main, "13900060007"));
		click(main, R.id.but_registered);
		Activity registered = Backend.next(main);
		confirm(registered);
		// Confirming checks the nickname first, then the identity, each with its own toast.
		assertEquals("请输入您的昵称", ShadowToast.getTextOfLatestToast());
		set(registered, R.id.edi_user, "Profile6");
		confirm(registered);
		assertEquals("身份为必选", ShadowToast.getTextOfLatestToast());
		click(registered, R.id.image_logo);
		Activity portrait = Backend.next(registered);
		assertEquals(PortraitActivity.class, portrait.getClass());
		Intent pick = shadowOf(portrait).getNextStartedActivity();
		// The content resolver maps a media URI to an 8 by 8 PNG, so the picker can decode a real
		// image from it.
		Uri photo = Uri.parse("content://media/external/images/media/6");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(portrait.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(portrait).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		// The picker's result is handed back to the profile form as the answer to the intent the
		// picker was started with.
		shadowOf(registered).receiveResult(portrait.getIntent(), shadowOf(portrait).getResultCode(),
				shadowOf(portrait).getResultIntent());
		// Choosing model fills edi_shenfen with 模特 and confirms, which stores job "2" and a
		// non-empty icon.
		identity(registered, R.id.tv_model);
		assertEquals("模特", ((EditText) registered.findViewById(R.id.edi_shenfen)).getText().toString());
		assertEquals(HomePageActivity.class, Backend.next(registered).getClass());
		JSONObject me = Backend.post(API_Utils.API.login, "phone", "13900060007", "passwd", "secret1")
				.getJSONObject("data");
		assertEquals("Profile6", me.getString("nickname"));
		assertEquals("2", me.getString("job"));
		assertFalse("".equals(me.getString("icon")));
		// a later screen reads the follow map saved at sign-up
		assertTrue(Backend.waitFor(followMapSaved()));
		Activity page = Robolectric.buildActivity(Other_person_infoActivity.class,
				new Intent().putExtra("UUID", other)).setup().get();
		// The other member's page reads the stored follow map and shows the not-yet-followed
		// label.
		assertEquals("关注", ((Button) page.findViewById(R.id.button1)).getText().toString());
	}

	@Test
	public void qqSignInSignsUp() throws Exception {
		Tencent.signIn("qqopenid6", "qqtoken6", "QQ6", "http://q.qlogo.example/6.png");
		Activity main = main();
		click(main, R.id.imag_qq);
		Activity registered = Backend.next(main);
		// The profile form is pre-filled with the QQ nickname once the QQ user info arrives.
		assertTrue(Backend.waitFor(text(registered, R.id.edi_user, "QQ6")));
		String code = sms(registered, "13900060008");
		set(registered, R.id.edi_code, "000000");
		identity(registered, R.id.tv_photographer);
		assertTrue(Backend.waitFor(toast("验证码错误")));
		set(registered, R.id.edi_code, code);
		confirm(registered);
		assertEquals(HomePageActivity.class, Backend.next(registered).getClass());
		// A QQ sign-up stores the openid as the member's uuid.
		assertEquals("qqopenid6", SP_Utils.readUUID(main));
		assertTrue(Backend.waitFor(followMapSaved()));
	}

	@Test
	public void weChatSignInSignsUp() throws Exception {
		WXAPIFactory.signIn("wxcode6");
		Activity main = main();
		click(main, R.id.imag_weixin);
		Activity entry = Backend.next(main);
		assertEquals(WXEntryActivity.class, entry.getClass());
		// WeChat goes through WXEntryActivity before reaching the profile form, whose name field
		// is pre-filled.
		Activity registered = Backend.next(entry);
		assertTrue(Backend.waitFor(text(registered, R.id.edi_user, "wx_code6")));
		assertEquals(HomePageActivity.class, thirdSignup(registered, "13900060009").getClass());
		assertEquals("wxcode6", SP_Utils.readUUID(main));
	}

	@Test
	public void weiboSignInSignsUp() throws Exception {
		// Weibo goes straight to the profile form, and the weibo uid becomes the stored uuid.
		SsoHandler.signIn("wbuid6", "wbtoken6");
		Activity main = main();
		click(main, R.id.imag_weibo);
		Activity registered = Backend.next(main);
		assertTrue(Backend.waitFor(text(registered, R.id.edi_user, "wb_buid6")));
		assertEquals(HomePageActivity.class, thirdSignup(registered, "13900060010").getClass());
		assertEquals("wbuid6", SP_Utils.readUUID(main));
	}

	@Test
	public void qqMemberSignsInAgainAfterLoggingOut() throws Exception {
		Tencent.signIn("qqopenid15", "qqtoken15", "QQ15", "http://q.qlogo.example/15.png");
		// The guide flag is stored as true before this sign-in and later sign-out.
		SP_Utils.saveGuide(RuntimeEnvironment.getApplication(), true);
		Activity main = main();
		click(main, R.id.imag_qq);
		Activity registered = Backend.next(main);
		assertTrue(Backend.waitFor(text(registered, R.id.edi_user, "QQ15")));
		thirdSignup(registered, "13900060012");
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Logging out leads back to the log-in screen, where the same QQ account signs in again.
		click(setting, R.id.btn_out);
		Activity again = Backend.next(setting);
		Tencent.signIn("qqopenid15", "qqtoken15", "QQ15", "http://q.qlogo.example/15.png");
		click(again, R.id.imag_qq);
		// The second QQ sign-in reaches home two screens on, and the openid is stored as the uuid
		// again.
		assertEquals(HomePageActivity.class, Backend.next(Backend.next(again)).getClass());
		assertEquals("qqopenid15", SP_Utils.readUUID(again));
	}

	@Test
	public void thirdPartyWithoutAccountSaysCancelled() {
		Activity main = main();
		// With no account set on the SDKs, QQ and Weibo report a cancelled authorisation, and
		// toasts are reset between them.
		click(main, R.id.imag_qq);
		assertTrue(Backend.waitFor(toast("取消授权")));
		ShadowToast.reset();
		click(main, R.id.imag_weibo);
		assertTrue(Backend.waitFor(toast("取消授权")));
		click(main, R.id.imag_weixin);
		// The WeChat button shows its install message at once, with no wait.
		assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
		Backend.settle(200);
		// After a short settle, none of the three clicks has started a screen.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void logOutOpensLogInScreen() throws Exception {
		Backend.signIn(Backend.member("13900060011", "secret1", "Logout6", "99"));
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		click(setting, R.id.btn_out);
		// Logging out empties the stored uuid and opens MainActivity; the settings screen and the
		// home screen opened earlier both finish.
		assertEquals("", SP_Utils.readUUID(setting));
		assertEquals(MainActivity.class, Backend.next(setting).getClass());
		assertTrue(Backend.waitFor(() -> home.isFinishing()));
		assertTrue(setting.isFinishing());
	}

	private static Activity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void set(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Asks for an SMS code for phone with the screen's code button; returns the code it got. */
	private static String sms(Activity a, String phone) {
		// Toasts are reset first so the wait below sees only this request's success toast.
		ShadowToast.reset();
		set(a, R.id.edi_username, phone);
		click(a, R.id.btn_code);
		assertTrue(Backend.waitFor(toast("验证码发送成功")));
		// The code is read from the screen's private field named code.
		return ReflectionHelpers.getField(a, "code");
	}

	/** Picks the identity in the popup, then confirms. */
	private static void identity(Activity registered, int choice) {
		// Clicking edi_shenfen opens a popup window, and the choice is clicked in the latest
		// popup's content view.
		click(registered, R.id.edi_shenfen);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
		// Reset before confirming, so callers waiting on a toast see only what this confirm
		// triggers.
		ShadowToast.reset();
		confirm(registered);
	}

	/** The third-party route's phone, code and identity, then thirdSignup; returns the next screen. */
	private static Activity thirdSignup(Activity registered, String phone) {
		set(registered, R.id.edi_code, sms(registered, phone));
		// Tourist is chosen as the identity, and the confirm inside identity leads to the returned
		// screen.
		identity(registered, R.id.tv_tourists);
		return Backend.next(registered);
	}

	/** The layout's confirm button (android:onClick="determine"). */
	private static void confirm(Activity registered) {
		// The confirm button is taken to be the last child of the layout that holds edi_user.
		ViewGroup form = (ViewGroup) registered.findViewById(R.id.edi_user).getParent();
		form.getChildAt(form.getChildCount() - 1).performClick();
	}

	private static Callable<Boolean> toast(final String text) {
		// Unlike a check of the latest toast, showedToast is true for any matching toast since the
		// last reset.
		return () -> ShadowToast.showedToast(text);
	}

	private static Callable<Boolean> text(final Activity a, final int id, final String prefix) {
		// A prefix match, because the countdown text keeps changing after its leading seconds.
		return () -> ((TextView) a.findViewById(id)).getText().toString().startsWith(prefix);
	}

	private static Callable<Boolean> followMapSaved() {
		// True once any Myidol map has been stored, whatever its contents.
		return () -> SP_Utils.readInfo(RuntimeEnvironment.getApplication(), "Myidol") != null;
	}
}
