/*
 * Shows the logged-in user's friends in a pull-to-refresh list, first from the database cache and
 * then from the server. Both sources feed loadFriendInfo, which fills the shared listFriends that
 * FriendsAdapter renders. A server reply replaces listFriends and, on a background pool task, also
 * replaces the cached rows. A fresh fetch runs on first load when no cached list was returned, on
 * pull-down, on a refresh broadcast, and after a friend is deleted. Long-pressing a row opens a
 * popup to chat, view the profile or delete the friend over the TCP service.
 */
package com.garralin.zan.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.activity.ChatActivity;
import com.garralin.zan.activity.PlayInfoActivity;
import com.garralin.zan.bean.FriendsListJson;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpFriendList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.garralin.zan.service.TcpService;
import com.garralin.zan.tcp.TcpCallback;
import com.garralin.zan.tcp.sender.TcpDeleteFriendSender;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.TimeUtil;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.util.threadpool.AsyncPool;
import com.garralin.zan.util.threadpool.ExecuteTask;
import com.garralin.zan.view.pulltorefresh.PullToRefreshBase;
import com.garralin.zan.view.pulltorefresh.PullToRefreshListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class SubFriendsFragment extends BaseFragment{
	/**
	 * Kept only so onCreateView can return it; rows are looked up through the host activity
	 * instead.
	 */
	private View rootView; 
	private PullToRefreshListView lvFriends;
	private FriendsAdapter adapter;
	private Activity activity;
	/**
	 * Set only after registration succeeds, so onDestroy unregisters exactly once and never
	 * unregisters a receiver that was not registered.
	 */
	private boolean hasRegisterBroadcastReceiver = false;
	
	private DbUtils dbUtils;
	/**
	 * Single backing list for the adapter; every refresh clears and refills this same instance, so
	 * notifyDataSetChanged sees the new rows.
	 */
	private List<UserInfo> listFriends = new ArrayList<UserInfo>();
	private UserInfo currentUser;
	/**
	 * Holds the most recently opened option popup; the touch listener dismisses whichever popup
	 * this field holds at touch-up time.
	 */
	private PopupWindow popupOptionWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_main_social, container,false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: activity must be set before registering the receiver and finding views,
		// and lvFriends and dbUtils must exist before loadOldData calls setAdapter. Any failure is
		// only printed, leaving the fragment partly set up.
		try {
			activity = getActivity();
			registerBroadcastReceiver();
			hasRegisterBroadcastReceiver = true;
			currentUser = XHCApplication.getInstance().getLoginUser();
			findViews();
			this.dbUtils = DbUtils.INSTANCE();
			loadOldData();
			// A non-null adapter means the cache lookup returned a list (possibly empty), so no
			// network fetch runs here and only the refresh indicator is stopped. Otherwise the
			// list is fetched from the server.
			if(adapter != null)
			{
				lvFriends.onRefreshComplete();			
				lvFriends.setRefreshing(false);
			}
			else
				updateFriendList();
		} catch (Exception e) {
			e.printStackTrace();
		}	
		
	}
	
	// Shows the friend list cached in the database
	private void loadOldData()
	{
		try {
			// When the lookup returns null no adapter is created, which makes onActivityCreated
			// fall back to a server fetch.
			List<FriendsListJson.FriendsInfo> listFriendTemp = dbUtils.findAll(FriendsListJson.FriendsInfo.class);
			if(listFriendTemp != null)
			{
				loadFriendInfo(listFriendTemp);

				adapter = new FriendsAdapter();
				lvFriends.setAdapter(adapter);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		
	}
	
	/**
	 * Handles the friend-list reply: an empty string means the request failed. On success the
	 * in-memory list is replaced first, the UI is updated, and only then is the database cache
	 * rewritten off the main thread.
	 */
	private HttpCallback httpCallback = new HttpCallback() {
		
		@Override
		public void OnHttpComplete(String data) {
			if(!data.equals("")){		
				try {
					Gson gson = new Gson();
					FriendsListJson friendsListJson = gson.fromJson(data, FriendsListJson.class);
					
					// loadFriendInfo only appends, so the old rows must be cleared first or every
					// refresh would duplicate the list.
					listFriends.clear();
					loadFriendInfo(friendsListJson.data.friendslist);

					// First successful fetch with no cached data creates and attaches the adapter;
					// later fetches reuse it and end the pull-to-refresh animation.
					if(adapter == null)
					{
						adapter = new FriendsAdapter();
						lvFriends.setAdapter(adapter);
					}
					else
					{
						adapter.notifyDataSetChanged();
						lvFriends.onRefreshComplete();
					}
					// The cache is replaced wholesale, deleting all rows and then saving the new
					// list, so it always mirrors the last successful server reply. The task runs
					// on the shared AsyncPool, so the UI does not wait on the database.
					ExecuteTask initTask = new ExecuteTask() {
						
						@Override
						public Object onDo() {
							try {
								dbUtils.deleteAll(FriendsListJson.FriendsInfo.class);
								dbUtils.saveAll(friendsListJson.data.friendslist);
							} catch (DbException e) {
								e.printStackTrace();
							}
							return null;
						}
					};
					AsyncPool.getInstance().addTask(initTask);

				} catch (Exception e) {
					// Reached when the JSON cannot be parsed or lacks data or friendslist; the
					// spinner is stopped so the list is not left refreshing.
					lvFriends.onRefreshComplete();
					ToastUtil.showToast(activity, "请检查您的网络设置");
				}
			}else{
				ToastUtil.showToast(activity, "刷新好友失败, 请检查您的网络设置");
				lvFriends.onRefreshComplete();
			}		
		}
	};


	private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>()
	{

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Stamps the pull header with the current date and time in abbreviated form before
			// starting the fetch.
			String label = DateUtils.formatDateTime(activity.getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
					| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			updateFriendList();
		}
	};

	/**
	 * Shared entry point for refreshing from the server: pull-down, the refresh broadcast and a
	 * successful delete all call it. The result arrives in httpCallback.
	 */
	public void updateFriendList()
	{
		HttpFriendList httpFriendList = new HttpFriendList(httpCallback);
		httpFriendList.execute();
	}

	@Override
	public void onDestroy() {
		
		if(hasRegisterBroadcastReceiver)
		{
			// Uses the same activity the receiver was registered on.
			activity.unregisterReceiver(broadcastReceiver);
			hasRegisterBroadcastReceiver = false;
		}				
		
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
	}

	private void findViews() {
		// Looked up through the host activity, so the list view must already be in the activity's
		// hierarchy when this runs.
		lvFriends = ((PullToRefreshListView) activity.findViewById(R.id.friendslist));
		lvFriends.setOnRefreshListener(onRefreshListener);
	}


	/**
	 * Lets other components force a server refresh by sending the BROADCAST_REFRESH_FRIEND_LIST
	 * action.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent.getAction().equals("BROADCAST_REFRESH_FRIEND_LIST"))
				updateFriendList();
		}
	};

	private void registerBroadcastReceiver()
	{    
		IntentFilter intentFilter = new IntentFilter(); 
		intentFilter.addAction("BROADCAST_REFRESH_FRIEND_LIST");
		activity.registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * Copies each cached or server friend record, with its fri_-prefixed fields, into a UserInfo
	 * and appends it to listFriends. It never clears the list; callers decide whether to reset it
	 * first.
	 */
	private void loadFriendInfo(List<FriendsListJson.FriendsInfo> friendsInfos)
	{
		for(FriendsListJson.FriendsInfo info : friendsInfos) {
			UserInfo userInfo = new UserInfo();
			userInfo.uid = info.fri_uid;
			userInfo.name = info.fri_name;
			userInfo.sex = info.fri_sex;
			userInfo.age = info.fri_age;
			userInfo.height = info.fri_height;
			userInfo.weight = info.fri_weight;
			userInfo.distance = info.fri_distance;
			userInfo.latelylogin = info.fri_latelylogin;
			userInfo.monthly_income_typeid = info.fri_monthly_income_typeid;
			userInfo.signature = info.fri_signature;
			userInfo.compress_head_url = info.fri_compress_head_url;
			userInfo.original_head_url = info.fri_original_head_url;
			userInfo.vip = info.fri_vip;
			userInfo.if_RZ = info.if_RZ;
			userInfo.gift_icon = info.gift_icon;
			listFriends.add(userInfo);
		}
	}

	/**
	 * Renders listFriends rows using the view-holder pattern; recycled row views keep their Holder
	 * in the view tag.
	 */
	class FriendsAdapter extends BaseAdapter {

		private DisplayImageOptions options;
		private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

		@Override
		public int getCount() {
			return listFriends.size();
		}

		@Override
		public Object getItem(int position) {
			return listFriends.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the friend's uid as the stable row id.
			return listFriends.get(position).uid;
		}

		public FriendsAdapter() {
			// Shared by head images and gift icons. The default header shows while loading or for
			// an empty URI, images are cached in memory and on disk, and a corner radius of 150 px
			// rounds them.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.user_default_header) // resource or drawable
			.showImageForEmptyUri(R.drawable.user_default_header) // resource or drawable
			.showImageOnFail(R.drawable.img_error_small) // resource or
			// drawable
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(150)) // 设置成圆角图片
			.build();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated and its child views are looked up once. A recycled row
			// reuses the Holder stored in its tag, and setViews then rebinds it to the new
			// position.
			Holder holder;
			if(convertView == null){
				holder = new Holder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.userinfo_list_item, parent, false);
				holder.findViews(convertView);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			holder.setViews(position, convertView);
			return convertView;
		}

		/**
		 * Fades an image in over 500 ms only the first time its URI finishes loading in this
		 * adapter. Later loads of the same URI, such as on scroll, appear without animation.
		 */
		private class AnimateFirstDisplayListener extends
		SimpleImageLoadingListener {

			/**
			 * Synchronized because the same list is checked and appended by every completed load.
			 */
			List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageView imageView = (ImageView) view;
					boolean firstDisplay = !displayedImages.contains(imageUri);
					if (firstDisplay) {
						FadeInBitmapDisplayer.animate(imageView, 500);
						displayedImages.add(imageUri);
					}
				}
			}
		}
		
		/**
		 * Caches a row's child views so findViewById runs only when the row is first inflated.
		 */
		class Holder{
			ImageView headImage;
			TextView name;
			TextView distanceAndLastLoginTime;
			TextView signature;
			TextView sexAndAge;
			LinearLayout linearLayout;
			Button btn_invite_to_game;
			RelativeLayout rl_user_info;
			LinearLayout vipLayout;
			ImageView vipRank;
			ImageView iv_identified;
			ImageView iv_title;
			/**
			 * Never assigned in findViews.
			 */
			ImageView sexBackground;
			ImageView iv_gift;
			public void findViews(View convertView){
				
				headImage = (ImageView) convertView
						.findViewById(R.id.userinfo_head_img);
				name = (TextView) convertView
						.findViewById(R.id.userinfo_name);
				distanceAndLastLoginTime = (TextView) convertView
						.findViewById(R.id.userinfo_distance_lastlogintime);
				signature = (TextView) convertView
						.findViewById(R.id.userinfo_signature);
				sexAndAge = (TextView) convertView
						.findViewById(R.id.userinfo_sex_age);
				linearLayout = (LinearLayout) convertView.findViewById(R.id.liner_userinfo_sex_age);
				btn_invite_to_game = (Button) convertView.findViewById(R.id.btn_invite_to_game);
				rl_user_info = (RelativeLayout) convertView.findViewById(R.id.rl_user_info);
				vipLayout = (LinearLayout) convertView.findViewById(R.id.vip_layout);
				vipRank = (ImageView) convertView.findViewById(R.id.iv_vip_rank);
				iv_identified = (ImageView) convertView.findViewById(R.id.iv_identified);
				iv_title = (ImageView) convertView.findViewById(R.id.iv_title);
				iv_gift = (ImageView) convertView.findViewById(R.id.iv_gift);
			}
			public void setViews(int position, View convertView){
				final UserInfo userinfo = listFriends.get(position);
				// Alternates row colors by position: even positions such as 0 and 2 get color1,
				// odd positions get color2.
				if (position % 2 == 0)
					convertView.setBackgroundColor(convertView.getResources().getColor(
							R.color.userinfo_item_bg_color1));
				else
					convertView.setBackgroundColor(convertView.getResources().getColor(
							R.color.userinfo_item_bg_color2));
				
				// Tags the head view with its URL.
				headImage.setTag(userinfo.compress_head_url);
				headImage.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,PlayInfoActivity.class);
						intent.putExtra("uid", userinfo.uid);
						intent.putExtra("name", userinfo.name);
						activity.startActivity(intent);
					}
				});

				// Null or empty URLs skip the loader and show the default header directly.
				if (userinfo.compress_head_url != null
						&& !userinfo.compress_head_url.equals("")) {

					ImageLoader.getInstance().displayImage(userinfo.compress_head_url, headImage, options, animateFirstListener);
				} else {
					headImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.user_default_header));
					headImage.setBackgroundDrawable(null);
				}
				// Keeps two decimals, for example 3.14159 becomes "3.14" and 0.5 becomes "0.50".
				DecimalFormat df = new DecimalFormat("######0.00");
				name.setText(userinfo.name);
				// latelylogin is in seconds; multiplying by 1000L makes the math long and gives
				// the elapsed milliseconds. Example: a login 3,600 s ago passes 3,600,000 ms.
				String wait = TimeUtil.getDescriptionTimeFromTimestamp(new Date().getTime()
						- userinfo.latelylogin * 1000L);
				// A distance of zero or below shows an unknown-distance label in place of the km
				// value.
				if (userinfo.distance > 0) {
					distanceAndLastLoginTime.setText(df.format(userinfo.distance)
							+ "km / " + wait);
				} else {
					distanceAndLastLoginTime.setText("未知 / " + wait);
				}
				signature.setText(userinfo.signature);
				// Only sex == 1 gets the male symbol and background; any other value is shown as
				// female.
				if (userinfo.sex == 1) {
					sexAndAge.setText("♂ " + userinfo.age);
					linearLayout.setBackgroundResource(R.drawable.nan);
				} else {
					sexAndAge.setText("♀ " + userinfo.age);
					linearLayout.setBackgroundResource(R.drawable.nv);
				}
				
				btn_invite_to_game.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						XHCApplication.getInstance().InvitedPlayerToGame(userinfo, null);
					}
				});
				
				rl_user_info.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(activity, ChatActivity.class);
						intent.putExtra("UID", userinfo.uid);
						startActivity(intent);
						
					}
				});
				
				// vip 0 shows a black name and hides the badge; 1 to 8 show a red name and the
				// matching badge. Other values change nothing, so a recycled row keeps what it
				// showed before.
				switch (userinfo.vip) {
				case 0:
					
					name.setTextColor(activity.getResources().getColor(R.color.black));
					vipLayout.setVisibility(View.GONE);
					
					break;
				case 1:
					
					name.setTextColor(activity.getResources().getColor(R.color.tv_red));
					vipLayout.setVisibility(View.VISIBLE);
					vipRank.setBackgroundResource(R.drawable.vip1);
					break;
				case 2:
					
					name.setTextColor(activity.getResources().getColor(R.color.tv_red));
					vipLayout.setVisibility(View.VISIBLE);
					vipRank.setBackgroundResource(R.drawable.vip2);
					break;
				case 3:
					
					name.setTextColor(activity.getResources().getColor(R.color.tv_red));
					vipLayout.setVisibility(View.VISIBLE);
					vipRank.setBackgroundResource(R.drawable.vip3);
					break;
				case 4:
					
					name.setTextColor(activity.getResources().getColor(R.color.tv_red));
					vipLayout.setVisibility(View.VISIBLE);
					vipRank.setBackgroundResource(R.drawable.vip4);
					break;
				case 5:
					
					name.setTextColor(activity.getResources().getColor(R.color.tv_red));
					vipLayout.setVisibility(View.VISIBLE);
					vipRank.setBackgroundResource(R.drawable.vip5);
					break;
				case 6:
					
					name.setTextColor(activity.getResources().getColor(R.color.tv_red));
					vipLayout.setVisibility(View.VISIBLE);
					vipRank.setBackgroundResource(R.drawable.vip6);
					break;
				case 7:
					
					name.setTextColor(activity.getResources().getColor(R.color.tv_red));
					vipLayout.setVisibility(View.VISIBLE);
					vipRank.setBackgroundResource(R.drawable.vip7);
					break;
				case 8:
					
					name.setTextColor(activity.getResources().getColor(R.color.tv_red));
					vipLayout.setVisibility(View.VISIBLE);
					vipRank.setBackgroundResource(R.drawable.vip8);
					break;

				default:
					break;
				}
				// Verification level: 0 hides the mark, 1 shows the common mark, and any other
				// value shows the senior mark.
				if(userinfo.if_RZ == 0){
					//隐藏标志
					if(iv_identified.getVisibility() != View.GONE){
						iv_identified.setVisibility(View.GONE);
					}
				}else if(userinfo.if_RZ == 1){
					iv_identified.setVisibility(View.VISIBLE);
					//普通认证
					iv_identified.setBackgroundResource(R.drawable.iv_common_identified);
				}else{
					//高级认证
					iv_identified.setVisibility(View.VISIBLE);
					iv_identified.setBackgroundResource(R.drawable.iv_senior_identified);
				}
				// The gift icon uses the same options, so the default header also appears as its
				// placeholder while loading.
				if(userinfo.gift_icon != null && !userinfo.gift_icon.equals("")){
					//显示礼物
					iv_gift.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(userinfo.gift_icon, iv_gift, options, animateFirstListener);
				}else{
					iv_gift.setVisibility(View.GONE);
				}
				
				// Each long press builds a new full-screen popup with three actions sharing one
				// touch listener. Returning true consumes the long press so the row's
				// click-to-chat does not also fire.
				rl_user_info.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						View.OnTouchListener touchListener = new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								TextView view = (TextView)v;
								switch(event.getAction()){
								// Returning true on DOWN is what makes the same view receive the
								// following UP event; any other action returns false.
								case MotionEvent.ACTION_DOWN:
									view.setTextColor(activity.getResources().getColor(R.color.chatting_text_selected));
									view.setBackgroundColor(activity.getResources().getColor(R.color.chatting_select_operation_bg));
									return true;
								case MotionEvent.ACTION_UP:
									view.setTextColor(activity.getResources().getColor(R.color.black));
									view.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
									// The action is chosen by which popup TextView was released.
									switch(view.getId()){
									case R.id.tv_friend_send_msg:{
										Intent intent = new Intent(activity, ChatActivity.class);
										intent.putExtra("UID", userinfo.uid);
										startActivity(intent);
										break;
									}
									case R.id.tv_friend_look_info:{
										Intent intent = new Intent(activity,PlayInfoActivity.class);
										intent.putExtra("uid", userinfo.uid);
										intent.putExtra("name", userinfo.name);
										activity.startActivity(intent);									
										break;
									}
									case R.id.tv_friend_delete_friend:{
										TcpService tcpService = TcpService.getInstance();
										// A null service, a failed send (OnSent false) and a null
										// result each show the same network-error toast.
										if(tcpService != null){
											TcpCallback tcpCallback = new TcpCallback() {

												@Override
												public void OnSent(boolean isSuccess) {
													if(!isSuccess){
														ToastUtil.showToast(activity, "发送请求失败, 请检查您的网络...");
													}	
												}

												@Override
												public void onResult(String result) {
													if(result == null){
														ToastUtil.showToast(activity, "发送请求失败, 请检查您的网络...");
													}else{
														try {
															// Only a reply whose cmd is 4041 triggers a refresh;
															// other cmd values show a server-busy toast, and
															// unparsable JSON is only printed.
															int cmd = new JSONObject(result).getInt("cmd");
															if(cmd == 4041){
																//删除成功，刷新好友列表
																updateFriendList();
															}else{
																ToastUtil.showToast(activity, "服务器当前无法处理您的请求");
															}
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												}			
											};
											// The request carries the logged-in user's uid and the
											// friend's uid.
											TcpDeleteFriendSender tcpDeleteFriendSender = new TcpDeleteFriendSender(currentUser.uid, userinfo.uid, tcpCallback);
											tcpService.send(tcpDeleteFriendSender);									
										}else{
											ToastUtil.showToast(activity, "发送请求失败, 请检查您的网络...");
										}
										break;
									}
									}
									// Dismisses after any release on a popup item, whichever
									// action ran.
									popupOptionWindow.dismiss();
									return true;
								}
								return false;
							}
						};
							//弹出操作popup
							LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							View optionView = layoutInflater.inflate(R.layout.friends_item_operation, null);
							TextView tv_friend_send_msg = (TextView)optionView.findViewById(R.id.tv_friend_send_msg);
							tv_friend_send_msg.setOnTouchListener(touchListener);
							TextView tv_friend_look_info = (TextView)optionView.findViewById(R.id.tv_friend_look_info);
							tv_friend_look_info.setOnTouchListener(touchListener);
							TextView tv_friend_delete_friend = (TextView)optionView.findViewById(R.id.tv_friend_delete_friend);
							tv_friend_delete_friend.setOnTouchListener(touchListener);
							// Fills the parent and takes focus; outside touches are not forwarded.
							popupOptionWindow = new PopupWindow(optionView,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
							popupOptionWindow.setFocusable(true);
							popupOptionWindow.setOutsideTouchable(false);
							popupOptionWindow.setBackgroundDrawable(new BitmapDrawable());
							popupOptionWindow.showAtLocation(v, Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL, 0, 0);		
						return true;
					}
				});
			}
		}
	}
}
