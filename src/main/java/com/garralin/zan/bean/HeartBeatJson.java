/*
 * Payload of the server's HeartBeat response, which Marquee parses into its heartBeatJson field.
 * It holds payment result flags, a list of system messages, a list of personal messages, and loose
 * fields for a reward window, an SMS notice, a website and an icon button.
 */
package com.garralin.zan.bean;

import java.util.ArrayList;
import java.util.List;

public class HeartBeatJson {
    /**
     * One system message. goodsid, rmb, website, note_phone, note_content and win_content carry
     * the data for whatever its button does.
     */
    public static class HeartBeat {
        public int id = 0;// 系统消息类型
        public String message = "";// 系统消息内容
        public int bttn_function = 0;// 系统按钮功能
        public String bttn_content = "";// 系统消息按钮内容
        public int is_show = 0;// 系统消息按钮显隐标志

        public int goodsid = 0;
        public String rmb = "";
        public String website = "";
        public String note_phone = "";
        public String note_content = "";
        public String win_content = "";
    }

    /**
     * Payment result flags, defaulting to 0 when the response leaves them out.
     */
    public int pay_ok = 0;
    public int pay_ng = 0;
    public List<HeartBeat> sysmsg = new ArrayList<HeartBeat>();

    public String note_content;
    public int goodid;
    public int game_reward;
    public String win_title;
    public String win_content;
    public String note_phone;
    public String website;
    public String icon_bttn_content;
    public int icon_bttn_function;



    /**
     * Personal message entry with exactly the same field layout as the HeartBeat system message.
     */
    public static class PersonMsg {
        public int id = 0;// 消息类型
        public String message = "";// 消息内容
        public int bttn_function = 0;// 按钮功能
        public String bttn_content = "";// 消息按钮内容
        public int is_show = 0;// 消息按钮显隐标志

        public int goodsid = 0;
        public String rmb = "";
        public String website = "";
        public String note_phone = "";
        public String note_content = "";
        public String win_content = "";
    }

    /**
     * Task progress entry. No field of this class holds a TaskReward.
     */
    public static class TaskReward {
        public int task_id = 0;
        public int process = 0;
        public int if_get_reward = 0;
    }

    public List<PersonMsg> personmsg = new ArrayList<PersonMsg>();

}
