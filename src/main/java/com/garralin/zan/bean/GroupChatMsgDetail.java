/*
 * One row of the GroupChatMsgDetail table, holding a single group chat message. msgType takes one
 * of the constants below, and msgGroupID, msgUid and msgTime record where, from whom and when.
 */
package com.garralin.zan.bean;

import com.garralin.zan.db.annotation.Table;

import java.util.UUID;

@Table(name = "GroupChatMsgDetail")
public class GroupChatMsgDetail {

    /**
     * Types 0 to 5 alternate receive (even) and send (odd) for text, image and voice. The scheme
     * breaks after that: 6 is a received share card, 7 a sent red packet and 8 a received red
     * packet.
     */
    public static final int LOCAL_MESSAGE_TYPE_GROUP_RECIEVE_TEXT = 0;
    public static final int LOCAL_MESSAGE_TYPE_GROUP_SEND_TEXT = 1;

    public static final int LOCAL_MESSAGE_TYPE_GROUP_RECIEVE_IMG = 2;
    public static final int LOCAL_MESSAGE_TYPE_GROUP_SEND_IMG = 3;

    public static final int LOCAL_MESSAGE_TYPE_GROUP_RECIEVE_VOICE = 4;
    public static final int LOCAL_MESSAGE_TYPE_GROUP_SEND_VOICE = 5;

    public static final int LOCAL_MESSAGE_TYPE_GROUP_RECIEVE_SHARECARD = 6;
    public static final int LOCAL_MESSAGE_TYPE_GROUP_SEND_RED_PACKET = 7;
    public static final int LOCAL_MESSAGE_TYPE_GROUP_RECEIVED_RED_PACKET = 8;

    /**
     * Each new instance gets its own random UUID string as its id.
     */
    public String id = UUID.randomUUID().toString();//this message id
    public int msgGroupID;//in which group
    public String msgData;    // message data.
    public int msgType;    // the type of this message.
    public int msgStatus;
    /**
     * Boxed Long, so it stays null until it is set, unlike the int fields.
     */
    public Long msgTime;
    public int msgUid;



    public int msgVoiceLength;
}
