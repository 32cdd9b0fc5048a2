/*
 * Builds the request that opens a red packet sent by another user. The constructor stores the
 * sender uid, packet id and type, plus a deadline ten seconds out; getSendData copies these, the
 * inherited msg_uuid and the logged-in uid into a JSON object serialized with Gson.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

public class TcpOpenPersonToPersonRedPacketSender extends TcpSender {

    private int from_uid;
    private int red_id;
    private int type;


    private Date timeOutTime;

    public TcpOpenPersonToPersonRedPacketSender(int from_uid,int red_id,int totype,TcpCallback tcpCallback){
        super(tcpCallback);
        this.from_uid = from_uid;
        this.red_id = red_id;
        // Unlike the admin-to-person opener, type comes from the caller rather than being fixed,
        // and it goes into the JSON unchanged.
        this.type = totype;
        // 1000 * 10 = 10000 ms, so the request times out ten seconds after this object is created.
        this.timeOutTime = new Date(new Date().getTime() + 1000 * 10);
    }

    @Override
    public int getCmd() {
        return MsgDetail.CLIENT_OPEN_GENERAL_RED_PACKET_REQ;
    }

    @Override
    public String getSendData() {

        OpenPersonaRequestJson openPersonaRequestJson = new OpenPersonaRequestJson();
        // Uses getLoginUid() at serialization time rather than a value captured in the
        // constructor.
        openPersonaRequestJson.uid = XHCApplication.getInstance().getLoginUid();
        openPersonaRequestJson.cmd = getCmd();
        openPersonaRequestJson.msg_uuid = msgID;
        openPersonaRequestJson.from_uid = from_uid;
        openPersonaRequestJson.red_id = red_id;
        openPersonaRequestJson.type = this.type;

        Gson gson = new Gson();
        String strJson = gson.toJson(openPersonaRequestJson);
        return  strJson;
    }

    @Override
    public boolean isNeedConfirm() {
        return true;
    }
    @Override
    public Date getTimeoutTime() {
        return timeOutTime;
    }

    public static class OpenPersonaRequestJson {
        /*
{
    "cmd":1925,
    "msg_uuid":"6131d79e-8a69-11e7-bc1b-f2fb872cbcfe", //1～36个字节
    "uid":10002,                //用户的uid
    "red_id"：0,             //红包唯一id
    "type" : ,
    "from_uid":50687428
}
         */

        public int cmd;
        public String msg_uuid;

        public int uid;
        public int red_id;
        public int type;
        public int from_uid;
    }

}
