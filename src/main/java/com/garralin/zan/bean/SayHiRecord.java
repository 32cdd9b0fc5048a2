/*
 * Table row holding a target uid, keyed by a caller-set time rather than an auto-incremented id.
 */
package com.garralin.zan.bean;

import com.garralin.zan.db.annotation.Id;
import com.garralin.zan.db.annotation.NoAutoIncrement;
import com.garralin.zan.db.annotation.Table;

@Table(name="SayHiRecord")
public class SayHiRecord {
	@Id(column="time")
	@NoAutoIncrement
	public long time;
	public int toUid;
}
