/*
 * Builds the login request from the constructor's uid, vercode and skey plus the inherited msgID,
 * under MESSAGE_TYPE_LOGIN. It needs confirmation and allows twice the ten-second window the other
 * senders use.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

public class TcpLoginRequestSender extends TcpSender {
    private int uid;
    private int vercode;
    private String skey;
    private Date timeOutTime;

    public TcpLoginRequestSender(int uid, int vercode, String skey, TcpCallback tcpCallback) {
        super(tcpCallback);
        this.uid = uid;
        this.vercode = vercode;
        this.skey = skey;
        // The deadline is 20 * 1000 ms after construction; for example, a clock reading of 1,000
        // ms gives a deadline of 21,000 ms.
        this.timeOutTime = new Date(new Date().getTime() + 20 * 1000);
    }



    @Override
    public int getCmd() {
        return MsgDetail.MESSAGE_TYPE_LOGIN;
    }

    public static class TcpLoginRequsetJson{
        public  int cmd;
        public  int uid;
        public  int vercode;
        public  String skey;
        public  String msg_uuid;
    }

    /**
     * This type holds only cmd, so when Gson maps a reply onto it, cmd is kept and any other keys
     * are ignored.
     */
    public static class TcpLoginResponse{
        public int cmd;
    }

    @Override
    public String getSendData() {
        TcpLoginRequsetJson tcpLoginRequsetJson = new TcpLoginRequsetJson();
        tcpLoginRequsetJson.cmd = getCmd();
        tcpLoginRequsetJson.msg_uuid = msgID;
        tcpLoginRequsetJson.uid = uid;
        tcpLoginRequsetJson.vercode = vercode;
        // skey is copied as given; because Gson skips nulls by default, a null skey drops the key.
        tcpLoginRequsetJson.skey = skey;
        Gson gson = new Gson();
        String jsonStr = gson.toJson(tcpLoginRequsetJson);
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
