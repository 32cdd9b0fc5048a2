/*
 * Shows one match venue: onCreate finds the venue whose vid matches the "vid" extra in the
 * application's matchVenueList, and closes the page if none matches. It then enters the venue's
 * room over TCP and shows four tab pages. It lets the user register for the match or cancel, and
 * shows either a participant count against game_data (match type 1) or a countdown to the start.
 * The fields isRegister and regiseteredNum are set by the enter-room reply, the register and
 * cancel callbacks, group-number notifications and the enter-game broadcast, and the buttons
 * follow them. Callback UI work is posted through handler. onDestroy logs out of the room and
 * drops the receivers and the TCP listener.
 */
package com.garralin.zan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.adapter.GameMatchHallChattingAdapter;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.bean.VenueInfo;
import com.garralin.zan.dialog.RegisterMatchDialog;
import com.garralin.zan.fragment.GameMatchChattingCenterFragment;
import com.garralin.zan.fragment.GameRankingFragment;
import com.garralin.zan.fragment.GameRewardFragment;
import com.garralin.zan.fragment.GameRuleFragment;
import com.garralin.zan.service.TcpService;
import com.garralin.zan.tcp.TcpCallback;
import com.garralin.zan.tcp.receiver.TcpOnReceiveListener;
import com.garralin.zan.tcp.receiver.TcpReceiverBase;
import com.garralin.zan.tcp.receiver.TcpReceiverGroupNumNotify;
import com.garralin.zan.tcp.sender.TcpApplyGroupMacthSender;
import com.garralin.zan.tcp.sender.TcpCancelGroupMacthSender;
import com.garralin.zan.tcp.sender.TcpEnterGroupRoomSender;
import com.garralin.zan.tcp.sender.TcpLogoutGroupRoomSender;
import com.garralin.zan.util.ActivityUtil;
import com.garralin.zan.util.TimeUtil;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.view.PagerSlidingTabStrip;
import com.garralin.zan.view.dialogs.ISimpleDialogListener;
import com.garralin.zan.view.dialogs.SimpleDialogFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The deprecated calls here include Activity.showDialog, removeDialog and onCreateDialog, which
 * are used for the registration dialog.
 */
@SuppressWarnings("deprecation")
public class ActivityMatchCenter extends FragmentActivity implements
		ISimpleDialogListener, TcpOnReceiveListener {

	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private ImageButton btn_back;

	/**
	 * Set only in onCreate. All later code reads it, and onCreate finishes before any wiring when
	 * no venue matches.
	 */
	private VenueInfo vanueInfo;

	private Button btn_registration_game;
	private Button btn_unregistration_game;
	private TextView tv_registration_time_status;
	private TextView tv_registration_number_status;
	/**
	 * True only after this was added as a TcpService listener, so onDestroy removes the listener
	 * only in that case.
	 */
	private boolean isAddListener = false;
	/**
	 * Latest participant count from the server: the "rank" field of register and cancel replies,
	 * or CurrentNum of a group-number notification. It is also handed to RegisterMatchDialog.
	 */
	private int regiseteredNum = 0;

	/**
	 * Set when tcpInitedReceiver is registered, so onDestroy unregisters it only in that case.
	 */
	private boolean isRegisterTcpInitBroadcast = false;
	/**
	 * Starts from the "is_registed" extra and is then replaced by server replies. It decides which
	 * of the two buttons shows and whether leaving asks for confirmation.
	 */
	private boolean isRegister = false;
	/**
	 * Keeps a second countdown chain from starting. Clearing it stops the chain after the tick
	 * that is already pending.
	 */
	private boolean isCountdown = false;
	/**
	 * Lowered by one on each countdown tick. The enter-room reply can replace it with the server's
	 * start_time.
	 */
	private int startMatchTimeLeft = 0;// 距离开赛的时间.秒
	private Handler handler = new Handler();
	private TextView tv_groupName;

	/**
	 * Dialog id shared by applyRegistrationMatch and onCreateDialog.
	 */
	public static final int SHOW_REGISTER_MATCH_DIALOG = 1;

	/**
	 * Logged-in user id, read once in onCreate and put into every TCP sender and into the service
	 * start intent.
	 */
	private int uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pager builds its pages for this venue each time; fragments Android would restore
		// (none of the four has an empty constructor) are not wanted.
		super.onCreate(null);
		// Registered under group 3 with ActivityUtil. onDestroy removes it, and onDestroy still
		// runs after the early finish below.
		ActivityUtil.addActivity(this,3);
		hideSoftInputView();
		setContentView(R.layout.activity_match_center);

		// 解析传递过来的vid
		Intent intent = getIntent();
		// A missing extra gives 0. The loop takes the first venue with an equal vid.
		int vid = intent.getIntExtra("vid", 0);
		
		for(int i=0;i<XHCApplication.getInstance().matchVenueList.size();i++){
			if(vid == XHCApplication.getInstance().matchVenueList.get(i).vid){
				vanueInfo = XHCApplication.getInstance().matchVenueList.get(i);
				break;
			}
		}
		
		// With no matching venue nothing below runs: no pager, no listeners and no receivers.
		if(vanueInfo == null){
			finish();
			return;
		}

		uid = XHCApplication.getInstance().getLoginUid();
		// When TcpService is not running yet, enterGroup sends nothing. The room is then entered
		// later by tcpInitedReceiver.
		boolean hasEntered = intent.getBooleanExtra("HasEnterd", false);
		if (!hasEntered) {// 防止重复登录房间
			enterGroup();
		}
		// This is only a first guess for the buttons. The enter-room reply overwrites it with the
		// server's is_registed.
		isRegister = intent.getBooleanExtra("is_registed", false);
		// 当开启这个页面的时候，就取消之前在这个页面对应房间收到的事件通知
		if (TcpService.getInstance() != null) {
			XHCApplication.getInstance().cancelNotification(vanueInfo.vid);
		}

		// tab page
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(mFragmentPagerAdapter);

		// Converts 20 dp to pixels for the current screen. At density 2.0 this gives 40 px.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		// With four pages and a limit of 4, every page stays alive once created, so swiping never
		// destroys the chat page.
		pager.setOffscreenPageLimit(4);
		tabs.setViewPager(pager);

		btn_registration_game = (Button) findViewById(R.id.btn_registration_game);
		btn_unregistration_game = (Button) findViewById(R.id.btn_unregistration_game);
		btn_registration_game.setOnClickListener(btnRegistrationListener);
		btn_unregistration_game.setOnClickListener(btnUnregistrationListener);
		// Exactly one of the two buttons is visible and enabled, matching isRegister. The same
		// pattern repeats wherever isRegister changes.
		if (isRegister) {
			btn_registration_game.setVisibility(View.GONE);
			btn_registration_game.setEnabled(false);
			btn_unregistration_game.setVisibility(View.VISIBLE);
			btn_unregistration_game.setEnabled(true);
		} else {
			btn_registration_game.setVisibility(View.VISIBLE);
			btn_registration_game.setEnabled(true);
			btn_unregistration_game.setVisibility(View.GONE);
			btn_unregistration_game.setEnabled(false);
		}

		btn_back = (ImageButton) findViewById(R.id.ib_navi_back);
		tv_groupName = (TextView) findViewById(R.id.tv_group_name);
		tv_groupName.setText(vanueInfo.name);

		tv_registration_time_status = (TextView) findViewById(R.id.tv_registration_time_status);
		tv_registration_number_status = (TextView) findViewById(R.id.tv_registration_number_status);

		// Type 1 shows "0/game_data" until a count arrives. Any other type counts down from the
		// "time" extra. A time of 0 or less makes countdown clear isCountdown at once.
		if (vanueInfo.getMatch_type() == 1) {
			tv_registration_number_status.setText("参赛人数: 0/"
					+ vanueInfo.game_data);
		} else {
			startMatchTimeLeft = intent.getIntExtra("time", 0);
			tv_registration_time_status.setText("倒计时: "
					+ TimeUtil.getHourMinAndSecond(startMatchTimeLeft));
			isCountdown = true;
			countdown();
		}

		setListener();
		// addTcpListener either attaches this as a listener or starts the service and waits for
		// its init broadcast.
		addTcpListener();
		registerEnterGameReceiver();
	}

	@Override
	protected void onDestroy() {
		// Any exception in this block skips the rest of it, including one from the null vanueInfo
		// left by an early finish. super.onDestroy still runs.
		try {
			ActivityUtil.removeActivity(this);
			// The tick already posted still fires once, but it does not reschedule.
			isCountdown = false;
			
			
			if (isRegisterTcpInitBroadcast) {
				unregisterReceiver(tcpInitedReceiver);
			}
			if (isAddListener && TcpService.getInstance() != null) {
				TcpService.getInstance().removeRecieveMsgListener(this);
			}

			// Logout is sent whenever the service exists, whether or not the enter reply arrived.
			TcpService tcpService = TcpService.getInstance();
			if (tcpService != null) {
				TcpLogoutGroupRoomSender tcpLogoutGroupRoomSender = new TcpLogoutGroupRoomSender(
						uid, vanueInfo.vid, null);
				tcpService.send(tcpLogoutGroupRoomSender);
			}
			unregisterReceiver(enterGameReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Only a registered user in a type 1 match is asked to confirm. The positive answer to
		// request 44 reaches onPositiveButtonClicked, which cancels the registration and finishes.
		if (isRegister && vanueInfo.getMatch_type() == 1) {
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
					.setTitle("提示")
					.setMessage("您已经报名, 退出该场馆将取消报名, 并不会进入比赛, 继续吗?")
					.setPositiveButtonText("退出").setNegativeButtonText("取消")
					.setRequestCode(44).show();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Pages are built lazily by getItem. vanueInfo and uid are set in onCreate before setAdapter,
	 * so the fragments see real values.
	 */
	private FragmentPagerAdapter mFragmentPagerAdapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		// Its length fixes the page count at 4, so getItem only gets positions 0 to 3.
		private final String[] TITLES = { "广 场", "排 行", "奖励", "规 则" };

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new GameMatchChattingCenterFragment(vanueInfo, uid);
				break;
			case 1:
				fragment = new GameRankingFragment(vanueInfo.vid);
				break;

			case 2:
				fragment = new GameRewardFragment(vanueInfo.vid);
				break;

			case 3:
				// 规则
				fragment = new GameRuleFragment(vanueInfo.vid);
				break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}
	};

	private void setListener() {

		// Shared by the title text and the back button. It applies the same rule as onBackPressed
		// but calls finish() directly.
		OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isRegister && vanueInfo.getMatch_type() == 1) {
					SimpleDialogFragment.createBuilder(
							ActivityMatchCenter.this,
							getSupportFragmentManager()).setTitle("提示")
							.setMessage("您已经报名, 退出该场馆将取消报名, 并不会进入比赛, 继续吗?")
							.setPositiveButtonText("退出")
							.setNegativeButtonText("取消").setRequestCode(44)
							.show();
				} else {
					finish();
				}

			}
		};

		tv_groupName.setOnClickListener(onClickListener);
		btn_back.setOnClickListener(onClickListener);
	}

	/**
	 * Called from onCreate and from tcpInitedReceiver. It does nothing while TcpService has no
	 * instance.
	 */
	private void enterGroup() {
		TcpService tcpService = TcpService.getInstance();
		if (tcpService != null) {
			TcpCallback tcpCallback = new TcpCallback() {

				// Send failures are ignored here; only the reply is handled.
				public	void OnSent(boolean result)
				{
					
				}
				
				@Override
				public void onResult(String response) {
					if (response != null) {
						try {
							JSONObject dataJson = new JSONObject(response);

							// Only cmd 4401 means the room was entered. The server's is_registed
							// then overrides the "is_registed" extra, and for match types above 1
							// the countdown goes on from the server's start_time in seconds.
							if (dataJson.getInt("cmd") == 4401) {// 登录房间成功
								// Sets the same two click listeners that onCreate already set.
								addBtnListener();
								if (vanueInfo.getMatch_type() > 1) { // 流程
																		// 时间
									startMatchTimeLeft = dataJson
											.getInt("start_time");//在一开始的时候获取开赛时间.
									if (!isCountdown) { // 已在倒计时的 (再次进入赛场) 从新的时间接着走
										isCountdown = true;
										countdown();
									}
								}

								// A reply without "is_registed" counts as not registered.
								if (dataJson.has("is_registed")
										&& dataJson.getInt("is_registed") == 1) {
									isRegister = true;
									btn_registration_game.setVisibility(View.GONE);
									btn_registration_game.setEnabled(false);
									btn_unregistration_game.setVisibility(View.VISIBLE);
									btn_unregistration_game.setEnabled(true);
								} else {
									isRegister = false;

									btn_registration_game.setVisibility(View.VISIBLE);
									btn_registration_game.setEnabled(true);
									btn_unregistration_game.setVisibility(View.GONE);
									btn_unregistration_game.setEnabled(false);
								}
							} 

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			};
			TcpEnterGroupRoomSender tcpEnterGroupRoomSender = new TcpEnterGroupRoomSender(
					uid, vanueInfo.vid, tcpCallback);
			tcpService.send(tcpEnterGroupRoomSender);
		}
	}

	/**
	 * Registered only when the service was not running at addTcpListener. The
	 * "BROADCAST_INITED_TCP" action then triggers the room entry that onCreate could not send.
	 */
	private BroadcastReceiver tcpInitedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("BROADCAST_INITED_TCP")) {
				enterGroup();
			}
		}
	};

	/**
	 * Registered in every onCreate that finds the venue. A broadcast for this venue's vid resets
	 * the page to unregistered; broadcasts for other venues are ignored.
	 */
	private BroadcastReceiver enterGameReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("BROADCAST_ENTER_MATCH_GAME")) {
				VenueInfo venueInfo = (VenueInfo) intent.getExtras()
						.getSerializable("venueInfo");
				if (venueInfo.vid == vanueInfo.vid) {
					isRegister = false;
					btn_registration_game.setVisibility(View.VISIBLE);
					btn_registration_game.setEnabled(true);
					btn_unregistration_game.setVisibility(View.GONE);
					btn_unregistration_game.setEnabled(false);
				}
			}
		}
	};

	private void registerTcpInitedReceiver() {
		// The flag is set first so that onDestroy knows to unregister.
		isRegisterTcpInitBroadcast = true;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BROADCAST_INITED_TCP");
		registerReceiver(tcpInitedReceiver, intentFilter);
	}

	private void registerEnterGameReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BROADCAST_ENTER_MATCH_GAME");
		registerReceiver(enterGameReceiver, intentFilter);
	}

	private OnClickListener btnRegistrationListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			applyRegistrationMatch();
		}
	};

	private OnClickListener btnUnregistrationListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			cancelRegistrationMatch();
		}
	};

	/**
	 * Shared by the direct apply path and RegisterMatchDialog. applyRegistrationMatch disables the
	 * register button before sending, and this callback re-enables it on every failure path.
	 */
	private TcpCallback registerMacthTcpCallback = new TcpCallback() {
		@Override
		public void OnSent(boolean result) {
			if (!result) {
				// Posted through handler, like the other UI changes in these callbacks.
				handler.post(new Runnable() {

					@Override
					public void run() {
						ToastUtil.showToast(ActivityMatchCenter.this,
								"报名失败,您的网络未连接...");
						btn_registration_game.setEnabled(true);
					}
				});

			}
		}

		@Override
		public void onResult(final String response) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (response != null) {
						try {
							JSONObject dataJson = new JSONObject(response);
							// Cmd 5001 is success. Any other cmd must carry "err_desc", and the
							// buttons go back to unregistered.
							if (dataJson.getInt("cmd") == 5001) {
								ToastUtil.showToast(ActivityMatchCenter.this,
										"您已经成功报名...");
								btn_registration_game
										.setVisibility(View.GONE);
								btn_unregistration_game
										.setVisibility(View.VISIBLE);
								btn_unregistration_game.setEnabled(true);
								isRegister = true;

								// "rank" is shown as the count. With rank 7 and game_data 16, a
								// type 1 match shows "参赛人数: 7/16".
								regiseteredNum = dataJson.getInt("rank");
								if (vanueInfo.getMatch_type() == 1) {
									tv_registration_number_status
											.setText("参赛人数: "
													+ regiseteredNum
													+ "/"
													+ vanueInfo.game_data);
								} else {
									tv_registration_number_status
											.setText("参赛人数: "
													+ regiseteredNum);
								}

								UserInfo userInfo = XHCApplication
										.getInstance().getLoginUser();
								// Copies the server's money and coin balances into the cached
								// login user.
								userInfo.money = dataJson.getInt("money");
								userInfo.coin = dataJson.getInt("coin");

							} else {
								String err_desc = dataJson
										.getString("err_desc");
								ToastUtil.showToast(ActivityMatchCenter.this,
										err_desc);
								btn_registration_game.setEnabled(true);
								btn_registration_game.setVisibility(View.VISIBLE);
								btn_unregistration_game.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						btn_registration_game.setEnabled(true);
						btn_registration_game.setVisibility(View.VISIBLE);
						btn_unregistration_game.setVisibility(View.GONE);
						ToastUtil.showToast(ActivityMatchCenter.this, "登陆房间失败...");
					}
				}
			});
		}
	};

	/**
	 * Used only by cancelRegistrationMatch, which disables the cancel button until this callback
	 * re-enables it or hides it.
	 */
	private TcpCallback tcpCallbackcancelMatchResult = new TcpCallback() {
		@Override
		public void OnSent(boolean result) {
			if (!result) {
				ToastUtil.showToast(ActivityMatchCenter.this, "取消报名失败...");
				btn_unregistration_game.setEnabled(true);
			}
		}

		@Override
		public void onResult(final String response) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (response != null) {
						try {
							JSONObject dataJson = new JSONObject(response);
							// Cmd 5101 is success. On any other cmd the error text is shown and
							// the page stays registered.
							if (dataJson.getInt("cmd") == 5101) {
								ToastUtil.showToast(ActivityMatchCenter.this,
										"您已经取消报名...");
								btn_registration_game
										.setVisibility(View.VISIBLE);
								btn_registration_game.setEnabled(true);
								btn_unregistration_game.setVisibility(View.GONE);
								// The count comes from "rank", as in the register reply.
								regiseteredNum = dataJson.getInt("rank");

								if (vanueInfo.getMatch_type() == 1) {
									tv_registration_number_status
											.setText("参赛人数: "
													+ regiseteredNum
													+ "/"
													+ vanueInfo.game_data);
								} else {
									tv_registration_number_status
											.setText("参赛人数: "
													+ regiseteredNum);
								}

								isRegister = false; // 取消报名成功的话
							} else {
								String err_desc = dataJson
										.getString("err_desc");
								ToastUtil.showToast(ActivityMatchCenter.this,
										err_desc);
								btn_unregistration_game.setEnabled(true);
								btn_registration_game.setVisibility(View.GONE);
								btn_unregistration_game
										.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						btn_unregistration_game.setEnabled(true);
						btn_registration_game.setVisibility(View.GONE);
						btn_unregistration_game.setVisibility(View.VISIBLE);
						ToastUtil.showToast(ActivityMatchCenter.this, "网络错误...");
					}
				}
			});
		}
	};

	private void applyRegistrationMatch() {
		// A fee in money or coin, or a non-null block_content, sends the request through
		// RegisterMatchDialog instead of sending it directly.
		if (vanueInfo.getMatch_money() != 0 || vanueInfo.getMatch_coin() != 0
				|| vanueInfo.getBlock_content() != null) {
			removeDialog(SHOW_REGISTER_MATCH_DIALOG); // 每次按当前的报名人数重建
			showDialog(SHOW_REGISTER_MATCH_DIALOG); // 需要报名费或不够等级
		} else {
			TcpService tcpService = TcpService.getInstance();
			if (tcpService == null) {
				ToastUtil.showToast(ActivityMatchCenter.this, "报名失败,您的网络未连接...");
			} else {
				TcpApplyGroupMacthSender tcpEnterGroupRoomSender = new TcpApplyGroupMacthSender(
						uid, vanueInfo.vid, registerMacthTcpCallback);
				tcpService.send(tcpEnterGroupRoomSender);
				// Disabled until registerMacthTcpCallback re-enables or hides it, so a second tap
				// cannot send a second apply.
				btn_registration_game.setEnabled(false);

			}
		}
	}

	private void cancelRegistrationMatch() {
		// Without a service only a toast appears, and nothing changes.
		TcpService tcpService = TcpService.getInstance();
		if (tcpService == null) {
			ToastUtil.showToast(ActivityMatchCenter.this, "您的网络未连接...");
		} else {
			TcpCancelGroupMacthSender tcpLogoutGroupRoomSender = new TcpCancelGroupMacthSender(
					uid, vanueInfo.vid, tcpCallbackcancelMatchResult);
			tcpService.send(tcpLogoutGroupRoomSender);
			// Disabled while the cancel request is in flight.
			btn_unregistration_game.setEnabled(false);
		}
	}

	private void addBtnListener() {
		btn_registration_game.setOnClickListener(btnRegistrationListener);
		btn_unregistration_game.setOnClickListener(btnUnregistrationListener);
	}

	public void hideSoftInputView() {
		InputMethodManager manager = ((InputMethodManager) this
				.getSystemService(Activity.INPUT_METHOD_SERVICE));
		// Hides the keyboard only when the window's soft input mode is not STATE_HIDDEN and some
		// view has focus.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (this.getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(this.getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onPositiveButtonClicked(DialogFragment v, int requestCode) {
		// The hall chat's "重新发送" dialog (tag MESSAGE_RESENT_TAG) lands here too: it must not
		// cancel the registration. The exit confirmation cancels it and closes the page without
		// waiting for the cancel result.
		if (GameMatchHallChattingAdapter.MESSAGE_RESENT_TAG.equals(v.getTag())) {
			return;
		}
		cancelRegistrationMatch();
		finish();
	}

	/**
	 * Negative buttons only dismiss the dialog; registration is left as it is.
	 */
	@Override
	public void onNegativeButtonClicked(DialogFragment v, int requestCode) {

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any id other than SHOW_REGISTER_MATCH_DIALOG yields null.
		Dialog dialog = null;
		switch (id) {

		case SHOW_REGISTER_MATCH_DIALOG:
			// applyRegistrationMatch removes the dialog before each showDialog, so it is built with
			// the count current at each display.
			dialog = new RegisterMatchDialog(this, vanueInfo,
					registerMacthTcpCallback, uid, regiseteredNum,
					btn_registration_game);
			break;

		default:
			break;
		}
		return dialog;
	}

	@Override
	public boolean onMessageReceive(TcpReceiverBase tcpReceiverBase) {
		// Returns true for every group-number notification, whichever venue it names. The count
		// changes only when GroupID equals this venue's vid.
		boolean isMsgOver = false;
		
		if (tcpReceiverBase.GetMessageType() == MsgDetail.MESSAGE_TYPE_RECEIVE_GROUP_NUM_NOTIFICATION) {// 群组报名人数改变
			TcpReceiverGroupNumNotify tcpReceiverGroupNumNotify = (TcpReceiverGroupNumNotify) tcpReceiverBase;
			if (tcpReceiverGroupNumNotify.GroupID == vanueInfo.vid) {
				// The field is written before posting, and the runnable reads it when it runs. A
				// newer notification that arrives first is therefore the one shown.
				regiseteredNum = tcpReceiverGroupNumNotify.CurrentNum;
				
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						if (vanueInfo.getMatch_type() == 1) {
							tv_registration_number_status.setText("参赛人数: "
									+ regiseteredNum + "/"
									+  vanueInfo.game_data);
						} else {
							tv_registration_number_status
									.setText("参赛人数: " + regiseteredNum);
						}
					}
				});
			}

			isMsgOver = true;
		}

		return isMsgOver;
	}

	// 添加Tcp消息监听
	private void addTcpListener() {
		// With no service, this starts one with the UID extra and waits for its init broadcast.
		// Otherwise it attaches this as a listener with 8.
		TcpService tcpService = TcpService.getInstance();
		if (tcpService == null) {

			Intent intentService = new Intent(this, TcpService.class);
			intentService.putExtra("UID", this.uid);
			startService(intentService);

			registerTcpInitedReceiver();
		} else {
			tcpService.addRecieveMsgListener(this, 8);
			isAddListener = true;
		}

	}

	// 每秒递减开赛倒计时并刷新显示
	private void countdown()
	{
		// Each call schedules one tick 1 s later. The tick lowers the time, updates the label, and
		// calls countdown again while isCountdown holds. Starting at 3, the ticks show 2, 1 and 0,
		// then the call at 0 clears isCountdown and ends the chain.
		if (startMatchTimeLeft <= 0)
		{
			isCountdown = false;
			return;
		}
		
		if (isCountdown)
		{
			handler.postDelayed(new Runnable() 
			{
			    public void run() 
			    {
			    	startMatchTimeLeft--;
					tv_registration_time_status.setText("倒计时: "+ TimeUtil.getHourMinAndSecond(startMatchTimeLeft));
					if (isCountdown)
					{
						countdown();
					}
			    }
			}, 1000);
		}
	}

}
