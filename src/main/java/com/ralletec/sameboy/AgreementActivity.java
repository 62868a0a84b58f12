/*
 * Screen that loads a fixed agreement web page into its WebView once the layout and view lookup
 * are done.
 */
package com.ralletec.sameboy;

import android.os.Bundle;
import android.webkit.WebView;

import com.ralletec.base.BaseActivity;

public class AgreementActivity extends BaseActivity {
	
	private WebView webView_agree;

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_agreement);
		initUI();
		webView_agree.loadUrl("http://www.vendor.example/doc/xieyi.html");
	}
	
	private void initUI(){
		webView_agree = (WebView)findViewById(R.id.webView_agree);
	}

	
}
