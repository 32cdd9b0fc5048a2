/*
 * Shows one user's twits in a pull-to-refresh list: the logged-in user's own, or another user's
 * when a UID extra is passed. A pull-down, creation, or a RESULT_OK return loads page 0 and
 * replaces the whole list. A pull-up asks for the next page only while the last response reported
 * exists_next == 1, and merges that page in. push_count is the page index shared by both loaders,
 * and hasNext is set by whichever response arrived last.
 */
package com.garralin.zan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.adapter.TwitAdapter;
import com.garralin.zan.bean.TwitInfo;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpGetMyTwitList;
import com.garralin.zan.util.ActivityUtil;
import com.garralin.zan.util.HttpRetultBase;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase;
import com.garralin.zan.view.pulltorefresh.PullToRefreshListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityMyTwit extends Activity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	public final static String UID = "UID";
	public final static String USER = "USER";
	/**
	 * Request code for the publish screen, but onActivityResult does not check it and reloads on
	 * any RESULT_OK.
	 */
	private final static int PUBLISH_TWIT = 1;
	private PullToRefreshListView lv_twit_list;
	private List<TwitInfo> twitList = new ArrayList<TwitInfo>();
	private TwitAdapter twitAdapter;
	private int uid;
	/**
	 * Page index sent to the server. It is reset to 0 on reload and raised before each load-more.
	 * A failed load-more rolls it back, so after two good pull-ups it is 2, and a failed third
	 * leaves it at 2.
	 */
	private int push_count = 0;
	private boolean hasNext = true;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.addActivity(this, 11);
		setContentView(R.layout.activity_social_circle);

		Intent intent = getIntent();
		// With no UID extra this falls back to the login uid, so the screen then counts as the
		// user's own page.
		uid = intent.getIntExtra(UID, XHCApplication.getInstance().getLoginUid());
		// Only another user's page puts the USER extra on the back label. Only the user's own page
		// makes the publish and message buttons visible and clickable.
		if (uid != XHCApplication.getInstance().getLoginUid()) {
			TextView tv_back = (TextView) findViewById(R.id.tv_back);
			String name = intent.getStringExtra(USER);
			tv_back.setText(name);
		} else {
			// 自己的吐槽页: 发表新吐槽, 查看谁评论或赞了我
			View btn_publish_twit = findViewById(R.id.btn_publish_twit);
			btn_publish_twit.setVisibility(View.VISIBLE);
			btn_publish_twit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(ActivityMyTwit.this, ActivityPublishTwit.class), PUBLISH_TWIT);
				}
			});
			View tv_twit_message = findViewById(R.id.tv_twit_message);
			tv_twit_message.setVisibility(View.VISIBLE);
			tv_twit_message.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(ActivityMyTwit.this, ActivityTwitMessage.class));
				}
			});
		}

		lv_twit_list = (PullToRefreshListView) findViewById(R.id.lv_twit_list);
		twitAdapter = new TwitAdapter(this, twitList);
		lv_twit_list.setAdapter(twitAdapter);

		lv_twit_list.setOnRefreshListener(this);
		// BOTH lets a pull-down reach onPullDownToRefresh and a pull-up reach onPullUpToRefresh.
		lv_twit_list.setMode(PullToRefreshBase.Mode.BOTH);

		refleshTwit();
	}

	@Override
	protected void onDestroy() {
		ActivityUtil.removeActivity(this);
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 发表成功或在详情里删除后刷新
		if (resultCode == RESULT_OK) {
			refleshTwit();
		}
	}

	public void onClickBack(View view) {
		this.finish();
	}

	private void refleshTwit() {
		// A reload always asks for page 0, and its response replaces the list instead of appending
		// to it.
		push_count = 0;
		HttpCallback httpCallback = new HttpCallback() {

			@Override
			public void OnHttpComplete(String data) {

				// An empty body is treated as a network failure. Every branch calls
				// onRefreshComplete, so the pull indicator always stops.
				if (!data.equals("")) {
					try {
						Type type = new TypeToken<HttpRetultBase<HttpGetMyTwitList.GetTwitListResponsetJson>>() {
						}.getType();
						Gson gson = new Gson();
						HttpRetultBase<HttpGetMyTwitList.GetTwitListResponsetJson> httpRetultBase = gson.fromJson(
								data, type);
						// Any exists_next value other than 1 ends paging, so later pull-ups send
						// no request.
						hasNext = (httpRetultBase.data.exists_next == 1);
						twitList.clear();
						twitList.addAll(httpRetultBase.data.GZone_MyBlog);
						twitAdapter.notifyDataSetChanged();
						lv_twit_list.onRefreshComplete();
					} catch (Exception e) {
						lv_twit_list.onRefreshComplete();
						ToastUtil.showToast(ActivityMyTwit.this, "请求失败, 请检查您的网络设置!");
					}
				} else {
					lv_twit_list.onRefreshComplete();
					ToastUtil.showToast(ActivityMyTwit.this, "请求失败, 请检查您的网络设置!");
				}
			}
		};
		HttpGetMyTwitList httpGetFriendTwit = new HttpGetMyTwitList(uid, push_count, httpCallback);
		httpGetFriendTwit.execute();

	}

	private void loadMoreTwit() {
		// The index is raised before the request so that it names the next page. Both failure
		// branches below undo this.
		push_count++;
		HttpCallback httpCallback = new HttpCallback() {

			@Override
			public void OnHttpComplete(String data) {

				if (!data.equals("")) {
					try {
						Type type = new TypeToken<HttpRetultBase<HttpGetMyTwitList.GetTwitListResponsetJson>>() {
						}.getType();
						Gson gson = new Gson();
						HttpRetultBase<HttpGetMyTwitList.GetTwitListResponsetJson> httpRetultBase = gson.fromJson(
								data, type);
						hasNext = (httpRetultBase.data.exists_next == 1);
						// drop entries already in the list that the new page contains again
						for (int i = 0; i < httpRetultBase.data.GZone_MyBlog.size(); i++) {
							TwitInfo temp = httpRetultBase.data.GZone_MyBlog.get(i);
							Iterator<TwitInfo> it = twitList.iterator();
							while (it.hasNext()) {
								TwitInfo twitInfo = it.next();
								if (twitInfo.GZone_id == temp.GZone_id) {
									it.remove();
									break;
								}
							}
						}
						twitList.addAll(httpRetultBase.data.GZone_MyBlog);
						twitAdapter.notifyDataSetChanged();
						lv_twit_list.onRefreshComplete();
					} catch (Exception e) {
						push_count--;
						lv_twit_list.onRefreshComplete();
						ToastUtil.showToast(ActivityMyTwit.this, "请求失败, 请检查您的网络设置!");
					}
				} else {
					push_count--;
					lv_twit_list.onRefreshComplete();
					ToastUtil.showToast(ActivityMyTwit.this, "请求失败, 请检查您的网络设置!");
				}
			}
		};
		HttpGetMyTwitList httpGetFriendTwit = new HttpGetMyTwitList(uid, push_count, httpCallback);
		httpGetFriendTwit.execute();

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		refleshTwit();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (hasNext) {
			loadMoreTwit();
		} else {
			// With no further page no request is made. The indicator is stopped after 1000 ms
			// through the shared handler.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					lv_twit_list.onRefreshComplete();
				}
			}, 1000);
		}
	}
}
