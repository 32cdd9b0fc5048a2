package com.garralin.zan.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 场馆信息, 由 VenueList 接口的 data.venues 解析而来.
 * type: 0 普通场, 1 PK场, 2/3 比赛场, 4 由 vloc 决定 (1 普通场, 2 比赛场); is_show 为 1 才显示.
 * room_*, bttn_*, enter_room 由游戏配置补上, room_paypoint/bttn_paypoint 在本地按 vid 设置.
 */
public class VenueInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public int vid;
	public int type;
	public int is_show;
	public int vloc;
	public String name;
	public String desc;
	public String right_desc;
	public List<String> pic_webs = new ArrayList<String>();

	// 游戏服务器
	public String ip;
	public int port;

	// 底注和进场金币范围
	public int base_money;
	public int min_money;
	public int max_money;

	// 进房间充值
	public int room_rmb;
	public int room_good_id;
	public String enter_room;
	public String room_paypoint;

	// 场馆按钮
	public int bttn_good_id;
	public String bttn_content;
	public int is_show_bttn;
	public int is_show_icon;
	public String bttn_paypoint;

	// 比赛: match_type 1 为满人开赛, game_data 为开赛人数; 报名费和报名条件
	public int match_type;
	public int game_data;
	public int match_money;
	public int match_coin;
	public String block_content;

	public int getVid() {
		return vid;
	}

	public String getName() {
		return name;
	}

	public int getMatch_type() {
		return match_type;
	}

	public int getGame_data() {
		return game_data;
	}

	public int getMatch_money() {
		return match_money;
	}

	public int getMatch_coin() {
		return match_coin;
	}

	public String getBlock_content() {
		return block_content;
	}
}
