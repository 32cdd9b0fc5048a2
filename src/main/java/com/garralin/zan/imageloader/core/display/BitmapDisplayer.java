/*
 * Declares showing a bitmap on an ImageAware target, given the LoadedFrom source of the image.
 */
package com.garralin.zan.imageloader.core.display;

import android.graphics.Bitmap;

import com.garralin.zan.imageloader.core.assist.LoadedFrom;
import com.garralin.zan.imageloader.core.imageaware.ImageAware;

public interface BitmapDisplayer
{
    
    void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
