/*
 * Status-only response for a password change, carrying just ret and desc.
 */
package com.garralin.zan.bean;

public class PswModifyResponseJson {
	/**
	 * 通用参数
	 * */
	public int ret;
	public String desc;
}
