/*
 * Carries one player's account ids, session key, three balances and game server address as a
 * serializable value. The constructor fills all eight fields in one call, and each field can
 * afterward be read or replaced directly or through its getter and setter, with no checks or
 * copying.
 */
package com.garralin.ddz;

import java.io.Serializable;

public class UserInfo implements Serializable {
	/**
	 * 用于存储用户信息
	 * */
	private static final long serialVersionUID = -6317958323446379937L;
	public int ddz_uid;//ddz帐号的uid
	public String ddz_skey;//ddz帐号的skey
	public int pk_uid; //pk相关的字段
	public int pk_money;//pk币余额
	public int ddz_money;//ddz元宝余额
	public int ddz_coin;//ddz通用币余额
	/**
	 * gameIP and gamePort are kept as separate fields; nothing here joins or validates them.
	 */
	public String gameIP;//游戏服务器地址
	public int gamePort;//游戏服务器端口
	
	/**
	 * Arguments are taken in field order; the two strings are stored as given, so null is accepted
	 * and kept.
	 */
	public UserInfo(int ddz_uid, String ddz_skey, int pk_uid, int pk_money,	int ddz_money, int ddz_coin,String gameIP , int gamePort)
	{
		this.ddz_uid = ddz_uid;
		this.ddz_skey = ddz_skey;
		this.pk_uid = pk_uid;
		this.pk_money = pk_money;
		this.ddz_money = ddz_money;
		this.ddz_coin = ddz_coin;
		this.gameIP = gameIP;
		this.gamePort = gamePort;
	}
	public void setDdz_uid(int ddz_uid) {
		this.ddz_uid = ddz_uid;
	}
	public int getDdz_uid() {
		return ddz_uid;
	}
	public void setDdz_skey(String ddz_skey) {
		this.ddz_skey = ddz_skey;
	}
	public String getDdz_skey() {
		return ddz_skey;
	}
	public void setPk_uid(int pk_uid) {
		this.pk_uid = pk_uid;
	}
	public int getPk_uid() {
		return pk_uid;
	}
	public void setPk_money(int pk_money) {
		this.pk_money = pk_money;
	}
	public int getPk_money() {
		return pk_money;
	}
	public void setDdz_money(int ddz_money) {
		this.ddz_money = ddz_money;
	}
	public int getDdz_money() {
		return ddz_money;
	}
	public void setDdz_coin(int ddz_coin) {
		this.ddz_coin = ddz_coin;
	}
	public int getDdz_coin() {
		return ddz_coin;
	}
	public void setGameIP(String gameIP) {
		this.gameIP = gameIP;
	}
	public String getGameIP() {
		return gameIP;
	}
	public void setGamePort(int gamePort) {
		this.gamePort = gamePort;
	}
	public int getGamePort() {
		return gamePort;
	}
	

}
