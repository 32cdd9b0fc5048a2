/*
 * Handles a message saying another user accepted the friendship. The constructor does all the work
 * at once: it parses the JSON, looks up the sender's profile with a call that returns the result
 * directly, builds a received-text MsgDetail, saves a MakeFriendsInfo record and sends an ordered
 * refresh broadcast. OnCovertToMsg hands back the prepared MsgDetail, and OnNotification posts a
 * system notification from it, reusing the context kept in the constructor.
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
import com.garralin.zan.bean.MakeFriendsInfo;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.http.HttpGetUserInfoSync;
import com.garralin.zan.util.DbUtils;

public class TcpReceiverAcceptFriend extends TcpReceiverBase {

    private MsgDetail msgDetail;

    private AcceptFriendReceiveJson acceptFriendReceiveJson;

    private UserInfo userInfo;

    private Context context;

    public class AcceptFriendReceiveJson {
        public int cmd;
        public int uid;
        public int from_uid;
        public long create_time;
        public int watcher_id;
        public int reg;
    }

    public TcpReceiverAcceptFriend(String data,Context context) {
        super(data,context);
        this.context = context;
        msgDetail = new MsgDetail();
        Gson gson = new Gson();

        // Parsing is not wrapped in a try here, so a Gson error leaves the constructor and no
        // record or broadcast is made.
        acceptFriendReceiveJson = gson.fromJson(data, AcceptFriendReceiveJson.class);
        userInfo = HttpGetUserInfoSync.getUserInfo(acceptFriendReceiveJson.from_uid,context);

        // Without a profile, a placeholder holding only the uid is used, so from_uid 42 gives the
        // text 【42】 followed by the fixed phrase.
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.uid = acceptFriendReceiveJson.from_uid;
            msgDetail.msgData = "【" + userInfo.uid + "】 关注了你, 你们现在是好友了. ";
        } else {
            msgDetail.msgData = "【" + userInfo.name + "】 关注了你, 你们现在是好友了. ";
        }

        msgDetail.msgChattingTo = acceptFriendReceiveJson.from_uid;
        msgDetail.msgStatus = 0;
        msgDetail.msgTime = acceptFriendReceiveJson.create_time;
        msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_TEXT;

        MakeFriendsInfo makeFriendsInfo = new MakeFriendsInfo();
        makeFriendsInfo.uid = acceptFriendReceiveJson.from_uid;
        makeFriendsInfo.desc = msgDetail.msgData;
        makeFriendsInfo.time = msgDetail.msgTime;
        // Status 2 goes with the text saying the two are now friends; TcpReceiverAddFriend writes
        // 1 for a one-way follow.
        makeFriendsInfo.status = 2;
        makeFriendsInfo.type = 1;

        // A database error is only logged, and the broadcast below is still sent.
        try {
            DbUtils.INSTANCE().saveOrUpdate(makeFriendsInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent("BROADCAST_REFRESH_FRIEND_LIST");
        context.sendOrderedBroadcast(intent, null);

    }

    @Override
    public int GetMessageType() {
        return 4033;
    }

    @Override
    public MsgDetail OnCovertToMsg() {
        return msgDetail;
    }

    @Override
    public void OnNotification(NotificationManager notificationMgr){

        MsgDetail msgDetail = OnCovertToMsg();
        Notification notification = new Notification(R.drawable.app_notification,
                msgDetail.msgData, System.currentTimeMillis());
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        if (XHCApplication.getInstance().getAppConfig().enableVibrate){
            notification.vibrate = XHCApplication.VIBRATE;
        }

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("UID", acceptFriendReceiveJson.from_uid);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses a matching pending intent and replaces
        // its extras, so the latest UID wins.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(context, "好友消息", msgDetail.msgData, contentIntent);
        notificationMgr.notify(1, notification);
    }

}
