/*
 * Home game screen: it lists public and match venues from application-wide lists, shows the day,
 * week and month reward winners and a photo wall of players, and routes taps to the shop, quick
 * start, rank pages and games. On activity creation it binds the views, shows photo-wall data
 * cached in the local database (read on a pool thread), and requests the first page from the
 * server. Server results replace the lists and are written back to the database. A pull-down
 * reloads from request number 0; a pull-up appends the next page while the server reports more. A
 * broadcast receiver, registered in initView and unregistered in onDestroy, refreshes the venue
 * lists.
 */
package com.garralin.zan.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garralin.ddz.VanueInfo;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.activity.ActivityDayWeekAndMonthRank;
import com.garralin.zan.activity.ActivityShop;
import com.garralin.zan.activity.ActivityPhotoWall;
import com.garralin.zan.adapter.MatchVenueAdapter;
import com.garralin.zan.adapter.PhotoWallPlayersAdapter;
import com.garralin.zan.adapter.PublicVenueAdapter;
import com.garralin.zan.bean.GoToGame;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.bean.VenueInfo;
import com.garralin.zan.dialog.LackMoneyDialog;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpPhotoWallPlayers;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.HttpRetultBase;
import com.garralin.zan.util.LogUtils;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.util.threadpool.AsyncPool;
import com.garralin.zan.util.threadpool.ExecuteTask;
import com.garralin.zan.view.VipPlayerGridView;
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase;
import com.garralin.zan.view.pulltorefresh.PullToRefreshScrollView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainGameFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

	private View rootView;
	private ImageView rewardDayPortrait;
	private ImageView rewardWeekPortrait;
	private ImageView rewardMonthPortrait;

	private Activity context;
	private TextView tv_reward_content_day, tv_reward_content_day2;
	private TextView tv_reward_content_week, tv_reward_content_week2;
	private TextView tv_reward_content_month, tv_reward_content_month2;
	private VipPlayerGridView gv_photowall_imgs;
	private PullToRefreshScrollView main_pull_refresh_view;
	private PhotoWallPlayersAdapter photoWallPlayersAdapter;
	private String dayQihao;
	private String weekQihao;
	private String monthQihao;
	private ImageView iv_shop, btn_quick_start;
	/**
	 * Number passed to HttpPhotoWallPlayers for the next request; a full refresh resets it to 0
	 * and each request advances it by one, so after a refresh the first pull-up sends 1.
	 */
	private int pushCount = 0;
	/**
	 * Taken from exists_next of each server response; when false, a pull-up only closes the
	 * indicator after one second.
	 */
	private boolean canLoadMore = true;
	// 场馆列表: 普通场点击进游戏, 比赛场点击进赛场; 场馆列表改变时刷新
	private PublicVenueAdapter publicVenueAdapter;
	private MatchVenueAdapter matchVenueAdapter;
	/**
	 * Both adapters are built in initView before this receiver is registered, so they exist
	 * whenever onReceive can run.
	 */
	private BroadcastReceiver venueChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			publicVenueAdapter.notifyDataSetChanged();
			matchVenueAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * The photo-wall adapter holds this instance, so it is only changed in place (cleared,
	 * appended, pruned) and the adapter is then notified.
	 */
	private List<HttpPhotoWallPlayers.PhotoWallPlayerInfo> photoWallList = new ArrayList<HttpPhotoWallPlayers.PhotoWallPlayerInfo>();
	private List<HttpPhotoWallPlayers.PhotoWallRewardInfo> photowallrewardlist = new ArrayList<HttpPhotoWallPlayers.PhotoWallRewardInfo>();
	
	/**
	 * Bound to the looper of the thread that constructs the fragment; pool-thread results and
	 * reward rendering are posted through it.
	 */
	private Handler handler = new Handler();
	/**
	 * Used for every reward portrait: a default header for an empty URI, an error image on
	 * failure, RGB_565 decoding, and memory and disk caching.
	 */
	private DisplayImageOptions options=new DisplayImageOptions.Builder()
	.showImageForEmptyUri(R.drawable.user_default_header)
	.showImageOnFail(R.drawable.img_error_small)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		initView();
		// The reward list is still empty here, so nothing is drawn yet; the real entries come from
		// loadTemp or the server response.
		LoadOrRefreshRewardPlayer(photowallrewardlist);
		//从本地加载玩家列表和奖励信息
		loadTemp();
		// true marks an automatic load, so a parsed or failed response does not close a pull
		// indicator the user never opened; an empty response still does.
		refreshVipPlayerList(true);
	}
	
	@Override
	public void onResume() {
		// The scroll view returns to the top each time the fragment resumes.
		main_pull_refresh_view.scrollTo(0, 0);
		super.onResume();
	}
	
	private void initView(){
		iv_shop = (ImageView) rootView.findViewById(R.id.iv_shop);
		btn_quick_start = (ImageView) rootView.findViewById(R.id.btn_quick_start);
		
		// The day slot is iv_pic2 and the week slot iv_pic1; onClick uses the same mapping when it
		// opens rank pages.
		rewardDayPortrait = (ImageView) rootView.findViewById(R.id.iv_pic2);
		rewardWeekPortrait = (ImageView) rootView.findViewById(R.id.iv_pic1);
		rewardMonthPortrait = (ImageView) rootView.findViewById(R.id.iv_pic3);
		
		tv_reward_content_day = (TextView) rootView.findViewById(R.id.tv_reward_content2);
		tv_reward_content_day2 = (TextView) rootView.findViewById(R.id.tv_reward_content22);
		tv_reward_content_week = (TextView) rootView.findViewById(R.id.tv_reward_content1);
		tv_reward_content_week2 = (TextView) rootView.findViewById(R.id.tv_reward_content11);
		tv_reward_content_month = (TextView) rootView.findViewById(R.id.tv_reward_content3);
		tv_reward_content_month2 = (TextView) rootView.findViewById(R.id.tv_reward_content33);
		gv_photowall_imgs = (VipPlayerGridView) rootView.findViewById(R.id.gv_photowall_imgs);
		main_pull_refresh_view = (PullToRefreshScrollView)rootView.findViewById(R.id.main_pull_refresh_view);
		main_pull_refresh_view.setOnRefreshListener(this);
		rewardDayPortrait.setOnClickListener(this);
		rewardWeekPortrait.setOnClickListener(this);
		rewardMonthPortrait.setOnClickListener(this);
		iv_shop.setOnClickListener(this);
		btn_quick_start.setOnClickListener(this);
		rootView.findViewById(R.id.tv_photowall_more).setOnClickListener(this);
		photoWallPlayersAdapter = new PhotoWallPlayersAdapter(context,photoWallList);
		gv_photowall_imgs.setAdapter(photoWallPlayersAdapter);
		main_pull_refresh_view.setMode(PullToRefreshBase.Mode.BOTH);

		ListView lv_public_venue = (ListView) rootView.findViewById(R.id.lv_public_venue);
		ListView lv_match_venue = (ListView) rootView.findViewById(R.id.lv_match_venue);
		// The adapters wrap the application's shared venue lists directly, so changes to those
		// lists appear once the venue-changed broadcast notifies them.
		publicVenueAdapter = new PublicVenueAdapter(context, XHCApplication.getInstance().publicVenueList);
		matchVenueAdapter = new MatchVenueAdapter(context, XHCApplication.getInstance().matchVenueList);
		lv_public_venue.setAdapter(publicVenueAdapter);
		lv_match_venue.setAdapter(matchVenueAdapter);
		lv_public_venue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VenueInfo venueInfo = (VenueInfo) publicVenueAdapter.getItem(position);
				UserInfo userInfo = XHCApplication.getInstance().getLoginUser();
				// Entry rule: money must be at least min_money and at most max_money, with
				// max_money 0 meaning no upper limit. Example: min 1000, max 0; money 500 shows
				// the lack-of-money dialog, money 5000 enters.
				if (userInfo.money >= venueInfo.min_money && (userInfo.money <= venueInfo.max_money || venueInfo.max_money == 0)) {
					int[] money = {venueInfo.min_money, venueInfo.max_money};
					// The venue is repackaged into the VanueInfo form that GoToGame takes, with
					// the bounds as the array {min_money, max_money}.
					VanueInfo vanueInfo = new VanueInfo(money, venueInfo.ip, venueInfo.port, venueInfo.vid, venueInfo.base_money, venueInfo.name, venueInfo.desc, venueInfo.room_rmb, venueInfo.room_good_id, venueInfo.bttn_good_id, venueInfo.bttn_content, venueInfo.is_show_bttn, venueInfo.is_show_icon, 0, venueInfo.bttn_paypoint);
					GoToGame.goToGame(context, vanueInfo, false, false, venueInfo.ip, venueInfo.port, false);
				} else {
					new LackMoneyDialog(context).show();
				}
			}
		});
		lv_match_venue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's item id for the row, cast to int, is what enterGroup receives.
				XHCApplication.getInstance().enterGroup(context, (int) id);
			}
		});
		// Runs once per onActivityCreated and pairs with the unregister in onDestroy.
		context.registerReceiver(venueChangedReceiver, new IntentFilter(XHCApplication.BROADCAST_VENUE_CHANGED));
	}

	@Override
	public void onDestroy() {
		context.unregisterReceiver(venueChangedReceiver);
		super.onDestroy();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main_game, container, false);
		return rootView;
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shop:
			Intent intent = new Intent(context,ActivityShop.class);
			startActivity(intent);
			break;
		case R.id.btn_quick_start:
			// A false result is treated as not enough balance, and the lack-of-money dialog is
			// shown.
			if(!GoToGame.quickGotoGame(context)){
				//余额不足.
				new LackMoneyDialog(context).show();
			};
			break;
		case R.id.tv_photowall_more:
			// 整个照片墙, 可以翻页
			startActivity(new Intent(context, ActivityPhotoWall.class));
			break;
		// Each rank image opens the rank page with its period name and the qihao last set by
		// LoadOrRefreshRewardPlayer; until reward data arrive, that extra is null.
		case R.id.iv_pic1:
			Intent intent3 = new Intent(context,ActivityDayWeekAndMonthRank.class);
			intent3.putExtra("name", "week");
			intent3.putExtra("qihao", weekQihao);
			startActivity(intent3);
			break;
		case R.id.iv_pic2:
			Intent intent4 = new Intent(context,ActivityDayWeekAndMonthRank.class);
			intent4.putExtra("name", "day");
			intent4.putExtra("qihao", dayQihao);
			startActivity(intent4);
			break;
		case R.id.iv_pic3:
			Intent intent5 = new Intent(context,ActivityDayWeekAndMonthRank.class);
			intent5.putExtra("name", "month");
			intent5.putExtra("qihao", monthQihao);
			startActivity(intent5);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Both lists are copied on the calling thread, so the pool thread writes a fixed snapshot
	 * while the live lists keep changing. Each table is wiped and then rewritten, so the cache
	 * mirrors the last loaded state, including pages appended by loadMore. Failures are only
	 * printed.
	 */
	private void saveTemp(){
		final List<HttpPhotoWallPlayers.PhotoWallPlayerInfo> playersCopy = new ArrayList<HttpPhotoWallPlayers.PhotoWallPlayerInfo>(photoWallList);
		final List<HttpPhotoWallPlayers.PhotoWallRewardInfo> rewardsCopy = new ArrayList<HttpPhotoWallPlayers.PhotoWallRewardInfo>(photowallrewardlist);
		ExecuteTask executeTask = new ExecuteTask(){
			@Override
			public Object onDo() {
				try{
					LogUtils.i("Saving photoWallList");
					DbUtils.INSTANCE().deleteAll(HttpPhotoWallPlayers.PhotoWallPlayerInfo.class);
					DbUtils.INSTANCE().saveAll(playersCopy);
					
					DbUtils.INSTANCE().deleteAll(HttpPhotoWallPlayers.PhotoWallRewardInfo.class);
					DbUtils.INSTANCE().saveAll(rewardsCopy);					
				}catch(Exception e){
					e.printStackTrace();
				}
				return null;
			}
		};
		AsyncPool.getInstance().addTask(executeTask);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The current date and time, abbreviated, become the indicator's last-updated text.
		String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// false marks a manual refresh, so the indicator is closed when the response is handled.
		refreshVipPlayerList(false);
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		if (canLoadMore) {
			loadMore();
		}else {
			// With no further page the indicator is closed 1000 ms later, so it stays visible for
			// a second.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					main_pull_refresh_view.onRefreshComplete();
				}
			}, 1000);
		}
	}

	
	/**
	 * 加载
	 */
	private void loadTemp(){
		// Reads both cached tables on a pool thread. Only non-empty results are posted to the UI
		// thread; players and rewards are each shown only while their list is still empty.
		ExecuteTask executeTask = new ExecuteTask(){
			@Override
			public Object onDo() {
				try {
					// Nothing is read or shown when DbUtils has no instance.
					if(DbUtils.INSTANCE()!=null){
						// Both tables are read before anything is posted; a null or empty result
						// for either is skipped.
						final List<HttpPhotoWallPlayers.PhotoWallPlayerInfo> tempList = DbUtils.INSTANCE().findAll(HttpPhotoWallPlayers.PhotoWallPlayerInfo.class);
						final List<HttpPhotoWallPlayers.PhotoWallRewardInfo> templist2 = DbUtils.INSTANCE().findAll(HttpPhotoWallPlayers.PhotoWallRewardInfo.class);
						if(tempList != null && tempList.size() >0 ){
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
						
						if (templist2 != null && templist2.size() > 0) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (photowallrewardlist.isEmpty()) {
										photowallrewardlist.addAll(templist2);
										LoadOrRefreshRewardPlayer(photowallrewardlist);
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
	
	/**
	 * Rendering is posted to the handler, so callers on any thread are fine; the list is read when
	 * the runnable runs, not at call time. Each entry goes to a slot by rank_type, and a later
	 * entry with the same type overwrites an earlier one. Example: types [0,1,2] fill day, week
	 * and month; [0,0] leaves week and month as they were.
	 */
	private void LoadOrRefreshRewardPlayer(final List<HttpPhotoWallPlayers.PhotoWallRewardInfo> list){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if (list != null && list.size() > 0) {
					System.out.println("list.size()" + list.size());
					for (int i = 0; i < list.size(); i++) {
						// 排行类型: 0 日排行, 1 周排行, 其他 月排行
						if(list.get(i).rank_type == 0){
							ImageLoader.getInstance().displayImage(list.get(i).player_icon_url, rewardDayPortrait, options);
							tv_reward_content_day.setText(list.get(i).reward);
							tv_reward_content_day2.setText(list.get(i).text);
							dayQihao = list.get(i).qihao;
						}else if(list.get(i).rank_type == 1){
							ImageLoader.getInstance().displayImage(list.get(i).player_icon_url, rewardWeekPortrait, options);
							tv_reward_content_week.setText(list.get(i).reward);
							tv_reward_content_week2.setText(list.get(i).text);
							weekQihao = list.get(i).qihao;
						}else{
							ImageLoader.getInstance().displayImage(list.get(i).player_icon_url, rewardMonthPortrait, options);
							tv_reward_content_month.setText(list.get(i).reward);
							tv_reward_content_month2.setText(list.get(i).text);
							monthQihao = list.get(i).qihao;
						}
					}
				}
			}
		});
	}
	
	
	// 刷新玩家照片墙列表
	private void refreshVipPlayerList(final boolean isAutoRefresh) {
		pushCount = 0;
		HttpCallback httpCallback = new HttpCallback() {

			@Override
			public void OnHttpComplete(String data) {

				// Null or empty data skip parsing and always close the indicator, even for an
				// automatic load.
				if(data!=null&&!data.equals("")){
					try {
						Type type = new TypeToken<HttpRetultBase<HttpPhotoWallPlayers.PlayerInfoList>>() {
						}.getType();

						Gson gson = new Gson();
						HttpRetultBase<HttpPhotoWallPlayers.PlayerInfoList> httpRetultBase = gson.fromJson(
								data, type);
						if(httpRetultBase!=null){
							// Server data replace both lists rather than merge with cached or
							// appended entries; saveTemp then stores this state.
							photoWallList.clear();
							photowallrewardlist.clear();
							photowallrewardlist.addAll(httpRetultBase.data.reward_info);
							photoWallList.addAll(httpRetultBase.data.player_info);
							photoWallPlayersAdapter.notifyDataSetChanged();
							LoadOrRefreshRewardPlayer(photowallrewardlist);
							// exists_next of 1 means another page can be fetched.
							canLoadMore = httpRetultBase.data.exists_next == 1;
							saveTemp();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						// Closes the indicator for a manual refresh whether parsing succeeded or
						// threw.
						if(!isAutoRefresh){
							main_pull_refresh_view.onRefreshComplete();
						}
					}
				}else{
					main_pull_refresh_view.onRefreshComplete();
				}
			}
		};
		HttpPhotoWallPlayers httpGetFriendTwit = new HttpPhotoWallPlayers(httpCallback,pushCount++);
		httpGetFriendTwit.execute();
	}
	
	// 获取更多玩家照片墙列表
	private void loadMore() {

		HttpCallback httpCallback = new HttpCallback() {

			@Override
			public void OnHttpComplete(String data) {

				if(data!=null&&!data.equals("")){
					try {
						Type type = new TypeToken<HttpRetultBase<HttpPhotoWallPlayers.PlayerInfoList>>() {
						}.getType();

						Gson gson = new Gson();
						HttpRetultBase<HttpPhotoWallPlayers.PlayerInfoList> httpRetultBase = gson.fromJson(
								data, type);

						// A null result or missing data throws here and goes to the catch, which
						// gives back the request number and shows a toast.
						canLoadMore = httpRetultBase.data.exists_next == 1;
						for (int i = 0; i < httpRetultBase.data.player_info.size(); i++) {

							//移除已存在的，后面重新加载；
							HttpPhotoWallPlayers.PhotoWallPlayerInfo temp = httpRetultBase.data.player_info.get(i);
							// For each incoming player, the first existing entry with the same
							// player_uid is removed; the whole page is then appended, so a
							// repeated player moves to the end. Example: list [A,B,C] and page
							// [B,D] give [A,C,B,D].
							for (Iterator<HttpPhotoWallPlayers.PhotoWallPlayerInfo> iterator = photoWallList
									.iterator(); iterator.hasNext();) {
								HttpPhotoWallPlayers.PhotoWallPlayerInfo photoWallPlayerInfo = iterator.next();
								if (photoWallPlayerInfo.player_uid == temp.player_uid) {
									iterator.remove();
									break;
								}
							}
						}

						photoWallList.addAll(httpRetultBase.data.player_info);
						photoWallPlayersAdapter.notifyDataSetChanged();
						main_pull_refresh_view.onRefreshComplete();

						saveTemp();
					} catch (Exception e) {
						// Gives back the number taken at request time, so the next pull-up asks
						// for the same page again.
						pushCount--;
						main_pull_refresh_view.onRefreshComplete();
						ToastUtil.showToast(context, "请求失败, 请检查您的网络设置!");
					}
				}else{
					pushCount--;
					main_pull_refresh_view.onRefreshComplete();
					ToastUtil.showToast(context, "请求失败, 请检查您的网络设置!");
				}
			}
		};

		// Not reset here, so each pull-up sends the next number; a failed request gives it back.
		HttpPhotoWallPlayers httpGetFriendTwit = new HttpPhotoWallPlayers(httpCallback,pushCount++);
		// The response arrives in the callback above, which updates the list, the indicator and
		// the cache.
		httpGetFriendTwit.execute();
	}

}
