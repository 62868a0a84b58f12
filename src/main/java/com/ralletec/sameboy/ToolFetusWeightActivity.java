/*
 * Takes three measurements typed by the user, checks that none is empty, and sends them to
 * BusinessManager.toolsFetalweight on a background AsyncTask. The reply's result string is shown
 * as the fetal weight, or as an out-of-range text when it is empty. Tapping a measurement row
 * moves focus to its input field, and the keyboard is hidden once a calculation starts.
 */
package com.ralletec.sameboy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralletec.base.BaseActivity;
import com.ralletec.common.BusinessManager;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;

import org.json.JSONObject;

/**
 * @描述 胎儿体重计算工具界面
 */
public class ToolFetusWeightActivity extends BaseActivity {

	private EditText text_dbp;
	private EditText text_ac;
	private EditText text_fl;

	private LinearLayout layl_count;
	private TextView text_date;
	private LinearLayout layl_dbp;
	private LinearLayout layl_ac;
	private LinearLayout layl_fl;

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tool_fetus_weight);
		initUI();
	}

	private void initUI() {
		text_dbp = (EditText) findViewById(R.id.text_dbp);
		text_ac = (EditText) findViewById(R.id.text_ac);
		text_fl = (EditText) findViewById(R.id.text_fl);

		layl_count = (LinearLayout) findViewById(R.id.layl_count);
		text_date = (TextView) findViewById(R.id.text_date);

		layl_dbp = (LinearLayout) findViewById(R.id.layl_dbp);
		layl_ac = (LinearLayout) findViewById(R.id.layl_ac);
		layl_fl = (LinearLayout) findViewById(R.id.layl_fl);

		// Row taps only move focus to the matching EditText, so the whole row acts as the input's
		// target.
		layl_dbp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				text_dbp.requestFocus();
			}
		});

		layl_ac.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				text_ac.requestFocus();
			}
		});

		layl_fl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				text_fl.requestFocus();
			}
		});
	}

	/**
	 * Fields are checked in the order dbp, ac, fl, and only the first empty one is reported; the
	 * texts are sent as typed, with no number parsing here.
	 */
	public void count(View view) {
		if (StringUtils.isEmpty(text_dbp.getText().toString())) {
			MyToast.makeTextShortTime(context, "请填写双顶径");
		} else if (StringUtils.isEmpty(text_ac.getText().toString())) {
			MyToast.makeTextShortTime(context, "请填写腹围周长");
		} else if (StringUtils.isEmpty(text_fl.getText().toString())) {
			MyToast.makeTextShortTime(context, "请填写股骨长");
		} else {
			String dbp = text_dbp.getText().toString();
			String ac = text_ac.getText().toString();
			String fl = text_fl.getText().toString();

			// The order must match toolsFetalweight's arguments, which are read as querys[0]
			// through querys[2].
			String[] params = { dbp, ac, fl };
			new Count().execute(params);

			// Any view's window token identifies the same window, so text_fl's token hides the
			// keyboard whichever field had focus.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// 得到InputMethodManager的实例
			// 隐藏软键盘  
			imm.hideSoftInputFromWindow(text_fl.getWindowToken(), 0);
		}
	}

	/**
	 * The simple class name is the key ToolGuideActivity looks up for this tool's guide.
	 */
	public void showGuide(View view) {

		Intent intent = new Intent(context, ToolGuideActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("titleFlag",
				"ToolFetusWeightActivity");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private class Count extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... querys) {
			// A thrown call leaves null, which onPostExecute reports as a calculation error.
			String result = null;
			try {
				result = BusinessManager.toolsFetalweight(querys[0],querys[1],querys[2]);
			} catch (Exception e) {
				showErrorMsg("工具计算出现异常");
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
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
			JSONObject object = new JSONObject(result);
			// Here result is a plain string rather than an object; success must equal "1", and a
			// missing success key throws into the catch below.
			if (object.getString("success").equals("1")
					&& object.has("result")) {
				String weight = object.getString("result");
				// An empty weight string is shown as the out-of-range text instead of a weight.
				if (StringUtils.isNotEmpty(weight)) {
					text_date.setText("胎儿体重：" + weight);
				} else {
					text_date.setText("不在范围内");
				}
			}
		} catch (Exception e) {
			showErrorMsg("解析工具JSON出错");
		}
		// The panel is shown after every reply that reaches showResult, whatever was written
		// above.
		layl_count.setVisibility(View.VISIBLE);
	}

}
