/*
 * Base type for TCP message receivers; subclasses do their parsing in their own constructors, as
 * this one ignores its arguments.
 */
package com.garralin.zan.tcp.receiver;

import android.app.NotificationManager;
import android.content.Context;

import com.garralin.zan.bean.MsgDetail;

public abstract class TcpReceiverBase {

    public TcpReceiverBase(String data, Context context) {

    }

    public abstract int GetMessageType();

    public abstract MsgDetail OnCovertToMsg();

    /**
     * Stores whatever OnCovertToMsg returns; null skips the insert.
     */
    public void OnInsertToDB() {
        MsgDetail msgDetail = OnCovertToMsg();

        if (msgDetail != null) {
            msgDetail.insertToDB();
        }
    }

    public abstract void OnNotification(NotificationManager notificationMgr);

}
