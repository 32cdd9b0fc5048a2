/*
 * A falling sprite that keeps its spawn point, spawn time, velocity and current position, which
 * ParticleThread updates. Each draw cycles its bitmap through three drawables.
 */
package com.garralin.zan.particle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.garralin.zan.R;

public class Particle {
	protected double velocity_x;
	protected double velocity_y;
	protected Bitmap bitmap;

	int start_x;
	int start_y;

	int x;
	int y;

	double start_time;
	
	Context context;

	int index;

	public Particle(Context context, double velocity_x, double velocity_y, int x, int y,
			double start_time) {
		this.context = context;
		this.index = 0;
		this.velocity_x = velocity_x;
		this.velocity_y = velocity_y;
		this.start_x = x;
		this.start_y = y;
		this.x = x;
		this.y = y;
		this.start_time = start_time;
		this.getBitmapByIndex();
	}

	public void draw(Canvas canvas) {
		if (bitmap != null) {
			Paint paint = new Paint();
			canvas.drawBitmap(bitmap, x, y, paint);
		}
		// The bitmap for the current index loads before index advances, so frames lag one draw:
		// successive draws show chip_1, chip_1, chip_2, chip_3, chip_1 and so on.
		this.getBitmapByIndex();
		index = (index + 1) % 3;
	}


	protected void getBitmapByIndex() {
		int rid = 0;
		switch (index) {
		case 0:
			rid = R.drawable.chip_1;
			break;
		case 1:
			rid = R.drawable.chip_2;
			break;
		case 2:
			rid = R.drawable.chip_3;
			break;
		}
		// The modulo in draw keeps index within 0–2, so rid is always set here.
		if (rid != 0) {
			BitmapDrawable bd = (BitmapDrawable) context.getResources()
					.getDrawable(rid);
			bitmap = bd.getBitmap();
		}
	}
}
