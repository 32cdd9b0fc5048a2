/*
 * Contract for a row holder: getView returns its row view, and setView binds one data item of type
 * T to it.
 */
package com.garralin.zan.adapter;

import android.view.View;

public interface ViewHolder<T> {
	public View getView();
	
	public void setView(T data);
}
