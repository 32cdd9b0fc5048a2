/*
 * Holds registration input (name, head image path, a date string and sex as an int) in a lazily
 * created singleton.
 */
package com.garralin.zan.bean;

public class RegistRequestParam {
	/**
	 * Every field is static, so values set through the instance are shared by the class and stay
	 * until they are overwritten.
	 */
	private static RegistRequestParam bean;
	private static String nameStr;
	private static String headFilePath;
	private static String dateStrJson;
	private static int sex;

	private RegistRequestParam() {

	}

	/**
	 * Synchronized, so concurrent first calls still yield one instance.
	 */
	public synchronized static RegistRequestParam getInstance() {
		if (bean == null)
			bean = new RegistRequestParam();
		return bean;
	}
	
	/**
	 * Returns 0 until setSexMan stores a value.
	 */
	public int getSex(){
		return sex;
	}
	
	public String getHeadFilePath(){
		return headFilePath;
	}
	
	public String getDateStrJson(){
		return dateStrJson;
	}
	
	public void setSexMan(int sex){
		this.sex = sex;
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
