/*
 * Takes a height and a weight, sends them to BusinessManager.toolsPregnantwomenweight in the
 * background, and shows four values parsed from the JSON text it returns. count checks that both
 * fields are non-empty, starts Count and hides the keyboard. onPostExecute passes any non-null
 * string to showResult. showResult expects a "success" field equal to "1" and a "result" object
 * holding standard, obesity, bmi and lxweight.
 */
package com.ralletec.sameboy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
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
 * 孕妇-体重管理
 * 
 */
public class ToolWomanWeightActivity extends BaseActivity {

	private EditText text_shengao;
	private EditText text_tizhong;
	private TextView text_standard;
	private TextView text_obesity;
	private TextView text_bmi;
	private TextView text_lxweight;
	private LinearLayout layl_count;
	private LinearLayout layl_shengao;
	private LinearLayout layl_tizhong;

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tool_woman_weight);
		initUI();
	}

	private void initUI() {
		text_shengao = (EditText) findViewById(R.id.text_shengao);
		text_tizhong = (EditText) findViewById(R.id.text_tizhong);
		layl_count = (LinearLayout) findViewById(R.id.layl_count);
		text_standard = (TextView) findViewById(R.id.text_standard);
		text_obesity = (TextView) findViewById(R.id.text_obesity);
		text_bmi = (TextView) findViewById(R.id.text_bmi);
		text_lxweight = (TextView) findViewById(R.id.text_lxweight);
		layl_shengao = (LinearLayout) findViewById(R.id.layl_shengao);
		layl_tizhong = (LinearLayout) findViewById(R.id.layl_tizhong);

		// Tapping either row moves focus into its edit field, so the whole row acts as the input
		// target.
		layl_shengao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text_shengao.requestFocus();
			}
		});
		layl_tizhong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text_tizhong.requestFocus();
			}
		});

	}

	/**
	 * 计算
	 * 
	 * @param view
	 */
	public void count(View view) {
		// Only emptiness is checked, with height first so one toast shows at a time; the text is
		// sent as typed.
		if (StringUtils.isEmpty(text_shengao.getText().toString())) {
			MyToast.makeTextShortTime(context, "请填写您的身高");
		} else if (StringUtils.isEmpty(text_tizhong.getText().toString())) {
			MyToast.makeTextShortTime(context, "请填写您的体重");
		} else {
			String height = text_shengao.getText().toString();
			String weight = text_tizhong.getText().toString();
			new Count().execute(height, weight);
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden once the request has started.
			imm.hideSoftInputFromWindow(text_tizhong.getWindowToken(), 0);
		}
	}

	/**
	 * 提示-》引导
	 * 
	 * @param view
	 */
	public void showGuide(View view) {
		Intent intent = new Intent(context, ToolGuideActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("titleFlag", "ToolWomanWeightActivity");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	// 显示结果
	private void showResult(String result) {
		try {
			JSONObject resultObj = new JSONObject(result);
			String success = resultObj.getString("success");
			// If success is not "1" or there is no "result" object, the four labels keep their
			// previous text.
			if (success.equals("1")) {
				if (resultObj.has("result")) {
					JSONObject values = resultObj.getJSONObject("result");
					text_standard.setText("孕前标准体重：" + values.getString("standard"));
					text_obesity.setText("孕前肥胖度：" + values.getString("obesity"));
					text_bmi.setText("肥胖度BMI值：" + values.getString("bmi"));
					text_lxweight.setText("安产理想体重：" + values.getString("lxweight"));
				}
			}
		} catch (Exception e) {
			// Any parse failure, such as malformed text or a missing key, ends up here.
			showErrorMsg("解析工具JSON出错");
		}
		// The panel becomes visible in every case, even after a parse error, showing whatever the
		// labels hold.
		layl_count.setVisibility(View.VISIBLE);
	}

	private class Count extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... param) {
			String result = null;
			try {
				// param[0] is the height and param[1] the weight, in the order count passes them
				// to execute.
				result = BusinessManager.toolsPregnantwomenweight(param[0],
						param[1]);
			} catch (Exception e) {
				showErrorMsg("工具计算出现异常");
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			DialogUtil.getInstance().cancelPd();
			// A null string means the background call threw, so only the error message is shown.
			if (result != null) {
				showResult(result);
			} else {
				showErrorMsg("工具计算出现异常");
			}
		}
	}

}
