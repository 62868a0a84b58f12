// Stand-in for the WeChat SDK class WXWebpageObject: the shared link, plain data.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;
}
