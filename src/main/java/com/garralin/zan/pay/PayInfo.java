package com.garralin.zan.pay;

import com.garralin.zan.bean.GoodsInfo;

/**
 * 存储用户点击购买物品支付所需信息类
 */
public class PayInfo {
	public String cid;	//游戏id
	public int orderTag = 0;	//订单类型
	public GoodsInfo goodsInfo; //物品信息
	
	
	public String orderid = "";	//订单id
	public String username = "";	//用户名
	public String vercode = "";		//交易验证码
	public String paypoint = "";	//支付点
	
	public int to_uid = 0;
	public int uid = 0; 
	
	/**
	 * These values are compared with PhoneInfo.operator, which getPhoneOperators sets. 0 means
	 * that no operator prefix matched.
	 */
	public static final int PAY_NO_KNOWN = 0;	//未知支付
	public static final int PAY_CMCC = 1;		//移动
	public static final int PAY_UNICOM = 2;	//联通
	public static final int PAY_TELECOM = 3;	//电信
	public static final int PAY_SMS =3; //短信支付
	public static final int PAY_SKY =4;//天宇付费
	
	public PayInfo(){
		
	}
	
}
