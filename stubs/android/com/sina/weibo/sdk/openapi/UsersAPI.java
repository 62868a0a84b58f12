// Stand-in for the Sina Weibo SDK class UsersAPI: show() answers the stand-in account's profile for the token's own uid.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import java.util.Map;

import org.json.JSONObject;

public class UsersAPI {

	private Oauth2AccessToken accessToken;

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	/**
	 * Answers synchronously; the SDK answers after its network request.
	 */
	public void show(String uid, RequestListener listener) {
		if (accessToken.isSessionValid() && TextUtils.equals(uid, accessToken.getUid())) {
			listener.onComplete(new JSONObject(Map.of("screen_name", "Weibo stand-in", "profile_image_url", "http://localhost/avatar/weibo.png")).toString());
		} else {
			listener.onWeiboException(new WeiboException("invalid access token"));
		}
	}
}
