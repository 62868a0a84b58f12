/*
 * Screen of share buttons that send an invite made of the fixed URL and SUMMARY plus a title built
 * from the app name.
 */
package com.ralletec.sameboy;

import android.os.Bundle;
import android.view.View;

import com.ralletec.base.BaseActivity;
import com.ralletec.common.util.ShareUtil;

/**
 * 邀请好友: 把应用的网址分享到QQ、QQ空间、微信好友或朋友圈
 */
public class InviFriendActivity extends BaseActivity {

	private static final String URL = "http://www.app.example/";
	private static final String SUMMARY = "备孕、怀孕、育儿的问题，这里有专家和妈妈们帮你解答";

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		setContentView(R.layout.activity_invi_friend);
	}

	public void share(View v) {
		String title = "邀请你一起来" + getString(R.string.app_name);
		// Both WeChat buttons go through towechat, with 0 for share_weixin and 1 for share_pyq; an
		// unknown id does nothing.
		switch (v.getId()) {
		case R.id.share_qq:
			ShareUtil.toQQ(URL, title, SUMMARY, this);
			break;
		case R.id.share_qzone:
			ShareUtil.toQzone(URL, title, SUMMARY, this);
			break;
		case R.id.share_weixin:
			ShareUtil.towechat(0, URL, title, SUMMARY, this);
			break;
		case R.id.share_pyq:
			ShareUtil.towechat(1, URL, title, SUMMARY, this);
			break;
		default:
			break;
		}
	}
}
