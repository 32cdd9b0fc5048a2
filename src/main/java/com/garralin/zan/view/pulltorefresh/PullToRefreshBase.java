package com.garralin.zan.view.pulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新/上拉加载的容器. 包着一个可滚动的View (getRefreshableView()), 上面一个头部提示, 下面一个底部提示.
 * 在顶部往下拉过一段距离后松手, 回调 onRefresh / onPullDownToRefresh; 在底部往上拉过一段距离后松手 (列表滚到最后一项也算),
 * 回调 onRefresh / onPullUpToRefresh. 加载完后调用者调 onRefreshComplete() 收起提示.
 * 布局里写在本View上的属性也用来创建里面的View (如背景, 边距, 列表的 divider, numColumns).
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 允许的方向. */
	public static enum Mode {
		/** 只能下拉刷新 */
		PULL_FROM_START,
		/** 只能上拉加载 */
		PULL_UP_TO_REFRESH,
		/** 两个方向都可以 */
		BOTH;

		boolean permitsPullFromStart() {
			return this != PULL_UP_TO_REFRESH;
		}

		boolean permitsPullFromEnd() {
			return this != PULL_FROM_START;
		}
	}

	/** 两个方向都回调 onRefresh. */
	public interface OnRefreshListener<V extends View> {
		public void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 下拉和上拉分别回调. */
	public interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 头部/底部的提示: 状态文字, 下面是上次更新时间. */
	public static class LoadingLayout extends LinearLayout {

		private final TextView mStatus;
		private final TextView mLastUpdated;

		LoadingLayout(Context context) {
			super(context);
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
			setPadding(0, pad, 0, pad);
			mStatus = new TextView(context);
			mStatus.setTextColor(Color.GRAY);
			mStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			addView(mStatus, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			mLastUpdated = new TextView(context);
			mLastUpdated.setTextColor(Color.GRAY);
			mLastUpdated.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			mLastUpdated.setVisibility(GONE);
			addView(mLastUpdated, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}

		void setStatus(CharSequence text) {
			mStatus.setText(text);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			mLastUpdated.setText(label);
			mLastUpdated.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
		}
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_START = 1;
	private static final int PULL_END = 2;

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private final int mTouchSlop;
	/** 拉过这个距离松手才刷新 */
	private final int mThreshold;

	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private int mPull = PULL_NONE;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());

		// 布局属性 (背景, 边距, 列表的属性) 给里面的View; id 和 layout_* 留给本View
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableView.setId(View.NO_ID);
		setBackground(null);
		setPadding(0, 0, 0, 0);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

		mHeader = new LoadingLayout(context);
		mHeader.setVisibility(GONE);
		addHeader(mHeader);
		mFooter = new LoadingLayout(context);
		mFooter.setVisibility(GONE);
		super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 创建里面可滚动的View. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 头部放在里面View的上面; 列表把它放进列表里. */
	protected void addHeader(LoadingLayout header) {
		super.addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 里面的View已经在顶部. */
	protected boolean isReadyForPullStart() {
		return !mRefreshableView.canScrollVertically(-1);
	}

	/** 里面的View已经在底部. */
	protected boolean isReadyForPullEnd() {
		return !mRefreshableView.canScrollVertically(1);
	}

	/**
	 * 布局里写在本View下的子View放进里面的View (如 ScrollView 的内容).
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public LoadingLayout getLoadingLayoutProxy() {
		return mHeader;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	/** 同 setRefreshing(true). */
	public void setRefreshing() {
		setRefreshing(true);
	}

	/**
	 * 不用手拉, 直接开始一次下拉刷新: 显示头部并回调监听. 正在刷新时不做什么.
	 * doScroll 为 true 时先滚回顶部, 让头部能看到.
	 */
	public void setRefreshing(boolean doScroll) {
		if (mRefreshing) {
			return;
		}
		if (doScroll) {
			scrollToStart();
		}
		startRefresh(true);
	}

	/** 滚回顶部. */
	protected void scrollToStart() {
		mRefreshableView.scrollTo(0, 0);
	}

	/** 加载完成: 收起头部和底部. */
	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	/** 列表滚到了最后: 允许上拉时当作一次上拉. */
	void onReachedEnd() {
		if (mPull == PULL_NONE && !mRefreshing && mMode.permitsPullFromEnd()) {
			startRefresh(false);
		}
	}

	private void startRefresh(boolean fromStart) {
		mRefreshing = true;
		if (fromStart) {
			mHeader.setStatus("正在刷新...");
			mHeader.setVisibility(VISIBLE);
		} else {
			mFooter.setStatus("正在加载...");
			mFooter.setVisibility(VISIBLE);
		}
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (fromStart) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	/** 手指移动了 dy: 在顶部往下或在底部往上超过 touchSlop 就开始拉. */
	private void startPullIfReady(float dy) {
		if (mRefreshing) {
			return;
		}
		if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) {
			mPull = PULL_START;
			mHeader.setStatus("下拉刷新");
			mHeader.setVisibility(VISIBLE);
		} else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
			mPull = PULL_END;
			mFooter.setStatus("上拉加载更多");
			mFooter.setVisibility(VISIBLE);
		}
	}

	private void endPull(float dy) {
		int pull = mPull;
		mPull = PULL_NONE;
		if (pull == PULL_START && dy >= mThreshold) {
			startRefresh(true);
		} else if (pull == PULL_END && -dy >= mThreshold) {
			startRefresh(false);
		} else if (pull != PULL_NONE) {
			onRefreshComplete();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPull == PULL_NONE) {
				startPullIfReady(ev.getY() - mDownY);
			}
			break;
		}
		return mPull != PULL_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPull == PULL_NONE) {
				startPullIfReady(dy);
			}
			if (mPull == PULL_START) {
				mHeader.setStatus(dy >= mThreshold ? "松开刷新" : "下拉刷新");
			} else if (mPull == PULL_END) {
				mFooter.setStatus(-dy >= mThreshold ? "松开加载更多" : "上拉加载更多");
			}
			break;
		case MotionEvent.ACTION_UP:
			endPull(dy);
			break;
		case MotionEvent.ACTION_CANCEL:
			endPull(0);
			break;
		}
		return true;
	}
}
