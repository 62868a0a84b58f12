package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The server's methods for the main screen and its home tab (issue "The main screen and its home
 * tab"): the day texts, the index, the new-message flags, the latest version, the period profile of
 * users preparing a pregnancy ("lastPeriod", "cycle", "days" on the member) and the postponed birth.
 */
class HomeApi {

	HomeApi(final StubServer server) throws Exception {
		final JSONObject home = server.data.getJSONObject("home");
		// the latest build: a small stand-in file under its name, served by the server
		JSONObject latest = home.getJSONObject("version");
		latest.put("url", server.store(latest.getString("name") + ".apk", latest.getString("name").getBytes(StandardCharsets.UTF_8)));
		// the carousel's pictures: a plain image of one colour each ("color"), served by the server
		for (JSONObject c : server.list("home", "carousel")) {
			c.put("img", server.picture("lunbo.png", 360, 150, Integer.decode(c.getString("color"))));
		}
		server.route("getLastAndroidVersion", req -> {
			JSONObject version = new JSONObject(home.getJSONObject("version").toString());
			// no newer build than the one the app runs: no url
			if (version.getInt("version") <= req.getInt("version", 0)) {
				version.put("url", "");
			}
			return new JSONObject().put("version", version);
		});
		server.route("getDayInfo", req -> {
			JSONObject m = server.member(req.need("memberid"));
			int day = Integer.parseInt(req.need("info"));
			// the text of the last entry that starts on or before the day (the first one before them all)
			JSONObject entry = null;
			for (JSONObject e : server.list("home", "days")) {
				if (entry == null || e.getInt("from") <= day) {
					entry = e;
				}
			}
			// its articles, as the topics area holds them
			JSONArray ids = entry.getJSONArray("articles"), articles = new JSONArray();
			for (int i = 0; i < ids.length(); i++) {
				for (JSONObject a : server.list("topics", "articles")) {
					if (a.getString("id").equals(ids.getString(i))) {
						articles.put(a);
					}
				}
			}
			JSONObject info = new JSONObject(entry.toString()).put("articleList", articles);
			// the stage of that day, named as AccountApi.view names today's: preparing, the pregnancy's
			// week and day (280 days end on the due date, day 0; past it while still pregnant), the
			// baby's month and day
			String name = "备孕中", index = "";
			if (day > AccountApi.DAY_BEFORE && (day < 0 || "yun_h".equals(m.optString("expected")))) {
				name = "孕" + (280 + day) / 7 + "周";
				index = String.valueOf((280 + day) % 7);
			} else if (day >= 0) {
				name = "宝宝" + day / 30 + "个月";
				index = String.valueOf(day % 30);
			}
			// the "baby born" button from four weeks before the due date, as in AccountApi.view
			return info.put("stagename", name).put("indexStage", index)
					.put("isAlert", "yun_h".equals(m.optString("expected")) && day >= -28 ? "1" : "0");
		});
		server.route("getIndexInfo", req -> {
			// hot questions: the stored ones with the most answers first
			List<JSONObject> hot = new ArrayList<JSONObject>(server.questions);
			hot.sort((a, b) -> b.optInt("answerCount") - a.optInt("answerCount"));
			List<JSONObject> questions = new ArrayList<JSONObject>();
			for (JSONObject q : hot) {
				questions.add(new JSONObject().put("question_id", q.optString("id")).put("question_title", q.optString("title"))
						.put("special_id", q.optString("specialId")).put("special_name", q.optString("specialName"))
						.put("ispic", q.optString("ispic")).put("isexpert", q.optString("isexpert")).put("stage", q.optString("stage")));
			}
			return new JSONObject().put("questions", StubServer.page(questions, req)).put("gonggao", home.get("notices")).put("lunbotu", home.get("carousel"));
		});
		server.route("ifNewMyMessage", req -> {
			String id = req.need("memberid");
			server.member(id);
			// unread notifications: getMessage marks those it lists "read"
			String message = "2", question = "2";
			for (JSONObject n : server.notices) {
				if (id.equals(n.optString("receiveId")) && !n.optBoolean("read")) {
					message = "1";
				}
			}
			// others' questions added after the check time (epoch ms), the times compared as text as QaApi writes them
			String since = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(req.need("checkDate"))));
			for (JSONObject q : server.questions) {
				if (!id.equals(q.optString("createrId")) && q.optString("addTime").compareTo(since) > 0) {
					question = "1";
				}
			}
			return new JSONObject().put("messageFlag", message).put("questionFlag", question);
		});
		server.route("setMenstruation", req -> {
			JSONObject m = server.member(req.need("memberid"));
			m.put("lastPeriod", LocalDate.parse(req.need("date")).toString()).put("cycle", Integer.parseInt(req.need("cycle")))
					.put("days", Integer.parseInt(req.need("days")));
			return null;
		});
		server.route("getMenstruationState", req -> {
			JSONObject m = server.member(req.need("memberid"));
			JSONArray days = new JSONArray();
			LocalDate date = LocalDate.parse(req.need("date"));
			// from the 1st of the date's month (the strip's first cell) to 60 days from the date
			for (LocalDate d = date.withDayOfMonth(1); m.has("cycle") && d.isBefore(date.plusDays(60)); d = d.plusDays(1)) {
				days.put(new JSONObject().put("date", d.toString()).put("name",
						ToolApi.state(LocalDate.parse(m.getString("lastPeriod")), m.getInt("cycle"), m.getInt("days"), d)));
			}
			return days;
		});
		server.route("addUserStage", req -> {
			JSONObject m = server.member(req.need("memberid"));
			if (!"yun_h".equals(m.optString("expected"))) {
				throw new StubServer.Fail("0", "当前不是怀孕阶段");
			}
			// the baby is not born yet: the due date moves a week later
			m.put("expectetime", LocalDate.parse(m.getString("expectetime")).plusDays(7).toString());
			return null;
		});
	}

	/**
	 * The period prompt of a member preparing a pregnancy (LoginUser.menstruationAlert): "1" the
	 * profile never set, "2" a whole cycle has passed since the last period saved, so the next one
	 * should have begun and the date wants correcting, "3" none.
	 */
	static String periodAlert(JSONObject m, LocalDate today) throws Exception {
		if (!m.has("cycle")) {
			return "1";
		}
		return ChronoUnit.DAYS.between(LocalDate.parse(m.getString("lastPeriod")), today) >= m.getInt("cycle") ? "2" : "3";
	}
}
