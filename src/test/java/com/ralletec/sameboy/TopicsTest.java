/*
 * Tests the topic, encyclopedia, article and expert screens end to end against the stub server
 * kept by the base class. Before each test, signInMember signs a member in. Data is either put
 * straight into the server's collections, as ask does, or made through BusinessManager calls, and
 * the screens are read after idle lets pending work finish. Network failure comes from pointing
 * BusinessManager.BASE_URL at a closed local port and then restoring it, or from offline.
 */
package com.ralletec.sameboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.LoginUser;
import com.ralletec.bean.QueryBean;
import com.ralletec.common.BusinessManager;
import com.ralletec.sameboy.fragment.JieduanFragment;
import com.ralletec.sameboy.fragment.ZhuantiFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** Topics, the encyclopedia, articles and the experts tab, against the stub server. */
public class TopicsTest extends AppTest {

	/**
	 * The member signed in before each test; follows, questions and collections are stored under
	 * its id.
	 */
	private LoginUser user;

	@Before
	public void signInMember() throws Exception {
		// Signed in with a due date 100 days ahead.
		user = signIn("13700000088", "yun_h", LocalDate.now().plusDays(100).toString());
	}

	/** A question asked in a topic, with its answers, as the question screens store them. */
	private String ask(String specialid, String title, String addTime, int answers) throws Exception {
		// The question goes straight into the server's list with a fresh id. Each answer points
		// back to it through questionId and shares its addTime, so the today counts follow the
		// date given here.
		String id = server.newId();
		server.questions.add(new JSONObject().put("id", id).put("title", title).put("specialId", specialid).put("addTime", addTime)
				.put("ispic", "2").put("isexpert", "2").put("createrId", user.getMemberid()).put("createrName", "我").put("createrAvatar", ""));
		for (int i = 0; i < answers; i++) {
			server.answers.add(new JSONObject().put("id", server.newId()).put("questionId", id).put("addTime", addTime));
		}
		return id;
	}

	private Intent special(String id) {
		// The topic screens read the topic id from the specialid extra.
		return new Intent().putExtra("specialid", id);
	}

	private JSONArray follows() throws Exception {
		// Reads the member's followed topic ids as stored on the server, not as any screen shows
		// them.
		return server.members.get(user.getMemberid()).getJSONArray("focusSpecials");
	}

	/** Lays out a list that no screen lays out here 200 pixels high, scrolled to show the row first at its top. */
	private static void scroll(ListView list, int first) {
		// setSelection has no effect on the views until a layout pass, so the list is measured and
		// laid out at a fixed 720 by 200 to put row first at the top.
		list.setSelection(first);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 200);
	}

	/** Pulls the list while the network is down: the pull ends, and then the network is back. */
	private static void pullOffline(ListView list, boolean up) throws Exception {
		String url = BusinessManager.BASE_URL;
		// Port 1 on localhost refuses the connection, so this pull fails. The old URL is put back
		// before the assert, so later calls reach the stub again.
		BusinessManager.BASE_URL = "http://localhost:1/";
		pull(list, up);
		BusinessManager.BASE_URL = url;
		assertFalse(refreshing(list));
	}

	@Test
	public void topicShowsItsQuestionsHotOrLatestPageByPageAndAsksInIt() throws Exception {
		// Six old questions on early January days, the third with 3 answers, plus one question
		// today with 1 answer: 7 questions and 4 answers in all, and 1 of each today.
		for (int i = 0; i < 6; i++) {
			ask("5", "旧问题" + i, "2024-01-0" + (i + 1) + " 10:00", i == 2 ? 3 : 0);
		}
		ask("5", "今天的问题", LocalDate.now() + " 09:00", 1);
		SpecialActivity a = start(SpecialActivity.class, special("5"));
		idle();
		assertEquals("母乳喂养", text(a, R.id.work_list_title));
		assertEquals("今日提问\n1", text(a, R.id.question_today_count));
		assertEquals("今日回答\n1", text(a, R.id.answer_today_count));
		assertEquals("全部提问\n7", text(a, R.id.question_count));
		assertEquals("全部回答\n4", text(a, R.id.answer_count));
		assertTrue(text(a, R.id.special_content).startsWith("开奶"));
		ListView list = list(a, R.id.pull_refresh_list);
		// The hot order puts the question with the most answers first, and a page holds 6 rows.
		assertEquals(6, rows(list));
		assertEquals("旧问题2", text(list, 0, R.id.title));
		// The failed pull-up must not move the paging, so the next pull-up still brings the
		// seventh question.
		pullOffline(list, true);
		pull(list, true);
		assertEquals(7, rows(list));
		// a question asked in the topic after paging: the list shows page 1 again, with it
		a.findViewById(R.id.button_fbwt).performClick();
		Intent asking = assertOpens(a, QuestionReleaseActivity.class, "specialid", "5");
		assertEquals("母乳喂养", asking.getStringExtra("specialtitle"));
		ask("5", "新问题", LocalDate.now() + " 08:00", 5);
		// Coming back from the ask screen with REQUSET reloads page 1. The new question, with 5
		// answers, now leads the hot order.
		shadowOf(a).receiveResult(asking, SpecialActivity.REQUSET, null);
		idle();
		assertEquals(6, rows(list));
		assertEquals("新问题", text(list, 0, R.id.title));
		// The latest order sorts by time, so today's 09:00 question comes before the new one at
		// 08:00.
		a.findViewById(R.id.button_last).performClick();
		idle();
		assertEquals(6, rows(list));
		assertEquals("今天的问题", text(list, 0, R.id.title));
		// Tapping a row opens the question screen with the topic id.
		click(list, 0);
		assertOpens(a, QuestionActivity.class, "specialid", "5");
	}

	@Test
	public void followTogglesAndTheLastStateGoesBack() throws Exception {
		SpecialActivity a = start(SpecialActivity.class, special("2"));
		idle();
		TextView concern = (TextView) a.findViewById(R.id.button_concern);
		assertEquals("关注", concern.getText().toString());
		// Each tap flips both the follow on the server and the button text; the follows array
		// holds the id once.
		concern.performClick();
		idle();
		assertEquals("关注成功", toast());
		assertEquals("取消关注", concern.getText().toString());
		assertEquals("[\"2\"]", follows().toString());
		concern.performClick();
		idle();
		assertEquals("取消关注成功", toast());
		assertEquals(0, follows().length());
		// Leaving the screen sets result code 90 and fouceFlag 0, the state after the last tap.
		a.back(null);
		assertEquals(90, shadowOf(a).getResultCode());
		assertEquals("0", shadowOf(a).getResultIntent().getStringExtra("fouceFlag"));
		// following twice keeps one follow; an unknown topic is refused
		QueryBean q = new QueryBean();
		q.setMemberid(user.getMemberid());
		q.setSpecialid("2");
		// Order 0 follows, and order 1, used later, unfollows.
		q.setOrder("0");
		BusinessManager.focusSpecial(q);
		BusinessManager.focusSpecial(q);
		assertEquals(1, BusinessManager.getUserFocusSpecial(q).getList().size());
		q.setSpecialid("99");
		HttpMessage refused = BusinessManager.focusSpecial(q);
		assertEquals("0", refused.getCode());
		assertEquals("话题不存在", refused.getMsg());
		// with no network the topic info never comes: its text and the follow button do nothing
		offline();
		SpecialActivity b = start(SpecialActivity.class, special("2"));
		idle();
		b.findViewById(R.id.special_content).performClick();
		b.findViewById(R.id.button_concern).performClick();
		ListView list = list(b, R.id.pull_refresh_list);
		pull(list, false);
		assertFalse(refreshing(list));
	}

	@Test
	public void pickAFollowedTopicOrApplyForOneWhenNoneIsFound() throws Exception {
		QueryBean q = new QueryBean();
		q.setMemberid(user.getMemberid());
		q.setSpecialid("3");
		q.setOrder("0");
		// Two topics are followed through the calls before the screen opens, so the list starts
		// with exactly those two.
		BusinessManager.focusSpecial(q);
		q.setSpecialid("5");
		BusinessManager.focusSpecial(q);
		SpecialListActivity a = start(SpecialListActivity.class, new Intent());
		idle();
		ListView list = list(a, R.id.pull_refresh_list);
		assertEquals(2, rows(list));
		assertEquals("孕期饮食", text(list, 0, R.id.special_title));
		click(list, 0);
		assertOpens(a, QuestionReleaseActivity.class, "specialid", "3");
		// a row view reused for the next topic opens that topic from its title
		View reused = list.getAdapter().getView(1 + list.getHeaderViewsCount(), row(list, 0), list);
		reused.findViewById(R.id.special_title).performClick();
		assertOpens(a, QuestionReleaseActivity.class, "specialid", "5");
		// a pull-up that fails, then one past the last page: the rows stay
		pullOffline(list, true);
		pull(list, true);
		assertEquals(2, rows(list));
		assertEquals(View.VISIBLE, a.findViewById(R.id.pull_refresh_list).getVisibility());
		((EditText) a.findViewById(R.id.text_search)).setText("双胞胎");
		// A search with no match shows a prompt to apply for a topic with the searched name.
		a.findViewById(R.id.btn_search).performClick();
		idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.newSpecial_layl).getVisibility());
		assertEquals("是否申请‘双胞胎’话题", text(a, R.id.newspecialname));
		a.newSpecial(null);
		idle();
		// Applying opens the ask screen on the new topic, and its id is kept for the check below.
		String id = assertOpens(a, QuestionReleaseActivity.class, "specialtitle", "双胞胎").getStringExtra("specialid");
		// applying again for the same name gives the same topic, which search now finds
		q.setSpecialname("双胞胎");
		// Applying again with the same name returns the same id rather than making a second topic.
		assertEquals(id, BusinessManager.applySpecial(q).getSpecialId());
		a.findViewById(R.id.btn_search).performClick();
		idle();
		assertEquals(1, rows(list(a, R.id.pull_refresh_list)));
	}

	@Test
	public void encyclopediaByStageAndClassOpensATopicsIntroductionArticlesAndQuestions() throws Exception {
		BaikeActivity baike = start(BaikeActivity.class, new Intent());
		idle();
		ViewGroup stages = (ViewGroup) baike.findViewById(R.id.layl_stage);
		// Three stages are shown; the third lists its classes and, for the first class, its
		// topics.
		assertEquals(3, stages.getChildCount());
		stages.getChildAt(2).performClick();
		idle();
		ListView classes = (ListView) baike.findViewById(R.id.listView_class);
		ListView specials = (ListView) baike.findViewById(R.id.listView_special);
		assertEquals("喂养", text(classes, 0, R.id.name));
		assertEquals("护理", text(classes, 1, R.id.name));
		assertEquals("母乳喂养", text(specials, 0, R.id.name));
		click(specials, 0);
		assertOpens(baike, BaikeInfoActivity.class, "specialid", "5");

		// A question seeded in topic 1, so that it appears among that topic's questions below.
		String question = ask("1", "备孕要戒咖啡吗", "2024-01-01 10:00", 0);
		BaikeInfoActivity info = start(BaikeInfoActivity.class, special("1"));
		idle();
		assertEquals("备孕调理", text(info, R.id.work_list_title));
		assertTrue(text(info, R.id.content).startsWith("备孕期间"));
		ViewGroup sections = (ViewGroup) info.findViewById(R.id.layl_content_article);
		assertEquals(2, sections.getChildCount());
		View section = sections.getChildAt(0).findViewById(R.id.article_content);
		// Sections start collapsed, as on the check-up screen, and the extend button opens them.
		assertEquals(View.GONE, section.getVisibility());
		sections.getChildAt(0).findViewById(R.id.button_extend).performClick();
		assertEquals(View.VISIBLE, section.getVisibility());
		ViewGroup articles = (ViewGroup) info.findViewById(R.id.listView_article);
		assertEquals(2, articles.getChildCount());
		articles.getChildAt(0).performClick();
		assertOpens(info, ArticleActivity.class, "articleid", "1");
		ViewGroup questions = (ViewGroup) info.findViewById(R.id.listView_question);
		// The seeded question is found by its title, because the list may hold other questions of
		// the topic.
		for (int i = 0; i < questions.getChildCount(); i++) {
			if (((TextView) questions.getChildAt(i).findViewById(R.id.name)).getText().toString().equals("备孕要戒咖啡吗")) {
				questions.getChildAt(i).performClick();
			}
		}
		assertOpens(info, QuestionActivity.class, "questionid", question);
		// fbwt opens the ask screen on the topic being shown.
		info.fbwt(null);
		assertOpens(info, QuestionReleaseActivity.class, "specialid", "1");
	}

	@Test
	public void encyclopediaIsReadFromTheCacheBeforeTheNetwork() throws Exception {
		start(BaikeActivity.class, new Intent());
		idle();
		// The first start has filled the cache, and the server's first stage name is then changed.
		server.data.getJSONObject("topics").getJSONArray("stages").getJSONObject(0).put("name", "新名字");
		BaikeActivity again = start(BaikeActivity.class, new Intent());
		idle();
		ViewGroup stages = (ViewGroup) again.findViewById(R.id.layl_stage);
		// After the second start and idle, the strip still shows the old name, which was read from
		// the cache.
		assertEquals("备孕", ((TextView) ((ViewGroup) stages.getChildAt(0)).getChildAt(0)).getText().toString());
	}

	@Test
	public void articleShowsItsTextAndPicturesAndIsCollectedAndShared() throws Exception {
		ArticleActivity a = start(ArticleActivity.class, new Intent().putExtra("articleid", "1"));
		idle();
		assertEquals("备孕要补充叶酸吗", text(a, R.id.title));
		assertEquals("王医生", text(a, R.id.title_laiyuan));
		assertEquals("121", text(a, R.id.title_ydl));
		TextView content = (TextView) a.findViewById(R.id.content);
		assertTrue(content.getText().toString().contains("0.4毫克叶酸"));
		// Pictures in the article text are clickable spans; there is exactly one here, and tapping
		// it opens the image screen on a URL under the server's files path.
		ClickableSpan[] pictures = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
		assertEquals(1, pictures.length);
		pictures[0].onClick(content);
		Intent image = next(a);
		assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
		assertTrue(image.getStringExtra("url").startsWith(server.baseUrl() + "files/"));
		a.share(null);
		// The share dialog's collect item adds the article to the member's collection, which the
		// call below reads back.
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_shoucang).performClick();
		idle();
		assertEquals("收藏成功", toast());
		QueryBean q = new QueryBean();
		q.setMemberid(user.getMemberid());
		assertEquals("备孕要补充叶酸吗", ((com.ralletec.bean.Article) BusinessManager.getFocusArticle(q).getList().get(0)).getTitle());
		ArticleActivity again = start(ArticleActivity.class, new Intent().putExtra("articleid", "1"));
		idle();
		again.share(null);
		View collect = ShadowDialog.getLatestDialog().findViewById(R.id.layout_shoucang);
		// When the article is reopened, the dialog shows the item as selected, and a tap removes
		// the article from the collection.
		assertTrue(collect.isSelected());
		collect.performClick();
		idle();
		assertEquals("取消收藏成功", toast());
		assertEquals(0, BusinessManager.getFocusArticle(q).getList().size());
		again.share(null);
		ShadowDialog.getLatestDialog().findViewById(R.id.imageView_weibo).performClick();
		// The weibo button only has to show its success toast.
		assertTrue(ShadowToast.showedToast("微博分享成功"));
	}

	private static Fragment tab(MainActivity main, int index) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		// Takes the tab fragment from the pager's adapter so the test can reach that tab's views.
		return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
	}

	@Test
	public void expertsTabListsExpertsPageByPageFromTheCacheFirstAndOpensTheirProfiles() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.layout_zhuanjia).performClick();
		idle(1000);
		View tab = tab(main, 1).getView();
		ListView list = list(tab, R.id.pull_refresh_list);
		// A page holds 8 experts. The row for 王医生 is found by name, because the order comes from
		// the server.
		assertEquals(8, rows(list));
		int wang = 0;
		while (!text(list, wang, R.id.creater_name).equals("王医生")) {
			wang++;
		}
		assertEquals("主任医师 市妇幼保健院", text(list, wang, R.id.describe));
		int experts = 0;
		for (JSONObject m : server.members.values()) {
			// Experts are members with mtype 3. After a failed pull-up and a good one, the list
			// holds at most two pages, 16 rows.
			experts += "3".equals(m.optString("mtype")) ? 1 : 0;
		}
		pullOffline(list, true);
		pull(list, true);
		assertEquals(Math.min(experts, 16), rows(list));
		// two pull-downs, the second while the list is scrolled down: each row keeps its expert
		pull(list, false);
		list.setSelection(2);
		idle(100);
		pull(list, false);
		// After a pull-down with the list scrolled to row 2, the first view on show must hold the
		// expert at the first visible position, not a stale one.
		assertEquals(((com.ralletec.bean.Experts) list.getItemAtPosition(list.getFirstVisiblePosition())).getNickname(),
				text(list.getChildAt(0), R.id.creater_name));
		click(list, wang);
		// Tapping that expert opens the profile for member 101.
		assertOpens(main, PersonalActivity.class, "personid", "101");
		// a new start shows the first page kept in the database, then what the server says now
		server.members.get("101").put("nickname", "王主任");
		MainActivity again = start(MainActivity.class, new Intent());
		again.findViewById(R.id.layout_zhuanjia).performClick();
		list = list(tab(again, 1).getView(), R.id.pull_refresh_list);
		// Before idle, the new start shows the page stored earlier; after it, the list shows the
		// name the server now has.
		assertEquals("王医生", text(list, wang, R.id.creater_name));
		idle(1000);
		assertEquals("王主任", text(list, wang, R.id.creater_name));
		// with no experts left, a pull-down empties the list
		for (JSONObject m : server.members.values()) {
			// Setting every mtype to 0 leaves no experts, so the next pull-down empties the list.
			m.put("mtype", "0");
		}
		pull(list, false);
		assertEquals(0, rows(list));
	}

	@Test
	public void expertsLeaderboardAndGuideShowInTheWebViewWithAHintTheFirstTime() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.layout_zhuanjia).performClick();
		idle(1000);
		View tab = tab(main, 1).getView();
		WebView web = (WebView) tab.findViewById(R.id.webView);
		tab.findViewById(R.id.layl_bangdan).performClick();
		// The leaderboard loads in the tab's web view with the member id in its URL. The first
		// time, BangGestureActivity also opens as a hint.
		assertEquals("http://m.expertsite.example/memberdaytop?member=" + user.getMemberid(), shadowOf(web).getLastLoadedUrl());
		assertEquals(BangGestureActivity.class.getName(), next(main).getComponent().getClassName());
		tab.findViewById(R.id.text_zhinan).performClick();
		assertEquals("http://m.expertsite.example/doc/zhinan.html", shadowOf(web).getLastLoadedUrl());
		tab.findViewById(R.id.layl_zhuanjia).performClick();
		tab.findViewById(R.id.layl_bangdan).performClick();
		// Going back to the experts view and then to the leaderboard again opens no hint screen,
		// so next gives null.
		assertNull(next(main));
	}

	@Test
	public void stageTabScrolledOfflineOrWithoutAStage() throws Exception {
		JSONArray topics = server.data.getJSONObject("topics").getJSONArray("topics");
		for (int i = 0; i < 6; i++) {
			// Six copies of the third topic, with ids 70 to 75 and new titles, are added to the
			// server's topic data.
			topics.put(new JSONObject(topics.getJSONObject(2).toString()).put("id", "7" + i).put("title", "孕期话题" + i));
		}
		MainActivity main = start(MainActivity.class, new Intent());
		JieduanFragment stage = show(main, new JieduanFragment());
		ListView list = list(stage.getView(), R.id.pull_refresh_list);
		assertEquals(8, rows(list));
		// scrolled down, the same stage again: each row on show keeps its own topic
		list.setSelection(3);
		View root = stage.getView();
		// The fragment's view is laid out at 720 by 640 so the selection takes effect and row 3 is
		// the first one shown.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 640);
		assertEquals(3, list.getFirstVisiblePosition());
		((ViewGroup) root.findViewById(R.id.layl_stage)).getChildAt(1).performClick();
		idle();
		// Choosing the stage again reloads it, and the first view must still show the topic of the
		// first visible position.
		assertEquals("孕期话题2", text(list.getChildAt(0), R.id.special_title));
		// a follow that fails leaves the button usable; a failed pull closes its header
		Button follow = (Button) list.getChildAt(0).findViewById(R.id.button_concern);
		follow.performClick();
		idle();
		// Following sets the button to 取消关注. The next tap, made offline, fails and must leave the
		// button enabled.
		assertEquals("取消关注", follow.getText().toString());
		offline();
		follow.performClick();
		idle();
		assertTrue(follow.isEnabled());
		pull(list, false);
		assertFalse(refreshing(list));
		// a member whose stage is none of the strip's
		((MyApplication) MyApplication.getApp()).getUser_2().setStageId(null);
		// With the member's stage id null, the stage tab must still open.
		show(main, new JieduanFragment());
	}

	private <F extends Fragment> F show(MainActivity main, F fragment) {
		// Adds the fragment into the pager's container and runs the transaction at once, so its
		// view exists when this returns. The visible hint is then set as a pager would set it, and
		// idle lets requests finish.
		main.getSupportFragmentManager().beginTransaction().add(R.id.pager, fragment).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		fragment.setUserVisibleHint(true);
		idle(1000);
		return fragment;
	}

	@Test
	public void olderTopicPagesListHotStageAndMyTopicsAndFollow() throws Exception {
		MainActivity main = start(MainActivity.class, new Intent());
		ZhuantiFragment hot = show(main, new ZhuantiFragment());
		ListView list = list(hot.getView(), R.id.pull_refresh_list);
		// The hot list first shows 6 topics; three more topics are then applied for, giving 9.
		assertEquals(6, rows(list));
		// three new topics: a pull-down shows a full first page, a failed pull-up then the next page
		QueryBean q = new QueryBean();
		for (String name : new String[] { "早教", "睡眠", "辅食" }) {
			q.setSpecialname(name);
			BusinessManager.applySpecial(q);
		}
		pull(list, false);
		// With 9 topics, the pull-down shows a full first page of 8.
		assertEquals(8, rows(list));
		// a pull-down with as many rows while the list shows them from the third: each row keeps its topic
		scroll(list, 2);
		pull(list, false);
		// Row view 0 shows item 2 after the pull-down, so the views are rebound to the positions
		// on show.
		assertEquals(((com.ralletec.bean.Special) list.getItemAtPosition(2)).getTitle(), text(list.getChildAt(0), R.id.special_title));
		// that topic followed and then unfollowed elsewhere: its row follows each pull-down
		q.setMemberid(user.getMemberid());
		q.setSpecialid(((com.ralletec.bean.Special) list.getItemAtPosition(2)).getId());
		q.setOrder("0");
		BusinessManager.focusSpecial(q);
		pull(list, false);
		q.setOrder("1");
		BusinessManager.focusSpecial(q);
		pull(list, false);
		// A follow and then an unfollow through the calls, each followed by a pull-down, leave
		// that row's button back at 关注.
		assertEquals("关注", text(list.getChildAt(0), R.id.button_concern));
		pullOffline(list, true);
		pull(list, true);
		// The failed pull-up leaves the paging in place, so the next pull-up adds the ninth topic.
		assertEquals(9, rows(list));
		View row = row(list, 5);
		Button follow = (Button) row.findViewById(R.id.button_concern);
		String url = BusinessManager.BASE_URL;
		// With the URL on the closed port, the follow fails and the button must stay enabled; the
		// second tap, with the URL restored, follows the topic.
		BusinessManager.BASE_URL = "http://localhost:1/";
		follow.performClick();
		idle();
		BusinessManager.BASE_URL = url;
		assertTrue(follow.isEnabled());
		follow.performClick();
		idle();
		assertEquals("取消关注", follow.getText().toString());
		// My topics lists only the followed topic, the one followed from row 5.
		hot.getView().findViewById(R.id.button_wdzt).performClick();
		idle();
		assertEquals(1, rows(list));
		assertEquals(follows().getString(0), ((com.ralletec.bean.Special) list.getAdapter().getItem(list.getHeaderViewsCount())).getId());
		// after unfollowing it elsewhere, a pull-down empties the list
		q.setSpecialid(follows().getString(0));
		q.setOrder("1");
		BusinessManager.focusSpecial(q);
		pull(list, false);
		assertEquals(0, rows(list));

		JieduanFragment stage = show(main, new JieduanFragment());
		list = list(stage.getView(), R.id.pull_refresh_list);
		// The stage tab opens on 2 topics with 孕期饮食 first, and choosing the third stage switches
		// the list to that stage's topics.
		assertEquals(2, rows(list));
		assertEquals("孕期饮食", text(list, 0, R.id.special_title));
		((ViewGroup) stage.getView().findViewById(R.id.layl_stage)).getChildAt(2).performClick();
		idle();
		assertEquals("母乳喂养", text(list, 0, R.id.special_title));
	}
}
