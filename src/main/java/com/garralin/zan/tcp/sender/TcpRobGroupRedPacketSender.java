/*
 * Builds the request to grab a red packet inside a group and describes the server's answer. The
 * constructor stores the group, packet, type and original sender ids plus a deadline ten seconds
 * ahead; getSendData adds the inherited msg_uuid and the logged-in uid and serializes with Gson.
 * RobGroupReceivedJson mirrors the reply layout, so a reply string can be parsed into it.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

public class TcpRobGroupRedPacketSender extends TcpSender {

    private int group_id;
    private int red_id;
    private int type;
    private int from_id;
    private Date timeOutTime;

    /**
     * The argument order is group_id, red_id, totype, from_id; all are int, so the compiler cannot
     * catch a swapped pair.
     */
    public TcpRobGroupRedPacketSender(int group_id,int red_id,int totype,int from_id,TcpCallback tcpCallback) {
        super(tcpCallback);
        this.group_id = group_id;
        this.red_id = red_id;
        this.from_id = from_id;
        this.type = totype;
        this.timeOutTime = new Date(new Date().getTime() + 1000 * 10);
    }

    @Override
    public int getCmd() {
        return MsgDetail.CLIENT_ROB_GROUP_RED_PACKET_REQ;	//抢群红包
    }

    @Override
    public String getSendData() {

        RobGroupRequestJson robGroupRequestJson = new RobGroupRequestJson();
        robGroupRequestJson.uid = XHCApplication.getInstance().getLoginUid();
        robGroupRequestJson.cmd = getCmd();
        robGroupRequestJson.msg_uuid = msgID;
        robGroupRequestJson.group_id = group_id;
        robGroupRequestJson.red_id = red_id;
        robGroupRequestJson.type = type;
        // The field from_id is written under the JSON key from_uid, the name the request layout
        // uses.
        robGroupRequestJson.from_uid = from_id;

        Gson gson = new Gson();
        String strJson = gson.toJson(robGroupRequestJson);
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

    public static class RobGroupRequestJson {
    /*
     请求抢群红包json格式为：
{
    "cmd":1926,
    "msg_uuid":"6131d79e-8a69-11e7-bc1b-f2fb872cbcfe", //1～36个字节
    "uid":10002,                //用户的uid
    "group_id"：0,              //群组的ID
    "red_id"：0,                //红包的ID
   	"from_uid":2432,    //发群的uid
	"type" : 2
}   */
        public int cmd;
        public String msg_uuid;

        public int uid;
        public int group_id;
        public int red_id;
        public int type;
        public int from_uid;
    }
    public static class RobGroupReceivedJson {
    /*
    服务器返回抢群红包json格式为：
{
    "cmd":1926, 		//取值 1926
    "uid":10002, 		//抢到红包的用户的uid
    "err_num" : , // 错误编号
    "err_desc" : , // 错误描述
	"group_id" : ,   //群的id
    "money":200, 		//整型，单位为分
    "red_money":500, 	  //整型，单位为分
    "create_time":1503718757000
}


     */
        public int cmd;
        /**
         * This is long because values like the sample 1503718757000 exceed int's maximum of
         * 2147483647.
         */
        public long create_time;

        public int uid;
        public int err_num;
        public String err_desc;
        public int group_id;
        /**
         * Amounts are whole fen, so a money value of 500 means 5.00 yuan.
         */
        public int money;
        public int red_money;

    }
}
