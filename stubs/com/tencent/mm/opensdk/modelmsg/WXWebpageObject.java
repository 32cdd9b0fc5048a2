/* Stand-in for the WeChat open SDK: a link to share. */
package com.tencent.mm.opensdk.modelmsg;

public class WXWebpageObject {
	public String webpageUrl;
}
