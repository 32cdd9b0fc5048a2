/*
 * Declares one callback that reports current and total progress for a URI's view.
 */
package com.garralin.zan.imageloader.core.listener;

import android.view.View;

public interface ImageLoadingProgressListener
{
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
