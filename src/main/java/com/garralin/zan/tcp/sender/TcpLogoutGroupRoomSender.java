/*
 * Serializes a leave-group-room request with uid, group_id and the inherited msgID under command
 * 104, in the same shape as the enter-room sender. Confirmation is required, with a deadline ten
 * seconds after construction.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

public class TcpLogoutGroupRoomSender extends TcpSender {

    static class LogoutGroupRoomJson{
        public int cmd;
        public int uid;
        public String msg_uuid;
        public int group_id;
    }

    private int uid;
    private int groupID;
    private Date timeoutTime;

    public TcpLogoutGroupRoomSender(int uid,int groupID,TcpCallback tcpCallback) {
        super(tcpCallback);
        this.uid = uid;
        this.groupID = groupID;
        this.timeoutTime = new Date(new Date().getTime() + 10 * 1000);
    }

    @Override
    public int getCmd() {
        // A literal, like the enter-room sender's 103; getSendData copies it into cmd.
        return 104;
    }

    @Override
    public String getSendData() {
        Gson gson = new Gson();
        LogoutGroupRoomJson logoutGroupRoomJson = new LogoutGroupRoomJson();
        logoutGroupRoomJson.cmd = getCmd();
        logoutGroupRoomJson.group_id = groupID;
        logoutGroupRoomJson.uid = uid;
        logoutGroupRoomJson.msg_uuid = msgID;
        String strJson = gson.toJson(logoutGroupRoomJson);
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
