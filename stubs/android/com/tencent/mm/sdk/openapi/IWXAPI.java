// Stand-in for the WeChat SDK API IWXAPI: no WeChat client is installed here, so nothing is sent and nothing comes back.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class IWXAPI {

	public boolean registerApp(String appId) {
		return false;
	}

	public boolean isWXAppInstalled() {
		return false;
	}

	public boolean sendReq(BaseReq req) {
		return false;
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		return false;
	}
}
