// Stand-in for the Sina Weibo SDK class AuthInfo: the app's Weibo registration, handed to SsoHandler.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
