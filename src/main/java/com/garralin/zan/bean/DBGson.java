/*
 * Stores one JSON string and a time string for each database name; dbName is the table key and is
 * supplied, not generated.
 */
package com.garralin.zan.bean;

import com.google.gson.annotations.Expose;
import com.garralin.zan.db.annotation.Id;
import com.garralin.zan.db.annotation.NoAutoIncrement;
import com.garralin.zan.db.annotation.Table;

@Table(name = "DBGson")
public class DBGson {
	@Expose
	@Id(column = "dbName")
	@NoAutoIncrement
	public String dbName = "";
	@Expose
	public String dbgson = "";
	@Expose
	public String timeString = "";
}
