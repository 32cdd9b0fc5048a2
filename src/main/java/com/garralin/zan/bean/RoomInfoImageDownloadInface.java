/*
 * Callback that receives the caller's tag and the bitmaps gathered by RoomInfoImageDownload.
 */
package com.garralin.zan.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;

public interface RoomInfoImageDownloadInface{
	void downloadCompete(Object tag,ArrayList<Bitmap> images);
}
