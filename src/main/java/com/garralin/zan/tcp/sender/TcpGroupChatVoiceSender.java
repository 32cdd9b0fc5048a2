/*
 * Sends a voice message to a group. The constructor stores uid, group id, msg, length, sound_name
 * and date_path. getSendData puts msg (as url) and the length into a GroupVoiceDetail, serializes
 * it, and stores that string in the outer msg field, giving JSON nested inside JSON. The outer
 * GroupChatVoiceJson also carries sound_name and date_path as plain fields. Confirmation is
 * required, with a ten-second deadline from construction.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

public class TcpGroupChatVoiceSender extends TcpSender {

    static class GroupChatVoiceJson{
        public int cmd;
        public int uid;
        public String msg_uuid;
        public int group_id;
        public String msg;
        public String sound_name;
        public String date_path;
    }

    private int uid;
    private int groupID;
    private String msg;
    private String sound_name;
    private String date_path;
    private int msgVoiceLength;

    private Date timeoutTime;

    public TcpGroupChatVoiceSender(int uid,int groupID,String msg,int length,String sound_name,String date_path,TcpCallback tcpCallback) {
        super(tcpCallback);
        this.uid = uid;
        this.groupID = groupID;
        this.msg = msg;
        this.sound_name = sound_name;
        this.date_path = date_path;
        this.msgVoiceLength=length;
        this.timeoutTime = new Date(new Date().getTime() + 10 * 1000);
    }

    @Override
    public int getCmd() {
        return MsgDetail.MESSAGE_TYPE_SEND_GROUP_CHAT_VOICE;
    }

    @Override
    public String getSendData() {
        GroupVoiceDetail voiceDetail = new GroupVoiceDetail();
        // Here the constructor's msg is used as the voice url, not as display text.
        voiceDetail.url=msg;
        voiceDetail.msgVoiceLength=msgVoiceLength;

        Gson gson = new Gson();
        GroupChatVoiceJson groupChatVoiceJson = new GroupChatVoiceJson();
        groupChatVoiceJson.cmd = getCmd();
        groupChatVoiceJson.group_id = groupID;
        groupChatVoiceJson.uid = uid;
        groupChatVoiceJson.msg_uuid = msgID;
        // For example, url "a" and length 3 give the msg value {"url":"a","msgVoiceLength":3},
        // whose quotes the outer toJson then escapes.
        groupChatVoiceJson.msg = gson.toJson(voiceDetail);
        groupChatVoiceJson.date_path = date_path;
        groupChatVoiceJson.sound_name = sound_name;
        String strJson = gson.toJson(groupChatVoiceJson);
        return strJson;
    }

    @Override
    public boolean isNeedConfirm() {
        return true;
    }

    @Override
    public Date getTimeoutTime() {
        return timeoutTime;
    }

    /**
     * Its key is msgVoiceLength, while the one-to-one VoiceDetail uses voiceLength, so the two
     * nested bodies have different shapes.
     */
    public static class GroupVoiceDetail{
        public String url;
        public int msgVoiceLength;
    }
}
