/*
 * Turns a group red-packet push from an admin into a stored red-packet record and a red-packet
 * message whose data is the packet id. The constructor parses the JSON, fills the MsgDetail, and
 * saves a RedPacketInfo with type 32 and status 0. OnNotification fetches the sender profile
 * through HttpGetUserInfo and posts a notification titled with the sender's name and showing the
 * packet content.
 */
package com.garralin.zan.tcp.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.activity.MainActivity;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.RedPacketInfo;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.http.HttpGetUserInfo;
import com.garralin.zan.util.DbUtils;

public class TcpReceiverAdminGroupRedPacket extends TcpReceiverBase {

    private MsgDetail msgDetail;

    public AdminRedPacketJson adminRedPacketJson;

    private Context context;

    public static class AdminRedPacketJson {
        public int cmd;
        public int uid;
        public int type;
        public int red_id;
        public String content;
        public int from_uid;
        public long create_time;
    }

    public TcpReceiverAdminGroupRedPacket(String data, Context context) {
        super(data, context);
        this.context = context;
        Gson gson = new Gson();
        // The parse has no try, so malformed data throws before anything is saved.
        adminRedPacketJson = gson.fromJson(data, AdminRedPacketJson.class);
        RedPacketInfo redPacketInfo;
        msgDetail = new MsgDetail();
        msgDetail.msgChattingTo = adminRedPacketJson.from_uid;
        msgDetail.msgStatus = 0;
        msgDetail.msgTime = adminRedPacketJson.create_time;
        // The message type is the same as in TcpReceiverAdminOneRedPacket; only the saved record's
        // type differs, 32 here and 16 there.
        msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_PERSON_REDPACKET;
        redPacketInfo = new RedPacketInfo();
        redPacketInfo.content = adminRedPacketJson.content;
        redPacketInfo.id = adminRedPacketJson.red_id;
        redPacketInfo.status = 0;
        redPacketInfo.target_uid = adminRedPacketJson.from_uid;
        redPacketInfo.time = adminRedPacketJson.create_time;
        redPacketInfo.type = 32;
        // The message carries only the packet id as text, so red_id 1005 becomes msgData "1005";
        // the content and status live in the saved RedPacketInfo.
        msgDetail.msgData = String.valueOf(redPacketInfo.id);
        try {
            // save is used, not saveOrUpdate as in the friend receivers; any DbException is only
            // logged and the message is still kept.
            DbUtils.INSTANCE().save(redPacketInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int GetMessageType() {
        return 6202;
    }

    @Override
    public MsgDetail OnCovertToMsg() {
        return msgDetail;
    }

    @Override
    public void OnNotification(final NotificationManager notificationMgr) {
        HttpGetUserInfo.GetUserInfoCallback getUserInfoCallback = new HttpGetUserInfo.GetUserInfoCallback() {

            @Override
            public void onGetUserInfo(boolean localCache, UserInfo userInfo) {

                // With no profile the callback does nothing, so no notification appears for that
                // packet.
                if (userInfo != null) {
                    Notification notification = new Notification(R.drawable.app_notification,
                            userInfo.name + "发来红包", System.currentTimeMillis());
                    notification.flags = Notification.FLAG_AUTO_CANCEL;

                    if (XHCApplication.getInstance().getAppConfig().enableVibrate) {
                        notification.vibrate = XHCApplication.VIBRATE;
                    }

                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("UID", adminRedPacketJson.from_uid);
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    notification.setLatestEventInfo(context, userInfo.name + "发来红包",
                            adminRedPacketJson.content, contentIntent);
                    // Id 1 is shared with the other receivers, so this replaces any notification
                    // already shown under that id.
                    notificationMgr.notify(1, notification);
                }
            }
        };
        HttpGetUserInfo httpGetUserInfo = new HttpGetUserInfo(adminRedPacketJson.from_uid, false,
                getUserInfoCallback);
        httpGetUserInfo.execute();
    }

}
