package com.garralin.zan.bean;

/**
 * 微信授权得到的用户信息，第三方登录注册时上传
 */
public class WxAuthorizeUserInfo {
	public String nickname;
	public String sex;
	public String head_url;
	public String openid;
	public String unionid;
}
