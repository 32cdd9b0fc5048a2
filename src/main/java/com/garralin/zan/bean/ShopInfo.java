/*
 * Plain holder for one shop item, with price, coin, pay type and notice fields; every field starts
 * at 0 or an empty string instead of null.
 */
package com.garralin.zan.bean;

public class ShopInfo
{
  public String codeid = "";
  public int coin = 0;
  public String desc = "";
  public int give_money = 0;
  public int id = 0;
  public String level = "";
  public String money = "";
  public String name = "";
  public int pay_type = 0;
  public String rmb = "";
  public int times = 0;
  public int continue_pay_notice=0;
  public int is_show=0;
  public int note_context=0;
  public String note_phone="";
}
