// Stand-in for the Sina Weibo SDK interface IWeiboHandler: Response receives share results.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse resp);
	}
}
