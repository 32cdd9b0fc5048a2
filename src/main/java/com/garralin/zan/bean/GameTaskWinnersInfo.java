/*
 * Stores one winner row per uid with name, reward text and ranking. The uid is the supplied
 * primary key, so the table holds at most one row per uid.
 */
package com.garralin.zan.bean;

import com.google.gson.annotations.Expose;
import com.garralin.zan.db.annotation.Id;
import com.garralin.zan.db.annotation.NoAutoIncrement;
import com.garralin.zan.db.annotation.Table;

@Table(name = "GameTaskWinnersInfo")
public class GameTaskWinnersInfo {

	@Expose
	@Id(column = "uid")
	@NoAutoIncrement
	public int uid;
	@Expose
	public String name = "";
	@Expose
	public String reward = "";
	@Expose
	public int ranking;
}
