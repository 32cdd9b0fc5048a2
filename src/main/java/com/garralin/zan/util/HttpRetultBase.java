/*
 * Generic response wrapper with a status code, a description and a typed payload.
 */
package com.garralin.zan.util;

public class HttpRetultBase<T> {
	
	public int ret;

	public String desc;
	
	public T data;
	
	public <T> T getT(){
		
		return (T) data;
	}

}
