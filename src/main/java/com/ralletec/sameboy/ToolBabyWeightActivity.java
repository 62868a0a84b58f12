/*
 * Collects a baby's sex and birthday, sends them to BusinessManager.toolsBabyHeightWeight on a
 * background AsyncTask, and fills the stage, height, weight and head lines from the JSON reply.
 * The birthday comes back from DataActivity through onActivityResult and is stored both as the
 * view's text and as its tag. count reads the tag, so a date only counts once the picker has
 * returned one. Taps on the sex and birthday rows are forwarded to the spinner and the date view
 * by performClick.
 */
package com.ralletec.sameboy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralletec.base.BaseActivity;
import com.ralletec.common.BusinessManager;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;

import org.json.JSONObject;

/**
 * @描述 宝宝身高体重统计工具界面
 */
public class ToolBabyWeightActivity extends BaseActivity {

	private Spinner spinner_sex;
	private TextView date_birthday;

	private LinearLayout layl_count;
	private TextView text_stage;
	private TextView text_height;
	private TextView text_weight;
	private TextView text_head;

	private LinearLayout layl_sex;
	private LinearLayout layl_birthday;

	/**
	 * Expected result code from the date picker; together with requestCode_date below, both must
	 * match in onActivityResult before the returned date is used.
	 */
	private int resultCode = 1;
	private int requestCode_date = 2;
	/**
	 * Labels for the sex spinner, in the order whose positions count turns into the sent value.
	 */
	String[] sexDate = { "男", "女" };

	// 获取Date数据，保存
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intentData) {
		// The parameter resultCode hides the field, so this.resultCode is needed to compare
		// against the expected value 1; any other request, or a cancelled picker, leaves the
		// birthday unchanged.
		if (requestCode == requestCode_date && resultCode == this.resultCode) {
			String date = intentData.getExtras().getString("date");
			// An empty date is ignored, so an earlier choice stays in both the text and the tag.
			if (StringUtils.isNotEmpty(date)) {
				date_birthday.setText(date);
				date_birthday.setTag(date);
			}
		}
	}

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tool_baby_weight);
		initUI();
	}

	private void initUI() {
		spinner_sex = (Spinner) findViewById(R.id.spinner_sex);
		date_birthday = (TextView) findViewById(R.id.date_birthday);

		layl_count = (LinearLayout) findViewById(R.id.layl_count);
		text_stage = (TextView) findViewById(R.id.text_stage);
		text_height = (TextView) findViewById(R.id.text_height);
		text_weight = (TextView) findViewById(R.id.text_weight);
		text_head = (TextView) findViewById(R.id.text_head);

		ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(this,
				R.layout.layout_spinner_item, sexDate);
		// 设置下拉列表的风格
		sexAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		spinner_sex.setAdapter(sexAdapter);

		date_birthday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DataActivity.class);
				Bundle bundle = new Bundle();
				// The current text is handed to the picker as the preselected date, or an empty
				// string before any date has been chosen; the other extras are fixed values passed
				// to DataActivity.
				bundle.putString("selectDate",
						StringUtils.isNotEmpty(date_birthday.getText()
								.toString()) ? date_birthday.getText()
								.toString() : "");
				bundle.putString("title", "宝宝生日");
				bundle.putString("rabge", "old");
				bundle.putInt("yearDiff", 60);
				bundle.putBoolean("scroll", false);
				intent.putExtras(bundle);
				startActivityForResult(intent, requestCode_date);
			}
		});

		layl_sex = (LinearLayout) findViewById(R.id.layl_sex);
		layl_birthday = (LinearLayout) findViewById(R.id.layl_birthday);

		layl_sex.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				spinner_sex.performClick();
			}
		});

		layl_birthday.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				date_birthday.performClick();
			}
		});
	}

	/**
	 * The titleFlag value is this class's simple name, which ToolGuideActivity uses as the key for
	 * its title and text.
	 */
	public void showGuide(View view) {

		Intent intent = new Intent(context, ToolGuideActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("titleFlag",
				"ToolBabyWeightActivity");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void count(View view) {
		// Maps the spinner position to the sent value by adding one; with two entries, the first
		// gives "1" and the second gives "2".
		String sex = String.valueOf(spinner_sex.getSelectedItemPosition() + 1);
		if (StringUtils.isEmpty(sex)) {
			MyToast.makeTextShortTime(context, "请选择性别");
		} else if (StringUtils.isEmpty(date_birthday.getTag())) {
			MyToast.makeTextShortTime(context, "请选择宝宝生日");
		} else {
			// The tag, not the displayed text, supplies the birthday; only onActivityResult sets
			// it.
			String birthday = date_birthday.getTag().toString();
			String[] params = { //个人信息
							sex, birthday };
			// Order matters: doInBackground passes querys[0] as sex and querys[1] as birthday.
			new Count().execute(params);
		}
	}

	private class Count extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... querys) {
			// Stays null when the call throws, which onPostExecute treats as failure and reports.
			String result = null;
			try {
				result = BusinessManager.toolsBabyHeightWeight(querys[0], querys[1]);
			} catch (Exception e) {
				showErrorMsg("工具计算出现异常");
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the main thread, so the progress dialog is cancelled and the
			// views are updated here.
			DialogUtil.getInstance().cancelPd();
			if (result != null) {
				showResult(result);
			} else {
				showErrorMsg("工具计算出现异常");
			}
		}
	}

	private void showResult(String result) {
		try {
			// Only a reply whose success field is the string "1" and that has a result object
			// fills the four lines; a missing success key throws JSONException, which is handled
			// below.
			JSONObject object = new JSONObject(result);
			if (object.getString("success").equals("1")
					&& object.has("result")) {
				JSONObject resultObj = object.getJSONObject("result");
				text_stage.setText(resultObj.getString("stage"));
				text_height.setText("身高：" + resultObj.getString("height"));
				text_weight.setText("体重：" + resultObj.getString("weight"));
				text_head.setText("头围：" + resultObj.getString("head"));
			}
		} catch (Exception e) {
			showErrorMsg("解析工具JSON出错");
		}
		// The result panel is made visible after every reply that reaches here, even when the
		// texts were not updated.
		layl_count.setVisibility(View.VISIBLE);
	}
}
