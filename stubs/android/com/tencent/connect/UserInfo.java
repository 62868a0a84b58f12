// Stand-in for the Tencent QQ SDK class UserInfo: a valid session gets the stand-in account's nickname and avatar.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.Map;

import org.json.JSONObject;

public class UserInfo {

	private QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		if (token.isSessionValid()) {
			listener.onComplete(new JSONObject(Map.of("nickname", "QQ stand-in", "figureurl_qq_2", "http://localhost/avatar/qq.png")));
		} else {
			listener.onError(new UiError());
		}
	}
}
