// Stand-in for the Tencent QQ SDK class QQToken: the signed-in QQ session.
package com.tencent.connect.auth;

public class QQToken {

	public String openId;
	public String accessToken;
	public long expiresAt;

	public boolean isSessionValid() {
		return openId != null && accessToken != null && expiresAt > System.currentTimeMillis();
	}
}
