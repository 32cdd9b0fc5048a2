/*
 * Plain holder for a game configuration: icon, texts, jump URL, button and room lists, two uids,
 * and many charge switches and goods ids. It has no logic. From upvenus on, numeric fields start
 * at 0 and strings at "", so a new instance holds 0 or empty rather than null in those fields.
 */
package com.garralin.zan.bean;

import java.util.List;

public class GameConfigInfo {

	public String ico_url;
	public String head_text;
	public String jump_url;
	public String script_text;
	public List<BttnContentInfo> bttn_content_info;
	public List<EnterRoom> enter_room;
	public int ddz_uid;
	public int im_uid;
	
	public long upvenus = 0 ;//升级需要的美钻
	public long upgoods = 0 ;//opgoodid 升级支持的价格点   0代表考虑
	public int pricestate = 0 ;//升级支持的场次
	public int first_login_time = 0 ;//首\\二次登录   弹出首冲
	public int second_login_time = 0 ;
	public int least_play_count = 0 ;//最少  首冲或  二充玩游戏次数
	public int is_show_charge_win = 0 ;//0、显示游戏内部窗口提示    1、不显示充值窗口
	public int use_witch_charge_model = 0 ;//0、使用支付宝充值    1、使用微信支付方式
	public String game_end_content = "" ;//1、当钱刚好开不了房间的时候，是否弹出窗口告诉，用什么，充值多少人民币，送多少钻石
	public String game_end_bttn_content = "" ;//2、游戏中，钱或者钻石全部为0，是否弹出窗口，跳转至指定充值界面（param[37]）游戏中的物品id
	public int game_end_when_show_bttn = 0 ;
	public int game_end_goodsid = 0 ;
	public int is_cmi_open = 0 ;
	public int good_id_1 = 0 ;//支付对应的高价物品id
	public String desc_1 = "" ;
	public int good_id_2 = 0 ;
	public String desc_2 = "" ;
	public String service_content = "" ;
	public String service_bttn_content = "" ;
	public String service_phone = "" ;
	/**
	 * EnterRoom and BttnContentInfo are inner, non-static classes, so each instance needs an
	 * enclosing GameConfigInfo to be created.
	 */
	public class EnterRoom {
		public String enter_room;
		public int room_id;
		public int room_rmb;
		public int good_id;
	}
	
	public class BttnContentInfo{
		public String bttn_content ;
		public int is_show_bttn ;
		public int bttn_good_id ;
		public int vid;//美钻支付额度
	}
}
