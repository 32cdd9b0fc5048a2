package com.garralin.zan.http.key;

import android.util.Base64;

public class Base64Coder {

	/**
	 * 将str进行base64编码（不换行）
	 * 
	 * @param str
	 * @return
	 */
	public static String encodeString(String str) {
		return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
	}

	/**
	 * 将str进行base64解码（不换行）
	 * 
	 * @param str
	 * @return
	 */
	public static String decodeString(String str) {
	    String serverData = new String(Base64.decode(str, Base64.NO_WRAP));
		return serverData;
	}

	/**
	 * @param 需要解码的字符串
	 * @return 解码后的字节
	 */
	public static byte[] decodeByte(String str0) {
		byte[] bs = Base64.decode(str0, Base64.NO_WRAP);
		return bs;
	}

	/**
	 * @param 需要编码的字节
	 * @return base64编码后的字节
	 */
	public static byte[] encodeByte(byte[] bt0) {
		byte[] str = Base64.encode(bt0, Base64.NO_WRAP);
		return str;
	}

	/**
	 * 将str进行base64编码（不换行，使用标准字母表）
	 * 
	 * @param str
	 * @return
	 */
	public static String encodeStrUrlSafe(String str) {
		return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
	}

	/**
	 * 将str进行基于url和文件名安全的base64解码
	 * 
	 * @param str
	 * @return
	 */
	public static String decodeStrUrlSafe(String str) {
		return new String(Base64.decode(str, Base64.URL_SAFE));
	}
}
