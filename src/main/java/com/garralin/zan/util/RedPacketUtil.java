/*
 * Binds a red-packet screen's title text and back button, where the back button finishes the
 * activity. A shared singleton briefly holds the activity and views while setRedTitle runs, and
 * then drops them.
 */
package com.garralin.zan.util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garralin.zan.R;

public class RedPacketUtil {

	private TextView mTitle;
	private TextView mBack;
	private static RedPacketUtil mRedPacketUtil;
	private Activity mActivity;
	private String mTitleText;

	private RedPacketUtil() {

	}

	/**
	 * Double-checked locking creates the single instance once, even when two threads call at the
	 * same time.
	 */
	public static RedPacketUtil getInstance() {
		if (mRedPacketUtil == null) {
			synchronized (RedPacketUtil.class) {
				if (mRedPacketUtil == null) {
					mRedPacketUtil = new RedPacketUtil();
				}
			}
		}
		return mRedPacketUtil;
	}

	// 这里应该是分模块，不应该是这样
	public void setRedPacketTitleUtil(TextView mTitle, Activity mActivity,
			String mTitleText, TextView mBack) {
		// The fields are set only for the duration of setRedTitle and cleared afterwards, so the
		// singleton keeps no views or activity. mTitleText is the one value that is kept.
		this.mTitle = mTitle;
		this.mActivity = mActivity;
		this.mTitleText = mTitleText;
		this.mBack =  mBack;
		setRedTitle();
		this.mTitle = null;
		this.mBack = null;
		this.mActivity = null;
	}

	/**
	 * 红包标题绑定
	 */
	public void setRedTitle() {
		// mActivity must be set before this runs. The views are looked up by id, replacing
		// whatever TextViews were passed in.
		mTitle = (TextView)mActivity.findViewById(R.id.tv_red_packet_title);
		mTitle.setText(mTitleText);
		mBack = (TextView)mActivity.findViewById(R.id.tv_red_packet_back);
		// A final local copy lets the click handler finish the activity after the field has been
		// cleared.
		final Activity activity = mActivity;
		
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.finish();
				
			}
		});
	}
}
