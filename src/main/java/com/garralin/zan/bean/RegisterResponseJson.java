/*
 * Registration response: ret and desc report status, and data carries a UserInfo.
 */
package com.garralin.zan.bean;

public class RegisterResponseJson {
	/**
	 * 通用参数
	 * */
	public int ret;
	public String desc;
	public UserInfo data;
}
