/*
 * Loads the "url" extra into a JavaScript-enabled WebView and keeps followed links inside it. The
 * heading follows each page's title only while the "title" extra is empty.
 */
package com.ralletec.sameboy;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralletec.base.BaseActivity;
import com.gartetro.common.util.StringUtils;

/**
 * 网页: 打开 "url", 标题为 "title", 没有时用网页的标题
 */
public class BrowserActivity extends BaseActivity {

	private TextView title;
	private WebView webView;

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_browser);
		title = (TextView) findViewById(R.id.title);
		webView = (WebView) findViewById(R.id.webView);
		// Both extras are read from getExtras(), which must be non-null; name is final so the
		// chrome client below can read it.
		final String name = intent.getExtras().getString("title");
		title.setText(name);
		webView.getSettings().setJavaScriptEnabled(true);
		// 网页里的链接仍在这里打开
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true after loadUrl marks the navigation as handled, so no other app is
				// asked to open the link.
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				if (!StringUtils.isNotEmpty(name)) {
					title.setText(pageTitle);
				}
			}
		});
		webView.loadUrl(intent.getExtras().getString("url"));
	}
}
