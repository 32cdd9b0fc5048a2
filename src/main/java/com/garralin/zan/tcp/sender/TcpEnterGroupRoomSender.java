/*
 * Serializes an enter-group-room request carrying uid, group_id and the inherited msgID under
 * command 103. The deadline is fixed ten seconds after construction, and confirmation is required.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

public class TcpEnterGroupRoomSender extends TcpSender {

    /**
     * Gson writes these public fields under their own names, so renaming any of them changes the
     * JSON keys sent.
     */
    static class EnterGroupRoomJson{
        public int cmd;
        public int uid;
        public String msg_uuid;
        public int group_id;
    }

    private int uid;
    private int groupID;
    private Date timeoutTime;

    public TcpEnterGroupRoomSender(int uid,int groupID,TcpCallback tcpCallback) {
        super(tcpCallback);
        this.uid = uid;
        this.groupID = groupID;
        this.timeoutTime = new Date(new Date().getTime() + 10 * 1000);
    }

    @Override
    public int getCmd() {
        // The command is returned as a literal rather than a MsgDetail constant; getSendData
        // copies it into cmd, so the two stay in step.
        return 103;
    }

    @Override
    public String getSendData() {
        Gson gson = new Gson();
        EnterGroupRoomJson enterGroupRoomJson = new EnterGroupRoomJson();
        enterGroupRoomJson.cmd = getCmd();
        enterGroupRoomJson.group_id = groupID;
        enterGroupRoomJson.uid = uid;
        enterGroupRoomJson.msg_uuid = msgID;
        String strJson = gson.toJson(enterGroupRoomJson);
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
