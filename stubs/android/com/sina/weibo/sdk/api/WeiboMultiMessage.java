// Stand-in for the Sina Weibo SDK class WeiboMultiMessage: the shared message, plain data.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public WebpageObject mediaObject;
}
