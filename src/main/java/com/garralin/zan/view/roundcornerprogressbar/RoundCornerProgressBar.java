package com.garralin.zan.view.roundcornerprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆角横向进度条：灰色底，绿色表示 progress/max 的进度。
 */
public class RoundCornerProgressBar extends View {

	private static final int BACKGROUND_COLOR = 0xFFDDDDDD;
	private static final int PROGRESS_COLOR = 0xFF43A047;

	private int max = 100;
	private int progress = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public RoundCornerProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingTop() - getPaddingBottom();
		float radius = height / 2;
		float left = getPaddingLeft();
		float top = getPaddingTop();

		paint.setColor(BACKGROUND_COLOR);
		rect.set(left, top, left + width, top + height);
		canvas.drawRoundRect(rect, radius, radius, paint);

		if (max > 0 && progress > 0) {
			// 文件大小以字节计，用 double 相除以免整数溢出
			float ratio = Math.min(1f, (float) ((double) progress / max));
			paint.setColor(PROGRESS_COLOR);
			rect.set(left, top, left + width * ratio, top + height);
			canvas.drawRoundRect(rect, radius, radius, paint);
		}
	}
}
