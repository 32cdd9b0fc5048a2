/*
 * Table row summarising a conversation message: its type, its text, when it was sent, and an
 * unread count.
 */
package com.garralin.zan.bean;

import com.garralin.zan.db.annotation.Id;
import com.garralin.zan.db.annotation.NoAutoIncrement;
import com.garralin.zan.db.annotation.Table;

@Table(name = "Message")
public class Message {

    public static final int MESSAGE_TYPE_RECIEVE_TEXT = 0;
    public static final int MESSAGE_TYPE_SEND_TEXT = 1;

    public static final int MESSAGE_TYPE_RECIEVE_IMG = 2;
    public static final int MESSAGE_TYPE_SEND_IMG = 3;

    public static final int MESSAGE_TYPE_RECIEVE_VOICE = 4;
    public static final int MESSAGE_TYPE_SEND_VOICE = 5;

    /**
     * Numbering is out of order at this point: invited is 6 and PK cards info is 7. After that, 8
     * is a sent red packet and 9 a received one.
     */
    public static final int MESSAGE_TYPE_RECIEVE_PK_CARDS_INFO = 7;
    public static final int MESSAGE_TYPE_RECIEVE_INVITED = 6;
    public static final int MESSAGE_TYPE_SEND_PERSON_REDPACKET = 8;
    public static final int MESSAGE_TYPE_RECIEVE_PERSON_REDPACKET = 9;



    @Id(column = "messageID")
    @NoAutoIncrement
    public int messageID;
    public int unreadMessage;
    public long messageTime;
    public String messageData;
    public int messageType;

}
