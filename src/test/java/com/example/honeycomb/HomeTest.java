/*
 * Robolectric tests that drive HomePageActivity and the screens it opens against a local backend
 * that is started once for the class: the tabs, publishing works and articles, the feed, the
 * actions on a row, the bell's notifications, and feeds that fail or are left early. Each test
 * creates new members with member() and links them with follow(). It seeds content by posting
 * straight to the backend, then starts a signed-in home page with home() and acts through its
 * views. It checks toasts, started intents, row texts and backend state read back with post().
 * Answers arrive asynchronously, so every check that depends on one goes through waitFor.
 */
package com.example.honeycomb;

import static com.example.honeycomb.Backend.post;
import static com.example.honeycomb.Backend.texts;
import static com.example.honeycomb.Backend.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import io.rong.imkit.RongIM;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.easyearned.android.util.CommonAPI;
import com.example.Utils.API_Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Home, feed and publishing, from HomePageActivity, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h5000dp") // the whole feed page is laid out
public class HomeTest {
	/**
	 * Base64 picture that work() sends as each photo, joined by a comma when a work has two.
	 */
	private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
	/**
	 * Maps each uuid to its nickname for the assertions on row texts. It is static and shared by
	 * all tests, and its size numbers each new member, so no two members get the same phone or
	 * nickname.
	 */
	private static final Map<String, String> names = new HashMap<String, String>();

	@BeforeClass
	public static void server() {
		// The failure test calls start again to point the app back at this server, and also locks
		// on its return value.
		Backend.start();
	}

	@Test
	public void fiveTabsSwitchTokenIsFetchedBackTwiceExits() throws Exception {
		HomePageActivity home = home(member("Tab"));
		TabHost tabs = home.findViewById(android.R.id.tabhost);
		String[] fragments = { "InterFaceFragment", "FoundFragment", "AddFileFragment", "HotFragment", "PersonalFragment" };
		// Going down from the last tab makes every setCurrentTab a real switch, because the
		// TabHost starts on tab 0.
		for (int i = 4; i >= 0; i--) {
			tabs.setCurrentTab(i);
			// Tags are one-based: i = 2 gives "contacts3", which must hold fragments[2],
			// AddFileFragment.
			String tag = "contacts" + (i + 1);
			assertTrue(waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null));
			assertEquals(fragments[i], home.getSupportFragmentManager().findFragmentByTag(tag).getClass().getSimpleName());
		}
		// The first log under the "token" tag is the raw JSON answer. Its data must be the token
		// the IM client last received.
		assertTrue(waitFor(() -> !ShadowLog.getLogsForTag("token").isEmpty()));
		JSONObject token = new JSONObject(ShadowLog.getLogsForTag("token").get(0).msg);
		assertEquals("true", token.getString("success"));
		assertEquals(token.getString("data"), RongIM.getInstance().getLastToken());
		// The first press only shows the toast.
		back(home);
		assertEquals("快速双击推出应用", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // then the first press counts again
		back(home);
		// This press comes right after the previous one, so it counts as the second press.
		assertFalse(home.isFinishing());
		back(home);
		assertTrue(home.isFinishing());
	}

	@Test
	public void plusOpensPopupWhoseRowsOpenWorksAndArticle() throws Exception {
		HomePageActivity home = home(member("Plus"));
		assertEquals(PublishedActivity.class.getName(), plus(home, R.id.layout_works).getComponent().getClassName());
		assertEquals(ArticleActivity.class.getName(), plus(home, R.id.layout_article).getComponent().getClassName());
		// The close row starts nothing, so next() finds no intent and returns null.
		assertNull(plus(home, R.id.shut_down));
	}

	@Test
	public void publishWorkRefusesEmptyFieldsThenShowsInFollowersFeedAndOnAuthorsPage() throws Exception {
		String author = member("Pub"), fan = member("Fan"), other = member("Oth");
		follow(fan, author);
		// Built from the intent that the + popup started, so it gets whatever extras home put in
		// it.
		Activity pub = Robolectric.buildActivity(PublishedActivity.class, plus(home(author), R.id.layout_works)).setup().get();
		// publish() taps first and types afterwards. Each toast therefore reflects the state
		// before the typing: the empty title is refused, and then "Dawn" is entered.
		assertEquals("请输入标题", publish(pub, R.id.edi_title, "Dawn"));
		assertEquals("请输入内容", publish(pub, R.id.edi_content, "first light"));
		// Title and content are now filled, so only the missing picture is refused.
		assertEquals("请添加图片", publish(pub, 0, null));
		pick(pub, R.id.btn_add, "a");
		pick(pub, R.id.btn_add, "b");
		publish(pub, 0, null);
		assertTrue(waitFor(pub::isFinishing));
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		// Reads the author's newest work back. It has one md5 per picked picture, so the two picks
		// give 2.
		JSONObject work = post(api("News&a=getNewsByUser"), "UUID", author, "offset", "").getJSONArray("data").getJSONObject(0);
		assertEquals(Arrays.asList("first light", 2), Arrays.asList(work.getString("content"), work.getString("md5s").split(",").length));
		// The fan follows the author, so the row shows both pictures. The other member follows no
		// one and must not see it.
		assertEquals(2, strip(row(home(fan), "Dawn")).getAdapter().getItemCount());
		assertFalse(texts(list(home(other))).contains("Dawn"));
	}

	@Test
	public void publishArticleRefusesEmptyFieldsThenSendsTitleTextCoverAndInlinePicture() throws Exception {
		String uuid = member("Art");
		Activity art = Robolectric.buildActivity(ArticleActivity.class, plus(home(uuid), R.id.layout_article)).setup().get();
		// The article checks the body before the title, in the reverse of the work's order.
		assertEquals("请输入正文", publish(art, R.id.edi_content, "Intro "));
		assertEquals("请输入标题", publish(art, R.id.edi_title, "Notes"));
		pick(art, R.id.image_cover, "c");
		pick(art, R.id.btn_insert, "i");
		// The inserted picture leaves a numbered mark at the cursor, which publish() placed at the
		// end of "Intro ".
		assertEquals("Intro $1", ((TextView) art.findViewById(R.id.edi_content)).getText().toString());
		// Together with "i", these fill marks 1 to 9.
		for (int n = 2; n <= 9; n++) {
			pick(art, R.id.btn_insert, "i" + n);
		}
		art.findViewById(R.id.btn_insert).performClick(); // no mark left for a tenth picture: no picker
		assertEquals("最多只能插入9张图片", ShadowToast.getTextOfLatestToast());
		publish(art, 0, null);
		assertTrue(waitFor(art::isFinishing));
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		// The article counts toward the author's articles_num.
		assertEquals("1", post(api("User&a=getInfo"), "UUID", uuid).getJSONObject("data").getString("articles_num"));
		for (String picture : new String[] { "c", "i", "i9" }) { // the backend serves the pictures, named by md5, as sent
			// Re-encodes each picked file the way the app does, so the bytes match what was
			// uploaded.
			byte[] sent = Base64.getDecoder().decode(CommonAPI.bitmapToBase64(BitmapFactory.decodeFile(art.getCacheDir() + "/" + picture)));
			// %032x pads the digest to 32 hex digits, so a digest that begins with zero bytes
			// keeps its full length.
			String name = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(sent)));
			// openStream throws if the backend does not serve that name, which fails the test.
			new URL(Backend.start().url() + "/" + name).openStream().close();
		}
	}

	@Test
	public void feedShowsFollowedPostsWithImagesCountsRelaysPagesRefreshesGuidesOnce() throws Exception {
		String a = member("FdA"), b = member("FdB"), f = member("FdF"), c = member("FdC");
		follow(f, a);
		follow(f, b);
		// The first work has two photos and the loop adds ten more. With b's relay, f's feed holds
		// 12 items. c's work stays out because f does not follow c.
		String first = work(a, "W0", 2);
		for (int i = 1; i < 11; i++) {
			work(a, "W" + i, 1);
		}
		post(api("User&a=like"), "UUID", b, "res_id", first, "for", a);
		post(api("User&a=makeComment"), "UUID", b, "res_id", first, "contents", "nice", "for", a);
		post(api("User&a=makeRelay"), "UUID", b, "relay_id", first, "content", "look", "title", "W0");
		work(c, "Hidden", 1);
		HomePageActivity home = home(f);
		// The first start opens the guide once. The last line checks that nothing else was
		// started.
		assertEquals(GuideActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		ListView list = list(home);
		// The first page holds 10 rows, out of 12 items.
		assertEquals(10, adapter(list).getCount());
		// The relay row shows the relayer and the relay text, then the original author, title and
		// text. Its counts are the relay's own: 0 and 0.
		assertEquals(Arrays.asList(names.get(b), "look", names.get(a), "W0", "W0 text", "0", "0"), texts(row(home, "look")));
		// Dragging up loads the next page, which brings the two remaining items.
		pull(home, -800);
		assertTrue(waitFor(() -> adapter(list).getCount() == 12));
		View w0 = row(home, "W0"); // the last row with W0: the original
		// The original carries b's like and b's comment.
		assertEquals(Arrays.asList(names.get(a), "W0", "W0 text", "1", "1"), texts(w0));
		assertEquals(2, strip(w0).getAdapter().getItemCount());
		// A new work followed by a downward drag refreshes the feed back to one page of 10 that
		// includes W11.
		work(a, "W11", 1);
		pull(home, 800);
		assertTrue(waitFor(() -> texts(list).contains("W11")));
		assertEquals(10, adapter(list).getCount());
		assertFalse(texts(list).contains("Hidden"));
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void rowLikeCollectCommentWithAtAndRelay() throws Exception {
		String a = member("AcA"), f = member("AcF");
		follow(f, a);
		String id = work(a, "Act", 1);
		HomePageActivity home = home(f);
		pickPerson(Robolectric.buildActivity(PersonActivity.class, // an @ picked for the messages centre: the feed leaves it
				new Intent(home, PersonActivity.class).putExtra("selected", "").putExtra("Adapte", "NO")).setup().get());
		// Each tap toggles the like: 1, then 0. The row updates at once, and the backend's
		// agree_num follows.
		for (String likes : new String[] { "1", "0" }) {
			row(home, "Act").findViewById(R.id.image_praise).performClick();
			assertEquals(likes, ((TextView) row(home, "Act").findViewById(R.id.tv_praise)).getText().toString());
			assertTrue(waitFor(() -> likes.equals(detail(id, f).getJSONObject("0").getString("agree_num"))));
		}
		// Two taps collect and then uncollect, so collection_id ends at "0".
		for (String toast : new String[] { "收藏成功", "取消收藏" }) {
			row(home, "Act").findViewById(R.id.image_collection).performClick();
			assertTrue(waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
		}
		assertEquals("0", detail(id, f).getString("collection_id"));
		row(home, "Act").findViewById(R.id.image_comments).performClick();
		// Types "hi", then taps the @ button, which starts the picker; next() returns that
		// picker's intent.
		EditText edit = dialog("hi", R.id.tv_At);
		Intent at = next(home);
		pickPerson(Robolectric.buildActivity(PersonActivity.class, at).setup().get());
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE); // the keyboard's action key (no key event)
		// The picked member is inserted after the typed text, with a trailing space.
		assertEquals("hi@" + names.get(a) + " ", edit.getText().toString());
		dialog(null, R.id.textView2);
		assertTrue(waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("1", ((TextView) row(home, "Act").findViewById(R.id.tv_comments)).getText().toString());
		// The @ gives the author one notice of type 7.
		assertEquals(1, post(api("User&a=getNotify&type=7"), "UUID", a, "offset", "").getJSONArray("data").length());
		row(home, "Act").findViewById(R.id.image_forwarding).performClick();
		// The forwarding row of the popup opens the relay dialog that is read next.
		pop().getContentView().findViewById(R.id.tv_forwarding).performClick();
		edit = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editText1);
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		edit.append("@"); // a typed @ opens the picker, the comment's pick no longer selected
		at = next(home);
		// The picker opened from the relay starts with nothing selected.
		assertEquals("", at.getStringExtra("selected"));
		pickPerson(Robolectric.buildActivity(PersonActivity.class, at).setup().get());
		edit.append("me too");
		dialog(null, R.id.textView2);
		assertTrue(waitFor(() -> "转发成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("@" + names.get(a) + " me too", detail(id, f).getJSONArray("relay").getJSONObject(0).getString("content"));
		// one notice more, the relay's: the comment's pick is not sent again
		assertEquals(2, post(api("User&a=getNotify&type=7"), "UUID", a, "offset", "").getJSONArray("data").length());
		// Only one relay was stored for the work.
		assertEquals(1, detail(id, f).getJSONArray("relay").length());
		// neither an @ picked for the messages centre once the dialogs closed, nor one in a comment left unsent,
		// goes with the next comment
		pickPerson(Robolectric.buildActivity(PersonActivity.class,
				new Intent(home, PersonActivity.class).putExtra("selected", "").putExtra("Adapte", "NO")).setup().get());
		row(home, "Act").findViewById(R.id.image_comments).performClick();
		dialog("plain", R.id.textView2);
		assertTrue(waitFor(() -> "2".equals(((TextView) row(home, "Act").findViewById(R.id.tv_comments)).getText().toString())));
		assertEquals(2, post(api("User&a=getNotify&type=7"), "UUID", a, "offset", "").getJSONArray("data").length());
		row(home, "Act").findViewById(R.id.image_comments).performClick();
		dialog("", R.id.tv_At);
		pickPerson(Robolectric.buildActivity(PersonActivity.class, next(home)).setup().get());
		// The comment with the picked @ is discarded without being sent.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		row(home, "Act").findViewById(R.id.image_comments).performClick();
		dialog("plain", R.id.textView2);
		// Waiting for the count of 3 makes sure the comment was stored before the notices are
		// read.
		assertTrue(waitFor(() -> "3".equals(((TextView) row(home, "Act").findViewById(R.id.tv_comments)).getText().toString())));
		assertEquals(2, post(api("User&a=getNotify&type=7"), "UUID", a, "offset", "").getJSONArray("data").length());
	}

	@Test
	public void rowsOpenTheDetailAndThePagesOfTheMembersTheyShow() throws Exception {
		String a = member("OpA"), r = member("OpR"), f = member("OpF");
		follow(f, a);
		follow(f, r);
		String id = work(a, "Orig", 1);
		String relayId = post(api("User&a=makeRelay"), "UUID", r, "relay_id", id, "content", "look", "title", "Orig").getString("data");
		HomePageActivity home = home(f);
		View orig = row(home, "Orig"), relay = row(home, "look");
		strip(orig).getChildAt(0).findViewById(R.id.masonry_item_img).performClick();
		// A tap on a picture of the original opens FirstActivity with the author in HomePage2 and
		// the work id in HomePage3.
		assertEquals(Arrays.asList("FirstActivity", null, a, id, null), started(home));
		strip(relay).getChildAt(0).findViewById(R.id.masonry_item_img).performClick();
		// A tap on a picture of the relay opens First_zhuanfaActivity with the original id, the
		// original author, the relay's id and the relayer, in that order.
		assertEquals(Arrays.asList("First_zhuanfaActivity", id, a, relayId, r), started(home));
		// Each entry is a row, the view to tap in it, and the member whose page must open.
		// tv_others on the relay leads to the original author.
		for (Object[] tap : new Object[][] { { orig, R.id.tv_owner_nickname, a }, { relay, R.id.tv_owner_nickname, r },
				{ relay, R.id.owner_imageView, r }, { relay, R.id.tv_others, a } }) {
			((View) tap[0]).findViewById((Integer) tap[1]).performClick();
			// Only the activity name and the member are compared.
			assertEquals(Arrays.asList("Other_person_infoActivity", tap[2]), started(home).subList(0, 2));
		}
	}

	@Test
	public void bellShowsNewNotificationsAndItsPopupListsThem() throws Exception {
		String a = member("BeA"), b = member("BeB"), c = member("BeC");
		String id = work(a, "Bloom", 1);
		follow(b, a);
		post(api("User&a=like"), "UUID", b, "res_id", id, "for", a);
		follow(b, c);
		// a got b's like and follow, while c got only b's follow. The set ignores the order of the
		// rows.
		assertEquals(new HashSet<List<String>>(Arrays.asList(Arrays.asList(names.get(b), "点赞了你", "作品标题：Bloom"),
				Arrays.asList(names.get(b), "关注了你"))), bell(home(a), 2));
		assertEquals(new HashSet<List<String>>(Arrays.asList(Arrays.asList(names.get(b), "关注了你"))), bell(home(c), 1)); // no likes
		// A new home for a, after a's popup was opened once, shows the unlit bell.
		ImageView seen = home(a).findViewById(R.id.image_bell);
		assertEquals(R.drawable.tongzhi, shadowOf(seen.getDrawable()).getCreatedFromResId());
		// This member has received nothing, so the popup shows its empty text instead of rows.
		home(member("BeD")).findViewById(R.id.image_bell).performClick(); // no notifications at all
		TextView none = pop().getContentView().findViewById(R.id.textView2);
		assertTrue(waitFor(() -> none.getVisibility() == View.VISIBLE));
		assertEquals("暂无通知", none.getText().toString());
	}

	@Test
	public void feedThatFailsToLoadOrIsLeftBeforeItsAnswerStopsLoadingAndCrashesNothing() throws Exception {
		String a = member("NtA"), f = member("NtF");
		follow(f, a);
		work(a, "Offline", 1);
		Backend.signIn(f);
		// The app reads its server from this property. The finally block restores it through
		// Backend.start even when an assertion fails.
		System.setProperty("honeycomb.server", "http://127.0.0.1:1"); // nothing answers there
		try {
			ShadowToast.reset();
			Activity down = Robolectric.buildActivity(HomePageActivity.class).setup().get();
			// The loading image hides even though the request failed, and the network error toast
			// is shown.
			assertTrue(waitFor(() -> down.findViewById(R.id.image_load).getVisibility() == View.INVISIBLE));
			assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		} finally {
			Backend.start();
		}
		ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class).setup();
		assertTrue(waitFor(() -> texts(list(c.get())).contains("Offline")));
		System.setProperty("honeycomb.server", "http://127.0.0.1:1");
		try {
			ShadowToast.reset();
			pull(c.get(), 800); // a refresh that fails: the old rows go with their data
			assertTrue(waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast())));
			// The failed refresh leaves none of the rows it had shown.
			assertFalse(texts(list(c.get())).contains("Offline"));
		} finally {
			Backend.start();
		}
		pull(c.get(), 800); // left within the refresh's delay
		// The activity is destroyed while the refresh's delay is still running. The settle lets
		// any delayed work run afterwards, and the test fails only if that throws.
		c.pause().stop().destroy();
		Backend.settle(2500);
		// Counts the answers logged so far, so that the next check can see a new one.
		int answers = ShadowLog.getLogsForTag("browseNews").size();
		synchronized (Backend.start()) { // the backend answers nothing meanwhile: left before the feed's answer
			Robolectric.buildActivity(HomePageActivity.class).setup().pause().stop().destroy();
		}
		// The answer arrives after the activity was destroyed. The final settle gives its handling
		// time to run.
		assertTrue(waitFor(() -> ShadowLog.getLogsForTag("browseNews").size() > answers));
		Backend.settle(100);
	}

	// ---------------------------------------------------------------- helpers

	private static String member(String nick) throws Exception {
		// For example, the first member of a run named "Tab" becomes "Tab0" with phone
		// "13900070000". A count of 12 gives "…0012".
		String name = nick + names.size();
		String uuid = Backend.member(String.format("1390007%04d", names.size()), "secret7", name, "1");
		// Registered after the call, so the next member gets the next number.
		names.put(uuid, name);
		return uuid;
	}

	private static String api(String ca) {
		// ca carries the controller and the action, for example "User&a=like" becomes the query's
		// "c=User&a=like".
		return "http://api.app.example/thinkphp_3/0.1021.php?m=Admin&c=" + ca;
	}

	private static void follow(String fan, String idol) {
		post(api("User&a=addIdol"), "UUID", fan, "idol", idol);
	}

	/** Publishes a work as PublishedActivity does, with photos copies of one picture; returns its id. */
	private static String work(String uuid, String title, int photos) throws Exception {
		// One photo gives one copy of PNG, and any count above one gives two copies.
		String pics = PNG + (photos > 1 ? "," + PNG : "");
		return post(API_Utils.API.publishNews, "UUID", uuid, "title", title, "content", title + " text", "photos", pics).getString("data");
	}

	private static JSONObject detail(String id, String uuid) throws Exception {
		return post(API_Utils.API.detail, "id", id, "UUID", uuid).getJSONObject("data");
	}

	/** Signs uuid in, starts the home page and waits for its feed. */
	private static HomePageActivity home(String uuid) {
		Backend.signIn(uuid);
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		// The image hides once the feed request ends, whether it succeeded or failed.
		assertTrue(waitFor(() -> home.findViewById(R.id.image_load).getVisibility() == View.INVISIBLE));
		return home;
	}

	private static ListView list(Activity home) {
		return ((PullToRefreshListView) home.findViewById(R.id.listView1)).getRefreshableView();
	}

	private static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		// Unwraps the pull-to-refresh headers so counts include only feed items.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The last shown feed row that holds text. */
	private static View row(Activity home, String text) {
		ListView list = list(home);
		View[] found = new View[1];
		// The scan repeats until some row matches. Among the shown rows the last match wins, so
		// for "W0" the original is returned rather than the relay above it. If waitFor gives up,
		// null is returned.
		waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				found[0] = texts(list.getChildAt(i)).contains(text) ? list.getChildAt(i) : found[0];
			}
			return found[0] != null;
		});
		return found[0];
	}

	private static RecyclerView strip(View row) {
		return row.findViewById(R.id.card_recycler_view);
	}

	/** The next activity started from a, past the first-run guide. */
	private static Intent next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Guide intents are skipped recursively. null means nothing else was started.
		return i != null && i.getComponent().getClassName().equals(GuideActivity.class.getName()) ? next(a) : i;
	}

	/** The next activity started from a: its name, then its extras UUID (or HomePage), HomePage2, 3 and 4. */
	private static List<String> started(Activity a) {
		Intent i = next(a);
		// substring(1) drops the leading dot of the short class name, so ".FirstActivity" becomes
		// "FirstActivity".
		return Arrays.asList(i.getComponent().getShortClassName().substring(1), i.hasExtra("UUID") ? i.getStringExtra("UUID")
				: i.getStringExtra("HomePage"), i.getStringExtra("HomePage2"), i.getStringExtra("HomePage3"), i.getStringExtra("HomePage4"));
	}

	/** Taps +, then the popup's row; returns what that started. */
	private static Intent plus(Activity home, int rowId) {
		// button1 is the + button. The popup must show, then close once a row is tapped.
		home.findViewById(R.id.button1).performClick();
		PopupWindow pop = pop();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(rowId).performClick();
		assertFalse(pop.isShowing());
		return next(home);
	}

	private static PopupWindow pop() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps publish; the toast it gives. Then types text into the field id (0: none). */
	private static String publish(Activity a, int id, String text) {
		// After the reset, a tap that shows no toast returns null instead of an earlier toast.
		ShadowToast.reset();
		a.findViewById(R.id.tv_published).performClick();
		if (id != 0) {
			EditText edit = a.findViewById(id);
			edit.setText(text);
			// Cursor at the end, where ArticleActivity puts its inserted mark.
			edit.setSelection(text.length());
		}
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps a picture button and answers the picker (PortraitActivity) with a picture of its own colour. */
	private static void pick(Activity a, int button, String name) throws Exception {
		a.findViewById(button).performClick();
		Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(PortraitActivity.class.getName(), picker.getComponent().getClassName());
		File file = new File(a.getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 1x1 opaque pixel whose colour comes from the name's hash, so files with different
			// names such as "i2" and "i3" differ.
			Bitmap.createBitmap(new int[] { 0xff000000 | name.hashCode() * 4099 }, 1, 1, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Answers the picker as it would, with the file's path in photo_btmap.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("photo_btmap", file.getPath()));
	}

	/** Drags the feed down (dy > 0) or up (dy < 0) and lets go, as a finger does. */
	private static void pull(Activity home, int dy) {
		View ptr = home.findViewById(R.id.listView1);
		long t = SystemClock.uptimeMillis();
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f;
		// Sends 42 events 10 ms apart: a down at i = 0, moves that reach the full dy at i = 40,
		// and an up at i = 41. With dy = 800, i = 20 is 400 px below the centre.
		for (int i = 0; i <= 41; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 41 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x, y + dy * Math.min(i, 40) / 40f, 0));
		}
	}

	/** In the latest dialog, types text (unless null) with the cursor at its end, then taps the view tap. */
	private static EditText dialog(String text, int tap) {
		EditText edit = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.editText1);
		if (text != null) {
			edit.setText(text);
			edit.setSelection(text.length());
		}
		// Taps with the text in place, so the sent comment or the @ picker sees it.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(tap).performClick();
		return edit;
	}

	/** Picks the first followed member in PersonActivity (the @ picker). */
	private static void pickPerson(Activity person) {
		ListView people = person.findViewById(R.id.lv);
		// Waits for the followed members to load, then clicks row 0 with a built view as a real
		// tap would.
		assertTrue(waitFor(() -> people.getAdapter().getCount() > 0));
		people.performItemClick(people.getAdapter().getView(0, null, people), 0, 0);
		assertTrue(waitFor(person::isFinishing));
		// Gives the result and the backend 100 ms to settle before the caller continues.
		Backend.settle(100);
	}

	/** Taps the lit bell; the texts of the popup's rows once it lists count of them. */
	private static Set<List<String>> bell(Activity home, int count) {
		ImageView bell = home.findViewById(R.id.image_bell);
		// The bell must be lit before the tap and unlit after it.
		assertEquals(R.drawable.tongzhi_on, shadowOf(bell.getDrawable()).getCreatedFromResId());
		bell.performClick();
		assertEquals(R.drawable.tongzhi, shadowOf(bell.getDrawable()).getCreatedFromResId());
		ListView list = ((PullToRefreshListView) pop().getContentView().findViewById(R.id.listView1)).getRefreshableView();
		// Waits until the popup's adapter exists and lists exactly count rows.
		assertTrue(waitFor(() -> list.getAdapter() != null && adapter(list).getCount() == count));
		Set<List<String>> rows = new HashSet<List<String>>();
		for (int i = 0; i < count; i++) {
			// Builds each row's view from the adapter, so rows that are not laid out are read too.
			rows.add(texts(adapter(list).getView(i, null, list)));
		}
		return rows;
	}

	private static void back(Activity a) {
		// A press is a down followed by an up, as the activity's back handling expects.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
