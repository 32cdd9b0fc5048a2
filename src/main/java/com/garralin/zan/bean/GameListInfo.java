/*
 * Wraps a game list response. ret starts at 301, desc at "" and data at an APKLists with an empty
 * apks list, so a new instance has no null data or list.
 */
package com.garralin.zan.bean;

import com.garralin.zan.db.annotation.Id;
import com.garralin.zan.db.annotation.NoAutoIncrement;
import com.garralin.zan.db.annotation.Table;

import java.util.ArrayList;

public class GameListInfo {

	public int ret = 301;
	public String desc = "";
	public APKLists data = new APKLists();

	/**
	 * Inner, non-static class; creating one needs an enclosing GameListInfo.
	 */
	public class APKLists {
		public ArrayList<GameInfo> apks = new ArrayList<GameInfo>();
	}

	/**
	 * One stored game per id; the id is supplied, not generated.
	 */
	@Table(name = "GameInfo")
	public static class GameInfo {
		@Id(column = "id")
		@NoAutoIncrement
		public int id;
		public String GameName;
		public String PackageName;
		public String ActivityName;
		public String ImgUrl;
		public String ApkUrl;
	}
}
