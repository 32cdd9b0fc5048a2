/*
 * Holds the shared particle list and screen size, and spawns batches of particles just above the
 * top edge.
 */
package com.garralin.zan.particle;

import android.content.Context;

import java.util.ArrayList;

public class ParticleVer {
	protected Context context;
	/**
	 * This class takes no lock; ParticleThread and ParticleView each lock this list object while
	 * they use it.
	 */
	ArrayList<Particle> particles;
	protected int screen_width;
	protected int screen_height;

	public ParticleVer(Context context, int screen_width, int screen_height) {
		this.context = context;
		particles = new ArrayList<Particle>();
		this.screen_width = screen_width;
		this.screen_height = screen_height;
	}

	// 产生一些颗粒
	// start_time代表开始的时间
	public void add(int count, double start_time) {
		for (int j = 0; j < count; j++) {
			double vx = 0; // 初始水平速度为0
			// Math.random lies in [0, 1), so the downward speed falls in [100, 120).
			double vy = 100 + 20 * Math.random(); // 初始竖直速度
			int temp_x = (int) (screen_width * Math.random()); // 初始水平位移随机
			int temp_y = -30; // 初始竖直位移

			Particle particle = new Particle(context, vx, vy, temp_x,
					temp_y, start_time);
			particles.add(particle);
		}
	}
}
