/*
 * Moves the particles on their own thread. On each tick, holding the lock on the particle list, it
 * adds five particles until its own count reaches 200. It then recomputes every position from
 * start point, velocity and age, and removes any particle past the left, right or bottom edge.
 * Logical time advances by 0.15 per tick, with an 80 ms sleep between ticks, until ParticleView
 * clears flag.
 */
package com.garralin.zan.particle.copy;

import java.util.ArrayList;

/**
 * 负责控制粒子的移动的ParticleThread类 
 */
public class ParticleThread extends Thread{
	volatile boolean flag;//线程标志
	ParticleView partent;//父视图
	double time;//累计的时间，用于计算加速度
	double span;//间隔，两次相邻的更新函数间的时间
	int sleepSpan;//休息间隔，用于控制游戏的总体节奏
	int total_num;//粒子的预设总数
	int now_num;//已经发出的粒子数

	public ParticleThread(ParticleView partent){
		sleepSpan=80;
		time=0;
		span=.15;
		this.partent=partent;
		flag=true;
		total_num=200;
		now_num=0;
	}
	
	public void run(){
		while(flag){
			// The draw thread reads the same list; both hold it while they use it.
			synchronized (partent.particleVer.particles) {
				//当前数量小于设定总数，在粒子群里添加新粒子，5个
				if(now_num<total_num){
					partent.particleVer.add(5,time);
					now_num+=5;
				}
				//取出粒子列表
				ArrayList<Particle> tParticles=partent.particleVer.particles;
				//屏幕宽度与高度，由于只需要在边界外发生消灭
				int w_width=partent.particleVer.screen_width;
				int w_height=partent.particleVer.screen_height;
				int count=tParticles.size();
				for(int i=0;i<count;i++){
					Particle particle = tParticles.get(i);
					//当前粒子存在了多少时间
					double time_span=time-particle.start_time;
					//计算其坐标，起点加速度乘时间
					int temp_x=(int) (particle.start_x+particle.velocity_x*time_span);
					int temp_y=(int) (particle.start_y+particle.velocity_y*time_span);
					//当粒子超界后移除之，并更新计数
					if(temp_x<0||temp_x>w_width||temp_y>w_height){
						tParticles.remove(particle);
						count=tParticles.size();
						// Stepping i back re-reads the slot that the following particle shifted
						// into after the removal.
						i--;
					}
					//更新位置与速度
					particle.x=temp_x;
					particle.y=temp_y;
					particle.velocity_y+=20*time_span;
				}
			}
			time+=span;
			//控制节奏
			try {
				Thread.sleep(sleepSpan);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
