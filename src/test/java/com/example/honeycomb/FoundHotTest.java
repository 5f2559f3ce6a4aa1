/*
 * Exercises the found and hot tabs of HomePageActivity under Robolectric against the backend
 * replacement: switching sub-tabs, works grids with pull-to-refresh and paging, people lists with
 * job filters and follow buttons, the articles list, the bell icon, lost network and screens left
 * before their answers. Each test makes fresh members numbered by a shared counter, signs in, and
 * opens the home screen either through SplashActivity (home) or directly (opened). Tab fragments
 * are found by tag and sub-tab pages through fl_faxian in the tab's child fragment manager.
 * Several tests hold the BackendServer object's lock, relying on the backend answering nothing
 * meanwhile, to act before an answer arrives.
 */
package com.example.honeycomb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.example.Fragment.Found_renwuFragment;
import com.example.Fragment.Found_wenzhangFragment;
import com.example.Fragment.Found_zuopingFragment;
import com.example.Fragment.Hot_renwuFragment;
import com.example.Fragment.Hot_zuopingFragment;
import com.example.Utils.API_Utils;
import com.example.Utils.SP_Utils;
import com.example.homepage_data.Found_news;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

/** The found and hot tabs, from the start screen and HomePageActivity's tabs, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class FoundHotTest {
	/**
	 * Tab indexes for FragmentTabHost.setCurrentTab; tab n's fragment has tag contacts(n+1), e.g.
	 * HOT 3 gives contacts4.
	 */
	private static final int FOUND = 1, HOT = 3;
	/**
	 * Incremented per member and never reset, so phone numbers and nicknames stay unique across
	 * tests; tests read a nickname back as prefix plus seq right after the member call.
	 */
	private static int seq;

	@BeforeClass
	public static void server() {
		Backend.start();
	}

	/**
	 * Phone is 1390090 followed by 1000 + seq, e.g. seq 1 gives 13900901001; the nickname gets seq
	 * appended, e.g. FA1.
	 */
	private static String member(String nick, String job) throws Exception {
		seq++;
		return Backend.member("1390090" + (1000 + seq), "secret", nick + seq, job);
	}

	/**
	 * Publishes a work whose content repeats the title, with no photo; returns its id.
	 */
	private static String work(String uuid, String title) throws Exception {
		return Backend.post(API_Utils.API.publishNews, "UUID", uuid, "title", title, "content", title).getString("data");
	}

	/** Starts the app signed in as uuid and opens a home tab. */
	private static HomePageActivity home(String uuid, int tab) {
		Backend.signIn(uuid);
		// Empties the queue of started activities so Backend.next takes the one the splash screen
		// starts, not one left over from earlier.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		HomePageActivity home = Backend.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		((FragmentTabHost) home.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		// Gives the tab's fragment and its first request 100 ms of looper time.
		Backend.settle(100);
		return home;
	}

	/** HomePageActivity opened straight away, signed in as uuid, on a tab; its controller, to leave and return to it. */
	private static ActivityController<HomePageActivity> opened(String uuid, int tab) {
		Backend.signIn(uuid);
		ActivityController<HomePageActivity> c = Robolectric.buildActivity(HomePageActivity.class).setup();
		((FragmentTabHost) c.get().findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		Backend.settle(100);
		return c;
	}

	/** The rows shown by the works grid or the list of a sub-tab's page. */
	private static int rows(View page) {
		// Counts laid-out children, not adapter items: the works grid's RecyclerView when the page
		// has one, else found_listview.
		View grid = page.findViewById(R.id.list);
		return grid != null ? ((SuperRecyclerView) grid).getRecyclerView().getChildCount()
				: ((ListView) page.findViewById(R.id.found_listview)).getChildCount();
	}

	private static View tab(HomePageActivity home, int tab) {
		// Root view of the tab fragment, whose sub-tab buttons and icons the tests click.
		return home.getSupportFragmentManager().findFragmentByTag("contacts" + (tab + 1)).getView();
	}

	private static FragmentManager children(HomePageActivity home, int tab) {
		return home.getSupportFragmentManager().findFragmentByTag("contacts" + (tab + 1)).getChildFragmentManager();
	}

	private static Fragment child(HomePageActivity home, int tab) {
		// The sub-tab fragment currently placed in fl_faxian.
		return children(home, tab).findFragmentById(R.id.fl_faxian);
	}

	/**
	 * 50 ms of looper time after the click lets fragment transactions and posted work run.
	 */
	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		Backend.settle(50);
	}

	/** The intent of the next started activity of that type, skipping others (the first-run guide). */
	private static Intent started(final Activity from, final Class<?> type) {
		final Intent[] found = new Intent[1];
		assertTrue(type.getSimpleName(), Backend.waitFor(() -> {
			// Takes started intents one by one, dropping those of other types; when the queue runs
			// dry it returns false so waitFor polls again.
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
				if (i.getComponent().getClassName().equals(type.getName())) {
					found[0] = i;
					return true;
				}
			}
			return false;
		}));
		return found[0];
	}

	/** The people or articles list of the shown sub-tab, once loaded (a left sub-tab's answer finds no activity). */
	private static ListView list(HomePageActivity home, int tab) {
		ListView list = (ListView) child(home, tab).getView().findViewById(R.id.found_listview);
		// Waits until the list is shown and has laid out at least one row.
		assertTrue(Backend.waitFor(() -> list.isShown() && list.getChildCount() > 0));
		return list;
	}

	/** The row for nick in the shown people list. */
	private static View row(HomePageActivity home, int tab, String nick) {
		final ListView list = list(home, tab);
		final View[] row = new View[1];
		// Rescans on each poll because rows may be rebound as loading goes on; keeps the last
		// match found.
		assertTrue(nick, Backend.waitFor(() -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_nickname);
				row[0] = nick.equals(name.getText().toString()) ? list.getChildAt(i) : row[0];
			}
			return row[0] != null;
		}));
		return row[0];
	}

	private static int icon(View root, int id) {
		// The resource id the ImageView's drawable was made from, compared with R.drawable ids.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static PopupWindow popup() {
		// The latest popup window the application shadow recorded.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void foundTabShowsWorksFirstSwitchesSubTabsAndOpensScreens() throws Exception {
		HomePageActivity home = home(member("FA", "1"), FOUND);
		View found = tab(home, FOUND);
		// The works sub-tab is shown first.
		assertTrue(child(home, FOUND) instanceof Found_zuopingFragment);
		click(found, R.id.rl_wenzhang);
		assertTrue(child(home, FOUND) instanceof Found_wenzhangFragment);
		click(found, R.id.rl_renwu);
		assertTrue(child(home, FOUND) instanceof Found_renwuFragment);
		// The drop-down arrow imageV_xiala is visible only on the people sub-tab.
		assertEquals(View.VISIBLE, found.findViewById(R.id.imageV_xiala).getVisibility());
		// The people list must load before switching away.
		list(home, FOUND);
		click(found, R.id.rl_zuoping);
		assertTrue(child(home, FOUND) instanceof Found_zuopingFragment);
		assertEquals(View.INVISIBLE, found.findViewById(R.id.imageV_xiala).getVisibility());
		click(found, R.id.image_search);
		started(home, SearchActivity.class);
		click(found, R.id.image_messages);
		started(home, InformationActivity.class);
		click(found, R.id.image_bell);
		// The bell opens a popup; a fresh member has nothing unread, so its icon stays tongzhi.
		assertTrue(popup().isShowing());
		assertEquals(R.drawable.tongzhi, icon(found, R.id.image_bell));
	}

	@Test
	public void worksGridsRefreshPageAndOpenDetail() throws Exception {
		String me = member("FB", "1");
		// Eleven works, so a second page exists after the first 10.
		String[] works = new String[11];
		for (int i = 0; i < 11; i++) {
			works[i] = work(me, "作品" + i);
		}
		for (int tab : new int[] { FOUND, HOT }) {
			// The leading work by the remen_news ranking, fetched before opening so the grid's
			// first cell can be compared to it.
			JSONObject first = top(me);
			HomePageActivity home = home(me, tab);
			final SuperRecyclerView grid = (SuperRecyclerView) child(home, tab).getView().findViewById(R.id.list);
			assertTrue(Backend.waitFor(() -> grid.isShown() && grid.getAdapter().getItemCount() == 10));
			View item = grid.getRecyclerView().findViewHolderForAdapterPosition(0).itemView;
			// A cell shows only its title.
			assertEquals(Arrays.asList(first.getString("title")), Backend.texts(item));
			item.performClick();
			Intent detail = started(home, FirstActivity.class);
			assertEquals(first.getString("id"), detail.getStringExtra("HomePage3"));
			assertEquals(first.getString("owner_id"), detail.getStringExtra("HomePage2"));
			// Gives works[tab] tab + 1 new likes, e.g. 2 in the FOUND round and 4 in the HOT
			// round, enough to pass works[1]'s 2 from the first round.
			for (int i = 0; i <= tab; i++) { // more likes than any other work: it leads the ranking
				Backend.post(API_Utils.API.makeAgree, "UUID", member("FL", "1"), "res_id", works[tab]);
			}
			assertEquals(works[tab], top(me).getString("id"));
			// Cleared so the wait below only sees a toast from this refresh.
			ShadowToast.reset();
			pull(grid.getSwipeToRefresh());
			assertTrue(Backend.waitFor(() -> "更新完成".equals(ShadowToast.getTextOfLatestToast())));
			assertTrue(Backend.waitFor(() -> {
				RecyclerView.ViewHolder shown = grid.getRecyclerView().findViewHolderForAdapterPosition(0);
				return shown != null && Backend.texts(shown.itemView).equals(Arrays.asList("作品" + tab));
			}));
			RecyclerView rows = grid.getRecyclerView();
			synchronized (Backend.start()) { // the backend answers nothing meanwhile: the bottom reached twice before the next page
				// Down to the end, up 100 px, down again, with 300 ms of looper time after each
				// downward scroll: the bottom is reached twice while the first page request is
				// held.
				for (int dy : new int[] { 100000, -100, 100000 }) {
					rows.scrollBy(0, dy);
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(dy > 0 ? 300 : 0));
				}
			}
			assertTrue(Backend.waitFor(() -> grid.getAdapter().getItemCount() > 10));
			Backend.settle(500);
			Set<String> ids = new HashSet<String>(); // no page listed twice
			// Reads the fragment's private news_list by reflection; a repeated id fails the set's
			// add.
			List<Found_news> shown = ReflectionHelpers.getField(child(home, tab), "news_list");
			for (Found_news news : shown) {
				assertTrue(news.getid(), ids.add(news.getid()));
			}
		}
	}

	private static JSONObject top(String uuid) throws Exception {
		// Ranking with an empty offset, the first page.
		return Backend.post(API_Utils.API.remen_news, "UUID", uuid, "offset", "").getJSONArray("data").getJSONObject(0);
	}

	/** A finger pulling the list down far and letting go. */
	private static void pull(View v) {
		// Events at x 100 from y 50 (down) through moves every 10 px to y 1000 (up), 96 in all;
		// each event's time equals its y.
		for (int y = 50; y <= 1000; y += 10) {
			v.dispatchTouchEvent(MotionEvent.obtain(0, y, y == 50 ? MotionEvent.ACTION_DOWN : y == 1000 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		// Confirms the gesture started a refresh before the listener is called directly.
		assertTrue(((SwipeRefreshLayout) v).isRefreshing());
		// Robolectric draws nothing, so the spinner's settle animation, at whose end the widget calls its listener, never ends
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(v, "mListener")).onRefresh();
	}

	@Test
	public void peopleListFiltersFollowsAndOpensMembers() throws Exception {
		String me = member("FC", "1");
		// The model has job 2, one work and two followers, so her row reads 2 followers and names
		// her job.
		String model = member("FM", "2");
		String nick = "FM" + seq;
		String work = work(model, "模特作品");
		Backend.post(API_Utils.API.addIdol, "UUID", member("FD", "1"), "idol", model);
		Backend.post(API_Utils.API.addIdol, "UUID", member("FE", "1"), "idol", model);
		HomePageActivity home = home(me, FOUND);
		View found = tab(home, FOUND);
		click(found, R.id.rl_renwu);
		// The first click shows the people sub-tab, the second opens the filter popup.
		click(found, R.id.rl_renwu);
		click(popup().getContentView(), R.id.tv_Model);
		// Choosing tv_Model stores Model as the found tab's filter.
		assertEquals("Model", SP_Utils.readHot_pop(home));
		View row = row(home, FOUND, nick);
		assertEquals(Arrays.asList("关注", nick, "模特", "2 人关注"), Backend.texts(row));
		// With only one work, the second album slot stays invisible.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.img_album2).getVisibility());
		final TextView follow = (TextView) row.findViewById(R.id.btn_focus);
		follow.performClick();
		assertTrue(Backend.waitFor(() -> "已关注".equals(follow.getText().toString())));
		// The follow reaches the backend, and the unfollow below removes it again.
		assertTrue(Backend.post(API_Utils.API.getIdols, "UUID", me).getString("data").contains(model));
		assertTrue(SP_Utils.readInfo(home, "Myidol").get(model)); // the map the start saved
		follow.performClick();
		assertTrue(Backend.waitFor(() -> "关注".equals(follow.getText().toString())));
		assertTrue(!Backend.post(API_Utils.API.getIdols, "UUID", me).getString("data").contains(model));
		// The avatar opens her profile, the first album slot her work's detail.
		click(row, R.id.img_icon);
		assertEquals(model, started(home, Other_person_infoActivity.class).getStringExtra("UUID"));
		click(row, R.id.img_album1);
		Intent detail = started(home, FirstActivity.class);
		assertEquals(work, detail.getStringExtra("HomePage3"));
		assertEquals(model, detail.getStringExtra("HomePage2"));
	}

	@Test
	public void articlesListShowsWhatArticleActivityPosted() throws Exception {
		Backend.signIn(member("FF", "1"));
		final Activity write = Robolectric.buildActivity(ArticleActivity.class).setup().get();
		String title = "蜂巢文章" + seq;
		((TextView) write.findViewById(R.id.edi_title)).setText(title);
		((TextView) write.findViewById(R.id.edi_content)).setText("正文");
		// Publishes through ArticleActivity itself, which finishes once the backend answers.
		click(write.findViewById(android.R.id.content), R.id.tv_published);
		assertTrue(Backend.waitFor(() -> write.isFinishing()));
		// Opens home as the same member ArticleActivity saw signed in.
		ActivityController<HomePageActivity> c = opened(SP_Utils.readUUID(write), FOUND);
		click(tab(c.get(), FOUND), R.id.rl_wenzhang);
		final ListView list = list(c.get(), FOUND);
		assertTrue(Backend.waitFor(() -> Backend.texts(list).contains(title)));
		int at = Backend.texts(list).indexOf(title);
		// The title is followed by two "0" texts in its row.
		assertEquals(Arrays.asList(title, "0", "0"), Backend.texts(list).subList(at, at + 3));
		synchronized (Backend.start()) { // left and back twice before the list answers
			// Two full leave-and-return cycles while the lock is held, so two reloads start before
			// either answers; the title must still appear only once.
			c.pause().stop().restart().start().resume().pause().stop().restart().start().resume();
		}
		assertTrue(Backend.waitFor(() -> Backend.texts(list).contains(title)));
		Backend.settle(500);
		assertEquals(1, Collections.frequency(Backend.texts(list), title));
	}

	@Test
	public void hotTabKeepsPeopleListChoiceBetweenVisits() throws Exception {
		String me = member("FG", "1");
		String camerist = member("FH", "1");
		String nick = "FH" + seq;
		for (int i = 0; i < 3; i++) {
			Backend.post(API_Utils.API.addIdol, "UUID", member("FI", "2"), "idol", camerist);
		}
		// The highlight colour of the chosen filter in the popup.
		int pop = RuntimeEnvironment.getApplication().getResources().getColor(R.color.Text_pop);
		// Two visits: the first expects All highlighted and the second Camerist, showing the
		// choice survived reopening the app.
		for (int visit = 0; visit < 2; visit++) {
			HomePageActivity home = home(me, HOT);
			View hot = tab(home, HOT);
			assertTrue(child(home, HOT) instanceof Hot_zuopingFragment);
			click(hot, R.id.rl_sheyingshi);
			assertTrue(child(home, HOT) instanceof Hot_renwuFragment);
			list(home, HOT);
			click(hot, R.id.imageV_xiala);
			View choice = popup().getContentView();
			assertEquals(pop, ((TextView) choice.findViewById(visit == 0 ? R.id.tv_All : R.id.tv_Camerist)).getCurrentTextColor());
			click(choice, R.id.tv_Camerist);
			row(home, HOT, nick);
			ListView list = list(home, HOT);
			for (int i = 0; i < list.getChildCount(); i++) {
				assertEquals("摄影师", ((TextView) list.getChildAt(i).findViewById(R.id.job)).getText().toString());
			}
			// The hot tab's choice is kept apart from the found tab's, which still reads All.
			assertEquals("Camerist", SP_Utils.readHot_pop2(home));
			assertEquals("All", SP_Utils.readHot_pop(home));
		}
	}

	@Test
	public void bellShowsUnreadFollowsOrLikes() throws Exception {
		String me = member("FJ", "1");
		// A follower gives a new member an unread follow, so the found tab's bell turns
		// tongzhi_on.
		Backend.post(API_Utils.API.addIdol, "UUID", member("FK", "1"), "idol", me);
		final View found = tab(home(me, FOUND), FOUND);
		assertTrue(Backend.waitFor(() -> icon(found, R.id.image_bell) == R.drawable.tongzhi_on));
		String liked = member("FL", "1");
		// A like on a work gives its owner an unread like, shown on the hot tab's bell.
		Backend.post(API_Utils.API.makeAgree, "UUID", me, "res_id", work(liked, "被赞"));
		final View hot = tab(home(liked, HOT), HOT);
		assertTrue(Backend.waitFor(() -> icon(hot, R.id.image_bell) == R.drawable.tongzhi_on));
	}

	@Test
	public void followKeepsItsStateWhenMorePeopleLoadAndShowsRefusal() throws Exception {
		// Eleven models, one more than a page of 10.
		for (int i = 0; i < 11; i++) {
			member("FP", "2");
		}
		// Both tabs' filters start on Model, so the people list requests models.
		SP_Utils.saveHot_pop(RuntimeEnvironment.getApplication(), "Model");
		SP_Utils.saveHot_pop2(RuntimeEnvironment.getApplication(), "Model");
		for (int tab : new int[] { FOUND, HOT }) {
			String me = member("FN", "1");
			HomePageActivity home = home(me, tab);
			click(tab(home, tab), tab == FOUND ? R.id.rl_renwu : R.id.rl_sheyingshi);
			final ListView list = list(home, tab);
			assertEquals(10, list.getChildCount());
			// The second model listed is followed through the API after the list has loaded, so
			// clicking its button is refused.
			String second = Backend.post(API_Utils.API.model, "UUID", me, "action", "Model").getJSONArray("data")
					.getJSONObject(1).getString("uuid");
			Backend.post(API_Utils.API.addIdol, "UUID", me, "idol", second);
			TextView refused = (TextView) list.getChildAt(1).findViewById(R.id.btn_focus);
			refused.performClick();
			assertTrue(Backend.waitFor(() -> "系统错误".equals(ShadowToast.getTextOfLatestToast())));
			assertEquals("关注", refused.getText().toString());
			final TextView follow = (TextView) list.getChildAt(0).findViewById(R.id.btn_focus);
			follow.performClick();
			assertTrue(Backend.waitFor(() -> "已关注".equals(follow.getText().toString())));
			for (int y : new int[] { 100000, 0, 100000 }) { // the bottom reached again before the next page answers
				((ScrollView) list.getParent()).scrollTo(0, y);
			}
			assertTrue(Backend.waitFor(() -> list.getChildCount() > 10));
			Backend.settle(500);
			// Expects the first 10 rows plus the model list request with 10 appended, and row 0's
			// follow survives the appended page.
			assertEquals(10 + Backend.post(API_Utils.API.model + "10", "UUID", me, "action", "Model").getJSONArray("data").length(),
					list.getChildCount());
			assertEquals("已关注", ((TextView) list.getChildAt(0).findViewById(R.id.btn_focus)).getText().toString());
			// Cleared so the next round waits for its own toast.
			ShadowToast.reset();
		}
	}

	@Test
	public void listsReloadedWithoutNetworkStopLoadingSayNetworkErrorAndDropOldRows() throws Exception {
		String me = member("FR", "2");
		member("FS", "1");
		work(me, "断网作品");
		// Posts an article straight to the web endpoint so the articles page has a row.
		Backend.post("http://api.app.example/webpage/articles.php", "UUID", me, "title", "断网文章", "contents", "正文");
		// Nine pages: found works, articles and hot works with no filter, plus the people lists of
		// both tabs under each of three stored filter values.
		List<Object[]> pages = new ArrayList<Object[]>(Arrays.asList(new Object[][] { { FOUND, R.id.rl_zuoping, "" },
				{ FOUND, R.id.rl_wenzhang, "" }, { HOT, R.id.rl_nvshen, "" } }));
		for (String kind : new String[] { "All", "Camerist", "Model" }) {
			pages.add(new Object[] { FOUND, R.id.rl_renwu, kind });
			pages.add(new Object[] { HOT, R.id.rl_sheyingshi, kind });
		}
		for (Object[] at : pages) {
			int tab = (Integer) at[0];
			SP_Utils.saveHot_pop(RuntimeEnvironment.getApplication(), (String) at[2]);
			SP_Utils.saveHot_pop2(RuntimeEnvironment.getApplication(), (String) at[2]);
			ActivityController<HomePageActivity> c = opened(me, tab);
			click(tab(c.get(), tab), (Integer) at[1]);
			View page = child(c.get(), tab).getView();
			assertTrue(Backend.waitFor(() -> rows(page) > 0));
			System.setProperty("honeycomb.server", "http://127.0.0.1:1"); // nothing answers there
			try {
				ShadowToast.reset();
				// Returning to the screen reloads while the server is unreachable: a toast, the
				// loading image hidden and the old rows dropped.
				c.pause().stop().restart().start().resume();
				assertTrue(Backend.waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast())));
				Backend.settle(100);
				assertEquals(View.INVISIBLE, page.findViewById(R.id.image_load).getVisibility());
				assertEquals(0, rows(page));
			} finally {
				// Restores the honeycomb.server property to the real backend, even when an
				// assertion fails.
				Backend.start();
			}
		}
	}

	@Test
	public void peopleListsAndWorksGridsLeftBeforeTheirAnswersOrRecreatedCrashNothing() throws Exception {
		String me = member("FU", "1");
		work(me, "离开作品");
		Backend.post(API_Utils.API.addIdol, "UUID", member("FV", "1"), "idol", member("FW", "1")); // someone ranks above me
		SP_Utils.saveHot_pop(RuntimeEnvironment.getApplication(), "All");
		SP_Utils.saveHot_pop2(RuntimeEnvironment.getApplication(), "All");
		for (int tab : new int[] { FOUND, HOT }) {
			ActivityController<HomePageActivity> c = opened(me, tab);
			View page = tab(c.get(), tab);
			int people = tab == FOUND ? R.id.rl_renwu : R.id.rl_sheyingshi, works = tab == FOUND ? R.id.rl_zuoping : R.id.rl_nvshen;
			SuperRecyclerView grid = (SuperRecyclerView) child(c.get(), tab).getView().findViewById(R.id.list);
			assertTrue(Backend.waitFor(() -> grid.isShown() && grid.getAdapter().getItemCount() > 0));
			// Refresh, then leave for the people sub-tab within the refresh's delay; 2500 ms lets
			// the delayed work run with its page gone.
			pull(grid.getSwipeToRefresh());
			click(page, people); // within the refresh's delay
			Backend.settle(2500);
			// Count of log lines tagged All so far; the wait after the lock requires a new one.
			int answers = ShadowLog.getLogsForTag("All").size();
			synchronized (Backend.start()) { // the backend answers nothing meanwhile: the people list left before its answer
				// Works, people, works while the lock is held: the people page is created and left
				// before its answer, each switch applied at once by executePendingTransactions.
				for (int sub : new int[] { works, people, works }) {
					page.findViewById(sub).performClick();
					children(c.get(), tab).executePendingTransactions();
				}
			}
			assertTrue(Backend.waitFor(() -> ShadowLog.getLogsForTag("All").size() > answers));
			click(page, people);
			View follow = list(c.get(), tab).getChildAt(0).findViewById(R.id.btn_focus);
			// The same for a follow: clicked, then the page left, before the addIdol answer logs.
			int follows = ShadowLog.getLogsForTag("addIdol").size();
			synchronized (Backend.start()) { // a follow left before its answer
				follow.performClick();
				page.findViewById(works).performClick();
				children(c.get(), tab).executePendingTransactions();
			}
			assertTrue(Backend.waitFor(() -> ShadowLog.getLogsForTag("addIdol").size() > follows));
			click(page, people);
			list(c.get(), tab);
			// After recreation the tab shows its works sub-tab again.
			c.recreate();
			Backend.settle(1000);
			assertTrue(child(c.get(), tab) instanceof Found_zuopingFragment || child(c.get(), tab) instanceof Hot_zuopingFragment);
		}
	}
}
