/*
 * Computes a due date from the last period date and the cycle length, then can save that date to
 * the logged-in member's profile. The period date arrives from DataActivity through
 * onActivityResult and is kept as the view's tag. count sends it, with the chosen cycle length, to
 * BusinessManager.toolsgetYuchanqi on an AsyncTask, and showResult stores the returned yuchanqi in
 * birthday. setDate depends on that stored value, so saving only works after a successful
 * calculation on this screen.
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
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.UserSet;
import com.ralletec.common.BusinessManager;
import com.gartetro.common.util.DialogUtil;
import com.gartetro.common.util.MyToast;
import com.gartetro.common.util.StringUtils;

import org.json.JSONObject;

/**
 * @描述 预产期计算工具界面
 */
public class ToolProdPeriodActivity extends BaseActivity {

	private Spinner spinner_yuejing;
	private TextView date_moci;

	private LinearLayout layl_count;
	private TextView text_date;
	private TextView text_stagename;

	private int resultCode = 1;
	private int requestCode_date = 2;
	/**
	 * Reused for each save; setDate overwrites its member id and birthday before every request.
	 */
	private UserSet set = new UserSet();
	/**
	 * Due date from the last parsed calculation; stays null until showResult reads one.
	 */
	private String birthday = null;
	private LinearLayout layl_yuejing;
	private LinearLayout layl_moci;

	/**
	 * Cycle lengths in days offered by the spinner; count indexes this array by the spinner
	 * position, so position 2 sends "28".
	 */
	private String[] yueDate = { "26", "27", "28", "29", "30", "31", "32", "33", "34",
			"35" };

	// 获取Date数据，保存
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intentData) {
		// this.resultCode is needed because the parameter hides the field; only request 2
		// returning result 1 updates the date.
		if (requestCode == requestCode_date && resultCode == this.resultCode) {
			String date = intentData.getExtras().getString("date");
			if (StringUtils.isNotEmpty(date)) {
				date_moci.setText(date);
				date_moci.setTag(date);
			}
		}
	}

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_tool_prod_period);
		initUI();
	}

	private void initUI() {
		spinner_yuejing = (Spinner) findViewById(R.id.spinner_yuejing);
		date_moci = (TextView) findViewById(R.id.date_moci);

		layl_count = (LinearLayout) findViewById(R.id.layl_count);
		text_date = (TextView) findViewById(R.id.text_date);
		text_stagename = (TextView) findViewById(R.id.text_stagename);

		ArrayAdapter<String> yueAdapter = new ArrayAdapter<String>(this,
				R.layout.layout_spinner_item, yueDate);
		// 设置下拉列表的风格
		yueAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		spinner_yuejing.setAdapter(yueAdapter);

		date_moci.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The current text is preselected, or an empty string when none has been chosen;
				// the remaining extras are fixed values passed to DataActivity.
				Intent intent = new Intent(ToolProdPeriodActivity.this, DataActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("selectDate",
						StringUtils.isNotEmpty(date_moci.getText()
								.toString()) ? date_moci.getText()
										.toString() : "");
				bundle.putString("title", "末次月经");
				bundle.putString("rabge", "old");
				bundle.putInt("yearDiff", 60);
				bundle.putBoolean("scroll", false);
				intent.putExtras(bundle);
				startActivityForResult(intent, requestCode_date);
			}
		});

		layl_yuejing = (LinearLayout) findViewById(R.id.layl_yuejing);
		layl_moci = (LinearLayout) findViewById(R.id.layl_moci);

		layl_yuejing.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				spinner_yuejing.performClick();
			}
		});
		layl_moci.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				date_moci.performClick();
			}
		});
	}

	public void count(View view) {
		// Reads the label itself rather than a computed number, so the value sent is the displayed
		// day count.
		String zhouqi = yueDate[spinner_yuejing.getSelectedItemPosition()];
		if (StringUtils.isEmpty(zhouqi)) {
			MyToast.makeTextShortTime(context, "请选择月经周期天数");
		} else if (StringUtils.isEmpty(date_moci.getTag())) {
			MyToast.makeTextShortTime(context, "请选择末次月经时间");
		} else {
			// The tag is only set by onActivityResult, so the date must come from the picker.
			String moci = date_moci.getTag().toString();
			String[] params = { //个人信息
			moci, zhouqi };
			// doInBackground passes querys[0] as the period date and querys[1] as the cycle
			// length.
			new Count().execute(params);
		}
	}

	private class Count extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... querys) {
			String result = null;
			try {
				result = BusinessManager.toolsgetYuchanqi(querys[0],querys[1]);
			} catch (Exception e) {
				showErrorMsg("工具计算出现异常");
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the main thread, which lets it cancel the progress dialog and update the
			// views.
			DialogUtil.getInstance().cancelPd();
			if (result != null) {
				showResult(result);
			} else {
				showErrorMsg("工具计算出现异常");
			}
		}
	}

	public void showGuide(View view) {

		Intent intent = new Intent(context, ToolGuideActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("titleFlag",
				"ToolProdPeriodActivity");
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void setDate(View view) {
		// Blocks saving until showResult has stored a due date.
		if (StringUtils.isEmpty(birthday)) {
			MyToast.makeTextShortTime(context, "需要计算出预产期结果");
		} else {
			// The member id comes from the user held by the application object, and the due date
			// is stored as the baby's birthday field.
			set.setMemberid(((MyApplication) getApp()).getUser_2()
					.getMemberid());
			set.setBbbirthday(birthday);

			new SavewUserInfo().execute(set);
		}
	}

	/**
	 * 保存预产期
	 */
	private class SavewUserInfo extends AsyncTask<UserSet, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(UserSet... querys) {
			HttpMessage result = null;
			try {
				result = BusinessManager.saveBBextend(querys[0]);
			} catch (Exception e) {
				showErrorMsg("获取设置结果异常");
			}
			return result;
		}

		@Override
		protected void onPostExecute(HttpMessage result) {
			// 请求异常时已在后台提示
			if (result == null) {
				return;
			}
			// Code "1" means the save succeeded; any other code shows the server's message through
			// showErrorMsg.
			if ("1".equals(result.getCode())) {
				MyToast.makeTextShortTime(context, "设置预产期成功");
			} else {
				showErrorMsg(result.getMsg());
			}
		}
	}

	private void showResult(String result) {
		try {
			JSONObject object = new JSONObject(result);
			// Success must equal "1", and result must be an object holding yuchanqi and stagename;
			// birthday is set before stagename is read, so setDate can use it even if that later
			// lookup throws.
			if (object.getString("success").equals("1")
					&& object.has("result")) {
				JSONObject resultObj = object.getJSONObject("result");
				birthday = resultObj.getString("yuchanqi");
				String stagename = resultObj.getString("stagename");
				text_date.setText("您的预产期是：" + birthday);
				text_stagename.setText("您现在处于孕期的：" + stagename);
			}
		} catch (Exception e) {
			showErrorMsg("解析工具JSON出错");
		}
		// The panel is shown after each reply that reaches here, even when no new due date was
		// parsed.
		layl_count.setVisibility(View.VISIBLE);
	}
}
