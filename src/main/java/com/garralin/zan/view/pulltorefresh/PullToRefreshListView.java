package com.garralin.zan.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView. 头部是列表的第一个 header, 所以点击的 position 比数据下标大 1.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	protected void addHeader(LoadingLayout header) {
		// 包一层, 头部 GONE 时这一项高度为0
		FrameLayout frame = new FrameLayout(getContext());
		frame.addView(header, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		getRefreshableView().addHeaderView(frame, null, false);
	}
}
