/*
 * Collects a baby's nickname, birthday, relation and sex and saves them, with the expected value
 * from the intent and the current member id, through SavewUserSet. The birthday comes from
 * DataActivity via startActivityForResult and onActivityResult. After a successful save the
 * returned login user is stored in the application and the cache, and flag decides the next step:
 * "setting" returns RESULT_BACK and finishes, any other value opens MainActivity.
 */
package com.ralletec.sameboy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.UserSet;
import com.ralletec.common.BusinessManager;
import com.gartetro.common.BaseCacheUtil;
import com.gartetro.common.Constants_xt;
import com.gartetro.common.util.MyToast;

public class BabyActivity extends BaseActivity {

	/**
	 * requestCode is the code sent to DataActivity; REQUEST_CODE_DATE is matched against the
	 * result code it returns.
	 */
	private int requestCode = 2, REQUEST_CODE_DATE = 1;
	private EditText babyname_edit;
	private TextView babybirthday_edit;
	private RadioGroup radioGroup_babysex, radioGroup_babyrelation;
	private Button next_button;
	/**
	 * flag keeps "regis" only when the intent has no extras.
	 */
	private String expected = null, flag = "regis";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a result with request code 2 and result code 1 is used; its "date" extra becomes
		// the birthday text.
		if (requestCode == this.requestCode
				&& resultCode == REQUEST_CODE_DATE) {
			String selDate = data.getExtras().getString("date");
			babybirthday_edit.setText(selDate);
		}
	}
	
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_baby);
		initUI();
		if (intent != null && intent.getExtras() != null) {
			this.expected = intent.getExtras().getString("expected");
			this.flag = intent.getExtras().getString("flag");
		}
		initData();
	}

	private void initUI() {
		babyname_edit = (EditText) findViewById(R.id.babyname_edit);
		babybirthday_edit = (TextView) findViewById(R.id.babybirthday_edit);
		radioGroup_babysex = (RadioGroup) findViewById(R.id.radioGroup_babysex);
		radioGroup_babyrelation = (RadioGroup) findViewById(R.id.radioGroup_babyrelation);
		next_button = (Button) findViewById(R.id.next_button);

		babybirthday_edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BabyActivity.this,
						DataActivity.class);
				Bundle b = new Bundle();
				b.putString("title", "选择出生日期");
				// Options read by the date picker: title, range, scrolling and a year span of 6.
				b.putString("rabge", "old");// 设置小于当前天
				b.putBoolean("scroll", false);
				b.putInt("yearDiff", 6);
				intent.putExtras(b);
				BabyActivity.this.startActivityForResult(intent, requestCode);
			}
		});

		next_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isEmty comes from BaseActivity.
				if (isEmty(babyname_edit)) {// BaseActivity
					MyToast.makeTextShortTime(context, "请输入宝宝昵称");
					return;
				}
				// The birthday is checked only for an empty string.
				if (babybirthday_edit.getText().toString().equals("")) {
					MyToast.makeTextShortTime(context, "请输入宝宝生日");
					return;
				}
				UserSet userSet = new UserSet();

				userSet.setBbbirthday(babybirthday_edit.getText().toString());
				userSet.setBbname(babyname_edit.getText().toString());
				// The checked button's label is compared with a string resource: a match gives
				// "1", any other label "2", so the mapping follows the resource text.
				RadioButton rbu = (RadioButton) radioGroup_babyrelation
						.findViewById(radioGroup_babyrelation
								.getCheckedRadioButtonId());
				if (rbu.getText()
						.toString()
						.equals(getResources().getString(
								R.string.regis_babyrelation_man))) {// 男
					userSet.setBbrelation("1");
				} else {
					userSet.setBbrelation("2");
				}
				// Sex is mapped the same way against regis_babysex_man.
				rbu = (RadioButton) radioGroup_babysex
						.findViewById(radioGroup_babysex
								.getCheckedRadioButtonId());

				if (rbu.getText()
						.toString()
						.equals(getResources().getString(
								R.string.regis_babysex_man))) {// 男
					userSet.setBbsex("1");
				} else {
					userSet.setBbsex("2");
				}
				userSet.setExpected(expected);
				// This screen always sends an empty expectetime.
				userSet.setExpectetime("");
				userSet.setMemberid(((MyApplication) getApp()).getUser_2()
						.getMemberid());
				new BabyActivity.SavewUserSet().execute(userSet);
			}
		});
	}

	private void initData() {
		if (flag.equals("setting")) {//修改宝宝信息
			
		}
	}

	/**
	 * Finishing returns to whatever screen started this one.
	 */
	public void openLogin(View v) {
		finish();
	}

	/**
	 * Saves the settings off the UI thread; an exception yields a null message, which
	 * onPostExecute ignores.
	 */
	private class SavewUserSet extends
			AsyncTask<UserSet, Void, HttpMessage> {
		protected HttpMessage doInBackground(UserSet... userSet) {
			HttpMessage hm = null;
			try {
				hm = BusinessManager.userSetForResult(userSet[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(BabyActivity.this, "获取设置结果异常");
				return hm;
			}
			return hm;
		}

		protected void onPostExecute(HttpMessage hm) {
			if (hm == null) {
				return;
			}
			String code = hm.getCode();
			if (code == "1") {// 正确
				((MyApplication) getApp()).setUser( hm.getLoginUser());
				BaseCacheUtil.putLoginUser(context, hm.getLoginUser(), null);
				if(flag.equals("setting")){
					setResult(Constants_xt.RESULT_BACK);//修改
					finish();
				}else{
					Intent intent = new Intent(BabyActivity.this, MainActivity.class);
					// MainActivity is started without finishing this activity, so it stays on the
					// back stack.
					BabyActivity.this.startActivity(intent);
				}
			} else {// 错误信息
				MyToast.makeTextShortTime(BabyActivity.this, hm.getMsg());
			}

		}
	}
}
