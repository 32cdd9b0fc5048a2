/*
 * Holds only the cmd field of an incoming payload.
 */
package com.garralin.zan.bean;

public class ReciveCmdJson {
	/**
	 通用参数
	 * */
	public int cmd;
}
