/*
 * Gives BaseMemoryCache weak references from its createReference hook, so the garbage collector
 * may reclaim a bitmap once nothing else holds it strongly.
 */
package com.garralin.zan.imageloader.cache.memory.impl;

import android.graphics.Bitmap;

import com.garralin.zan.imageloader.cache.memory.BaseMemoryCache;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class WeakMemoryCache extends BaseMemoryCache
{
    @Override
    protected Reference<Bitmap> createReference(Bitmap value)
    {
        return new WeakReference<Bitmap>(value);
    }

}
