package com.garralin.zan.particle.copy;

import android.content.Context;

import java.util.ArrayList;

public class ParticleVer {
	protected int screen_width;//屏幕宽度
	protected int screen_height;//屏幕高度
	ArrayList<Particle> particles;//粒子群
	protected Context context;//建立位图时要用

	public ParticleVer(Context context,int width,int height) {
		this.context = context;
		particles = new ArrayList<Particle>();
		this.screen_width=width;
		this.screen_height=height;
	}

	/**
	 * @param count 添加粒子的数量
	 * @param start_time 添加粒子的时间
	 * @Description add the particle to the list
	 */
	public void add(int count,double start_time) {
		// Each particle starts 30 px above the top at a random x in [0, width). It gets a downward
		// speed of 100 to 120 and no sideways speed.
		for (int i = 0; i < count; i++) {
			//初速度
			double vx=0;
			//另一方向的初速度，带随机量
			double vy=100+20*Math.random();
			//横坐标随机，在屏幕内部
			int temp_x=(int) (Math.random()*screen_width);
			//垂直方向起始位置是隐形的，-30
			int temp_y=-30;
			//建立粒子，并添加
			Particle particle=new Particle(context,vx,vy,temp_x,temp_y,start_time);
			particles.add(particle);
		}
	}
}
