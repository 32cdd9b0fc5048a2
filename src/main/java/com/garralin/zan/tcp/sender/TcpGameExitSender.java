/*
 * Sends a one-way notice that the logged-in user is leaving a room, with no callback, no
 * confirmation and a null deadline. getSendData reads the uid from the application each time it
 * runs.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.MsgDetail;

import java.util.Date;

public class TcpGameExitSender extends TcpSender {
    public TcpGameExitSender() {
        super(null);
    }

    @Override
    public int getCmd() {
        return MsgDetail.CLIENT_SEND_NOTICE_OUT_FROM_ROOM_REQ;
    }

    public static class GameExitSendJson{
        public int cmd;
        public int uid;
        public String msg_uuid;
    }
    @Override
    public String getSendData() {
        GameExitSendJson gameExitSendJson = new GameExitSendJson();
        gameExitSendJson.cmd = getCmd();
        // The uid comes from getLoginUid() rather than a constructor argument, so it is whichever
        // user is logged in when the data is built.
        gameExitSendJson.uid = XHCApplication.getInstance().getLoginUid();
        gameExitSendJson.msg_uuid = msgID;
        Gson gson = new Gson();
        return gson.toJson(gameExitSendJson) ;
    }

    @Override
    public boolean isNeedConfirm() {
        return false;
    }

    @Override
    public Date getTimeoutTime() {
        // A null deadline goes with isNeedConfirm() returning false.
        return null;
    }
}
