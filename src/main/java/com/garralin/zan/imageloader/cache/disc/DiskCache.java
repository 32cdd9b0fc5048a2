/*
 * Declares a disk cache keyed by image URI. It can look up a cached file, save from a stream with
 * a copy listener or from a bitmap, and remove, close or clear entries.
 */
package com.garralin.zan.imageloader.cache.disc;

import android.graphics.Bitmap;

import com.garralin.zan.imageloader.utils.IoUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DiskCache
{
   
    File getDirectory();

   
    File get(String imageUri);

    
    boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException;

   
    boolean save(String imageUri, Bitmap bitmap) throws IOException;

    
    boolean remove(String imageUri);


    void close();

    
    void clear();
}
