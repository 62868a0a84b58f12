/*
 * Collects a feedback text and phone number, fills an Option bean with them plus app and device
 * details, and sends it on a background AsyncTask through BusinessManager.feedBack. OnCreate_My
 * prefills the phone and member id when a user is stored in the application. The click handler
 * checks both fields, builds the bean and disables the button. onPostExecute then either finishes
 * the activity through success() or enables the button again so the user can resend.
 */
package com.ralletec.sameboy;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.base.MyApplication;
import com.ralletec.bean.Option;
import com.ralletec.common.BusinessManager;
import com.gartetro.common.util.MyToast;

public class OpinionActivity extends BaseActivity {

	private Button button_ok;
	private EditText option;
	private EditText phone;
	/**
	 * One Option lives as long as the activity; each submit overwrites its fields, and the member
	 * id set in OnCreate_My stays on it.
	 */
	private Option bean = new Option();

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_opinion);
		initUI();

		// With no stored user, the phone field starts empty and no member id is set.
		if (((MyApplication) getApp()).getUser_2() != null) {
			phone.setText(((MyApplication) getApp()).getUser_2().getPhone());
			bean.setMemberid(((MyApplication) getApp()).getUser_2().getMemberid());
		}
	}

	private void initUI() {
		button_ok = (Button) findViewById(R.id.button_ok);
		phone = (EditText) findViewById(R.id.phone);
		option = (EditText) findViewById(R.id.option);

		button_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Content is checked before phone, so when both are empty only the content prompt
				// shows.
				if (isEmty(option)) {
					MyToast.makeTextShortTime(OpinionActivity.this, "请填写意见内容");
				} else if (isEmty(phone)) {
					MyToast.makeTextShortTime(OpinionActivity.this, "请填写手机号");
				} else {

					bean.setSoftname("同龄圈android版");
					bean.setSoftversion(getVersionName(context));// 软件版本
					bean.setSystemtype("android");
					// SDK_INT is an int; appending "" turns, for example, 28 into "28".
					bean.setSystemversion(Build.VERSION.SDK_INT
							+ "");// 操作系统sdk
					bean.setSystemfbl(getSystemRaw(context));

					bean.setSystempp(getSystemCode(context));
					bean.setContent(option.getText().toString());
					bean.setPhone(phone.getText().toString());

					String ip = getLocalIpAddress();
					// A null local address is sent as an empty string instead of null.
					bean.setIp(ip == null ? "" : ip);

					new FeedBack().execute(bean);
					// Disabling the button blocks duplicate submits while the request runs; every
					// path in onPostExecute enables it again.
					button_ok.setEnabled(false);
				}
			}
		});

	}

	private class FeedBack extends AsyncTask<Option, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(Option... querys) {
			HttpMessage msg = null;
			try {
				// Any exception leaves msg null, which onPostExecute treats as a failed request.
				msg = BusinessManager.feedBack(querys[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(OpinionActivity.this, "提交服务器数据出现异常");
			}
			return msg;
		}

		@Override
		protected void onPostExecute(HttpMessage msg) {
			// request failed, allow the user to submit again
			if (msg == null) {
				button_ok.setEnabled(true);
				return;
			}
			// Only code "1" counts as success; any other code (e.g. "-1" with no network) shows the
			// server's message and enables the button again, so the user can resend.
			if ("1".equals(msg.getCode())) {
				success();
			} else {
				MyToast.makeTextShortTime(OpinionActivity.this, msg.getMsg());
				button_ok.setEnabled(true);
			}
		}
	}

	private void success() {
		MyToast.makeTextShortTime(this, "意见发送成功");
		option.setText("");
		button_ok.setEnabled(true);
		finish();
	}
}
