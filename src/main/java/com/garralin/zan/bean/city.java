package com.garralin.zan.bean;

/**
 * 地址库 (assets/City) 里 city 表的一行; province_id 是所属省份的 id.
 */
public class city {
	public int id;
	public String name;
	public int province_id;
}
