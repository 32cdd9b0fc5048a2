/*
 * Builds a game invitation from the logged-in user to msgDetail.msgChattingTo, carrying a pk_money
 * amount. The amount and message detail come from the constructor, and the sender uid comes from
 * the application when getSendData runs. Confirmation is required within ten seconds of
 * construction.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

public class TcpInvitegameSender extends TcpSender {
    /**
     * The initial 0 is always overwritten, because the only constructor assigns int_pk_money.
     */
    private int pk_money=0;
    private MsgDetail msgDetail;
    private Date timeoutTime;
    public TcpInvitegameSender(MsgDetail msgDetail,int int_pk_money,TcpCallback tcpCallback){
        super(tcpCallback);
        this.msgDetail = msgDetail;
        this.pk_money = int_pk_money;
        this.timeoutTime = new Date(new Date().getTime() + 10 * 1000);
    }
    @Override
    public int getCmd() {
        return MsgDetail.MESSAGE_TYPE_SEND_INVITE;
    }

    @Override
    public String getSendData() {

        Gson gson = new Gson();
        InviteGameSendMsgJson inviteGameSendMsgJson = new InviteGameSendMsgJson();
        inviteGameSendMsgJson.cmd = getCmd();
        inviteGameSendMsgJson.msg_uuid = msgID;
        inviteGameSendMsgJson.pk_money = pk_money;
        inviteGameSendMsgJson.to_uid = msgDetail.msgChattingTo;
        // This reads the login user at serialization time and throws if none is set.
        inviteGameSendMsgJson.uid = XHCApplication.getInstance().getLoginUser().uid;

        String strJson = gson.toJson(inviteGameSendMsgJson);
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


    public static class InviteGameSendMsgJson{
        public int cmd;
        public int to_uid;
        public int uid;
        public int pk_money;
        public String msg_uuid;
    }

}
