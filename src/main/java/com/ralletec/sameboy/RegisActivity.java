/*
 * Runs the phone registration screen, which has a phone number, an SMS code and a password field.
 * The code button sends the phone, plus any third-party login extras from the starting intent,
 * through GetVerifyCode; on success, TimeCount runs a 60-second countdown on that button. The
 * register button checks that all three fields are filled, then runs CheckVerifyCode, which on
 * success starts Register. A successful Register stores the user and opens StateActivity. One
 * shared QueryBean carries the fields through all three requests.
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
import com.ralletec.base.MyApplication;
import com.ralletec.bean.QueryBean;
import com.ralletec.common.BusinessManager;
import com.gartetro.common.util.MyToast;

/**
 * 
 * 
 * 功能描述：注册页面
 */
public class RegisActivity extends BaseActivity {

	// 界面元素
	private ImageView image_eye; // 眼晴
	private EditText username_edit; // 注册手机号
	private EditText verify_edit; // 注册验证码
	private EditText password_edit; // 注册密码
	private Button verify; // 验证码
	private Button regis_button; // 注册

	private TimeCount time;

	private String openid = null;
	private String apptype = null;
	private String nickname = null;
	private String appavatar = null;

	/**
	 * Shared request object: the code click sets the phone, order and third-party fields, and the
	 * register click adds the code and password. The same object then goes to CheckVerifyCode and
	 * on to Register, so fields set at the SMS step are sent again.
	 */
	private QueryBean query = new QueryBean();

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_regis);

		initUI();
		if (intent != null && intent.getExtras() != null) {
			openid = intent.getExtras().getString("openid");
			apptype = intent.getExtras().getString("apptype");
			nickname = intent.getExtras().getString("nickname");
			appavatar = intent.getExtras().getString("appavatar");
		}

	}

	/**
	 * 
	 * 
	 * 功能描述：初始化界面
	 */
	private void initUI() {
		// A 60-second countdown in one-second ticks; onTick shows whole seconds left, e.g. 45500
		// ms displays "45秒".
		time = new TimeCount(60000, 1000);
		image_eye = (ImageView) findViewById(R.id.image_eye);
		username_edit = (EditText) findViewById(R.id.username_edit);
		verify_edit = (EditText) findViewById(R.id.verify_edit);
		password_edit = (EditText) findViewById(R.id.password_edit);
		verify = (Button) findViewById(R.id.verify);
		regis_button = (Button) findViewById(R.id.regis_button);

		verify.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phone;
				if (isEmty(username_edit)) {
					MyToast.makeTextShortTime(context, "请输入手机号");
					return;
				}

				phone = username_edit.getText().toString();

				query.setPhone(phone);
				query.setOrder("0");
				// The third-party token and app type are added only when both are present.
				if (openid != null && apptype != null) {
					query.setExtendToken(openid);
					query.setApptype(apptype);
				}
				if (nickname != null) {
					query.setNickname(nickname);
				}
				if (appavatar != null) {
					query.setAppavatar(appavatar);
				}

				GetVerifyCode getVerifyCode = new GetVerifyCode();

				getVerifyCode.execute(query);
				// Disabled while the SMS request runs; it is enabled again when the request fails
				// or when the countdown finishes.
				verify.setEnabled(false);
			}
		});

		regis_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String phone;
				String password;
				String verifycode;
				if (isEmty(username_edit)) {
					MyToast.makeTextShortTime(context, "请输入手机号");
					return;
				}
				if (isEmty(verify_edit)) {
					MyToast.makeTextShortTime(context, "请输入验证码");
					return;
				}
				if (isEmty(password_edit)) {
					MyToast.makeTextShortTime(context, "请输入密码");
					return;
				}
				phone = username_edit.getText().toString();
				verifycode = verify_edit.getText().toString();
				password = password_edit.getText().toString();

				query.setPhone(phone);
				query.setVerifycode(verifycode);
				query.setPassword(password);
				query.setOrder("0");

				CheckVerifyCode checkVerifyCode = new CheckVerifyCode();
				checkVerifyCode.execute(query);
			}
		});
	}

	/**
	 * 
	 * 
	 * 功能描述：显示密码方法
	 * 
	 * @param v
	 */
	public void changeEye(View v) {
		// Any input type other than the visible-password type switches the field to visible, so
		// the first tap reveals a field that starts hidden.
		int hiddenType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

		int visibleType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

		if (password_edit.getInputType() == visibleType) {// 显示
			password_edit.setInputType(hiddenType);
			image_eye.setImageResource(R.drawable.password_none_icon);
		} else {
			password_edit.setInputType(visibleType);
			image_eye.setImageResource(R.drawable.password_look_icon);
		}
	}

	/**
	 * 
	 * 
	 * 功能描述：去登录页面
	 * 
	 * @param v
	 */
	public void openLogin(View v) {
		this.finish();
	}

	/**
	 * 
	 * 
	 * 功能描述：查看协议
	 * 
	 * @param v
	 */
	public void openAgree(View v) {
		Intent it = new Intent(this, AgreementActivity.class);
		startActivity(it);
	}

	public void openUs(View v) {
		Intent it = new Intent(this, UsActivity.class);
		startActivity(it);
	}

	private void onRefreshButton() {
		time.start();

	}

	/**
	 * Registers with the shared query; on code "1" it stores the returned user in the application
	 * and opens StateActivity without closing this screen.
	 */
	private class Register extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage msg = null;
			try {
				msg = BusinessManager.userRegister(querys[0]);
			} catch (Exception e) {
				msg = null;
				showErrorMsg("注册异常");
			}

			return msg;
		}

		@Override
		protected void onPostExecute(HttpMessage msg) {
			if (msg.getCode() == "1") {
				((MyApplication) getApp()).setUser(msg.getLoginUser());
				Intent it = new Intent(RegisActivity.this, StateActivity.class);
				startActivity(it);
			} else {
				showErrorMsg(msg.getMsg());
			}
		}
	}

	/**
	 * Checks the entered SMS code and, on code "1", chains into Register.
	 */
	private class CheckVerifyCode extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage msg = null;
			try {
				msg = BusinessManager.verifyCode(querys[0]);
			} catch (Exception e) {
				msg = null;
				showErrorMsg("获取验证码异常");

			}

			return msg;
		}

		@Override
		protected void onPostExecute(HttpMessage msg) {
			if (msg.getCode() == "1") {
				// The phone is read again from the field and the order is reset before the shared
				// query is reused for registration.
				String phone = username_edit.getText().toString();

				query.setPhone(phone);
				query.setOrder("0");

				Register register = new Register();
				register.execute(query);
			} else {
				showErrorMsg(msg.getMsg());
			}
		}
	}

	private class GetVerifyCode extends AsyncTask<QueryBean, Void, HttpMessage> {
		@Override
		protected HttpMessage doInBackground(QueryBean... querys) {
			HttpMessage msg = null;
			try {
				msg = BusinessManager.sendSms(querys[0]);
			} catch (Exception e) {
				msg = null;
				showErrorMsg("获取验证码异常");
			}

			return msg;
		}

		@Override
		protected void onPostExecute(HttpMessage msg) {
			// Only a successful SMS send starts the countdown; a failed send re-enables the button
			// right away.
			if (msg.getCode() == "1") {
				RegisActivity.this.onRefreshButton();
			} else {
				verify.setEnabled(true);
				showErrorMsg(msg.getMsg());
			}
		}
	}

	/**
	 * 启动计时器
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			verify.setText("重新获取");
			verify.setEnabled(true);

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick re-disables the button, so it can't be used until onFinish.
			verify.setEnabled(false);
			verify.setText(millisUntilFinished / 1000 + "秒");

		}
	}

}
