/*
 * Handles the reply to a PK invitation: the constructor parses the JSON, fetches the sender's
 * profile directly and writes an accept or decline text into a received-text MsgDetail.
 * OnCovertToMsg returns that message and OnNotification posts nothing.
 */
package com.garralin.zan.tcp.receiver;

import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.Gson;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.http.HttpGetUserInfoSync;

public class TcpReceiverAcceptInvited extends TcpReceiverBase {

    private MsgDetail msgDetail;

    private String dataStr;

    private UserInfo userInfo;

    public ReceiveAccpteInvitedJson chattingMsgRecieveJson;

    public static class ReceiveAccpteInvitedJson {
        public int cmd;
        public int uid;
        public int from_uid;
        public long create_time;
        public int watcher_id;
        public int is_agree;
        public int pk_money;
        public int from_ddz_uid;
    }

    public TcpReceiverAcceptInvited(String data, Context context) {
        super(data,context);
        dataStr = data;
        msgDetail = new MsgDetail();
        Gson gson = new Gson();
        // No try surrounds the parse, so malformed data throws out of the constructor.
        chattingMsgRecieveJson = gson.fromJson(dataStr, ReceiveAccpteInvitedJson.class);
        userInfo = HttpGetUserInfoSync.getUserInfo(chattingMsgRecieveJson.from_uid, context);

        // When the lookup returns null, the sender is shown by uid, so from_uid 7 yields 【7】 in
        // the text.
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.uid = chattingMsgRecieveJson.from_uid;
            
                // Only is_agree 1 counts as acceptance; 0 or any other value selects the decline
                // text.
                if (chattingMsgRecieveJson.is_agree == 1) {
                    msgDetail.msgData = "【" + userInfo.uid + "】 接受了你的PK邀请, 即将进入游戏 ... ";
                }else  {
                    msgDetail.msgData = "【" + userInfo.uid + "】 拒绝了你的PK邀请... ";
                }
            
        } else {
            
                if (chattingMsgRecieveJson.is_agree == 1) {
                    msgDetail.msgData = "【" + userInfo.name + "】接受了你的PK邀请, 即将进入游戏 ... ";
                } else {
                    msgDetail.msgData = "【" + userInfo.name + "】拒绝了你的PK邀请... ";
                }
            
        }

        msgDetail.msgChattingTo = chattingMsgRecieveJson.from_uid;
        msgDetail.msgStatus = 0;
        msgDetail.msgTime = chattingMsgRecieveJson.create_time;
        msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_TEXT;

    }

    @Override
    public int GetMessageType() {
        return 4103;
    }

    @Override
    public MsgDetail OnCovertToMsg() {
        return msgDetail;
    }

    @Override
    public void OnNotification(final NotificationManager notificationMgr) {

    }
}
