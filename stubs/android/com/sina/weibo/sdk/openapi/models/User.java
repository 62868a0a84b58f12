// Stand-in for the Sina Weibo SDK class User: a profile parsed from the users/show JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public String screen_name;
	public String profile_image_url;

	public static User parse(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			User user = new User();
			user.screen_name = obj.optString("screen_name");
			user.profile_image_url = obj.optString("profile_image_url");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
