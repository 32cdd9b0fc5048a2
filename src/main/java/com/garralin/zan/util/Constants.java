/*
 * Holds shared string constants: a sharing app id, plus keys for a title, a message and thumbnail
 * data grouped under ShowMsgActivity.
 */
package com.garralin.zan.util;

public class Constants{
	
	/** 微信分享的APP_ID */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	public static class ShowMsgActivity {
		public static final String STitle = "showing_title";
		public static final String SMessage = "showing_message";
		public static final String BAThumbData = "showing_thumb_data";
	}
}
