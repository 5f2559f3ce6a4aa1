/*
 * Drives the post detail screen (FirstActivity), the relay detail screen (First_zhuanfaActivity)
 * and the @ picker (PersonActivity) under Robolectric against the backend replacement. Tests seed
 * data with direct API posts, then build each screen from an intent whose string extras match what
 * a feed row sends. Each test waits with until for the answers to load, then clicks, types and
 * scrolls. It checks the widgets and also what detail queries to the backend return afterwards.
 * Three members live in static fields and are signed up once, so each test publishes its own post
 * and signs in through as before opening a screen.
 */
package com.example.honeycomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.example.Utils.API_Utils.API;
import com.example.Utils.SP_Utils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Post detail, relay detail and the @ picker, opened with the extras feed rows send, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	/**
	 * Sent twice, comma-joined, as the photo field of every post, which is why assertTexts expects
	 * the picture list to hold exactly 2 entries.
	 */
	static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC";
	static String ann, bob, cat;

	/**
	 * Backend.start runs before every test because it also resets the honeycomb.server property;
	 * the members are only created while ann is still null.
	 */
	@Before
	public void members() throws Exception {
		Backend.start();
		if (ann == null) {
			ann = Backend.member("13900080001", "secret1", "Ann8", "1");
			bob = Backend.member("13900080002", "secret1", "Bob8", "2");
			cat = Backend.member("13900080003", "secret1", "Cat8", "1");
		}
	}

	/**
	 * Clears the sign-in that menuRelaysSharesAndDeletesOnlyOwnPost sets through
	 * WXAPIFactory.signIn, so no later test inherits it.
	 */
	@After
	public void noWeChat() {
		WXAPIFactory.signIn(null);
	}

	// signed in as uuid, with the follow map every log-in writes
	static void as(String uuid) {
		Backend.signIn(uuid);
		// An empty map under Myidol, so follow state read back from preferences starts blank;
		// likeCollectAndFollowFollowTheServer later checks the author's entry in it.
		SP_Utils.saveInfo(RuntimeEnvironment.getApplication(), "Myidol", new HashMap<String, Boolean>());
	}

	/**
	 * Returns the new post's id from the answer's data field; the content is "about " plus the
	 * title, which assertTexts looks for.
	 */
	static String post(String owner, String title) throws Exception {
		return Backend.post(API.publishNews, "UUID", owner, "title", title, "content", "about " + title, "photo",
				PNG + "," + PNG).getString("data");
	}

	/**
	 * Comment texts end in 1..n, e.g. text "c" and n 11 give c1 to c11; the screen lists newest
	 * first, so c11 is row 0 and c1 row 10 once both pages have loaded.
	 */
	static void comment(String who, String id, String text, int n) {
		for (int i = 1; i <= n; i++) {
			Backend.post(API.makeComment, "UUID", who, "res_id", id, "contents", text + i);
		}
	}

	/**
	 * Relays the post or relay with that id and returns the new relay's id; who becomes the
	 * relay's owner.
	 */
	static String relay(String who, String id, String text) throws Exception {
		return Backend.post(API.makeRelay, "UUID", who, "relay_id", id, "content", text).getString("data");
	}

	/**
	 * The raw detail answer for id as seen by viewer; tests read its success flag and, under data,
	 * the comments and relay arrays and the agree, collection and relation fields.
	 */
	static JSONObject detail(String id, String viewer) throws Exception {
		return Backend.post(API.detail, "id", id, "UUID", viewer);
	}

	/**
	 * Opens post detail with the extras a post row sends: HomePage2 the owner's UUID, HomePage3
	 * the post id.
	 */
	static FirstActivity first(String owner, String id) {
		return open(FirstActivity.class, "HomePage2", owner, "HomePage3", id);
	}

	// a relay row's extras (PhotoFragment): HomePage/HomePage2 the original and its owner, HomePage3/HomePage4 the relay's
	static First_zhuanfaActivity relayed(String id, String owner, String relay, String relayer) {
		return open(First_zhuanfaActivity.class, "HomePage", id, "HomePage2", owner, "HomePage3", relay, "HomePage4", relayer);
	}

	/**
	 * Extras come as key/value pairs, so an odd count throws on the missing value. The screen is
	 * created, started and resumed, then awaited until both the comment list exists and the title
	 * is non-empty, which only happens once the detail answer has arrived.
	 */
	static <T extends Activity> T open(Class<T> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		T a = Robolectric.buildActivity(type, intent).setup().get();
		until(() -> rows(a) != null && text(a, R.id.tv_title).length() > 0);
		return a;
	}

	/**
	 * Fails the test if the condition is still false after Backend.waitFor's 15 seconds, during
	 * which the main looper keeps running.
	 */
	static void until(Callable<Boolean> condition) {
		assertTrue(Backend.waitFor(condition));
	}

	/**
	 * Resolves id on whichever of activity, dialog or view is given; any other object fails the
	 * cast to View.
	 */
	static View v(Object root, int id) {
		return root instanceof Activity ? ((Activity) root).findViewById(id)
				: root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
	}

	static void click(Object root, int id) {
		v(root, id).performClick();
	}

	static String text(Object root, int id) {
		return ((TextView) v(root, id)).getText().toString();
	}

	static ListView rows(Activity a) {
		return (ListView) a.findViewById(R.id.listView_comments);
	}

	/**
	 * Asks the adapter for row i with no view to recycle, so rows not laid out by the ListView can
	 * be read too.
	 */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	static String said(Activity a, int i) {
		return text(row(rows(a), i), R.id.tv_content);
	}

	/**
	 * Scrolling scrollView1 far past its end makes the screen load the next page; waits until the
	 * list holds exactly rows entries, e.g. 11 after a first page of 10 and a second of 1.
	 */
	static void bottom(Activity a, int rows) {
		a.findViewById(R.id.scrollView1).scrollTo(0, 100000);
		until(() -> rows(a).getCount() == rows);
	}

	// the keyboard's action key: the listener gets no key event
	static void ime(Object root, int... ids) {
		// Fires the done action on each field in the given order.
		for (int id : ids) {
			((EditText) v(root, id)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		}
	}

	/**
	 * The send control is taken by position as the second child of layout_comments_bottom, so
	 * changing that layout's child order breaks this helper.
	 */
	static void send(Activity a) {
		((ViewGroup) a.findViewById(R.id.layout_comments_bottom)).getChildAt(1).performClick();
	}

	/**
	 * Clicks the settings icon and returns the content of the latest popup window the application
	 * shadow recorded, the menu that click opened.
	 */
	static View menu(Activity a) {
		click(a, R.id.im_Set);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Picks relativeLayout2, the item hidden from non-owners, then confirms with the alert's
	 * positive button; the screen finishing shows the delete was handled.
	 */
	static void deleteFromMenu(Activity a) {
		click(menu(a), R.id.relativeLayout2);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(a::isFinishing);
	}

	/**
	 * Gathers the texts of all visible TextViews in the window and requires each expected text
	 * among them, plus the two photos every post() carries.
	 */
	static void assertTexts(Activity a, String... texts) {
		List<String> shown = Backend.texts(a.getWindow().getDecorView());
		for (String s : texts) {
			assertTrue(s, shown.contains(s));
		}
		assertEquals(2, ((ListView) a.findViewById(R.id.listView_pic)).getCount());
	}

	@Test
	public void postDetailShowsThePostAndPagesCommentsAndRelays() throws Exception {
		// Eleven comments and eleven relays make each tab one row longer than its first page of
		// 10, so scrolling to the bottom must fetch a second page.
		String id = post(ann, "Sunset");
		comment(bob, id, "c", 11);
		for (int i = 1; i <= 11; i++) {
			relay(cat, id, "r" + i);
		}
		as(bob);
		FirstActivity a = first(ann, id);
		assertTexts(a, "Ann8", "关注", "Sunset", "about Sunset", "评论 （11）", "转发 （11）", "c11");
		// The time is shown as a date of digits only, four for the year and two each for month and
		// day.
		assertTrue(text(a, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d"));
		((EditText) a.findViewById(R.id.ediText1)).setText("draft");
		bottom(a, 11);
		assertEquals("c1", said(a, 10));
		assertEquals("draft", text(a, R.id.ediText1)); // scrolling keeps what was typed

		// A fresh screen for the relay tab, so the paging already done on a does not affect it;
		// r11, the newest relay, leads.
		FirstActivity b = first(ann, id);
		click(b, R.id.tv_transpond);
		until(() -> rows(b).getCount() == 10 && "r11".equals(said(b, 0)));
		bottom(b, 11);
		assertEquals("r1", said(b, 10));

		// turned on either tab, the post comes back with its comments
		ActivityController<FirstActivity> turn = Robolectric.buildActivity(FirstActivity.class, b.getIntent()).setup();
		// For each tab: wait for the first page, select the tab, recreate the activity as a
		// configuration change would, and expect the new instance to show the comment tab's first
		// page with c11 on top.
		for (int tab : new int[] { R.id.tv_comments, R.id.tv_transpond }) {
			until(() -> rows(turn.get()) != null && rows(turn.get()).getCount() == 10);
			click(turn.get(), tab);
			turn.recreate();
			until(() -> rows(turn.get()) != null && rows(turn.get()).getCount() == 10 && "c11".equals(said(turn.get(), 0)));
		}
	}

	@Test
	public void commentMentionAndReplyShowAfterSending() throws Exception {
		String id = post(ann, "Dawn");
		Backend.post(API.addIdol, "UUID", bob, "idol", cat);
		as(bob);
		FirstActivity a = first(ann, id);
		// With empty input, send only toasts and sends nothing.
		send(a);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		EditText edit = (EditText) a.findViewById(R.id.ediText1);
		// Typing @ starts the picker for a result; that start is also queued as a plain started
		// activity, so it is drained here and Backend.next later finds only the screen opened
		// after sending.
		edit.append("@");
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).getNextStartedActivity();
		// The picker runs as its own activity; bob follows cat through addIdol above, so it lists
		// one idol, and its result intent is handed back to a through receiveResult.
		PersonActivity p = Robolectric.buildActivity(PersonActivity.class, pick).setup().get();
		ListView idols = (ListView) p.findViewById(R.id.lv);
		until(() -> idols.getCount() == 1);
		shadowOf(idols).performItemClick(0);
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		assertEquals("@Cat8 ", edit.getText().toString());
		edit.append("look");
		ime(a, R.id.ediText1, R.id.ediText11);
		send(a);
		// Sending opens a fresh detail screen, which Backend.next builds; its list must show the
		// new comment.
		Activity b = Backend.next(a);
		until(() -> rows(b) != null && rows(b).getCount() == 1);
		assertEquals("@Cat8 look", said(b, 0));
		// The backend also records a notification for cat, the mentioned member, carrying the
		// comment text.
		assertEquals("@Cat8 look", Backend.post(API.getNotify + "7", "UUID", cat).getJSONArray("data")
				.getJSONObject(0).getString("contents"));

		as(ann);
		a = first(ann, id);
		// Reply on bob's comment prefills the field with his nickname; the backend then stores
		// bob's UUID in the new comment's reply field.
		click(row(rows(a), 0), R.id.btn_reply);
		assertEquals("回复 @Bob8: ", text(a, R.id.ediText1));
		((EditText) a.findViewById(R.id.ediText1)).append("thanks");
		send(a);
		Activity c = Backend.next(a);
		until(() -> rows(c) != null && rows(c).getCount() == 2);
		assertEquals("回复 @Bob8: thanks", said(c, 0));
		assertEquals(bob, detail(id, ann).getJSONObject("data").getJSONArray("comments").getJSONObject(0)
				.getString("reply"));
	}

	@Test
	public void likeCollectAndFollowFollowTheServer() throws Exception {
		String id = post(ann, "Noon");
		as(ann);
		// On one's own post the follow button button1 is INVISIBLE.
		assertEquals(View.INVISIBLE, first(ann, id).findViewById(R.id.button1).getVisibility());
		as(bob);
		// Two rounds: in the first, bob starts with nothing and likes, collects and follows; in
		// the second the same three clicks undo all three, so on is true only in the first round.
		for (String state : new String[] { "已关注", "关注" }) {
			FirstActivity a = first(ann, id);
			boolean on = state.equals("已关注");
			assertEquals(on ? "0 关注" : "1 已关注", text(a, R.id.tv_praise) + " " + text(a, R.id.button01));
			click(a, R.id.image_zan);
			click(a, R.id.image_collect);
			click(a, R.id.button01);
			until(() -> state.equals(text(a, R.id.button1)));
			// Like and collect show no completion to wait for, so their requests get 500 ms to
			// reach the backend before the detail query.
			Backend.settle(500);
			JSONObject d = detail(id, bob).getJSONObject("data");
			assertEquals(on ? "1" : "0", d.getJSONObject("0").getString("agree_num"));
			assertEquals(on, !"0".equals(d.getString("agree_id")) && !"0".equals(d.getString("collection_id"))
					&& !"null".equals(d.getJSONObject("0").getString("relation_id")));
			// The follow map in preferences tracks the follow, true after the first round and
			// false after the second.
			assertEquals(on, SP_Utils.readInfo(a, "Myidol").get(ann));
		}
	}

	@Test
	public void menuRelaysSharesAndDeletesOnlyOwnPost() throws Exception {
		String id = post(ann, "Dusk");
		as(bob);
		// For bob, not the owner, the delete item is GONE.
		assertEquals(View.GONE, v(menu(first(ann, id)), R.id.relativeLayout2).getVisibility());
		as(ann);
		FirstActivity a = first(ann, id);
		click(menu(a), R.id.tv_forwarding);
		Dialog dlg = ShadowDialog.getLatestDialog();
		// Sending the relay dialog with empty text only toasts.
		click(dlg, R.id.textView2);
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) dlg.findViewById(R.id.editText1)).setText("see this");
		ime(dlg, R.id.editText1);
		click(dlg, R.id.textView2);
		// A successful relay toasts and dismisses the dialog; the backend stores its text with ann
		// as owner.
		until(() -> "转发成功".equals(ShadowToast.getTextOfLatestToast()) && !dlg.isShowing());
		JSONObject r = detail(id, ann).getJSONObject("data").getJSONArray("relay").getJSONObject(0);
		assertEquals("see this " + ann, r.getString("content") + " " + r.getString("owner_id"));

		// The share_qq item is expected to end in a toast; share_weibo is clicked without any
		// check.
		click(menu(a), R.id.share_qq);
		until(() -> "取消".equals(ShadowToast.getTextOfLatestToast()));
		click(menu(a), R.id.share_weibo);
		// With a code set through WXAPIFactory.signIn, both remaining share items start
		// WXEntryActivity.
		WXAPIFactory.signIn("wx-code");
		for (int share : new int[] { R.id.share_weixin, R.id.share_pengyouquan }) {
			click(menu(a), share);
			assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith("wxapi.WXEntryActivity"));
		}
		deleteFromMenu(a);
		// After deletion the backend's detail answer for the post has success "false".
		assertEquals("false", detail(id, ann).getString("success"));
	}

	@Test
	public void relayDetailShowsRelayAndOriginalAndPagesTheRelaysComments() throws Exception {
		String id = post(ann, "Rain");
		String rid = relay(bob, id, "so true");
		// Comments go to both the original (o1..o11) and the relay (c1..c11); the screen must page
		// the relay's, so c1 ends up in row 10.
		comment(cat, id, "o", 11);
		comment(cat, rid, "c", 11);
		as(cat);
		First_zhuanfaActivity a = relayed(id, ann, rid, bob);
		assertTexts(a, "Bob8", "so true", "Ann8", "Rain", "about Rain", "评论 （11）");
		((EditText) a.findViewById(R.id.ediText1)).setText("draft");
		bottom(a, 11);
		assertEquals("c1", said(a, 10));
		assertEquals("draft", text(a, R.id.ediText1)); // scrolling keeps what was typed

		// The relay owner's nickname opens a profile whose UUID extra is bob.
		click(a, R.id.owner_nickname);
		assertEquals(bob, shadowOf(a).getNextStartedActivity().getStringExtra("UUID"));
		((View) a.findViewById(R.id.tv_others).getParent()).performClick();
		Intent original = shadowOf(a).getNextStartedActivity();
		assertEquals(FirstActivity.class.getName() + id + ann, original.getComponent().getClassName()
				+ original.getStringExtra("HomePage3") + original.getStringExtra("HomePage2"));
	}

	@Test
	public void relayDetailCommentsRepliesLikesCollectsRelaysAndDeletesOwnRelay() throws Exception {
		String id = post(ann, "Snow");
		String rid = relay(bob, id, "wow");
		as(bob);
		First_zhuanfaActivity a = relayed(id, ann, rid, bob);
		((EditText) a.findViewById(R.id.ediText1)).append("nice");
		// The done action on both input fields before sending, as in the post detail test.
		ime(a, R.id.ediText1, R.id.ediText11);
		send(a);
		Activity b = Backend.next(a);
		until(() -> rows(b) != null && rows(b).getCount() == 1 && text(b, R.id.tv_title).length() > 0);
		assertEquals("nice", said(b, 0));
		// Reply on the new comment prefills bob's nickname, since bob wrote it.
		click(row(rows(b), 0), R.id.btn_reply);
		assertEquals("回复 @Bob8: ", text(b, R.id.ediText1));

		click(b, R.id.image_zan);
		click(b, R.id.image_collect);
		// As on post detail, like and collect get time to reach the backend; both must then be
		// recorded on the relay itself.
		Backend.settle(500);
		JSONObject d = detail(rid, bob).getJSONObject("data");
		assertTrue(!"0".equals(d.getString("agree_id")) && !"0".equals(d.getString("collection_id")));
		// Relaying from the relay's menu puts "again" first in the original post's relay list.
		click(menu(b), R.id.tv_forwarding);
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.editText1)).setText("again");
		ime(dlg, R.id.editText1);
		click(dlg, R.id.textView2);
		until(() -> "转发成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("again", detail(id, bob).getJSONObject("data").getJSONArray("relay").getJSONObject(0)
				.getString("content"));
		deleteFromMenu(b);
		// Deleting the relay removes only it: its detail fails while the original's still
		// succeeds.
		assertEquals("false true", detail(rid, bob).getString("success") + " " + detail(id, bob).getString("success"));
		// opened again, the relay gone: no comment list to load more into at the bottom
		First_zhuanfaActivity c = Robolectric.buildActivity(First_zhuanfaActivity.class, b.getIntent()).setup().get();
		until(() -> text(c, R.id.tv_title).length() > 0);
		// Lets the remaining answers arrive before the scroll that would ask for more comments.
		Backend.settle(300);
		c.findViewById(R.id.scrollView1).scrollTo(0, 100000);
		assertEquals(null, rows(c));
	}

	@Test
	public void relayOfARelayIsListedAndPagedInThatRelaysRelayTab() throws Exception {
		String id = post(ann, "Hail");
		String rid = relay(bob, id, "look");
		// Ten relays of the relay plus cat's below make 11, one more than a page.
		for (int i = 1; i <= 10; i++) {
			relay(ann, rid, "r" + i);
		}
		as(cat);
		First_zhuanfaActivity a = relayed(id, ann, rid, bob);
		click(menu(a), R.id.tv_forwarding);
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.editText1)).setText("again");
		// Unlike the other dialogs, no done action precedes this send, and it is still expected to
		// succeed.
		click(dlg, R.id.textView2);
		until(() -> "转发成功".equals(ShadowToast.getTextOfLatestToast()));
		// Reopened so the relay count is read fresh from the backend.
		First_zhuanfaActivity b = relayed(id, ann, rid, bob);
		assertEquals("转发 （11）", text(b, R.id.tv_transpond));
		click(b, R.id.tv_transpond);
		// Newest first: cat's "again" leads, and r1, the oldest, is row 10 after paging.
		until(() -> rows(b).getCount() == 10 && "again".equals(said(b, 0)));
		bottom(b, 11);
		assertEquals("r1", said(b, 10));
	}

	@Test
	public void atPickerListsIdolsSearchesAndHandsThePickBack() throws Exception {
		Backend.post(API.addIdol, "UUID", cat, "idol", ann);
		as(cat);
		// Two picker intents: feed carries Adapte set to NO and hands the pick back by broadcast;
		// detail lacks it and hands it back as the activity result, per the flag passed to
		// assertPicked.
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), PersonActivity.class).putExtra("selected", "");
		Intent feed = new Intent(detail).putExtra("Adapte", "NO");
		PersonActivity p = Robolectric.buildActivity(PersonActivity.class, feed).setup().get();
		ListView idols = (ListView) p.findViewById(R.id.lv);
		until(() -> idols.getCount() == 1);
		assertEquals("Ann8", text(row(idols, 0), R.id.textView1));
		shadowOf(idols).performItemClick(0);
		assertPicked(p, ann, "@Ann8 ", true);

		for (Intent from : new Intent[] { feed, detail }) {
			PersonActivity s = Robolectric.buildActivity(PersonActivity.class, from).setup().get();
			// The lower-case query is expected to find Bob8.
			search(s, "bob8");
			ListView found = (ListView) s.findViewById(R.id.listview_search);
			until(() -> found.isShown() && found.getCount() == 1);
			shadowOf(found).performItemClick(0);
			assertPicked(s, bob, "@Bob8 ", from == feed);
		}
	}

	/**
	 * Types the name into EditText01 and fires the search action, which the picker handles without
	 * a key event.
	 */
	static void search(Activity p, String name) {
		((EditText) p.findViewById(R.id.EditText01)).setText(name);
		((EditText) p.findViewById(R.id.EditText01)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/**
	 * Takes the pick from the last broadcast, with action guangbo, or from the result intent, with
	 * no action; cid, name and UUID are checked in one concatenated string, and the picker must be
	 * finishing.
	 */
	static void assertPicked(Activity p, String uuid, String name, boolean broadcast) {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent pick = broadcast ? sent.get(sent.size() - 1) : shadowOf(p).getResultIntent();
		assertEquals(broadcast ? "guangbo" : null, pick.getAction());
		assertEquals(uuid + " " + name + uuid, pick.getStringExtra("cid") + pick.getStringExtra("name")
				+ pick.getStringExtra("UUID"));
		assertTrue(p.isFinishing());
	}

	@Test
	public void emptySearchDeletedPostAndRefusedFollowTellSo() throws Exception {
		as(ann);
		// The picker opened with no extras at all.
		PersonActivity p = Robolectric.buildActivity(PersonActivity.class).setup().get();
		search(p, "nobody here");
		// An unmatched search only toasts.
		until(() -> "暂无搜索结果".equals(ShadowToast.getTextOfLatestToast()));
		click(p, R.id.btn_cancel);
		assertTrue(p.isFinishing());

		String gone = post(ann, "Gone");
		// The post is deleted before its screen opens: the list still appears but stays empty, and
		// the title stays blank, both checked by one sum being 0.
		Backend.post(API.deleteNews, "UUID", ann, "id", gone);
		FirstActivity a = Robolectric.buildActivity(FirstActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				FirstActivity.class).putExtra("HomePage2", ann).putExtra("HomePage3", gone)).setup().get();
		until(() -> rows(a) != null);
		assertEquals(0, rows(a).getCount() + text(a, R.id.tv_title).length());

		String id = post(bob, "Late");
		FirstActivity b = first(bob, id);
		// Ann follows bob through the API after the screen has loaded, so its follow click is
		// refused; the screen toasts the error and keeps its unfollowed label.
		Backend.post(API.addIdol, "UUID", ann, "idol", bob);
		click(b, R.id.button1);
		until(() -> "系统错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("关注", text(b, R.id.button1));
	}
}
