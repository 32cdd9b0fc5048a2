/*
 * Room summary with a name, a description, the current head count and a list of head strings, all
 * defaulting to empty or zero.
 */
package com.garralin.zan.bean;

import java.util.ArrayList;
import java.util.List;

public class RoomInfo {
	public String room_name = "";
	public String room_desc = "";
	public int now_people_num = 0;
	
	public List<String> room_head_list =new ArrayList<String>();
}
