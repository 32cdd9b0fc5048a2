/*
 * Describes one venue for the client: coin amounts, service host and port, name, entry-rejection
 * text, payment and one-tap button settings, challenge count, venue id and pay point, plus a
 * separate game-end prompt group. The constructor sets every field except the four game-end ones,
 * which keep their empty or zero initial values until addGameEndInfo or their setters run. All
 * fields are public and the accessors only read or assign, so nothing is checked or copied.
 */
package com.garralin.ddz;

import java.io.Serializable;

//场次信息
public class VanueInfo implements Serializable{
	
	/**
	 * Fixed so serialized venues stay readable by this class while the field set remains
	 * compatible; changing it makes earlier serialized data fail to load.
	 */
	private static final long serialVersionUID = 5040591560394213372L;
	
	//金币 数组
	public int [] money;
	//Service 地址
	public String host = "init.cardgame.example";
	//Service 端口
	public int port = 35001;
	/**
	 * Like the other constructor-set fields, this initializer only holds before the constructor
	 * body runs; the single constructor always overwrites it, so host, port and the rest never
	 * keep these defaults.
	 */
	public int diGife = 0;
	
	//场次名称
	public String venueName = "";
	//进入场次金币不够时返回的内容
	public String roomRejectDesc = "";
	//支付的金额
	public int roomRmb = 0;
	//支付的商品ID
	public int roomGoodid = 1;
	
	//一键支付 商品ID
	public int bttn_good_id = 1;
	//一键支付 按钮 呈现的内容
	public String bttn_content = "";
	
	//按钮是否展示
	public int is_show_bttn = 0;
	//图标是否展示
	public int is_show_icon  = 0;
	
	//游戏结束时的提示信息
	public String game_end_content = "";
	/**
	 * These three and game_end_content stay at "" or 0 unless addGameEndInfo or a setter assigns
	 * them.
	 */
	public String game_end_bttn_content = "";
	public int game_end_when_show_bttn = 0;
	public int game_end_goodsid = 0;
	
	//挑战 次数
	public int tiaoZhan_num;
	
	//该场次的场次ID
	public int vid = 0;
	
	//计费点
	public String paypoint = "A";
	
	/**
	 * Argument order differs from field order: vid comes right after port, and diGife after vid.
	 */
	public VanueInfo(int[] money, String host, int port, int vid, int diGife, String venueName, String roomRejectDesc, int roomRmb, int roomGoodid,
			int bttn_good_id, String bttn_content, int is_show_bttn, int is_show_icon, int tiaoZhan_num, String paypoint){
		// The array reference is stored, not copied, so later writes by the caller into it change
		// this venue's coin amounts.
		this.money = money;
		this.host = host;
		this.port = port;
		this.vid = vid;
		this.diGife = diGife;
		this.venueName = venueName;
		this.roomRejectDesc = roomRejectDesc; 
		this.roomRmb = roomRmb;
		this.roomGoodid = roomGoodid;
		this.bttn_good_id = bttn_good_id;
		this.bttn_content = bttn_content;
		this.is_show_bttn = is_show_bttn;
		this.is_show_icon = is_show_icon;
		this.tiaoZhan_num = tiaoZhan_num;
		this.paypoint = paypoint;
	}
	
	/**
	 * Assigns all four game-end fields together; a second call replaces every one of them.
	 */
	public void addGameEndInfo(String game_end_content, String game_end_bttn_content, int game_end_when_show_bttn, int game_end_goodsid){
		this.game_end_content = game_end_content;
		this.game_end_bttn_content = game_end_bttn_content;
		this.game_end_when_show_bttn = game_end_when_show_bttn;
		this.game_end_goodsid = game_end_goodsid;
	}
	
	/**
	 * Returns the stored array itself, so writing into it changes this object.
	 */
	public int[] getMoney() {
		return money;
	}

	public void setMoney(int[] money) {
		this.money = money;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getDiGife() {
		return diGife;
	}

	public void setDiGife(int diGife) {
		this.diGife = diGife;
	}

	public String getVenueName() {
		return venueName;
	}

	public void setVenueName(String venueName) {
		this.venueName = venueName;
	}

	public String getRoomRejectDesc() {
		return roomRejectDesc;
	}

	public void setRoomRejectDesc(String roomRejectDesc) {
		this.roomRejectDesc = roomRejectDesc;
	}

	public int getRoomRmb() {
		return roomRmb;
	}

	public void setRoomRmb(int roomRmb) {
		 this.roomRmb = roomRmb;
	}

	public int getRoomGoodid() {
		return roomGoodid;
	}

	public void setRoomGoodid(int roomGoodid) {
		this.roomGoodid = roomGoodid;
	}

	public int getBttn_good_id() {
		return bttn_good_id;
	}

	public void setBttn_good_id(int bttn_good_id) {
		this.bttn_good_id = bttn_good_id;
	}

	public String getBttn_content() {
		return bttn_content;
	}

	public void setBttn_content(String bttn_content) {
		this.bttn_content = bttn_content;
	}

	public int getIs_show_bttn() {
		return is_show_bttn;
	}

	public void setIs_show_bttn(int is_show_bttn) {
		this.is_show_bttn = is_show_bttn;
	}

	public int getIs_show_icon() {
		return is_show_icon;
	}

	public void setIs_show_icon(int is_show_icon) {
		this.is_show_icon = is_show_icon;
	}

	public String getGame_end_content() {
		return game_end_content;
	}

	public void setGame_end_content(String game_end_content) {
		this.game_end_content = game_end_content;
	}

	public String getGame_end_bttn_content() {
		return game_end_bttn_content;
	}

	public void setGame_end_bttn_content(String game_end_bttn_content) {
		this.game_end_bttn_content = game_end_bttn_content;
	}

	public int getGame_end_when_show_bttn() {
		return game_end_when_show_bttn;
	}
	public void setGame_end_when_show_bttn(int game_end_when_show_bttn) {
		
		this.game_end_when_show_bttn = game_end_when_show_bttn;
	}

	public int getGame_end_goodsid() {
		return game_end_goodsid;
	}

	public void setGame_end_goodsid(int game_end_goodsid) {
		this.game_end_goodsid = game_end_goodsid;
	}

	public int getTiaoZhan_num() {
		return tiaoZhan_num;
	}

	public void setTiaoZhan_num(int tiaoZhan_num) {
		this.tiaoZhan_num = tiaoZhan_num;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getPaypoint() {
		return paypoint;
	}

	public void setPaypoint(String paypoint) {
		this.paypoint = paypoint;
	}
	
	
}
