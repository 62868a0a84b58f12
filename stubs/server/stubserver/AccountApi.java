package stubserver;

import org.json.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The server's methods for accounts: login, sign-up, SMS codes, password reset, third-party bindings,
 * the stage. A member is kept as the fields the app sent; the LoginUser the app reads is derived from
 * them on every answer (view), so the stage and the day index follow today's date.
 */
class AccountApi {

	/** Day index of users preparing a pregnancy (Constant.USER_CURDATE_MIN). */
	static final int DAY_BEFORE = -281;

	private final StubServer server;
	/** "apptype:token" -> memberid */
	private final Map<String, String> bindings = new HashMap<String, String>();
	private final Random random = new Random();

	AccountApi(final StubServer server) {
		this.server = server;
		server.route("sendSms", req -> {
			String phone = req.need("phone");
			boolean known = byPhone(phone) != null;
			if ("0".equals(req.get("order")) && known) {
				throw new StubServer.Fail("0", "该手机号已注册");
			}
			if ("1".equals(req.get("order")) && !known) {
				throw new StubServer.Fail("0", "该手机号未注册");
			}
			String code = String.valueOf(100000 + random.nextInt(900000));
			server.smsCodes.put(phone, code);
			// no SMS gateway here: the code goes to the console
			System.out.println("SMS to " + phone + ": " + code);
			return null;
		});
		server.route("verifyCode", req -> {
			checkCode(req);
			return null;
		});
		server.route("userRegister", req -> {
			checkCode(req);
			String phone = req.need("phone");
			if (byPhone(phone) != null) {
				throw new StubServer.Fail("0", "该手机号已注册");
			}
			JSONObject m = new JSONObject().put("memberid", server.newId()).put("phone", phone)
					.put("password", req.need("password")).put("mtype", "0").put("expected", "");
			m.put("nickname", req.get("nickname") != null ? req.get("nickname") : "用户" + phone.substring(phone.length() - 4));
			m.put("avatar", req.get("appavatar") != null ? req.get("appavatar") : "");
			server.members.put(m.getString("memberid"), m);
			if (req.get("extendToken") != null && req.get("apptype") != null) {
				bindings.put(req.get("apptype") + ":" + req.get("extendToken"), m.getString("memberid"));
			}
			server.smsCodes.remove(phone);
			return login(m);
		});
		server.route("backPassword", req -> {
			checkCode(req);
			JSONObject m = byPhone(req.need("phone"));
			if (m == null) {
				throw new StubServer.Fail("0", "该手机号未注册");
			}
			m.put("password", req.need("newpassword"));
			server.smsCodes.remove(req.get("phone"));
			return null;
		});
		server.route("httpLogin", req -> {
			JSONObject m = byPhone(req.need("phone"));
			if (m == null || !m.getString("password").equals(req.need("password"))) {
				throw new StubServer.Fail("0", "手机号或密码错误");
			}
			return login(m);
		});
		server.route("extendLogin", req -> {
			String id = bindings.get(req.need("apptype") + ":" + req.need("extendToken"));
			if (id == null) {
				throw new StubServer.Fail("5", "该账号尚未绑定手机号");
			}
			return login(server.member(id));
		});
		server.route("setExtendLogin", req -> {
			server.member(req.need("memberid"));
			String key = req.need("apptype") + ":" + req.need("extendToken");
			if (bindings.containsKey(key)) {
				throw new StubServer.Fail("2", "这个账号已经绑定过了哦");
			}
			bindings.put(key, req.get("memberid"));
			return null;
		});
		server.route("getUserInfo", req -> login(server.member(req.need("memberid"))));
		server.route("userSetForResult", req -> {
			JSONObject m = server.member(req.need("memberid"));
			String expected = req.need("expected");
			m.put("expected", expected);
			if ("yun_h".equals(expected)) {
				m.put("expectetime", req.need("expectetime"));
			} else if ("yun_y".equals(expected)) {
				m.put("bbid", server.newId()).put("bbname", req.get("bbname")).put("bbbirthday", req.need("bbbirthday"))
						.put("bbsex", req.get("bbsex")).put("bbrelation", req.get("bbrelation"));
			}
			return login(m);
		});
	}

	private JSONObject byPhone(String phone) throws Exception {
		for (JSONObject m : server.members.values()) {
			if (m.getString("phone").equals(phone)) {
				return m;
			}
		}
		return null;
	}

	private void checkCode(StubServer.Req req) throws Exception {
		String code = server.smsCodes.get(req.need("phone"));
		if (code == null || !code.equals(req.need("verifycode"))) {
			throw new StubServer.Fail("0", "验证码错误");
		}
	}

	private JSONObject login(JSONObject m) throws Exception {
		return new JSONObject().put("loginUser", view(server, m, LocalDate.now()));
	}

	/**
	 * The LoginUser of a member on a given day. The day index (countDay) counts from the birth:
	 * pregnant, today minus the due date (negative); with a baby, today minus its birthday;
	 * preparing, DAY_BEFORE. The stage is named by pregnancy week and day (280 days end on the due
	 * date) or by the baby's months and days.
	 */
	static JSONObject view(StubServer server, JSONObject m, LocalDate today) throws Exception {
		JSONObject u = new JSONObject(m.toString());
		String expected = m.optString("expected");
		int day = DAY_BEFORE;
		String gestate = "", stageName = "", indexStage = "", birthDate = "";
		int stageId = 0;
		if ("yun_b".equals(expected)) {
			gestate = "备孕";
			stageName = "备孕中";
			stageId = 1;
		} else if ("yun_h".equals(expected)) {
			birthDate = m.getString("expectetime");
			day = (int) ChronoUnit.DAYS.between(LocalDate.parse(birthDate), today);
			int pregnant = 280 + day;
			gestate = "怀孕";
			stageName = "孕" + pregnant / 7 + "周";
			indexStage = String.valueOf(pregnant % 7);
			stageId = 2;
			u.put("stageDay", String.valueOf(-day));
		} else if ("yun_y".equals(expected)) {
			birthDate = m.getString("bbbirthday");
			day = (int) ChronoUnit.DAYS.between(LocalDate.parse(birthDate), today);
			gestate = "有宝宝";
			stageName = "宝宝" + day / 30 + "个月";
			indexStage = String.valueOf(day % 30);
			stageId = 3;
		}
		u.put("gestate", gestate).put("stageName", stageName).put("indexStage", indexStage).put("stageId", stageId)
				.put("countDay", String.valueOf(day)).put("step", expected.length() > 0 ? 2 : 1)
				.put("expected", birthDate);
		// the "baby born" button in the last four weeks, "postpone a week" once the due date is past
		u.put("isAlert", "怀孕".equals(gestate) && day >= -28 ? "1" : "0");
		u.put("birthAlert", "怀孕".equals(gestate) && day >= 0 ? "1" : "0");
		// the period prompt: set it or correct it (see HomeApi.periodAlert)
		u.put("menstruationAlert", "备孕".equals(gestate) ? HomeApi.periodAlert(m, today) : "3");
		for (String key : new String[] { "bbid", "bbsex", "birthday", "hometown", "describe" }) {
			u.put(key, m.optString(key));
		}
		// the music categories come with the user
		JSONObject music = server.data.getJSONObject("music");
		for (String key : new String[] { "categoryMusicTitle", "categoryMusicAbout", "categoryMusicList" }) {
			u.putOpt(key, music.opt(key));
		}
		return u;
	}
}
