/*
 * Announcement payload: two lists of entries plus a count, where each entry carries its text, a
 * button label and function number, a goods id, a continue flag and an optional web target.
 */
package com.garralin.zan.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告
 */
public class AnnountsJson {
    /**
     * Defaults and pre-created lists mean that fields missing from the data leave zero and empty
     * lists rather than null.
     */
    public int num_in =0;
    public List<AnnousInfo> announs = new ArrayList<AnnousInfo>();
    public List<AnnousInfo> announs_in = new ArrayList<AnnousInfo>();
    
    public static class AnnousInfo {
        public String annonucement_con  = "";
        public String annonucement_bnt  = "";
        public int bnt_fun  = 0;//功能号 配置命令通用号
        public int anno_good_id  = 0;
        public int is_continue  = 0;//是否继续运行后面的替代方案
        public int to_phb_web  = 0;//是否跳转排行榜网页1
        public String to_web_site  = "";//跳转目标地址
    }
}
