/*
 * First screen after install: openLogin clears the first-install state and replaces this screen
 * with LoginActivity.
 */
package com.ralletec.sameboy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralletec.base.BaseActivity;

/**
 * 第一次安装后的欢迎页, 点击后结束首次安装状态并进入登录
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_welcome);
	}

	public void openLogin(View v) {
		finishFirstInstall();
		startActivity(new Intent(this, LoginActivity.class));
		// Finishing removes the welcome page, so Back from the login screen does not return to it.
		finish();
	}
}
