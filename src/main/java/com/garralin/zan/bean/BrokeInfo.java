/*
 * Relief-money offer: the amount granted, a notice, a price with goods id and pay point, and a
 * nested reply type for the relief count.
 */
package com.garralin.zan.bean;

/**
 * 领取救济的 物品结构
 */
public class BrokeInfo {
    public int money = 0;  
    public int broke_give_money = 0;
    public String broke_notice =" ";
    public int broke_rmb =0;
    public int good_id = 0;
    public String paypoint="J";
    
    /**
     * Reply wrapper with a return code, a description and data holding money, total and num.
     */
    public static class BrokeNumJson{
         public int ret;
         public String desc;
         public BrokeNum data;
         
         public class BrokeNum{
             public int money = 0;  
             public int total = 0;
             public int num;
         }
     }
}
