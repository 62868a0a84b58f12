package stubserver;

import com.ralletec.common.Constant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's methods for the eight tools. Each result is computed from the inputs by the rule
 * written beside it; the reference tables (baby growth, vaccines) are in data.json under "tools",
 * the check-up schedule is the app's own Constant.WOMAN_CHECK_JSON.
 */
class ToolApi {

	ToolApi(final StubServer server) {
		// Due date: 280 days after the last period for a 28-day cycle, a longer or shorter cycle
		// moves it by the difference (the tool's guide). The stage is today's week and day of
		// those 280 days, from day 0 at the least.
		server.route("toolsgetYuchanqi", req -> {
			LocalDate start = LocalDate.parse(req.need("date")).plusDays(req.getInt("cycle", 28) - 28);
			long days = Math.max(0, ChronoUnit.DAYS.between(start, LocalDate.now()));
			return new JSONObject().put("yuchanqi", start.plusDays(280).toString())
					.put("stagename", days > 280 ? "已过预产期" : "孕" + days / 7 + "周+" + days % 7 + "天");
		});
		// The states of every day from the 1st of this month to the end of the next (the
		// calendar's range).
		server.route("toolsgetMenstruationState", req -> {
			LocalDate last = LocalDate.parse(req.need("date"));
			int cycle = Integer.parseInt(req.need("cycle")), days = Integer.parseInt(req.need("days"));
			JSONArray out = new JSONArray();
			LocalDate d = LocalDate.now().withDayOfMonth(1);
			for (LocalDate end = d.plusMonths(2); d.isBefore(end); d = d.plusDays(1)) {
				out.put(new JSONObject().put("date", d.toString()).put("state", state(last, cycle, days, d)));
			}
			return out;
		});
		// Boy or girl, by the tool's guide: "月圆孕女孩，月弯孕男孩". Conception is taken as 14
		// days after the last period; a moon more than half full gives a girl, a crescent a boy.
		// Mothers outside the folk chart's ages, 18 to 45 at conception, are out of the test.
		server.route("toolsgetBirthSex", req -> {
			LocalDate conceived = LocalDate.parse(req.need("date")).plusDays(14);
			int age = Period.between(LocalDate.parse(req.need("birthday")), conceived).getYears();
			// the moon's age in days, from the new moon of 2000-01-06, over a 29.53-day month
			double moon = ((ChronoUnit.DAYS.between(LocalDate.of(2000, 1, 6), conceived) % 29.53) + 29.53) % 29.53;
			String sex = age < 18 || age > 45 ? "" : moon >= 7.4 && moon < 22.1 ? "女" : "男";
			return new JSONObject().put("sex", sex);
		});
		// Fetal weight in grams from BPD, AC and FL in cm: 1.07 BPD³ + 0.3 AC² FL. Measurements
		// outside the span of an ultrasound in pregnancy (BPD 2-10, AC 5-40, FL 1-8 cm), or no
		// number, give "" (out of range).
		server.route("toolsFetalweight", req -> {
			double bpd = num(req.get("bpd")), ac = num(req.get("ac")), fl = num(req.get("fl"));
			if (!(bpd >= 2 && bpd <= 10 && ac >= 5 && ac <= 40 && fl >= 1 && fl <= 8)) {
				return "";
			}
			return Math.round(1.07 * bpd * bpd * bpd + 0.3 * ac * ac * fl) + "克";
		});
		// Before pregnancy: standard weight (height - 70) × 0.6, obesity (weight - standard) /
		// standard, BMI weight / height². The ideal weight at delivery adds the gain advised for
		// the BMI: under 18.5 12.5-18 kg, under 24 11.5-16, under 28 7-11.5, else 5-9.
		server.route("toolsPregnantwomenweight", req -> {
			double h = num(req.get("height")), w = num(req.get("weight"));
			if (!(h > 70 && w > 0)) {
				throw new StubServer.Fail("0", "请填写正确的身高和体重");
			}
			double standard = (h - 70) * 0.6, bmi = w / (h / 100 * h / 100);
			double[] gain = bmi < 18.5 ? new double[] { 12.5, 18 } : bmi < 24 ? new double[] { 11.5, 16 }
					: bmi < 28 ? new double[] { 7, 11.5 } : new double[] { 5, 9 };
			return new JSONObject().put("standard", one(standard) + "公斤")
					.put("obesity", one((w - standard) / standard * 100) + "%").put("bmi", one(bmi))
					.put("lxweight", one(w + gain[0]) + "～" + one(w + gain[1]) + "公斤");
		});
		// The baby's age, and the ranges of the last row of the table (by sex, "1" boy, "2" girl)
		// at or below it; the table covers 0 to 6 years.
		server.route("toolsBabyHeightWeight", req -> {
			Period age = Period.between(LocalDate.parse(req.need("birthday")), LocalDate.now());
			int months = (int) age.toTotalMonths();
			if (months >= 84) {
				throw new StubServer.Fail("0", "只提供0-6岁宝宝的数据");
			}
			JSONObject row = null;
			for (JSONObject r : server.list("tools", "growth" + req.need("sex"))) {
				if (r.getInt("month") <= months) {
					row = r;
				}
			}
			String stage = (age.getYears() > 0 ? age.getYears() + "岁" : "") + age.getMonths() + "个月";
			return new JSONObject(row, new String[] { "height", "weight", "head" }).put("stage", stage);
		});
		// The national schedule, each dose dated its age in months after the baby's birthday.
		server.route("toolsYiMiaoData", req -> {
			LocalDate birthday = LocalDate.parse(req.need("bbbirthday"));
			List<JSONObject> out = new ArrayList<JSONObject>();
			int id = 1;
			for (JSONObject v : server.list("tools", "vaccines")) {
				int m = v.getInt("month");
				out.add(new JSONObject(v, new String[] { "category", "describe" }).put("id", String.valueOf(id++))
						.put("age", m == 0 ? "出生" : m < 24 ? m + "月龄" : m / 12 + "周岁")
						.put("date", birthday.plusMonths(m).toString()));
			}
			return out;
		});
		server.route("toolsCheckData", req -> new JSONArray(Constant.WOMAN_CHECK_JSON));
	}

	/**
	 * A day's state in a cycle of the given length that started on the last period: the first
	 * days are the period; ovulation is 14 days before the next period, and it with the 5 days
	 * before and the 4 after is the fertile window; the rest is safe. The cycles repeat both ways.
	 */
	static String state(LocalDate last, int cycle, int days, LocalDate d) {
		long day = Math.floorMod(ChronoUnit.DAYS.between(last, d), cycle);
		if (day < days) {
			return "月经期";
		}
		long ovulation = cycle - 14;
		return day >= ovulation - 5 && day <= ovulation + 4 ? "排卵期" : "安全期";
	}

	private static double num(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return Double.NaN;
		}
	}

	private static String one(double d) {
		return String.valueOf(Math.round(d * 10) / 10.0);
	}
}
