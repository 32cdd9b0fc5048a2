/*
 * Holds registration input (name, head image path, a date string and a sex flag) in a lazily
 * created singleton.
 */
package com.garralin.zan.bean;

public class RegistRequestBean {
	/**
	 * Every field is static, so the values belong to the class. A write through any instance is
	 * seen by every reader and lasts until it is overwritten.
	 */
	private static RegistRequestBean bean;
	private static String nameStr;
	private static String headFilePath;
	private static String dateStrJson;
	private static boolean isSexMan;

	private RegistRequestBean() {

	}

	/**
	 * Synchronized so that two concurrent first calls cannot create two instances. Every later
	 * call returns the same object.
	 */
	public synchronized static RegistRequestBean getInstance() {
		if (bean == null)
			bean = new RegistRequestBean();
		return bean;
	}
	
	/**
	 * Returns false until setSexMan is called, which is the default for a static boolean.
	 */
	public boolean getSex(){
		return isSexMan;
	}
	
	public String getHeadFilePath(){
		return headFilePath;
	}
	
	public String getDateStrJson(){
		return dateStrJson;
	}
	
	public void setSexMan(boolean isSexMan){
		this.isSexMan = isSexMan;
	}
	
	public void setHeadFilePath(String headFilePath){
		this.headFilePath = headFilePath;
	}
	
	public void setDateStrJson(String dateStrJson){
		this.dateStrJson = dateStrJson;
	}

	public String getNameStr() {
		return nameStr;
	}

	public void setNameStr(String nameStr) {
		this.nameStr = nameStr;
	}
}
