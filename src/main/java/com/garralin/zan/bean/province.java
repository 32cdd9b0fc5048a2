package com.garralin.zan.bean;

/**
 * 地址库 (assets/City) 里 province 表的一行.
 */
public class province {
	public int id;
	public String name;
}
