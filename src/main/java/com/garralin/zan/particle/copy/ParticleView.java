/*
 * A transparent SurfaceView that owns the particle list, a drawing thread and the mover thread.
 * Creating the surface starts whichever thread is not already running; destroying it clears both
 * flags and drops both threads. doDraw clears the canvas and paints every particle under the
 * list's lock; once the list is empty, it stops both loops and finishes the Activity.
 */
package com.garralin.zan.particle.copy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * 制作粒子爆炸效果的粒子系统View 
 */
public class ParticleView extends SurfaceView implements SurfaceHolder.Callback{
	private Context context;
	ParticleVer particleVer;//管理粒子群的ParticleVer类
	DrawThread dThread;//控制粒子群显示的DrawThread类
	ParticleThread particleThread;//控制粒子群移动的ParticleThread类
	public static final int DIE_OUT_TIME= 300;

	public ParticleView(Context context,int width,int height) {
		super(context);
		this.context = context;

		getHolder().addCallback(this);
		dThread=new DrawThread(this,this.getHolder());
		particleVer =new ParticleVer(context,width,height);
		//一开始就将5个粒子添加
		particleVer.add(5,0);
		particleThread=new ParticleThread(this);
		
		//透明背景设置
		this.setZOrderOnTop(true); //设置画布  背景透明
	    getHolder().setFormat(PixelFormat.TRANSLUCENT);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if(dThread==null)
			dThread=new DrawThread(this,this.getHolder());
		// The isAlive checks keep a thread that is already running from being started a second
		// time, which Thread.start rejects.
		if(!dThread.isAlive())
			dThread.start();
		if(particleThread==null)
			particleThread=new ParticleThread(this);
		if(!particleThread.isAlive())
			particleThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		dThread.flag=false;
		dThread=null;
		particleThread.flag=false;
		particleThread=null;
	}
	
	public void doDraw(Canvas canvas){
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		ArrayList<Particle> particles=particleVer.particles;
		// An empty list means the mover has removed every particle. context must be an Activity
		// here, or the cast throws ClassCastException.
		if(particles.size()==0){
			dThread.flag = false;
			particleThread.flag = false;
			((Activity)context).finish();
		}else{
			synchronized (particles) {
				for(int i=0;i<particles.size();i++){
					Particle particle = particles.get(i);
					particle.draw(canvas);
				}
			}
		}
	}
}
