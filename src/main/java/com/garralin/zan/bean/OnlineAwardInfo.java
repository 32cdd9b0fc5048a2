/*
 * Holds one online reward's money and yuanbao amounts and whether it was claimed. It starts at
 * zero and unclaimed.
 */
package com.garralin.zan.bean;

public class OnlineAwardInfo {
	public int money;
	public int yuanbao;
	public boolean isGet;
	
	
	public OnlineAwardInfo(){
		money=0;
		yuanbao=0;
		isGet=false;
	}
}
