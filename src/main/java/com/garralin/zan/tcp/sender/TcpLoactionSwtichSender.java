/*
 * Asks to open or close a distance setting for uid, sending is_close as 1 or 0 with the inherited
 * msgID. The request needs confirmation, with a deadline ten seconds after construction.
 * TcpSendLocationSwitchResponseJson declares cmd, uid, create_time and err_desc for Gson to map a
 * reply onto; this class does not touch it.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

public class TcpLoactionSwtichSender extends TcpSender {
    public static class TcpSendLocationSwitchRequestJson {
        public int cmd;
        public int uid;
        public int is_close;
        public String msg_uuid;
    }

    public static class TcpSendLocationSwitchResponseJson {
        public int cmd;
        public int uid;
        public long create_time;
        public String err_desc;
    }

    private int uid;
    private Date timeOutTime;
    private boolean isClose;

    public TcpLoactionSwtichSender(int uid, boolean isClose, TcpCallback callback) {
        super(callback);
        this.uid = uid;
        this.isClose = isClose;
        // The deadline is 10 * 1000 ms after the constructor runs, not after the data is sent.
        this.timeOutTime = new Date(new Date().getTime() + 10 * 1000);
    }


    @Override
    public int getCmd() {
        return MsgDetail.CLIENT_SEND_OPEN_OR_CLOSE_DISTANCE_REQ;
    }

    @Override
    public String getSendData() {
        TcpSendLocationSwitchRequestJson tcpSendLocationSwitchJson = new TcpSendLocationSwitchRequestJson();
        tcpSendLocationSwitchJson.uid = uid;
        // true becomes 1 and false becomes 0; for example, isClose=false sends "is_close":0.
        tcpSendLocationSwitchJson.is_close = isClose ? 1 : 0;
        tcpSendLocationSwitchJson.msg_uuid = msgID;
        tcpSendLocationSwitchJson.cmd = getCmd();

        Gson gson = new Gson();
        return gson.toJson(tcpSendLocationSwitchJson);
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
