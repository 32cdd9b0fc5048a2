/*
 * Starts one load per URL through the shared ImageLoader and collects the decoded bitmaps, then
 * hands them with the caller's tag to the callback interface. The constructor stores the list, tag
 * and callback and zeroes the counter. load() starts the requests. Each listener counts a request
 * as finished on success, failure or cancellation, and the callback fires once the counter reaches
 * the list size.
 */
package com.garralin.zan.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class RoomInfoImageDownload {
	public List<String> urls;
	public RoomInfoImageDownloadInface roomInfoImageDownloadInface;
	public Object tag;
	/**
	 * Counts finished requests of every outcome, not only successful ones.
	 */
	public int len;
	public Context context;
	public ArrayList<Bitmap> bitmaps;
	
	public RoomInfoImageDownload(List<String> list ,Object tag, RoomInfoImageDownloadInface roomInfoImageDownloadInface)
	{
		urls = list;
		len = 0;
		this.tag = tag;
		this.roomInfoImageDownloadInface = roomInfoImageDownloadInface;
		bitmaps = new ArrayList<Bitmap>();
	}
	
	public void load()
	{
		// With an empty list no request starts, so downloadCompete is never called.
		for(int i = 0 ; i < urls.size(); i++)
		{
			ImageLoader.getInstance().loadImage(urls.get(i), new ImageLoadingListener(){
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					len++;
					if(len >= urls.size())
					{
						if(roomInfoImageDownloadInface != null)roomInfoImageDownloadInface.downloadCompete(tag, bitmaps);
					}
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					len++;
					// Only successful non-null bitmaps are kept, so the list can be shorter than
					// urls: 3 URLs with one failure pass on 2 bitmaps.
					if(loadedImage != null)bitmaps.add(loadedImage);
					if(len >= urls.size())
					{
						if(roomInfoImageDownloadInface != null)roomInfoImageDownloadInface.downloadCompete(tag, bitmaps);
					}
					
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					len++;
					if(len >= urls.size())
					{
						if(roomInfoImageDownloadInface != null)roomInfoImageDownloadInface.downloadCompete(tag, bitmaps);
					}
				}

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
			});
		}
	}
}
