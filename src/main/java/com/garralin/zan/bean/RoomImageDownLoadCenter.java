/*
 * Keeps one download job per tag in listMap, so repeated requests for the same tag reuse the
 * existing job instead of starting another. download either rebinds the callback of an existing
 * job, or creates, registers and starts a new one. remove drops the tag, so the next download for
 * it starts afresh.
 */
package com.garralin.zan.bean;

import java.util.HashMap;
import java.util.List;

public class RoomImageDownLoadCenter{
	private static RoomImageDownLoadCenter roomdown;
	
	protected HashMap<Object, RoomInfoImageDownload> listMap = new HashMap<Object, RoomInfoImageDownload>();
	
	public static RoomImageDownLoadCenter getIntance(){
		if(roomdown == null){
			roomdown = new RoomImageDownLoadCenter();
		}
		return roomdown;
	}
	
	public void download(Object tag,List<String> lists, RoomInfoImageDownloadInface roomInfoImageDownloadInface){
		RoomInfoImageDownload roomInfoImageDownload = null;
		// When the tag is already present, the new lists argument is ignored and load is not
		// called again. Only the callback is replaced.
		if(listMap.containsKey(tag)){
			roomInfoImageDownload = listMap.get(tag);
			roomInfoImageDownload.roomInfoImageDownloadInface = roomInfoImageDownloadInface;
		}else{
			roomInfoImageDownload = new RoomInfoImageDownload(lists,tag, roomInfoImageDownloadInface);
			listMap.put(tag, roomInfoImageDownload);
			roomInfoImageDownload.load();
		}
	}
	
	public void remove(Object tag){
		listMap.remove(tag);
	}
}
