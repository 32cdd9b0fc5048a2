/*
 * Holds one falling particle: its start point, velocity, birth time and current position, and an
 * image that cycles through three drawable frames. The constructor loads the first frame. Each
 * draw paints the loaded bitmap at (x, y), then reloads the bitmap and advances the frame index.
 * ParticleThread writes the position and velocity from outside.
 */
package com.garralin.zan.particle.copy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

import com.garralin.zan.R;

public class Particle {	
	protected double velocity_x;//水平速度
	protected double velocity_y;//垂直速度
	protected Bitmap bitmap;
	//该粒子当前坐标位置
	int x;
	int y;
	//记录该粒子初始位置
	int start_x;
	int start_y;
	//该粒子生成的时间点
	double start_time;
	//当前的位图帧
	int index;
	//接收绘制环境
	Context context;

	public Particle(Context context,double velocity_x,double velocity_y,int start_x, int start_y, double start_time) {
		this.context = context;
		index = 0;
		this.velocity_x = velocity_x;
		this.velocity_y = velocity_y;
		this.start_x=start_x;
		this.start_y=start_y;
		x = start_x;
		y= start_y;
		this.start_time=start_time;
		
		getBitmapByIndex();
	}

	public void draw(Canvas canvas) {
		if (bitmap != null) {
			Paint paint=new Paint();
			canvas.drawBitmap(bitmap, x, y,paint);
		}

		// The bitmap painted on a call is the one loaded on the previous call: the first two draws
		// both paint frame 0, and frames 1, 2, 0 follow, one call behind index.
		getBitmapByIndex();
		index = ++index % 3;
	}

	/**
	 * @Description 根据索引建立位图数据
	 */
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

		default:
			break;
		}
		// rid stays 0 only for an index outside 0..2, which leaves the previous bitmap in place.
		if (rid != 0) {
			BitmapDrawable dr = (BitmapDrawable) context.getResources()
					.getDrawable(rid);
			bitmap = dr.getBitmap();
		}
	}
}
