/*
 * Serializes a group text message as JSON with cmd, uid, group_id, msg and the inherited msgID.
 * Every value except msgID is fixed at construction, and the sender asks for confirmation within
 * ten seconds of construction.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

public class TcpGroupChatTextSender extends TcpSender {

    static class GroupChatTextJson{
        public int cmd;
        public int uid;
        public String msg_uuid;
        public int group_id;
        public String msg;
    }

    private int uid;
    private int groupID;
    private String msg;

    private Date timeoutTime;

    public TcpGroupChatTextSender(int uid,int groupID,String msg,TcpCallback tcpCallback) {
        super(tcpCallback);
        this.uid = uid;
        this.groupID = groupID;
        this.msg = msg;

        // Because the deadline is counted from construction, building the sender well before
        // sending it shortens its window.
        this.timeoutTime = new Date(new Date().getTime() + 10 * 1000);
    }

    @Override
    public int getCmd() {
        return MsgDetail.MESSAGE_TYPE_SEND_GROUP_CHAT_TEXT;
    }

    @Override
    public String getSendData() {
        Gson gson = new Gson();
        GroupChatTextJson groupChatTextJson = new GroupChatTextJson();
        groupChatTextJson.cmd = getCmd();
        groupChatTextJson.group_id = groupID;
        groupChatTextJson.uid = uid;
        groupChatTextJson.msg_uuid = msgID;
        // msg is written as a plain JSON string. Gson escapes quotes and control characters, and a
        // null msg leaves the key out.
        groupChatTextJson.msg = msg;
        String strJson = gson.toJson(groupChatTextJson);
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

}
