package com.garralin.zan.util;

/**
 * AudioRecordUtils calls the first two while polling, with whole seconds and whole decibels.
 */
public interface OnRecordChangeListener {
	
	/**
	 * 音量大小改变
	 * @param dBs
	 */
	public void onVolumnChanged(int dBs);
	
	/**
	 * 录音时间改变
	 * @param seconds
	 */
	public void onTimeChanged(int seconds);
	
	/**
	 * 录音完成
	 * @param seconds
	 */
	public void onRecordComplete(int seconds);
}
