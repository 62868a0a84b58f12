// Stand-in for the Sina Weibo SDK class SendMultiMessageToWeiboRequest: the share request, plain data.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest {

	public String transaction;
	public WeiboMultiMessage multiMessage;
}
