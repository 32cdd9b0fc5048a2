/*
 * Records a friend request's target uid, keyed by its time value, so two requests with the same
 * time share one key.
 */
package com.garralin.zan.bean;

import com.garralin.zan.db.annotation.Id;
import com.garralin.zan.db.annotation.NoAutoIncrement;
import com.garralin.zan.db.annotation.Table;

@Table(name = "FriendRequestRecord")
public class FriendRequestRecord {

	@Id(column = "time")
	@NoAutoIncrement
	public long time;

	public int toUid;
}
