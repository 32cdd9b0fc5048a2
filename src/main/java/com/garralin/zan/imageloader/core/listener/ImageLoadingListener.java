/*
 * Declares four callbacks for an image URI and its view: started, failed with a FailReason,
 * completed with the bitmap, and cancelled.
 */
package com.garralin.zan.imageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.garralin.zan.imageloader.core.assist.FailReason;

public interface ImageLoadingListener
{
    
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

   
    void onLoadingCancelled(String imageUri, View view);
}
