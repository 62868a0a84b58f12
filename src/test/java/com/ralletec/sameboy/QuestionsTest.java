package com.ralletec.sameboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetro.common.db.DBHelper;
import com.ralletec.bean.ListCache;
import com.ralletec.bean.LoginUser;
import com.ralletec.bean.QueryBean;
import com.ralletec.bean.ReqUser;
import com.ralletec.bean.SaveQuestion;
import com.ralletec.common.BusinessManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Questions and answers (JOBS.md J23-J31) against the stub server's seed data (data.json "qa"). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionsTest extends AppTest {

	private LoginUser me;

	/** A pregnant member (stage 2, as the seed questions 101, 102, 103, 106). */
	private LoginUser signIn() throws Exception {
		// The due date is taken from today, so the stage stays the same whatever day the test
		// runs.
		return me = signIn("13900000001", "yun_h", LocalDate.now().plusDays(100).toString());
	}

	static Intent with(String... extras) {
		Intent intent = new Intent();
		// Extras come as key, value pairs; an odd count throws.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return intent;
	}

	/** The first shown text view under root whose text contains the given one. */
	static TextView shown(View root, String text) {
		return find(root, t -> t.isShown() && t.getText().toString().contains(text));
	}

	static TextView shown(Activity a, String text) {
		return shown(a.getWindow().getDecorView(), text);
	}

	/** The row of a list that shows the text. */
	static View row(ViewGroup list, String text) {
		View v = shown(list, text);
		// Climbs to the list's direct child; text that is not shown leaves v null and throws.
		while (v.getParent() != list) {
			v = (View) v.getParent();
		}
		return v;
	}

	static void clickRow(ListView list, String text) {
		View row = row(list, text);
		// getPositionForView counts the header rows too.
		list.performItemClick(row, list.getPositionForView(row), 0);
	}

	/** Clicks a view of the share sheet (collect, report). */
	static void share(Activity a, int id) throws Exception {
		// Called by reflection because more than one screen has a public share(View).
		a.getClass().getMethod("share", View.class).invoke(a, (View) null);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
		idle();
	}

	/** A small picture in the phone's storage. */
	static String photo(String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	/** A camera-sized picture in the phone's storage. */
	static void bigPhoto(String name) throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), name))) {
			// A camera-sized picture, so the gallery has to scale it down to 512 pixels wide or
			// less.
			Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The notices of a type for a member. */
	int notices(String receiveId, String type) {
		int n = 0;
		for (JSONObject m : server.notices) {
			n += m.optString("receiveId").equals(receiveId) && m.optString("actionType").equals(type) ? 1 : 0;
		}
		return n;
	}

	JSONObject answer(String id) throws Exception {
		for (JSONObject a : server.answers) {
			if (a.getString("id").equals(id)) {
				return a;
			}
		}
		return null;
	}

	/** Answers a question as the signed-in member (the server call AnswerReleaseActivity makes). */
	String answer(String questionid, String content) throws Exception {
		QueryBean q = new QueryBean();
		q.setMemberid(me.getMemberid());
		q.setQuestionid(questionid);
		q.setContent(content);
		assertEquals("1", BusinessManager.commentTopic(q).getCode());
		// Relies on the server appending each new answer last.
		return server.answers.get(server.answers.size() - 1).getString("id");
	}

	// J23
	@Test
	public void questionShowsAnswersAndCollectsReportsInvites() throws Exception {
		signIn();
		QuestionActivity a = start(QuestionActivity.class, with("questionid", "101"));
		idle();
		assertNotNull(shown(a, "孕中期每天需要补充多少钙？"));
		assertEquals("0收藏", ((TextView) a.findViewById(R.id.focus_count)).getText().toString());
		ListView list = list(a, R.id.pull_refresh_list);
		// the most agreed answer first
		assertTrue(list.indexOfChild(row(list, "1000毫克")) < list.indexOfChild(row(list, "睡前一杯牛奶")));
		assertNotNull(shown(row(list, "1000毫克"), "5 个支持"));

		share(a, R.id.layout_shoucang);
		assertEquals("收藏成功", toast());
		assertEquals("101", server.members.get(me.getMemberid()).getJSONArray("collectQuestions").get(0));
		// A new screen reads the count again from the server.
		TextView focus = start(QuestionActivity.class, with("questionid", "101")).findViewById(R.id.focus_count);
		assertEquals("1收藏", focus.getText().toString());
		share(a, R.id.layout_shoucang);
		assertEquals("取消收藏成功", toast());
		assertEquals(0, server.members.get(me.getMemberid()).getJSONArray("collectQuestions").length());
		share(a, R.id.layout_jubao);
		assertEquals("举报成功", toast());
		share(a, R.id.imageView_weibo);
		assertTrue(ShadowToast.showedToast("微博分享成功"));
		a.findViewById(R.id.button_huida).performClick();
		assertEquals(AnswerReleaseActivity.class.getName(), next(a).getComponent().getClassName());

		a.findViewById(R.id.button_yaoqinghuida).performClick();
		Intent invite = next(a);
		assertEquals(RequestAnswerActivity.class.getName(), invite.getComponent().getClassName());
		assertEquals("101", invite.getStringExtra("questionid"));
		assertEquals("3", invite.getStringExtra("specialid"));
		clickRow(list, "1000毫克");
		Intent open = next(a);
		assertEquals(AnswerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("201", open.getStringExtra("answerid"));
	}

	// J23: the question's body tapped before its info came; a failed pull ends and keeps the page
	@Test
	public void questionBeforeItsInfoAndOffline() throws Exception {
		signIn();
		List<Runnable> work = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(work::add);
		QuestionActivity a = start(QuestionActivity.class, with("questionid", "101"));
		// Runs the second queued task and holds the first back, so the body is tapped while the
		// first is still waiting.
		work.remove(1).run();
		idle();
		a.findViewById(R.id.question_content).performClick();
		work.remove(0).run();
		idle();
		assertNotNull(shown(a, "孕中期每天需要补充多少钙？"));
		// From here on, tasks run as soon as they are queued.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		offline();
		ListView list = list(a, R.id.pull_refresh_list);
		pull(list, true);
		assertFalse(refreshing(list));
		assertEquals(1, a.curPageNum);
	}

	// J24, comments page by page
	@Test
	public void answerAgreesCollectsAndPagesComments() throws Exception {
		signIn();
		// Nine added plus the two seed comments make the count of 11; the first page shows 10, and
		// more shows the 11th.
		for (int i = 0; i < 9; i++) {
			server.comments.add(new JSONObject().put("id", "9" + i).put("answerId", "201").put("createrId", "3")
					.put("createrName", "豆豆妈").put("createrAvatar", "").put("addTime", "2024-03-03 08:00").put("content", "评论" + i));
		}
		AnswerActivity a = start(AnswerActivity.class, with("answerid", "201"));
		idle();
		TextView count = a.findViewById(R.id.zantong_count);
		assertEquals("5", count.getText().toString());
		assertEquals("11", ((TextView) a.findViewById(R.id.pinglun_count)).getText().toString());
		ViewGroup comments = a.findViewById(R.id.listView);
		assertEquals(10, comments.getChildCount());
		a.findViewById(R.id.layl_more).performClick();
		idle();
		assertEquals(11, comments.getChildCount());
		assertNotNull(shown(comments, "谢谢林医生"));

		a.findViewById(R.id.layout_zantong).performClick();
		idle();
		assertEquals("赞同成功", toast());
		assertEquals("6", count.getText().toString());
		assertEquals("6", answer("201").getString("agreeCount"));
		// The answer's author gets one notice of the agree.
		assertEquals(1, notices("2", "1"));

		share(a, R.id.layout_shoucang);
		assertEquals("收藏成功", toast());
		assertEquals("201", server.members.get(me.getMemberid()).getJSONArray("collectAnswers").get(0));

		// a reply to a comment names it
		row(comments, "谢谢林医生").findViewById(R.id.text_huifu).performClick();
		Intent comment = next(a);
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("301", comment.getStringExtra("commentid"));
		assertEquals("1", comment.getStringExtra("commentmemberid"));
		assertEquals("2", comment.getStringExtra("receiveid"));
	}

	// J24 rule: agree and disagree replace each other; cancels undo them
	@Test
	public void praiseToggles() throws Exception {
		signIn();
		AnswerActivity a = start(AnswerActivity.class, with("answerid", "203"));
		idle();
		a.findViewById(R.id.layout_zantong).performClick();
		idle();
		a.findViewById(R.id.layout_fandui).performClick();
		idle();
		assertEquals("反对成功", toast());
		// Disagree replaces the earlier agree, so the agree no longer counts.
		assertEquals("3", answer("203").getString("agreeCount"));
		// the server keeps the state: a new screen shows disagree selected
		AnswerActivity again = start(AnswerActivity.class, with("answerid", "203"));
		idle();
		assertTrue(again.findViewById(R.id.layout_fandui).isSelected());
		assertFalse(again.findViewById(R.id.layout_zantong).isSelected());
		again.findViewById(R.id.layout_fandui).performClick();
		idle();
		assertEquals("取消反对成功", toast());
		again.findViewById(R.id.layout_zantong).performClick();
		idle();
		again.findViewById(R.id.layout_zantong).performClick();
		idle();
		assertEquals("取消赞同成功", toast());
		// Agree and then cancel leaves the count where it was.
		assertEquals("3", answer("203").getString("agreeCount"));
		assertFalse(start(AnswerActivity.class, with("answerid", "203")).findViewById(R.id.layout_zantong).isSelected());
	}

	// J25, the gallery (SelectImgActivity) through CropPictureActivity, and a tapped image; after
	// paging, the question shows page 1 again with each answer once
	@Test
	public void answerWithPickedImage() throws Exception {
		signIn();
		QueryBean q = new QueryBean();
		q.setQuestionid("106");
		for (int i = 0; i < 7; i++) {
			// A distinct phone number per answer, because one member may answer a question only
			// once.
			q.setMemberid(register("1360000000" + i).getMemberid());
			q.setContent("脚肿回答" + i);
			assertEquals("1", BusinessManager.commentTopic(q).getCode());
		}
		QuestionActivity question = start(QuestionActivity.class, with("questionid", "106"));
		idle();
		ListView answers = list(question, R.id.pull_refresh_list);
		pull(answers, true);
		assertEquals(8, rows(answers));
		question.findViewById(R.id.button_huida).performClick();
		Intent answering = next(question);
		photo("bump.png");
		AnswerReleaseActivity release = start(AnswerReleaseActivity.class, answering);
		release.selectImg(null);
		Intent cropping = next(release);
		CropPictureActivity crop = start(CropPictureActivity.class, cropping);
		Intent picking = next(crop);
		SelectImgActivity select = start(SelectImgActivity.class, picking);
		idle();
		select.findViewById(R.id.photo_check).performClick();
		select.selectOk(null);
		// Results are not passed between activities here, so each is handed back by hand.
		shadowOf(crop).receiveResult(picking, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		crop.cropOk(null);
		// This app's success code is 1, not Activity.RESULT_OK (-1).
		assertEquals(1, shadowOf(crop).getResultCode());
		shadowOf(release).receiveResult(cropping, 1, shadowOf(crop).getResultIntent());
		((EditText) release.findViewById(R.id.neirong)).append("少量吃熟透的螃蟹没问题");
		release.findViewById(R.id.button_huida).performClick();
		idle();
		assertEquals("回答问题成功", toast());
		JSONObject mine = server.answers.get(server.answers.size() - 1);
		String content = mine.getString("content");
		assertTrue(content, content.contains("<img src=\"" + server.baseUrl() + "files/"));
		assertTrue(content.contains("少量吃熟透的螃蟹没问题"));
		// Seven earlier answers plus this one each notify the asker: 8.
		assertEquals(8, notices("3", "2"));
		shadowOf(question).receiveResult(answering, shadowOf(release).getResultCode(), null);
		idle();
		// Coming back reloads page 1: 7 rows after the 8 shown by paging, and no answer twice.
		assertEquals(7, rows(answers));
		List<String> seen = new ArrayList<>();
		for (int i = 1; i < rows(answers); i++) {
			String answer = text(answers, i, R.id.answer_content);
			assertFalse(answer, seen.contains(answer));
			seen.add(answer);
		}

		AnswerActivity shownAnswer = start(AnswerActivity.class, with("answerid", mine.getString("id")));
		idle();
		TextView text = shownAnswer.findViewById(R.id.answer_content);
		ClickableSpan[] images = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
		images[0].onClick(text);
		Intent image = next(shownAnswer);
		assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
		assertTrue(content.contains(image.getStringExtra("url")));

		// a camera-sized photo is shown from a smaller picture
		bigPhoto("camera.png");
		SelectImgActivity gallery = start(SelectImgActivity.class, new Intent());
		idle();
		ViewGroup table = gallery.findViewById(R.id.tableLayout);
		for (int i = 0; i < table.getChildCount(); i++) {
			for (int j = 0; j < ((ViewGroup) table.getChildAt(i)).getChildCount(); j++) {
				ImageView picture = ((ViewGroup) table.getChildAt(i)).getChildAt(j).findViewById(R.id.image);
				assertTrue(((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() <= 512);
			}
		}
	}

	// J25 rules: the pictures left in the text after an earlier one is deleted are uploaded; typing
	// past 3000 characters is undone
	@Test
	public void answerKeepsLaterPicturesAndItsLength() throws Exception {
		signIn();
		AnswerReleaseActivity a = start(AnswerReleaseActivity.class, with("questionid", "106"));
		EditText text = a.findViewById(R.id.neirong);
		String first = photo("first.png"), second = photo("second.png");
		for (String path : new String[] { first, second }) {
			a.selectImg(null);
			shadowOf(a).receiveResult(next(a), 1, new Intent().putExtra("photo_path", path));
		}
		// Deletes the text up to the first picture's closing bracket, taking that picture out; the
		// second stays and is uploaded.
		text.getText().delete(0, text.getText().toString().indexOf("]") + 1);
		text.append("脚肿可以泡脚");
		a.findViewById(R.id.button_huida).performClick();
		idle();
		assertEquals("回答问题成功", toast());
		String content = server.answers.get(server.answers.size() - 1).getString("content");
		// Neither local path may reach the server; only the uploaded URL.
		assertFalse(content, content.contains(first) || content.contains(second));
		assertTrue(content, content.contains("<img src=\"" + server.baseUrl() + "files/"));

		a = start(AnswerReleaseActivity.class, with("questionid", "106"));
		text = a.findViewById(R.id.neirong);
		// Exactly at the limit; the insert at 1500 takes it to 3001 and is undone whole.
		text.setText(new String(new char[3000]).replace('\0', '孕'));
		// A single inserted character is enough to pass the limit.
		text.getText().insert(1500, "肿");
		assertEquals("内容超过最大字数限制", toast());
		assertEquals(3000, text.length());
		assertFalse(text.getText().toString().contains("肿"));
	}

	// J24/J25: editing one's own answer
	@Test
	public void editOwnAnswer() throws Exception {
		signIn();
		String id = answer("106", "<p>最好不要吃</p>");
		QueryBean q = new QueryBean();
		q.setMemberid(me.getMemberid());
		q.setAnswerid(id);
		q.setContent("补充：煮熟的也少吃");
		BusinessManager.answerComment(q);
		AnswerActivity a = start(AnswerActivity.class, with("answerid", id));
		idle();
		ViewGroup comments = a.findViewById(R.id.listView);
		assertEquals(1, comments.getChildCount());
		a.findViewById(R.id.edit).performClick();
		Intent edit = next(a);
		assertEquals(id, edit.getStringExtra("answerid"));
		AnswerReleaseActivity release = start(AnswerReleaseActivity.class, edit);
		idle();
		EditText text = release.findViewById(R.id.neirong);
		// The stored answer is wrapped in a paragraph tag; the editor shows only its text.
		assertEquals("最好不要吃", text.getText().toString().trim());
		text.setText("问过医生，少量可以");
		release.findViewById(R.id.button_huida).performClick();
		idle();
		assertEquals("编辑问题成功", toast());
		assertTrue(answer(id).getString("content").contains("问过医生，少量可以"));
		// back on the answer, which reloads: its comment once
		shadowOf(a).receiveResult(edit, shadowOf(release).getResultCode(), null);
		idle();
		assertNotNull(shown(a, "问过医生，少量可以"));
		// The reload shows the comment once, not twice.
		assertEquals(1, comments.getChildCount());
		// not the author: no edit
		assertEquals(View.GONE, start(AnswerActivity.class, with("answerid", "201")).findViewById(R.id.edit).getVisibility());
	}

	// J26: a comment tells the answer's author, a reply also the comment's author
	@Test
	public void commentAndReply() throws Exception {
		signIn();
		CommentActivity c = start(CommentActivity.class, with("answerid", "201", "receiveid", "2", "receivename", "林医生"));
		((EditText) c.findViewById(R.id.neirong)).setText("请问钙片什么时候吃？");
		c.findViewById(R.id.button_submit).performClick();
		idle();
		assertEquals("评论成功", toast());
		assertEquals(1, shadowOf(c).getResultCode());
		assertEquals("请问钙片什么时候吃？", server.comments.get(server.comments.size() - 1).getString("content"));
		assertEquals(1, notices("2", "4"));

		CommentActivity reply = start(CommentActivity.class, with("answerid", "201", "receiveid", "2", "receivename", "林医生",
				"commentid", "302", "commentmemberid", "3", "commentname", "豆豆妈"));
		assertEquals("回复 豆豆妈 的评论", ((TextView) reply.findViewById(R.id.work_list_title)).getText().toString());
		((EditText) reply.findViewById(R.id.neirong)).setText("好的，谢谢");
		reply.findViewById(R.id.button_submit).performClick();
		idle();
		assertEquals("回复 豆豆妈：好的，谢谢", server.comments.get(server.comments.size() - 1).getString("content"));
		// A reply notifies the comment's author and, once more, the answer's author.
		assertEquals(1, notices("3", "9"));
		assertEquals(2, notices("2", "4"));

		// a comment that could not be sent can be sent again
		offline();
		CommentActivity again = start(CommentActivity.class, with("answerid", "201", "receiveid", "2", "receivename", "林医生"));
		((EditText) again.findViewById(R.id.neirong)).setText("还在吗");
		again.findViewById(R.id.button_submit).performClick();
		idle();
		assertEquals("网络不可用，请检查网络", toast());
		// After the failure the button is enabled again, so the comment can be sent once more.
		assertTrue(again.findViewById(R.id.button_submit).isEnabled());
	}

	// J27
	@Test
	public void commentListReportsAndReplies() throws Exception {
		signIn();
		CommentListActivity a = start(CommentListActivity.class, with("answerid", "201", "receiveid", "2", "receivename", "林医生"));
		idle();
		ListView list = list(a, R.id.pull_refresh_list);
		View row = row(list, "钙片饭后吃");
		row.findViewById(R.id.text_jubao).performClick();
		idle();
		assertEquals("举报成功", toast());
		row.findViewById(R.id.text_huifu).performClick();
		Intent reply = next(a);
		assertEquals(CommentActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("302", reply.getStringExtra("commentid"));
		// the newest comment first
		assertTrue(list.indexOfChild(row) < list.indexOfChild(row(list, "谢谢林医生")));

		// after paging, a comment written in CommentActivity: the list shows page 1 again, with it on top
		QueryBean q = new QueryBean();
		q.setMemberid(me.getMemberid());
		q.setAnswerid("201");
		for (int i = 0; i < 6; i++) {
			q.setContent("评论" + i);
			BusinessManager.answerComment(q);
		}
		// Six more comments give a second page to pull.
		pull(list, false);
		pull(list, true);
		assertEquals(8, rows(list));
		a.comment(null);
		Intent write = next(a);
		q.setContent("新评论");
		BusinessManager.answerComment(q);
		shadowOf(a).receiveResult(write, CommentActivity.resultCode, null);
		idle();
		// The new comment makes page 1 reload on its own: 7 rows, with it on top.
		assertEquals(7, rows(list));
		assertEquals("新评论", text(list, 0, R.id.comment_content));
		// a pull-up that fails ends the pull, and the next one asks for the same page
		JSONObject answer = server.answers.stream().filter(x -> x.optString("id").equals("201")).findFirst().get();
		// Without the answer the server fails the page; once it is back, the same page loads.
		server.answers.remove(answer);
		pull(list, true);
		assertFalse(refreshing(list));
		server.answers.add(answer);
		pull(list, true);
		assertEquals(9, rows(list));
	}

	// J28, the question then shows in the lists
	@Test
	public void askShortQuestionWithPicture() throws Exception {
		signIn();
		QuestionReleaseActivity a = start(QuestionReleaseActivity.class, new Intent());
		// The first start opens the hint screen.
		assertEquals(QuestionGestureActivity.class.getName(), next(a).getComponent().getClassName());
		((EditText) a.findViewById(R.id.neirong)).setText("孕期能喝咖啡吗");
		a.findViewById(R.id.layl_more).performClick();
		// a first photo put in and taken out again
		a.selectImg(null);
		shadowOf(a).receiveResult(next(a), 1, new Intent().putExtra("photo_path", photo("tea.png")));
		((EditText) a.findViewById(R.id.neirong_bc)).setText("");
		a.selectImg(null);
		shadowOf(a).receiveResult(next(a), 1, new Intent().putExtra("photo_path", photo("cup.png")));
		((EditText) a.findViewById(R.id.neirong_bc)).append("每天一杯可以吗");
		a.findViewById(R.id.button_fabiao).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您的提问过短，是否发布？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("发表问题成功", toast());
		JSONObject q = server.questions.get(server.questions.size() - 1);
		assertEquals("孕期能喝咖啡吗", q.getString("title"));
		assertEquals("1", q.getString("ispic"));
		assertTrue(q.getString("content").contains(server.baseUrl() + "files/"));
		// a second start shows no hint
		assertNull(next(start(QuestionReleaseActivity.class, new Intent())));
		QuestionHotActivity hot = start(QuestionHotActivity.class, new Intent());
		idle();
		clickRow(list(hot, R.id.pull_refresh_list), "孕期能喝咖啡吗");
		assertEquals(q.getString("id"), next(hot).getStringExtra("questionid"));
	}

	// J28 rule: too short is refused here, too long by the server
	@Test
	public void titleRules() throws Exception {
		signIn();
		int count = server.questions.size();
		QuestionReleaseActivity a = start(QuestionReleaseActivity.class, new Intent());
		EditText title = a.findViewById(R.id.neirong);
		title.setText("能吃吗？");
		a.findViewById(R.id.button_fabiao).performClick();
		assertEquals("内容字数太少，最少填写10字", toast());
		// 101 characters pass the local 10-character minimum; the server refuses anything over
		// 100, so nothing is stored.
		title.setText(new String(new char[101]).replace('\0', '孕'));
		a.findViewById(R.id.button_fabiao).performClick();
		idle();
		assertEquals("问题标题最多100个字", toast());
		assertEquals(count, server.questions.size());
		// the body keeps to 3000 characters
		EditText body = a.findViewById(R.id.neirong_bc);
		body.setText(new String(new char[3000]).replace('\0', '孕'));
		body.append("多");
		assertEquals(3000, body.length());
		assertEquals("内容超过最大字数限制", toast());
		// a shorter title can be sent again, also with a photo put in and taken out
		assertTrue(a.findViewById(R.id.button_fabiao).isEnabled());
		body.setText("");
		// Takes the first-time hint so that the next intent is the picker's.
		next(a); // the first-time hint
		a.selectImg(null);
		shadowOf(a).receiveResult(next(a), 1, new Intent().putExtra("photo_path", photo("tea.png")));
		body.setText("");
		title.setText("孕期可以喝一点咖啡吗？");
		a.findViewById(R.id.button_fabiao).performClick();
		idle();
		assertEquals("发表问题成功", toast());
		// The photo was put in and taken out again, so the question carries no picture.
		assertEquals("2", server.questions.get(count).getString("ispic"));
	}

	// J29
	@Test
	public void inviteMembers() throws Exception {
		signIn();
		RequestAnswerActivity a = start(RequestAnswerActivity.class, with("specialid", "3", "questionid", "106"));
		idle();
		ListView list = list(a, R.id.pull_refresh_list);
		// experts first; not the asker (豆豆妈) nor me
		List<String> names = new ArrayList<String>();
		boolean plain = false;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ReqUser) {
				names.add(((ReqUser) item).getNickname());
				// Once a member whose type is not "3" has been seen, no "3" may follow: those come
				// first.
				assertFalse(plain && "3".equals(((ReqUser) item).getMtype()));
				plain |= !"3".equals(((ReqUser) item).getMtype());
			}
		}
		assertTrue(names.contains("林医生"));
		assertFalse(names.contains("豆豆妈") || names.contains(me.getNickname()));
		((EditText) a.findViewById(R.id.text_search)).setText("林");
		a.search(null);
		idle();
		TextView invite = row(list, "林医生").findViewById(R.id.button_request);
		invite.performClick();
		idle();
		assertEquals("邀请成功", toast());
		assertEquals("已邀请", invite.getText().toString());
		assertEquals(1, notices("2", "3"));
		assertEquals(me.getNickname(), server.notices.get(server.notices.size() - 1).getString("invitationName"));

		((EditText) a.findViewById(R.id.text_search)).setText("小雨");
		a.search(null);
		idle();
		assertNotNull(shown(list, "小雨妈妈"));
		assertNull(shown(list, "林医生"));

		// one who answered shows so
		RequestAnswerActivity answered = start(RequestAnswerActivity.class, with("specialid", "3", "questionid", "101"));
		idle();
		((EditText) answered.findViewById(R.id.text_search)).setText("林");
		answered.search(null);
		idle();
		ListView found = list(answered, R.id.pull_refresh_list);
		TextView button = row(found, "林医生").findViewById(R.id.button_request);
		assertEquals("已回答", button.getText().toString());
		assertFalse(button.isEnabled());
		// his row, scrolled out and reused for one who has not answered, invites again
		RequestAnswerActivity all = start(RequestAnswerActivity.class, with("specialid", "3", "questionid", "101"));
		idle();
		ListView members = list(all, R.id.pull_refresh_list);
		int his = -1, other = -1;
		for (int i = 0; i < members.getAdapter().getCount(); i++) {
			Object item = members.getAdapter().getItem(i);
			if (item instanceof ReqUser) {
				if ("1".equals(((ReqUser) item).getIsanswer())) {
					his = i;
				} else {
					other = i;
				}
			}
		}
		// A row built fresh for the member who answered, then reused for one who did not; the
		// button must be reset.
		View reused = members.getAdapter().getView(his, null, members);
		button = members.getAdapter().getView(other, reused, members).findViewById(R.id.button_request);
		assertEquals("邀请", button.getText().toString());
		assertTrue(button.isEnabled());

		// a failed pull ends its refresh
		offline();
		pull(found, false);
		assertFalse(refreshing(found));
	}

	// J30: my stage's questions, newest first, kept for the next open
	@Test
	public void hotQuestionsOfMyStageAreCached() throws Exception {
		signIn();
		// A 90-pixel picture, so each shown avatar can be checked by its width.
		String picture = server.picture("doctor.png", 90, 90, 0x9FC5E8);
		for (JSONObject answer : server.answers) {
			answer.put("createrAvatar", picture);
		}
		QuestionHotActivity a = start(QuestionHotActivity.class, new Intent());
		idle();
		ListView list = list(a, R.id.pull_refresh_list);
		assertNotNull(shown(list, "孕12周 宝妈向你求助"));
		assertNotNull(shown(list, "1000毫克"));
		assertNull(shown(list, "哺乳期"));
		assertTrue(list.indexOfChild(row(list, "螃蟹")) < list.indexOfChild(row(list, "补充多少钙")));
		a.fbwt(null);
		assertEquals(QuestionReleaseActivity.class.getName(), next(a).getComponent().getClassName());
		a.openSearch(null);
		assertEquals(SearchActivity.class.getName(), next(a).getComponent().getClassName());
		// a pull with as many questions rewrites the rows; with two more it shows them all
		pull(list, false);
		assertNotNull(shown(list, "1000毫克"));
		assertNull(shown(list, "<p>"));
		for (int i = 0; i < list.getChildCount(); i++) {// each answer shows its author's picture
			ImageView avatar = list.getChildAt(i).findViewById(R.id.imageView_creater_avatar);
			assertTrue(avatar == null || !avatar.isShown() || ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 90);
		}
		SaveQuestion ask = new SaveQuestion();
		ask.setMemberid(me.getMemberid());
		ask.setStageid("2");
		ask.setTitle("孕期可以游泳吗？");
		BusinessManager.saveQuestion(ask);
		ask.setTitle("孕期可以染发吗？");
		BusinessManager.saveQuestion(ask);
		// The two new questions of stage 2 join the four already shown: 6 rows.
		pull(list, false);
		assertEquals(6, rows(list));
		assertNotNull(shown(list, "孕期可以染发吗？"));

		// With the server stopped, the rows can come only from the cache.
		server.stop();
		QuestionHotActivity offline = start(QuestionHotActivity.class, new Intent());
		idle();
		list = list(offline, R.id.pull_refresh_list);
		assertNotNull(shown(list, "补充多少钙"));
		// a failed pull ends and keeps the page shown
		pull(list, true);
		assertFalse(refreshing(list));
		assertEquals(1, offline.curPageNum);
	}

	// J30: the first page comes after the screen shows the cached rows, and is empty
	@Test
	public void hotQuestionsCachedThenAnEmptyPage() throws Exception {
		// No stage, so the first page is empty and replaces the cached row.
		signIn("13900000002", null, null);
		ListCache cache = new ListCache();
		cache.setId("question_dongtai_hot");
		cache.setJson(new JSONObject().put("result", new JSONArray().put(new JSONObject().put("question_id", "101")
				.put("question_title", "孕中期每天需要补充多少钙？").put("member_id", "3").put("creater_name", "豆豆妈").put("creater_avatar", "")
				.put("add_time", "2024-03-01 08:00").put("answer_count", "2").put("special_id", "3").put("special_name", "孕期饮食")
				.put("ispic", "2").put("isexpert", "0"))).toString());
		DBHelper.getInstance(RuntimeEnvironment.getApplication(), R.raw.sameboy).saveObject(ListCache.class, cache);
		List<Runnable> work = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(work::add);
		QuestionHotActivity a = start(QuestionHotActivity.class, new Intent());
		ListView list = list(a, R.id.pull_refresh_list);
		assertEquals(1, rows(list));
		// a member of no stage yet
		work.remove(0).run();
		idle();
		assertEquals(0, rows(list));
	}

	// J31
	@Test
	public void searchQuestionsAndArticles() throws Exception {
		signIn();
		server.data.getJSONObject("topics").put("articles", new JSONArray().put(new JSONObject().put("id", "7").put("title", "孕期补钙指南")
				.put("category", "孕期饮食").put("author", "编辑部").put("img", "").put("content", "<p>多喝牛奶</p>")));
		SearchActivity a = start(SearchActivity.class, new Intent());
		idle();
		ListView list = list(a, R.id.pull_refresh_list);
		assertTrue(list.indexOfChild(row(list, "补充多少钙")) < list.indexOfChild(row(list, "胎动")));
		// the articles tab with no keyword keeps the hot questions, which still open
		a.findViewById(R.id.layl_wenzhang).performClick();
		assertEquals("请输入搜索关键字", toast());
		clickRow(list, "补充多少钙");
		assertEquals(QuestionActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.layl_wenda).performClick();

		EditText keyword = a.findViewById(R.id.text_search);
		keyword.setText("钙");
		a.search(null);
		idle();
		assertNotNull(shown(list, "孕中期每天需要补充多少钙？"));
		assertNotNull(shown(list, "1000毫克"));
		a.findViewById(R.id.layl_wenzhang).performClick();
		idle();
		clickRow(list, "孕期补钙指南");
		assertEquals("7", next(a).getStringExtra("articleid"));

		keyword.setText("双胞胎");
		a.search(null);
		idle();
		assertEquals(View.VISIBLE, a.findViewById(R.id.noDate_layl).getVisibility());
		a.fbwt(null);
		assertEquals("双胞胎", next(a).getStringExtra("text_title"));

		// an unanswered question (106) in a row view that showed an answer (105); a failed pull
		keyword.setText("孕");
		a.findViewById(R.id.layl_wenda).performClick();
		idle();
		// A row that showed an answer, reused for a question with none; the answer's name and
		// picture must be cleared.
		View reused = list.getAdapter().getView(list.getHeaderViewsCount(), row(list, 1), list);
		assertEquals("怀孕早期可以吃螃蟹吗？", text(reused, R.id.question_title));
		assertEquals("", text(reused, R.id.creater_name));
		assertEquals(View.GONE, reused.findViewById(R.id.imageView_creater_avatar).getVisibility());
		offline();
		pull(list, true);
		assertFalse(refreshing(list));
		assertEquals(1, a.curPageNum);
	}

	// rule: one answer a member; an answer tells the asker and those who collected the question, no one of his own acts
	@Test
	public void oneAnswerPerMemberAndNotices() throws Exception {
		signIn();
		server.members.get("1").put("collectQuestions", new JSONArray().put("102"));
		answer("102", "<p>我也是高风险，后来无创结果是低风险</p>");
		assertEquals(1, notices("3", "2"));
		// Member 1 collected the question, so the answer notifies him as well.
		assertEquals(1, notices("1", "10"));

		QuestionActivity a = start(QuestionActivity.class, with("questionid", "102"));
		idle();
		a.findViewById(R.id.button_huida).performClick();
		assertEquals("您已经回答过一次啦", toast());
		assertNull(next(a));
		AnswerReleaseActivity again = start(AnswerReleaseActivity.class, with("questionid", "102"));
		((EditText) again.findViewById(R.id.neirong)).setText("再答一次");
		again.findViewById(R.id.button_huida).performClick();
		idle();
		assertEquals("您已经回答过一次啦", toast());
		assertTrue(again.findViewById(R.id.button_huida).isEnabled());
		// The refused second answer leaves the count unchanged.
		assertEquals("2", server.questions.get(1).getString("answerCount"));

		SaveQuestion mine = new SaveQuestion();
		mine.setMemberid(me.getMemberid());
		mine.setTitle("我自己的问题，自己回答一下");
		mine.setStageid("2");
		assertEquals("1", BusinessManager.saveQuestion(mine).getCode());
		int before = server.notices.size();
		answer(server.questions.get(server.questions.size() - 1).getString("id"), "<p>补充一下</p>");
		// Answering one's own question sends no notices.
		assertEquals(before, server.notices.size());
	}
}
