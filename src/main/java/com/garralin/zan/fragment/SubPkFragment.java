/*
 * Lists nearby users fetched page by page through the SearchNearby request, filtered by the values
 * held in screenCondition. On start, cached rows from the database fill the list at once and are
 * then deleted in the background; each successful response is copied into userInfos and saved back
 * to the database. Pulling down reloads from page 0 and replaces the list, while pulling up
 * appends the next page when the last response set hasNext. pageNum is shared by both paths: a
 * refresh resets it, each request post-increments it, and a failed load-more steps it back.
 */
package com.garralin.zan.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.activity.ActivityPeopleNearBy;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.adapter.ListViewUserAdapter;
import com.garralin.zan.bean.PeopleNearbyResponseJson;
import com.garralin.zan.bean.PeopleNearbyResponseJson.PlayersBreifInfo;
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
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase.Mode;
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.garralin.zan.view.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class SubPkFragment extends BaseFragment {

	private View rootView;
	private boolean hasNext;// 是否有下一页的标示
	/**
	 * Adapter's backing list: replaced on refresh, appended on load-more, cleared by screen.
	 */
	private List<UserInfo> userInfos = new ArrayList<UserInfo>();
	private ListViewUserAdapter adapter;
	private PullToRefreshListView lv;
	/**
	 * Page number sent with the next load-more request; see loadMore for a worked sequence.
	 */
	private int pageNum = 0;
	/**
	 * Set only when the database held no cached rows; dismissed when a refresh response arrives.
	 */
	private DialogFragment dialogFragment;
	private Context context;
	/**
	 * Created in onCreateView, so it exists before onActivityCreated reads the stored filters into
	 * it. Requests hold a reference to this object, not a copy.
	 */
	private ScreenCondition screenCondition;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main_pk, container, false);
		this.screenCondition = new ScreenCondition();
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			context = getActivity();
			lv = (PullToRefreshListView) getActivity().findViewById(
					R.id.peoplebylist);
			lv.setOnItemClickListener(listenerUserInfoItem);
			lv.setOnRefreshListener(onRefreshListener);
			// BOTH enables pulling in each direction, matching the two callbacks of
			// onRefreshListener.
			lv.setMode(Mode.BOTH);
			// 本页与 ActivityPeopleNearBy 共用 fragment_main_pk: 标题打开整屏的附近的人
			TextView title = (TextView) rootView.findViewById(R.id.xhc_id_title);
			title.setText("附近的人 >");
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(context, ActivityPeopleNearBy.class));
				}
			});
			// Creates the adapter when a database exists, so it must run before the adapter check
			// below.
			LoadOldDataFromDB();
			// Runs before the first request below, so page 0 is fetched with the stored filters.
			this.initScreenCondition();
			// With no adapter or no cached rows, page 0 is requested directly; otherwise the
			// cached list stays on screen and is only put into its refreshing state.
			if (adapter == null || adapter.isEmpty()) {
				refeshPeopel();
			} else {
				lv.onRefreshComplete();
				lv.setRefreshing(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Applies new filters from data, where a missing key reads as 0. The list and page number are
	 * reset and the list's refresh state is then set; the filters are not written to preferences
	 * here.
	 */
	public void screen(Bundle data) {
		this.screenCondition.age_type = data.getInt("age_type");
		this.screenCondition.occupation_type = data.getInt("occupation_type");
		this.screenCondition.salary_type = data.getInt("salary_type");
		this.screenCondition.sex_type = data.getInt("sex_type");
		this.screenCondition.tall_type = data.getInt("tall_type");
		this.userInfos.clear();
		if (this.adapter != null)
			this.adapter.notifyDataSetChanged();
		this.pageNum = 0;
		this.lv.onRefreshComplete();
		this.lv.setRefreshing(false);
	}

	private void initScreenCondition() {
		SharedPreferences pref = XHCApplication.getInstance()
				.getSharedPreferences();
		// A filter never saved reads as 0, the same default ScreenCondition starts with.
		this.screenCondition.age_type = pref.getInt("age_type", 0);
		this.screenCondition.occupation_type = pref.getInt("occupation_type", 0);
		this.screenCondition.salary_type = pref.getInt("salary_type", 0);
		this.screenCondition.sex_type = pref.getInt("sex_type", 0);
		this.screenCondition.tall_type = pref.getInt("tall_type", 0);
	}

	/**
	 * Runs on the calling thread; a null query result becomes an empty list and opens the loading
	 * dialog that the refresh callback later dismisses.
	 */
	private void LoadOldDataFromDB() {
		if (DbUtils.INSTANCE() != null) {
			try {
				List<PlayersBreifInfo> temPlayersBreifInfos = DbUtils
						.INSTANCE()
						.findAll(
								Selector.from(PlayersBreifInfo.class).orderBy(
										"latelylogin", false));
				if (temPlayersBreifInfos == null) {
					temPlayersBreifInfos = new ArrayList<PlayersBreifInfo>();
					FragmentActivity activity = (FragmentActivity) context;
					dialogFragment = ProgressDialogFragment
							.createBuilder(context,
									activity.getSupportFragmentManager())
							.setCancelable(true).setCancelableOnTouchOutside(true)
							.setMessage("正在加载...").setTitle("正在加载").show();
				}
				// Cached rows are appended to userInfos before the adapter is built, so the list
				// appears filled at once.
				loadIntoUserInfo(temPlayersBreifInfos);
				adapter = new ListViewUserAdapter(context, userInfos);
				lv.setAdapter(adapter);
				// Clears the cache after it has been read; fresh rows are written back by the HTTP
				// callbacks.
				ExecuteTask executeTask = new ExecuteTask() {

					@Override
					public Object onDo() {
						try {
							DbUtils.INSTANCE().deleteAll(PlayersBreifInfo.class);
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

	private OnItemClickListener listenerUserInfoItem = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent(context, PlayInfoActivity.class);
			// position is one ahead of the userInfos index, so position - 1 picks the tapped user.
			intent.putExtra("uid", userInfos.get(position - 1).uid);
			intent.putExtra("name", userInfos.get(position - 1).name);
			startActivity(intent);
		}
	};

	/**
	 * Sends the current page, then advances it. Example: after a refresh pageNum is 1; a pull-up
	 * requests page 1 and leaves pageNum at 2.
	 */
	private void loadMore() {
		HttpPeopleNearbyProtocol httpPeopleNearbyProtocol = new HttpPeopleNearbyProtocol(
				onLoadMoreHttpCallback, XHCApplication.getInstance()
						.getLocation(), this.screenCondition, this.pageNum++);
		httpPeopleNearbyProtocol.execute();
	}

	private void refeshPeopel() {
		// Resetting to 0 makes the request ask for page 0 and leaves pageNum at 1, ready for the
		// first load-more.
		this.pageNum = 0;
		HttpPeopleNearbyProtocol httpPeopleNearbyProtocol = new HttpPeopleNearbyProtocol(
				onReflesHttpCallback, XHCApplication.getInstance()
						.getLocation(), screenCondition, this.pageNum++);
		httpPeopleNearbyProtocol.execute();
	}

	private HttpCallback onLoadMoreHttpCallback = new HttpCallback() {

		@Override
		public void OnHttpComplete(String data) {
			// Any failure below, including a null data string, for which Gson returns null so
			// responseJson.data throws, goes to the catch branch.
			Gson gson = new Gson();
			try {
				final PeopleNearbyResponseJson responseJson = gson.fromJson(data,
						PeopleNearbyResponseJson.class);
				// Appends to the existing list without clearing, so pages accumulate.
				loadIntoUserInfo(responseJson.data.random_players);
				// The save runs on an AsyncPool worker so the database write does not hold up the
				// list update.
				ExecuteTask initTask = new ExecuteTask() {

					@Override
					public Object onDo() {
						try {
							if (DbUtils.INSTANCE() != null) {
								DbUtils.INSTANCE().saveOrUpdateAll(
										responseJson.data.random_players);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
						return null;
					}
				};
				AsyncPool.getInstance().addTask(initTask);
				LogUtils.i("ListView has loadmore Complete");
				// An exists_next of 1 allows another pull-up to load; any other value stops
				// paging.
				hasNext = responseJson.data.exists_next == 1 ? true : false;
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
			} catch (Exception e) {
				// Undoes the increment from loadMore so the same page is requested again. Example:
				// page 2 fails, and pageNum goes from 3 back to 2.
				pageNum--;
				adapter.notifyDataSetChanged();
				lv.onRefreshComplete();
				ToastUtil.showToast(context, "请求失败, 请检查您的网络设置!");
			}
		}
	};
	private HttpCallback onReflesHttpCallback = new HttpCallback() {

		@Override
		public void OnHttpComplete(String data) {
			// Closes the first-load dialog whether or not the response can be parsed.
			if (dialogFragment != null && dialogFragment.isHidden() != true)
				dialogFragment.dismiss();
			Gson gson = new Gson();
			try {
				final PeopleNearbyResponseJson responseJson = gson.fromJson(data,
						PeopleNearbyResponseJson.class);
				// Both null checks throw into the catch branch, so userInfos is cleared only once
				// a player list exists and a failed refresh keeps the previous rows.
				if (responseJson == null)
					throw new NullPointerException();
				List<PlayersBreifInfo> players = responseJson.data.random_players;
				if (players == null)
					throw new NullPointerException();
				// Clearing before the copy makes a refresh replace the list instead of appending
				// to it.
				userInfos.clear();
				loadIntoUserInfo(players);
				ExecuteTask initTask = new ExecuteTask() {

					@Override
					public Object onDo() {
						try {
							if (DbUtils.INSTANCE() != null) {
								DbUtils.INSTANCE().saveOrUpdateAll(
										responseJson.data.random_players);
							}
						} catch (DbException e) {
							e.printStackTrace();
						}
						return null;
					}
				};
				AsyncPool.getInstance().addTask(initTask);
				hasNext = responseJson.data.exists_next == 1 ? true : false;
				LogUtils.i("ListView has Refreshed Complete");
				if (adapter == null) {
					adapter = new ListViewUserAdapter(context, userInfos);
					lv.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				lv.onRefreshComplete();

			} catch (Exception e) {
				// On failure the adapter is still created if missing, so the list gets attached
				// even when empty, and the pull indicator is closed.
				if (adapter == null) {
					adapter = new ListViewUserAdapter(context, userInfos);
					lv.setAdapter(adapter);
				}
				lv.onRefreshComplete();
				ToastUtil.showToast(context, "请求失败, 请检查您的网络设置!");
			}
		}
	};

	/**
	 * Appends one new UserInfo per element, copying the fields across by name, and never clears
	 * userInfos; callers clear it first when replacing. A null list throws.
	 */
	private void loadIntoUserInfo( List<PlayersBreifInfo> temPlayersBreifInfos) {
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
	 * 上拉加载更多 下拉刷新的监听
	 */
	private OnRefreshListener2<ListView> onRefreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Formats the current time, with date and abbreviated fields, for the header's
			// last-updated text.
			String label = DateUtils.formatDateTime(context
					.getApplicationContext(), System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			refeshPeopel();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// hasNext starts false and is set only by a parsed response, so a pull-up before any
			// successful load just closes the indicator.
			if (hasNext) {

				loadMore();
			} else {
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

	/**
	 * Carries one page request; the result string goes unchanged to the callback given at
	 * construction.
	 */
	static class HttpPeopleNearbyProtocol extends HttpClientBase {

		private int pageNum = 0;
		private HttpCallback httpCallback;
		private ScreenCondition screenCondition;
		private BDLocation location;

		public HttpPeopleNearbyProtocol(HttpCallback httpCallback,
				BDLocation location, ScreenCondition screenCondition,
				int pageNum) {
			super();
			this.httpCallback = httpCallback;
			this.screenCondition = screenCondition;
			this.pageNum = pageNum;
			this.location = location;
		}

		@Override
		protected void onPostExecute(String result) {
			httpCallback.OnHttpComplete(result);
		}

		@Override
		protected String getParamJson() {
			Gson gson = new Gson();
			NearbyRequestJson json = new NearbyRequestJson();
			// Filter names map across: salary_type becomes montyly_income_type and tall_type
			// becomes height_type; push_count carries the page number.
			json.sex_type = this.screenCondition.sex_type;
			json.montyly_income_type = this.screenCondition.salary_type;
			json.height_type = this.screenCondition.tall_type;
			json.occupation_type = this.screenCondition.occupation_type;
			json.age_type = this.screenCondition.age_type;
			json.push_count = pageNum;
			// Without a location, the coordinates stay 0 as declared in NearbyRequestJson.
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

	/**
	 * Filter values read from preferences or from screen; each defaults to 0.
	 */
	public static class ScreenCondition {
		public int sex_type = 0;
		public int salary_type = 0;
		public int tall_type = 0;
		public int occupation_type = 0;
		public int age_type = 0;
	}

	/**
	 * Serialized by Gson, so these field names become the request's keys.
	 */
	public static class NearbyRequestJson {
		public int sex_type = 0;
		public int montyly_income_type = 0;
		public int height_type = 0;
		public int occupation_type = 0;
		public int age_type = 0;
		public int push_count = 0;
		public double longitude = 0;
		public double latitude = 0;
		public String gpsaddress = "";
	}

}
