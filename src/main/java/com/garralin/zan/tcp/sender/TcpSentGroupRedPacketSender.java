/*
 * Builds the request that sends a red packet to a group and describes the server's answer. Like
 * the personal sender, it carries a count, an amount in fen and message text, but it targets a
 * group_id instead of a user and always sets type 2. The constructor fixes a deadline ten seconds
 * ahead; getSendData adds the inherited msg_uuid and the logged-in uid via getLoginUid() and
 * serializes with Gson.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

public class TcpSentGroupRedPacketSender extends TcpSender {

    private int num;
    private int red_money;
    private int group_id;
    private String content;

    private Date timeOutTime;

    public TcpSentGroupRedPacketSender(int num,int red_money,int group_id,String content,TcpCallback tcpCallback){
            super(tcpCallback);
            this.num = num;
            this.red_money = red_money;
            this.group_id = group_id;
            this.content = content;
            // If the object is built at t ms, the deadline is t + 10000 ms, regardless of when the
            // request is actually written.
            this.timeOutTime = new Date(new Date().getTime() + 1000 * 10);
    }

    @Override
    public int getCmd() {
        return MsgDetail.CLIENT_SEND_GROUP_RED_PACKET_REQ;	//发送群红包
    }

    @Override
    public String getSendData() {

        SentGroupRedPacketRequestJson sentGroupRedPacketRequestJson = new SentGroupRedPacketRequestJson();
        sentGroupRedPacketRequestJson.uid = XHCApplication.getInstance().getLoginUid();
        sentGroupRedPacketRequestJson.cmd = getCmd();
        sentGroupRedPacketRequestJson.msg_uuid = msgID;
        sentGroupRedPacketRequestJson.num = num;
        sentGroupRedPacketRequestJson.red_money = red_money;
        sentGroupRedPacketRequestJson.group_id = group_id;
        sentGroupRedPacketRequestJson.type = 2;    //2是群
        // With Gson's default settings, a null content is omitted from the JSON rather than sent
        // as null.
        sentGroupRedPacketRequestJson.content = content;

        Gson gson = new Gson();
        String strJson = gson.toJson(sentGroupRedPacketRequestJson);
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

    /**
     * Gson writes each public field under its own name, so the field names here are protocol keys
     * and must match the layout in the comment below.
     */
    public static class SentGroupRedPacketRequestJson {
        /*
请求发群红包json格式为：
{
    "cmd":1924,
    "msg_uuid":"6131d79e-8a69-11e7-bc1b-f2fb872cbcfe", //1～36个字节
    "uid":10002,                //用户的uid
    "group_id"：0,              //群组的ID
    "num"：2,                   //红包数量
    "red_money": 500   //红包钱数 单位是分
    "content"："" //红包留言
    "type" : 2,//  2为发给群
}
         */
        public int cmd;
        public String msg_uuid;

        public int uid;
        public int num;
        public int red_money;
        public int group_id;
        public int type;
        public String content;
    }
    public static class SendGroupRedPacketAnswerJson {
        /*
{
    "cmd":1924, 		//取值 1924
    "err_num" : , // 错误编号
    "err_desc" : , // 错误描述
    "uid":10002,
	"money":200, 		//整型，单位为分
	"num":2，
	"red_money":500, 	  //整型，单位为分
	"group_id" : ,   //群的id
    "red_id":1111, //红包id
	"msg_uuid":""，  //请求消息id
    "create_time":1503718757000
}
         */
        public int cmd;
        /**
         * This is long so that 13-digit values like 1503718757000 fit; an int tops out at
         * 2147483647.
         */
        public long create_time;

        public int uid;
        public int err_num;
        public String err_desc;
        public int money;
        public int red_money;
        public int group_id;
        public int red_id;
        public String msg_uuid;
        public int num;

    }
}
