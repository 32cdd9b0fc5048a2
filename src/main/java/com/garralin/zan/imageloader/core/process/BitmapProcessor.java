/*
 * Declares a transform that takes one bitmap and returns a bitmap.
 */
package com.garralin.zan.imageloader.core.process;

import android.graphics.Bitmap;

public interface BitmapProcessor
{
    Bitmap process(Bitmap bitmap);
}
