/*
 * Callback contract for reporting a received result string and whether a send succeeded.
 */
package com.garralin.zan.tcp;

public interface TcpCallback {

    void onResult(String result);
    
    void OnSent( boolean isSuccess);

}
