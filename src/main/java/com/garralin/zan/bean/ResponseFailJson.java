/*
 * Minimal failure response shape holding only ret and desc.
 */
package com.garralin.zan.bean;

public class ResponseFailJson {
	/**
	 * 通用参数
	 * */
	public int ret;
	public String desc;
}
