/*
 * Plain holder of two strings: notification content and an image reference.
 */
package com.garralin.zan.bean;

public class NotificaInfo {
	public String notificaContion;
	public String notificaImage;
}
