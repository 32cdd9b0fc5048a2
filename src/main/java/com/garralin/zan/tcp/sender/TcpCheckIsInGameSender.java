/*
 * Serializes a check-is-in-game request for the uid given to the constructor, with cmd and the
 * inherited msgID. No callback is passed to the base class, yet the request still reports that it
 * needs confirmation, with a deadline ten seconds after construction.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;

import java.util.Date;
import com.garralin.zan.bean.MsgDetail;

public class TcpCheckIsInGameSender extends TcpSender{
    public static class CheckIsInGameSenderJson{
        public int cmd;
        public int uid;
        public String msg_uuid;
    }
    private int uid;
    private Date timeOutTime;


    public TcpCheckIsInGameSender(int uid) {
        super(null);
        this.timeOutTime = new Date(new Date().getTime() + 10 * 1000);
        this.uid = uid;
    }

    @Override
    public int getCmd() {
        return MsgDetail.MESSAGE_TYPE_SEND_CHECK_IS_IN_GAME;
    }

    @Override
    public String getSendData() {
        CheckIsInGameSenderJson checkIsInGameSenderJson = new CheckIsInGameSenderJson();
        checkIsInGameSenderJson.cmd=getCmd();
        checkIsInGameSenderJson.msg_uuid=msgID;
        // This is the constructor's uid, not the logged-in user's, so any user can be checked.
        checkIsInGameSenderJson.uid=uid;

        Gson gson = new Gson();
        String jsonStr= gson.toJson(checkIsInGameSenderJson);
        return jsonStr;
    }

    @Override
    public boolean isNeedConfirm() {
        return true;
    }

    @Override
    public Date getTimeoutTime() {
        return timeOutTime;
    }
}
