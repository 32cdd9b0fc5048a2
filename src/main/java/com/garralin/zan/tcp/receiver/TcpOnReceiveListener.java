/*
 * Listener callback that takes a parsed TCP receiver and returns a boolean.
 */
package com.garralin.zan.tcp.receiver;

public interface TcpOnReceiveListener {

    boolean onMessageReceive(TcpReceiverBase tcpReceiverBase);
}
