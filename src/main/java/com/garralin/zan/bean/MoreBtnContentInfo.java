/*
 * Pairs a display text with an int image identifier for one button entry.
 */
package com.garralin.zan.bean;

public class MoreBtnContentInfo {
	public String 	textString;
	public int 		imageViewID;
}
