/*
 * Shows a refreshable grid of players, first filled from a local database cache and then replaced
 * by the server's list. onCreate connects the grid and adapter to the shared photoWallList, starts
 * a background cache read, then starts an automatic refresh. Pulling down refreshes again, and
 * pulling up appends the next batch while the server's exists_next flag allows it. The refresh and
 * load-more callbacks, the cache loader's posted runnable and the adapter all work on that one
 * list, and onDestroy writes a snapshot of it back to the database.
 */
package com.garralin.zan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garralin.zan.R;
import com.garralin.zan.adapter.PhotoWallPlayersAdapter;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpPhotoWallPlayers;
import com.garralin.zan.http.HttpPhotoWallPlayers.PhotoWallPlayerInfo;
import com.garralin.zan.http.HttpPhotoWallPlayers.PlayerInfoList;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.HttpRetultBase;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.util.threadpool.AsyncPool;
import com.garralin.zan.util.threadpool.ExecuteTask;
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase;
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase.Mode;
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.garralin.zan.view.pulltorefresh.PullToRefreshGridView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityPhotoWall extends Activity implements OnRefreshListener2<GridView>{

	private PullToRefreshGridView gv_photowall_imgs;
	
	private PhotoWallPlayersAdapter photoWallPlayersAdapter;
	
	/**
	 * Counter passed to each HttpPhotoWallPlayers request. A refresh resets it and sends 0, then
	 * each load-more sends the current value and increments it (1, then 2, and so on).
	 */
	private int pushCount = 0;

	/**
	 * Set from the last response's exists_next flag. When false, pulling up only closes its
	 * indicator.
	 */
	private boolean canLoadMore = true;
	
	/**
	 * The adapter holds this same list, so changes made here appear once notifyDataSetChanged is
	 * called.
	 */
	private List<PhotoWallPlayerInfo> photoWallList = new ArrayList<PhotoWallPlayerInfo>();
	
	/**
	 * Created on the main thread, so runnables posted from pool tasks run where the list and
	 * adapter may be touched.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_wall);
		
		gv_photowall_imgs = (PullToRefreshGridView) findViewById(R.id.gv_photowall_imgs);
		gv_photowall_imgs.setOnRefreshListener(this);
		photoWallPlayersAdapter = new PhotoWallPlayersAdapter(this, photoWallList);
		gv_photowall_imgs.setAdapter(photoWallPlayersAdapter);
		// BOTH enables pull-down refresh and pull-up load-more.
		gv_photowall_imgs.setMode(Mode.BOTH);
		
		// The cache load starts before the network request, and whichever fills the list first
		// decides whether the loader's runnable adds anything.
		loadTemp();
		
		// Passing true keeps the refresh callback from calling onRefreshComplete in its finally
		// block, since no pull gesture started this request.
		refreshVipPlayerList(true);
	}
	
	@Override
	protected void onDestroy() {
		// The copy lets the background task save the list as it is now, unaffected by later
		// changes.
		final List<PhotoWallPlayerInfo> saveList = new ArrayList<PhotoWallPlayerInfo>(photoWallList);
		ExecuteTask executeTask = new ExecuteTask() {
			@Override
			public Object onDo() {
				try {
					// Deleting first leaves the cache holding only the current list rather than
					// piling up old rows.
					DbUtils.INSTANCE().deleteAll(PhotoWallPlayerInfo.class);
					DbUtils.INSTANCE().saveAll(saveList);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		};
		AsyncPool.getInstance().addTask(executeTask);
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		refreshVipPlayerList(false);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		if (canLoadMore){
			loadMore();
		}else{
			// Closing after a 1000 ms delay lets the pull-up indicator show briefly instead of
			// snapping back.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					gv_photowall_imgs.onRefreshComplete();
				}
			}, 1000);
		}
	}
	
	//先从数据库加载缓存
	private void loadTemp(){
		ExecuteTask executeTask = new ExecuteTask() {
			@Override
			public Object onDo() {
				try {
					if (DbUtils.INSTANCE() != null) {
						final List<PhotoWallPlayerInfo> tempList = DbUtils.INSTANCE().findAll(PhotoWallPlayerInfo.class);
						if(tempList != null && tempList.size() > 0){
							handler.post(new Runnable() {
								@Override
								public void run() {
									// 服务器的列表已先到时不再追加缓存
									if (photoWallList.isEmpty()) {
										photoWallList.addAll(tempList);
										photoWallPlayersAdapter.notifyDataSetChanged();
									}
								}
							});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		};
		AsyncPool.getInstance().addTask(executeTask);
	}
	
	
	private void refreshVipPlayerList(final boolean isAutoRefresh){
		// Reset so the request below sends 0 and the next load-more sends 1.
		pushCount = 0;
		HttpCallback httpCallback = new HttpCallback() {
			
			@Override
			public void OnHttpComplete(String data) {
				if (data == null || data.equals("")) {
					gv_photowall_imgs.onRefreshComplete();
				}else{
					try {
						Type type = new TypeToken<HttpRetultBase<PlayerInfoList>>(){}.getType();
						Gson gson = new Gson();
						HttpRetultBase<PlayerInfoList> httpRetultBase = gson.fromJson(data, type);
						if(httpRetultBase != null){
							// A successful refresh replaces the whole list, dropping cached or
							// previously appended entries.
							photoWallList.clear();
							photoWallList.addAll(httpRetultBase.data.player_info);
							photoWallPlayersAdapter.notifyDataSetChanged();
							
							canLoadMore = (httpRetultBase.data.exists_next == 1);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(!isAutoRefresh){
							gv_photowall_imgs.onRefreshComplete();
						}
					}
				}
			}
		};
		
		HttpPhotoWallPlayers httpPhotoWallPlayers = new HttpPhotoWallPlayers(httpCallback, pushCount++);
		httpPhotoWallPlayers.execute();
	}

	private void loadMore() {
		HttpCallback httpCallback = new HttpCallback() {

			@Override
			public void OnHttpComplete(String data) {
				if (!data.equals("")) {
					try {
						Type type = new TypeToken<HttpRetultBase<PlayerInfoList>>(){}.getType();
						Gson gson = new Gson();
						HttpRetultBase<PlayerInfoList> httpRetultBase = gson.fromJson(data, type);
						canLoadMore = (httpRetultBase.data.exists_next == 1);
						for(int i=0;i<httpRetultBase.data.player_info.size(); i++){
							PhotoWallPlayerInfo photoWallPlayerInfo = null;
							PhotoWallPlayerInfo temp = httpRetultBase.data.player_info.get(i);
							// For each incoming player, the first existing entry with the same
							// player_uid is removed, and then all incoming players are appended.
							// For example, [A,B,C] plus [B,D] gives [A,C,B,D].
							Iterator<PhotoWallPlayerInfo> it = photoWallList.iterator();
							while (it.hasNext()){
								photoWallPlayerInfo = it.next();
								if(photoWallPlayerInfo.player_uid == temp.player_uid){
									it.remove();
									break;
								}
							}
						}
						photoWallList.addAll(httpRetultBase.data.player_info);
						photoWallPlayersAdapter.notifyDataSetChanged();
						gv_photowall_imgs.onRefreshComplete();
					} catch (Exception e) {
						// Undoes the increment from the request, so the next pull-up asks with the
						// same value again.
						pushCount--;
						gv_photowall_imgs.onRefreshComplete();
						ToastUtil.showToast(ActivityPhotoWall.this, "请求失败, 请检查您的网络设置!");
					}
				}else{
					pushCount--;
					gv_photowall_imgs.onRefreshComplete();
					ToastUtil.showToast(ActivityPhotoWall.this, "请求失败, 请检查您的网络设置!");
				}
			}

		};

		HttpPhotoWallPlayers httpGetFriendTwit = new HttpPhotoWallPlayers(httpCallback, pushCount++);
		httpGetFriendTwit.execute();
	}

	public void onBackClick(View view) {
		finish();
	}

}
