/*
 * Text plus money, coin, reward and type values, all defaulting to empty or zero.
 */
package com.garralin.zan.bean;

public class TreasureInfo
{
  public String text = "";
  public int money = 0;
  public int coin = 0;
  public int reward = 0;
  public int type = 0;
}
