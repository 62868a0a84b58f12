/*
 * Resets a password in two stages: the user requests an SMS code for the phone number, then
 * submits the code with a new password. GetVerifyCode sends the code and, once the server accepts,
 * starts a 60-second countdown on the verify button. The submit button checks the fields locally
 * and runs CheckVerifyCode, whose success chains into BackPassword, which on success opens
 * LoginActivity with the phone and new password. One QueryBean gathers phone, order, verifycode
 * and newpassword across these tasks, so their order matters.
 */
package com.ralletec.sameboy;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralletec.base.BaseActivity;
import com.ralletec.base.HttpMessage;
import com.ralletec.bean.QueryBean;
import com.ralletec.common.BusinessManager;
import com.gartetro.common.util.MyToast;

public class ResetPaswordActivity extends BaseActivity {
	private ImageView image_eye1;
	private ImageView image_eye2;
	private EditText username_edit;
	private EditText verify_edit;
	private EditText password_edit1;
	private EditText password_edit2;
	private Button verify;
	private Button edit_button;
	/**
	 * Filled step by step by the click handlers and tasks; BackPassword's onPostExecute reads the
	 * phone and new password back from it.
	 */
	private QueryBean query = new QueryBean();

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_reset_pasword);
		initUI();
	}

	private void initUI() {
		// Runs 60000 ms with a tick every 1000 ms; onTick shows whole seconds by integer division,
		// so 59500 ms left becomes "59秒".
		time = new TimeCount(60000, 1000);
		image_eye1 = (ImageView) findViewById(R.id.image_eye1);
		image_eye2 = (ImageView) findViewById(R.id.image_eye2);
		username_edit = (EditText) findViewById(R.id.username_edit);
		verify_edit = (EditText) findViewById(R.id.verify_edit);
		password_edit1 = (EditText) findViewById(R.id.password_edit1);
		password_edit2 = (EditText) findViewById(R.id.password_edit2);
		verify = (Button) findViewById(R.id.verify);
		edit_button = (Button) findViewById(R.id.edit_button);
		
		verify.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEmty(username_edit)) {
					MyToast.makeTextShortTime(context, "请输入手机号");
				} else {
					String phone = username_edit.getText().toString();
					query.setPhone(phone);
					query.setOrder("1");
					new GetVerifyCode().execute(query);
					// Disabled before the response arrives; it is enabled again on failure or when
					// the countdown ends.
					verify.setEnabled(false);
				}
			}
		});
		
		
		edit_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isEmty(username_edit)) {
					MyToast.makeTextShortTime(context, "请输入手机号");
				} else if (isEmty(verify_edit)) {
					MyToast.makeTextShortTime(context, "请输入验证码");
				} else if (isEmty(password_edit1) || isEmty(password_edit2)) {
					MyToast.makeTextShortTime(context, "请输入密码");
				} else if (!(password_edit1.getText().toString().equals(password_edit2.getText().toString()))) {
					MyToast.makeTextShortTime(context, "两次密码不一致，请重新输入");
				} else {
					// The phone in query here is whatever the last code request stored; it is read
					// from the field again only after the code checks out.
					query.setVerifycode(verify_edit.getText().toString());
					query.setNewpassword(password_edit1.getText().toString());
					new CheckVerifyCode().execute(query);
				}
			}
		});

	}
	
	// 更改密码可见与不可见
	public void changeEye(View v) {			
		if(v.getId() == R.id.image_eye1){
			// Only the exact visible-password combination switches back to hidden; any other input
			// type, such as the layout's initial one, becomes visible.
			if (password_edit1.getInputType() == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
				password_edit1.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);// 设置EditText框内容不可见
				image_eye1.setImageResource(R.drawable.password_none_icon);
			} else {
				password_edit1.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);// 设置EditText框内容可见
				image_eye1.setImageResource(R.drawable.password_look_icon);
			}
		}else if(v.getId() == R.id.image_eye2){
			if (password_edit2.getInputType() == (InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
				password_edit2.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);// 设置EditText框内容不可见
				image_eye2.setImageResource(R.drawable.password_none_icon);
			} else {
				password_edit2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);// 设置EditText框内容可见
				image_eye2.setImageResource(R.drawable.password_look_icon);
			}
		}
	}

	// 关闭当前界面，返回登录界面
	public void openLogin(View v) {
		this.finish();
	}

	private void onRefreshButton() {
		time.start();
	}
	
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Ending the countdown is the only path that enables the button again after a
			// successful code request.
			verify.setText("重新获取");
			verify.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			verify.setClickable(false);
			verify.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	
	/**
	 * 定时器
	 */
	private TimeCount time;
	
	/**
	 * 获取验证码
	 * 
	 */
	private class GetVerifyCode extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... query) {
			HttpMessage message = null;
			try {
				message = BusinessManager.sendSms(query[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(ResetPaswordActivity.this, "获取验证码异常");
			}
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			// The countdown starts only after the server accepts the request, so a failed request
			// leaves the button usable at once.
			if (message.getCode() == "1") {
				onRefreshButton();
			} else {
				verify.setEnabled(true);
				MyToast.makeTextShortTime(ResetPaswordActivity.this, message.getMsg());
			}
		}
	}

	/**
	 * 校验验证码，通过后提交新密码
	 * 
	 */
	private class CheckVerifyCode extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... query) {
			HttpMessage message = null;
			try {
				message = BusinessManager.verifyCode(query[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(ResetPaswordActivity.this, "获取验证码异常");
			}
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			if (message.getCode() == "1") {
				
				// Phone and order are set again from the current field before the password
				// request.
				String phone = username_edit.getText().toString();
				query.setPhone(phone);
				query.setOrder("1");
				new BackPassword().execute(query);

			} else {

				MyToast.makeTextShortTime(ResetPaswordActivity.this, message.getMsg());
			}
		}
	}

	/**
	 * 提交新密码，成功后跳转到登录界面
	 * 
	 */
	private class BackPassword extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... query) {
			HttpMessage message = null;
			try {
				message = BusinessManager.backPassword(query[0]);
			} catch (Exception e) {
				MyToast.makeTextShortTime(ResetPaswordActivity.this, "获取验证码异常");
			}
			return message;
		}

		@Override
		protected void onPostExecute(HttpMessage message) {
			if (message.getCode() == "1") {
				MyToast.makeTextShortTime(ResetPaswordActivity.this, "密码修改成功");
				
				// The phone and new password go to LoginActivity as extras, and this activity is
				// not finished here.
				Intent intent = new Intent(ResetPaswordActivity.this, LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("phone", query.getPhone());
				bundle.putString("password", query.getNewpassword());
				intent.putExtras(bundle);
				startActivity(intent);
			} else {
				MyToast.makeTextShortTime(ResetPaswordActivity.this, message.getMsg());
			}
		}
	}
}
