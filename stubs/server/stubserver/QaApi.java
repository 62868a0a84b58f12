package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The server's methods for questions, answers, comments, praise, collections, reports, invitations, search
 * (issue "Questions and answers"). Questions, answers and comments live in the shared stores under the app's
 * bean keys, oldest first; the ids a member collected are arrays on the member ("collectQuestions",
 * "collectAnswers"). The seed members, questions, answers and comments are in data.json "qa"; the topics and
 * articles of the topics area are read from data.json "topics" ("topics", "articles").
 */
class QaApi {

	private final StubServer server;
	/** "answerid:memberid" -> "1" agreed, "2" disagreed (AnswerInfo.praise) */
	private final Map<String, String> praise = new HashMap<String, String>();
	/** "questionid:memberid:invitememberid" of each invitation */
	private final Set<String> invitations = new HashSet<String>();
	/** The reports as sent: memberid, order (what is reported), targetId, content, addTime */
	private final List<JSONObject> reports = new ArrayList<JSONObject>();

	QaApi(final StubServer server) throws Exception {
		this.server = server;
		for (JSONObject m : server.list("qa", "members")) {
			server.members.put(m.getString("memberid"), m);
		}
		for (JSONObject q : server.list("qa", "questions")) {
			server.questions.add(author(q, server.member(q.getString("createrId"))).put("answerCount", "0").put("isexpert", "0")
					.put("status", "3"));
		}
		for (JSONObject a : server.list("qa", "answers")) {
			answered(find(server.questions, a.getString("questionId")), author(a, server.member(a.getString("createrId"))));
		}
		for (JSONObject c : server.list("qa", "comments")) {
			server.comments.add(author(c, server.member(c.getString("createrId"))));
		}

		// Lists of questions: those of my stage, the hottest, a search (of topics too)
		server.route("getQuestionByMember", req -> {
			int stage = AccountApi.view(server, server.member(req.need("memberid")), LocalDate.now()).getInt("stageId");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject q : newest()) {
				if (q.optInt("stageId") == stage) {
					out.add(row(q));
				}
			}
			return StubServer.page(out, req);
		});
		server.route("getDefaultQuestions", req -> {
			List<JSONObject> hot = newest();
			hot.sort((x, y) -> y.optInt("answerCount") - x.optInt("answerCount"));
			return StubServer.page(hot, req);
		});
		server.route("search", req -> {
			String keyword = req.need("keyword");
			List<JSONObject> out = new ArrayList<JSONObject>();
			if ("special".equals(req.get("order"))) {
				for (JSONObject t : topics("topics")) {
					if (t.optString("title").contains(keyword)) {
						int questions = 0, answers = 0;
						for (JSONObject q : server.questions) {
							if (q.optString("specialId").equals(t.optString("id"))) {
								questions++;
								answers += q.optInt("answerCount");
							}
						}
						out.add(new JSONObject().put("id", t.opt("id")).put("title", t.opt("title")).put("img", t.opt("img"))
								.put("questionCount", String.valueOf(questions)).put("answerCount", String.valueOf(answers)));
					}
				}
			} else {
				for (JSONObject q : newest()) {
					if (q.getString("title").contains(keyword) || q.optString("content").contains(keyword)) {
						out.add(row(q));
					}
				}
			}
			return StubServer.page(out, req);
		});
		server.route("searchArticle", req -> {
			String keyword = req.need("keyword");
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject a : topics("articles")) {
				if (a.optString("title").contains(keyword) || a.optString("content").contains(keyword)) {
					out.add(a);
				}
			}
			return StubServer.page(out, req);
		});

		// A question, its answers, collecting it, asking one
		server.route("getQuestionInfo", req -> {
			JSONObject q = find(server.questions, req.need("questionid"));
			JSONObject me = server.member(req.need("memberid"));
			String id = q.getString("id");
			int focus = 0;
			for (JSONObject m : server.members.values()) {
				focus += has(m, "collectQuestions", id) ? 1 : 0;
			}
			return new JSONObject(q.toString()).put("createrStage", q.optString("stage")).put("focusCount", String.valueOf(focus))
					.put("concern", has(me, "collectQuestions", id) ? "1" : "0").put("isanswer", answerBy(q, me) != null ? "1" : "0")
					.put("shareUrl", server.baseUrl() + "question/" + id);
		});
		server.route("getAnswerList", req -> StubServer.page(answers(find(server.questions, req.need("questionid"))), req));
		server.route("focusQuestion", req -> collect(req, "collectQuestions", find(server.questions, req.need("questionid"))));
		server.route("saveQuestion", req -> {
			JSONObject m = server.member(req.need("memberid"));
			String title = req.need("title"), specialid = req.get("specialid") == null ? "" : req.get("specialid"), name = "";
			if (title.length() > 100) {
				throw new StubServer.Fail("0", "问题标题最多100个字");
			}
			for (JSONObject t : topics("topics")) {
				name = t.optString("id").equals(specialid) ? t.optString("title") : name;
			}
			server.questions.add(author(new JSONObject(), m).put("id", server.newId()).put("title", title)
					.put("content", req.get("content") == null ? "" : req.get("content")).put("specialId", specialid).put("specialName", name)
					.put("stage", AccountApi.view(server, m, LocalDate.now()).getString("stageName")).put("stageId", req.get("stageid"))
					.put("ispic", "1".equals(req.get("ispic")) ? "1" : "2").put("isexpert", "0").put("answerCount", "0")
					.put("addTime", now()).put("status", "3"));
			return null;
		});
		server.route("uploadImg", req -> {
			server.member(req.need("memberid"));
			for (Map.Entry<String, byte[]> file : req.files.entrySet()) {
				return new JSONObject().put("imgUrl", server.store(file.getKey(), file.getValue()));
			}
			throw new StubServer.Fail("0", "请选择图片");
		});

		// Answers: write one (once a question), edit one's own, read one, agree or disagree, collect
		server.route("commentTopic", req -> {
			JSONObject m = server.member(req.need("memberid"));
			JSONObject q = find(server.questions, req.need("questionid"));
			if (answerBy(q, m) != null) {
				throw new StubServer.Fail("0", "您已经回答过一次啦");
			}
			JSONObject a = author(new JSONObject(), m).put("id", server.newId()).put("questionId", q.getString("id"))
					.put("content", req.need("content")).put("agreeCount", "0").put("addTime", now());
			answered(q, a);
			notify("2", q.getString("createrId"), m, q, a, a.getString("content"));
			tellCollectors("10", m, q, a);
			return null;
		});
		server.route("commentEdit", req -> {
			JSONObject m = server.member(req.need("memberid"));
			JSONObject a = find(server.answers, req.need("answerid"));
			if (!a.getString("createrId").equals(m.getString("memberid"))) {
				throw new StubServer.Fail("0", "只能编辑自己的回答");
			}
			a.put("content", req.need("content"));
			tellCollectors("11", m, find(server.questions, a.getString("questionId")), a);
			return null;
		});
		server.route("getAnswerInfo", req -> {
			JSONObject a = find(server.answers, req.need("answerid"));
			JSONObject me = server.member(req.need("memberid"));
			String id = a.getString("id");
			String state = praise.get(id + ":" + me.getString("memberid"));
			return new JSONObject(a.toString()).put("commentCount", String.valueOf(comments(id).size()))
					.put("praise", state == null ? "0" : state).put("concern", has(me, "collectAnswers", id) ? "1" : "0")
					.put("url", server.baseUrl() + "answer/" + id);
		});
		server.route("answerPraise", req -> {
			JSONObject m = server.member(req.need("memberid"));
			JSONObject a = find(server.answers, req.need("answerid"));
			String order = req.need("order"), key = a.getString("id") + ":" + m.getString("memberid");
			if (!order.matches("[12][34]")) {
				throw new StubServer.Fail("0", "参数错误");
			}
			// the first digit is the state concerned (1 agree, 2 disagree), the second sets it (3) or cancels it (4);
			// agreeing replaces a disagree and the reverse
			String was = praise.get(key), state = order.substring(0, 1);
			String now = order.endsWith("3") ? state : state.equals(was) ? null : was;
			if (now == null) {
				praise.remove(key);
			} else {
				praise.put(key, now);
			}
			a.put("agreeCount", String.valueOf(a.optInt("agreeCount") + ("1".equals(now) ? 1 : 0) - ("1".equals(was) ? 1 : 0)));
			if ("1".equals(now) && !"1".equals(was)) {
				notify("1", a.getString("createrId"), m, find(server.questions, a.getString("questionId")), a, a.getString("content"));
			}
			return null;
		});
		server.route("focusAnswer", req -> collect(req, "collectAnswers", find(server.answers, req.need("answerid"))));

		// Comments and reports
		server.route("getAnswerComments", req -> StubServer.page(comments(find(server.answers, req.need("answerid")).getString("id")), req));
		server.route("answerComment", req -> {
			JSONObject m = server.member(req.need("memberid"));
			JSONObject a = find(server.answers, req.need("answerid"));
			JSONObject q = find(server.questions, a.getString("questionId"));
			JSONObject c = author(new JSONObject(), m).put("id", server.newId()).put("answerId", a.getString("id"))
					.put("content", req.need("content")).put("addTime", now());
			server.comments.add(c);
			// the answer's author hears of a comment, the author of the comment replied to of the reply
			String to = a.getString("createrId"), replied = req.get("commentmemberid");
			if (!to.equals(replied)) {
				notify("4", to, m, q, a, c.getString("content"));
			}
			if (replied != null) {
				notify("9", replied, m, q, a, c.getString("content"));
			}
			return null;
		});
		server.route("postReport", req -> {
			String order = req.need("order");
			reports.add(new JSONObject().put("memberid", server.member(req.need("memberid")).getString("memberid")).put("order", order)
					.put("targetId", req.need(order + "id")).put("content", req.get("content")).put("addTime", now()));
			return null;
		});

		// Invitations to answer
		server.route("getInviteMember", req -> StubServer.page(invitable(req, ""), req));
		server.route("getInviteMemberBySearch", req -> StubServer.page(invitable(req, req.need("keyword")), req));
		server.route("inviteMemberAnswer", req -> {
			JSONObject m = server.member(req.need("memberid")), to = server.member(req.need("invitememberid"));
			JSONObject q = find(server.questions, req.need("questionid"));
			if (!invitations.add(q.getString("id") + ":" + m.getString("memberid") + ":" + to.getString("memberid"))) {
				throw new StubServer.Fail("0", "已经邀请过了");
			}
			notify("3", to.getString("memberid"), m, q, null, q.optString("content"));
			return null;
		});
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	/** Puts a member on an item under the app's keys of its author. */
	private static JSONObject author(JSONObject item, JSONObject m) throws Exception {
		return item.put("createrId", m.getString("memberid")).put("createrName", m.optString("nickname"))
				.put("createrAvatar", m.optString("avatar")).put("createrMtype", m.optString("mtype"));
	}

	private static JSONObject find(List<JSONObject> list, String id) throws Exception {
		for (JSONObject item : list) {
			if (item.getString("id").equals(id)) {
				return item;
			}
		}
		throw new StubServer.Fail("0", "内容不存在或已删除");
	}

	private static boolean has(JSONObject member, String key, String id) {
		JSONArray ids = member.optJSONArray(key);
		for (int i = 0; ids != null && i < ids.length(); i++) {
			if (ids.optString(i).equals(id)) {
				return true;
			}
		}
		return false;
	}

	private List<JSONObject> newest() {
		List<JSONObject> out = new ArrayList<JSONObject>(server.questions);
		Collections.reverse(out);
		return out;
	}

	/** A question's answers, most agreed first. */
	private List<JSONObject> answers(JSONObject q) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : server.answers) {
			if (a.optString("questionId").equals(q.optString("id"))) {
				out.add(a);
			}
		}
		out.sort((x, y) -> y.optInt("agreeCount") - x.optInt("agreeCount"));
		return out;
	}

	private JSONObject answerBy(JSONObject q, JSONObject m) {
		for (JSONObject a : answers(q)) {
			if (a.optString("createrId").equals(m.optString("memberid"))) {
				return a;
			}
		}
		return null;
	}

	/** Stores a new answer of a question: the question's count, and whether an expert answered it. */
	private void answered(JSONObject q, JSONObject a) throws Exception {
		server.answers.add(a.put("questionTitle", q.getString("title")).put("status", "3"));
		q.put("answerCount", String.valueOf(answers(q).size()));
		if ("3".equals(a.optString("createrMtype"))) {
			q.put("isexpert", "1");
		}
	}

	/** An answer's comments, newest first. */
	private List<JSONObject> comments(String answerid) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject c : server.comments) {
			if (c.optString("answerId").equals(answerid)) {
				out.add(0, c);
			}
		}
		return out;
	}

	/** A question as the lists show it: once answered, with the best answer and its author; also under the keys the app caches. */
	private JSONObject row(JSONObject q) throws Exception {
		JSONObject r = new JSONObject(q.toString());
		List<JSONObject> answers = answers(q);
		if (!answers.isEmpty()) {
			JSONObject a = answers.get(0);
			r.put("answerContent", a.get("content")).put("answer_content", a.get("content")).put("answerCreaterId", a.get("createrId"))
					.put("createrId", a.get("createrId")).put("createrName", a.get("createrName")).put("createrAvatar", a.get("createrAvatar"));
		}
		return r.put("question_id", r.get("id")).put("question_title", r.get("title")).put("member_id", r.get("createrId"))
				.put("creater_name", r.get("createrName")).put("creater_avatar", r.get("createrAvatar")).put("add_time", r.get("addTime"))
				.put("answer_count", r.get("answerCount")).put("special_id", r.get("specialId")).put("special_name", r.get("specialName"));
	}

	/** A list of the topics area in data.json, none when it has no such list. */
	private List<JSONObject> topics(String name) throws Exception {
		return server.data.getJSONObject("topics").has(name) ? server.list("topics", name) : new ArrayList<JSONObject>();
	}

	/** Collects ("0") or uncollects ("1") an item: its id in an array on the member. */
	private Object collect(StubServer.Req req, String key, JSONObject item) throws Exception {
		JSONObject m = server.member(req.need("memberid"));
		String id = item.getString("id");
		if (!m.has(key)) {
			m.put(key, new JSONArray());
		}
		JSONArray ids = m.getJSONArray(key);
		for (int i = ids.length() - 1; i >= 0; i--) {
			if (ids.getString(i).equals(id)) {
				ids.remove(i);
			}
		}
		if ("0".equals(req.need("order"))) {
			ids.put(id);
		}
		return null;
	}

	/** Members who may be asked to answer: not the one asking nor the asker; experts first. */
	private List<JSONObject> invitable(StubServer.Req req, String keyword) throws Exception {
		JSONObject q = find(server.questions, req.need("questionid"));
		String me = req.need("memberid");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject m : new TreeMap<String, JSONObject>(server.members).values()) {
			String id = m.getString("memberid");
			if (!id.equals(me) && !id.equals(q.getString("createrId")) && m.optString("nickname").contains(keyword)) {
				out.add(new JSONObject().put("memberid", id).put("mtype", m.optString("mtype")).put("nickname", m.optString("nickname"))
						.put("avatar", m.optString("avatar")).put("describe", m.optString("describe"))
						.put("isanswer", answerBy(q, m) != null ? "1" : "0"));
			}
		}
		out.sort((x, y) -> y.optString("mtype").compareTo(x.optString("mtype")));
		return out;
	}

	/**
	 * A notification (Message keys, type Constant.MESSAGE_TYPE_*) for a member, from the member who acted: title is
	 * the text concerned, content the question's title. None for one's own acts.
	 */
	private void notify(String type, String receiveId, JSONObject actor, JSONObject q, JSONObject a, String title) throws Exception {
		if (receiveId.equals(actor.getString("memberid"))) {
			return;
		}
		server.notices.add(new JSONObject().put("id", server.newId()).put("actionType", type).put("modelType", a == null ? "question" : "answer")
				.put("answerId", a == null ? "" : a.getString("id")).put("questionId", q.getString("id")).put("questionTitle", q.getString("title"))
				.put("title", title).put("content", q.getString("title")).put("createrName", actor.optString("nickname"))
				.put("avatar", actor.optString("avatar")).put("invitationName", actor.optString("nickname")).put("addTime", now())
				.put("receiveId", receiveId));
	}

	/** Tells the members who collected a question (not its asker) of an answer added ("10") or edited ("11"). */
	private void tellCollectors(String type, JSONObject actor, JSONObject q, JSONObject a) throws Exception {
		for (JSONObject m : server.members.values()) {
			if (has(m, "collectQuestions", q.getString("id")) && !m.getString("memberid").equals(q.getString("createrId"))) {
				notify(type, m.getString("memberid"), actor, q, a, a.getString("content"));
			}
		}
	}
}
