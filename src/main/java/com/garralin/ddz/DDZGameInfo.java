/*
 * Holds the data for one game session as a Serializable bean: venue and user objects, four text
 * fields, two doubles for music and sound, and an int array of ports. Each field has a plain
 * getter and setter. The constructor fills every field except the user object, which stays null
 * until setUserInfo is called. Serializing succeeds only if the held venue and user objects are
 * serializable or null.
 */
package com.garralin.ddz;

import java.io.Serializable;

public class DDZGameInfo implements Serializable{
	/**
	 * Fixed version id keeps stored instances readable after compatible edits to this class;
	 * changing it makes older serialized data fail to load.
	 */
	private static final long serialVersionUID = 614198925849751313L;
	
	/**
	 * Not set by the constructor, so getUserInfo returns null until setUserInfo has been called.
	 */
	public UserInfo userInfo = null;
	public VanueInfo vanueInfo = null;
	
	String buyListStr = "";
	String buyListStrAboutSK = "";
	String roomMesStr = "";
	String heatBeatStr = "";
	/**
	 * These 0.33 defaults are always replaced, because the only constructor assigns both bgMusic
	 * and sound.
	 */
	double bgMusic = 0.33;
	double sound = 0.33;
	int[] portlist;
	
	public DDZGameInfo(VanueInfo vanueInfo, String buyListStr, String buyListStrAboutSK, String roomMesStr, String heatBeatStr,
				double bgMusic, double sound, int[] portlist){
		this.vanueInfo 	= vanueInfo;
		this.buyListStr = buyListStr;
		this.buyListStrAboutSK = buyListStrAboutSK;
		this.roomMesStr = roomMesStr;
		this.heatBeatStr=heatBeatStr;
		this.bgMusic	= bgMusic;
		this.sound		= sound;
		// The array is kept by reference, so later changes the caller makes to it also show here
		// and in getPortlist.
		this.portlist	= portlist;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	public VanueInfo getVanueInfo() {
		return vanueInfo;
	}

	public void setVanueInfo(VanueInfo vanueInfo) {
		this.vanueInfo = vanueInfo;
	}

	public String getBuyListStr() {
		return buyListStr;
	}

	public void setBuyListStr(String buyListStr) {
		this.buyListStr = buyListStr;
	}

	public String getBuyListStrAboutSK() {
		return buyListStrAboutSK;
	}

	public void setBuyListStrAboutSK(String buyListStrAboutSK) {
		this.buyListStrAboutSK = buyListStrAboutSK;
	}

	public String getRoomMesStr() {
		return roomMesStr;
	}

	public void setRoomMesStr(String roomMesStr) {
		this.roomMesStr = roomMesStr;
	}

	public String getHeatBeatStr() {
		return heatBeatStr;
	}

	public void setHeatBeatStr(String heatBeatStr) {
		this.heatBeatStr = heatBeatStr;
	}

	public double getBgMusic() {
		return bgMusic;
	}

	public void setBgMusic(double bgMusic) {
		this.bgMusic = bgMusic;
	}

	public double getSound() {
		return sound;
	}

	public void setSound(double sound) {
		this.sound = sound;
	}

	public int[] getPortlist() {
		return portlist;
	}

	public void setPortlist(int[] portlist) {
		this.portlist = portlist;
	}
	
	
}
