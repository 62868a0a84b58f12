// Stand-in for the Sina Weibo SDK share API IWeiboShareAPI: a share reports success to the sending activity at once; no Weibo client answers through an Intent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public class IWeiboShareAPI {

	public boolean registerApp() {
		return true;
	}

	public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
		((IWeiboHandler.Response) activity).onResponse(new BaseResponse());
		return true;
	}

	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
		return false;
	}
}
