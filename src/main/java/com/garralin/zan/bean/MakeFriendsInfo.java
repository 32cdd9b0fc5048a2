/*
 * Table row tracking one friend request with another user. type says whether it was sent or
 * received, and status records its progress.
 */
package com.garralin.zan.bean;

import com.garralin.zan.db.annotation.Id;
import com.garralin.zan.db.annotation.NoAutoIncrement;
import com.garralin.zan.db.annotation.Table;

@Table(name = "MakeFriendsInfo")
public class MakeFriendsInfo {

    /**
     * Values for type: 0 is a request this user sent, 1 is one received.
     */
    public static final int MAKE_FRIENDS_TYPE_SEND = 0;
    public static final int MAKE_FRIENDS_TYPE_RECEIVED = 1;

    /**
     * Status values start at 1. Received requests use 1 to 3 (pending, accepted, refused); sent
     * requests use 4 and 5 for the other side's accept or refuse.
     */
    public static final int MAKE_FRIENDS_STATUS_RECEIVED = 1;
    public static final int MAKE_FRIENDS_STATUS_RECEIVED_ACCEPT = 2;
    public static final int MAKE_FRIENDS_STATUS_RECEIVED_REFUSE = 3;
    public static final int MAKE_FRIENDS_STATUS_SENT_ACCEPT = 4;
    public static final int MAKE_FRIENDS_STATUS_SENT_REFUSE = 5;

    /**
     * Keyed by the other user's uid without auto-increment, so there is one row per user and a new
     * request for the same uid collides with the old one.
     */
    @Id(column = "uid")
    @NoAutoIncrement
    public int uid;
    public int status;
    public int type;
    public String desc;
    public long time;
}
