/*
 * Covers the messages centre, the contacts list with its letter side bar and search, the search
 * screen, settings with cache clearing and font choice, and the change-password form. Each screen
 * is driven with Robolectric after members, works, follows and comments are set up through
 * Backend.post. Sign-in goes through as, which also stores an empty Myidol map so screens that
 * read the follow map find one. Asynchronous results are awaited with until, waitText and toast.
 * All three are built on Backend.waitFor and fail the test on a false result.
 */
package com.example.honeycomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import com.example.CustomView.LetterSideBar;
import com.example.Utils.API_Utils;
import com.example.Utils.SP_Utils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.fb.FeedbackAgent;

import io.rong.imkit.RongIM;

/** Messages centre, contacts, search, settings and change password, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	/**
	 * Starts Backend once for the class, before any test posts to it or opens a screen.
	 */
	@BeforeClass
	public static void server() {
		Backend.start();
	}

	static void as(String uuid) {
		Backend.signIn(uuid);
		// Stores an empty follow map for the new session, so no Myidol entries from an earlier
		// test remain.
		SP_Utils.saveInfo(RuntimeEnvironment.getApplication(), "Myidol", new HashMap<String, Boolean>());
	}

	static void until(final Callable<Boolean> condition) {
		assertTrue(Backend.waitFor(condition));
	}

	/**
	 * Exact match against the texts Backend.texts collects under the window's decor view; a
	 * substring does not count.
	 */
	static boolean shows(Activity a, String text) {
		return Backend.texts(a.getWindow().getDecorView()).contains(text);
	}

	static void waitText(final Activity a, final String text) {
		until(() -> shows(a, text));
	}

	/**
	 * Checks only the latest toast, so an earlier matching toast that was replaced does not
	 * satisfy the wait.
	 */
	static void toast(final String text) {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void messagesCentre() throws Exception {
		String me = Backend.member("13900110001", "secret1", "信箱主", "1");
		String fan = Backend.member("13900110002", "secret1", "评论人", "2");
		String id = Backend.post(API_Utils.API.publishNews, "UUID", me, "title", "晨光", "content", "早")
				.getString("data");
		// The comment by the fan on my work is what the comments tab lists; the arrat field names
		// me.
		Backend.post(API_Utils.API.makeComment, "UUID", fan, "res_id", id, "contents", "好看", "arrat", me);
		as(me);
		InformationActivity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
		// 》中评论 belongs to a comment notice, so waiting for it means the comments tab has loaded.
		waitText(info, "》中评论");
		assertTrue(shows(info, "评论人") && shows(info, "好看") && shows(info, "晨光"));
		// The pull-to-refresh wrapper's inner ListView counts header views in its positions, so
		// the first data row sits at getHeaderViewsCount().
		ListView list = ((PullToRefreshListView) info.findViewById(R.id.listView1)).getRefreshableView();
		View row = list.getChildAt(list.getHeaderViewsCount());
		// A row click opens the commented work in FirstActivity, with the work id in HomePage3.
		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		Intent open = shadowOf(info).getNextStartedActivity();
		assertEquals(FirstActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getStringExtra("HomePage3"));

		row.findViewById(R.id.btn_reply).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("谢谢");
		dialog.findViewById(R.id.textView2).performClick();
		toast("回复成功");
		// The reply reaches the fan as a notification in list 3 of getNotify, with 回复 @ and the
		// fan's nickname put before the typed text.
		assertEquals("回复 @评论人:谢谢", Backend.post(API_Utils.API.getNotify + "3", "UUID", fan)
				.getJSONArray("data").getJSONObject(0).getString("contents"));

		// On the mentioned tab the comment text still shows, but the comment-notice wording does
		// not.
		info.findViewById(R.id.layou_mentioned).performClick();
		waitText(info, "好看");
		assertTrue(!shows(info, "》中评论"));
		info.findViewById(R.id.layout_private).performClick();
		// Opening private messages loads member info into the RongIM cache; the wait is for the
		// fan, and my own entry must carry my nickname.
		until(() -> RongIM.getInstance().getUserInfoFromCache(fan) != null);
		assertEquals("信箱主", RongIM.getInstance().getUserInfoFromCache(me).getName());
		info.findViewById(R.id.btn_messages).performClick();
		assertEquals(MessaGesActivity.class, Backend.next(info).getClass());
	}

	@Test
	public void replyWithMentionAfterSwitchingTabs() throws Exception {
		String me = Backend.member("13900110021", "secret1", "回复者", "1");
		String fan = Backend.member("13900110022", "secret1", "留言人", "2");
		String pal = Backend.member("13900110023", "secret1", "被点名", "2");
		// Following pal puts pal in the list the @ picker offers.
		Backend.post(API_Utils.API.addIdol, "UUID", me, "idol", pal);
		String id = Backend.post(API_Utils.API.publishNews, "UUID", me, "title", "夜色", "content", "晚")
				.getString("data");
		// This comment has no arrat field, and the mentioned tab is then expected to be empty,
		// giving 暂无消息.
		Backend.post(API_Utils.API.makeComment, "UUID", fan, "res_id", id, "contents", "赞");
		as(me);
		InformationActivity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
		waitText(info, "赞");
		info.findViewById(R.id.layou_mentioned).performClick();
		toast("暂无消息");
		info.findViewById(R.id.layout_comment).performClick();
		waitText(info, "赞");
		ListView list = ((PullToRefreshListView) info.findViewById(R.id.listView1)).getRefreshableView();
		list.getChildAt(0).findViewById(R.id.btn_reply).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText text = (EditText) dialog.findViewById(R.id.editText1);
		text.setText("好");
		// The caret is placed after 好 so the mention is inserted there. The result ends with a
		// space after the nickname.
		text.setSelection(1);
		dialog.findViewById(R.id.tv_At).performClick();
		Activity at = Backend.next(info);
		final ListView people = (ListView) at.findViewById(R.id.lv);
		until(() -> people.getChildCount() > 0);
		people.performItemClick(people.getChildAt(0), 0, 0);
		// Backend.settle gives the picked mention time to reach the dialog's field before the text
		// is checked.
		Backend.settle(200);
		assertEquals("好@被点名 ", text.getText().toString());
		dialog.findViewById(R.id.textView2).performClick();
		toast("回复成功");
		// Mentioning pal sends pal a notification in list 7, carrying my nickname.
		assertEquals("回复者", Backend.post(API_Utils.API.getNotify + "7", "UUID", pal).getJSONArray("data")
				.getJSONObject(0).getString("nickname"));

		// turned on either tab with no messages: the old tab gets its answer after the turn took it away
		as(Backend.member("13900110024", "secret1", "空信箱", "1"));
		ActivityController<InformationActivity> turn = Robolectric.buildActivity(InformationActivity.class).setup();
		for (int tab : new int[] { R.id.layout_comment, R.id.layou_mentioned }) {
			turn.get().findViewById(tab).performClick();
			// Toasts are reset before each recreate, so only the new instance's empty-list toast
			// can satisfy the wait.
			ShadowToast.reset();
			turn.recreate();
			toast("暂无消息");
			// The extra settle lets a late answer for the replaced instance arrive before the next
			// turn.
			Backend.settle(500);
		}
	}

	@Test
	public void contacts() throws Exception {
		String me = Backend.member("13900110031", "secret1", "通讯主", "1");
		String zhang = Backend.member("13900110032", "secret1", "张消息", "1");
		// Two idols are added here and a third below, so the contacts list settles at three rows.
		for (String[] m : new String[][] { { "13900110033", "黄消息" }, { "13900110034", "Amsg" } }) {
			Backend.post(API_Utils.API.addIdol, "UUID", me, "idol", Backend.member(m[0], "secret1", m[1], "2"));
		}
		Backend.post(API_Utils.API.addIdol, "UUID", me, "idol", zhang);
		as(me);
		MessaGesActivity a = Robolectric.buildActivity(MessaGesActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.listView1);
		until(() -> list.getChildCount() == 3);
		// Rows are ordered by initial letter, and each row shows its letter and its nickname, so
		// three rows give six texts.
		assertEquals(Arrays.asList("A", "Amsg", "H", "黄消息", "Z", "张消息"), Backend.texts(list));

		LetterSideBar bar = (LetterSideBar) a.findViewById(R.id.letterSideBar1);
		// The bar is treated as 26 equal letter slots, and 25.5/26 is the middle of the last one.
		// For example, a height of 260 gives y 255 in slot 25 of 0..25, which is Z.
		float y = bar.getHeight() * 25.5f / 26;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
		assertEquals("Z", ((TextView) a.findViewById(R.id.tv_overlay)).getText().toString());
		// Touching a letter shows it in the overlay and selects the first row under that letter,
		// position 2 here.
		assertEquals(2, list.getSelectedItemPosition());

		EditText search = (EditText) a.findViewById(R.id.edi_sixin);
		search.setText("张消");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView found = (ListView) a.findViewById(R.id.list_seach);
		until(() -> found.getChildCount() == 1);
		found.performItemClick(found.getChildAt(0), 0, 0);
		// getLastPrivateChat is read as a uuid and nickname pair for the chat just opened.
		assertEquals(Arrays.asList(zhang, "张消息"), Arrays.asList(RongIM.getInstance().getLastPrivateChat()));
		// Opening a chat from search results keeps the contacts screen open, while opening one
		// from the main list finishes it.
		assertTrue(!a.isFinishing());
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals("Amsg", RongIM.getInstance().getLastPrivateChat()[1]);
		assertTrue(a.isFinishing());
	}

	@Test
	public void search() throws Exception {
		String me = Backend.member("13900110041", "secret1", "搜索者", "1");
		String author = Backend.member("13900110042", "secret1", "搜作者", "2");
		String id = Backend.post(API_Utils.API.publishNews, "UUID", author, "title", "稀有标题", "content", "内文")
				.getString("data");
		as(me);
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText word = (EditText) a.findViewById(R.id.EditText01);
		word.setText("稀有");
		// Counts the news log entries before searching; each answer adds one, so two searches must
		// add exactly two.
		int answers = ShadowLog.getLogsForTag("news").size();
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Sending the same search again before the first answer arrives must still leave a single
		// row, not two copies.
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // again before the first answer
		until(() -> ShadowLog.getLogsForTag("news").size() == answers + 2);
		assertEquals(1, ((ListView) a.findViewById(R.id.list_seach)).getCount());
		waitText(a, "稀有标题");
		assertTrue(shows(a, "搜作者") && shows(a, "内文"));
		a.findViewById(R.id.image_praise).performClick();
		// Praising the result raises the work's agree_num to 1, read from the first item of the
		// detail answer.
		until(() -> "1".equals(Backend.post(API_Utils.API.detail, "UUID", me, "id", id).getJSONObject("data")
				.getJSONObject("0").getString("agree_num")));

		word.setText("无此词语");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitText(a, "没有搜索结果");

		// rl_user switches the search to members; tv on a member result opens that member's page
		// with their UUID.
		a.findViewById(R.id.rl_user).performClick();
		word.setText("搜作");
		word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitText(a, "搜作者");
		a.findViewById(R.id.tv).performClick();
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(Other_person_infoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(author, open.getStringExtra("UUID"));
	}

	@Test
	public void settings() throws Exception {
		as(Backend.member("13900110051", "secret1", "设置者", "1"));
		// The cache file sits in the app's external cache directory, the place the settings screen
		// measures and clears.
		File cache = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/cache/x");
		cache.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cache);
		// A 2500-byte file is expected to show as the size label 2.
		out.write(new byte[2500]);
		out.close();
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		TextView size = (TextView) s.findViewById(R.id.tv_cache);
		assertEquals("2", size.getText().toString());
		// 中 is the default font size; after the font screen picks radio2, the label reads 大.
		assertEquals("中", ((TextView) s.findViewById(R.id.tv_size)).getText().toString());

		s.findViewById(R.id.linearLayout_remove).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog message repeats the size label before its question, and the positive button
		// has empty text.
		assertEquals("2 缓存，是否清除?", shadowOf(dialog).getMessage().toString());
		TextView ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		assertTrue(ok.isShown() && dialog.getButton(AlertDialog.BUTTON_NEGATIVE).isShown());
		assertEquals("", ok.getText().toString());
		ok.performClick();
		// Confirming deletes the cache file, dismisses the dialog and empties the size label.
		assertTrue(!cache.exists() && !dialog.isShowing());
		assertEquals("", size.getText().toString());

		// The feedback click is checked through FeedbackAgent's start counter rather than through
		// a started activity.
		int asked = FeedbackAgent.getFeedbackStarts();
		s.findViewById(R.id.linearLayout_feedback).performClick();
		assertEquals(asked + 1, FeedbackAgent.getFeedbackStarts());
		s.findViewById(R.id.linearLayout_update).performClick();
		waitText(s, "您目前已是最新版本");
		s.findViewById(R.id.linearLayout_security).performClick();
		assertEquals(ChangepasswordActivity.class, Backend.next(s).getClass());

		s.findViewById(R.id.linearLayout_font).performClick();
		Activity font = Backend.next(s);
		// Opening the font screen finishes settings; radio1 is checked because the current size is
		// medium.
		assertTrue(s.isFinishing() && ((RadioButton) font.findViewById(R.id.radio1)).isChecked());
		font.findViewById(R.id.radio2).performClick();
		((FontActivity) font).fanhui(null);
		Activity again = Backend.next(font);
		TextView label = (TextView) again.findViewById(R.id.tv_font);
		assertEquals("大", ((TextView) again.findViewById(R.id.tv_size)).getText().toString());
		// Large font sets tv_font to 25sp, converted to pixels with the display metrics; at
		// scaledDensity 1 that is 25 px.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, again.getResources()
				.getDisplayMetrics()), label.getTextSize(), 0.01);
	}

	/**
	 * Fills old, new and repeated password, then calls change(null) as the layout's click handler
	 * would, without a view.
	 */
	static void change(ChangepasswordActivity a, String old, String new1, String new2) {
		((EditText) a.findViewById(R.id.editText1)).setText(old);
		((EditText) a.findViewById(R.id.editText2)).setText(new1);
		((EditText) a.findViewById(R.id.editText3)).setText(new2);
		a.change(null);
	}

	@Test
	public void changePassword() throws Exception {
		as(Backend.member("13900110061", "oldpass1", "改密者", "1"));
		ChangepasswordActivity a = Robolectric.buildActivity(ChangepasswordActivity.class).setup().get();
		change(a, "oldpass1", "newpass1", "newpass1");
		toast("修改密码成功");
		assertTrue(a.isFinishing());
		// Logging in with the new password returns success "true", so the change reached the
		// backend.
		assertEquals("true", Backend.post(API_Utils.API.login, "phone", "13900110061", "passwd", "newpass1")
				.getString("success"));
	}

	@Test
	public void changePasswordRefusals() throws Exception {
		as(Backend.member("13900110071", "oldpass1", "拒改者", "1"));
		ChangepasswordActivity a = Robolectric.buildActivity(ChangepasswordActivity.class).setup().get();
		// Cases run in order: an empty old password, a mismatched repeat, a new password shorter
		// than allowed, and a wrong old password. Only the last needs the backend's answer, and
		// each expects its own latest toast.
		String[][] cases = { { "", "newpass1", "newpass1", "请输入旧密码" }, { "oldpass1", "newpass1", "newpass2", "密码不正确" },
				{ "oldpass1", "short", "short", "密码太短" }, { "wrongpw1", "newpass1", "newpass1", "旧密码错误" } };
		for (String[] c : cases) {
			change(a, c[0], c[1], c[2]);
			toast(c[3]);
		}
		// After all four refusals the screen stays open, and the original password still logs in.
		assertTrue(!a.isFinishing());
		assertEquals("true", Backend.post(API_Utils.API.login, "phone", "13900110071", "passwd", "oldpass1")
				.getString("success"));
	}
}
