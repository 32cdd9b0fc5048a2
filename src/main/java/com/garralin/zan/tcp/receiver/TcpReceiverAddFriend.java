/*
 * Handles a one-way follow from another user. The constructor parses the JSON, fetches the profile
 * directly to build a received-text tip MsgDetail, and saves a MakeFriendsInfo record with status
 * 1. OnNotification starts a second profile lookup through HttpGetUserInfo and builds the system
 * notification in its callback, using the context and parsed JSON kept as fields.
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
import com.garralin.zan.bean.AddFriendReciveJson;
import com.garralin.zan.bean.MakeFriendsInfo;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.http.HttpGetUserInfo;
import com.garralin.zan.http.HttpGetUserInfoSync;
import com.garralin.zan.util.DbUtils;

public class TcpReceiverAddFriend extends TcpReceiverBase {

    private MsgDetail msgDetail;

    private AddFriendReciveJson addFriendReceiveJson;

    private Context context;

    public TcpReceiverAddFriend(String data, Context context) {
        super(data, context);
        this.context = context;
        msgDetail = new MsgDetail();
        Gson gson = new Gson();
        addFriendReceiveJson = gson.fromJson(data, AddFriendReciveJson.class);
        // The name comes from the profile when found; otherwise from_uid 42 produces 【42】 in the
        // text.
        UserInfo userInfo = HttpGetUserInfoSync.getUserInfo(addFriendReceiveJson.from_uid, context);
        if (userInfo != null) {
            msgDetail.msgData = "【" + userInfo.name + "】 关注了你, 互相关注便可成为好友. ";
        } else {
            msgDetail.msgData = "【" + addFriendReceiveJson.from_uid + "】 关注了你, 互相关注便可成为好友. ";
        }
        msgDetail.msgChattingTo = addFriendReceiveJson.from_uid;
        msgDetail.msgStatus = 0;
        msgDetail.msgTime = addFriendReceiveJson.create_time;
        // Unlike the accept-friend receiver, this message is flagged as a tip.
        msgDetail.msgIsTips = true;
        msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_RECIEVE_TEXT;
        MakeFriendsInfo makeFriendsInfo = new MakeFriendsInfo();
        makeFriendsInfo.uid = msgDetail.msgChattingTo;
        makeFriendsInfo.desc = msgDetail.msgData;
        makeFriendsInfo.time = msgDetail.msgTime;
        makeFriendsInfo.type = 1;
        // Status 1 here against 2 in TcpReceiverAcceptFriend; both are written through
        // saveOrUpdate with the sender's uid.
        makeFriendsInfo.status = 1;

        // A save failure is only logged; the MsgDetail is still returned by OnCovertToMsg.
        try {
            DbUtils.INSTANCE().saveOrUpdate(makeFriendsInfo);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int GetMessageType() {
        return 4023;
    }

    @Override
    public MsgDetail OnCovertToMsg() {
        return msgDetail;
    }

    @Override
    public void OnNotification(final NotificationManager notificationMgr) {
        // The notification is built only in this callback. A null profile shows the uid as the name.
        HttpGetUserInfo.GetUserInfoCallback getUserInfoCallback = new HttpGetUserInfo.GetUserInfoCallback() {

            @Override
            public void onGetUserInfo(boolean localCache, UserInfo userInfo) {

                String name = userInfo != null ? userInfo.name : String.valueOf(addFriendReceiveJson.from_uid);
                Notification notification = new Notification(R.drawable.app_notification,
                        name + "请求添加您为好友", System.currentTimeMillis());
                notification.flags = Notification.FLAG_AUTO_CANCEL;

                if(XHCApplication.getInstance().getAppConfig().enableVibrate){
                    notification.vibrate = XHCApplication.VIBRATE;
                }

                // Uses the context stored in the constructor, as the callback has no context of
                // its own.
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra("UID", addFriendReceiveJson.from_uid);
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.setLatestEventInfo(context, name, name
                        + "请求添加您为好友", contentIntent);
                // Notification id 1 is the same as in the other receivers, so each new post
                // replaces any notification already shown under that id.
                notificationMgr.notify(1, notification);
            }
        };
        // The profile is fetched again here, independent of the lookup the constructor made; the
        // notification is only posted once this request calls back.
        HttpGetUserInfo httpGetUserInfo = new HttpGetUserInfo(addFriendReceiveJson.from_uid, false, getUserInfoCallback);
        httpGetUserInfo.execute();
    }

}
