/*
 * Local database row for one red packet, stored in table RedPacketInfo and keyed by packet id. It
 * also records type, counterpart, group, time, note, amount, status and a pickup description.
 */
package com.garralin.zan.bean;

import com.garralin.zan.db.annotation.Id;
import com.garralin.zan.db.annotation.NoAutoIncrement;
import com.garralin.zan.db.annotation.Table;

/**
 * id is marked Id with NoAutoIncrement, so rows keep the packet id they are given, and a second
 * save of the same id targets the existing key.
 */
@Table(name = "RedPacketInfo")
public class RedPacketInfo {

	/**
	 * 红包类型定义
	 */
	public static final int REDPACKET_TYPE_SEND_PERSON_TO_PERSON = 1;
	/**
	 * The type values are distinct powers of two, so a set of types fits in one int mask. For
	 * example, 4 | 8 = 12 covers both received person kinds.
	 */
	public static final int REDPACKET_TYPE_SEND_PERSON_TO_GROUP = 2;
	public static final int REDPACKET_TYPE_RECIEVE_PERSON_TO_PERSON = 4;
	public static final int REDPACKET_TYPE_RECIEVE_PERSON_TO_GROUP = 8;
	public static final int REDPACKET_TYPE_RECIEVE_ADMIN_TO_PERSON = 16;
	public static final int REDPACKET_TYPE_RECIEVE_ADMIN_TO_GROUP = 32;

	/**
	 * 红包状态
	 */
	public static final int REDPACKET_STATUS_OPEN = 1;
	/**
	 * Only two status values are declared. A status of 0 matches neither of them.
	 */
	public static final int REDPACKET_STATUS_ROB = 2;

	/**
	 * 红包id
	 */
	@Id(column = "id")
	@NoAutoIncrement
	public int id;
	/**
	 * 红包类型
	 */
	public int type;
	/**
	 * 对方id
	 */
	public int target_uid;
	/**
	 * 群id
	 */
	public int target_gid;
	/**
	 * 时间
	 */
	public long time;
	/**
	 * 备注
	 */
	public String content;
	/**
	 * 金额
	 */
	public int money;
	/**
	 * 红包状态
	 */
	public int status;

	/**
	 * Free text, with no constraint in this class.
	 */
	public String rob_desc; // 红包领取描述
}
