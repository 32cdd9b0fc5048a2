/*
 * Sends a yes-or-no to_game choice from uid to toUid as JSON, together with cmd and the inherited
 * msgID. The choice is kept as a boolean and only turned into an int when getSendData builds
 * ConfirnToGameJson. The sender needs confirmation, with a deadline ten seconds after
 * construction.
 */
package com.garralin.zan.tcp.sender;

import com.google.gson.Gson;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.tcp.TcpCallback;

import java.util.Date;

public class TcpConfirnToGameSender extends TcpSender {

    public static class  ConfirnToGameJson{
        public int cmd;
        public int uid;
        public int to_uid;
        public int to_game;
        public String msg_uuid;
    }

    private int uid;
    private int toUid;
    private boolean isToGame;

    private Date timeoutTime;

    public TcpConfirnToGameSender(int uid, int toUid,boolean isToGame,TcpCallback tcpCallback) {
        super(tcpCallback);
        this.uid = uid;
        this.toUid = toUid;
        this.isToGame = isToGame;
        // The deadline is counted from construction, so a sender built early and sent later has
        // less than ten seconds left.
        this.timeoutTime = new Date(new Date().getTime() + 10 * 1000);
    }

    @Override
    public int getCmd() {
        return MsgDetail.MESSAGE_TYPE_SEND_PK_CONFIRN_TO_GAME;
    }

    @Override
    public String getSendData() {
        ConfirnToGameJson confirnToGameJson = new ConfirnToGameJson();
        confirnToGameJson.cmd = getCmd();
        confirnToGameJson.uid = uid;
        confirnToGameJson.to_uid = toUid;
        // true becomes 1 and false becomes 0; for example, isToGame=true writes "to_game":1.
        confirnToGameJson.to_game = isToGame?1:0;
        confirnToGameJson.msg_uuid = msgID;
        Gson gson = new Gson();
        String json = gson.toJson(confirnToGameJson);
        return json;
    }

    @Override
    public boolean isNeedConfirm() {
        return true;
    }

    @Override
    public Date getTimeoutTime() {
        return timeoutTime;
    }

}
