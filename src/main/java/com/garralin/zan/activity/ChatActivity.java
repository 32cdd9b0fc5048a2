/*
 * Runs a one-to-one chat screen with the user whose id arrives in the UID extra, showing stored
 * and live messages and sending text, emoji, voice, image, red-packet and game-invite messages.
 * Nothing is shown until HttpGetUserInfo returns the partner: that callback creates the adapter
 * over the shared msgList, loads history from the database in pages and registers the TCP-ready
 * and package-added receivers. Outgoing messages are built as MsgDetail objects, sent through
 * TcpService senders, and their status and server time are updated from the TCP callbacks. Voice
 * and image messages are uploaded first, and the returned URL is then sent over TCP. Incoming
 * messages reach onMessageReceive and are added to msgList on the main thread through the shared
 * Handler.
 */
package com.garralin.zan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.adapter.ChattingOperationAdapter;
import com.garralin.zan.adapter.EmoViewPagerAdapter;
import com.garralin.zan.adapter.EmoteAdapter;
import com.garralin.zan.adapter.MessageChatAdapter;
import com.garralin.zan.bean.BrokeInfo;
import com.garralin.zan.bean.ChattingFileMsgResult;
import com.garralin.zan.bean.FaceText;
import com.garralin.zan.bean.FileDownloadInfo;
import com.garralin.zan.bean.MakeFriendsInfo;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.ReceiptJson;
import com.garralin.zan.bean.RedPacketInfo;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.db.sqlite.Selector;
import com.garralin.zan.db.sqlite.SqlInfo;
import com.garralin.zan.db.sqlite.WhereBuilder;
import com.garralin.zan.dialog.LackMoneyDialog;
import com.garralin.zan.http.HttpAdGetReward;
import com.garralin.zan.http.HttpDDZBase;
import com.garralin.zan.http.HttpGetUserInfo;
import com.garralin.zan.http.HttpGetUserInfo.GetUserInfoCallback;
import com.garralin.zan.http.ImageFileSenderChatManager;
import com.garralin.zan.http.UploadListener;
import com.garralin.zan.http.VoiceFileSenderChatManager;
import com.garralin.zan.service.TcpService;
import com.garralin.zan.tcp.TcpCallback;
import com.garralin.zan.tcp.receiver.TcpOnReceiveListener;
import com.garralin.zan.tcp.receiver.TcpReceiverBase;
import com.garralin.zan.tcp.sender.TcpAccepeAddFriendSender;
import com.garralin.zan.tcp.sender.TcpBrokenNotification;
import com.garralin.zan.tcp.sender.TcpChatImgSender;
import com.garralin.zan.tcp.sender.TcpChatTextSender;
import com.garralin.zan.tcp.sender.TcpChatVoiceSender;
import com.garralin.zan.tcp.sender.TcpGameExitSender;
import com.garralin.zan.tcp.sender.TcpSendPersonalRedPacketSender;
import com.garralin.zan.tcp.sender.TcpSendPersonalRedPacketSender.SendPersonalRedPacketAnswerJson;
import com.garralin.zan.util.ActivityUtil;
import com.garralin.zan.util.AudioRecordUtils;
import com.garralin.zan.util.CommonUtils;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.FaceTextUtils;
import com.garralin.zan.util.FileUtils;
import com.garralin.zan.util.FrameConfig;
import com.garralin.zan.util.HttpRetultBase;
import com.garralin.zan.util.ImageUtil;
import com.garralin.zan.util.LogUtils;
import com.garralin.zan.util.OnRecordChangeListener;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.util.threadpool.AsyncPool;
import com.garralin.zan.util.threadpool.ExecuteTask;
import com.garralin.zan.view.EmoticonsEditText;
import com.garralin.zan.view.dialogs.ISimpleDialogListener;
import com.garralin.zan.view.dialogs.SimpleDialogFragment;
import com.garralin.zan.view.xlist.XListView;
import com.garralin.zan.view.xlist.XListView.IXListViewListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EventListener;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Besides the click and list-refresh interfaces, the activity is a TCP receive listener,
 * registered with priority 10, and the listener for SimpleDialogFragment confirmations, which land
 * in onPositiveButtonClicked.
 */
public class ChatActivity extends ActivityBase implements OnClickListener,
		TcpOnReceiveListener, IXListViewListener, EventListener,
		ISimpleDialogListener {
	/**
	 * Tags given to the confirmation dialogs built in showWindow; onPositiveButtonClicked compares
	 * the dialog's tag against them to pick the action.
	 */
	public static String DELETE_ALL_RECORDE_TAG = "DELETE_ALL_RECORDE_TAG";
	public static String BLACK_LIST_TAG = "BLACK_LIST_TAG";
	/**
	 * One stateless comparator shared by initMsgData and onRefresh to sort each loaded page by
	 * message time.
	 */
	private final static ChatMsgDetail msgComparator = new ChatMsgDetail();

	// 录制语音所需要的相关变量
	private PowerManager powerManager;
	/**
	 * FULL_WAKE_LOCK created in onCreate, acquired on the speak button's touch-down and released
	 * on touch-up or cancel.
	 */
	private WakeLock wakeLock;
	private RelativeLayout layout_record;// 录音的总layout
	private ImageView iv_record; // 那个范围话筒的图标
	private TextView tv_voice_tips;
	private Button btn_speak;
	/**
	 * isRecording is true only while recordUtils is actually recording, which starts after the
	 * prompt sound ends; hasActionUp tells that delayed start whether the finger has already been
	 * lifted.
	 */
	private boolean isRecording, hasActionUp;
	private AudioRecordUtils recordUtils; // 录制管理类
	private Toast toast;
	private Drawable[] drawable_Anims; // 存储动画资源
	/**
	 * recordFileName is empty until the first touch-down builds it; recordSavePath is set once in
	 * initRecordManager, and the voice file path is the two joined.
	 */
	private String recordFileName = "", recordSavePath = ""; // 录制语音的名称 存放路径

	private Button btn_chat_add, // 增加
			btn_chat_emo, // 表情
			btn_chat_voice, // 语音
			btn_chat_send, // 发送
			btn_chat_keyboard, // 软键盘
			btn_invite_to_game; // 邀请
	private TextView tv_picture; // 图片
	private TextView tv_camera; // 相机
	private ViewPager pager_emo;

	private TextView tv_game, tvChatOperation;// 游戏
	private TextView tv_hongbao;
	private LinearLayout layout_more, // 更多
			layout_emo, // 表情
			layout_add, // 增加
			layout_tips; // 提示布局

	private XListView mListView;
	/**
	 * Taken from the UID intent extra, defaulting to 0; every database query, sender and
	 * incoming-message filter uses it.
	 */
	private int chattingToUid; // 聊天对象的id

	private UserInfo chattingToUser;
	
	private MessageChatAdapter mAdapter;
	private TextView tvChattingToUsername;// 聊天对话框标题显示
	private String localCameraPath = ""; // 拍照后，存放在本地的图片路径
	/**
	 * Created on the main thread, so every post from TCP callbacks and pool tasks runs its UI and
	 * msgList changes on the main thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Guards against adding this activity to TcpService twice, once in onCreate and again when the
	 * TCP-ready broadcast arrives.
	 */
	private boolean isAddListener;
	/**
	 * The same list object is handed to MessageChatAdapter, so adding, removing or prepending here
	 * and calling notifyDataSetChanged is how the screen changes.
	 */
	private List<MsgDetail> msgList = new ArrayList<MsgDetail>();
	private EmoticonsEditText edit_user_comment; // 发表信息
	private List<FaceText> emos;

	private PopupWindow popupWindow;
	ListView lv_operation;
	/**
	 * Set on the main thread once the friend-confirmation bar is inflated, so initTips does not
	 * inflate it again; removeTips clears it.
	 */
	private boolean isShowingTips;

	/**
	 * Handles the broadcasts registered in registerTcpInitedReceiver, which runs only after the
	 * adapter exists, so mAdapter is not null when this receiver refreshes it.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			// TcpService was not running when onCreate tried to register; this adds the listener
			// once the service reports it is ready.
			if (action.equals("BROADCAST_INITED_TCP")) {
				if (!isAddListener) {
					TcpService.getInstance().addRecieveMsgListener(
							ChatActivity.this, 10);
					isAddListener = true;
				}
			} else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {// 广播添加apk成功
				// The package-added filter declares the data scheme "package", so the
				// scheme-specific part of the intent's data is the installed package name.
				String packageName = intent.getData().getSchemeSpecificPart();
				try {
					FileDownloadInfo fileDownloadInfo = DbUtils.INSTANCE()
							.findFirst(
									Selector.from(FileDownloadInfo.class)
											.where("appPackage", "=",
													packageName));

					// Only packages recorded as downloads get marked installed, reported through
					// HttpAdGetReward with the record id and code 2, and saved back.
					if (fileDownloadInfo != null) {
						fileDownloadInfo.state = FileDownloadInfo.STATE_INSTALLED;
						// 上传广告安装成功的结算动作
						HttpAdGetReward httpAdGetReward = new HttpAdGetReward(
								fileDownloadInfo.id,
								2, null);
						httpAdGetReward.execute();
						DbUtils.INSTANCE().saveOrUpdate(fileDownloadInfo);

						// Redraws the list so that any message referring to this download shows
						// its installed state.
						mAdapter.notifyDataSetChanged();
					}
				} catch (DbException e) {
					e.printStackTrace();
				}

			}
		}
	};

	/**
	 * Callback for accepting a friend request from the tips bar; on success it adds a local text
	 * message announcing the friendship and stores a MakeFriendsInfo row with status 4.
	 */
	private TcpCallback acceptAddFriendTcpCallback = new TcpCallback() {

		@Override
		public void OnSent(boolean result) {
			if (!result) {
				ToastUtil.showToast(ChatActivity.this, "发送请求失败, 请稍候再试");
			}
		}

		@Override
		public void onResult(final String response) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A null response means no reply came back; both that and a failed send show
					// the same toast.
					if (response == null) {
						ToastUtil.showToast(ChatActivity.this, "发送请求失败, 请稍候再试");
					} else {
						Gson gson = new Gson();
						ReceiptJson receiptJson = gson.fromJson(response,
								ReceiptJson.class);
						// Only cmd 4031 is handled as success; any other cmd shows the
						// server-error toast and changes nothing.
						if (receiptJson.cmd == 4031) {
							final MsgDetail msgDetail = new MsgDetail();
							msgDetail.msgChattingTo = chattingToUid;
							msgDetail.msgData = "你关注了 【" + chattingToUser.name
									+ "】 , 现在你们已经是好友了.";
							msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENT;
							msgDetail.msgTime = receiptJson.create_time;
							msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_SEND_TEXT;
							msgList.add(msgDetail);
							ToastUtil.showToast(ChatActivity.this, "添加好友成功");
							mAdapter.notifyDataSetChanged();
							mListView.setSelection(mAdapter.getCount() - 1);
							removeTips();
							// Database writes go to the thread pool while the UI change has
							// already been made on the main thread.
							ExecuteTask executeTask = new ExecuteTask() {
								@Override
								public Object onDo() {
									msgDetail.insertToDB();
									MakeFriendsInfo makeFriendsInfo = new MakeFriendsInfo();
									makeFriendsInfo.uid = chattingToUid;
									makeFriendsInfo.type = 0;
									makeFriendsInfo.desc = msgDetail.msgData;
									makeFriendsInfo.status = 4;
									makeFriendsInfo.time = System.currentTimeMillis() / 1000;
									try {
										DbUtils.INSTANCE().saveOrUpdate(makeFriendsInfo);
									} catch (DbException e) {
										e.printStackTrace();
									}
									return null;
								}
							};
							AsyncPool.getInstance().addTask(executeTask);
							// Sent as an ordered broadcast with no permission, so other screens
							// holding the friend list can reload it.
							Intent intent = new Intent("BROADCAST_REFRESH_FRIEND_LIST");
							sendOrderedBroadcast(intent, null);
						} else {
							ToastUtil.showToast(ChatActivity.this, "服务器错误, 添加失败");
						}
					}
				}
			});
		}
	};

	/**
	 * 游戏退出 (BROADCAST_DDZ_GAME_EXIT, received by MainActivity, which is always there under the
	 * game): sends the exit notice, then fetches broke info.
	 */
	public static void onGameExit(Activity activity) {
		// The exit notice is skipped when no TcpService exists, but the broke info is fetched in
		// either case.
		if (TcpService.getInstance() != null) {
			TcpGameExitSender tcpGameExitSender = new TcpGameExitSender();
			TcpService.getInstance().send(tcpGameExitSender);
		}
		getBroke(activity);
	}

	/**
	 * 获取破产信息
	 */
	public static void getBroke(final Activity activity) {
		// Anonymous request whose action is "BrokeGet" with no parameters; the reply is handled in
		// onPostExecute.
		HttpDDZBase gameControlHttp = new HttpDDZBase() {

			@Override
			protected void onPostExecute(String result) {

				// Only a non-empty reply whose ret is 0 is parsed; any JSON or parsing error is
				// caught below and only printed.
				if (result != null && !result.equals("")) {
					try {
						JSONObject json = new JSONObject(result);
						int ret = json.getInt("ret");
						if (ret == 0) {
							Type type = new TypeToken<HttpRetultBase<BrokeInfo>>() {}
									.getType();
							Gson gson = new Gson();
							HttpRetultBase<BrokeInfo> brokeResult = gson
									.fromJson(result, type);

							if (brokeResult != null) {
								BrokeInfo brokeInfo = brokeResult.data;
								System.out.println("brokeinfo" + brokeInfo);
								if (brokeInfo != null) {

									int money = brokeInfo.money;
									int broken_jb = brokeInfo.broke_give_money;
									// 领过救济后的余额
									XHCApplication.getInstance().getLoginUser().money = money;

									TcpBrokenNotification brokeSender = new TcpBrokenNotification(
											null);
									if (TcpService.getInstance() != null) {
										TcpService.getInstance().send(
												brokeSender);
									}

									// The balance read from the reply decides the dialog: money
									// 800 shows LackMoneyDialog, money 1500 shows nothing, and the
									// stored balance and TCP notice are updated in both cases.
									if (money < 1000) {
										LackMoneyDialog dialog = new LackMoneyDialog(
												activity);
										dialog.show();
									}

								}
							}

						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}

			@Override
			protected String getAction() {
				return "BrokeGet";
			}

			@Override
			public Map<String, String> getParam() {
				return null;
			}

		};
		gameControlHttp.execute();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Any exception while setting up closes the screen instead of leaving it half built.
		try {
			super.onCreate(savedInstanceState);
			ActivityUtil.addActivity(this, 4);
			hideSoftInputView();
			powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = this.powerManager.newWakeLock(
					PowerManager.FULL_WAKE_LOCK, "My Lock");
			// Read before initView so that the record file name, the tips query and the user-info
			// request all see the partner id.
			chattingToUid = getIntent().getIntExtra("UID", 0);
			setContentView(R.layout.activity_chatting);
			initView();
			getUserInfo();
			// registerReceiver only registers an empty filter; the TCP-ready and package-added
			// filters are added later by registerTcpInitedReceiver after the user info arrives.
			registerReceiver();

			// When the service does not exist yet, isAddListener stays false and the
			// BROADCAST_INITED_TCP branch of broadcastReceiver adds the listener later.
			if (TcpService.getInstance() != null) {
				TcpService.getInstance().addRecieveMsgListener(
						ChatActivity.this, 10);
				isAddListener = true;
			}

		} catch (Exception e) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		hideSoftInputView();
		ActivityUtil.removeActivity(this);
		// The listener is only removed when it was added and the service still exists; otherwise
		// isAddListener keeps its value.
		if (isAddListener) {
			if (TcpService.getInstance() != null) {
				TcpService.getInstance().removeRecieveMsgListener(this);
				isAddListener = false;
			}
		}
		// unregisterReceiver drops every filter registered with broadcastReceiver: the TCP-ready
		// and package-added filters from registerTcpInitedReceiver(), and the empty filter (no
		// actions) from registerReceiver().
		if (isRegisterTcpBroadcast || isRegisterReceiver) {
			unregisterReceiver(broadcastReceiver);
			isRegisterTcpBroadcast = false;
			isRegisterReceiver = false;
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从红包页回来: 重新绑定, 打开过的红包显示金币
		if (mAdapter != null) {
			// The adapter is null until user info has arrived, hence the check.
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs on the pool thread after a page of history is loaded; for this partner's rows of the
	 * listed types it sets the lowest bit of msgStatus where it is clear, so a status of 2 becomes
	 * 3 and a status of 3 is left alone.
	 */
	private void updateDBMsg() {
		try {
			SqlInfo sqlInfo = new SqlInfo();
			sqlInfo.setSql("update MsgDetail set msgStatus = (msgStatus|1) where msgChattingTo="
					+ chattingToUid
					+ "  and msgType in (0, 2, 4, 6, 7, 9, 10) and (msgStatus &1) !=1");
			DbUtils.INSTANCE().execNonQuery(sqlInfo);
		} catch (DbException e) {

			e.printStackTrace();
		}
	}

	/**
	 * Sets isRegisterReceiver so onDestroy unregisters broadcastReceiver even when
	 * registerTcpInitedReceiver never ran.
	 */
	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		// BROADCAST_DDZ_GAME_EXIT is handled by MainActivity (onGameExit), once
		registerReceiver(broadcastReceiver, intentFilter);
		isRegisterReceiver = true;

	}

	private boolean isRegisterReceiver;

	private boolean isRegisterTcpBroadcast;

	/**
	 * Registers both filters once on the same receiver; the flag keeps a second call from
	 * registering them again and tells onDestroy to unregister.
	 */
	private void registerTcpInitedReceiver() {
		if (!isRegisterTcpBroadcast) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("BROADCAST_INITED_TCP");
			registerReceiver(broadcastReceiver, intentFilter);
			IntentFilter packageFilter = new IntentFilter();
			packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
			// Without the "package" data scheme a package-added broadcast, which carries package
			// data, would not match this filter.
			packageFilter.addDataScheme("package");
			registerReceiver(broadcastReceiver, packageFilter);
			isRegisterTcpBroadcast = true;
		}

	}

	private void initVoiceView() {
		layout_record = (RelativeLayout) findViewById(R.id.layout_record);
		tv_voice_tips = (TextView) findViewById(R.id.tv_voice_tips);
		iv_record = (ImageView) findViewById(R.id.iv_record);

		// Recording is driven by VoiceTouchListen on press, move, release and cancel of the
		// hold-to-speak button.
		btn_speak.setOnTouchListener(new VoiceTouchListen());

		initVoiceAnimRes();
		initRecordManager();
	}

	private void initRecordManager() {
		// 语音文件保存路径
		recordUtils = new AudioRecordUtils();
		recordSavePath = FileUtils.getAppCache(this, "voiceTweet");

		// 录制监听
		recordUtils.setOnRecordChangeListener(new OnRecordChangeListener() {

			@Override
			public void onVolumnChanged(int value) {
				// Maps the volume to one of the five drawables: 72 gives 7 - 5 = 2, the middle
				// icon; 30 gives -2, clamped to 0; 120 gives 7, clamped to 4.
				int i = (value / 10) - 5;
				if (i < 0) {
					i = 0;
				}
				if (i > 4) {
					i = 4;
				}
				iv_record.setImageDrawable(drawable_Anims[i]);

			}

			@Override
			public void onTimeChanged(int time) {
				// 最大允许60s
				LogUtils.i("已录音长度:" + time);
				// At 60 the recording is stopped here and the button is made unclickable for one
				// second so the still-held press does not start another recording at once.
				if (time >= 60) {
					btn_speak.setPressed(false);
					btn_speak.setClickable(false);
					layout_record.setVisibility(View.INVISIBLE);
					recordUtils.stopRecording();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							btn_speak.setClickable(true);
						}
					}, 1000);
				}
			}

			@Override
			public void onRecordComplete(int time) {

			}
		});
	}

	private Toast showShortToast() {
		// One Toast instance is reused, but a new view is inflated and set on every call.
		if (toast == null) {
			toast = new Toast(this);
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.include_chat_voice_short, null);

		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(50);
		return toast;
	}

	private void initVoiceAnimRes() {
		// Five frames indexed 0 to 4 by onVolumnChanged; the order sets which icon matches which
		// volume.
		drawable_Anims = new Drawable[] {
				getResources().getDrawable(R.drawable.chat_icon_voice2),
				getResources().getDrawable(R.drawable.chat_icon_voice3),
				getResources().getDrawable(R.drawable.chat_icon_voice4),
				getResources().getDrawable(R.drawable.chat_icon_voice5),
				getResources().getDrawable(R.drawable.chat_icon_voice6) };
	}

	private void initView() {
		tvChattingToUsername = (TextView) findViewById(R.id.tv_chatting_to_username);

		// Order matters: initBottomView finds btn_speak and layout_more, which initVoiceView and
		// the list touch handler from initXListView use.
		initBottomView();
		initXListView();
		initVoiceView();
		// 聊天操作
		initOperationView();
	}

	/**
	 * The database lookup runs on the pool thread; only when a MakeFriendsInfo row with status 1
	 * exists for this partner is the confirmation bar inflated on the main thread.
	 */
	private void initTips() {
		if (!isShowingTips) {
			ExecuteTask executeTask = new ExecuteTask() {
				@Override
				public Object onDo() {
					try {
						List<MakeFriendsInfo> makeFriendsInfoList = DbUtils
								.INSTANCE()
								.findAll(
										Selector
												.from(MakeFriendsInfo.class)
												.where("uid", "=",
														chattingToUid)
												.and("status", "=", 1));
						// With no pending request found, nothing is posted and isShowingTips stays
						// false, so a later call will query again.
						if (makeFriendsInfoList != null
								&& makeFriendsInfoList.size() > 0) {
							handler.post(new Runnable() {

								@Override
								public void run() {
									isShowingTips = true;
									layout_tips = (LinearLayout) findViewById(R.id.linear_chatting_tips);
									// Cleared before inflating so the bar never shows two copies
									// of the confirmation layout.
									layout_tips.removeAllViews();
									View.inflate(ChatActivity.this,
											R.layout.chatting_focus_cofirm,
											layout_tips);
									Button btnAccept = (Button) findViewById(R.id.btn_notice_friend);
									btnAccept
											.setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													// Accepting needs a live TCP connection; the reply
													// is handled by acceptAddFriendTcpCallback.
													if (TcpService.getInstance() == null) {
														ToastUtil.showToast(ChatActivity.this, "您已离线, 请稍侯再试~");
														return;
													}
													TcpAccepeAddFriendSender tcpAccepeAddFriendSender = new TcpAccepeAddFriendSender(
															chattingToUid,
															true,
															acceptAddFriendTcpCallback);
													TcpService
															.getInstance()
															.send(tcpAccepeAddFriendSender);
												}
											});
								}
							});
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
			};
			AsyncPool.getInstance().addTask(executeTask);
		}
	}

	/**
	 * Only clears the bar when one is showing; called after a friend request is accepted.
	 */
	private void removeTips() {
		if (isShowingTips && layout_tips != null) {
			layout_tips.removeAllViews();
			isShowingTips = false;
		}
	}

	private void initAddView() {
		tv_picture = (TextView) findViewById(R.id.tv_picture);
		tv_camera = (TextView) findViewById(R.id.tv_camera);
		tv_hongbao = (TextView) findViewById(R.id.tv_hongbao);
		tv_game = (TextView) findViewById(R.id.tv_game_invite);
		tv_picture.setOnClickListener(this);
		tv_hongbao.setOnClickListener(this);
		tv_camera.setOnClickListener(this);
		tv_game.setOnClickListener(this);
	}

	public void exit(View v) {
		finish();
	}

	private void initBottomView() {
		btn_chat_add = (Button) findViewById(R.id.btn_chat_add);
		btn_chat_emo = (Button) findViewById(R.id.btn_chat_emo);
		btn_chat_add.setOnClickListener(this);
		btn_chat_emo.setOnClickListener(this);
		btn_chat_keyboard = (Button) findViewById(R.id.btn_chat_keyboard);
		btn_chat_voice = (Button) findViewById(R.id.btn_chat_voice);
		btn_chat_voice.setOnClickListener(this);
		btn_chat_keyboard.setOnClickListener(this);

		btn_chat_send = (Button) findViewById(R.id.btn_chat_send);
		// Stays disabled until getUserInfo's callback enables it, because sending needs
		// chattingToUser and mAdapter.
		btn_chat_send.setEnabled(false);
		// Text sending goes through listner_btn_chat_add, not through this activity's onClick.
		btn_chat_send.setOnClickListener(listner_btn_chat_add);
		layout_more = (LinearLayout) findViewById(R.id.layout_more);
		layout_emo = (LinearLayout) findViewById(R.id.layout_emo);
		layout_add = (LinearLayout) findViewById(R.id.layout_add);
		initAddView();
		initEmoView();
		btn_speak = (Button) findViewById(R.id.btn_speak);

		edit_user_comment = (EmoticonsEditText) findViewById(R.id.edit_user_comment);
		edit_user_comment.setOnClickListener(this);
		edit_user_comment.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any text shows the send button and hides both voice and keyboard buttons.
				if (!TextUtils.isEmpty(s)) {
					btn_chat_send.setVisibility(View.VISIBLE);
					btn_chat_keyboard.setVisibility(View.GONE);
					btn_chat_voice.setVisibility(View.GONE);
				} else {

					// Once text is cleared, the voice button comes back only if it is not already
					// visible, leaving other states alone.
					if (btn_chat_voice.getVisibility() != View.VISIBLE) {
						btn_chat_voice.setVisibility(View.VISIBLE);
						btn_chat_send.setVisibility(View.GONE);
						btn_chat_keyboard.setVisibility(View.GONE);
					}

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		btn_invite_to_game = (Button) findViewById(R.id.btn_invite_to_game);
		btn_invite_to_game.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				inviteUserToGame();
			}
		});
	}

	// 聊天操作
	private void initOperationView() {
		tvChatOperation = (TextView) findViewById(R.id.chatting_operater_to);
		tvChatOperation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showWindow(v);
			}
		});
	}

	private void showWindow(View parent) {

		// The popup and its list are built once and reused; later calls only show it again.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = layoutInflater.inflate(
					R.layout.chatting_operation_group_list, null);

			lv_operation = (ListView) view.findViewById(R.id.lvGroup);

			List<String> groups = new ArrayList<String>();
			groups.add("拉入黑名单");
			groups.add("清空聊天记录");

			ChattingOperationAdapter groupAdapter = new ChattingOperationAdapter(
					this, groups);
			lv_operation.setAdapter(groupAdapter);
			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

		}

		popupWindow.setFocusable(true);// 加上这个popupWindow中的ListView才可以接收点击事件
		popupWindow.setOutsideTouchable(false);

		// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 显示popupWindow
		popupWindow.showAsDropDown(parent);

		// The item listener is set again on each show; position 0 asks to blacklist, position 1
		// asks to clear the history, each through a confirmation dialog.
		lv_operation.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				if (popupWindow != null) {
					popupWindow.dismiss();
					// The dialog's tag carries the choice to onPositiveButtonClicked; the negative
					// button does nothing.
					if (position == 1) {
						SimpleDialogFragment
								.createBuilder(
										ChatActivity.this,
										getSupportFragmentManager())
								.setTitle("提示")
								.setMessage(
										"确定删除与【" + chattingToUser.name + "】的聊天记录?")
								.setPositiveButtonText("清空").setNegativeButtonText("取消")
								.setTag(DELETE_ALL_RECORDE_TAG).show();
					}
					if (position == 0) {
						SimpleDialogFragment
								.createBuilder(
										ChatActivity.this,
										getSupportFragmentManager())
								.setTitle("提示")
								.setMessage(
										"确定将【" + chattingToUser.name + "】拉入黑名单?")
								.setPositiveButtonText("拉黑").setNegativeButtonText("取消")
								.setTag(BLACK_LIST_TAG).show();
					}
				}
			}
		});

	}

	private void initEmoView() {
		pager_emo = (ViewPager) findViewById(R.id.pager_emo);
		emos = FaceTextUtils.faceTexts;
		List<View> views = new ArrayList<View>();
		// One page of up to 21 faces per loop pass: with 50 faces, 50 / 21 + 1 = 3 pages.
		for (int i = 1; i <= emos.size() / 21 + 1; i++) {
			views.add(getGridView(i));
		}
		pager_emo.setAdapter(new EmoViewPagerAdapter(views));
	}

	private View getGridView(final int i) {
		View view = View.inflate(this, R.layout.include_emo_gridview,
				null);
		GridView gridview = (GridView) view.findViewById(R.id.gridview);
		List<FaceText> list = new ArrayList<FaceText>();
		// Pages before the last take a full 21 faces; the last takes the rest, so with 50 faces
		// page 3 gets items 42 to 49.
		if (i * 21 < emos.size()) {
			list.addAll(emos.subList((i - 1) * 21, i * 21));
		} else {
			list.addAll(emos.subList((i - 1) * 21, emos.size()));
		}

		final EmoteAdapter gridAdapter = new EmoteAdapter(this, list);
		gridview.setAdapter(gridAdapter);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				FaceText name = (FaceText) gridAdapter.getItem(position);
				String key = name.text.toString();

				try {
					if (edit_user_comment != null && !TextUtils.isEmpty(key)) {
						// Inserts the face text at the cursor and puts the cursor just after it: 4
						// characters inserted at position 3 leave the cursor at 7. Any exception
						// is swallowed.
						int start = edit_user_comment.getSelectionStart();
						CharSequence content = edit_user_comment.getText()
								.insert(start, key);
						edit_user_comment.setText(content);
						// 定位光标位置
						CharSequence info = edit_user_comment.getText();
						if (info instanceof Spannable) {
							Spannable spanText = (Spannable) info;
							Selection.setSelection(spanText, start
									+ key.length());
						}
					}
				} catch (Exception e) {
					
				}
			}
		});
		return view;
	}

	private void initXListView() {
		mListView = (XListView) findViewById(R.id.mListView);
		// Pulling down loads older messages through onRefresh; there is no loading at the bottom.
		mListView.setPullLoadEnable(false);// 不允许上拉加载更多
		mListView.setPullRefreshEnable(true);// 允许下拉刷新
		mListView.setXListViewListener(this);
		mListView.pullRefreshing();
		mListView.setDividerHeight(0);
		// Touching the message list hides the keyboard and panels and brings back the voice
		// button.
		mListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				hideSoftInputView();
				layout_more.setVisibility(View.GONE);
				layout_add.setVisibility(View.GONE);
				btn_chat_voice.setVisibility(View.VISIBLE);
				btn_chat_keyboard.setVisibility(View.GONE);
				btn_chat_send.setVisibility(View.GONE);
				// Returning false lets the list still scroll and handle clicks after the panels
				// are hidden.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.edit_user_comment:
			// Tapping the input jumps to the newest message and closes the emoji or add panel if
			// it is open.
			mListView.setSelection(mListView.getCount() - 1);
			if (layout_more.getVisibility() == View.VISIBLE) {
				layout_add.setVisibility(View.GONE);
				layout_emo.setVisibility(View.GONE);
				layout_more.setVisibility(View.GONE);
			}
			break;
		case R.id.tv_picture:
			selectImageFromLocal();
			break;
		case R.id.tv_camera:
			selectImageFromCamera();
			break;
		case R.id.tv_hongbao:
			starthongbaoActivity();
			break;
		case R.id.tv_game_invite:// 点击邀请发送
			inviteUserToGame();
			break;
		case R.id.btn_chat_add:
			// layout_more holds both the add and emoji panels: closed opens it on the add panel;
			// open on emoji swaps to add; open on add closes it.
			if (layout_more.getVisibility() == View.GONE) {
				layout_more.setVisibility(View.VISIBLE);
				layout_add.setVisibility(View.VISIBLE);
				layout_emo.setVisibility(View.GONE);
				hideSoftInputView();
			} else {
				// Same three-way toggle as the add button, with the roles of the two panels
				// swapped.
				if (layout_emo.getVisibility() == View.VISIBLE) {
					layout_emo.setVisibility(View.GONE);
					layout_add.setVisibility(View.VISIBLE);
				} else {
					layout_more.setVisibility(View.GONE);
				}
			}

			break;
		case R.id.btn_chat_emo:
			if (layout_more.getVisibility() == View.GONE) {
				// 表情
				showEditState(true);
			} else {
				if (layout_add.getVisibility() == View.VISIBLE) {
					layout_add.setVisibility(View.GONE);
					layout_emo.setVisibility(View.VISIBLE);
				} else {
					layout_more.setVisibility(View.GONE);
				}
			}

			break;
		case R.id.btn_chat_voice:
			// Switches to voice mode: hides the text box and panels and shows the hold-to-speak
			// button and the keyboard button to switch back.
			edit_user_comment.setVisibility(View.GONE);
			layout_more.setVisibility(View.GONE);
			btn_chat_voice.setVisibility(View.GONE);
			btn_chat_keyboard.setVisibility(View.VISIBLE);
			btn_speak.setVisibility(View.VISIBLE);
			hideSoftInputView();
			break;
		case R.id.btn_chat_keyboard:
			showEditState(false);
			break;
		default:
			break;
		}
	}

	private void starthongbaoActivity() {
		// Request code 3; onActivityResult reads the returned money and content and sends the red
		// packet.
		Intent i = new Intent(this, ActivitySendRedPacket.class);
		i.putExtra("type", 1);
		i.putExtra("uid", chattingToUid);
		startActivityForResult(i, 3);
	}

	/**
	 * 拍照获取图片
	 */
	public void selectImageFromCamera() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// Creates the picture folder if missing, then names the shot after the current time in
		// milliseconds with a .jpg suffix.
		File file = new File(FrameConfig.XHC_PICTURE_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		// The path is kept in localCameraPath because the camera writes to EXTRA_OUTPUT and
		// onActivityResult for request 1 reads the file from there.
		file = new File(file, String.valueOf(System.currentTimeMillis())
				+ ".jpg");

		localCameraPath = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, 1);
	}

	/**
	 * 从相册中取图片
	 */
	public void selectImageFromLocal() {
		Intent intent;
		// Below API 19 the content picker is used; from 19 on the image gallery is picked
		// directly. Both return through request code 2.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 2);
	}

	private void inviteUserToGame() {
		// The application object sends the invite; OnSent adds the invite message to msgList and
		// OnResult only redraws it.
		XHCApplication.InviteToGameCallback callback = new XHCApplication.InviteToGameCallback() {
			@Override
			public void OnSent(MsgDetail msgDetail) {
				msgList.add(msgDetail);
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void OnResult(MsgDetail msgDetail) {
				mAdapter.notifyDataSetChanged();
			}
		};
		XHCApplication.getInstance().InvitedPlayerToGame(chattingToUser,
				callback);
	}

	/**
	 * 发送聊天文字消息
	 * 
	 * @param msgData
	 */
	private void sentTextMessage(String msgData) {
		// Time is in seconds, matching the create_time the server returns and the stored message
		// times.
		final MsgDetail msgDetail = new MsgDetail();
		msgDetail.msgData = msgData;
		msgDetail.msgChattingTo = chattingToUid;
		msgDetail.msgTime = new Date().getTime() / 1000;
		msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_SEND_TEXT;
		msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENDING;

		// OnSent reports whether the frame went out; onResult brings the server reply, or null,
		// which marks the message failed.
		TcpCallback tcpCallbackTextMessage = new TcpCallback() {
			@Override
			public void onResult(String response) {
				try {
					if (response != null) {
						JSONObject dataJson = new JSONObject(response);
						// The server's create_time replaces the local send time when present.
						if (dataJson.has("create_time")) {
							msgDetail.msgTime = dataJson
									.getLong("create_time");
						}
						msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENT;
					} else {
						msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENDFAIL;
					}
					msgDetail.updateDB();
					handler.post(new Runnable() {
						@Override
						public void run() {
							mAdapter.notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void OnSent(boolean result) {
				// Only a failed send is handled here; a successful one waits for onResult.
				if (!result) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENDFAIL;
							msgDetail.updateDB();
							mAdapter.notifyDataSetChanged();
							mListView.setSelection(mAdapter.getCount() - 1);
						}
					});
				}
			}
		};

		// The message is inserted into the database even when the user is offline below, where it
		// is not added to the list.
		ExecuteTask executeTask = new ExecuteTask() {
			@Override
			public Object onDo() {
				msgDetail.insertToDB();
				return null;
			}
		};
		AsyncPool.getInstance().addTask(executeTask);

		// Offline shows a toast and sends nothing; online the message is sent, added to msgList
		// and the list scrolls to it.
		if (TcpService.getInstance() == null) {
			ToastUtil.showToast(this, "您已离线, 请稍侯再试~");
		} else {
			TcpChatTextSender sender = new TcpChatTextSender(msgDetail,
					tcpCallbackTextMessage);
			TcpService.getInstance().send(sender);
			msgList.add(msgDetail);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mAdapter.getCount() - 1);
		}
	}

	private void sendRedPakege(final int money, final String content) {
		// With no TcpService nothing happens at all: no message, no toast.
		if (TcpService.getInstance() != null) {
			final RedPacketInfo redPacketInfo = new RedPacketInfo();
			redPacketInfo.content = content;
			redPacketInfo.money = money;
			redPacketInfo.status = 0;
			redPacketInfo.target_uid = chattingToUid;
			redPacketInfo.type = 1;

			final MsgDetail msgDetail = new MsgDetail();
			msgDetail.msgChattingTo = chattingToUid;
			msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENDING;
			msgDetail.msgTime = new Date().getTime() / 1000;
			msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_SEND_PERSON_REDPACKET;
			// The message joins msgList in OnSent and gets its data and final status in onResult;
			// both run on the main thread through handler, so the check in OnSent can see a
			// refusal that came first.
			TcpCallback tcpCallback = new TcpCallback() {

				@Override
				public void onResult(final String response) {
					LogUtils.i("发送红包返回: " + response);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (response == null) {
								ToastUtil.showToast(ChatActivity.this,
										"发送红包超时...");
							} else {
								try {
									Gson gson = new Gson();
									SendPersonalRedPacketAnswerJson sendRedPacketResult = gson
											.fromJson(
													response,
													SendPersonalRedPacketAnswerJson.class);
									// The time is taken from the reply before the cmd check, so it
									// applies to both outcomes.
									msgDetail.msgTime = sendRedPacketResult.create_time;
									int cmd = sendRedPacketResult.cmd;
									// On 5701, the message takes the red packet id as its data,
									// the login user's balance is updated from the reply, and the
									// packet and message are saved. On 5702, the message is
									// marked failed (4) and removed, and the server's err_desc
									// is shown.
									if (cmd == MsgDetail.SERVER_SEND_GENERAL_RED_PACKET_SUCC_UC) {
										msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENT;
										msgDetail.msgData = String
												.valueOf(sendRedPacketResult.red_id);
										// The stored red packet takes the server's red_id; the
										// RedPacketInfo and message are only saved on success.
										redPacketInfo.id = sendRedPacketResult.red_id;
										XHCApplication
												.getInstance()
												.getLoginUser().money = sendRedPacketResult.money;
										try {
											DbUtils.INSTANCE().save(
													redPacketInfo);
											msgDetail.insertToDB();
										} catch (DbException e) {
											e.printStackTrace();
											LogUtils.e("保存消息进数据库出错");
										}

										mAdapter.notifyDataSetChanged();
									} else if (cmd == MsgDetail.SERVER_SEND_GENERAL_RED_PACKET_ERR_UC) {
										msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENDFAIL;
										msgList.remove(msgDetail);
										mAdapter.notifyDataSetChanged();
										ToastUtil.showToast(ChatActivity.this,
												sendRedPacketResult.err_desc);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
				}

				@Override
				public void OnSent(boolean result) {
					// A failed send posts nothing, so the red packet never appears in the list.
					if (result) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// 回复先到且被拒绝 (5702) 的红包不再加入
								if (msgDetail.msgStatus == MsgDetail.MESSAGE_STATUS_SENDFAIL) {
									return;
								}
								msgList.add(msgDetail);
								mAdapter.notifyDataSetChanged();
								mListView.setSelection(mAdapter.getCount() - 1);
							}
						});
					}
				}
			};
			// The leading 1 matches redPacketInfo.type, and the money, target and content match
			// what the red-packet screen returned.
			TcpSendPersonalRedPacketSender tcpSendPersonalRedPacketSender = new TcpSendPersonalRedPacketSender(
					1, money, chattingToUid,
					content, tcpCallback);
			TcpService.getInstance().send(tcpSendPersonalRedPacketSender);
		}
	}

	/**
	 * 发送聊天语音消息
	 * 
	 * @param local
	 * @param length
	 */
	private void sendVoiceMessage(String local, final int length) {
		final MsgDetail msgDetail = new MsgDetail();
		msgDetail.msgChattingTo = chattingToUid;
		msgDetail.msgData = local;
		msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENDING;
		msgDetail.msgTime = new Date().getTime() / 1000;
		msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_SEND_VOICE;
		msgDetail.msgVoiceLength = length;

		// Upload first, TCP second: onStart shows the message, onResult gets the upload reply and
		// the file's URL is then sent through TcpChatVoiceSender.
		UploadListener uploadListener = new UploadListener() {
			@Override
			public void onStart() {
				// refreshMessage adds the message to the list after a 100 ms delay and clears the
				// input box.
				refreshMessage(msgDetail);
			}

			@Override
			public void onResult(String result, final String localPath) {

				TcpCallback tcpCallback = new TcpCallback() {
					@Override
					public void onResult(String response) {
						try {
							if (response != null) {
								JSONObject dataJson = new JSONObject(response);
								if (dataJson.has("create_time")) {
									msgDetail.msgTime = dataJson
											.getLong("create_time");
								}
								msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENT;
							} else {
								// 发送失败
								msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENDFAIL;
							}

							// This is the voice message's first database write; it stores the
							// final status and time after the reply.
							msgDetail.insertToDB();
							handler.post(new Runnable() {
								@Override
								public void run() {
									mAdapter.notifyDataSetChanged();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void OnSent(boolean result) {
						// A failed send only changes the status in memory and redraws; no database
						// write happens on this path.
						if (!result) {
							// 发送失败
							msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENDFAIL;
							handler.post(new Runnable() {
								@Override
								public void run() {
									mAdapter.notifyDataSetChanged();
									mListView.setSelection(mAdapter.getCount() - 1);
								}
							});
						}
					}
				};

				// An empty upload reply or one that cannot be parsed into a URL marks the message
				// failed.
				if (!result.equals("")) {
					Gson gson = new Gson();
					try {
						ChattingFileMsgResult chattingFileResult = gson
								.fromJson(result, ChattingFileMsgResult.class);
						TcpChatVoiceSender sender = new TcpChatVoiceSender(
								msgDetail, tcpCallback,
								chattingFileResult.data.url);
						if (TcpService.getInstance() == null) {
							ToastUtil.showToast(ChatActivity.this, "您已离线, 请稍侯再试~");
						} else {
							TcpService.getInstance().send(sender);
						}

					} catch (Exception e) {
						onUpLoadFileFail(msgDetail);
					}
				} else {
					onUpLoadFileFail(msgDetail);
				}

			}

			// Saves with saveOrUpdate since the message may not be in the database yet.
			private void onUpLoadFileFail(MsgDetail msgDetail) {
				// 发送失败
				msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENDFAIL;
				try {
					DbUtils.INSTANCE().saveOrUpdate(msgDetail);
					mAdapter.notifyDataSetChanged();
					mListView.setSelection(mAdapter.getCount() - 1);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		};

		VoiceFileSenderChatManager manager = new VoiceFileSenderChatManager(
				chattingToUid, local, uploadListener);
		manager.BeginUpload();
	}

	/**
	 * 发送聊天图片消息
	 * 
	 * @param localPath
	 */
	private void sendImageMessage(String localPath) {
		// Closes any open panel before sending.
		if (layout_more.getVisibility() == View.VISIBLE) {
			layout_more.setVisibility(View.GONE);
			layout_add.setVisibility(View.GONE);
			layout_emo.setVisibility(View.GONE);
		}
		// Copies the chosen file into the picture folder under a random UUID followed by the
		// original file name, reading it fully into memory in 512-byte chunks; if copying fails,
		// localPath keeps the source path.
		try {
			FileInputStream fis = new FileInputStream(localPath);
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[512];
			int length;
			while ((length = fis.read(buffer)) != -1) {
				outStream.write(buffer, 0, length);
			}
			outStream.close();
			fis.close();

			String fileName = UUID.randomUUID().toString()
					+ FileUtils.getFileName(localPath);
			localPath = FrameConfig.XHC_PICTURE_PATH + fileName;
			FileUtils.createFile(FrameConfig.XHC_PICTURE_PATH, fileName);
			FileOutputStream fos = new FileOutputStream(localPath);
			fos.write(outStream.toByteArray());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Compression works on the copy when copying succeeded, so the source image is left as it
		// was.
		ImageUtil.compressBmpToFile(localPath);
		final MsgDetail msgDetail = new MsgDetail();
		msgDetail.msgChattingTo = chattingToUid;
		msgDetail.msgData = "file://" + localPath;
		msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENDING;
		msgDetail.msgTime = new Date().getTime() / 1000;
		msgDetail.msgType = MsgDetail.LOCAL_MESSAGE_TYPE_SEND_IMG;

		// Same upload-then-TCP flow as voice; here every failure branch inserts the message into
		// the database.
		UploadListener uploadListener = new UploadListener() {
			@Override
			public void onStart() {
				refreshMessage(msgDetail);
			}

			@Override
			public void onResult(String result, final String localPath) {

				// OnSent reports whether the TCP frame went out; onResult brings the server reply.
				TcpCallback tcpCallback = new TcpCallback() {
					@Override
					public void OnSent(boolean result) {
						if (!result) {
							// 发送失败
							msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENDFAIL;
							try {
								msgDetail.insertToDB();
								handler.post(new Runnable() {
									@Override
									public void run() {
										mAdapter.notifyDataSetChanged();
										mListView.setSelection(mAdapter.getCount() - 1);
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onResult(String response) {
						try {
							if (response != null) {
								JSONObject dataJson = new JSONObject(response);
								if (dataJson.has("create_time")) {
									msgDetail.msgTime = dataJson
											.getLong("create_time");
								}
								msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENT;
							} else {
								// 发送失败
								msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENDFAIL;
							}

							msgDetail.insertToDB();
							handler.post(new Runnable() {
								@Override
								public void run() {
									mAdapter.notifyDataSetChanged();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};

				// The upload reply must parse into a ChattingFileMsgResult whose data.url names
				// the uploaded image.
				if (!result.equals("")) {
					try {
						Gson gson = new Gson();
						ChattingFileMsgResult chattingFileResult = gson
								.fromJson(result, ChattingFileMsgResult.class);
						TcpChatImgSender sender = new TcpChatImgSender(
								msgDetail, tcpCallback,
								chattingFileResult.data.url);
						if (TcpService.getInstance() == null) {
							ToastUtil.showToast(ChatActivity.this, "您已离线, 请稍侯再试~");
						} else {
							TcpService.getInstance().send(sender);
						}

					} catch (Exception e) {
						onUpLoadFileFail();
					}
				} else {
					onUpLoadFileFail();
				}

			}

			// Marks the message failed, stores it and scrolls to the end.
			private void onUpLoadFileFail() {
				// 发送失败
				msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_SENDFAIL;
				msgDetail.insertToDB();
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(mAdapter.getCount() - 1);
			}
		};

		ImageFileSenderChatManager manager = new ImageFileSenderChatManager(
				chattingToUid, localPath, uploadListener);
		manager.BeginUpload();
	}

	/**
	 * The 100 ms delay puts the add, scroll and text clearing after the current main-thread work.
	 */
	protected void refreshMessage(final MsgDetail msg) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mAdapter.add(msg);
				mListView.setSelection(mAdapter.getCount() - 1);
				edit_user_comment.setText("");
			}
		}, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for all three request codes.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case 1:
				// 返回本地相机图片
				LogUtils.i("本地图片的地址：" + localCameraPath);
				// Uses the path stored by selectImageFromCamera, since the camera wrote to that
				// file.
				sendImageMessage(localCameraPath);
				break;
			case 2:
				// 返回本地选择的图片
				if (data != null) {
					Uri selectedImage = data.getData();
					if (selectedImage != null) {
						// Reads the file path from the media store's DATA column of the returned
						// content URI; a missing column or empty cursor leaves the path null.
						Cursor cursor = getContentResolver()
								.query(selectedImage, null, null, null, null);
						String localSelectPath = null;
						if (cursor != null) {
							int columnIndex = cursor
									.getColumnIndex(MediaStore.Images.Media.DATA);
							if (cursor.moveToFirst() && columnIndex >= 0) {
								localSelectPath = cursor.getString(columnIndex);
							}
							cursor.close();
						}
						// A null path or the literal text "null" shows a toast and sends nothing.
						if (localSelectPath == null
								|| localSelectPath.equals("null")) {
							showToast("找不到您想要的图片");
							return;
						}
						sendImageMessage(localSelectPath);
					}
				}
				break;
			case 3:
				// Money defaults to 0 and content to null when the red-packet screen leaves them
				// out.
				int nMoney = data.getIntExtra("money", 0);
				String content = data.getStringExtra("content");
				sendRedPakege(nMoney, content);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 编辑框获取焦点，并显示软键盘
	 */
	private void showEditState(boolean isEmo) {
		// Both modes restore the text box and voice button and hide the hold-to-speak button.
		edit_user_comment.setVisibility(View.VISIBLE);
		btn_chat_keyboard.setVisibility(View.GONE);
		btn_chat_voice.setVisibility(View.VISIBLE);
		btn_speak.setVisibility(View.GONE);
		edit_user_comment.requestFocus();
		// True opens the emoji panel and hides the keyboard; false closes the panel and shows the
		// keyboard for typing.
		if (isEmo) {
			layout_more.setVisibility(View.VISIBLE);
			layout_more.setVisibility(View.VISIBLE);
			layout_emo.setVisibility(View.VISIBLE);
			layout_add.setVisibility(View.GONE);
			hideSoftInputView();
		} else {
			layout_more.setVisibility(View.GONE);
			showSoftInputView(edit_user_comment);
		}

	}

	private void initMsgData() {
		// First page of history for this partner, loaded on the pool thread: it skips as many rows
		// as msgList already holds, takes up to PAGE_SIZE, sorts them by time and prepends them on
		// the main thread.
		ExecuteTask executeTask = new ExecuteTask() {
			@Override
			public Object onDo() {
				try {
					final List<MsgDetail> tempList = DbUtils.INSTANCE()
							.findAll(
									Selector.from(MsgDetail.class)
											.where("msgChattingTo", "=",
													chattingToUid)
											.orderBy("msgTime", true)
											.limit(PAGE_SIZE)
											.offset(msgList.size()));
					if (tempList != null && tempList.size() > 0) {
						// Sorting with msgComparator puts the page oldest first, so prepending
						// keeps the whole list in time order.
						Collections.sort(tempList, msgComparator);
						handler.post(new Runnable() {
							@Override
							public void run() {
								msgList.addAll(0, tempList);
								mAdapter.notifyDataSetChanged();
								mListView.setSelection(mAdapter.getCount() - 1);
							}
						});
						// Marks the loaded history's status bits only when there was something to
						// load.
						updateDBMsg();
					}

				} catch (DbException e) {
					e.printStackTrace();
				}
				return null;
			}
		};
		AsyncPool.getInstance().addTask(executeTask);
	}

	/**
	 * Number of stored messages loaded per page by initMsgData and each pull-to-refresh.
	 */
	private static final int PAGE_SIZE = 10;

	@Override
	public void onRefresh() {
		// Pull-to-refresh loads the next older page the same way as initMsgData; with 10 messages
		// shown, the query skips 10 rows and takes up to 10 more.
		ExecuteTask executeTask = new ExecuteTask() {
			@Override
			public Object onDo() {
				try {
					final List<MsgDetail> tempList = DbUtils.INSTANCE()
							.findAll(
									Selector.from(MsgDetail.class)
											.where("msgChattingTo", "=",
													chattingToUid)
											.orderBy("msgTime", true)
											.limit(PAGE_SIZE)
											.offset(msgList.size()));
					// An empty page is still posted so stopRefresh ends the refresh animation; a
					// null result leaves it running.
					if (tempList != null) {
						Collections.sort(tempList, msgComparator);
						handler.post(new Runnable() {
							@Override
							public void run() {
								msgList.addAll(0, tempList);
								mAdapter.notifyDataSetChanged();
								mListView.stopRefresh();
								// Selecting the index equal to the page size keeps the list near
								// the messages that were on screen before the older ones were
								// prepended.
								mListView.setSelection(tempList.size());
							}
						});
					}

				} catch (DbException e) {
					e.printStackTrace();
				}
				return null;
			}
		};
		AsyncPool.getInstance().addTask(executeTask);
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open panel, without calling super, so the activity stays open; a
		// second back goes through normally.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (layout_more.getVisibility() == View.VISIBLE) {
				layout_more.setVisibility(View.GONE);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onMessageReceive(final TcpReceiverBase receiver) {
		// Returns true only for messages belonging to this chat whose type is neither an invite
		// answer nor a PK confirmation; every other case returns false.
		boolean isGameMsg = false;
		int msgType = receiver.GetMessageType();
		final MsgDetail msgDetail = receiver.OnCovertToMsg();
		// Messages for other partners are left alone; messages for this partner are marked read
		// and stored on the main thread.
		if (msgDetail != null && msgDetail.msgChattingTo == chattingToUid) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// mAdapter is created only after user info arrives. A message received before
					// that is only stored here, the same way, and initMsgData then shows it.
					if (mAdapter != null) {
						msgDetail.msgChattingTo = chattingToUid;
						msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_READ;
						msgList.add(msgDetail);
						mAdapter.notifyDataSetChanged();
						mListView.setSelection(mAdapter.getCount() - 1);
						receiver.OnInsertToDB();
						if (msgDetail.msgIsTips) {
							initTips();
						}
					} else {
						msgDetail.msgChattingTo = chattingToUid;
						msgDetail.msgStatus = MsgDetail.MESSAGE_STATUS_READ;
						receiver.OnInsertToDB();
					}
				}
			});
			if (msgType != MsgDetail.MESSAGE_TYPE_RECIEVE_INVITEDANSWER && msgType != MsgDetail.MESSAGE_TYPE_RECEIVE_PK_CONFIRN_TO_GAME) {
				isGameMsg = true;
			}
		}
		return isGameMsg;
	}

	private void getUserInfo() {
		// The callback ignores isLocal; a null user leaves the screen without an adapter and with
		// sending disabled.
		GetUserInfoCallback getUserInfoCallback = new GetUserInfoCallback() {
			@Override
			public void onGetUserInfo(boolean isLocal, UserInfo userInfo) {
				// Order matters: the adapter must exist before initMsgData posts its page, and
				// registerTcpInitedReceiver must come after it because the package receiver
				// redraws the adapter.
				if (userInfo != null) {
					btn_chat_send.setEnabled(true);
					chattingToUser = userInfo;
					mAdapter = new MessageChatAdapter(ChatActivity.this,
							msgList, chattingToUser);
					mListView.setAdapter(mAdapter);
					initMsgData();
					initTips();
					registerTcpInitedReceiver();
					tvChattingToUsername.setText(chattingToUser.name);
				}
			}
		};
		// The false argument is passed through to HttpGetUserInfo unchanged.
		HttpGetUserInfo httpGetUserInfo = new HttpGetUserInfo(chattingToUid,
				false, getUserInfoCallback);
		httpGetUserInfo.execute();
	}

	@Override
	public void onPositiveButtonClicked(DialogFragment view, int requestCode) {

		// The tag set when the dialog was built picks the action; requestCode is only used by the
		// per-message delete and resend branches.
		if (view.getTag().equals(DELETE_ALL_RECORDE_TAG)) {
			try {

				// Deletes every stored message with this partner, then empties the list on screen.
				DbUtils.INSTANCE().delete(
						MsgDetail.class,
						WhereBuilder.b("msgChattingTo", "=", chattingToUid));

				msgList.clear();
				mAdapter.notifyDataSetChanged();

			} catch (DbException e) {

				e.printStackTrace();
			}

		} else if (view.getTag().equals(BLACK_LIST_TAG)) {
			Intent intent = new Intent(this, ReportActivity.class);
			intent.putExtra("uid", chattingToUid);
			startActivity(intent);

		} else if (view.getTag().equals(MessageChatAdapter.MESSAGE_DELETE_TAG)) {
			// requestCode is used as the index into msgList of the message to delete.
			MsgDetail msgDetail = msgList.get(requestCode);
			try {
				DbUtils.INSTANCE().delete(msgDetail);
				msgList.remove(msgDetail);
				mAdapter.notifyDataSetChanged();
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else if (view.getTag().equals(MessageChatAdapter.MESSAGE_RESENT_TAG)) {
			ToastUtil.showToast(this, "正在重新发送消息...");
			MsgDetail msgDetail = msgList.get(requestCode);
			// Resending deletes the old row and list entry first, then sends a new message of the
			// same kind; types other than text, image and voice are only deleted.
			try {
				DbUtils.INSTANCE().delete(msgDetail);
				msgList.remove(msgDetail);
				mAdapter.notifyDataSetChanged();
				switch (msgDetail.msgType) {
				case MsgDetail.LOCAL_MESSAGE_TYPE_SEND_TEXT:
					sentTextMessage(msgDetail.msgData);
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_SEND_IMG:
					sendImageMessage(msgDetail.msgData.substring(7));
					break;
				case MsgDetail.LOCAL_MESSAGE_TYPE_SEND_VOICE:
					sendVoiceMessage(msgDetail.msgData, msgDetail.msgVoiceLength);
					break;
				default:
					break;
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Checks the text before sending: empty shows one toast, more than 512 characters another, so
	 * 512 goes through and 513 is refused.
	 */
	private OnClickListener listner_btn_chat_add = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String msg = edit_user_comment.getText().toString();
			if (msg.equals("")) {
				showToast("请输入发送消息!");
			} else if (msg.length() > 512) {
				showToast("消息长度过长, 请分段发送");
			} else {
				// Offline shows the network tip and keeps the typed text; on sending, the box is
				// cleared.
				if (TcpService.getInstance() == null) {
					ShowToast(R.string.network_tips);
				} else {
					sentTextMessage(msg);
					edit_user_comment.setText("");
				}

			}

		}
	};

	@Override
	public void onNegativeButtonClicked(DialogFragment view, int requestCode) {

	}

	/**
	 * Orders messages ascending by msgTime. Equal times compare as 0, so they keep their order.
	 */
	static class ChatMsgDetail implements Comparator<MsgDetail> {
		@Override
		public int compare(MsgDetail lhs, MsgDetail rhs) {
			return lhs.msgTime.compareTo(rhs.msgTime);
		}
	}

	/**
	 * Hold-to-speak: press plays a prompt sound and starts recording when it ends, dragging above
	 * the button switches to the cancel tip, and releasing either discards or sends the recording.
	 */
	class VoiceTouchListen implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean isReturn = false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				hasActionUp = false;
				// The wake lock is held from touch-down to touch-up or cancel, so the screen stays
				// on while the user speaks.
				if (!CommonUtils.checkSdCard()) {
					ToastUtil.showToast(ChatActivity.this, "发送语音需要sdcard支持！");
					return false;
				}
				// Acquired only after the SD card check passes; the early return above skips it.
				wakeLock.acquire();

				try {
					v.setPressed(true);
					layout_record.setVisibility(View.VISIBLE);
					tv_voice_tips.setText(getString(R.string.voice_cancel_tips));
					MediaPlayer md = MediaPlayer.create(ChatActivity.this,
							R.raw.notificationsound);
					md.start();
					// Recording starts only when the prompt sound finishes and the finger is still
					// down; a quick tap sets hasActionUp first, so nothing records.
					md.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
							if (!hasActionUp) {
								recordUtils.start(recordSavePath, recordFileName);
								isRecording = true;
							}
						}
					});
					// The name is set before the sound finishes, so the delayed start uses it: uid
					// 42 gives 42_ followed by a 14-digit timestamp and .amr.
					String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
							.format(new Date());
					recordFileName = chattingToUid + "_" + timeStamp + ".amr";
				} catch (Exception e) {
				}
				isReturn = true;
				break;
			case MotionEvent.ACTION_MOVE:
				// A negative y means the finger has moved above the button's top edge, which the
				// up handler treats as cancel.
				if (event.getY() < 0) {
					tv_voice_tips.setText(getString(R.string.voice_cancel_tips));
					tv_voice_tips.setTextColor(Color.RED);
				} else {
					tv_voice_tips.setText(getString(R.string.voice_up_tips));
					tv_voice_tips.setTextColor(Color.WHITE);
				}
				isReturn = true;
				break;
			// A cancelled gesture stops any recording and hides the overlay without sending.
			case MotionEvent.ACTION_CANCEL:
				hasActionUp = true;
				wakeLock.release();
				if (isRecording) {
					recordUtils.stopRecording();
					isRecording = false;
				}
				v.setPressed(false);
				layout_record.setVisibility(View.INVISIBLE);
				isReturn = true;
				break;
			// Releasing stops recording and reads its length; only a recording that was actually
			// started gives a length above 0.
			case MotionEvent.ACTION_UP:
				hasActionUp = true;
				wakeLock.release();
				int recordTime = 0;
				if (isRecording) {
					recordTime = recordUtils.stopRecording();
					isRecording = false;
				}
				v.setPressed(false);
				layout_record.setVisibility(View.INVISIBLE);
				// Released above the button discards the recording; otherwise a length of 2 or
				// more is sent, and 0 or 1 shows the too-short toast.
				if (event.getY() < 0) {
					LogUtils.i("放弃发送语音");
				} else {
					if (recordTime > 1) {
						LogUtils.i("发送语音");
						sendVoiceMessage(recordSavePath + recordFileName, recordTime);
					} else {
						layout_record.setVisibility(View.GONE);
						showShortToast().show();
					}
				}
				isReturn = true;
				break;
			default:
				break;
			}
			return isReturn;
		}
	}
}
