/*
 * Stores one game task row under a supplied id, with a URL, two texts, a reward amount and a
 * state. state starts at 0, which equals GAME_TASK_STATE_ING.
 */
package com.garralin.zan.bean;

import com.google.gson.annotations.Expose;
import com.garralin.zan.db.annotation.Id;
import com.garralin.zan.db.annotation.NoAutoIncrement;
import com.garralin.zan.db.annotation.Table;

@Table(name = "GameTaskList")
public class GameTaskInfo {

	/**
	 * State codes 0, 1 and 2 used with this class.
	 */
	public static final int GAME_TASK_STATE_ING = 0;
	public static final int GAME_TASK_STATE_GIVE = 1;
	public static final int GAME_TASK_STATE_COMPETE = 2;

	@Expose
	@Id(column = "id")
	@NoAutoIncrement
	public int id;
	@Expose
	public String url = "";
	@Expose
	public String top_text = "";
	@Expose
	public String bottom_text = "";
	@Expose
	public int state = 0;
	@Expose
	public int getmoney;
}
