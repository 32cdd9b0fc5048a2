/*
 * Callback for Marquee updates. The argument is one of Marquee's ID_ constants.
 */
package com.garralin.zan.bean;

public interface MarqueeInface {
    public void Compete(int type);
}
