/*
 * Drives the main screen and its home tab against the server the base class starts, checking the
 * day dashboard and its index limits, the notice and carousel links, the fertility strip, the
 * period and birth alerts, the version update and the new-item flags. Each test signs in first, so
 * the server holds the member and the app holds the user, then starts the main screen and asserts
 * on texts, visibilities and the intents started. The helpers main, home and page find the tab's
 * fragment and the current day's child fragment by the tags that a FragmentPagerAdapter gives its
 * pages. swipe moves the day pager with synthetic touch events.
 */
package com.ralletec.sameboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import com.gartetro.bean.UpdateVersion;
import com.gartetro.common.util.DialogUtil;
import com.ralletec.base.BaseApplication;
import com.ralletec.base.HttpMessage;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.UserSet;
import com.ralletec.common.BusinessManager;
import com.ralletec.common.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The main screen and its home tab: the day dashboard, the index, the alerts, the version. */
public class HomeTest extends AppTest {

	/**
	 * Taken once when the class loads. Every date sent to the server is an offset from it, so the
	 * expected week and day labels do not depend on the calendar day the tests run.
	 */
	static final LocalDate TODAY = LocalDate.now();

	/**
	 * setup() runs the full create-to-resume lifecycle with no intent. The second of main-looper
	 * time then runs the delayed posts too, so the loads have landed before any assertion.
	 */
	static MainActivity main() {
		MainActivity main = start(MainActivity.class, null);
		idle(1000);
		return main;
	}

	/** The home tab's view, and its page of the day on show. */
	static View home(MainActivity main) {
		// A FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", and
		// position 0 of the main pager is the home tab.
		return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0").getView();
	}

	static View page(MainActivity main) {
		// Same lookup as home(), but the fragment is kept because the day pages live in its child
		// fragment manager.
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":0");
		// The day pager's current item decides which child fragment is on show, so this follows
		// swipes and the today button.
		int day = ((ViewPager) home.getView().findViewById(R.id.viewPager)).getCurrentItem();
		return home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + day).getView();
	}

	/**
	 * Unlike the base class's click(Activity, int), which runs only what is already due, this
	 * advances a second so delayed posts run as well.
	 */
	static void click(View v) {
		v.performClick();
		idle(1000);
	}

	/** Drags the day pager by 80% of its width: forward to the next day, or back. */
	static void swipe(MainActivity main, boolean forward) {
		View pager = home(main).findViewById(R.id.viewPager);
		// Each of the ten moves shifts the finger by 8% of the width, 80% in all. With the xhdpi
		// 360dp config the width is 720 px, so dx is -57.6 px for forward and the finger ends 576
		// px left. A leftward drag pages forward.
		float x = pager.getWidth() / 2f, y = pager.getHeight() / 2f, dx = (forward ? -0.08f : 0.08f) * pager.getWidth();
		// The events are spaced 20 ms apart, and the up comes at 220 ms at the last move's
		// position. The pager settles on a page from this distance and speed.
		long t = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Only x changes, so the drag stays horizontal and the pager, not a vertical scroller,
			// claims it.
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx * 10, y, 0));
		idle(1000);
		// nothing draws here, so the settled scroll is completed by hand
		pager.computeScroll();
		pager.computeScroll();
		idle(1000);
	}

	@Test
	public void mainScreenLoadsFlagsAndSwitchesTabs() throws Exception {
		// A due date 100 days ahead puts the member mid-pregnancy. The notice for that member has
		// no "read" key.
		String id = signIn("13800000001", "yun_h", TODAY.plusDays(100).toString()).getMemberid();
		server.notices.add(new JSONObject().put("receiveId", id).put("actionType", "2"));
		MainActivity main = main();
		// the version on the server is newer than the app's, and a notification is unread
		assertEquals(View.VISIBLE, main.findViewById(R.id.member_flag).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.message_flag).getVisibility());
		ViewPager tabs = (ViewPager) main.findViewById(R.id.pager);
		int[] tabIds = { R.id.layout_dongtai, R.id.layout_zhuanjia, R.id.layout_message, R.id.layout_member };
		// Going from the last tab to the first means each click moves the pager off the item it
		// held before, and the assertion ties each tab's layout to pager positions 3, 2, 1 and 0.
		for (int tab = 3; tab >= 0; tab--) {
			click(main.findViewById(tabIds[tab]));
			assertEquals(tab, tabs.getCurrentItem());
		}
		// The second tab is shown without idling, and then its huida button must move the pager to
		// position 2.
		main.findViewById(R.id.layout_zhuanjia).performClick();
		click(main.findViewById(R.id.huida));
		assertEquals(2, tabs.getCurrentItem());
		main.findViewById(R.id.layout_dongtai).performClick();
		// The base class's click(View, String) finds the view showing exactly that text and climbs
		// to the nearest parent with a click listener.
		click(home(main), "搜索");
		assertOpens(main, SearchActivity.class, null, null);
		click(home(main), "邀请");
		assertOpens(main, InviFriendActivity.class, null, null);
	}

	@Test
	public void forcedUpdateDownloadsTheServersFile() throws Exception {
		// With "must" set to "1", the version entry makes the main screen show its update dialog
		// as soon as it starts.
		server.data.getJSONObject("home").getJSONObject("version").put("must", "1");
		signIn("13800000002", "yun_b", null);
		MainActivity main = main();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent install = null;
		// The download is not driven by the main looper, so idle() alone does not wait for it.
		// This polls for up to 50 rounds of 100 ms of real time until the install intent is
		// started.
		for (int i = 0; i < 50 && install == null; i++) {
			Thread.sleep(100);
			idle();
			install = next(main);
		}
		// The install intent's data URI points at the saved file. Its name and its content both
		// come from the server's version entry.
		File apk = new File(install.getData().getPath());
		assertEquals("sameboy_1.5.0.34.apk", apk.getName());
		assertEquals("sameboy_1.5.0.34", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void versionIsNewOnlyAboveTheAppsBuild() throws Exception {
		// Each build is passed as the app's own build. Traced: 33 returns a version with a
		// non-empty URL, while 34 and 35 return an empty one. So only a build below the server's
		// counts as outdated.
		for (int build : new int[] { 33, 34, 35 }) {
			UpdateVersion v = new UpdateVersion();
			v.setVersion(build);
			assertEquals(build < 34, BusinessManager.getLastAndroidVersion(v).getVersion().getUrl().length() > 0);
		}
	}

	@Test
	public void dayDashboardMovesByDayAndOpensArticles() throws Exception {
		// A due date 200 days ahead gives 80 days of pregnancy out of 280, which is 11 weeks and 3
		// days. That is the title below.
		signIn("13800000003", "yun_h", TODAY.plusDays(200).toString());
		MainActivity main = main();
		View home = home(main);
		assertEquals("孕11周+3", text(home, R.id.title));
		assertEquals("1.4-2", text(home, R.id.height_text));
		assertEquals("1-3", text(home, R.id.weight_text));
		swipe(main, true);
		// The day index counts days against the due date: today is -200, and one forward swipe
		// makes it -199 and the title "+4".
		assertEquals(-199, (int) main.getCurDate());
		assertEquals("孕11周+4", text(home, R.id.title));
		// away from today: the button back and, the first time, its hint
		assertEquals(View.VISIBLE, home.findViewById(R.id.layl_today).getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.image_today_gesture).getVisibility());
		swipe(main, false);
		swipe(main, false);
		// Two back swipes from -199 pass today and reach -201.
		assertEquals(-201, (int) main.getCurDate());
		// The today button resets the index to today's -200 and hides itself again.
		click(home.findViewById(R.id.layl_today));
		assertEquals(-200, (int) main.getCurDate());
		assertEquals(View.GONE, home.findViewById(R.id.layl_today).getVisibility());
		click(page(main), "第一次产检");
		assertOpens(main, ArticleActivity.class, "articleid", "4");
	}

	@Test
	public void dayIndexStopsAtItsLimits() throws Exception {
		// A baby born 2188 days ago starts at index 2188. The first forward swipe reaches 2189 and
		// the second stays there, so 2189 is the upper limit.
		signIn("13800000004", "yun_y", TODAY.minusDays(2188).toString());
		MainActivity main = main();
		swipe(main, true);
		swipe(main, true);
		assertEquals(2189, (int) main.getCurDate());
		// a baby's weight of four figures or more is shown in kg
		assertEquals("宝宝体重(kg)", text(home(main), R.id.weight_lable));
		assertEquals("8-11", text(home(main), R.id.weight_text));
		// A due date 280 days ahead starts at -280. Of the two back swipes only the first moves,
		// so -281 is the lower limit.
		signIn("13800000005", "yun_h", TODAY.plusDays(280).toString());
		main = main();
		swipe(main, false);
		swipe(main, false);
		assertEquals(-281, (int) main.getCurDate());
		assertEquals("已怀孕", text(home(main), R.id.chusheng_text));
	}

	@Test
	public void indexShowsHotQuestionsKeptAnHour() throws Exception {
		signIn("13800000006", "yun_h", TODAY.plusDays(100).toString());
		// q2 has the larger answer count and is added last. The first hot row must be q2.
		server.questions.add(new JSONObject().put("id", "q1").put("title", "孕吐怎么办").put("answerCount", "1"));
		server.questions.add(new JSONObject().put("id", "q2").put("title", "能喝咖啡吗").put("answerCount", "9"));
		MainActivity main = main();
		ViewGroup hot = (ViewGroup) page(main).findViewById(R.id.listView_hot);
		assertEquals("能喝咖啡吗", text(hot.getChildAt(0), R.id.question_title));
		click(hot.getChildAt(0));
		assertOpens(main, QuestionActivity.class, "questionid", "q2");
		click(page(main).findViewById(R.id.advert1));
		assertOpens(main, ArticleActivity.class, "articleid", "1");
		// With the server's questions gone, a fresh main screen still lists q2. The hot list comes
		// from what the app kept from the first load.
		server.questions.clear();
		hot = (ViewGroup) page(main()).findViewById(R.id.listView_hot);
		assertEquals("能喝咖啡吗", text(hot.getChildAt(0), R.id.question_title));
	}

	@Test
	public void indexLinksOpenTheirScreens() throws Exception {
		JSONArray notices = new JSONArray();
		for (String url : new String[] { "app://question/q9", "app://feedback", "app://article", "app://unknown/1", "ftp://x" }) {
			notices.put(new JSONObject().put("text", url).put("url", url));
		}
		server.data.getJSONObject("home").put("notices", notices);
		signIn("13800000007", "yun_h", TODAY.plusDays(100).toString());
		MainActivity main = main();
		ViewFlipper flipper = (ViewFlipper) page(main).findViewById(R.id.advert1);
		// Picking the flipper's child decides which notice the click follows.
		flipper.setDisplayedChild(0);
		click(flipper);
		assertOpens(main, QuestionActivity.class, "questionid", "q9");
		flipper.setDisplayedChild(1);
		click(flipper);
		assertOpens(main, OpinionActivity.class, null, null);
		// Children 2 to 4 hold the links that start nothing, so next() must be null for each.
		for (int i = 2; i < 5; i++) {
			flipper.setDisplayedChild(i);
			click(flipper);
			assertNull(next(main));
		}
		// the carousel's three pictures on show, whichever is current, are its three links
		ViewGroup carousel = (ViewGroup) ((ViewGroup) ((ViewGroup) page(main).findViewById(R.id.fragment_cycle_viewpager_content)).getChildAt(0)).getChildAt(0);
		Set<String> opened = new HashSet<String>();
		for (int i = 0; i < carousel.getChildCount(); i++) {
			carousel.getChildAt(i).performClick();
			Intent intent = next(main);
			String shown = intent.getComponent().getShortClassName();
			// The TreeSet sorts the extra keys, so each intent prints the same way every time. The
			// set then compares the three links in any order.
			for (String key : new TreeSet<String>(intent.getExtras().keySet())) {
				shown += " " + key + "=" + intent.getStringExtra(key);
			}
			opened.add(shown);
		}
		assertEquals(new HashSet<String>(Arrays.asList(".ArticleActivity articleid=2", ".BaikeInfoActivity specialid=1",
				".BrowserActivity title=null url=http://www.example.com/")), opened);
		// the day swiped away and back loads the index again: each notice once
		swipe(main, true);
		swipe(main, true);
		swipe(main, false);
		swipe(main, false);
		// The flipper is looked up again because page() returns the day fragment now on show. Five
		// children means the notices were not appended a second time.
		assertEquals(5, ((ViewFlipper) page(main).findViewById(R.id.advert1)).getChildCount());
	}

	@Test
	public void fertilityStripShowsTheCycle() throws Exception {
		String id = signIn("13800000008", "yun_b", null).getMemberid();
		// Last period 8 days ago, a 28-day cycle and 5 days of bleeding. The strip and the info
		// text are built from this.
		BusinessManager.setMenstruation(id, TODAY.minusDays(8).toString(), "28", "5");
		MainActivity main = main();
		assertEquals(View.VISIBLE, home(main).findViewById(R.id.layl_bei_date).getVisibility());
		// day 8 of 28 is safe, and the ovulation phase begins tomorrow
		assertEquals("明天就到排卵期啦，该造人咯！", text(home(main), R.id.info));
		// the strip starts on the 1st: yesterday (when in this month) has its state too
		if (TODAY.getDayOfMonth() > 1) {
			((ViewPager) home(main).findViewById(R.id.viewPager_date)).setCurrentItem(TODAY.getDayOfMonth() - 2);
			idle(1000);
			assertEquals("还有2天，就到排卵期咯！", text(home(main), R.id.info));
		}
	}

	@Test
	public void periodAlertSetsThePeriodThenAsksToCorrectIt() throws Exception {
		String id = signIn("13800000009", "yun_b", null).getMemberid();
		MainActivity main = main();
		assertEquals("快速设置月经期，提高受孕几率", text(page(main), R.id.text_alert));
		click(page(main).findViewById(R.id.layl_alert));
		Intent intent = next(main);
		// The set screen is started from the very intent the alert started, so it gets the extras
		// the alert put there.
		SafePeriodSetActivity set = start(SafePeriodSetActivity.class, intent);
		((Spinner) set.findViewById(R.id.spinner_jingqi)).setSelection(2);
		((Spinner) set.findViewById(R.id.spinner_yuejing)).setSelection(2);
		// The date row starts a picker, and the picker's answer is handed back as request code 1
		// with a date 40 days ago.
		click(set.findViewById(R.id.date_moci));
		shadowOf(set).receiveResult(next(set), 1, new Intent().putExtra("date", TODAY.minusDays(40).toString()));
		click(set, "保存");
		assertEquals("设置完成", toast());
		// 90 is the result code the set screen answers with after saving. The server then holds
		// the cycle and days that spinner index 2 stands for.
		assertEquals(90, shadowOf(set).getResultCode());
		assertEquals(28, server.member(id).getInt("cycle"));
		assertEquals(5, server.member(id).getInt("days"));
		// The result is delivered to the main screen with its original intent, so the home tab
		// reloads and shows the fertility strip.
		shadowOf(main).receiveResult(intent, 90, null);
		idle(1000);
		assertEquals(View.VISIBLE, home(main).findViewById(R.id.layl_bei_date).getVisibility());
		// 40 days since the last period of a 28-day cycle: the date wants correcting
		main = main();
		assertEquals("月经周期有误？校正月经期", text(page(main), R.id.text_alert));
		assertEquals("排卵期\n受孕的可能性较大", text(home(main), R.id.info));
		click(page(main).findViewById(R.id.layl_alert));
		assertOpens(main, SafePeriodSetActivity.class, null, null);
	}

	@Test
	public void birthAlertPostponesAWeekOrCloses() throws Exception {
		// A due date 3 days ago means 283 days of pregnancy, which is 40 weeks and 3 days.
		String id = signIn("13800000010", "yun_h", TODAY.minusDays(3).toString()).getMemberid();
		MainActivity main = main();
		assertEquals("孕40周+3", text(home(main), R.id.title));
		assertEquals("宝宝还没出生？点击延后一周", text(page(main), R.id.text_alert));
		click(page(main).findViewById(R.id.layl_alert));
		// The postpone moves the due date from 3 days ago to 4 days ahead, a week later. The title
		// then counts 276 days, which is 39 weeks and 3 days.
		assertEquals(TODAY.plusDays(4).toString(), server.member(id).getString("expectetime"));
		assertEquals("孕39周+3", text(home(main), R.id.title));
		assertEquals(View.GONE, page(main).findViewById(R.id.layl_alert).getVisibility());
		// Resetting the due date on the server and starting a fresh screen brings the alert back,
		// so the close button can be tested.
		server.member(id).put("expectetime", TODAY.minusDays(3).toString());
		main = main();
		click(page(main).findViewById(R.id.alert_close));
		assertEquals(View.GONE, page(main).findViewById(R.id.layl_alert).getVisibility());
		// A further fresh screen keeps the alert hidden, so closing it is remembered beyond the
		// screen.
		assertEquals(View.GONE, page(main()).findViewById(R.id.layl_alert).getVisibility());
	}

	@Test
	public void stageButtonTilesAndHints() throws Exception {
		signIn("13800000011", "yun_b", null);
		MainActivity main = main();
		// The hint on the stage button shows on the first start and, as checked below, no longer
		// on the next.
		assertEquals(View.VISIBLE, home(main).findViewById(R.id.button_chusheng_text_gesture).getVisibility());
		click(home(main).findViewById(R.id.button_chusheng));
		assertOpens(main, StateActivity.class, "flag", "setting");
		click(page(main).findViewById(R.id.layl_gongju));
		assertOpens(main, ToolActivity.class, null, null);
		click(page(main).findViewById(R.id.layl_music));
		assertOpens(main, MusicCategoryActivity.class, null, null);
		click(page(main).findViewById(R.id.layl_baike));
		assertOpens(main, BaikeActivity.class, null, null);
		// the hint shows once; the gesture screens close on a tap
		assertEquals(View.GONE, home(main()).findViewById(R.id.button_chusheng_text_gesture).getVisibility());
		// Each gesture hint screen must finish on a tap of its layout.
		for (Class<? extends Activity> type : Arrays.asList(MainGestureActivity.class, PullGestureActivity.class)) {
			Activity hint = start(type, null);
			hint.findViewById(R.id.layl_mian_gesture).performClick();
			assertTrue(hint.isFinishing());
		}
	}

	@Test
	public void newFlagsFollowUnreadNoticesAndOthersQuestions() throws Exception {
		String id = signIn("13800000012", "yun_b", null).getMemberid();
		// The server compares addTime with the check date, so the question is stamped in the
		// server's minute format.
		String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
		server.notices.add(new JSONObject().put("receiveId", id).put("read", true));
		server.questions.add(new JSONObject().put("createrId", id).put("addTime", now));
		QueryBean query = new QueryBean();
		query.setMemberid(id);
		// The check date is in epoch milliseconds, two minutes before now.
		query.setCheckDate(String.valueOf(System.currentTimeMillis() - 120000));
		HttpMessage flags = BusinessManager.ifNewMyMessage(query);
		// The message flag and the question flag, concatenated. A read notice and the member's own
		// question leave both at "2".
		assertEquals("22", flags.getMessageFlag() + flags.getQuestionFlag());
		// Another member's question that is newer than the check date turns the question flag to
		// "1".
		server.questions.add(new JSONObject().put("createrId", "1").put("addTime", now));
		assertEquals("1", BusinessManager.ifNewMyMessage(query).getQuestionFlag());
		// With the check date a minute ahead, the same question is older than it, and the flag
		// returns to "2".
		query.setCheckDate(String.valueOf(System.currentTimeMillis() + 60000));
		assertEquals("2", BusinessManager.ifNewMyMessage(query).getQuestionFlag());
	}

	@Test
	public void switchToPreparingKeepsTheHomeTab() throws Exception {
		String id = signIn("13800000013", "yun_h", TODAY.plusDays(100).toString()).getMemberid();
		MainActivity main = main();
		click(home(main).findViewById(R.id.button_chusheng));
		Intent state = next(main);
		UserSet set = new UserSet();
		set.setMemberid(id);
		set.setExpected("yun_b");
		// The stage is changed on the server directly. The screen sees it only through the result
		// below.
		BusinessManager.userSetForResult(set);
		// the screen was made without the fertility strip's pager: back on today and a touch on it
		shadowOf(main).receiveResult(state, 90, null);
		idle(1000);
		assertEquals("备孕中", text(home(main), R.id.title));
		long t = SystemClock.uptimeMillis();
		// No assertion follows: the test passes if this touch completes without an exception.
		home(main).findViewById(R.id.layl_bei_date).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
	}

	@Test
	public void fertilityStripWithDaysWithoutAState() throws Exception {
		String id = signIn("13800000014", "yun_b", null).getMemberid();
		BusinessManager.setMenstruation(id, TODAY.minusDays(8).toString(), "28", "5");
		// the server knows today's state only
		server.route("getMenstruationState", req -> new JSONArray().put(new JSONObject().put("date", TODAY.toString()).put("name", "安全期")));
		MainActivity main = main();
		assertEquals("安全期\n受孕几率较小", text(home(main), R.id.info));
		// Days without a state must raise no toast, on today's page and after moving the strip to
		// the next item.
		assertNull(toast());
		((ViewPager) home(main).findViewById(R.id.viewPager_date)).setCurrentItem(TODAY.getDayOfMonth());
		idle(1000);
		assertNull(toast());
	}

	@Test
	public void updateWithoutANameOrAKnownTypeIsSaved() throws Exception {
		String url = server.store("notes", "notes".getBytes("UTF-8")).replace("localhost", "127.0.0.1");
		// With "name" removed, the file is saved under the last path segment of the URL, inside
		// Constant.getRootDir().
		server.data.getJSONObject("home").getJSONObject("version").put("must", "1").put("url", url).remove("name");
		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent no
		// activity resolves. So the install intent for a file of unknown type cannot open
		// anything, and the file must still be saved.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		signIn("13800000015", "yun_b", null);
		main();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		File saved = new File(Constant.getRootDir() + url.substring(url.lastIndexOf("/")));
		// Polls up to 50 rounds of 100 ms of real time while the latest dialog still shows, since
		// the download does not run on the main looper.
		for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog().isShowing(); i++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals("notes", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
	}

	@Test
	public void progressDialogAndActivityListFollowTheScreens() throws Exception {
		signIn("13800000016", "yun_b", null);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// The second showPd comes before any cancel, and after cancelPd the first dialog must not
		// be showing either.
		DialogUtil.getInstance().showPd(main, "加载中...", false);
		Dialog first = ShadowDialog.getLatestDialog();
		DialogUtil.getInstance().showPd(main, "加载中...", false);
		DialogUtil.getInstance().cancelPd();
		assertFalse(first.isShowing());
		// After destroy, the application's private activity list, read by reflection, must no
		// longer hold the screen.
		controller.pause().stop().destroy();
		Field list = BaseApplication.class.getDeclaredField("activityList");
		list.setAccessible(true);
		assertFalse(((List<?>) list.get(RuntimeEnvironment.getApplication())).contains(main));
	}
}
