/*
 * Wraps a user-info response. The constructor and clear both reset it to ret 0, an empty desc and
 * a fresh UserInfo.
 */
package com.garralin.zan.bean;

public class PlayerInfo {
	public int ret;
	public String desc;
	public UserInfo data;
	
	
	public PlayerInfo(){
		ret=0;
		desc="";
		data=new UserInfo();
	}
	
	public void clear(){
		this.ret=0;
		this.desc="";
		this.data=new UserInfo();
	}
}
