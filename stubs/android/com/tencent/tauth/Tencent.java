// Stand-in for the Tencent QQ SDK class Tencent: sign-in completes with one stand-in account, shares complete at once.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import java.util.Map;

import org.json.JSONObject;

public class Tencent {

	private QQToken token = new QQToken();

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Answers at once with a fixed account instead of opening QQ sign-in as the SDK does; the
	 * token this instance holds is left unchanged.
	 */
	public int login(Activity activity, String scope, IUiListener listener) {
		listener.onComplete(new JSONObject(Map.of("openid", "qq-standin-openid", "access_token", "qq-standin-token", "expires_in", "7776000")));
		return 0;
	}

	public void logout(Context context) {
		token = new QQToken();
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.accessToken = accessToken;
		token.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		token.openId = openId;
	}

	public String getOpenId() {
		return token.openId;
	}

	public QQToken getQQToken() {
		return token;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onComplete(new JSONObject());
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onComplete(new JSONObject());
	}
}
