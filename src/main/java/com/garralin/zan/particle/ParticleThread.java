/*
 * Advances the particle simulation on its own clock. Each pass spawns, moves and culls particles,
 * then adds 0.15 to time and sleeps 80 ms.
 */
package com.garralin.zan.particle;

import java.util.ArrayList;

public class ParticleThread extends Thread {
	volatile boolean flag;
	ParticleView partent;
	int sleepSpan = 80;
	int total_num;
	int now_num;
	double time = 0;
	double span = 0.15;

	public ParticleThread(ParticleView v) {
		partent = v;
		flag = true;
		total_num = 200;
		now_num = 0;
	}

	@Override
	public void run() {
		while (flag) {
			// Adds 5 per tick until 200 spawned; removals never lower now_num.
			// The draw thread reads the same list; both hold it while they use it.
			synchronized (partent.particleVer.particles) {
				if (now_num < total_num) {
					partent.particleVer.add(5, time);
					now_num += 5;
				}
				ArrayList<Particle> tParticles = partent.particleVer.particles;
				int w_width = partent.particleVer.screen_width;
				int w_height = partent.particleVer.screen_height;
				int count = tParticles.size();
				for (int i = 0; i < count; i++) {
					Particle tp = tParticles.get(i);
					double time_span = time - tp.start_time;

					int temp_x = (int) (tp.start_x + tp.velocity_x * time_span);
					int temp_y = (int) (tp.start_y + tp.velocity_y * time_span);
					// Only the right, left and bottom edges remove particles, so particles spawned
					// at y = -30 above the top survive.
					if(temp_x > w_width || temp_x < 0 || temp_y > w_height){
						tParticles.remove(tp);
						count = tParticles.size();
						// Removal shifts the next particle into slot i, and stepping i back
						// revisits it instead of skipping it.
						i--;
					}
					tp.x = temp_x;
					tp.y = temp_y;
				
					// This is gravity: at 0.3 time units after spawn, each pass adds 20 × 0.3 = 6
					// to velocity_y.
					tp.velocity_y += 20 * time_span;
				}
			}
			time += span;
			try {
				Thread.sleep(sleepSpan);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
