package com.garralin.zan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 玩家礼物列表：不自己滚动，高度量到能放下全部行（由外层页面滚动）。
 */
public class GiftGridview extends GridView {

	public GiftGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
