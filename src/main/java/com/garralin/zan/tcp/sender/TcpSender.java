/*
 * Base class for outgoing TCP requests. The constructor stamps each instance with a random UUID
 * string used as msg_uuid, and subclasses supply the command number, the JSON body, the deadline
 * and the confirm flag.
 */
package com.garralin.zan.tcp.sender;

import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;
import java.util.UUID;

/**
 * tcp封装数据处理器，用于获取子类发送和返回数据
 */
public abstract class TcpSender {

    private TcpCallback tcpCallback;	//回调，返回和发送成功

    public String msgID;	    //发送的msg_uuid

    public String getMsgID(){
        return msgID ;
    }

    public TcpSender(TcpCallback tcpCallback) {
        super();
        // The id is generated once per sender, so one request object keeps one id; UUID.toString
        // yields 36 characters.
        msgID = UUID.randomUUID().toString();

        this.tcpCallback = tcpCallback;
    }

    public abstract int getCmd();

    public abstract String getSendData();

    public abstract Date getTimeoutTime();

    public abstract boolean isNeedConfirm();

    public void onProceed(int percent) {
    }

    public void onSend(boolean success){
        // With a null callback, both notifications do nothing.
        if(tcpCallback != null){
            tcpCallback.OnSent(success);
        }
    }

    public void onResult(String message){
        if(tcpCallback != null){
            tcpCallback.onResult(message);
        }
    }


}
