/*
 * Builds the request to grab a red packet the system sent to a group. It follows the
 * admin-to-person opener: the constructor fixes the packet id and a ten-second deadline, and
 * getSendData adds the msg_uuid and logged-in uid with type always 4. The JSON carries no group id
 * field.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

/**
 * 系统发群红包
 */
public class TcpRobAdminToGroupSender extends TcpSender {
    private int red_id;
    private Date timeoutTime;

    public TcpRobAdminToGroupSender(int red_id, TcpCallback tcpCallback) {
        super(tcpCallback);
        this.red_id = red_id;
        this.timeoutTime = new Date(new Date().getTime() + 1000 * 10);  //10秒超时
    }

    @Override
    public int getCmd() {
        return MsgDetail.CLIENT_ROB_ADMIN_RED_PACKET_REQ;
    }
    @Override
    public Date getTimeoutTime() {
        return timeoutTime;
    }
    @Override
    public boolean isNeedConfirm() {
        return true;
    }


    //app向服务器发送抢系统给群红包消息协议 json格式为
    /*
    result:
    {
        "cmd": 1930,		//取值为 1930
        "msg_uuid": "6131d79e-8a69-11e7-bc1b-f2fb872cbcfe",	 //1～36个字节 用于保证消息的唯一性
        "uid": 10002, 		  //当前用户的uid值
        "red_id": 12345, 		  //全局唯一ID
        "type":4   				   //取值为4	抢系统发群
    }

     */
    public static class OpenRedPakcketMsgJson {
        /**
         * Field names are the JSON keys Gson writes, so they must match the protocol layout in the
         * comment above.
         */
        public int cmd;
        public String msg_uuid;

        public int uid;
        public int red_id;
        public int type;
    }

    @Override
    public String getSendData() {

        Gson gson = new Gson();
        OpenRedPakcketMsgJson openRedPakcketMsgJson = new OpenRedPakcketMsgJson();
        openRedPakcketMsgJson.cmd = getCmd();
        openRedPakcketMsgJson.msg_uuid = msgID;
        openRedPakcketMsgJson.red_id = this.red_id;
        openRedPakcketMsgJson.type = 4;
        // Read at serialization, so a sender built before a login change sends the new user's uid.
        openRedPakcketMsgJson.uid = XHCApplication.getInstance().getLoginUser().uid;

        String strJson = gson.toJson(openRedPakcketMsgJson);
        return strJson;
    }

}
