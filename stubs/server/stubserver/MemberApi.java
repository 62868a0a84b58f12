package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The server's methods for messages, the member tab, profiles and settings: my notifications, the
 * latest questions, a member's counters and lists, the expert profile, the profile saves, the avatar
 * and feedback. The experts of data.json ("member") are members like the others.
 */
class MemberApi {

	private final StubServer server;

	MemberApi(final StubServer server) throws Exception {
		this.server = server;
		for (JSONObject expert : server.list("member", "experts")) {
			server.members.put(expert.getString("memberid"), expert.put("avatar", server.picture("expert.png", 90, 90, 0x9FC5E8)));
		}
		// my notifications, newest first; the ones sent are marked read
		StubServer.Api messages = req -> {
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (JSONObject n : newest(server.notices)) {
				if (n.optString("receiveId").equals(req.need("memberid"))) {
					mine.add(n);
				}
			}
			JSONArray page = StubServer.page(mine, req);
			for (int i = 0; i < page.length(); i++) {
				page.getJSONObject(i).put("read", true);
			}
			return page;
		};
		server.route("getMessage", messages);
		server.route("getMyMessage", messages);
		// everyone's approved questions, newest first, also under the keys the app reads from its cache
		server.route("getLastQuestion", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject q : newest(server.questions)) {
				if ("3".equals(q.optString("status"))) {
					q = new JSONObject(q.toString());
					out.add(q.put("question_id", q.get("id")).put("question_title", q.optString("title"))
							.put("member_id", q.optString("createrId")).put("creater_name", q.optString("createrName"))
							.put("creater_avatar", q.optString("createrAvatar")).put("add_time", q.optString("addTime"))
							.put("answer_count", q.optString("answerCount")));
				}
			}
			return StubServer.page(out, req);
		});
		// the counters: my own lists count everything, another member's what others may see
		server.route("getUserExtend", req -> extend(req.need("memberid"), true));
		server.route("getMemberInfo", req -> extend(req.need("memberid"), false));
		server.route("getExpertInfo", req -> {
			JSONObject m = server.member(req.need("memberid")), expert = new JSONObject();
			for (String key : new String[] { "memberid", "mtype", "nickname", "avatar", "describe", "vedioUrl",
					"specialSkill", "workExperience", "winning" }) {
				expert.putOpt(key, m.opt(key));
			}
			return new JSONObject().put("expertUser", expert);
		});
		server.route("getMyQuestion", req -> StubServer.page(questionsOf(req.need("memberid"), true), req));
		server.route("getThirdMyQuestion", req -> StubServer.page(questionsOf(req.need("memberid"), false), req));
		server.route("getUserComment", req -> StubServer.page(answersOf(req.need("memberid"), true), req));
		server.route("getThirdUserComment", req -> StubServer.page(answersOf(req.need("memberid"), false), req));
		server.route("getUserCollectQuestion", req -> StubServer.page(collected(req, "collectQuestions", server.questions), req));
		server.route("getUserCollectAnswer", req -> {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject a : collected(req, "collectAnswers", server.answers)) {
				out.add(answer(a));
			}
			return StubServer.page(out, req);
		});
		// the profile: the limits are those of the settings screen
		server.route("saveUserNickName", req -> {
			String name = req.get("nickname");
			if (name == null || name.trim().length() == 0) {
				throw new StubServer.Fail("0", "请输入昵称");
			}
			if (name.length() > 10) {
				throw new StubServer.Fail("0", "昵称不能超过10个字");
			}
			return put(req, "nickname");
		});
		server.route("updateUserDescribe", req -> {
			String describe = req.get("describe") == null ? "" : req.get("describe");
			if (describe.length() > 20) {
				throw new StubServer.Fail("0", "签名不能超过20个字");
			}
			server.member(req.need("memberid")).put("describe", describe);
			return null;
		});
		server.route("saveUserBirthday", req -> put(req, "birthday"));
		server.route("saveUserCity", req -> put(req, "hometown"));
		server.route("saveBBSex", req -> put(req, "bbsex"));
		server.route("saveUserStage", req -> put(req, "expected"));
		// the baby's birthday with a baby, else the due date; the day index follows it (AccountApi.view)
		server.route("saveBBextend", req -> {
			JSONObject m = server.member(req.need("memberid"));
			m.put("yun_y".equals(m.optString("expected")) ? "bbbirthday" : "expectetime", req.need("bbbirthday"));
			return null;
		});
		server.route("uploadSaveImg", req -> {
			JSONObject m = server.member(req.need("memberid"));
			if (!req.files.containsKey("file")) {
				throw new StubServer.Fail("0", "请选择图片");
			}
			m.put("avatar", server.store("avatar.png", req.files.get("file")));
			return new JSONObject().put("imgUrl", m.get("avatar"));
		});
		// feedback is kept with the member who sent it
		server.route("feedBack", req -> {
			JSONObject m = server.member(req.need("memberid"));
			req.need("content");
			if (!m.has("feedbacks")) {
				m.put("feedbacks", new JSONArray());
			}
			m.getJSONArray("feedbacks").put(new JSONObject(req.params));
			return null;
		});
	}

	private static List<JSONObject> newest(List<JSONObject> all) {
		List<JSONObject> out = new ArrayList<JSONObject>(all);
		Collections.reverse(out);
		return out;
	}

	private static JSONObject find(List<JSONObject> all, String id) throws Exception {
		for (JSONObject item : all) {
			if (item.getString("id").equals(id)) {
				return item;
			}
		}
		return null;
	}

	/** An answer as the lists show it (CommentInfo): a copy with its id also as answerId. */
	private static JSONObject answer(JSONObject a) throws Exception {
		return new JSONObject(a.toString()).put("answerId", a.get("id"));
	}

	/** A member's questions, newest first; all of them, or only the approved ones (status "3"). */
	private List<JSONObject> questionsOf(String memberid, boolean all) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject q : newest(server.questions)) {
			if (q.optString("createrId").equals(memberid) && (all || "3".equals(q.optString("status")))) {
				out.add(q);
			}
		}
		return out;
	}

	private List<JSONObject> answersOf(String memberid, boolean all) throws Exception {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : newest(server.answers)) {
			if (a.optString("createrId").equals(memberid) && (all || "3".equals(a.optString("status")))) {
				out.add(answer(a));
			}
		}
		return out;
	}

	/** The items whose ids the member keeps under key, the last collected first. */
	private List<JSONObject> collected(StubServer.Req req, String key, List<JSONObject> all) throws Exception {
		JSONArray ids = server.member(req.need("memberid")).optJSONArray(key);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = ids == null ? -1 : ids.length() - 1; i >= 0; i--) {
			JSONObject item = find(all, ids.getString(i));
			if (item != null) {
				out.add(item);
			}
		}
		return out;
	}

	/** The counters of a member (UserExtend): topics followed, questions collected, questions and answers written. */
	private JSONObject extend(String memberid, boolean all) throws Exception {
		JSONObject m = server.member(memberid);
		return new JSONObject().put("concern_special_count", count(m, "focusSpecials"))
				.put("collect_question_count", count(m, "collectQuestions"))
				.put("create_question_count", questionsOf(memberid, all).size())
				.put("create_comment_count", answersOf(memberid, all).size());
	}

	private static int count(JSONObject m, String key) {
		return m.optJSONArray(key) == null ? 0 : m.optJSONArray(key).length();
	}

	/** Stores a profile field as the app sent it. */
	private Object put(StubServer.Req req, String key) throws Exception {
		server.member(req.need("memberid")).put(key, req.need(key));
		return null;
	}
}
