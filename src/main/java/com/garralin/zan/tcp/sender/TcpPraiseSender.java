/*
 * Builds the praise request from one uid to another and describes the server's reply. Both uids
 * come from the caller, so unlike the red-packet senders nothing is read from the logged-in user;
 * getSendData pairs them with the inherited msg_uuid and serializes the result with Gson.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

public class TcpPraiseSender extends TcpSender {

    private int uid;
    private int toUid;


    private Date timeoutTime;

    public TcpPraiseSender(int uid,int toUid,TcpCallback tcpCallback) {
        super(tcpCallback);
        this.uid = uid;
        this.toUid = toUid;
        this.timeoutTime = new Date(new Date().getTime() + 1000 * 10);  //10秒超时
    }

    @Override
    public int getCmd() {
        return MsgDetail.CLIENT_SEND_PRAISE_REQ;
    }

    @Override
    public boolean isNeedConfirm() {
        return true;
    }

    @Override
    public String getSendData() {
        PraiseReqJson praiseReqJson = new PraiseReqJson();
        praiseReqJson.cmd = getCmd();
        // getMsgID() returns the same msgID field that the other senders read directly.
        praiseReqJson.msg_uuid = this.getMsgID();
        praiseReqJson.to_uid = toUid;
        praiseReqJson.uid = uid;

        Gson gson = new Gson();
        String json = gson.toJson(praiseReqJson);
        return json;
    }

    @Override
    public Date getTimeoutTime() {
        return timeoutTime;
    }

    /**
     * Field names double as JSON keys, so to_uid and uid must keep these exact spellings.
     */
    public static class PraiseReqJson {
        public int cmd;                 //命令号，固定为1931
        public String msg_uuid;    //消息唯一id
        public int uid;           //当前用户uid
        public int to_uid;           //点赞的uid
    }

    /**
     * Reply layout for the praise command; Gson matches JSON keys to these field names and ignores
     * keys that have no matching field.
     */
    public static class PraiseResJson{

        public  int cmd;//返回的命令号
        public  int err_num;//错误编号
        public  String err_desc;//错误描述
        public int uid;  //当前用户uid
        public  int money;//用户改变后的余额（分）
        public  int praise;//被赞的uid
        public  int praise_num;//被赞的蓝色心数量
        public  int create_time;//操作时间
        public int  is_user_money;//用户是否受其他功能的影响获取到了现金，1为受到影响，0为没有
    }


}
