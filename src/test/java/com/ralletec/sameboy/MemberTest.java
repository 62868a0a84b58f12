/*
 * Drives the message tab's lists, the notifications, the member tab, profiles of oneself and
 * others, the member's own lists and the settings against the server the base class starts. Items
 * are made through the app's BusinessManager calls. The helpers return the server's own JSON
 * records, so a later put, such as a moderation status, changes what the server answers. Where
 * several members sign in, the last signIn is the user the app holds. Lists are read through the
 * base class's row helpers, and many tests end by going offline or removing the member on the
 * server, checking that a failed pull stops refreshing.
 */
package com.ralletec.sameboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.LoginUser;
import com.ralletec.bean.Message;
import com.ralletec.bean.Question;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.SaveQuestion;
import com.ralletec.bean.UserSet;
import com.ralletec.common.BusinessManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages, the member tab, profiles and settings. Questions, answers, follows and collections are made
 * through the app's calls; put directly into the server is what no method makes: review states and the
 * notifications of moderation and certification.
 */
public class MemberTest extends AppTest {

	/**
	 * Only the member id is set; each caller adds the fields its call needs.
	 */
	private static QueryBean query(LoginUser by) {
		QueryBean query = new QueryBean();
		query.setMemberid(by.getMemberid());
		return query;
	}

	/**
	 * Throws IndexOutOfBoundsException on an empty list. Callers use it right after a call that
	 * added an item.
	 */
	private static JSONObject last(List<JSONObject> items) {
		return items.get(items.size() - 1);
	}

	/** A question asked through the app; its review status is set here (no method reviews). */
	private JSONObject question(LoginUser by, String title, String status) throws Exception {
		// saveQuestion must answer code "1". The question it made is then the last in the server's
		// list.
		SaveQuestion question = new SaveQuestion();
		question.setMemberid(by.getMemberid());
		question.setTitle(title);
		assertEquals("1", BusinessManager.saveQuestion(question).getCode());
		// put changes the server's own record and returns it, so the status takes effect for every
		// later request. In these tests, status "3" is what counts as approved.
		return last(server.questions).put("status", status);
	}

	/**
	 * Same as question(): commentTopic must answer "1", and the status is set on the server's new
	 * answer record.
	 */
	private JSONObject answer(JSONObject q, LoginUser by, String status) throws Exception {
		QueryBean query = query(by);
		query.setQuestionid(q.getString("id"));
		query.setContent("多喝水");
		assertEquals("1", BusinessManager.commentTopic(query).getCode());
		return last(server.answers).put("status", status);
	}

	/** Collects a question, an answer or an article, or follows a topic, through the app's call. */
	private static void collect(LoginUser by, String kind, String id) {
		// One query serves all four calls: every id field gets the same id, and each call reads
		// its own field. Order "0" adds; the unfollow in myFollowsAndCollections sends "1".
		QueryBean query = query(by);
		query.setOrder("0");
		query.setQuestionid(id);
		query.setAnswerid(id);
		query.setArticleid(id);
		query.setSpecialid(id);
		// Any kind other than question, answer or article, such as "special", goes to
		// focusSpecial.
		HttpMessage done = kind.equals("question") ? BusinessManager.focusQuestion(query)
				: kind.equals("answer") ? BusinessManager.focusAnswer(query)
						: kind.equals("article") ? BusinessManager.focusArticle(query) : BusinessManager.focusSpecial(query);
		assertEquals("1", done.getCode());
	}

	private JSONObject member(LoginUser user) {
		// The live server record. A put or remove on it changes what the next request sees.
		return server.members.get(user.getMemberid());
	}

	/** Clicks a row and returns the intent of the screen it started. */
	private static Intent open(ListView list, int row) {
		// The list's context is its activity. next() returns null when the click started nothing,
		// which tests check with assertNull.
		click(list, row);
		return next((Activity) list.getContext());
	}

	private static Activity startNext(Activity from, Class<? extends Activity> type) {
		// The intent is checked for the type first, and the screen is then started from that same
		// intent, so it gets its extras.
		return start(type, assertOpens(from, type, null, null));
	}

	private static String target(Intent intent) {
		// Keeps the text after the last dot, for example ".QuestionActivity" gives
		// "QuestionActivity". A null intent gives null.
		return intent == null ? null : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
	}

	private static MainActivity tab(int id) {
		MainActivity main = start(MainActivity.class, null);
		// Only what is due runs before the tab click. The longer idle after it lets the tab's
		// delayed load land.
		idle();
		main.findViewById(id).performClick();
		idle(1500);
		return main;
	}

	@Test
	public void latestQuestionsPageByPageCachedFirst() throws Exception {
		LoginUser me = signIn("13600000001", "yun_h", "2030-01-01");
		for (int i = 0; i < 12; i++) {
			// Twelve questions with status "3" and one pending with status "1", so approved is 12.
			question(me, "问题" + i, "3");
		}
		question(me, "待审核的问题", "1");
		int approved = server.questions.size() - 1;
		long before = System.currentTimeMillis();
		MainActivity main = tab(R.id.layout_message);
		ListView list = list(main, R.id.pull_refresh_list_faxian);
		assertEquals(10, rows(list));
		// Newest first: the last question asked heads the page.
		assertEquals("问题11", text(list, 0, R.id.question_title));
		assertEquals("0 回答", text(list, 0, R.id.answer_count));
		// The tab stamps the time of its load; it must not be earlier than just before the load.
		assertTrue(Long.parseLong(main.getNoticeNewDate()) >= before);
		pull(list, true);
		// The page size is 10, so the pull-up adds the next page: min(20, 12) gives 12 rows.
		assertEquals(Math.min(20, approved), rows(list));
		// Row 11 is the last of the 12 and opens a question.
		assertEquals("QuestionActivity", target(open(list, 11)));

		// the next start shows the first page from the database before the server answers
		server.questions.clear();
		main = start(MainActivity.class, null);
		main.findViewById(R.id.layout_message).performClick();
		// Checked before any idle, so these 10 rows come from the database, not the server.
		assertEquals(10, rows(list(main, R.id.pull_refresh_list_faxian)));
		idle(1500);
		// After the load the list is looked up again from the screen, and the empty server answer
		// leaves no rows.
		list = list(main, R.id.pull_refresh_list_faxian);
		assertEquals(0, rows(list));
		// pulls show what the list has become: two more questions on top, then none; a failed pull
		// ends its refresh
		question(me, "新问题", "3");
		pull(list, false);
		assertEquals(1, rows(list));
		question(me, "新问题2", "3");
		question(me, "新问题3", "3");
		pull(list, false);
		assertEquals(3, rows(list));
		assertEquals("新问题3", text(list, 0, R.id.question_title));
		server.questions.clear();
		pull(list, false);
		assertEquals(0, rows(list));
		offline();
		pull(list, false);
		// Offline, the pull-down's request fails, and the list must still leave its refreshing
		// state.
		assertFalse(refreshing(list));
	}

	@Test
	public void latestQuestionsShowAndOpenTheirAskers() throws Exception {
		LoginUser asker = signIn("13900001602", "yun_h", "2030-01-01");
		// Three bytes are enough for the upload; the app only needs the file's URL afterwards.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		QueryBean upload = query(asker);
		upload.setFile(photo);
		assertEquals("1", BusinessManager.uploadSaveImg(upload).getCode());
		// Signing in last makes this member the app's user. The asker's avatar was uploaded
		// beforehand.
		LoginUser me = signIn("13900001601", "yun_h", "2030-01-01");
		for (int i = 0; i < 12; i++) {
			// Five questions are the user's own and seven are the asker's, so rows with both
			// creators show.
			question(i < 5 ? me : asker, "问题" + i, "3");
		}
		MainActivity main = tab(R.id.layout_message);
		ListView list = list(main, R.id.pull_refresh_list_faxian);
		// the rows the list shows, as it opens and after a pull-down brings a new question
		for (int pass = 0; pass < 2; pass++) {
			if (pass == 1) {
				question(asker, "新问题", "3");
				pull(list, false);
			}
			// Only the child views on screen are checked. The first visible position maps each
			// child to its item, and items that are not a Question are skipped.
			for (int child = 0; child < list.getChildCount(); child++) {
				Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + child);
				if (item instanceof Question) {
					ImageView avatar = list.getChildAt(child).findViewById(R.id.imageView_creater_avatar);
					// The avatar must no longer show the loading drawable once the list has
					// loaded.
					assertNotEquals(R.drawable.loading, shadowOf(avatar.getDrawable()).getCreatedFromResId());
					avatar.performClick();
					assertOpens(main, PersonalActivity.class, "personid", ((Question) item).getCreaterId());
				}
			}
		}
	}

	@Test
	public void notificationsOpenTheScreenOfTheirType() throws Exception {
		LoginUser me = signIn("13600000001", "yun_h", "2030-01-01");
		for (int type = 1; type <= 10; type++) {
			// Ten notices, one of each action type 1 to 10, all for the user.
			server.notices.add(new JSONObject().put("id", server.newId()).put("receiveId", me.getMemberid())
					.put("actionType", String.valueOf(type)).put("modelType", "answer").put("answerId", "a" + type)
					.put("questionId", "q" + type).put("questionTitle", "问题").put("title", "标题" + type).put("content", "内容")
					.put("createrName", "小明").put("avatar", "").put("addTime", "2024-01-01"));
		}
		// A copy of the first notice addressed to another member must not be listed.
		server.notices.add(new JSONObject(server.notices.get(0).toString()).put("receiveId", "someone else"));
		MainActivity main = tab(R.id.layout_message);
		main.findViewById(R.id.layl_tongzhi).performClick();
		idle();
		ListView list = list(main, R.id.pull_refresh_list_tongzhi);
		Map<String, Intent> opened = new LinkedHashMap<String, Intent>();
		for (int row = 0; row < rows(list); row++) {
			// The adapter holds one header before the rows, so row r is adapter item r+1. open()
			// returns null for a row that starts nothing.
			opened.put(((Message) list.getAdapter().getItem(row + 1)).getActionType(), open(list, row));
		}
		// newest first, types 7 and 8 (certification) hidden
		assertEquals("[10, 9, 6, 5, 4, 3, 2, 1]", opened.keySet().toString());
		// The map keeps the list's order, and a type whose row starts nothing maps to null, as 6
		// does.
		assertEquals("AnswerActivity", target(opened.get("1")));
		assertEquals(me.getMemberid(), opened.get("1").getStringExtra("createrid"));
		assertEquals("AnswerActivity", target(opened.get("2")));
		assertEquals("q3", opened.get("3").getStringExtra("questionid"));
		assertEquals("QuestionActivity", target(opened.get("3")));
		assertEquals("CommentListActivity", target(opened.get("4")));
		assertEquals(me.getNickname(), opened.get("4").getStringExtra("receivename"));
		assertEquals("AnswerReleaseActivity", target(opened.get("5")));
		assertEquals("标题5", opened.get("5").getStringExtra("content"));
		assertNull(opened.get("6"));
		assertEquals("CommentListActivity", target(opened.get("9")));
		assertEquals("MyCollectActivity", target(opened.get("10")));
		// Opening the rows marks the notice read on the server.
		assertTrue(server.notices.get(0).has("read"));
		offline();
		// Offline, a pull-up for the next page fails and must end its refresh.
		pull(list, true);
		assertFalse(refreshing(list));
	}

	@Test
	public void messageListShowsMine() throws Exception {
		// The other member signs in first, so after the second signIn the app's user is the asker.
		LoginUser other = signIn("13600000002", "yun_h", "2030-01-01");
		LoginUser me = signIn("13600000001", "yun_h", "2030-01-01");
		answer(question(me, "孕吐怎么办", "3"), other, "3");
		Activity a = start(MessageListActivity.class, null);
		idle();
		ListView list = list(a, R.id.pull_refresh_list);
		assertEquals(1, rows(list));
		assertEquals("AnswerActivity", target(open(list, 0)));
		// a failed pull ends its refresh
		offline();
		pull(list, false);
		assertFalse(refreshing(list));
	}

	@Test
	public void memberTabShowsMyCountersAndChangesTheAvatar() throws Exception {
		// A baby born 40 days ago, whose sex "1" set by signIn shows as a boy.
		LoginUser me = signIn("13600000001", "yun_y", LocalDate.now().minusDays(40).toString());
		JSONObject q = question(me, "宝宝吐奶", "3");
		question(me, "还在审核", "1");
		answer(q, me, "3");
		// Two topics are followed and one question collected, next to two questions asked (one
		// pending) and one answer.
		collect(me, "question", q.getString("id"));
		collect(me, "special", "1");
		collect(me, "special", "2");
		MainActivity main = tab(R.id.layout_member);
		assertEquals(me.getNickname(), text(main, R.id.textView_phone_putong));
		assertEquals("处于宝宝1个月 (男宝宝)", text(main, R.id.textView_stage_name_putong));
		// Follows, collections, questions and answers. Counting the pending question gives 2
		// questions: the member's own tab counts items not yet approved.
		assertEquals("2 1 2 1", text(main, R.id.textView_gzsl) + " " + text(main, R.id.textView_scsl) + " "
				+ text(main, R.id.textView_twsl) + " " + text(main, R.id.textView_hdsl));

		main.findViewById(R.id.imageView_avatar_putong).performClick();
		Intent crop = next(main);
		assertEquals("CropPictureActivity", target(crop));
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png");
		Files.write(photo.toPath(), new byte[] { 1, 2, 3 });
		// The crop result hands back the file's path with request code 1. The app uploads it and
		// stores the returned URL in the server's member and in the app's user.
		shadowOf(main).receiveResult(crop, 1, new Intent().putExtra("photo_path", photo.getPath()));
		idle();
		String url = member(me).getString("avatar");
		assertEquals(url, ((MyApplication) RuntimeEnvironment.getApplication()).getUser_2().getAvatar());
		// The URL serves the three bytes written above.
		try (InputStream in = new URL(url).openStream()) {
			assertEquals(3, in.readAllBytes().length);
		}

		// back from the settings, the header shows what was changed there
		main.findViewById(R.id.row_setSubs).performClick();
		Intent settings = next(main);
		SettingActivity s = start(SettingActivity.class, settings);
		idle();
		s.findViewById(R.id.row_nicheng).performClick();
		type("小红妈妈");
		ok();
		// back(null) finishes the settings screen with its result, and that result code is handed
		// to the main screen with the original intent.
		s.back(null);
		shadowOf(main).receiveResult(settings, shadowOf(s).getResultCode(), null);
		assertEquals("小红妈妈", text(main, R.id.textView_phone_putong));
	}

	@Test
	public void expertHeaderVideoAndDetails() throws Exception {
		// A member the server already holds, logged in without signIn, so only MyApplication gets
		// the user.
		LoginUser expert = BusinessManager.httpLogin("13900000901", "123456").getLoginUser();
		((MyApplication) RuntimeEnvironment.getApplication()).setUser(expert);
		MainActivity main = tab(R.id.layout_member);
		assertEquals("王丽华", text(main, R.id.textView_phone_renzheng));
		assertEquals("主任医师 市妇幼保健院产科", text(main, R.id.textView_stage_name_renzheng));
		assertEquals(View.VISIBLE, main.findViewById(R.id.videoFramel).getVisibility());
		// The expert layout shows the video and hides the plain info row.
		assertEquals(View.GONE, main.findViewById(R.id.row_info).getVisibility());

		// Registers 60 s of media for the video URL, so ShadowMediaPlayer can prepare it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(member(expert).getString("vedioUrl")), new MediaInfo(60000, 0));
		ActivityController<PersonalActivity> screen = Robolectric.buildActivity(PersonalActivity.class,
				new Intent().putExtra("personid", expert.getMemberid())).setup();
		Activity p = screen.get();
		idle();
		assertEquals("王丽华", text(p, R.id.textView_phone_renzheng));
		assertEquals("高危妊娠、产前检查、孕期营养", text(p, R.id.lingyu));
		assertEquals("市优秀医师", text(p, R.id.chengguo));
		assertEquals(View.VISIBLE, p.findViewById(R.id.videoFramel).getVisibility());

		// played for 5 s, sent to the background (the surface goes) and back: play goes on from there
		surface(p, true);
		click(p, R.id.player_load);
		idle(5000);
		screen.pause().stop();
		surface(p, false);
		screen.restart().start().resume();
		surface(p, true);
		click(p, R.id.player_load);
		// The player sits in a private field of the screen and is read by reflection.
		MediaPlayer player = (MediaPlayer) field(p, "player");
		assertTrue(player.isPlaying());
		// At least 5000 ms shows that play went on from the earlier position, not from the start.
		assertTrue(player.getCurrentPosition() >= 5000);
	}

	/** Creates or destroys the surface of the screen's video view, as the window does. */
	private static void surface(Activity a, boolean created) {
		FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(a.findViewById(R.id.videoView))).getFakeSurfaceHolder();
		// Each callback registered on the holder gets the event, as the window would send it.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			if (created) {
				callback.surfaceCreated(holder);
			} else {
				callback.surfaceDestroyed(holder);
			}
		}
		idle();
	}

	private static Object field(Object of, String name) throws Exception {
		// getDeclaredField looks only at the object's own class, so a field declared in a
		// superclass throws NoSuchFieldException.
		Field f = of.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(of);
	}

	@Test
	public void profileOfAnotherMemberAndItsLists() throws Exception {
		LoginUser other = signIn("13600000002", "yun_b", null);
		JSONObject q = question(other, "备孕吃什么", "3");
		answer(q, other, "3");
		// A pending question with an answer marked "2". Neither may count for another member's
		// view.
		answer(question(other, "还在审核", "1"), other, "2");
		collect(other, "question", q.getString("id"));
		collect(other, "special", "5");
		// Signing in again makes another member the app's user, so the profile is seen from
		// outside.
		signIn("13600000001", "yun_h", "2030-01-01");
		Activity p = start(PersonalActivity.class, new Intent().putExtra("personid", other.getMemberid()));
		idle();
		assertEquals(other.getNickname(), text(p, R.id.textView_phone_putong));
		assertEquals("处于备孕中", text(p, R.id.textView_stage_name_putong));
		// others see only what was approved
		assertEquals("1 1 1", text(p, R.id.textView_scsl) + " " + text(p, R.id.textView_twsl) + " " + text(p, R.id.textView_hdsl));

		p.findViewById(R.id.row_tiwen).performClick();
		Activity questions = startNext(p, MyQuestionActivity.class);
		idle();
		// The same list screen is titled for another person when started from their profile.
		assertEquals("TA的提问", text(questions, R.id.work_list_title));
		assertEquals(1, rows(list(questions, R.id.pull_refresh_list)));
		p.findViewById(R.id.row_huida).performClick();
		Activity answers = startNext(p, MyAnswerActivity.class);
		idle();
		Intent opened = open(list(answers, R.id.pull_refresh_list), 0);
		// The answer opened from the list carries its author as createrid.
		assertEquals(other.getMemberid(), opened.getStringExtra("createrid"));
		p.findViewById(R.id.row_shoucang).performClick();
		Activity collect = startNext(p, MyCollectActivity.class);
		idle();
		assertEquals("备孕吃什么", text(list(collect, R.id.pull_refresh_list), 0, R.id.title));
		p.findViewById(R.id.row_guanzhu).performClick();
		Activity follows = startNext(p, MyFollowActivity.class);
		idle();
		assertEquals("母乳喂养", text(list(follows, R.id.pull_refresh_list), 0, R.id.special_title));

		// a member type other than "0" and "3" shows the plain profile too, as the member tab does
		member(other).put("mtype", "1");
		p = start(PersonalActivity.class, new Intent().putExtra("personid", other.getMemberid()));
		idle();
		assertEquals(other.getNickname(), text(p, R.id.textView_phone_putong));
	}

	@Test
	public void myListsShowTheStatusOfUnapprovedItems() throws Exception {
		LoginUser me = signIn("13600000001", "yun_h", "2030-01-01");
		JSONObject ok = question(me, "正常的问题", "3");
		question(me, "新问题", "1");
		// The approved question's answer is marked "2", which the answers list shows as failed.
		answer(ok, me, "2");
		Activity questions = start(MyQuestionActivity.class, null);
		idle();
		ListView list = list(questions, R.id.pull_refresh_list);
		// The pending question is the newest, so it is row 0 and shows its status before the
		// title.
		assertEquals("待审核 新问题", text(list, 0, R.id.title));
		// A pending row starts nothing and explains why in a toast.
		assertNull(open(list, 0));
		assertEquals("待审核 无法查看", toast());
		assertEquals("QuestionActivity", target(open(list, 1)));
		Activity answers = start(MyAnswerActivity.class, null);
		idle();
		list = list(answers, R.id.pull_refresh_list);
		assertEquals("审核失败 正常的问题", text(list, 0, R.id.question_title));
		assertNull(open(list, 0));
		assertEquals("审核失败 无法查看", toast());
		// a failed pull ends its refresh and keeps the page shown, in my answers and my questions
		offline();
		pull(list, true);
		assertFalse(refreshing(list));
		list = list(questions, R.id.pull_refresh_list);
		pull(list, true);
		assertFalse(refreshing(list));
		// The failed pull leaves the question list on its first page.
		assertEquals(1, ((MyQuestionActivity) questions).curPageNum);
	}

	@Test
	public void myFollowsAndCollections() throws Exception {
		LoginUser other = signIn("13600000002", "yun_h", "2030-01-01");
		LoginUser me = signIn("13600000001", "yun_h", "2030-01-01");
		// Both questions are the other member's, and the user collects them.
		JSONObject q1 = question(other, "问题一", "3"), q2 = question(other, "问题二", "3");
		JSONObject a = answer(q1, other, "3");
		collect(me, "question", q1.getString("id"));
		collect(me, "question", q2.getString("id"));
		collect(me, "answer", a.getString("id"));
		collect(me, "article", "3");
		collect(me, "special", "3");
		Activity follows = start(MyFollowActivity.class, null);
		idle();
		assertEquals("孕期饮食", text(list(follows, R.id.pull_refresh_list), 0, R.id.special_title));
		assertEquals("SpecialActivity", target(open(list(follows, R.id.pull_refresh_list), 0)));
		// an unfollowed topic leaves the list at the next pull; a pull that fails ends
		QueryBean unfollow = query(me);
		unfollow.setOrder("1");
		unfollow.setSpecialid("3");
		BusinessManager.focusSpecial(unfollow);
		pull(list(follows, R.id.pull_refresh_list), false);
		assertEquals(0, rows(list(follows, R.id.pull_refresh_list)));
		// With the member gone from the server, the user's requests fail, and the pull must still
		// end. The record is put back right after.
		JSONObject member = server.members.remove(me.getMemberid());
		pull(list(follows, R.id.pull_refresh_list), false);
		assertFalse(refreshing(list(follows, R.id.pull_refresh_list)));
		server.members.put(me.getMemberid(), member);
		Activity collect = start(MyCollectActivity.class, null);
		idle();
		ListView list = list(collect, R.id.pull_refresh_list);
		// The questions tab lists the two collected questions, the last collected first.
		assertEquals(2, rows(list));
		assertEquals("问题二", text(list, 0, R.id.title));
		assertEquals(q2.get("id"), open(list, 0).getStringExtra("questionid"));
		collect.findViewById(R.id.button_huida).performClick();
		idle();
		list = list(collect, R.id.pull_refresh_list);
		assertEquals("问题一", text(list, 0, R.id.question_title));
		Intent opened = open(list, 0);
		// The answers tab opens the answer together with its author.
		assertEquals(a.get("id"), opened.getStringExtra("answerid"));
		assertEquals(other.getMemberid(), opened.getStringExtra("createrid"));
		collect.findViewById(R.id.button_article).performClick();
		idle();
		list = list(collect, R.id.pull_refresh_list);
		assertEquals("孕吐时怎么吃", text(list, 0, R.id.acticel_title));
		assertEquals("3", open(list, 0).getStringExtra("articleid"));
		// a tab whose load fails shows none of the other tab's rows; a pull that fails ends
		server.members.remove(me.getMemberid());
		collect.findViewById(R.id.button_wenti).performClick();
		idle();
		assertEquals(0, rows(list));
		pull(list, true);
		assertFalse(refreshing(list));
	}

	private static AlertDialog dialog() {
		// Whatever alert dialog was shown last, for the helpers below.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Types into the dialog's field as a keyboard does, at the cursor. */
	private static EditText type(String text) {
		EditText edit = (EditText) shadowOf(dialog()).getView();
		// The text is cleared, and the new text is then inserted at the cursor instead of
		// replacing it, so the field's filters see it as input.
		edit.setText("");
		edit.getText().insert(edit.getSelectionEnd(), text);
		return edit;
	}

	private static void ok() {
		// The positive button is followed by an idle, so the request it sends and the toast it
		// leaves have run.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Starts the picker a row opens and hands its result back. */
	private static void pick(Activity from, int row, Intent result) {
		from.findViewById(row).performClick();
		// The result is handed back with request code 1 against the intent the row started.
		shadowOf(from).receiveResult(next(from), 1, result);
		idle();
	}

	@Test
	public void settingsEditTheProfile() throws Exception {
		LoginUser me = signIn("13600000001", "yun_y", LocalDate.now().minusDays(100).toString());
		// The server's own record, so each edit below can be checked as the server stored it.
		JSONObject m = member(me);
		Activity s = start(SettingActivity.class, null);
		idle();
		assertEquals(me.getNickname(), text(s, R.id.nicheng));
		assertEquals("有宝宝", text(s, R.id.jiduan));
		assertEquals("宝宝生日", text(s, R.id.textView_bbshengri));
		s.findViewById(R.id.row_nicheng).performClick();
		type("小红妈妈");
		ok();
		assertEquals("小红妈妈", m.get("nickname"));
		assertEquals("小红妈妈", text(s, R.id.nicheng));
		s.findViewById(R.id.row_qianming).performClick();
		assertEquals("请输入签名", shadowOf(dialog()).getTitle().toString());
		type("开心每一天");
		ok();
		assertEquals("开心每一天", m.get("describe"));

		s.findViewById(R.id.row_shengri).performClick();
		Intent picker = next(s);
		DataActivity data = start(DataActivity.class, picker);
		// Without a change, the picker's date is today, and that becomes the birthday.
		data.selectOk(null);
		shadowOf(s).receiveResult(picker, 1, shadowOf(data).getResultIntent());
		idle();
		assertEquals(LocalDate.now().toString(), m.get("birthday"));
		s.findViewById(R.id.row_chengshi).performClick();
		picker = next(s);
		Activity town = start(HomeTownActivity.class, picker);
		((ListView) town.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		shadowOf(s).receiveResult(picker, 1, shadowOf(town).getResultIntent());
		idle();
		assertEquals("北京", m.get("hometown"));
		assertEquals("北京", text(s, R.id.chengshi));

		// a new birthday moves the day index: the whole profile is loaded again
		pick(s, R.id.row_bbshengri, new Intent().putExtra("date", LocalDate.now().minusDays(10).toString()));
		assertEquals(LocalDate.now().minusDays(10).toString(), text(s, R.id.bbshengri));
		// A birthday 10 days ago makes the reloaded user count 10 days.
		assertEquals("10", ((MyApplication) RuntimeEnvironment.getApplication()).getUser_2().getCountDay());
		s.findViewById(R.id.row_bbxingbie).performClick();
		// Item 1 of the sex dialog is stored as "2" and shown as a girl.
		shadowOf(dialog()).clickOnItem(1);
		idle();
		assertEquals("2", m.get("bbsex"));
		assertEquals("女宝宝", text(s, R.id.bbxingbie));
		File photo = new File(s.getCacheDir(), "crop.png");
		Files.write(photo.toPath(), new byte[] { 1 });
		pick(s, R.id.imageView_special_img, new Intent().putExtra("photo_path", photo.getPath()));
		assertEquals(m.get("avatar"), ((MyApplication) RuntimeEnvironment.getApplication()).getUser_2().getAvatar());

		// the stage screen saves the stage itself (userSetForResult) and answers 90: the profile reloads
		s.findViewById(R.id.row_jiduan).performClick();
		Intent state = next(s);
		assertEquals("有宝宝", state.getStringExtra("jieduan"));
		// The server's stage is changed here to stand for what the stage screen saves. Result 90
		// then makes the screen reload the profile.
		m.put("expected", "yun_h").put("expectetime", "2030-01-01");
		shadowOf(s).receiveResult(state, 90, null);
		idle();
		assertEquals("怀孕", text(s, R.id.jiduan));
		assertEquals("预产期", text(s, R.id.textView_bbshengri));
	}

	@Test
	public void nicknameRules() throws Exception {
		LoginUser me = signIn("13600000001", "yun_h", "2030-01-01");
		Activity s = start(SettingActivity.class, null);
		idle();
		s.findViewById(R.id.row_nicheng).performClick();
		EditText edit = type("小红");
		// The emoji is refused with a toast, and the field keeps only what came before it.
		edit.getText().insert(edit.getSelectionEnd(), "\uD83D\uDE00");
		assertEquals("不支持输入Emoji表情符号", toast());
		assertEquals("小红", edit.getText().toString());
		edit.getText().insert(edit.getSelectionEnd(), "一二三四五六七八九十");
		// The field holds at most 10 characters: to the 2 already there only 8 of the 10 inserted
		// ones are added.
		assertEquals("小红一二三四五六七八", edit.getText().toString());
		// an empty name is refused by the server
		edit.setText("");
		// The empty name reaches the server, which refuses it, so the server record and the row
		// both keep the old nickname.
		ok();
		assertEquals("请输入昵称", toast());
		assertEquals(me.getNickname(), member(me).get("nickname"));
		assertEquals(me.getNickname(), text(s, R.id.nicheng));
	}

	@Test
	public void bindQqAndWeiboOnceEach() throws Exception {
		signIn("13600000001", "yun_h", "2030-01-01");
		Activity s = start(SettingActivity.class, null);
		idle();
		String[] toasts = { "QQ账号绑定成功", "这个账号已经绑定过了哦", "微博账号绑定成功", "没有找到微信客户端，请安装后重试" };
		// Dialog item 0 is QQ, tried twice so that the second attempt finds it already bound. Item
		// 2 is Weibo; item 1 finds no WeChat app.
		int[] items = { 0, 0, 2, 1 };
		for (int i = 0; i < items.length; i++) {
			s.findViewById(R.id.row_extend).performClick();
			shadowOf(dialog()).clickOnItem(items[i]);
			idle();
			assertEquals(toasts[i], toast());
		}
	}

	@Test
	public void feedbackChecksItsFieldsThenSends() throws Exception {
		LoginUser me = signIn("13600000001", "yun_h", "2030-01-01");
		Activity s = start(SettingActivity.class, null);
		idle();
		s.findViewById(R.id.row_yijian).performClick();
		Activity o = startNext(s, OpinionActivity.class);
		EditText phone = (EditText) o.findViewById(R.id.phone);
		// The phone field starts filled with the signed-in user's phone.
		assertEquals(me.getPhone(), phone.getText().toString());
		o.findViewById(R.id.button_ok).performClick();
		assertEquals("请填写意见内容", toast());
		((EditText) o.findViewById(R.id.option)).setText("希望增加夜间模式");
		phone.setText("");
		o.findViewById(R.id.button_ok).performClick();
		assertEquals("请填写手机号", toast());
		phone.setText("13800000009");
		o.findViewById(R.id.button_ok).performClick();
		// With both fields filled, the send needs an idle before its toast and the finish.
		idle();
		assertEquals("意见发送成功", toast());
		assertTrue(o.isFinishing());
		JSONObject sent = member(me).getJSONArray("feedbacks").getJSONObject(0);
		// The server stores the content, the phone and "android" as the system type.
		assertEquals("希望增加夜间模式 13800000009 android", sent.get("content") + " " + sent.get("phone") + " " + sent.get("systemtype"));
	}

	@Test
	public void feedbackCanBeSentAgainAfterANetworkFailure() throws Exception {
		signIn("13600000001", "yun_h", "2030-01-01");
		Activity o = start(OpinionActivity.class, null);
		((EditText) o.findViewById(R.id.option)).setText("希望增加夜间模式");
		offline();
		o.findViewById(R.id.button_ok).performClick();
		idle();
		assertEquals("网络不可用，请检查网络", toast());
		// After the failure toast, the send button is enabled again for another try.
		assertTrue(o.findViewById(R.id.button_ok).isEnabled());
	}

	@Test
	public void settingsOffersTheNewVersionAndOpensAbout() throws Exception {
		signIn("13600000001", "yun_h", "2030-01-01");
		Activity s = start(SettingActivity.class, null);
		idle();
		// the server holds a newer version
		assertEquals(View.VISIBLE, s.findViewById(R.id.version_flag).getVisibility());
		s.findViewById(R.id.row_version).performClick();
		idle();
		assertEquals("软件版本更新", shadowOf(dialog()).getTitle().toString());
		// Opening the update dialog hides the flag.
		assertEquals(View.GONE, s.findViewById(R.id.version_flag).getVisibility());
		s.findViewById(R.id.row_about).performClick();
		assertEquals("版本号：1.4.0.33", text(startNext(s, AboutActivity.class), R.id.version));
	}

	/** The due-date tool sends a date without a type: it is the due date while pregnant, the baby's birthday with a baby. */
	@Test
	public void aNewDueDateOrBirthdayMovesTheDayIndex() throws Exception {
		// One member pregnant and one with a baby. After both sign-ins the app's user is the
		// parent, but each call below names its member.
		LoginUser mother = signIn("13600000001", "yun_h", "2030-01-01");
		LoginUser parent = signIn("13600000002", "yun_y", "2024-01-01");
		for (LoginUser user : new LoginUser[] { mother, parent }) {
			UserSet set = new UserSet();
			set.setMemberid(user.getMemberid());
			set.setBbbirthday(LocalDate.now().minusDays(3).toString());
			assertEquals("1", BusinessManager.saveBBextend(set).getCode());
			QueryBean query = new QueryBean();
			query.setMemberid(user.getMemberid());
			// In both stages, the reloaded profile counts 3 days from the date sent 3 days ago.
			assertEquals("3", BusinessManager.getUserInfo(query).getLoginUser().getCountDay());
		}
	}
}
