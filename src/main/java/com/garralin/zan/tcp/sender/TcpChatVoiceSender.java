/*
 * Builds the JSON payload for a one-to-one voice chat message. The constructor keeps the message
 * detail, a file URL string and a deadline ten seconds after construction. getSendData wraps the
 * URL and msgDetail.msgVoiceLength in a VoiceDetail. It serializes that to a string and places it
 * in the msg field of the text sender's ChattingSendMsgJson envelope, so the voice body is JSON
 * nested inside JSON.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

public class TcpChatVoiceSender extends TcpSender{
    private MsgDetail msgDetail;
    private Date timeoutTime;
    private String fileUrlPath;


    public TcpChatVoiceSender(MsgDetail msgDetail,TcpCallback tcpCallback, String fileUrlPath){
        super(tcpCallback);
        this.msgDetail = msgDetail;
        this.fileUrlPath = fileUrlPath;
        // The deadline is fixed when the object is built, not when it is sent: a clock reading of
        // 5,000 ms gives a deadline of 15,000 ms.
        this.timeoutTime = new Date(new Date().getTime() + 10 * 1000);
    }
    @Override
    public int getCmd() {
        return MsgDetail.MESSAGE_TYPE_SEND_VOICE;
    }

    @Override
    public String getSendData() {
        Gson gson = new Gson();
        VoiceDetail voiceDetail = new VoiceDetail();
        voiceDetail.url=fileUrlPath;
        voiceDetail.voiceLength=msgDetail.msgVoiceLength;

        TcpChatTextSender.ChattingSendMsgJson chattingSendMsgJson = new TcpChatTextSender.ChattingSendMsgJson();
        chattingSendMsgJson.cmd = getCmd();
        // msg holds an already serialized JSON string, so the outer toJson call below escapes its
        // quotes and the voice body arrives as a string value.
        chattingSendMsgJson.msg = gson.toJson(voiceDetail);
        chattingSendMsgJson.msg_uuid = msgID;
        chattingSendMsgJson.to_uid = msgDetail.msgChattingTo;
        // The sender uid is read from the application's login user at serialization time, not from
        // msgDetail, so getLoginUser() must return a user here or this line throws.
        chattingSendMsgJson.uid = XHCApplication.getInstance().getLoginUser().uid;
        String strJson = gson.toJson(chattingSendMsgJson);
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





    public static class VoiceDetail{
        public String url;
        public int voiceLength;
    }

}
