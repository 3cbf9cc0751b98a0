// Stand-in for the WeChat SDK: a web page link carried by a WXMediaMessage.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;

	public WXWebpageObject() {
	}
}
