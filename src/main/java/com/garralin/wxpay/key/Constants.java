/*
 * Holds the app ID, merchant number and API key as static string constants.
 */
package com.garralin.wxpay.key;

public class Constants {
	
	public static final String APP_ID = "YOUR_APP_ID";
	
    //商户号
    public static final String MCH_ID = "YOUR_MCH_ID";
    
    //API密钥，在商户平台设置
    public static final String API_KEY = "YOUR_API_KEY";
}
