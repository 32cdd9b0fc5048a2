/*
 * Hosts the particle effect in a translucent SurfaceView drawn above other views. The constructor
 * seeds five particles and creates both threads, the surface callbacks start and stop the threads,
 * and an empty list ends the effect.
 */
package com.garralin.zan.particle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

public class ParticleView extends SurfaceView implements
		SurfaceHolder.Callback {

	public static final int DIE_OUT_TIME = 300;

	DrawThread dThread;
	ParticleThread particleThread;
	ParticleVer particleVer;
	private Context context;

	public ParticleView(Context context, int w, int h) {
		super(context);

		this.context = context;
		getHolder().addCallback(this);

		dThread = new DrawThread(this, getHolder());
		particleVer = new ParticleVer(context, w, h);
		particleVer.add(5, 0);
		particleThread = new ParticleThread(this);

		setZOrderOnTop(true);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// The threads are rebuilt after surfaceDestroyed clears them, because a Thread that has
		// finished cannot be started again.
		if (dThread == null) {
			dThread = new DrawThread(this, getHolder());
		}
		if (particleThread == null) {
			particleThread = new ParticleThread(this);
		}
		if (dThread != null && !dThread.isAlive()) {
			dThread.start();
		}
		if (!particleThread.isAlive()) {
			particleThread.start();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		dThread.flag = false;
		dThread = null;

		particleThread.flag = false;
		particleThread = null;
	}

	public void doDraw(Canvas c) {
		// The canvas is cleared to transparent each frame; without this, old particle positions
		// would stay visible on the translucent surface.
		c.drawColor(0, PorterDuff.Mode.CLEAR);

		ArrayList<Particle> al = this.particleVer.particles;
		if (al.size() == 0) {
			// 颗粒已全部落出屏幕：停止线程并关闭界面
			dThread.flag = false;
			particleThread.flag = false;
			((Activity) context).finish();
		} else {
			// Holds the list's monitor so ParticleThread cannot remove particles while this loop
			// runs over them.
			synchronized (al) {
				for (int i = 0; i < al.size(); i++) {
					Particle particle = al.get(i);
					particle.draw(c);
				}
			}
		}
	}

}
