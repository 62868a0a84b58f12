package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The server's methods for topics, encyclopedia, articles, experts (issue "Topics, encyclopedia, articles and experts").
 * Stages, classes, topics, articles and experts come from data.json "topics"; a topic applied for joins its
 * "topics" list. A member's follows are kept on the member as "focusSpecials" (topic ids), collected
 * articles as "collectArticles" (article ids). The experts are members with mtype "3".
 */
class TopicApi {

	private final StubServer server;

	TopicApi(final StubServer server) throws Exception {
		this.server = server;
		// one plain picture for every topic, article and expert: "${img}" in data.json
		String img = server.picture("topic.png", 120, 90, 0xF2A7BB);
		server.data.put("topics", new JSONObject(server.data.getJSONObject("topics").toString().replace("${img}", img)));
		for (JSONObject e : server.list("topics", "experts")) {
			e.put("mtype", "3").put("avatar", img).put("describe", e.getString("jobTitle") + " " + e.getString("workUnit"));
			server.members.put(e.getString("memberid"), e);
		}

		server.route("getSpecialInfo", req -> {
			String id = req.need("specialid");
			JSONObject t = topic(id);
			String today = LocalDate.now().toString();
			int questionsToday = 0, answersToday = 0;
			List<JSONObject> questions = questions(id, "hot");
			for (JSONObject q : questions) {
				questionsToday += q.optString("addTime").startsWith(today) ? 1 : 0;
				answersToday += answers(q.getString("id"), today);
			}
			JSONArray articles = new JSONArray();
			for (JSONObject a : server.list("topics", "articles")) {
				if (a.getString("special").equals(id)) {
					articles.put(a);
				}
			}
			return special(t, req.need("memberid")).put("content", t.get("content")).put("introduction", t.get("content"))
					.put("contentArticles", t.get("contentArticles")).put("articles", articles).put("questions", new JSONArray(questions))
					.put("questionTodayCount", String.valueOf(questionsToday)).put("answerTodayCount", String.valueOf(answersToday));
		});
		server.route("getQuestionList", req -> StubServer.page(questions(req.need("specialid"), req.get("order")), req));
		server.route("focusSpecial", req -> {
			topic(req.need("specialid"));
			mark(req, "focusSpecials", req.get("specialid"));
			return null;
		});
		server.route("getUserFocusSpecial", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			JSONArray ids = ids(req.need("memberid"), "focusSpecials");
			for (int i = 0; i < ids.length(); i++) {
				out.add(special(topic(ids.getString(i)), req.get("memberid")));
			}
			return StubServer.page(out, req);
		});
		// a topic of the same name is not made twice
		server.route("applySpecial", req -> {
			String name = req.need("specialname").trim();
			JSONObject t = null;
			for (JSONObject each : topics()) {
				t = each.getString("title").equals(name) ? each : t;
			}
			if (t == null) {
				t = new JSONObject().put("id", server.newId()).put("title", name).put("class", "").put("img", img)
						.put("content", "").put("contentArticles", new JSONArray());
				server.data.getJSONObject("topics").getJSONArray("topics").put(t);
			}
			return new JSONObject().put("specialId", t.get("id")).put("specialTitle", t.get("title"));
		});
		// stage -> class -> topic
		server.route("getCategory", req -> {
			JSONArray out = new JSONArray();
			for (JSONObject s : server.list("topics", "stages")) {
				JSONArray classes = new JSONArray();
				for (JSONObject c : server.list("topics", "classes")) {
					if (c.getString("stage").equals(s.getString("id"))) {
						JSONArray specials = new JSONArray();
						for (JSONObject t : topics()) {
							if (t.getString("class").equals(c.getString("id"))) {
								specials.put(new JSONObject().put("id", t.get("id")).put("name", t.get("title")));
							}
						}
						classes.put(new JSONObject().put("id", c.get("id")).put("name", c.get("name")).put("special", specials));
					}
				}
				out.put(new JSONObject().put("id", s.get("id")).put("name", s.get("name")).put("class", classes));
			}
			return out;
		});
		// each reading counts
		server.route("getArticleInfo", req -> {
			JSONObject a = article(req.need("articleid"));
			a.put("viewCount", a.getInt("viewCount") + 1);
			return new JSONObject(a.toString()).put("concern", has(ids(req.need("memberid"), "collectArticles"), a.getString("id")));
		});
		server.route("focusArticle", req -> {
			article(req.need("articleid"));
			mark(req, "collectArticles", req.get("articleid"));
			return null;
		});
		server.route("getFocusArticle", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			JSONArray ids = ids(req.need("memberid"), "collectArticles");
			for (int i = 0; i < ids.length(); i++) {
				out.add(article(ids.getString(i)));
			}
			return StubServer.page(out, req);
		});
		// the certified members, by id (a member without a job title shows its own description); under the bean keys and the keys the app's cache is read with
		server.route("getExperts", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject m : server.members.values()) {
				if ("3".equals(m.optString("mtype"))) {
					String job = m.optString("jobTitle", m.optString("describe"));
					out.add(new JSONObject().put("id", m.get("memberid")).put("nickname", m.get("nickname"))
							.put("avatar", m.optString("avatar")).put("jobTitle", job).put("workUnit", m.optString("workUnit"))
							.put("avatar_b", m.optString("avatar")).put("job_title", job).put("work_unit", m.optString("workUnit")));
				}
			}
			out.sort(Comparator.comparingInt((JSONObject e) -> e.optInt("id")));
			return StubServer.page(out, req);
		});

		// the older calls of the topic and stage pages (HttpClientUtil)
		server.route("getHotSpecial", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject t : topics()) {
				out.add(special(t, req.need("memberid")));
			}
			out.sort(Comparator.comparing((JSONObject s) -> -s.optInt("questionCount")));
			return StubServer.page(out, req);
		});
		server.route("getAllStage", req -> {
			JSONArray out = new JSONArray();
			for (JSONObject s : server.list("topics", "stages")) {
				out.put(new JSONObject().put("stage_id", s.get("id")).put("stagename", s.get("name")));
			}
			return out;
		});
		server.route("getStageSpecialList", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject c : server.list("topics", "classes")) {
				for (JSONObject t : topics()) {
					if (c.getString("stage").equals(req.need("stageid")) && t.getString("class").equals(c.getString("id"))) {
						out.add(special(t, req.need("memberid")));
					}
				}
			}
			return StubServer.page(out, req);
		});
	}

	private List<JSONObject> topics() throws Exception {
		return server.list("topics", "topics");
	}

	private JSONObject topic(String id) throws Exception {
		for (JSONObject t : topics()) {
			if (t.getString("id").equals(id)) {
				return t;
			}
		}
		throw new StubServer.Fail("0", "话题不存在");
	}

	private JSONObject article(String id) throws Exception {
		for (JSONObject a : server.list("topics", "articles")) {
			if (a.getString("id").equals(id)) {
				return a;
			}
		}
		throw new StubServer.Fail("0", "文章不存在");
	}

	/** A topic in a list, with its counts and whether the member follows it; under the bean keys and the keys of the older pages. */
	private JSONObject special(JSONObject t, String memberid) throws Exception {
		int answers = 0;
		List<JSONObject> questions = questions(t.getString("id"), "hot");
		for (JSONObject q : questions) {
			answers += q.getInt("answerCount");
		}
		String concern = has(ids(memberid, "focusSpecials"), t.getString("id"));
		return new JSONObject().put("id", t.get("id")).put("title", t.get("title")).put("img", t.get("img"))
				.put("questionCount", String.valueOf(questions.size())).put("answerCount", String.valueOf(answers)).put("concern", concern)
				.put("special_id", t.get("id")).put("special_title", t.get("title")).put("special_img", t.get("img"))
				.put("question_count", String.valueOf(questions.size())).put("answer_count", String.valueOf(answers));
	}

	/** The questions of a topic with their answer counts: "last" newest first, otherwise the most answered first. */
	private List<JSONObject> questions(String specialid, String order) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject q : server.questions) {
			if (specialid.equals(q.optString("specialId"))) {
				out.add(new JSONObject(q.toString()).put("answerCount", String.valueOf(answers(q.getString("id"), ""))));
			}
		}
		out.sort(Comparator.comparing((JSONObject q) -> q.optString("addTime")).reversed());
		if (!"last".equals(order)) {
			out.sort(Comparator.comparing((JSONObject q) -> -q.optInt("answerCount")));
		}
		return out;
	}

	/** The answers to a question given on the day given ("" any day). */
	private int answers(String questionid, String day) {
		int n = 0;
		for (JSONObject a : server.answers) {
			n += questionid.equals(a.optString("questionId")) && a.optString("addTime").startsWith(day) ? 1 : 0;
		}
		return n;
	}

	/** The ids a member keeps under the key given. */
	private JSONArray ids(String memberid, String key) throws Exception {
		JSONObject m = server.member(memberid);
		if (!m.has(key)) {
			m.put(key, new JSONArray());
		}
		return m.getJSONArray(key);
	}

	private static String has(JSONArray ids, String id) throws Exception {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.getString(i).equals(id)) {
				return "1";
			}
		}
		return "0";
	}

	/** order "0" adds the id to the member's list under key, "1" takes it out. */
	private void mark(StubServer.Req req, String key, String id) throws Exception {
		JSONArray ids = ids(req.need("memberid"), key);
		boolean add = "0".equals(req.need("order"));
		for (int i = ids.length() - 1; i >= 0; i--) {
			if (ids.getString(i).equals(id)) {
				ids.remove(i);
			}
		}
		if (add) {
			ids.put(id);
		}
	}
}
