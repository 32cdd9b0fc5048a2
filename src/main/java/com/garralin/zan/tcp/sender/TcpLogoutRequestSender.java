/*
 * Sends a fixed JSON string built by hand rather than with Gson, with no confirmation and a null
 * deadline.
 */
package com.garralin.zan.tcp.sender;

import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

public class TcpLogoutRequestSender extends TcpSender {

    public TcpLogoutRequestSender(TcpCallback tcpCallback) {
        super(tcpCallback);
    }

    @Override
    public int getCmd() {
        return 1002;
    }

    @Override
    public String getSendData() {
        // The concatenation yields {"cmd":101}; this cmd is the literal written here and does not
        // come from getCmd().
        return "{\"cmd\":"+101+"}";
    }

    @Override
    public boolean isNeedConfirm() {
        return false;
    }

    @Override
    public Date getTimeoutTime() {
        return null;
    }
}
