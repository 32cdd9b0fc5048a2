/*
 * Requests a red-packet money list of a given type for the logged-in user. The constructor stores
 * the type and a ten-second deadline, and getSendData fills SendRedPacketMoneylistSenderJson and
 * serializes it with Gson. The nested HBmoneylistJson is a separate shape that this class neither
 * fills nor reads.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

public class TcpGetSendRedPacketMoneylistSender extends TcpSender {
    private int type;
    public static class SendRedPacketMoneylistSenderJson{
        public int cmd;
        public int uid;
        public String msg_uuid;
        public int type;
    }

    /**
     * This type declares cmd, uid and msg_uuid like the request, plus a long create_time and a
     * red_money string array. Gson can map a JSON object with those keys onto it.
     */
    public static class HBmoneylistJson{
        public int cmd;
        public long create_time;
        public String msg_uuid;
        public String[] red_money;
        public int uid;
    }

    private Date timeOutTime;
    public TcpGetSendRedPacketMoneylistSender(int totype,TcpCallback tcpCallback) {
        super(tcpCallback);
        // totype is sent as given in the type field; no range check is made.
        this.type = totype;
        this.timeOutTime = new Date(new Date().getTime() + 10 * 1000);
    }
    @Override
    public int getCmd() {
        return MsgDetail.CLIENT_SEND_GET_RED_PACKET_MONEY_REQ;
    }

    @Override
    public String getSendData() {
        SendRedPacketMoneylistSenderJson sendRedPacketMoneylistSenderJson = new SendRedPacketMoneylistSenderJson();
        // The uid is read from the current login user each time data is built, so a missing login
        // user makes this line throw.
        sendRedPacketMoneylistSenderJson.uid = XHCApplication.getInstance().getLoginUser().uid;
        sendRedPacketMoneylistSenderJson.cmd = getCmd();
        sendRedPacketMoneylistSenderJson.msg_uuid = msgID;
        sendRedPacketMoneylistSenderJson.type = type;
        Gson gson = new Gson();
        String strJson = gson.toJson(sendRedPacketMoneylistSenderJson);
        return strJson;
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
