/*
 * Drives the me tab, the profile editor, the fans and idols lists and another member's page
 * through Robolectric, after setting up accounts, works, follows and collections by posting to
 * Backend. Each test signs a fresh member in with meTab, which starts from the splash screen,
 * picks the fifth tab and waits until the me fragment shows a name and the follow map is stored.
 * Later steps rely on both. Screens the app starts are built from their intents or taken from
 * Backend.next, and results are handed back with answer. Every wait on asynchronous work goes
 * through until, which fails the test when Backend.waitFor returns false.
 */
package com.example.honeycomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.Fragment.CollectFragment;
import com.example.Utils.API_Utils;
import com.example.Utils.SP_Utils;

/** The me and profile screens, from the home screen's me tab on, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

	/**
	 * Starts Backend once for the whole class, before any test posts to it or opens a screen.
	 */
	@BeforeClass
	public static void server() {
		Backend.start();
	}

	/**
	 * Encodes a blank 40 by 30 RGB image as PNG bytes with ImageIO; the same bytes serve as Base64
	 * upload payloads and as the file a gallery pick returns.
	 */
	static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	/**
	 * Publishes a work for owner, with the PNG as Base64 photo1, and returns the answer's data
	 * string, which the tests use as the work's id for relay_id and res_id.
	 */
	static String work(String owner) throws Exception {
		String photo = Base64.getEncoder().encodeToString(png());
		return Backend.post(API_Utils.API.publishNews, "UUID", owner, "title", "t", "photo1", photo).getString("data");
	}

	/**
	 * Returns the data object of getInfo for uuid, read for fields such as background, city, sex,
	 * icon and fans_num.
	 */
	static JSONObject info(String uuid) throws Exception {
		return Backend.post(API_Utils.API.getInfo, "UUID", uuid).getJSONObject("data");
	}

	/**
	 * Turns a false result from Backend.waitFor into an assertion failure.
	 */
	static void until(Callable<Boolean> condition) {
		assertTrue(Backend.waitFor(condition));
	}

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if root
	 * has no view with that id.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * Each expected string must match one collected text exactly, not as a substring; the whole
	 * collected list goes into the failure message.
	 */
	static void assertShows(View root, String... texts) {
		List<String> shown = Backend.texts(root);
		for (String s : texts) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
	}

	/** Starts the app signed in as uuid, opens the me tab; waits till it shows the name and the follow map is kept. */
	static Fragment meTab(String uuid) {
		// Signing in happens before the splash screen is built, so the stored account is in place
		// when the splash starts.
		Backend.signIn(uuid);
		// Saved before the splash is built, together with the sign-in, so both are already stored
		// when the splash starts.
		SP_Utils.saveGuide(RuntimeEnvironment.getApplication(), true);
		// The screen Backend.next returns for the splash is used as the home FragmentActivity that
		// holds the tab host.
		FragmentActivity home = Backend.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		// A one-element array lets the lambda keep the fragment it finds, because a lambda can
		// only capture effectively final locals.
		Fragment[] me = new Fragment[1];
		// All of these must hold at once: the fragment exists, its view exists, its name field is
		// non-empty, and a Myidol map can be read.
		until(() -> (me[0] = home.getSupportFragmentManager().findFragmentByTag("contacts5")) != null
				&& me[0].getView() != null && text(me[0].getView(), R.id.tv_name).length() > 0
				&& SP_Utils.readInfo(home, "Myidol") != null);
		return me[0];
	}

	/** Hands from the result of the screen it started with request. */
	static void answer(Activity from, Intent request, Activity started) {
		// Passes started's result code and result intent to from as the answer to request, which
		// is what the framework does when started finishes.
		shadowOf(from).receiveResult(request, shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
	}

	/** Runs the photo picker started with request, its gallery pick answered with a PNG file. */
	static Activity picked(Intent request) throws Exception {
		// The picker is built from the caller's request, so it receives the caller's extras.
		Activity portrait = Robolectric.buildActivity(PortraitActivity.class, request).setup().get();
		// A real PNG file in the picker's cache directory gives the file URI actual image bytes to
		// decode.
		File file = new File(portrait.getCacheDir(), "pick.png");
		Files.write(file.toPath(), png());
		// Setup must already have started a gallery pick for result; if it has not, this line
		// throws NullPointerException.
		Intent pick = shadowOf(portrait).getNextStartedActivityForResult().intent;
		shadowOf(portrait).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		return portrait;
	}

	/**
	 * Looks up the fragment in fl_faxian on every call, so after a tab switch it returns that
	 * fragment's grid, whether works or collections.
	 */
	static RecyclerView grid(Fragment host) {
		return (RecyclerView) host.getChildFragmentManager().findFragmentById(R.id.fl_faxian).getView()
				.findViewById(R.id.card_recycler_view);
	}

	/**
	 * The position counts shown child views, not adapter items. Returns the intent the host
	 * activity started, or null if the click started none.
	 */
	static Intent tapCell(Fragment tab, int position) {
		grid(tab).getChildAt(position).findViewById(R.id.masonry_item_img).performClick();
		return shadowOf(tab.getActivity()).getNextStartedActivity();
	}

	@Test
	public void meTabShowsMyInfoWorksAndCollectionsAndOpensAWork() throws Exception {
		// The fourth argument is asserted later as an identity label: member "1" shows 摄影师, while
		// "2" shows 模特 on other pages.
		String me = Backend.member("13900100001", "secret1", "Mei", "1");
		String fan = Backend.member("13900100002", "secret1", "MeFan", "2");
		String photo = Base64.getEncoder().encodeToString(png());
		Backend.post(API_Utils.API.alterInfo, "UUID", me, "introduction", "hi all", "personal_icon", photo);
		// The fan follows me, giving the expected 1个粉丝. Me follows nobody, hence 关注0人.
		Backend.post(API_Utils.API.addIdol, "UUID", fan, "idol", me);
		// Ten works, plus one relay below, make the expected 作品（11）.
		for (int i = 0; i < 10; i++) {
			work(me);
		}
		String theirs = work(fan);
		String relay = Backend.post(API_Utils.API.makeRelay, "UUID", me, "relay_id", theirs).getString("data");
		// Collecting the fan's work gives 收藏（1）, the single cell seen after switching to
		// collections.
		Backend.post(API_Utils.API.collect, "UUID", me, "res_id", theirs);
		Fragment tab = meTab(me);
		View v = tab.getView();
		assertShows(v, "Mei", "摄影师", "1个粉丝", "关注0人", "简介:hi all", "作品（11）", "收藏（1）");
		// Only 10 of the 11 works are shown before scrolling, and the icon posted with alterInfo
		// must have loaded into im_Editinfo2.
		until(() -> grid(tab).getChildCount() == 10
				&& ((ImageView) v.findViewById(R.id.im_Editinfo2)).getDrawable() != null);
		// Scrolling the outer scroll view far past its end makes the grid load the rest, so the
		// adapter reaches 11 items.
		v.findViewById(R.id.scrollView1).scrollTo(0, 100000);
		until(() -> grid(tab).getAdapter().getItemCount() == 11);
		// newest first: my relay of their work, then my own last work
		Intent detail = tapCell(tab, 0);
		assertEquals(First_zhuanfaActivity.class.getName(), detail.getComponent().getClassName());
		// For the relay cell, the detail screen receives the relayed work id, me as relayer, the
		// fan as author and the relay id, in HomePage, HomePage4, HomePage2 and HomePage3.
		assertEquals(theirs + " " + me + " " + fan + " " + relay, detail.getStringExtra("HomePage") + " "
				+ detail.getStringExtra("HomePage4") + " " + detail.getStringExtra("HomePage2") + " "
				+ detail.getStringExtra("HomePage3"));
		// The second cell is my own newest work, which opens FirstActivity with me as author in
		// HomePage2.
		detail = tapCell(tab, 1);
		assertEquals(FirstActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(me, detail.getStringExtra("HomePage2"));

		// textView112 switches the lower area to collections. grid() then finds the new fragment
		// in fl_faxian, holding the single collected work.
		v.findViewById(R.id.textView112).performClick();
		until(() -> grid(tab).getAdapter().getItemCount() == 1 && grid(tab).getChildCount() == 1);
		detail = tapCell(tab, 0);
		// A collected cell passes the work's author in HomePage2 and the work id in HomePage3.
		assertEquals(fan + " " + theirs, detail.getStringExtra("HomePage2") + " " + detail.getStringExtra("HomePage3"));
	}

	@Test
	public void pickedBackgroundIsShownAndKept() throws Exception {
		String me = Backend.member("13900100011", "secret1", "MeBg", "2");
		Fragment tab = meTab(me);
		// Tapping the background image starts the photo picker; its request is read back so the
		// picker can be built from it.
		tab.getView().findViewById(R.id.img_bg).performClick();
		Intent request = shadowOf(tab.getActivity()).getNextStartedActivity();
		// The picker's result goes back to the me tab's activity, which must show the image at
		// once and then store it on the backend.
		answer(tab.getActivity(), request, picked(request));
		assertNotNull(((ImageView) tab.getView().findViewById(R.id.img_bg)).getDrawable());
		until(() -> info(me).getString("background").length() > 0);
	}

	@Test
	public void editedInfoShowsOnTheMeTab() throws Exception {
		String me = Backend.member("13900100021", "secret1", "MeEd", "1");
		Fragment tab = meTab(me);
		tab.getView().findViewById(R.id.im_Editinfo).performClick();
		Intent request = shadowOf(tab.getActivity()).getNextStartedActivity();
		// The editor is built from the intent the me tab started, so it sees the member data
		// passed in and pre-fills the nickname with it.
		Activity edit = Robolectric.buildActivity(EditinfoActivity.class, request).setup().get();
		assertEquals("MeEd", text(edit, R.id.edi_nickname));
		((TextView) edit.findViewById(R.id.edi_nickname)).setText("MeEdit");
		((TextView) edit.findViewById(R.id.edi_introduction)).setText("new intro");
		((TextView) edit.findViewById(R.id.edi_city)).setText("Xiamen");
		// rb_model and rb_woman later appear as 模特 on the me tab and as sex 0 on the backend.
		edit.findViewById(R.id.rb_model).performClick();
		edit.findViewById(R.id.rb_woman).performClick();
		// The new icon comes through the same PortraitActivity flow as the background, with the
		// result handed back to the editor.
		edit.findViewById(R.id.image_logo).performClick();
		Intent pick = shadowOf(edit).getNextStartedActivity();
		answer(edit, pick, picked(pick));
		edit.findViewById(R.id.tv_save).performClick();
		// Saving finishes the editor only after its request succeeds; the editor's result is then
		// handed back to the me tab.
		until(() -> edit.isFinishing());
		answer(tab.getActivity(), request, edit);
		until(() -> text(tab.getView(), R.id.tv_name).equals("MeEdit"));
		assertShows(tab.getView(), "简介:new intro", "模特");
		JSONObject kept = info(me);
		// Choosing rb_woman is stored as sex "0".
		assertEquals("Xiamen 0", kept.getString("city") + " " + kept.getString("sex"));
		assertTrue(kept.getString("icon").length() > 0);
	}

	@Test
	public void editInfoRefusesABadNickname() throws Exception {
		Fragment tab = meTab(Backend.member("13900100031", "secret1", "MeBad", "1"));
		// im_Editinfo2, the icon view, opens the same editor as im_Editinfo.
		tab.getView().findViewById(R.id.im_Editinfo2).performClick();
		Activity edit = Robolectric.buildActivity(EditinfoActivity.class,
				shadowOf(tab.getActivity()).getNextStartedActivity()).setup().get();
		((TextView) edit.findViewById(R.id.edi_nickname)).setText("");
		edit.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入您的昵称", ShadowToast.getTextOfLatestToast());
		((TextView) edit.findViewById(R.id.edi_nickname)).setText("a b!");
		edit.findViewById(R.id.tv_save).performClick();
		assertEquals("用户名需为2~8个字，不包含非法字符", ShadowToast.getTextOfLatestToast());
		// Both refusals leave the editor open.
		assertFalse(edit.isFinishing());
	}

	/** The row of the member with that nickname, once the screen's list shows it. */
	static View row(Activity screen, String nickname) {
		// Rescans the shown children of listView1 on every poll. Only rows on screen are found,
		// and if two rows match, the later one wins.
		View[] row = new View[1];
		until(() -> {
			ListView list = (ListView) screen.findViewById(R.id.listView1);
			for (int i = 0; i < list.getChildCount(); i++) {
				if (text(list.getChildAt(i), R.id.tv_nickname).equals(nickname)) {
					row[0] = list.getChildAt(i);
				}
			}
			return row[0] != null;
		});
		return row[0];
	}

	static void waitText(TextView view, String text) {
		until(() -> text.equals(view.getText().toString()));
	}

	/** The row's button once its list binds the row again, as scrolling does. */
	static String rebound(View row, int button) {
		// Calls getView with the row as its convertView at its own position, as a ListView does
		// when it recycles a row on scrolling. The returned text therefore comes from the
		// adapter's data, not from what the click left on the view.
		ListView list = (ListView) row.getParent();
		list.getAdapter().getView(list.getPositionForView(row), row, list);
		return text(row, button);
	}

	/** Follows the fan with the row's button and switches to the other tab before the answer comes. */
	static void followAndLeave(FragmentActivity fans, TextView button, int tab, String fan) {
		// Switches tabs right after the click and runs the fragment transaction at once, so the
		// follow answer arrives after the list that sent it was replaced. The wait then requires
		// the Myidol entry for the fan to be true anyway.
		button.performClick();
		fans.findViewById(tab).performClick();
		fans.getSupportFragmentManager().executePendingTransactions();
		until(() -> Boolean.TRUE.equals(SP_Utils.readInfo(fans, "Myidol").get(fan)));
	}

	@Test
	public void fansAndIdolsFollowUnfollowAndOpenAMember() throws Exception {
		String me = Backend.member("13900100041", "secret1", "MeFs", "1");
		String fan = Backend.member("13900100042", "secret1", "MeFsA", "1");
		String idol = Backend.member("13900100043", "secret1", "MeFsB", "1");
		Backend.post(API_Utils.API.addIdol, "UUID", fan, "idol", me);
		Backend.post(API_Utils.API.addIdol, "UUID", me, "idol", idol);
		Fragment tab = meTab(me);
		// tv_fansman opens the fans and idols screen on the fans tab.
		tab.getView().findViewById(R.id.tv_fansman).performClick();
		FragmentActivity fans = Backend.next(tab.getActivity());
		View fanRow = row(fans, "MeFsA");
		TextView button = (TextView) fanRow.findViewById(R.id.btn_fans);
		assertEquals("关注", button.getText().toString());
		// Following changes the button and the stored Myidol entry, and re-binding the row must
		// not undo either.
		button.performClick();
		waitText(button, "已关注");
		assertEquals("已关注", rebound(fanRow, R.id.btn_fans));
		assertEquals(Boolean.TRUE, SP_Utils.readInfo(fans, "Myidol").get(fan));
		// Unfollowing asks for confirmation first. Only the dialog's positive button sends it,
		// after which the entry becomes false and the fan's fans_num returns to 0.
		button.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitText(button, "关注");
		assertEquals("关注", rebound(fanRow, R.id.btn_fans));
		assertEquals(Boolean.FALSE, SP_Utils.readInfo(fans, "Myidol").get(fan));
		assertEquals("0", info(fan).getString("fans_num"));
		// followed again, the idols tab chosen before the answer: the follow is still kept
		followAndLeave(fans, button, R.id.layout_guanzhu, fan);

		// my idols, the fan now among them: unfollowed, the row stays unfollowed when bound again
		fans.findViewById(R.id.layout_guanzhu).performClick();
		// The fan is now one of my idols after the follow above, so its row also appears under the
		// idols tab.
		View idolRow = row(fans, "MeFsA");
		button = (TextView) idolRow.findViewById(R.id.btn_idol);
		button.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitText(button, "关注");
		assertEquals("关注", rebound(idolRow, R.id.btn_idol));
		// Same race as above from the idols side: follow again, then leave for the fans tab before
		// the answer comes.
		followAndLeave(fans, button, R.id.layout_fans, fan);
		fans.findViewById(R.id.layout_guanzhu).performClick();
		// Tapping a nickname opens that member's page, checked by its class and by the name it
		// loads.
		row(fans, "MeFsB").findViewById(R.id.tv_nickname).performClick();
		Activity page = Backend.next(fans);
		assertEquals(Other_person_infoActivity.class, page.getClass());
		waitText((TextView) page.findViewById(R.id.tv_name), "MeFsB");
		// the idol's fans, seen by me: my own row has no button
		page.findViewById(R.id.tv_fans).performClick();
		// The idol's fans list includes me, and my own row's follow button is INVISIBLE rather
		// than GONE.
		assertEquals(View.INVISIBLE, row(Backend.next(page), "MeFs").findViewById(R.id.btn_fans).getVisibility());
	}

	@Test
	public void anotherMembersPageFollowUnfollowAndDetails() throws Exception {
		String me = Backend.member("13900100051", "secret1", "MeOp", "1");
		String other = Backend.member("13900100052", "secret1", "MeOpB", "2");
		// Sex "0" and job "2" are read back on the details screen as 女 and 模特.
		Backend.post(API_Utils.API.alterInfo, "UUID", other, "city", "Xiamen", "sex", "0", "introduction", "about");
		// The other member collects their own work, so the page shows one work and one collection.
		Backend.post(API_Utils.API.collect, "UUID", other, "res_id", work(other));
		Fragment tab = meTab(me);
		Intent open = new Intent(tab.getActivity(), Other_person_infoActivity.class).putExtra("UUID", other);
		FragmentActivity page = Robolectric.buildActivity(Other_person_infoActivity.class, open).setup().get();
		waitText((TextView) page.findViewById(R.id.tv_name), "MeOpB");
		assertShows(page.getWindow().getDecorView(), "模特", "0个粉丝", "关注0人", "简介:about", "作品（1）", "收藏（1）", "关注");
		// The works grid must show its single cell before the collections tab is tried.
		until(() -> ((RecyclerView) page.findViewById(R.id.card_recycler_view)).getChildCount() == 1);
		page.findViewById(R.id.textView112).performClick();
		// After the switch, fl_faxian must hold a CollectFragment, and its grid must show the one
		// collected work.
		until(() -> page.getSupportFragmentManager().findFragmentById(R.id.fl_faxian) instanceof CollectFragment
				&& ((RecyclerView) page.findViewById(R.id.card_recycler_view)).getChildCount() == 1);
		// button1 toggles between follow and unfollow with no confirmation dialog, and each answer
		// moves the member's fans_num between 1 and 0.
		TextView follow = (TextView) page.findViewById(R.id.button1);
		follow.performClick();
		waitText(follow, "已关注");
		assertEquals("1", info(other).getString("fans_num"));
		follow.performClick();
		waitText(follow, "关注");
		assertEquals("0", info(other).getString("fans_num"));

		// im_Editinfo opens a details screen that shows nickname, city, sex and job as text.
		page.findViewById(R.id.im_Editinfo).performClick();
		Activity details = Backend.next(page);
		assertEquals("MeOpB Xiamen 女 模特", text(details, R.id.edt_nickname) + " " + text(details, R.id.tv_city) + " "
				+ text(details, R.id.tv_sex) + " " + text(details, R.id.tv_job));
		// my own page hides the follow button
		Activity mine = Robolectric.buildActivity(Other_person_infoActivity.class, open.putExtra("UUID", me)).setup().get();
		assertEquals(View.INVISIBLE, mine.findViewById(R.id.button1).getVisibility());
		// a page whose profile did not load: the details icon opens nothing
		Activity unknown = Robolectric.buildActivity(Other_person_infoActivity.class, open.putExtra("UUID", "nobody")).setup().get();
		until(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
		unknown.findViewById(R.id.im_Editinfo).performClick();
		assertNull(shadowOf(unknown).getNextStartedActivity());

		// turned on either tab, the page comes back with the member's works
		ActivityController<Other_person_infoActivity> turn = Robolectric.buildActivity(Other_person_infoActivity.class,
				open.putExtra("UUID", other)).setup();
		// For each of the two tab labels, the chosen tab is clicked, the activity is recreated,
		// and the new instance must load the name and the one work again.
		for (int label : new int[] { R.id.textView111, R.id.textView112 }) {
			turn.get().findViewById(label).performClick();
			turn.recreate();
			until(() -> text(turn.get(), R.id.tv_name).equals("MeOpB")
					&& ((RecyclerView) turn.get().findViewById(R.id.card_recycler_view)).getChildCount() == 1);
		}
	}
}
