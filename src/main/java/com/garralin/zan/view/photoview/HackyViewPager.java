package com.garralin.zan.view.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

/**
 * 放 PhotoView 的 ViewPager：双指缩放时 ViewPager 的 onInterceptTouchEvent 可能抛
 * IllegalArgumentException（pointerIndex out of range），这里吞掉，不拦截这次事件。
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
