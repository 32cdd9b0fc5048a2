/*
 * Builds a JSON request that names uid and toUid under the delete-friend command, stamped with the
 * inherited msgID. Both ids come from the constructor, and the sender asks for confirmation within
 * ten seconds of being constructed.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

public class TcpDeleteFriendSender extends TcpSender {
    public static class DeleteFriendJson{
        public int cmd;
        public int uid;
        public int to_uid;
        public String msg_uuid;
    }


    private Date timeoutTime;
    private int uid;
    private int toUid;
    public TcpDeleteFriendSender(int uid, int toUid, TcpCallback tcpCallback) {
        super(tcpCallback);
        this.uid = uid;
        this.toUid = toUid;
        // The deadline is 10 * 1000 ms past the constructor's clock reading. A sender built at 0
        // ms and sent at 4,000 ms has 6,000 ms left.
        this.timeoutTime = new Date(new Date().getTime() + 10 * 1000);
    }

    @Override
    public int getCmd() {
        return MsgDetail.MESSAGE_TYPE_SEND_DELETE_FRIEND;
    }

    @Override
    public String getSendData() {
        Gson gson = new Gson();
        DeleteFriendJson deleteFriendJson = new DeleteFriendJson();
        deleteFriendJson.cmd = getCmd();
        deleteFriendJson.msg_uuid = msgID;
        deleteFriendJson.to_uid = toUid;
        deleteFriendJson.uid = uid;
        String strJson = gson.toJson(deleteFriendJson);
        return strJson;
    }

    @Override
    public Date getTimeoutTime() {
        return timeoutTime;
    }

    @Override
    public boolean isNeedConfirm() {
        return true;
    }
}
