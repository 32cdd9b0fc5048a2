/*
 * Parses a push-and-task JSON message into nested plain fields and copies the raw text onto the
 * application object; it yields no stored message and posts no notification.
 */
package com.garralin.zan.tcp.receiver;

import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.Gson;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.MsgDetail;

public class TcpPushAndTaskReceiver extends TcpReceiverBase {

    public String broadCastJson = "";

    public PushAndTaskReceiverJson pushAndTaskReceiverJson;

    public TcpPushAndTaskReceiver(String data, Context context) {
        super(data, context);
        Gson gson = new Gson();
        // Gson errors are caught here, so on a parse failure the object keeps a null parsed form
        // and an empty broadCastJson, and the application field is left untouched.
        try {
            pushAndTaskReceiverJson = gson.fromJson(data, PushAndTaskReceiverJson.class);
            broadCastJson = data;
            XHCApplication.getInstance().broadCastJson = broadCastJson;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int GetMessageType() {
        return 6601;
    }

    @Override
    public MsgDetail OnCovertToMsg() {
        // Returning null makes the base OnInsertToDB skip the database insert for this type.
        return null;
    }

    @Override
    public void OnNotification(NotificationManager notificationMgr) {

    }

    public static class PushAndTaskReceiverJson {

        public int cmd;
        public int uid;
        public long create_time;
        public int[] finish_task;
        public int update_venue_time;
        public PushMsg[] pmd;
    }

    public static class PushMsg {
        public String message;
        public int vip;
    }
}
