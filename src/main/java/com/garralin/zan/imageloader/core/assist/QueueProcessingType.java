/*
 * Enumerates two queue orders, first-in-first-out and last-in-first-out.
 */
package com.garralin.zan.imageloader.core.assist;

public enum QueueProcessingType
{
    FIFO,
    LIFO;
}
