/*
 * Checks the eight pregnancy and baby tools in two ways. Some tests go through the screens,
 * tapping buttons by their labels and reading toasts and text views. Others call the
 * BusinessManager tool methods directly and read the JSON replies, which result unwraps. Date
 * fields are filled by pick, which answers the picker a screen opens, and the tests that save data
 * sign in first and then read the stored member back from the stub server.
 */
package com.ralletec.sameboy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralletec.bean.LoginUser;
import com.ralletec.common.BusinessManager;
import com.ralletec.common.Constant;
import com.roomorama.caldroid.CaldroidFragment;

import hirondelle.date4j.DateTime;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.time.LocalDate;
import java.util.Map;

/** The eight tools (JOBS.md section 10): the screens and the server's computations. */
public class ToolsTest extends AppTest {

	/** Taps a date field and answers the date picker it opens with the date. */
	static void pick(Activity a, int id, Object date) {
		a.findViewById(id).performClick();
		// The request intent passed back must be the DataActivity intent that the tap started. The
		// reply carries result code 1 and the date as its toString, so a LocalDate arrives as
		// yyyy-MM-dd and a String arrives unchanged.
		shadowOf(a).receiveResult(assertOpens(a, DataActivity.class, null, null), 1, new Intent().putExtra("date", date.toString()));
	}

	/**
	 * Successful replies wrap the computed fields in a result object; replies checked for an empty
	 * result or success 0 are parsed with new JSONObject instead.
	 */
	static JSONObject result(String body) throws Exception {
		return new JSONObject(body).getJSONObject("result");
	}

	@Test
	public void menuOpensEachToolAndEachGuideShowsItsText() throws Exception {
		Activity menu = start(ToolActivity.class, null);
		// The two arrays are parallel: row i of the menu must open the tool whose class name is
		// the package plus guide constant i.
		int[] rows = { R.id.layl_safe, R.id.layl_sex, R.id.layl_prod, R.id.layl_bbWeight, R.id.layl_check,
				R.id.layl_mmWeight, R.id.layl_vaccine, R.id.layl_babyWeight };
		String[] tools = { Constant.TOOL_GUIDE_SAFEPERIOD, Constant.TOOL_GUIDE_SEX, Constant.TOOL_GUIDE_PRODPERIOD,
				Constant.TOOL_GUIDE_FETUSWEIGHT, Constant.TOOL_GUIDE_WOMANCHECK, Constant.TOOL_GUIDE_WOMANWEIT,
				Constant.TOOL_GUIDE_VACCINE, Constant.TOOL_GUIDE_BABYWEIGHT };
		for (int i = 0; i < rows.length; i++) {
			menu.findViewById(rows[i]).performClick();
			Intent open = next(menu);
			assertEquals(getClass().getPackage().getName() + "." + tools[i], open.getComponent().getClassName());
			// The tool is started from the very intent the menu produced. Its 说明 button must then
			// open the guide, whose title and HTML text come from the two Constant maps keyed by
			// that same constant.
			Activity tool = start(Class.forName(open.getComponent().getClassName()).asSubclass(Activity.class), open);
			click(tool, "说明");
			Activity guide = start(ToolGuideActivity.class, next(tool));
			assertEquals(Constant.mapTOOL_GUIDE_TITLE.get(tools[i]), text(guide, R.id.work_list_title));
			assertEquals(Html.fromHtml(Constant.mapTOOL_GUIDE_VALUE.get(tools[i])).toString(), text(guide, R.id.content));
		}
	}

	@Test
	public void dueDateFromLastPeriodAndCycleIsSavedAsTheUsersDueDate() throws Exception {
		LoginUser user = signIn("13800000001", "yun_b", null);
		ToolProdPeriodActivity a = start(ToolProdPeriodActivity.class, null);
		click(a, "计算");
		// Calculating before a last-period date is chosen only shows a toast and computes nothing.
		assertEquals("请选择末次月经时间", toast());
		// Worked: the period is 70 days back, and spinner index 4 is the 30-day cycle. The due
		// date is 280 + 2 = 282 days on, and the stage counts 70 − 2 = 68 days, which is 9 weeks
		// and 5 days.
		LocalDate last = LocalDate.now().minusDays(70);
		pick(a, R.id.date_moci, last);
		((Spinner) a.findViewById(R.id.spinner_yuejing)).setSelection(4);
		click(a, "计算");
		// a 30-day cycle moves the 280 days by 2
		String due = last.plusDays(282).toString();
		assertEquals("您的预产期是：" + due, text(a, R.id.text_date));
		assertEquals("您现在处于孕期的：孕9周+5天", text(a, R.id.text_stagename));
		click(a, "设为我的预产期");
		assertEquals("设置预产期成功", toast());
		// Setting the due date writes it to the stored member's expectetime, in the same ISO form
		// shown on the screen.
		assertEquals(due, server.member(user.getMemberid()).getString("expectetime"));
	}

	@Test
	public void dueDateRules() throws Exception {
		// the guide's example: 1 January, a 28-day cycle, gives 8 October
		assertEquals("2023-10-08", result(BusinessManager.toolsgetYuchanqi("2023-01-01", "28")).getString("yuchanqi"));
		// A 35-day cycle adds 7 days, so 2023-10-08 becomes 2023-10-15.
		assertEquals("2023-10-15", result(BusinessManager.toolsgetYuchanqi("2023-01-01", "35")).getString("yuchanqi"));
		// a long cycle's start still ahead: day 0
		assertEquals("孕0周+0天", result(BusinessManager.toolsgetYuchanqi(LocalDate.now().minusDays(2).toString(), "35")).getString("stagename"));
		// Exactly 280 days after the period gives 40 weeks and 0 days; one day more reads as past
		// the due date.
		assertEquals("孕40周+0天", result(BusinessManager.toolsgetYuchanqi(LocalDate.now().minusDays(280).toString(), "28")).getString("stagename"));
		assertEquals("已过预产期", result(BusinessManager.toolsgetYuchanqi(LocalDate.now().minusDays(281).toString(), "28")).getString("stagename"));
	}

	@Test
	public void safePeriodCalendarMarksTheDaysAndSavingSetsTheUsersCycle() throws Exception {
		LoginUser user = signIn("13800000002", "yun_b", null);
		ToolSafePeriodActivity a = start(ToolSafePeriodActivity.class, null);
		// Both buttons refuse to work, with the same toast, until a last-period date is picked.
		click(a, "计算");
		assertEquals("请选择末次月经时间", toast());
		click(a, "保存设置");
		assertEquals("请选择末次月经时间", toast());
		// Starting on the 1st keeps the twenty days checked below inside the current month.
		LocalDate first = LocalDate.now().withDayOfMonth(1);
		pick(a, R.id.date_moci, first);
		((Spinner) a.findViewById(R.id.spinner_jingqi)).setSelection(2);
		((Spinner) a.findViewById(R.id.spinner_yuejing)).setSelection(2);
		// Index 2 on each spinner gives 5 period days and a 28-day cycle, as the saved member
		// confirms at the end.
		click(a, "计算");
		assertEquals(View.VISIBLE, a.findViewById(R.id.layl_count).getVisibility());
		CaldroidFragment calendar = (CaldroidFragment) a.getSupportFragmentManager().findFragmentById(R.id.layl_fragment);
		// Marked days are read from the calendar's background map; a day with no mark has no entry
		// in it.
		Map<DateTime, android.graphics.drawable.Drawable> back = calendar.getBackgroundForDateTimeMap();
		// 5 days of period, then safe, the window 5 days before and 4 after day 14, then safe
		int[] expect = { R.drawable.tool_state_yj_start, R.drawable.tool_state_yj_middle, R.drawable.tool_state_yj_middle,
				R.drawable.tool_state_yj_middle, R.drawable.tool_state_yj_end, 0, 0, 0, 0, R.drawable.tool_state_pl_start,
				R.drawable.tool_state_pl_middle, R.drawable.tool_state_pl_middle, R.drawable.tool_state_pl_middle,
				R.drawable.tool_state_pl_middle, R.drawable.tool_state_pl_middle, R.drawable.tool_state_pl_middle,
				R.drawable.tool_state_pl_middle, R.drawable.tool_state_pl_middle, R.drawable.tool_state_pl_end, 0 };
		// Worked: a 28-day cycle puts day 14 as the centre, so the window runs from day 9 to day
		// 18. Days 0 to 4 are the period, and days 5 to 8 and day 19 are safe.
		for (int i = 0; i < expect.length; i++) {
			LocalDate d = first.plusDays(i);
			DateTime day = new DateTime(d.getYear(), d.getMonthValue(), d.getDayOfMonth(), 0, 0, 0, 0);
			// Drawables are compared by constant state, because each getDrawable call returns a
			// new object; an unmarked day must have no background.
			assertEquals("day " + i, expect[i] == 0 ? null : a.getResources().getDrawable(expect[i]).getConstantState(),
					back.containsKey(day) ? back.get(day).getConstantState() : null);
			// Only safe days get a text colour entry, so whether one is present must match
			// expect[i] being 0.
			assertEquals("day " + i, expect[i] == 0, calendar.getTextColorForDateTimeMap().get(day) != null);
		}
		click(a, "保存设置");
		assertEquals("设置完成", toast());
		// Saving stores the last period, the cycle and the period length on the member.
		JSONObject member = server.member(user.getMemberid());
		assertEquals(first.toString(), member.getString("lastPeriod"));
		assertEquals(28, member.getInt("cycle"));
		assertEquals(5, member.getInt("days"));
	}

	@Test
	public void safePeriodRules() throws Exception {
		// The period is set ten days into the month, so index 10 + offset in the reply is the day
		// offset days after the period starts.
		LocalDate first = LocalDate.now().withDayOfMonth(1), last = first.plusDays(10);
		JSONArray days = new JSONObject(BusinessManager.toolsgetMenstruationState(last.toString(), "26", "8")).getJSONArray("result");
		// from the 1st of this month to the end of the next
		assertEquals(first.lengthOfMonth() + first.plusMonths(1).lengthOfMonth(), days.length());
		// Each entry has a date and a state, and the first entry is this month's 1st.
		assertEquals(first.toString(), days.getJSONObject(0).getString("date"));
		// the day before the last period ends the cycle before; 8 days of period win over the
		// window (day 12 less 5), which ends on day 16; the next cycle starts 26 days on
		String[] expect = { "安全期", "月经期", "月经期", "排卵期", "排卵期", "安全期", "月经期" };
		// Worked: a 26-day cycle puts the centre at day 12, so the window would be days 7 to 16.
		// The 8 period days, 0 to 7, take day 7, which leaves the window at days 8 to 16. Day 17
		// is safe, and day 26 starts the next period.
		int[] offset = { -1, 0, 7, 8, 16, 17, 26 };
		for (int i = 0; i < offset.length; i++) {
			assertEquals("day " + offset[i], expect[i], days.getJSONObject(10 + offset[i]).getString("state"));
		}
	}

	@Test
	public void boyOrGirlFromLastPeriodAndMothersBirthday() throws Exception {
		ToolSexActivity a = start(ToolSexActivity.class, null);
		// The screen asks for the two dates in turn: the last period first, then the mother's
		// birthday.
		click(a, "预测");
		assertEquals("请选择末次月经时间", toast());
		// conceived 2024-01-25, a full moon
		pick(a, R.id.date_moci, "2024-01-11");
		click(a, "预测");
		assertEquals("请选择您的生日", toast());
		// A mother born 1995-05-01 is 28 at conception, which is inside the tool's age range.
		pick(a, R.id.date_birthday, "1995-05-01");
		click(a, "预测");
		assertEquals("根据预测，您怀的宝宝性别可能为：女孩", text(a, R.id.text_date));
		assertEquals(View.VISIBLE, a.findViewById(R.id.imageView).getVisibility());
		// Born 2010-01-01 she would be 14, below the range, so the screen shows the out-of-range
		// text and hides the picture.
		pick(a, R.id.date_birthday, "2010-01-01");
		click(a, "预测");
		assertEquals("不在测试范围内", text(a, R.id.text_date));
		assertEquals(View.GONE, a.findViewById(R.id.imageView).getVisibility());
	}

	@Test
	public void boyOrGirlRules() throws Exception {
		// conceived 2024-02-09, a new moon; 2024-02-17, first quarter (moon 8 days old)
		assertEquals("男", result(BusinessManager.toolsgetBirthSex("2024-01-26", "1995-05-01")).getString("sex"));
		assertEquals("女", result(BusinessManager.toolsgetBirthSex("2024-02-03", "1995-05-01")).getString("sex"));
		// the mother's age at conception: 18 and 45 are in, 17 and 46 out
		assertEquals("男", result(BusinessManager.toolsgetBirthSex("2024-01-26", "2006-02-09")).getString("sex"));
		// Conception is the last period plus 14 days, here 2024-02-09. Born 2006-02-10, she is
		// still 17 on that day, so the sex comes back empty.
		assertEquals("", result(BusinessManager.toolsgetBirthSex("2024-01-26", "2006-02-10")).getString("sex"));
		// Born 1978-02-10, she turns 46 only the day after conception; born 1978-02-09, she is
		// already 46.
		assertEquals("男", result(BusinessManager.toolsgetBirthSex("2024-01-26", "1978-02-10")).getString("sex"));
		assertEquals("", result(BusinessManager.toolsgetBirthSex("2024-01-26", "1978-02-09")).getString("sex"));
	}

	@Test
	public void fetalWeightFromThreeMeasurementsOrOutOfRange() throws Exception {
		ToolFetusWeightActivity a = start(ToolFetusWeightActivity.class, null);
		String[] messages = { "请填写双顶径", "请填写腹围周长", "请填写股骨长" };
		int[] fields = { R.id.text_dbp, R.id.text_ac, R.id.text_fl };
		String[] values = { "9", "30", "7" };
		// Each pass taps before filling field i, so the missing fields are reported in order:
		// diameter, then abdomen, then femur.
		for (int i = 0; i < 3; i++) {
			click(a, "计算");
			assertEquals(messages[i], toast());
			((EditText) a.findViewById(fields[i])).setText(values[i]);
		}
		// The weight is shown in whole grams, so 2670.03 appears as 2670.
		click(a, "计算");
		// 1.07 × 9³ + 0.3 × 30² × 7 = 780.03 + 1890
		assertEquals("胎儿体重：2670克", text(a, R.id.text_date));
		((EditText) a.findViewById(R.id.text_dbp)).setText("10.5");
		// A diameter of 10.5 is outside the range, so the same tap now shows the out-of-range text
		// instead of a weight.
		click(a, "计算");
		assertEquals("不在范围内", text(a, R.id.text_date));
		// the range's edges, and what is no number
		assertEquals("69克", new JSONObject(BusinessManager.toolsFetalweight("2", "5", "8")).getString("result"));
		// At the low edges, 1.07 × 8 + 0.3 × 25 × 8 = 68.56 rounds to 69. Each case in this loop
		// has one value just past an edge, or a diameter that is not a number, and gets an empty
		// result.
		for (String[] out : new String[][] { { "1.9", "20", "3" }, { "5", "40.1", "3" }, { "5", "20", "0.9" }, { ".", "20", "3" } }) {
			assertEquals("", new JSONObject(BusinessManager.toolsFetalweight(out[0], out[1], out[2])).getString("result"));
		}
	}

	@Test
	public void mothersWeightFromHeightAndWeight() throws Exception {
		ToolWomanWeightActivity a = start(ToolWomanWeightActivity.class, null);
		// Height is asked for before weight, each with its own toast.
		click(a, "计算");
		assertEquals("请填写您的身高", toast());
		((EditText) a.findViewById(R.id.text_shengao)).setText("160");
		click(a, "计算");
		assertEquals("请填写您的体重", toast());
		((EditText) a.findViewById(R.id.text_tizhong)).setText("55");
		// The expected figures for 160 cm and 55 kg work out as follows: standard 54.0, obesity
		// (55 − 54) / 54 = 1.85% shown as 1.9%, BMI 55 / 1.6² = 21.48 shown as 21.5, and an ideal
		// range of 55 plus 11.5 to 16.
		click(a, "计算");
		assertEquals("孕前标准体重：54.0公斤", text(a, R.id.text_standard));
		assertEquals("孕前肥胖度：1.9%", text(a, R.id.text_obesity));
		assertEquals("肥胖度BMI值：21.5", text(a, R.id.text_bmi));
		assertEquals("安产理想体重：66.5～71.0公斤", text(a, R.id.text_lxweight));
	}

	@Test
	public void mothersWeightGainFollowsTheBmi() throws Exception {
		// at 160 cm the BMI bands 18.5, 24 and 28 fall at 47.36, 61.44 and 71.68 kg
		String[][] cases = { { "47.3", "59.8～65.3公斤" }, { "47.4", "58.9～63.4公斤" }, { "61.5", "68.5～73.0公斤" },
				{ "71.7", "76.7～80.7公斤" } };
		for (String[] c : cases) {
			// Each band's expected range adds a different gain to the weight: 12.5 to 18 below
			// 18.5, 11.5 to 16 up to 24, 7 to 11.5 up to 28, and 5 to 9 above. For example, 47.3 +
			// 12.5 = 59.8.
			assertEquals(c[0], c[1], result(BusinessManager.toolsPregnantwomenweight("160", c[0])).getString("lxweight"));
		}
		// A height of 0 is refused with success 0 and no result.
		assertEquals("0", new JSONObject(BusinessManager.toolsPregnantwomenweight("0", "50")).getString("success"));
	}

	@Test
	public void babySizeForSexAndAge() throws Exception {
		ToolBabyWeightActivity a = start(ToolBabyWeightActivity.class, null);
		click(a, "计算");
		assertEquals("请选择宝宝生日", toast());
		((Spinner) a.findViewById(R.id.spinner_sex)).setSelection(1);
		// A birthday four months back shows the 4-month stage and the ranges for spinner index 1.
		pick(a, R.id.date_birthday, LocalDate.now().minusMonths(4));
		click(a, "计算");
		assertEquals("4个月", text(a, R.id.text_stage));
		assertEquals("身高：55.6～64.0厘米", text(a, R.id.text_height));
		assertEquals("体重：4.5～7.5公斤", text(a, R.id.text_weight));
		assertEquals("头围：37.1～41.7厘米", text(a, R.id.text_head));
		((Spinner) a.findViewById(R.id.spinner_sex)).setSelection(0);
		pick(a, R.id.date_birthday, LocalDate.now().minusMonths(18));
		click(a, "计算");
		// Eighteen months shows as 1 year and 6 months, with the ranges for index 0.
		assertEquals("1岁6个月", text(a, R.id.text_stage));
		assertEquals("身高：76.9～87.7厘米", text(a, R.id.text_height));
	}

	@Test
	public void babySizeRules() throws Exception {
		LocalDate today = LocalDate.now();
		// A birthday of today is 0 months old.
		assertEquals("0个月", result(BusinessManager.toolsBabyHeightWeight("1", today.toString())).getString("stage"));
		// One day short of 7 years gives 6 years and 11 months; exactly 7 years gets success 0.
		JSONObject six = result(BusinessManager.toolsBabyHeightWeight("2", today.minusYears(7).plusDays(1).toString()));
		assertEquals("6岁11个月", six.getString("stage"));
		assertEquals("104.9～125.4厘米", six.getString("height"));
		assertEquals("0", new JSONObject(BusinessManager.toolsBabyHeightWeight("2", today.minusYears(7).toString())).getString("success"));
	}

	@Test
	public void vaccinesDatedFromTheBabysBirthday() throws Exception {
		ToolVaccineActivity a = start(ToolVaccineActivity.class, null);
		click(a, "查询");
		assertEquals("请选择宝宝的生日", toast());
		// Worked month-end dates: 31 March plus one month gives 30 April, and plus 18 months gives
		// 30 September 2025, since neither month has a 31st.
		pick(a, R.id.date_birthday, "2024-03-31");
		click(a, "查询");
		ViewGroup list = (ViewGroup) a.findViewById(R.id.listView);
		// The rows are read as direct children of the list, by index.
		assertEquals(22, list.getChildCount());
		String[][] rows = { { "乙肝疫苗", "出生", "2024-03-31" }, { "乙肝疫苗", "1月龄", "2024-04-30" },
				{ "百白破疫苗", "18月龄", "2025-09-30" }, { "白破疫苗", "6周岁", "2030-03-31" } };
		int[] at = { 0, 2, 14, 20 };
		for (int i = 0; i < at.length; i++) {
			View row = list.getChildAt(at[i]);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.category)).getText().toString());
			assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.age)).getText().toString());
			assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.date)).getText().toString());
		}
		// The last row hides its divider line.
		assertEquals(View.GONE, list.getChildAt(21).findViewById(R.id.line).getVisibility());
	}

	@Test
	public void checkScheduleOpensWithCollapsibleTexts() throws Exception {
		Activity a = start(ToolWomanCheckActivity.class, null);
		ViewGroup list = (ViewGroup) a.findViewById(R.id.layl_content_article);
		// Ten check-up entries, each with a title and a text that starts collapsed; the extend
		// button toggles the text between hidden and shown.
		assertEquals(10, list.getChildCount());
		View first = list.getChildAt(0);
		assertEquals("第1次产检(怀孕12周)", ((TextView) first.findViewById(R.id.article_title)).getText().toString());
		View content = first.findViewById(R.id.article_content);
		assertTrue(((TextView) content).getText().toString().startsWith("准妈妈在孕期第12周"));
		assertEquals(View.GONE, content.getVisibility());
		first.findViewById(R.id.button_extend).performClick();
		assertEquals(View.VISIBLE, content.getVisibility());
		first.findViewById(R.id.button_extend).performClick();
		assertEquals(View.GONE, content.getVisibility());
	}
}
