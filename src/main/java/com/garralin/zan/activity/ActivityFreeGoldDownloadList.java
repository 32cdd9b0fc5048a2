/*
 * Shows a pull-to-refresh list of reward apps to download and reacts when one of them gets
 * installed. onCreate registers a package-install receiver and binds the adapter to the shared
 * list. loadTemp then shows rows cached in the database, and getDownloadListInfo asks the server
 * for the live list, sending the user's installed non-system package names. The reply is turned
 * into AppInfo rows on a pool thread, with saved download progress merged in. It is swapped into
 * the list on the handler thread, after which saveTemp replaces the cache. When a listed package
 * is installed, its row is marked installed and a reward request is sent.
 */
package com.garralin.zan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.adapter.AppsManagerAdapter;
import com.garralin.zan.adapter.AppsManagerAdapter.AppInfo;
import com.garralin.zan.bean.FileDownloadInfo;
import com.garralin.zan.bean.FreeGoldDownloadListInfo;
import com.garralin.zan.bean.FreeGoldDownloadListInfo.DownloadInfo;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.http.HttpAdGetReward;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpDownList;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.LogUtils;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.util.threadpool.AsyncPool;
import com.garralin.zan.util.threadpool.ExecuteTask;
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase;
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.garralin.zan.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @类名: ActivityFreeGoldDownloadList
 * @描述: 奖励免费金币的广告列表
 */
public class ActivityFreeGoldDownloadList extends Activity implements OnRefreshListener<ListView>{
	
	/**
	 * Its refresh gesture calls onRefresh, which runs getDownloadListInfo again.
	 */
	private PullToRefreshListView free_gold_download_list;	// 下载列表
	private TextView tv_title;
	/**
	 * The adapter holds this same list instance, so rows are changed here and then announced with
	 * notifyDataSetChanged, always from handler-posted runnables or main-thread callbacks.
	 */
	private List<AppInfo> list = new ArrayList<AppInfo>();
	private AppsManagerAdapter adapter;
	/**
	 * Created with the activity, so it posts to the activity's thread; pool-thread results come
	 * back to the UI through it.
	 */
	private Handler handler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_free_gold_download_list);
		// The receiver is registered before any loading starts, so installs during a load still
		// reach onReceive; onDestroy unregisters it.
		registerBroadcastReceiver();
		initView();
		setView();
		// The cache load and the network load race each other; loadTemp only fills an empty list,
		// so it never overwrites rows that arrived from the server first.
		loadTemp();
		getDownloadListInfo();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// 注册应用安装广播
	private void registerBroadcastReceiver() {
		// The package data scheme is needed because ACTION_PACKAGE_ADDED intents carry a package:
		// URI; without it the filter matches nothing.
		IntentFilter intent = new IntentFilter();
		intent.addAction(Intent.ACTION_PACKAGE_ADDED);
		intent.addDataScheme("package");
		registerReceiver(receiver, intent);
	}

	// 初始化控件
	private void initView(){
		free_gold_download_list = (PullToRefreshListView) this.findViewById(R.id.free_gold_download_list);
		tv_title = (TextView) this.findViewById(R.id.xhc_id_title);
	}

	// 设置控件显示相应内容
	private void setView(){
		tv_title.setText("免费金币");
		tv_title.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityFreeGoldDownloadList.this.finish();
			}
		});

		adapter = new AppsManagerAdapter(this.list, this);
		free_gold_download_list.setAdapter(adapter);
		free_gold_download_list.setOnRefreshListener(this);
	}

	// 获取下载列表
	private void getDownloadListInfo(){
		HttpCallback mHttpCallback = new HttpCallback() {
			@Override
			public void OnHttpComplete(final String result) {
				// An empty reply counts as a network failure: the refresh indicator is stopped and
				// an error toast is shown.
				if(result.equals("")){
					free_gold_download_list.onRefreshComplete();
					ToastUtil.showToast(ActivityFreeGoldDownloadList.this, "网络错误");
				}else{
					try{
						Gson gson = new Gson();
						// Parsing runs on the callback thread; a malformed reply throws into the
						// catch below, which shows the same toast and ends the refresh.
						final FreeGoldDownloadListInfo downloadListInfo = gson.fromJson(result, FreeGoldDownloadListInfo.class);
						ExecuteTask task = new ExecuteTask() {
							@Override
							public Object onDo() {
								final ArrayList<AppInfo> tempList = new ArrayList<AppInfo>();
								for(DownloadInfo download : downloadListInfo.data.list) {
									AppInfo appInfo = new AppsManagerAdapter.AppInfo();
									// The ad id is also the key used to find the saved download
									// record below.
									appInfo.id = download.ad_id;
									appInfo.appName = download.ad_name;
									appInfo.appDesc = download.describle;
									appInfo.appUrl = download.down_url;
									appInfo.fileSizeOfMb = download.size;
									appInfo.iconUrl = download.icon_url;
									appInfo.rewardCoin = download.reward_coin;
									appInfo.rewardMoney = download.reward_money;
									appInfo.packname = download.packname;
									tempList.add(appInfo);

									// 恢复已保存的下载进度
									FileDownloadInfo temp;
									try {
										// A database error is only logged and leaves the row in
										// its default state, so one bad record does not drop the
										// whole list.
										temp = DbUtils.INSTANCE().findById(FileDownloadInfo.class, appInfo.id);
										if (null != temp) {
											appInfo.state = temp.state;
											appInfo.downloadedSize = temp.downloadedSize;
											appInfo.fileSize = temp.fileSize;
											appInfo.filePath = temp.filePath;
											appInfo.appPackage = temp.appPackage;
										}
									} catch (DbException e) {
										e.printStackTrace();
									}
								}
								// The finished rows replace the list in one posted step (clear,
								// then addAll), so the adapter never sees a half-built list; the
								// cache is rewritten only after a successful load.
								handler.post(new Runnable() {
									@Override
									public void run() {
										list.clear();
										list.addAll(tempList);
										adapter.notifyDataSetChanged();
										free_gold_download_list.onRefreshComplete();
										saveTemp();
									}
								});
								return null;
							}
						};
						AsyncPool.getInstance().addTask(task);
					} catch(Exception e) {
						e.printStackTrace();
						ToastUtil.showToast(ActivityFreeGoldDownloadList.this, "网络错误");
						free_gold_download_list.onRefreshComplete();
					}
				}
			}
		};
		HttpDownList httpDownList = new HttpDownList(getInstalledPackage(),mHttpCallback);
		httpDownList.execute();
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the first row whose packname equals the installed package name is handled: it
			// is marked installed and a reward request is sent with the literal 2 and no callback.
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				String filename = intent.getData().getSchemeSpecificPart();
				for (final AppInfo appInfo : list) {
					if (appInfo.packname != null && appInfo.packname.equals(filename)) {
						adapter.updateState(appInfo, FileDownloadInfo.STATE_INSTALLED);
						HttpAdGetReward getRewardHttp = new HttpAdGetReward(appInfo.id, 2, null);
						getRewardHttp.execute();
						break;
					}
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	// 获取已安装的非系统应用包名
	private List<String> getInstalledPackage() {
		List<PackageInfo> mPackageInfos = getPackageManager().getInstalledPackages(0);
		final List<String> localPackages = new ArrayList<String>();
		for (int i = 0; i < mPackageInfos.size(); i++) {
			PackageInfo pak = mPackageInfos.get(i);
			String packageName = pak.packageName;
			// Packages whose flags include FLAG_SYSTEM are skipped; for example, flags 0x81 has
			// bit 0x1 set, so that package is left out.
			if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				localPackages.add(packageName);
			}
		}
		return localPackages;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		getDownloadListInfo();
	}

	/**
	 * Reads cached AppInfo rows on a pool thread; a missing database instance, an empty table or
	 * any exception leaves the list untouched.
	 */
	private void loadTemp() {
		ExecuteTask executeTask = new ExecuteTask() {
			@Override
			public Object onDo() {
				try {
					if (null != DbUtils.INSTANCE()) {
						final List<AppInfo> tempList = DbUtils.INSTANCE().findAll(AppInfo.class);

						if (null != tempList && tempList.size() > 0) {
							handler.post(new Runnable() {
								@Override
								public void run() {

									if (list.isEmpty()) {
										list.addAll(tempList);
										adapter.notifyDataSetChanged();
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

	private void saveTemp() {
		// The copy is taken on the calling thread, so the pool thread writes a fixed snapshot even
		// if a later refresh clears the list meanwhile.
		final List<AppInfo> snapshot = new ArrayList<AppInfo>(list);
		ExecuteTask executeTask = new ExecuteTask() {
			@Override
			public Object onDo() {
				try {
					LogUtils.i("Saving AppInfoList");
					// The cache is replaced, not merged: all old rows are deleted first, so if
					// saveAll then throws, the cache stays empty until the next successful load.
					DbUtils.INSTANCE().deleteAll(AppInfo.class);
					DbUtils.INSTANCE().saveAll(snapshot);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
		};
		AsyncPool.getInstance().addTask(executeTask);
	}
}
