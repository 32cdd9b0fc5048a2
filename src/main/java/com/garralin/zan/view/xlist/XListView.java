package com.garralin.zan.view.xlist;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可以下拉刷新的 ListView (聊天记录往上翻页用). 在顶部往下拉过一段距离后松手回调 onRefresh(), 调用者加载完后调 stopRefresh().
 * 允许上拉加载时, 在底部往上拉过一段距离后松手回调 onLoadMore().
 * 头部是列表的第一个 header.
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private final TextView mHeader;
	private final int mTouchSlop;
	/** 拉过这个距离松手才刷新 */
	private final int mThreshold;

	private IXListViewListener mListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad;
	private boolean mRefreshing;
	private int mPull = PULL_NONE;
	private float mDownY;
	private float mLastY;
	/** 开始拉时手指的位置 */
	private float mPullStartY;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setTextColor(Color.GRAY);
		mHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHeader.setPadding(0, pad, 0, pad);
		mHeader.setVisibility(GONE);
		// 包一层, 头部 GONE 时这一项高度为0
		FrameLayout frame = new FrameLayout(context);
		frame.addView(mHeader, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		addHeaderView(frame, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			stopRefresh();
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
	}

	/**
	 * 显示"正在加载"的头部 (不回调 onRefresh): 第一页数据放进列表 (setAdapter) 或 stopRefresh() 时收起.
	 */
	public void pullRefreshing() {
		if (!mEnablePullRefresh) {
			return;
		}
		mRefreshing = true;
		mHeader.setText("正在加载...");
		mHeader.setVisibility(VISIBLE);
	}

	/** 刷新结束, 收起头部. */
	public void stopRefresh() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		stopRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = y;
			mLastY = y;
			mPull = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float delta = y - mLastY;
			mLastY = y;
			if (mPull == PULL_NONE) {
				float dy = y - mDownY;
				if (!mRefreshing && mEnablePullRefresh && dy > mTouchSlop && delta > 0 && isAtTop()) {
					startPull(PULL_DOWN, ev);
				} else if (mEnablePullLoad && dy < -mTouchSlop && delta < 0 && !canScrollList(1)) {
					startPull(PULL_UP, ev);
				}
			}
			if (mPull == PULL_DOWN) {
				mHeader.setText(y - mPullStartY >= mThreshold ? "松开刷新" : "下拉刷新");
				return true;
			}
			if (mPull == PULL_UP) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int pull = mPull;
			mPull = PULL_NONE;
			boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (pull == PULL_DOWN) {
				if (released && y - mPullStartY >= mThreshold) {
					mRefreshing = true;
					mHeader.setText("正在加载...");
					if (mListener != null) {
						mListener.onRefresh();
					}
				} else {
					mHeader.setVisibility(GONE);
				}
				return true;
			}
			if (pull == PULL_UP) {
				if (released && mPullStartY - y >= mThreshold && mListener != null) {
					mListener.onLoadMore();
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 在最上面. 头部收起时高度为0, ListView 不排它 (第一个子项是第一条数据), canScrollList(-1) 总是 true,
	 * 所以第一条数据贴着顶部就算.
	 */
	private boolean isAtTop() {
		return getFirstVisiblePosition() <= 1 && (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	/** 开始拉: 列表自己的这次触摸 (点击, 长按, 滚动) 取消. */
	private void startPull(int pull, MotionEvent ev) {
		mPull = pull;
		mPullStartY = ev.getY();
		if (pull == PULL_DOWN) {
			mHeader.setText("下拉刷新");
			mHeader.setVisibility(VISIBLE);
		}
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}
}
