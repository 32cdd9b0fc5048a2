/*
 * Login response wrapper: ret code, description and the logged-in UserInfo.
 */
package com.garralin.zan.bean;

public class LoginSuccessJson {

	public int ret;

	public String desc;
	
	public UserInfo data;
}
