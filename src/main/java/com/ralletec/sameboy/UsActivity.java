/*
 * Shows an about page: once the layout is set and its WebView found, one fixed web page is loaded
 * into it.
 */
package com.ralletec.sameboy;

import android.os.Bundle;
import android.webkit.WebView;

import com.ralletec.base.BaseActivity;

/**
 * 关于
 * 
 */
public class UsActivity extends BaseActivity {

	private WebView webView_us;

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_us);
		initUI();

		webView_us.loadUrl("http://www.app.example/doc/guanyu.html");
	}

	private void initUI() {
		webView_us = (WebView) findViewById(R.id.webView_us);
	}

}
