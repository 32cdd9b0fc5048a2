/*
 * Lists nearby users in a pull-to-refresh list, loaded by paged search requests that carry the
 * current location and five filter values. On creation it shows users cached in the database,
 * queues the deletion of that cache, and reads the saved filters. It requests page 0 only when the
 * adapter is missing or empty. A refresh replaces userInfos and a load-more appends to it, and
 * both hand the received players to an AsyncPool task that saves them to the database. pageNum is
 * the next page to ask for and is shared by both loaders, while hasNext follows the last
 * response's exists_next.
 */
package com.garralin.zan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.adapter.ListViewUserAdapter;
import com.garralin.zan.bean.PeopleNearbyResponseJson;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.db.sqlite.Selector;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpClientBase;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.LogUtils;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.util.threadpool.AsyncPool;
import com.garralin.zan.util.threadpool.ExecuteTask;
import com.garralin.zan.view.dialogs.ProgressDialogFragment;
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase;
import com.garralin.zan.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ActivityPeopleNearBy extends ActivityBase {
	private Context context;
	private PullToRefreshListView lv;
	private TextView xhc_id_title;
	private TextView tv_screen;
	/**
	 * Starts false, so a pull-up before any successful response just stops the indicator without a
	 * request.
	 */
	private boolean hasNext;
	private List<UserInfo> userInfos = new ArrayList<UserInfo>();
	/**
	 * Next page to request, passed with a post-increment. Example: a refresh sends 0 and leaves 1,
	 * a pull-up then sends 1 and leaves 2, and a failed load-more steps back to 1.
	 */
	private int pageNum = 0;
	private DialogFragment dialogFragment;

	private ListViewUserAdapter adapter;

	private ScreenCondition screenCondition;
	private View.OnClickListener listenerNearbyScreen = new View.OnClickListener() {
		public void onClick(View v) {
			// Disabled so the filter screen cannot be opened twice. onActivityResult enables it
			// again whatever the result.
			tv_screen.setClickable(false);
			Intent intent = new Intent(context, PopNearbyFilterActivity.class);
			startActivityForResult(intent, 0);
		}

	};
	private AdapterView.OnItemClickListener listenerUserInfoItem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(context, PlayInfoActivity.class);
			// The list's click position is one ahead of the userInfos index, so 1 is subtracted
			// before reading the clicked user.
			intent.putExtra("uid", userInfos.get(position - 1).uid);
			intent.putExtra("name", userInfos.get(position - 1).name);
			startActivity(intent);
		}

	};
	private HttpCallback onLoadMoreHttpCallback = new HttpCallback() {

		public void OnHttpComplete(String data) {

			Gson gson = new Gson();
			try {
				// An empty or malformed body lands in the catch below.
				final PeopleNearbyResponseJson responseJson = gson.fromJson(data, PeopleNearbyResponseJson.class);
				// Appends to the current rows without removing users already shown.
				loadIntoUserInfo(responseJson.data.random_players);
				ExecuteTask initTask = new ExecuteTask() {
					@Override
					public Object onDo() {

						try {
							if (DbUtils.INSTANCE() != null) {
								// Skipped when no database instance exists, and a DbException is
								// only printed.
								DbUtils.INSTANCE().saveOrUpdateAll(responseJson.data.random_players);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
						return null;
					}
				};
				AsyncPool.getInstance().addTask(initTask);
				LogUtils.i("ListView has loadmore Complete");
				// Only exists_next == 1 allows another pull-up request.
				hasNext = (responseJson.data.exists_next != 1) ? false : true;
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			} catch (Exception e) {
				// Rolls back the page that loadMore advanced, so the next pull-up asks for the
				// same page again.
				pageNum--;
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
				ToastUtil.showToast(context, "请求失败, 请检查您的网络设置!");
			}
		}
	};
	private HttpCallback onReflesHttpCallback = new HttpCallback() {

		public void OnHttpComplete(String data) {
			// Closes the loading dialog that LoadOldDataFromDB opens when it finds no cached rows.
			if (dialogFragment != null && !dialogFragment.isHidden()) {
				dialogFragment.dismiss();
			}
			Gson gson = new Gson();
			try {
				final PeopleNearbyResponseJson responseJson = gson.fromJson(data, PeopleNearbyResponseJson.class);

				// A null response or a missing player list is pushed into the catch block, and
				// userInfos has not been cleared yet, so the current rows stay on screen.
				if (null == responseJson) {
					throw new NullPointerException();
				}

				List<PeopleNearbyResponseJson.PlayersBreifInfo> players = responseJson.data.random_players;
				if (players == null) {
					throw new NullPointerException();
				}
				// The old rows are cleared only after parsing has succeeded.
				userInfos.clear();
				loadIntoUserInfo(players);

				ExecuteTask initTask = new ExecuteTask() {

					@Override
					public Object onDo() {

						try {
							if (DbUtils.INSTANCE() != null) {
								DbUtils.INSTANCE().saveOrUpdateAll(responseJson.data.random_players);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
						return null;
					}
				};
				AsyncPool.getInstance().addTask(initTask);

				hasNext = (responseJson.data.exists_next != 1) ? false : true;
				LogUtils.i("ListView has Refreshed Complete");

				// The adapter is still null when no database instance existed at creation, because
				// LoadOldDataFromDB then creates none.
				if (adapter == null) {
					adapter = new ListViewUserAdapter(context, userInfos);
					lv.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();
			} catch (Exception e) {
				// Even on failure an adapter is attached, so later notifyDataSetChanged calls and
				// pull-ups have a list to work on.
				if (adapter == null) {
					adapter = new ListViewUserAdapter(context, userInfos);
					lv.setAdapter(adapter);
				}
				lv.onRefreshComplete();
				ToastUtil.showToast(context, "请求失败, 请检查您的网络设置!");
			}
		}
	};
	private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(context.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			refeshPeopel();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

			if (hasNext) {
				loadMore();
			} else {

				// With no next page no request is made. The list is redrawn, and an adapter is
				// created first if none exists yet.
				if (adapter == null) {
					adapter = new ListViewUserAdapter(context, userInfos);
					lv.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fragment_main_pk);
		screenCondition = new ScreenCondition();
		try {
			context = this;
			lv = (PullToRefreshListView) findViewById(R.id.peoplebylist);
			lv.setOnItemClickListener(listenerUserInfoItem);
			lv.setOnRefreshListener(onRefreshListener);
			lv.setMode(PullToRefreshBase.Mode.BOTH);
			tv_screen = (TextView) findViewById(R.id.tv_friend_more_operation);
			tv_screen.setText("筛选");
			tv_screen.setOnClickListener(listenerNearbyScreen);

			// LoadOldDataFromDB has to come first because, with a database, it creates the adapter
			// checked below.
			// The filters are read before any request so the first query carries the saved
			// choices.
			LoadOldDataFromDB();
			initScreenCondition();
			// With cached rows no request is sent here; the list is instead put into its
			// refreshing state.
			if (adapter == null || adapter.isEmpty()) {
				refeshPeopel();
			} else {
				lv.onRefreshComplete();
				lv.setRefreshing(true);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		xhc_id_title = (TextView) findViewById(R.id.xhc_id_title);
		xhc_id_title.setText("附近的人");
		xhc_id_title.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}

		});
	}

	public void onResume() {
		super.onResume();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		tv_screen.setClickable(true);

		// Only request code 0 with RESULT_OK (the filter's confirm) is read. The extras must carry
		// all five filter values.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Bundle data = intent.getExtras();

			screenCondition.age_type = data.getInt("age_type");
			screenCondition.occupation_type = data.getInt("occupation_type");
			screenCondition.salary_type = data.getInt("salary_type");
			screenCondition.sex_type = data.getInt("sex_type");
			screenCondition.tall_type = data.getInt("tall_type");
			// Clearing the rows and resetting pageNum to 0 makes the next load start again under
			// the new filters.
			userInfos.clear();
			pageNum = 0;
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			lv.onRefreshComplete();

			lv.setRefreshing(false);

		}
	}

	private void initScreenCondition() {
		// Each missing key reads as 0, which matches the defaults in ScreenCondition.
		SharedPreferences pref = XHCApplication.getInstance().getSharedPreferences();

		screenCondition.age_type = pref.getInt("age_type", 0);
		screenCondition.occupation_type = pref.getInt("occupation_type", 0);
		screenCondition.salary_type = pref.getInt("salary_type", 0);
		screenCondition.sex_type = pref.getInt("sex_type", 0);
		screenCondition.tall_type = pref.getInt("tall_type", 0);

	}

	/**
	 * Load old data from db
	 */
	private void LoadOldDataFromDB() {
		if (DbUtils.INSTANCE() != null) {
			try {
				// A null result is taken to mean that nothing is cached.
				List<PeopleNearbyResponseJson.PlayersBreifInfo> temPlayersBreifInfos = DbUtils.INSTANCE().findAll(
						Selector.from(PeopleNearbyResponseJson.PlayersBreifInfo.class).orderBy("latelylogin", false));
				if (temPlayersBreifInfos == null) {
					// With an empty cache a loading dialog is shown, and the refresh callback
					// closes it.
					temPlayersBreifInfos = new ArrayList<PeopleNearbyResponseJson.PlayersBreifInfo>();

					dialogFragment = ProgressDialogFragment
							.createBuilder(context,
									((FragmentActivity) context).getSupportFragmentManager()).setCancelable(true)
							.setCancelableOnTouchOutside(true).setMessage("正在加载...").setTitle("正在加载").show();
				}

				loadIntoUserInfo(temPlayersBreifInfos);
				// The adapter wraps userInfos itself, so both callbacks change that list in place
				// and only call notifyDataSetChanged.
				adapter = new ListViewUserAdapter(context, userInfos);
				lv.setAdapter(adapter);

				ExecuteTask executeTask = new ExecuteTask() {
					@Override
					public Object onDo() {
						try {
							// Every cached row is deleted in the background after it has been
							// copied into userInfos; the callbacks save the rows of later
							// responses again.
							DbUtils.INSTANCE().deleteAll(PeopleNearbyResponseJson.PlayersBreifInfo.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return null;
					}
				};
				AsyncPool.getInstance().addTask(executeTask);

			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds the callback, location, filters and page number for one search request. onPostExecute
	 * passes the raw result string to the callback, even when that string is empty.
	 */
	static class HttpPeopleNearbyProtocol extends HttpClientBase {

		private HttpCallback httpCallback;
		private int pageNum = 0;
		private ScreenCondition screenCondition;
		private BDLocation location;

		public HttpPeopleNearbyProtocol(HttpCallback httpCallback, BDLocation location, ScreenCondition screenCondition,
				int pageNum) {
			super();
			this.httpCallback = httpCallback;

			this.screenCondition = screenCondition;
			this.pageNum = pageNum;
			this.location = location;

		}

		protected void onPostExecute(String result) {
			httpCallback.OnHttpComplete(result);
		}

		protected String getParamJson() {
			Gson gson = new Gson();
			NearbyRequestJson json = new ActivityPeopleNearBy.NearbyRequestJson();
			json.sex_type = screenCondition.sex_type;
			// Two filter fields are renamed for the request: salary_type becomes
			// montyly_income_type and tall_type becomes height_type.
			json.montyly_income_type = screenCondition.salary_type;
			json.height_type = screenCondition.tall_type;
			json.occupation_type = screenCondition.occupation_type;
			json.age_type = screenCondition.age_type;
			json.push_count = pageNum;
			// Without a location, longitude and latitude stay 0.0.
			if (location != null) {
				json.longitude = location.getLongitude();
				json.latitude = location.getLatitude();
			}
			String jsonString = gson.toJson(json);
			return jsonString;
		}

		@Override
		protected String getAction() {
			return "SearchNearby";
		}

		@Override
		protected String getVer() {
			return "gq";
		}
	}

	private void loadMore() {
		HttpPeopleNearbyProtocol httpPeopleNearbyProtocol = new HttpPeopleNearbyProtocol(onLoadMoreHttpCallback,
				XHCApplication.getInstance().getLocation(), screenCondition, pageNum++);
		httpPeopleNearbyProtocol.execute();
	}

	private void refeshPeopel() {
		// A refresh always sends page 0, and afterwards pageNum is 1.
		pageNum = 0;
		HttpPeopleNearbyProtocol httpPeopleNearbyProtocol = new HttpPeopleNearbyProtocol(onReflesHttpCallback,
				XHCApplication.getInstance().getLocation(), screenCondition, pageNum++);
		httpPeopleNearbyProtocol.execute();

	}

	private void loadIntoUserInfo(List<PeopleNearbyResponseJson.PlayersBreifInfo> temPlayersBreifInfos) {
		// Copies the listed fields of each brief entry into a new UserInfo and appends it. An
		// empty list adds nothing, and a null list throws.
		for (int i = 0; i < temPlayersBreifInfos.size(); i++) {
			UserInfo userInfo = new UserInfo();
			userInfo.uid = temPlayersBreifInfos.get(i).uid;
			userInfo.sex = temPlayersBreifInfos.get(i).sex;
			userInfo.name = temPlayersBreifInfos.get(i).name;
			userInfo.weight = temPlayersBreifInfos.get(i).weight;
			userInfo.height = temPlayersBreifInfos.get(i).height;
			userInfo.age = temPlayersBreifInfos.get(i).age;
			userInfo.monthly_income_typeid = temPlayersBreifInfos.get(i).monthly_income_typeid;
			userInfo.latelylogin = temPlayersBreifInfos.get(i).latelylogin;
			userInfo.distance = temPlayersBreifInfos.get(i).distance;
			userInfo.signature = temPlayersBreifInfos.get(i).signature;
			userInfo.compress_head_url = temPlayersBreifInfos.get(i).compress_head_url;
			userInfo.vip = temPlayersBreifInfos.get(i).vip;
			userInfo.if_RZ = temPlayersBreifInfos.get(i).if_RZ;
			userInfo.gift_icon = temPlayersBreifInfos.get(i).gift_icon;
			userInfo.stamp_icon = temPlayersBreifInfos.get(i).stamp_icon;

			userInfos.add(userInfo);
		}
	}

	/**
	 * Gson writes these field names as the request's JSON keys. gpsaddress is never set here, so
	 * it is always sent as an empty string.
	 */
	public static class NearbyRequestJson {
		public int sex_type = 0;
		public int montyly_income_type = 0;
		public int height_type = 0;
		public int occupation_type = 0;
		public int age_type = 0;
		public int push_count = 0;
		public double longitude = 0.0d;
		public double latitude = 0.0d;
		public String gpsaddress = "";
	}

	/**
	 * Filter choices read from preferences or from the filter screen's result, with 0 as the
	 * default for each.
	 */
	public static class ScreenCondition {
		public int sex_type = 0;
		public int salary_type = 0;
		public int tall_type = 0;
		public int occupation_type = 0;
		public int age_type = 0;
	}
}
