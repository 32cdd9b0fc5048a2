/*
 * Callback contract that hands a single untyped result back when work completes.
 */
package com.garralin.zan.util.threadpool;

public interface TaskListener {
    void onComplete(Object result);
}
