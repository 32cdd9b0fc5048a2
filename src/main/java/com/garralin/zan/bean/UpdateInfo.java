/*
 * Holds version code, download URL, force flag and text lines; only text has no default.
 */
package com.garralin.zan.bean;

public class UpdateInfo
{
  public int message = 0;
  public String app = "";
  public String url = "";
  public int verCode = 0;
  public int money = 0;
  public String imei = "";
  public int isForce = 0;
  public String text[];
}
