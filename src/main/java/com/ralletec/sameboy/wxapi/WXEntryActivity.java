/*
 * Entry screen that the WeChat SDK opens with its answers. The intent goes to the app's shared
 * IWXAPI, which calls back onReq or onResp on this activity. Requests are dropped, responses are
 * parked on MyApplication, and the screen closes either way.
 */
package com.ralletec.sameboy.wxapi;

import android.os.Bundle;

import com.ralletec.base.BaseActivity;
import com.ralletec.base.MyApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调: 把返回结果交给MyApplication (登录和设置页在onResume里读取), 然后关闭
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

	@Override
	public void OnCreate_My(Bundle savedInstanceState) {
		if (!((MyApplication) getApplication()).getWeixinApi().handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		((MyApplication) getApplication()).setResp(resp);
		finish();
	}
}
