/*
 * Redraws a ParticleView in a loop: it locks the holder's canvas, lets the view draw while it
 * holds the holder's monitor, posts the canvas, then sleeps 30 ms.
 */
package com.garralin.zan.particle;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class DrawThread extends Thread {
	
	/**
	 * It is volatile so that a false written by another thread ends the loop after the current
	 * pass.
	 */
	public volatile boolean flag = true;
	ParticleView particleView;
	SurfaceHolder surfaceHolder;
	int sleep_span;
	
	long start;
	int count;
	
	public DrawThread(ParticleView particleView, SurfaceHolder surfaceHolder) {
		this.particleView = particleView;
		this.surfaceHolder = surfaceHolder;
		sleep_span = 30;
		start = System.nanoTime();
		count = 0;
	}

	@Override
	public void run() {
		Canvas c;
		while (flag) {
			try {
				c = surfaceHolder.lockCanvas(null);
				try {
					synchronized (surfaceHolder) {
						particleView.doDraw(c);
					}
				} finally {
					// lockCanvas can return null, so only a canvas that was really locked is
					// posted.
					if (c != null) {
						surfaceHolder.unlockCanvasAndPost(c);
					}
				}
				Thread.sleep(sleep_span);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
