/*
 * Produces the heartbeat payload, a JSON object that holds only cmd. It passes no callback, sets
 * no msg_uuid, needs no confirmation and has a null deadline.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;

import java.util.Date;
import com.garralin.zan.bean.MsgDetail;

public class TcpHeartBeatSender extends TcpSender{
    static class HeartBeatJson{
        public int cmd;
    }
    public TcpHeartBeatSender() {
        super(null);
    }

    @Override
    public int getCmd() {
        return MsgDetail.MESSAGE_TYPE_BEATING;
    }

    @Override
    public String getSendData() {
        // Only cmd is set, so the output is just {"cmd":N}, where N is MESSAGE_TYPE_BEATING.
        HeartBeatJson heartBeatJson = new HeartBeatJson();
        heartBeatJson.cmd = getCmd();
        Gson gson = new Gson();
        String str = gson.toJson(heartBeatJson);
        return str;
    }

    @Override
    public boolean isNeedConfirm() {
        return false;
    }

    @Override
    public Date getTimeoutTime() {
        return null;
    }
}
