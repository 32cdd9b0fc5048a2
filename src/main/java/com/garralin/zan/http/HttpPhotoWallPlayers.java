/*
 * Requests the common-version PlayerShow action for the photo wall, sending only push_count as
 * JSON and passing the raw reply to the callback. The nested static types describe the reply: a
 * flag, a list of players and a list of reward entries. The player and reward types carry @Table
 * names for the project's db annotation layer.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;
import com.garralin.zan.db.annotation.Table;

import java.util.List;

/**
 * 照片墙获取人
 */
public class HttpPhotoWallPlayers extends HttpClientBase {
	private int push_count;
	private HttpCallback httpCallback;
	
	public HttpPhotoWallPlayers(HttpCallback httpCallback, int push_count) {
		this.httpCallback = httpCallback;
		this.push_count = push_count;
	}
	
	@Override
	protected String getParamJson() {
		Gson gson = new Gson();
		PushCount pushCount = new PushCount();
		pushCount.push_count = push_count;
		return gson.toJson(pushCount);
	}

	@Override
	protected String getAction() {
		return "PlayerShow";
	}

	@Override
	protected void onPostExecute(String result) {
		// A null callback is allowed; the result is then dropped.
		if (this.httpCallback != null) {
			this.httpCallback.OnHttpComplete(result);
		}
	}

	
	@Override
	protected String getVer() {
		return "common";
	}

	
	public static class PushCount {
		public int push_count;
	}
	
	/**
	 * Field names must match the reply's JSON keys exactly for Gson to fill them.
	 */
	public static class PlayerInfoList {
		public int exists_next;
		public List<PhotoWallPlayerInfo> player_info;
		public List<PhotoWallRewardInfo> reward_info;
	}
		
	@Table(name="PhotoWallRewardInfo")
	public static class PhotoWallRewardInfo {
		/**
		 * The trailing comments show sample values. qihao and reward are strings, while id and
		 * player_uid are ints.
		 */
		public int id;//"1",
		public int rank_type;
		public String qihao;//"14层",
		public int player_uid;//"10001",
		public String player_name;
		public String player_icon_url;
		public String reward;//"140元德州现金",
		public String text;
		public int vip;
	}
	
	@Table(name="PhotoWallPlayerInfo")
	public static class PhotoWallPlayerInfo {
		public int id;
		public int player_uid;
		public String player_name;
		public String player_icon_url;
		public int vip;
	}
}
