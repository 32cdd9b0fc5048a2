/*
 * Sends an image message to a group. The constructor keeps uid, group id, msg text, image_name and
 * date_path. getSendData copies them, with the inherited msgID, into GroupChatImgJson. Unlike the
 * group voice sender, msg is sent as given with no nested JSON. Confirmation is required, with a
 * deadline ten seconds after construction.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

public class TcpGroupChatImgSender extends TcpSender {

    /**
     * The field names are the JSON keys. Gson leaves out null fields by default, so a null
     * image_name or date_path drops that key from the payload.
     */
    static class GroupChatImgJson{
        public int cmd;
        public int uid;
        public String msg_uuid;
        public int group_id;
        public String msg;
        public String image_name;
        public String date_path;
    }

    private int uid;
    private int groupID;
    private String msg;
    private String image_name;
    private String date_path;

    private Date timeoutTime;

    public TcpGroupChatImgSender(int uid,int groupID,String msg,String image_name,String date_path,TcpCallback tcpCallback) {
        super(tcpCallback);
        this.uid = uid;
        this.groupID = groupID;
        this.msg = msg;
        this.image_name = image_name;
        this.date_path = date_path;

        // The deadline is counted from construction: 10 * 1000 ms after the current clock reading.
        this.timeoutTime = new Date(new Date().getTime() + 10 * 1000);
    }

    @Override
    public int getCmd() {
        return MsgDetail.MESSAGE_TYPE_SEND_GROUP_CHAT_IMG;
    }

    @Override
    public String getSendData() {
        Gson gson = new Gson();
        GroupChatImgJson groupChatImgJson = new GroupChatImgJson();
        groupChatImgJson.cmd = getCmd();
        groupChatImgJson.group_id = groupID;
        groupChatImgJson.uid = uid;
        groupChatImgJson.msg_uuid = msgID;
        groupChatImgJson.msg = msg;
        groupChatImgJson.date_path = date_path;
        groupChatImgJson.image_name = image_name;
        String strJson = gson.toJson(groupChatImgJson);
        return strJson;
    }

    @Override
    public boolean isNeedConfirm() {
        return true;
    }

    @Override
    public Date getTimeoutTime() {
        return timeoutTime;
    }

}
