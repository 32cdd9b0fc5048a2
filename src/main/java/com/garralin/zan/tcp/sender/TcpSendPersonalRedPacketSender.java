/*
 * Builds the request that sends a red packet to one user and describes the server's answer. The
 * constructor takes the count, amount, recipient and message text and sets a deadline ten seconds
 * ahead; getSendData adds the msg_uuid, the logged-in uid and type 1 before Gson serialization.
 * SendPersonalRedPacketAnswerJson lists the reply fields, including a red_id and an echoed
 * msg_uuid that can be compared with getMsgID().
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

public class TcpSendPersonalRedPacketSender extends TcpSender {

    private int num;
    private int red_money;
    private int to_uid;
    private String content;

    private Date timeOutTime;

    public TcpSendPersonalRedPacketSender(int num,int red_money,int to_uid,String content,TcpCallback tcpCallback){
            super(tcpCallback);
            this.num = num;
            // No validation happens here: num and red_money go to the server exactly as given.
            this.red_money = red_money;
            this.to_uid = to_uid;
            // A null content is left out of the JSON, since Gson skips null fields by default.
            this.content = content;
            this.timeOutTime = new Date(new Date().getTime() + 1000 * 10);
    }

    @Override
    public int getCmd() {
        return MsgDetail.CLIENT_SEND_GENERAL_RED_PACKET_REQ;	//发送个人红包
    }

    @Override
    public String getSendData() {

        // The request object is built fresh on each call, so repeated calls give identical JSON
        // with the same msg_uuid as long as the login user is unchanged.
        RedPacketPersonalRequestJson addPersonalRequestJson = new RedPacketPersonalRequestJson();
        addPersonalRequestJson.uid = XHCApplication.getInstance().getLoginUser().uid;
        addPersonalRequestJson.cmd = getCmd();
        addPersonalRequestJson.msg_uuid = msgID;
        addPersonalRequestJson.num = num;
        addPersonalRequestJson.red_money = red_money;
        addPersonalRequestJson.to_uid = to_uid;
        addPersonalRequestJson.type = 1;    //1是个人
        addPersonalRequestJson.content = content;

        Gson gson = new Gson();
        String strJson = gson.toJson(addPersonalRequestJson);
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

    public static class RedPacketPersonalRequestJson {
        /*
请求发个人红包json格式为：
{
    "cmd":1923,
    "msg_uuid":"6131d79e-8a69-11e7-bc1b-f2fb872cbcfe", //1～36个字节
    "uid":10002,                //用户的uid
    "num"：2,                   //红包数量
    "red_money": 500   //红包钱数 单位是分
    "content"："" //红包留言
    "type" : 1,//  1为个人
	"to_uid":56036494//接收红包 人
}
         */
        public int cmd;
        public String msg_uuid;

        public int uid;
        public int num;
        public int red_money;
        public int to_uid;
        public int type;
        public String content;
    }


    public static class SendPersonalRedPacketAnswerJson {
        /*
{
    "cmd":1923, 		//取值 1923
    "err_num" : , // 错误编号
    "err_desc" : , // 错误描述
    "uid":10002,
	"money":200, 		//整型，单位为分
	"num":2，
	"red_money":500, 	  //整型，单位为分
    "red_id":1111, //红包id
	"msg_uuid":""，  //请求消息id
    "create_time":1503718757000
}
         */
        public int cmd;
        /**
         * This is long because sample timestamps such as 1503718757000 are larger than an int can
         * hold.
         */
        public long create_time;

        public int uid;
        public int err_num;
        public String err_desc;
        public int money;
        public int red_money;
        public int red_id;
        public String msg_uuid;
        public int num;
    }


}
