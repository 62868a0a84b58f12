/*
 * Plain bean for a WeChat token and its lifetime; it only stores the two values and neither
 * computes nor checks expiry.
 */
package com.ralletec.sameboy.wxapi;

/**
 * 微信登录的 access_token。
 */
public class AccessToken {

	private String token;//令牌
	private int expiresIn;//有效秒数
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public int getExpiresIn() {
		return expiresIn;
	}
	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}
}
