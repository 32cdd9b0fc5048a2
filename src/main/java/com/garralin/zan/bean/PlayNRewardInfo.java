/*
 * Holds a money amount and a reward amount, both starting at zero.
 */
package com.garralin.zan.bean;

public class PlayNRewardInfo {
	public int money;
	public int reward;
	
	
	public PlayNRewardInfo(){
		money=0;
		reward=0;
	}
}
