/*
 * Table row recording a game invite sent to toUid at a given time.
 */
package com.garralin.zan.bean;

import com.garralin.zan.db.annotation.Id;
import com.garralin.zan.db.annotation.NoAutoIncrement;
import com.garralin.zan.db.annotation.Table;

@Table(name = "InviteToGameRecord")
public class InviteToGameRecord {
    @Id(column = "time")
    @NoAutoIncrement
    public long time;
    public int toUid;
}
