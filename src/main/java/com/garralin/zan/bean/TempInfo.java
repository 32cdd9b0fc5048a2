/*
 * Name and content pair stored in the TempInfo table, with name as the primary key.
 */
package com.garralin.zan.bean;

import com.garralin.zan.db.annotation.Id;
import com.garralin.zan.db.annotation.Table;

@Table(name="TempInfo")
public class TempInfo {
	@Id(column="name")
	public String name;
	public String content;
}
