// Stand-in for the WeChat SDK class BaseResp: an answer from WeChat; getType() says which request it answers.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public abstract int getType();
}
