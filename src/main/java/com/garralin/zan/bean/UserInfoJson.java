/*
 * Groups an int ret, a desc string and a UserInfo held in data.
 */
package com.garralin.zan.bean;

public class UserInfoJson {
    public int ret;
    public UserInfo data;
    public String desc;
}
