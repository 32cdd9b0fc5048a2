/*
 * Boolean switches for client features: audio, vibration, new-message alerts and location.
 */
package com.garralin.zan.bean;

/**
 * 客户端配置信息-开关
 */
public class AppConfig {
	public boolean enableAudio;
	public boolean enableVibrate;
	public boolean enableNewMessage;
	public boolean enableLocation;
}
