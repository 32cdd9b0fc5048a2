/*
 * Carries a game server ip and port with button and goods fields. Java serialization can write it,
 * with a fixed serialVersionUID.
 */
package com.garralin.zan.bean;

import java.io.Serializable;

public class GameRoomInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String ip = "";
	public int port = 0;
	public String bttn_content = "";
	public int is_show_bttn = 0;
	public int bttn_good_id = 0;
	public int good_id = 0;
}
