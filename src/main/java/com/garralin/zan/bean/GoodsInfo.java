/*
 * Serializable record of one purchasable item: its price, the money and coins it grants, display
 * flags and payment-channel settings. toString lists most fields but leaves out show_line and vip.
 */
package com.garralin.zan.bean;

import java.io.Serializable;

public class GoodsInfo implements Serializable {
	public int id;
	public String name;
	public String rmb; // 商品rmb
	public String money; // 商品money
	public int coin;
	public int give_money;
	public String desc;
    public int times;
    /**
     * Starts as an empty string rather than null, like the other string fields below that have
     * initialisers.
     */
    public String continue_pay_notice = "";    //续费提示信息
    public int is_show;

	public String note_context = "";// 短信信息
	public String note_phone = "";

	public String codeid= "";
	public int pay_type;// 支付类型
	public String appid = "";
	public String appkey = "";
	public String code_app_name = "";
	public String cid = "";
	public String pay_point_code= "";
	public int other_pay_type; //支付方式
	public int show_line;
	public int vip;

	public String pic = "";

	/**
	 * Builds a single-line dump of the fields for logging. Note that show_line and vip are not
	 * included.
	 */
	@Override
	public String toString() {
		return "GoodsInfo [id=" + id + ", name=" + name + ", rmb=" + rmb
				+ ", money=" + money + ", coin=" + coin + ", give_money="
				+ give_money + ", desc=" + desc + ", times=" + times
				+ ", continue_pay_notice=" + continue_pay_notice
				+ ", is_show=" + is_show + ", note_context=" + note_context
				+ ", note_phone=" + note_phone + ", codeid=" + codeid
				+ ", pay_type=" + pay_type + ", appid=" + appid + ", appkey="
				+ appkey + ", code_app_name=" + code_app_name + ", cid=" + cid
				+ ", pay_point_code=" + pay_point_code + ", pic=" + pic
				+ ", other_pay_type=" + other_pay_type + "]";
	}

}
