package com.garralin.zan;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garralin.ddz.GameActivity;
import com.garralin.ddz.VanueInfo;
import com.garralin.zan.activity.ActivityConfirnToMatch;
import com.garralin.zan.activity.ActivityMatchCenter;
import com.garralin.zan.activity.ActivityStartingUpdataVersion;
import com.garralin.zan.activity.ReportActivity;
import com.garralin.zan.bean.AnnouncementInfo;
import com.garralin.zan.bean.AppConfig;
import com.garralin.zan.bean.FriendRequestRecord;
import com.garralin.zan.bean.GameConfigInfo;
import com.garralin.zan.bean.GoToGame;
import com.garralin.zan.bean.GoodsInfo;
import com.garralin.zan.bean.InviteToGameRecord;
import com.garralin.zan.bean.LoginSuccessJson;
import com.garralin.zan.bean.Marquee;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.ReceiptJson;
import com.garralin.zan.bean.ShiledUserInfo;
import com.garralin.zan.bean.ShiledUserJson;
import com.garralin.zan.bean.TempInfo;
import com.garralin.zan.bean.UpdateInfo;
import com.garralin.zan.bean.UserImageInfo;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.bean.VenueInfo;
import com.garralin.zan.bean.WxAuthorizeUserInfo;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.db.sqlite.SqlInfo;
import com.garralin.zan.db.sqlite.WhereBuilder;
import com.garralin.zan.db.table.DbModel;
import com.garralin.zan.http.HttpAdGetReward;
import com.garralin.zan.http.HttpAutoRegister;
import com.garralin.zan.http.HttpCallback;
import com.garralin.zan.http.HttpClientBase;
import com.garralin.zan.http.HttpDDZBase;
import com.garralin.zan.http.HttpDynamicText;
import com.garralin.zan.http.HttpForC;
import com.garralin.zan.http.HttpGameConfig;
import com.garralin.zan.http.HttpGetGoosList;
import com.garralin.zan.http.HttpGetUserInfo;
import com.garralin.zan.http.HttpGetVenueList;
import com.garralin.zan.http.HttpLogin;
import com.garralin.zan.http.HttpPhotoWallPlayers;
import com.garralin.zan.http.HttpShiledList;
import com.garralin.zan.http.HttpUploadInstallList;
import com.garralin.zan.http.UpdateAward;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.garralin.zan.pay.Pay;
import com.garralin.zan.service.FileDownloadService;
import com.garralin.zan.service.TcpService;
import com.garralin.zan.tcp.TcpCallback;
import com.garralin.zan.tcp.receiver.TcpOnReceiveListener;
import com.garralin.zan.tcp.receiver.TcpPushAndTaskReceiver;
import com.garralin.zan.tcp.receiver.TcpReceiverAcceptInvited;
import com.garralin.zan.tcp.receiver.TcpReceiverBase;
import com.garralin.zan.tcp.receiver.TcpReceiverConfirnUserToMatch;
import com.garralin.zan.tcp.receiver.TcpReceiverDynamicText;
import com.garralin.zan.tcp.receiver.TcpReceiverEnterMatch;
import com.garralin.zan.tcp.receiver.TcpReceiverEnterTimeMatch;
import com.garralin.zan.tcp.receiver.TcpReceiverOnReceiveConfirn;
import com.garralin.zan.tcp.receiver.TcpReceiverOpenApp;
import com.garralin.zan.tcp.sender.TcpAddFriendRequestSender;
import com.garralin.zan.tcp.sender.TcpCheckIsInGameSender;
import com.garralin.zan.tcp.sender.TcpConfirnToGameSender;
import com.garralin.zan.tcp.sender.TcpEnterGroupRoomSender;
import com.garralin.zan.tcp.sender.TcpInvitegameSender;
import com.garralin.zan.util.ActivityUtil;
import com.garralin.zan.util.ApkUtil;
import com.garralin.zan.util.BaiduLocationUtil;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.FrameConfig;
import com.garralin.zan.util.HttpRetultBase;
import com.garralin.zan.util.LogUtils;
import com.garralin.zan.util.QQShareUtil;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.util.WxShareUtil;
import com.garralin.zan.util.threadpool.AsyncPool;
import com.garralin.zan.util.threadpool.ExecuteTask;

import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class XHCApplication extends Application implements TcpOnReceiveListener {
	private static XHCApplication theApp;
	
	public final static int CHAT_NOTIFYCATION_ID = 0x01;
	public final static int GAME_NOTIFYCATION_ID = 0x02;
	private NotificationManager notificationMgr;
	private boolean isAddListener = false;
	
	public static final String BROADCAST_DYNAMIC_TEXT = "BROADCAST_DYNAMIC_TEXT";

	public static final String BROADCAST_DYNAMIC_TEXT_CLICK = "BROADCAST_DYNAMIC_TEXT_CLICK";
	// 登录结果的广播
	public static final String BROADCAST_USER_LOGIN = "BROADCAST_USER_LOGIN";
	// 用户信息改变的广播
	public static final String BROADCAST_USERINFO_CHANGED = "BROADCAST_USERINFO_CHANGED";
	// 更新屏蔽用户列表的广播
	public static final String BROADCAST_SHILED_UPDATE = "BROADCAST_SHILED_UPDATE";
	// 更新最新聊天数据的广播
	public static final String BROADCAST_UPDATE_MSG_TAG = "BROADCAST_UPDATE_MSG_TAG";
	// 刷新好友列表请求的广播
	public static final String BROADCAST_REFRESH_FRIEND_LIST = "BROADCAST_REFRESH_FRIEND_LIST";
	// TCP连接成功的广播
	public static final String BROADCAST_INITED_TCP = "BROADCAST_INITED_TCP";
	// 场馆列表改变的广播
	public static final String BROADCAST_VENUE_CHANGED = "BROADCAST_VENUE_CHANGED";
	
	public static final String BROADCAST_SHOW_PRAISE_COMMENT = "BROADCAST_SHOW_PRAISE_COMMENT";
	
	public static final String BROADCAST_DDZ_GAME_PUSH = "BROADCAST_DDZ_GAME_PUSH";
	
	public static final String BROADCAST_ENTER_MATCH_GAME = "BROADCAST_ENTER_MATCH_GAME";
	
	public static final String BROADCAST_DDZ_GAME_EXIT = "BROADCAST_DDZ_GAME_EXIT";
	
	public static final String BROADCAST_TASK_FINISHED = "BROADCAST_TASK_FINISHED";
	
	public static final String DDZ_PAY_GOODS = "ddz_pay_goods";
	
	public static final String DDZ_Get_Treasure = "DDZ_Get_Treasure";
	
	public static final String DDZ_Get_PlayN_Reward = "DDZ_Get_PlayN_Reward";
	
	public static final String DDZ_USERINFO_CHANGED = "ddz_userinfo_changed";
	
	private Handler handler;

	public static XHCApplication getInstance() {
		return theApp;
	}
	
	public static String SKEY = "FFFFFFF";
	
	public static final long []VIBRATE = {400, 400, 400, 400};
	
	private boolean login = false;
	private int loginUid = 0;
	private UserInfo loginUser = null;
	private BDLocation bdLocation = null;
	private GameConfigInfo gameConfigInfo = null;
	private UpdateInfo updateInfo = null;
	
	public VenueInfo pkVennuList;
	public List<VenueInfo> allVenueList = new ArrayList<VenueInfo>();
	public List<VenueInfo> publicVenueList = new ArrayList<VenueInfo>();
	public List<VenueInfo> matchVenueList = new ArrayList<VenueInfo>();
	public List<GoodsInfo> goodsList = new ArrayList<GoodsInfo>();
	
	public String goodsJson = "";
	public String annouseJson = "";
	public String broadCastJson = "";
	public List<AnnouncementInfo> announcementInfoList = new ArrayList<AnnouncementInfo>();
	
	private List<SoftReference<UserInfoChangeListener>> userInfoChangeListenerList = new ArrayList<SoftReference<UserInfoChangeListener>>();
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		theApp = this;
		
		LogUtils.IS_DEBUG = isApkDebugable();
		
		LogUtils.i("------------------XHCApplication 应用启动--------------------");
		Pay.INTANCE().initPhone(this);
		notificationMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		sharedPreferences = getSharedPreferences(FrameConfig.PREFERENCES_NAME, 0);

		Pay.INTANCE().initPhone(this);
		isAddListener = false;
		handler = new Handler();
		
		loadAppConfig();
		initImageLoader();
		regiseterOrLogin(false);
		
		registerBroadcastReceiver();
	}

	public boolean isLogin() {
		return login;
	}

	public int getLoginUid() {
		return loginUid;
	}

	/**
	 * 获取当前登录的用户对象， 如果未登录，则返回空
	 * 
	 * @return
	 */
	public UserInfo getLoginUser() {
		return loginUser;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}
	
	public BDLocation getLocation() {
		return bdLocation;
	}
	
	public String getSkey() {
		return SKEY;
	}
	
	public NotificationManager getNotificationManager() {
		return notificationMgr;
	}
	
	public void cancelNotification(int notify_id) {
		if (null != notificationMgr) {
			notificationMgr.cancel(notify_id);
		}
	}
	
	private void initImageLoader() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		        .threadPriority(Thread.NORM_PRIORITY)
		        .denyCacheImageMultipleSizesInMemory().diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024)
		        .tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
	
	private void registerBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(BROADCAST_INITED_TCP);
		intentFilter.addAction(DDZ_PAY_GOODS);
		intentFilter.addAction(DDZ_Get_PlayN_Reward);
		intentFilter.addAction(DDZ_Get_Treasure);

		registerReceiver(broadcastReceiver, intentFilter);
	}
	
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			if (action.equals(BROADCAST_INITED_TCP)) {
				if (!isAddListener && null != TcpService.getInstance()) {
					TcpService.getInstance().addRecieveMsgListener(XHCApplication.this, 5);
					isAddListener = true;
					
					TcpCheckIsInGameSender tcpCheckIsInGameSender = new TcpCheckIsInGameSender(loginUid);
					TcpService.getInstance().send(tcpCheckIsInGameSender);
				}
			} else if (action.equals(DDZ_PAY_GOODS)) {
				int goodid = intent.getIntExtra("goodid", 0);
				String paypoint = intent.getStringExtra("paypoint");
				GoodsInfo goodsInfo = null;
				for (GoodsInfo goodsI : XHCApplication.getInstance().goodsList) {
					if (goodsI.id == goodid) {
						goodsInfo = goodsI;
						break;
					}
				}
				
				if (goodsInfo != null) {
					Pay.INTANCE().pay(GameActivity.actInstance, goodsInfo, paypoint);
				}
			} else if (action.equals(DDZ_Get_PlayN_Reward)) {
				int vid = intent.getIntExtra("vid", 0);
				//领取N局数宝箱奖励
				HttpForC.getPlayNReward(vid, XHCApplication.this);
			} else if (action.equals(DDZ_Get_Treasure)) {//开宝箱
				int vid = intent.getIntExtra("vid", 0);
				String currentVName = intent.getStringExtra("currentVName");
				HttpForC.getTreasure(vid, currentVName, XHCApplication.this);
			}
		}
	};
	
	private void onLoginComplete() {
		if (loginUid != 0) {
			loadTempFromDB();
			//开始tcp 连接服务
			startupTcpService();
			//开启文件下载服务
			startupFileService();
			//下载屏蔽用户列表
			updateOrInitShiledList();
			//更新场馆列表
			getVenueList();
			//获取游戏配置
			getGameConfig();
			//获取商品信息
			getGoodsList();
			//广播信息底栏获取
			getDynamicText();
			//用户每次登录都获取公告牌的信息
			getGameAnnousement();
			// 更新版本
			version_updata();
			//领取更新版本的奖励
			updateAward();		
			//上传手机已安装的app
			uploadInstallList();		
		}
	}
	
	private void startupTcpService() {
		LogUtils.i("TcpService 启动服务...");
		isAddListener = false;
		Intent intentService = new Intent(XHCApplication.this, TcpService.class);
		XHCApplication.this.startService(intentService);
	}
	
	private void startupFileService() {
		Intent intentService = new Intent(XHCApplication.this, FileDownloadService.class);
		XHCApplication.this.startService(intentService);
	}

	@Override
	public boolean onMessageReceive(TcpReceiverBase tcpReceiver) {
		boolean result = false;
		switch (tcpReceiver.GetMessageType()) {
		// 对方对PK邀请的回复
		case MsgDetail.MESSAGE_TYPE_RECIEVE_INVITEDANSWER:
			final TcpReceiverAcceptInvited tcpReceiverAcceptInvited = (TcpReceiverAcceptInvited) tcpReceiver;
			handler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtil.showToast(getApplicationContext(), tcpReceiverAcceptInvited.OnCovertToMsg().msgData);
				}
			});
			
			boolean isAllowToGame = false;
			if (GameActivity.actInstance == null && 
					ApkUtil.isRecentRunning(this, this.getPackageName()) && 
					!ApkUtil.isScreenLocked(getApplicationContext())) {
				isAllowToGame = true;
			}
			if (tcpReceiverAcceptInvited.chattingMsgRecieveJson.is_agree == 1) {
				TcpConfirnToGameSender tcpConfirnToGameSender = new TcpConfirnToGameSender(loginUid, tcpReceiverAcceptInvited.chattingMsgRecieveJson.from_uid, isAllowToGame, null);
				TcpService.getInstance().send(tcpConfirnToGameSender);
			}
			
			if (isAllowToGame && tcpReceiverAcceptInvited.chattingMsgRecieveJson.is_agree == 1) {
				int[] moneyRange = {pkVennuList.min_money, pkVennuList.max_money};
				VanueInfo vanueInfo = new VanueInfo(moneyRange, pkVennuList.ip, pkVennuList.port, pkVennuList.vid,
						pkVennuList.base_money, pkVennuList.name, pkVennuList.desc,
						pkVennuList.room_rmb, pkVennuList.room_good_id,
						pkVennuList.bttn_good_id, pkVennuList.bttn_content,
						pkVennuList.is_show_bttn, pkVennuList.is_show_icon, 0, pkVennuList.bttn_paypoint);
				GoToGame.goToGame(getApplicationContext(), vanueInfo, true, false, 
						pkVennuList.ip, pkVennuList.port,
						tcpReceiverAcceptInvited.chattingMsgRecieveJson.from_uid, tcpReceiverAcceptInvited.chattingMsgRecieveJson.pk_money);
			}
			
			result = true;
			break;
		// 确认进入PK游戏的结果
		case MsgDetail.MESSAGE_TYPE_RECEIVE_PK_CONFIRN_TO_GAME:
			final TcpReceiverOnReceiveConfirn onReceiveConfirn = (TcpReceiverOnReceiveConfirn) tcpReceiver;
			if (onReceiveConfirn.IsToGame) {
				int[] moneyRange = { pkVennuList.min_money,
						pkVennuList.max_money };
				VanueInfo vanueInfo = new VanueInfo(moneyRange,
						pkVennuList.ip, pkVennuList.port, pkVennuList.vid,
						pkVennuList.base_money, pkVennuList.name,
						pkVennuList.desc, pkVennuList.room_rmb,
						pkVennuList.room_good_id,
						pkVennuList.bttn_good_id,
						pkVennuList.bttn_content,
						pkVennuList.is_show_bttn,
						pkVennuList.is_show_icon, 0, pkVennuList.bttn_paypoint);
				GoToGame.goToGame(getApplicationContext(), vanueInfo, true, false,
						pkVennuList.ip, pkVennuList.port,
						onReceiveConfirn.FromUid , 0);
			} else {
				final String desc = onReceiveConfirn.desc;
				handler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtil.showToast(getApplicationContext(), desc);
					}
				});
			}
			result = true;
			break;
		// 限时比赛进场提示
		case MsgDetail.MESSAGE_TYPE_RECEIVE_ENTER_TIME_GROUP_MATCH: 
			TcpReceiverEnterTimeMatch tcpReceiverEnterTimeMatch = (TcpReceiverEnterTimeMatch) tcpReceiver;
			final String msg = tcpReceiverEnterTimeMatch.receiverEnterTimeMatchJson.msg;
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					ToastUtil.showToast(XHCApplication.this, msg);
				}
			});
			break;
		// 进入比赛
		case MsgDetail.MESSAGE_TYPE_RECEIVE_ENTER_GROUP_MATCH: 
			//进场之前先判断这个人是在线还是离线状态
			final TcpReceiverEnterMatch tcpReceiverEnterMatch = (TcpReceiverEnterMatch) tcpReceiver;
			final int match_issue = tcpReceiverEnterMatch.match_issue;
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					ToastUtil.showToast(XHCApplication.theApp, "正在进入游戏....");
					VenueInfo venueInfo = null;
					for(VenueInfo aVenueInfo : matchVenueList){
						if (aVenueInfo.vid == tcpReceiverEnterMatch.group_id) {
							venueInfo = aVenueInfo;
							break;
						}
					}
					
					if (null != venueInfo) {
						Intent enterMatchNotify = new Intent(XHCApplication.BROADCAST_ENTER_MATCH_GAME);
						Bundle mBundle = new Bundle(); 
						mBundle.putSerializable("venueInfo", venueInfo);//序列化,要注意转化(Serializable)
						enterMatchNotify.putExtras(mBundle);
						sendBroadcast(enterMatchNotify, null);
						
						int[] moneyRange = {venueInfo.min_money, venueInfo.max_money};
						VanueInfo vanueInfo = new VanueInfo(moneyRange, venueInfo.ip, venueInfo.port, venueInfo.vid,
								venueInfo.base_money, venueInfo.name, venueInfo.desc,
								venueInfo.room_rmb, venueInfo.room_good_id,
								venueInfo.bttn_good_id, venueInfo.bttn_content,
								venueInfo.is_show_bttn, venueInfo.is_show_icon, 0, venueInfo.bttn_paypoint);
						vanueInfo.setTiaoZhan_num(match_issue);
						
						boolean isAllowToGame = false;
						if (GameActivity.actInstance == null && 
							ApkUtil.isRecentRunning(theApp, XHCApplication.this.getPackageName()) && 
							!ApkUtil.isScreenLocked(getApplicationContext())) {
							isAllowToGame = true;
						}
						
						GoToGame.goToGame(theApp, vanueInfo, true, true , 
								venueInfo.ip, venueInfo.port,
								!isAllowToGame);
						if (!isAllowToGame) {
							Intent confirnIntent = new Intent(theApp, ActivityConfirnToMatch.class);
							confirnIntent.putExtra("group_id", tcpReceiverEnterMatch.group_id);
							confirnIntent.putExtra("match_issue", match_issue);
							confirnIntent.putExtra("desc", "比赛已经开始, 是否进入游戏?");
							confirnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							theApp.startActivity(confirnIntent);
						}
					}
				}
			});
			result = true;
			break;
		
		// 询问用户是否进入比赛
		case MsgDetail.MESSAGE_TYPE_RECEIVE_CONFIRN_USER_TO_MATCH:
			LogUtils.i("是否进入游戏? MESSAGE_TYPE_RECEIVE_CONFIRN_USER_TO_MATCH");
			TcpReceiverConfirnUserToMatch tcpReceiverConfirnUserToMatch = 
				(TcpReceiverConfirnUserToMatch) tcpReceiver;
			Intent intent = new Intent(theApp, ActivityConfirnToMatch.class);
			intent.putExtra("group_id", tcpReceiverConfirnUserToMatch.receiverConfirnUserToMatchJson.group_id);
			intent.putExtra("match_issue", tcpReceiverConfirnUserToMatch.receiverConfirnUserToMatchJson.match_issue);
			intent.putExtra("desc", tcpReceiverConfirnUserToMatch.receiverConfirnUserToMatchJson.desc);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			theApp.startActivity(intent);
			result = true;
			break;
		// 打开广告应用
		case MsgDetail.SERVER_NOTICE_TO_OPEN_APP_UC:
			
			TcpReceiverOpenApp tcpReceiverOpenApp = (TcpReceiverOpenApp) tcpReceiver;
			
			if (null != tcpReceiverOpenApp.tcpReceiverOpenAppReceiveJson) {
				
				try {
					final TcpReceiverOpenApp.TcpReceiverOpenAppReceiveJson tcpReceiverOpenAppReceiveJson = tcpReceiverOpenApp.tcpReceiverOpenAppReceiveJson;
					PackageManager pManager = theApp.getPackageManager();  
				    PackageInfo pi = pManager.getPackageInfo(tcpReceiverOpenAppReceiveJson.params.packname, 0);  					    
				    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);  
				    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
				    resolveIntent.setPackage(pi.packageName);  
				    List<ResolveInfo> apps = pManager.queryIntentActivities(resolveIntent, 0);  
				    ResolveInfo ri = apps.iterator().next();  
				    if (ri != null && tcpReceiverOpenAppReceiveJson.msg_function == 1) {    
				    String className = ri.activityInfo.name;   
				    Intent launchIntent = new Intent(Intent.ACTION_MAIN);  
				    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);  
				    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				    ComponentName cn = new ComponentName(pi.packageName, className);  
				    launchIntent.setComponent(cn);  
				    theApp.startActivity(launchIntent);  
				    handler.post(new Runnable() {
						
						@Override
						public void run() {
							HttpAdGetReward httpAdGetReward = new HttpAdGetReward(tcpReceiverOpenAppReceiveJson.params.adv_id, 3, null);
							httpAdGetReward.execute();
						}
					});
				   }
				} catch (PackageManager.NameNotFoundException e) {
					ToastUtil.showToast(theApp, "应用未安装....");
				}
			   				 			
			}
			
			result = true;
			break;
		// 广播信息底栏更新
		case MsgDetail.SERVER_PUSH_RED_TEXT_UC:
			TcpReceiverDynamicText tcpReceiverDynamicText = (TcpReceiverDynamicText)tcpReceiver;
			if (tcpReceiverDynamicText.announcementInfoList != null && tcpReceiverDynamicText.announcementInfoList.size() != 0) {
				Iterator<AnnouncementInfo> it = tcpReceiverDynamicText.announcementInfoList.iterator();
				while(it.hasNext()){
					AnnouncementInfo announcementInfoFromTcp = it.next(); 
					
					boolean isFound = false;
					for (int i=0; i<announcementInfoList.size(); i++) {
						AnnouncementInfo announcementInfoFromApp = announcementInfoList.get(i);
						if (announcementInfoFromApp.name.equals(announcementInfoFromTcp.name) &&
							announcementInfoFromApp.vid == announcementInfoFromTcp.vid){
							announcementInfoList.set(i, announcementInfoFromTcp);
							isFound = true;
							it.remove();
							break;
						}
					}
					
					if (!isFound) {
						announcementInfoList.add(announcementInfoFromTcp);
						it.remove();
					}
				};
				sendBroadcast(new Intent(BROADCAST_DYNAMIC_TEXT));
			}
			
			result = true;
			break;
		// 推送与任务完成
		case MsgDetail.SERVER_PUSH_PMD_AND_TASK_MSG_UC:
			TcpPushAndTaskReceiver tcpPushAndTaskReceiver = (TcpPushAndTaskReceiver) tcpReceiver;
			final TcpPushAndTaskReceiver.PushAndTaskReceiverJson pushAndTaskReceiverJson = tcpPushAndTaskReceiver.pushAndTaskReceiverJson;
			if (pushAndTaskReceiverJson.pmd != null && pushAndTaskReceiverJson.pmd.length > 0) {
				Intent broadcastIntent = new Intent(BROADCAST_DDZ_GAME_PUSH);
				broadcastIntent.putExtra(BROADCAST_DDZ_GAME_PUSH, tcpPushAndTaskReceiver.broadCastJson);
				sendBroadcast(broadcastIntent);
			}
			
			if (pushAndTaskReceiverJson.finish_task != null && pushAndTaskReceiverJson.finish_task[0] != 0) {
				sendBroadcast(new Intent(BROADCAST_TASK_FINISHED));
			}
			
			if (pushAndTaskReceiverJson.update_venue_time != 0) {
				
				SharedPreferences preferences = getSharedPreferences();
				int preferencesUpdateVenueTime = preferences.getInt("update_venue_time", 0);
				if (preferencesUpdateVenueTime != pushAndTaskReceiverJson.update_venue_time) {					
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("update_venue_time", pushAndTaskReceiverJson.update_venue_time);
				    editor.commit();
					
					restartApp();
				}
			}
			
			result = true;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * 注册或者登录
	 */
	public void regiseterOrLogin(final boolean forceLogin) {
		BaiduLocationUtil.LocationCallback locationCallback = new BaiduLocationUtil.LocationCallback() {
			@Override
			public void onUpdateLocation(BDLocation location, boolean isUpdateToServer) {
				bdLocation = location;
				if (!isUpdateToServer) {
					SharedPreferences pref = getSharedPreferences();
					String user_user = pref.getString("USER_USER", "");
					String user_password = pref.getString("USER_PASSWORD", "");
					boolean isAutoLogin = pref.getBoolean("USER_AUTOLOGIN", true);
					if (forceLogin && !user_user.equals("")) {
						login(user_user, user_password);
					} else if (!user_user.equals("") && isAutoLogin) {
						login(user_user, user_password);
					} else if (user_user.equals("")) {
						autoRegister();
					}
				}
			}
		};
		
		BaiduLocationUtil.getInstance(this).startLocate(locationCallback);
	}

	/**
	 * 登录到服务器
	 */
	public void login(final String user, final String password) {
		isAddListener = false;
		HttpCallback httpCallback = new HttpCallback() {
			@Override
			public void OnHttpComplete(String result) {
				onLoginOrRegister(result, user, password, true);
			}
		};
		HttpLogin httpLogin = new HttpLogin(user, password, bdLocation, httpCallback);
		httpLogin.execute();
	}

	/**
	 * 第三方授权登录到服务器
	 */
	public void wxAuthorizeLogin(WxAuthorizeUserInfo wxAuthorizeUserInfo, String login_methed) {
		isAddListener = false;
		HttpCallback httpCallback = new HttpCallback() {
			@Override
			public void OnHttpComplete(String data) {
				onLoginOrRegister(data, null, null, false);
			}
		};
		HttpAutoRegister httpAutoRegister = new HttpAutoRegister(bdLocation, wxAuthorizeUserInfo, httpCallback, login_methed);
		httpAutoRegister.execute();
	}
	
	/**
	 * 快速注册并且登录
	 */
	public void autoRegister() {
		isAddListener = false;
		HttpCallback httpCallback = new HttpCallback() {
			@Override
			public void OnHttpComplete(String data) {
				onLoginOrRegister(data, null, null, false);
			}
		};
		HttpAutoRegister httpAutoRegister = new HttpAutoRegister(bdLocation, httpCallback);
		httpAutoRegister.execute();
	}

	public void onLoginOrRegister(final String data, final String user, final String password, boolean isLogin) {
		if (!data.equals("")) {
			try {
				Gson gson = new Gson();
				LoginSuccessJson responseJson = gson.fromJson(data, LoginSuccessJson.class);
				if (responseJson.ret == 0) {
					final UserInfo userInfo = responseJson.data;
					SKEY = userInfo.skey;
					FrameConfig.SOCKET_IP = userInfo.ip;
					FrameConfig.SOCKET_PORT = userInfo.port;
					
					//当前登录用户
					loginUser = userInfo;
					loginUid = userInfo.uid;
					login = true;
					
					//创建相关数据库
					updateDatabase();
					
					List<UserInfo.ImageInfo> imageInfos = userInfo.imagelist;
					final List<UserImageInfo> lsUserImageInfo = new ArrayList<UserImageInfo>();
					for (UserInfo.ImageInfo imageInfo : imageInfos) { 
						UserImageInfo userImageInfo = new UserImageInfo();
						userImageInfo.uid = userInfo.uid;
						userImageInfo.imageid = imageInfo.imageid;
						userImageInfo.compress_image_url = imageInfo.compress_image_url;
						userImageInfo.original_image_url = imageInfo.original_image_url; 
						lsUserImageInfo.add(userImageInfo);
					}
					
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								DbUtils.INSTANCE().saveOrUpdate(userInfo);
								DbUtils.INSTANCE().delete(UserImageInfo.class, 
										WhereBuilder.b("uid", "=", userInfo.uid));
								DbUtils.INSTANCE().saveOrUpdateAll(lsUserImageInfo);
								
								String user_user = userInfo.user;
								String user_password = password == null ? userInfo.password : password;
								
								SharedPreferences pref = getSharedPreferences();
								SharedPreferences.Editor editor = pref.edit();
								editor.putString("USER_USER", user_user);
								editor.putString("USER_PASSWORD", user_password);
								editor.commit();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();
					
					onLoginComplete();

					Intent intent = new Intent(BROADCAST_USER_LOGIN);
					intent.putExtra("ret", true);
					sendBroadcast(intent, null);
					
					return;
				}
				// 服务器拒绝: 告知登录界面原因
				Intent intent = new Intent(BROADCAST_USER_LOGIN);
				intent.putExtra("ret", false);
				intent.putExtra("err_desc", responseJson.desc);
				sendBroadcast(intent, null);
			} catch (Exception e) {
				Intent intent = new Intent(BROADCAST_USER_LOGIN);
				intent.putExtra("ret", false);
				intent.putExtra("err_desc", "用户名或密码错误!");
				sendBroadcast(intent, null);
			}
		} else {
			Intent intent = new Intent(BROADCAST_USER_LOGIN);
			intent.putExtra("ret", false);
			intent.putExtra("err_desc", "网络未连接!");
			sendBroadcast(intent, null);
		}
	}
	
	public void updateOrInitShiledList() {
		HttpCallback httpCallback = new HttpCallback() {
			@Override
			public void OnHttpComplete(String data) {
				if (!data.equals("")) {
					Gson gson = new Gson();
					try {
						ShiledUserJson shiledUserJson = gson
								.fromJson(data, ShiledUserJson.class);
						shiledUserInfos = shiledUserJson.data.blacklist;
						
						Intent intent = new Intent(BROADCAST_SHILED_UPDATE);
						sendBroadcast(intent, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};

		HttpShiledList httpShiledList = new HttpShiledList(httpCallback);
		httpShiledList.execute();
	}
	
	public void getGameAnnousement() {
		HttpDDZBase httpDDZBase = new HttpDDZBase(){
			@Override
			protected void onPostExecute(String result) {
				if (result != null && !result.isEmpty()) {
					annouseJson = result;
				}
			}
			
			@Override
			protected String getAction() {
				return "CostAnnouncement";
			}
			
			@Override
			public Map<String, String> getParam() {
				return null;
			}
		};
		
		httpDDZBase.execute();
	}
	
	private List<ShiledUserInfo> shiledUserInfos;
	
	public List<ShiledUserInfo> getShiledList() {
		return shiledUserInfos;
	}
	
	private SharedPreferences sharedPreferences;
	
	private void getVenueList() {
		HttpCallback httpCallback = new HttpCallback() {
				@Override
				public void OnHttpComplete(final String data) {
					if (!data.equals("")) {
						setVennueInfo(data);
						ExecuteTask executeTask = new ExecuteTask() {
							@Override
							public Object onDo() {
								TempInfo tempInfo = new TempInfo();
								tempInfo.name = "VenueList";
								tempInfo.content = data;
								try {
									DbUtils.INSTANCE().saveOrUpdate(tempInfo);
								} catch (DbException e) {
									e.printStackTrace();
								}
								return null;
							}
						};
						AsyncPool.getInstance().addTask(executeTask);
					}
				}
			};

		HttpGetVenueList httpGetVenueList = new HttpGetVenueList(httpCallback);
		httpGetVenueList.execute();
	}
	
	private void setVennueInfo(String data) {
		try {			
			Gson gson = new Gson();
			HttpGetVenueList.VenueListJson venueListJson = gson.fromJson(data, HttpGetVenueList.VenueListJson.class);
			
			publicVenueList.clear();
			matchVenueList.clear();
			allVenueList.clear();
			allVenueList.addAll(venueListJson.data.venues);
			classMarkVenues();
			setPublicVenuePaypoint();
			
			Intent intent = new Intent(BROADCAST_VENUE_CHANGED);
			sendBroadcast(intent, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void getGameConfig() {
		HttpCallback gameConfigHttpCallback = new HttpCallback() {
				@Override
				public void OnHttpComplete(final String data) {
					if (null != data && !data.equals("")) {
						setGameConfig(data);
						//微信分享模块根据游戏配置中游戏名称信息注册
						WxShareUtil.INSTANCE().init(theApp, gameConfigInfo);
						QQShareUtil.getInstance().init(theApp, gameConfigInfo);
						//将游戏配置参数中的信息设置到venueInfo中
						setVenueConfig();
						ExecuteTask executeTask = new ExecuteTask() {
							@Override
							public Object onDo() {
								TempInfo tempInfo = new TempInfo();
								tempInfo.name = "gameConfig";
								tempInfo.content = data;
								try {
									DbUtils.INSTANCE().saveOrUpdate(tempInfo);
								} catch (DbException e) {
									e.printStackTrace();
								}
								return null;
							}
						};
						AsyncPool.getInstance().addTask(executeTask);
					}
				}
			};
			HttpGameConfig httpGameConfig = new HttpGameConfig(gameConfigHttpCallback);
			httpGameConfig.execute();
	}
	
	private void setGameConfig(String data) {
		try {
			Gson gson = new Gson();
			Type type = new TypeToken<HttpRetultBase<GameConfigInfo>>(){}.getType();
			HttpRetultBase<GameConfigInfo> httpRetultBase = gson.fromJson(data, type);
			gameConfigInfo = httpRetultBase.data;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setVenueConfig() {
		if (gameConfigInfo != null && allVenueList.size() != 0) {
			for (VenueInfo vanueInfo : allVenueList) {
				if (gameConfigInfo.enter_room != null) {
					for (GameConfigInfo.EnterRoom room : gameConfigInfo.enter_room) {
						if (room.room_id == vanueInfo.vid) {
							vanueInfo.room_good_id = room.good_id;
							vanueInfo.room_rmb = room.room_rmb;
							vanueInfo.enter_room = room.enter_room;
						}
					}
				}
				if (gameConfigInfo.bttn_content_info != null) {
					for (GameConfigInfo.BttnContentInfo bttnContentInfo : gameConfigInfo.bttn_content_info) {
						if (bttnContentInfo.vid == vanueInfo.vid) {
							vanueInfo.is_show_bttn = bttnContentInfo.is_show_bttn;
							vanueInfo.bttn_good_id = bttnContentInfo.bttn_good_id;
							vanueInfo.bttn_content = bttnContentInfo.bttn_content;
						}
					}
				}
			}
		}
	}
	
	private void loadTempFromDB() {		
		ExecuteTask executeTask = new ExecuteTask() {			
			@Override
			public Object onDo() {
				if (null != DbUtils.INSTANCE()) {
					try {
						TempInfo venueTempInfo = DbUtils.INSTANCE().findById(TempInfo.class, "VenueList");
						if (null != venueTempInfo) {
							setVennueInfo(venueTempInfo.content);
						}
						
						TempInfo gameConfigTempInfo = DbUtils.INSTANCE().findById(TempInfo.class, "gameConfig");
						if (null != gameConfigTempInfo) {
							setGameConfig(gameConfigTempInfo.content);
						}
						
						if (null != venueTempInfo && null != gameConfigTempInfo) {
							setVenueConfig();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}
		};
		
		//先判断场景库中是不是在本来有存储的VenueList 如果有先设置
		AsyncPool.getInstance().addTask(executeTask);
	}

	private void classMarkVenues() {
		for (VenueInfo vanueInfo : allVenueList) {
			switch (vanueInfo.type) {
			case 0:
				if (vanueInfo.is_show == 1) {
					publicVenueList.add(vanueInfo);
				};
				break;
			case 1:
				pkVennuList = vanueInfo;
				break;
			case 2:
				if (vanueInfo.is_show == 1) {
					matchVenueList.add(vanueInfo);
				}
				break;
			case 3:
				if (vanueInfo.is_show == 1) {
					matchVenueList.add(vanueInfo);
				}
					
				break;
			case 4: 
				// vloc 决定放入普通场还是比赛场列表
				if (vanueInfo.is_show == 1) {
					if (vanueInfo.vloc == 1) {
						publicVenueList.add(vanueInfo);
					} else if (vanueInfo.vloc == 2){
						matchVenueList.add(vanueInfo);
					}
				}
				break;
				
			default:
				break;
			}
		}
	}
	
	private void setPublicVenuePaypoint() {
		VenueInfo venueInfo;
		for (int i = 0; i < publicVenueList.size(); i++) {
			venueInfo = publicVenueList.get(i);
			int vid = venueInfo.vid;
			switch (vid) {
			case 1:
				venueInfo.room_paypoint = "F";
				venueInfo.bttn_paypoint = "N";
				break;
			case 2:
				venueInfo.room_paypoint = "G";
				venueInfo.bttn_paypoint = "O";
				break;
			case 3:
				venueInfo.room_paypoint = "H";
				venueInfo.bttn_paypoint = "P";
				break;
			case 4:
				venueInfo.room_paypoint = "I";
				venueInfo.bttn_paypoint = "Q";
				break;
			case 5:
				venueInfo.room_paypoint = "U";
				venueInfo.bttn_paypoint = "2";
				break;
			case 6:
				venueInfo.room_paypoint = "V";
				venueInfo.bttn_paypoint = "3";
				break;
			case 7:
				venueInfo.room_paypoint = "W";
				venueInfo.bttn_paypoint = "4";
				break;
			case 8:
				venueInfo.room_paypoint = "X";
				venueInfo.bttn_paypoint = "5";
				break;
			default:
				venueInfo.room_paypoint = "A";
				venueInfo.bttn_paypoint = "N";
				break;
			}
		}
	}
	
	private void getGoodsList() {
		HttpCallback httpCallback = new HttpCallback() {
			@Override
			public void OnHttpComplete(String data) {
				if (null != data && !data.equals("")) {
					try {
						Type type = new TypeToken<HttpRetultBase<HttpGetGoosList.GoodsJson>>(){}.getType();
						Gson gson = new Gson(); 
						HttpRetultBase<HttpGetGoosList.GoodsJson> httpRetultBase = gson.fromJson(data, type);
						if (null != httpRetultBase && httpRetultBase.ret == 0) {
							goodsJson = data;
							HttpGetGoosList.GoodsJson goodsJson = httpRetultBase.data;
							goodsList.clear();
							goodsList.addAll(goodsJson.goodses);
						}
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}
		};
		HttpGetGoosList httpGetGoosList = new HttpGetGoosList(httpCallback);
		httpGetGoosList.execute();
	}
	
	private void getDynamicText() {
		HttpCallback httpCallback = new HttpCallback() {
			@Override
			public void OnHttpComplete(String data) {
				Log.i("DynamicText", data);
				if (!data.equals("")) {
					try {
						Gson gson = new Gson();
						HttpDynamicText.DynamicTextJson dynamicTextJson = gson.fromJson(data, HttpDynamicText.DynamicTextJson.class);
						if (dynamicTextJson.data.dtext != null && dynamicTextJson.data.dtext.size() > 0) {
							announcementInfoList.clear();
							announcementInfoList.addAll(dynamicTextJson.data.dtext);
							sendBroadcast(new Intent(BROADCAST_DYNAMIC_TEXT));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		HttpDynamicText httpDynamicText = new HttpDynamicText(httpCallback);
		httpDynamicText.execute();
	}
	
	public interface InviteToGameCallback {
		public void OnSent(MsgDetail msgDetail);
		public void OnResult(MsgDetail msgDetail);
	}
	
	/**
	 * 邀请玩家进行游戏
	 * 
	 * @param chattingToUser	被邀请的玩家
	 */
	public void InvitedPlayerToGame(final UserInfo chattingToUser, final InviteToGameCallback inviteToGameCallback) {
		long twoMinutesAgo = new Date().getTime() - 120000;
		SqlInfo sqlInfo = new SqlInfo();
		String Sql ="select count(time) as invitedtimes from InviteToGameRecord where time > " + twoMinutesAgo;
		sqlInfo.setSql(Sql);
		 
		try {
			DbUtils.INSTANCE().createTableIfNotExist(InviteToGameRecord.class);
			DbModel inviteGameModel = DbUtils.INSTANCE().findDbModelFirst(sqlInfo);
			if (inviteGameModel != null &&
					inviteGameModel.getInt("invitedtimes") > 5) {
				ToastUtil.showToast(this, "您已在2分钟内邀请玩家超过5次, 请稍候再操作~");
				return;
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
		if (loginUser.coin <= 0) {
			ToastUtil.showToast(this, "您的金币太少, 不能进行PK邀请~");
		} else {
			final MsgDetail msgDetail = new MsgDetail();
			
			final TcpCallback tcpCallback = new TcpCallback() {
				@Override
				public void OnSent(final boolean result) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (result) {
								msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENT;
							} else {
								msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENDFAIL;
								ToastUtil.showToast(XHCApplication.this, "邀请发送失败, 请检查您的网络~");
							}
							if (inviteToGameCallback != null) {
								inviteToGameCallback.OnSent(msgDetail);
							}
						}
					});
				}

				@Override
				public void onResult(final String response) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (response == null) {
								msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENDFAIL;
								ToastUtil.showToast(theApp, "邀请失败, 当前网络不可用~");
							} else {
								try {
									msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENT;
									JSONObject dataJson = new JSONObject(response);
									if (dataJson.getInt("cmd") == 4092) {
										String err_desc = dataJson.getString("err_desc");
										ToastUtil.showToast(theApp, err_desc);
									} else {
										String desc;
										if (dataJson.has("desc")) {
											desc = dataJson.getString("desc");
										} else {
											desc = "邀请玩家成功, 请等待对方回复...";
										}										

										ToastUtil.showToast(theApp, desc);
										ExecuteTask executeTask = new ExecuteTask() {
											@Override
											public Object onDo() {
												try {
													InviteToGameRecord inviteToGameRecord = new InviteToGameRecord();
													inviteToGameRecord.time = new Date().getTime();
													inviteToGameRecord.toUid = chattingToUser.uid;
													
													DbUtils.INSTANCE().save(inviteToGameRecord);
												} catch (Exception e) {
													e.printStackTrace();
												}
												return null;
											}
										};
										//邀请游戏也 保存一条
										AsyncPool.getInstance().addTask(executeTask);
									}
									msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENT;
									msgDetail.insertToDB();
								} catch (Exception e) {
									e.printStackTrace();
								}
								if (inviteToGameCallback != null) {
									inviteToGameCallback.OnResult(msgDetail);
								}
							}
						}
					});
				}
			};
			
			msgDetail.msgChattingTo = chattingToUser.uid;
			msgDetail.msgTime = new Date().getTime()/1000;
			msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_SEND_TEXT;
			msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENDING;
			msgDetail.msgData = "您邀请了玩家 【" + chattingToUser.name + "】进行游戏";
			
			TcpInvitegameSender tcpInvitegameSender = new TcpInvitegameSender(msgDetail, 0, tcpCallback);
			if (TcpService.getInstance() == null) {
				ToastUtil.showToast(theApp, R.string.network_tips);
			} else {
				TcpService.getInstance().send(tcpInvitegameSender);
			}
		}
	}
	
	/**
	 * 加好友
	 * 
	 * @param toUid			被请求的uid 
	 */
	public void makeFriends(final int toUid) {
		String sql = "select * from FriendRequestRecord where toUid=" + toUid;
		SqlInfo sqlInfo = new SqlInfo();
		sqlInfo.setSql(sql);
		try {
			DbModel friendRequestRecord = DbUtils.INSTANCE().findDbModelFirst(sqlInfo);
			
			if (null != friendRequestRecord) {
				ToastUtil.showToast(this, "您已发送过此请求,或对方已经是您的好友, 请勿重复操作...");
				return;
			} 
		} catch (DbException e1) {
			e1.printStackTrace();
		}
		
		TcpCallback tcpCallback = new TcpCallback() {
			@Override
			public void OnSent(boolean result) {
				if (!result) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast(XHCApplication.this, "请求失败, 请检查您的网络");
						}
					});
				}
			}

			@Override
			public void onResult(String response) {
				if (response == null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.showToast(XHCApplication.this, "请求失败, 请检查您的网络");
						}
					});
				} else {
					Gson gson = new Gson();
					final ReceiptJson receiptJson = gson.fromJson(response, ReceiptJson.class);
					
					int cmd = receiptJson.cmd;
					if (cmd == 4021) {
						FriendRequestRecord friendRequestRecord = new FriendRequestRecord();
						friendRequestRecord.time = new Date().getTime();
						friendRequestRecord.toUid = toUid;
						
						try {
							DbUtils.INSTANCE().save(friendRequestRecord);
						} catch (DbException e) {
							e.printStackTrace();
						}
						
						final MsgDetail msgDetail = new MsgDetail();
						msgDetail.msgChattingTo = toUid;
						msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENT;
						msgDetail.msgTime = receiptJson.create_time;
						msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_SEND_TEXT;
						
						HttpGetUserInfo.GetUserInfoCallback getUserInfoCallback = new HttpGetUserInfo.GetUserInfoCallback() {
							@Override
							public void onGetUserInfo(boolean isLocal,
									UserInfo userInfo) {
								if (userInfo != null) {
									msgDetail.msgData = "你关注了 【" + 
											userInfo.name + "】 , 互相关注成为好友便可以发送语音消息.";
								} else {
									msgDetail.msgData = "你关注了 【" + 
											toUid + "】 , 互相关注成为好友便可以发送语音消息.";
								}
								
								msgDetail.insertToDB();	
							}
						};

						HttpGetUserInfo httpGetUserInfo = new HttpGetUserInfo(toUid, false, getUserInfoCallback);
						httpGetUserInfo.execute();

						
					    handler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast(XHCApplication.this, "已经将请求发送给对方, 请等待对方确认");
							}
						});
					} else if (cmd == 4022) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast(XHCApplication.this, receiptJson.err_desc);
							}
						});
					}
				}
			}
		};
		
		TcpAddFriendRequestSender sender = new TcpAddFriendRequestSender(toUid, tcpCallback);
		
		if (TcpService.getInstance() == null) {
			ToastUtil.showToast(this,"当前网络不可用, 请稍候再试...");
		} else {
			TcpService.getInstance().send(sender);
		}
	}
	
	/**
	 * 举报
	 * 
	 * @param toUid			被举报人 
	 */
	public void reportPlayer(int toUid) {
		Intent intent = new Intent(theApp, ReportActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("uid", toUid);
		theApp.startActivity(intent);
	}
	

	public void setCurrentUserInfo(UserInfo userInfo) {
		loginUser = userInfo;
		loginUid = userInfo.uid;
		login = true;
	}
	
	public GameConfigInfo getGameConfigInfo() {
		return gameConfigInfo;
	}
	
	// 应用配置信息
	private AppConfig appConfig;
	
	private void loadAppConfig() {
		SharedPreferences pref = getSharedPreferences();
		appConfig = new AppConfig();
		appConfig.enableAudio = pref.getBoolean("enableAudio", true);
		appConfig.enableVibrate = pref.getBoolean("enableVibrate", true);
		appConfig.enableLocation = pref.getBoolean("enableLocation", true);
		appConfig.enableNewMessage = pref.getBoolean("enableNewMessage", true);
	}
	
	public AppConfig getAppConfig() {
		return appConfig;
	}
	
	public SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}
		
	public void addUserInfoChangedListener(UserInfoChangeListener userInfoChangeListener) {
		userInfoChangeListenerList.add(new SoftReference<UserInfoChangeListener>(userInfoChangeListener));
	}
	
	public void removeUserInfoChangedListener(UserInfoChangeListener userInfoChangeListener) {
		// SoftReference 不重写 equals, 需按引用的对象查找
		for (int i = userInfoChangeListenerList.size() - 1; i >= 0; i--) {
			if (userInfoChangeListenerList.get(i).get() == userInfoChangeListener) {
				userInfoChangeListenerList.remove(i);
			}
		}
	}
	
	public void updateUserInfo(boolean force) {
		if (force) {
			HttpGetUserInfo.GetUserInfoCallback getUserInfoCallback = new HttpGetUserInfo.GetUserInfoCallback() {
				@Override
				public void onGetUserInfo(boolean isLocal, UserInfo userInfo) {
					if (!isLocal && userInfo != null) {
						setCurrentUserInfo(userInfo);
						for(int i=0; i<userInfoChangeListenerList.size(); i++) {
							final UserInfoChangeListener userInfoChangeListener = userInfoChangeListenerList.get(i).get();
							if (userInfoChangeListener != null) {
								userInfoChangeListener.OnUserInfoChanged(loginUser);
							}
						}
					} else {
						return;
					}
				}
			};
			HttpGetUserInfo httpGetUserInfo = new HttpGetUserInfo(loginUid, true,
					getUserInfoCallback);
			httpGetUserInfo.execute();
		} else {
			for(int i=0; i<userInfoChangeListenerList.size(); i++) {
				final UserInfoChangeListener userInfoChangeListener = userInfoChangeListenerList.get(i).get();
				if (userInfoChangeListener != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							userInfoChangeListener.OnUserInfoChanged(loginUser);
						}
					});
				}
			}
		}
	}
	
	public interface UserInfoChangeListener {
		public void OnUserInfoChanged(UserInfo userInfo);
	}
	
	/**
	 * 每个用户建立自己的数据库
	 */
	public void updateDatabase() {
		try {
			DbUtils dbUtils = DbUtils.create(theApp, loginUid + ".db", 
				4, new DbUtils.DbUpgradeListener() {
					@Override
					public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
						LogUtils.i("当前数据库版本 :" + newVersion + ", 上个数据库版本: " + oldVersion);
						if (oldVersion < newVersion){
							try {
								db.dropTable(UserInfo.class);
								db.dropTable(MsgDetail.class);
								db.dropTable(HttpPhotoWallPlayers.PhotoWallRewardInfo.class);
								
								db.createTableIfNotExist(UserInfo.class);
								db.createTableIfNotExist(MsgDetail.class);							
							} catch (DbException e) {
								e.printStackTrace();
							}		
						}
					}
			});
			DbUtils.InitInstance(dbUtils);
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * 进入场馆群
	 * 
	 * @param vid  场馆群id
	 * 
	 */
	public void enterGroup(final Context context, int vid) {		
		VenueInfo temp = null;
		for (int i=0; i<matchVenueList.size(); i++) {
			if (vid == matchVenueList.get(i).vid) {
				temp = matchVenueList.get(i);
				break;
			}
		}
		
		if (null == temp) {
			return;
		}

		final VenueInfo venueInfo = temp;

		if (TcpService.getInstance() != null) {
			int uid = XHCApplication.getInstance().getLoginUid();
			TcpCallback tcpCallback = new TcpCallback() {
				@Override
				public void OnSent(boolean result) {
					if (!result) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								ToastUtil.showToast(context, "进比赛场馆网络请求失败, 请稍候再试吧...");
							}
						});
					}
				}

				@Override
				public void onResult(String response) {
					if (response != null) {
						try {
							JSONObject dataJson = new JSONObject(response);
							if (dataJson.getInt("cmd") == 4401) {
								Intent intent = new Intent(context, ActivityMatchCenter.class);
			
								intent.putExtra("vid", venueInfo.vid);
								intent.putExtra("HasEnterd", true);
								if (venueInfo.getMatch_type() > 1) {
									intent.putExtra("time", dataJson.getInt("start_time"));
								}
								if (dataJson.has("is_registed") && dataJson.getInt("is_registed") == 1) {
									intent.putExtra("is_registed", true);
								} else {
									intent.putExtra("is_registed", false);
								}
									
								context.startActivity(intent);
							} else if (dataJson.has("err_desc")) {
								final String err_desc = dataJson.getString("err_desc") ;
								handler.post(new Runnable() {
									@Override
									public void run() {
										ToastUtil.showToast(context, err_desc);
									}
								});
							} else {									
								handler.post(new Runnable() {
									@Override
									public void run() {
										ToastUtil.showToast(context, "您不满足进入该场馆的条件...");
									}
								});
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			};

			
			TcpEnterGroupRoomSender tcpEnterGroupRoomSender = new TcpEnterGroupRoomSender(uid, vid, tcpCallback);
			TcpService.getInstance().send(tcpEnterGroupRoomSender);
		}
	}

	private void version_updata() {
			
		HttpClientBase httpBaseProtocol = new HttpClientBase() {

			@Override
			protected String getParamJson() {
					
				return "{}";
			}

			@Override
			protected String getVer() {

				return "common" ;
			}

			@Override
			protected String getAction() {
		
				return "Update";
			}

			@Override
			protected void onPostExecute(String result) {
				System.out.println("result" + result);
				if (TextUtils.isEmpty(result)) {
				return;
			}
			
			try {
					
				Type type = new TypeToken<HttpRetultBase<UpdateInfo>>() {}.getType();
				Gson gson = new Gson();
				HttpRetultBase<UpdateInfo> httpRetultBase = gson.fromJson(result, type);
				updateInfo = httpRetultBase.data;
					if(updateInfo.isForce == 1){
						Intent intent = new Intent(getApplicationContext(), ActivityStartingUpdataVersion.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("version", true);
						startActivity(intent);
					}
						
				} catch (Exception e) {
					e.printStackTrace();
				}	
						
			}
				
		};
			
			httpBaseProtocol.execute();
	}
	
	private void updateAward() {
		HttpCallback callback = new HttpCallback() {
			@Override
			public void OnHttpComplete(String data) {
				if (!TextUtils.isEmpty(data)) {
						try {
							Gson gson = new Gson();
							UpdateAward.UpdateMoney up = gson.fromJson(data, UpdateAward.UpdateMoney.class);
							if (up.message == 1) {
								UserInfo userInfo = XHCApplication.getInstance().getLoginUser();
								userInfo.money = up.money;
								ToastUtil.showToast(XHCApplication.this.getApplicationContext(),"更新新版本成功，赠送" + up.send_money + "金币");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
		};
		UpdateAward award = new UpdateAward(callback);
		award.execute();
	}
	
	// 上传手机已安装的app
	private void uploadInstallList() {
		List<PackageInfo> installedPackages = getPackageManager().getInstalledPackages(0);
		ArrayList<String> packages = new ArrayList<String>();	
		for (int i = 0; i < installedPackages.size(); i++) {
			PackageInfo packageInfo = installedPackages.get(i);
			String packageName = packageInfo.packageName;
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				packages.add(packageName);
			}
		}
		
		HttpUploadInstallList httpUploadInstallList = new HttpUploadInstallList(packages);
		httpUploadInstallList.execute();
	}
	
	public void appExit() {
		onTerminate();
	}
	
	private boolean isApkDebugable() {
        try {
            ApplicationInfo info= getApplicationInfo();
            return (info.flags&ApplicationInfo.FLAG_DEBUGGABLE)!=0;
        } catch (Exception e) {

        }
        return false;
    }
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		try {			
			if (TcpService.getInstance() != null) {
				TcpService.getInstance().stopTcpService();
			}

			AsyncPool.getInstance().shutdown();
			ActivityUtil.clear();
			Marquee.INTANCE().stop();
			unregisterReceiver(broadcastReceiver);
			
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void restartApp() {
		Intent intent = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 startActivity(intent);
		 onTerminate();
	}
}
