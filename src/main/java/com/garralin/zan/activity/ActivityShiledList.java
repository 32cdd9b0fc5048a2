/*
 * Shows the user's blacklist from the copy cached on XHCApplication. It asks for a refresh with
 * updateOrInitShiledList and redraws whenever a "BROADCAST_SHILED_UPDATE" broadcast arrives. If
 * the cache is null or empty, only a refresh is requested, and the adapter is created when the
 * broadcast comes; otherwise the cached entries are shown at once and the list enters the
 * refreshing state. Tapping a row opens ActivityShelidDialog for a result, and result code 2 (the
 * user was removed) sets the list refreshing again. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.garralin.zan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.adapter.ShiledListAdapter;
import com.garralin.zan.bean.ShiledUserInfo;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase;
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.garralin.zan.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityShiledList extends Activity {

	private PullToRefreshListView lv_shiledList;
	private ShiledListAdapter mAdapter;
	/**
	 * The list the adapter reads. Updates clear and refill this same instance, so
	 * notifyDataSetChanged is enough once the adapter exists.
	 */
	private List<ShiledUserInfo> shiledList = new ArrayList<ShiledUserInfo>();
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shield_list);

		lv_shiledList = (PullToRefreshListView) findViewById(R.id.lv_shiled_list);
		tvTitle = (TextView) findViewById(R.id.xhc_id_title);
		tvTitle.setText("黑名单");
		tvTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Refresh is triggered only by pulling down from the top of the list.
		lv_shiledList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv_shiledList.setOnRefreshListener(onRefreshListener);
		lv_shiledList.setOnItemClickListener(listenerUserInfoItem);
		
		// With no cached entries there is nothing to show yet, so mAdapter stays null until the
		// update broadcast arrives.
		if (XHCApplication.getInstance().getShiledList() == null || XHCApplication.getInstance().getShiledList().isEmpty()) {
			// 刷新
			XHCApplication.getInstance().updateOrInitShiledList();
		} else {

			// 无需刷新、直接呈现
			shiledList.addAll(XHCApplication.getInstance().getShiledList());
			mAdapter = new ShiledListAdapter(ActivityShiledList.this, shiledList);
			lv_shiledList.setAdapter(mAdapter);
			// The cached entries are already bound when the list is put into the refreshing state.
			lv_shiledList.setRefreshing();
		}

		// 注册更新黑名单广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BROADCAST_SHILED_UPDATE");
		// The action string must match the one used by whoever broadcasts the update, or the list
		// never redraws.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("BROADCAST_SHILED_UPDATE")) {
				// 更新或者初始化黑名单好友

				shiledList.clear();
				// 添加数据
				shiledList.addAll(XHCApplication.getInstance().getShiledList());

				if (shiledList.isEmpty()) {
					// 客户数据为空
					ToastUtil.showToast(ActivityShiledList.this, "还没有添加其它用户到黑名单哦...");
				}

				// mAdapter is still null here when the activity started with an empty cache, so
				// the first broadcast creates and binds it.
				if (mAdapter == null) {
					// 初始化
					mAdapter = new ShiledListAdapter(ActivityShiledList.this, shiledList);
					lv_shiledList.setAdapter(mAdapter);

				} else {
					// 更新
					mAdapter.notifyDataSetChanged();
				}
				// The refresh indicator is cleared only here, so a refresh whose broadcast never
				// arrives keeps it showing.
				lv_shiledList.onRefreshComplete();
			}

		}
	};
	private OnRefreshListener<ListView> onRefreshListener = new OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {

			// 更新监听项记录时间

			String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			// 刷新
			XHCApplication.getInstance().updateOrInitShiledList();
		}

	};

	// 客户列表点击事件
	private OnItemClickListener listenerUserInfoItem = new OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			/*点击弹出黑名单选择框
			 * */
			Intent intent = new Intent(ActivityShiledList.this, ActivityShelidDialog.class);
			// List positions are one ahead of shiledList indices, so position 1 maps to entry 0.
			intent.putExtra("uid", shiledList.get(position-1).black_uid);
			intent.putExtra("name", shiledList.get(position-1).black_name);
			// Request code 1 is not checked on return; only the result code matters.
			startActivityForResult(intent, 1);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 2 is what ActivityShelidDialog sets after a successful removal, so the list starts
		// refreshing to drop that user.
		if(resultCode == 2)
		{
			lv_shiledList.setRefreshing();
		}
	
	}
}
