/*
 * Settings screen that toggles audio, vibration, new-message notifications and location sharing,
 * and offers password change, account switch and exit. Each local toggle flips a field of the
 * shared AppConfig, redraws its switch image and commits the new value to SharedPreferences under
 * the same key name. recover paints every switch from AppConfig when the screen opens. Location is
 * different: the current setting is sent to the server over TcpService, and the value flips only
 * when the reply carries the success command. The switch is disabled while the reply is awaited.
 */
package com.garralin.zan.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.AppConfig;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.dialog.DialogGameExit;
import com.garralin.zan.service.TcpService;
import com.garralin.zan.tcp.TcpCallback;
import com.garralin.zan.tcp.sender.TcpLoactionSwtichSender;
import com.garralin.zan.tcp.sender.TcpLoactionSwtichSender.TcpSendLocationSwitchResponseJson;
import com.garralin.zan.util.ActivityUtil;
import com.garralin.zan.util.ToastUtil;

/**
 * 
 * @类名: ActivityGameSet
 * @描述: 设置界面
 */
public class ActivityGameSet extends FragmentActivity implements OnClickListener{
	
	/**
	 * Shared config from XHCApplication; the toggles change its fields in place and persist the
	 * same values.
	 */
	private AppConfig appConfig;
	private RelativeLayout rl_settitle_back;
	private RelativeLayout rl_set_exit;
	private RelativeLayout rl_set_change_password;
	private RelativeLayout rl_set_exchange_accound;
	private ImageView iv_receive_notifications;	// 接收新消息通知
	private ImageView iv_close_distance;		// 位置开关
	private ImageView iv_sound;					// 声音
	private ImageView iv_shake;					// 振动
	/**
	 * Replies from the TCP callback are applied to views through this handler.
	 */
	private Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with ActivityUtil under 19 and removed again in onDestroy.
		ActivityUtil.addActivity(this, 19);
		super.setContentView(R.layout.xhc_activity_set);
		initView();
	}

	// 初始化控件
	private void initView() {
		appConfig = XHCApplication.getInstance().getAppConfig();
		rl_settitle_back = (RelativeLayout) this.findViewById(R.id.rl_id_settitle_back);
		rl_set_exit = (RelativeLayout) this.findViewById(R.id.rl_set_exit);
		rl_set_change_password = (RelativeLayout) this.findViewById(R.id.rl_set_change_password);
		rl_set_exchange_accound = (RelativeLayout) this.findViewById(R.id.rl_set_exchange_accound);
		iv_receive_notifications = (ImageView) this.findViewById(R.id.set_id_receive_notifications);
		iv_close_distance = (ImageView) this.findViewById(R.id.set_id_close_distance);
		iv_sound = (ImageView) this.findViewById(R.id.set_id_sound);
		iv_shake = (ImageView) this.findViewById(R.id.set_id_shake);

		rl_settitle_back.setOnClickListener(this);
		rl_set_exit.setOnClickListener(this);
		rl_set_change_password.setOnClickListener(this);
		rl_set_exchange_accound.setOnClickListener(this);
		iv_receive_notifications.setOnClickListener(this);
		iv_close_distance.setOnClickListener(this);
		iv_sound.setOnClickListener(this);
		iv_shake.setOnClickListener(this);

		recover();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_id_settitle_back:
			finish();
			break;
		case R.id.set_id_receive_notifications:
			enableNewMessage();
			break;
		case R.id.set_id_close_distance:
			locationSwitch();
			break;
		case R.id.set_id_sound:
			sound();
			break;
		case R.id.set_id_shake:
			shake();
			break;
		case R.id.rl_set_change_password: {
			Intent intent = new Intent(this, PswModifyActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.rl_set_exchange_accound: {
			// 切换账号：断开连接并返回登录界面
			if (TcpService.getInstance() != null) {
				TcpService.getInstance().stopTcpService();
			}
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			XHCApplication.getInstance().announcementInfoList.clear();
			break;
		}
		case R.id.rl_set_exit: {
			DialogGameExit dialogGameExit = new DialogGameExit(this);
			dialogGameExit.show();
			break;
		}
		default:
			break;
		}
	}

	// 声音开关
	private void sound() {
		// The image is chosen from the old value before flipping: if audio was on, the noselect
		// image is shown, enableAudio becomes false, and commit writes it synchronously.
		if (appConfig.enableAudio) {
			iv_sound.setBackgroundResource(R.drawable.xhc_set_ib_bg_noselect);
		} else {
			iv_sound.setBackgroundResource(R.drawable.xhc_set_ib_bg_select);
		}
		appConfig.enableAudio = !appConfig.enableAudio;
		SharedPreferences pref = XHCApplication.getInstance().getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("enableAudio", appConfig.enableAudio);
		editor.commit();
	}

	// 振动开关
	private void shake() {
		// Same flip-then-commit pattern as sound, for enableVibrate.
		if (appConfig.enableVibrate) {
			iv_shake.setBackgroundResource(R.drawable.xhc_set_ib_bg_noselect);
		} else {
			iv_shake.setBackgroundResource(R.drawable.xhc_set_ib_bg_select);
		}
		appConfig.enableVibrate = !appConfig.enableVibrate;
		SharedPreferences pref = XHCApplication.getInstance().getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("enableVibrate", appConfig.enableVibrate);
		editor.commit();
	}

	// 新消息通知开关
	private void enableNewMessage() {
		// Same flip-then-commit pattern as sound, for enableNewMessage.
		if (appConfig.enableNewMessage) {
			iv_receive_notifications.setBackgroundResource(R.drawable.xhc_set_ib_bg_noselect);
		} else {
			iv_receive_notifications.setBackgroundResource(R.drawable.xhc_set_ib_bg_select);
		}
		appConfig.enableNewMessage = !appConfig.enableNewMessage;
		SharedPreferences pref = XHCApplication.getInstance().getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("enableNewMessage", appConfig.enableNewMessage);
		editor.commit();
	}

	// 位置开关，需服务器确认后才切换
	private void locationSwitch() {
		// Every outcome re-enables the switch on the handler thread: success, a server error, a
		// null response or a parse exception.
		TcpCallback tcpCallback = new TcpCallback() {
			@Override
			public void onResult(String response) {
				try {
					if (response != null) {
						Gson gson = new Gson();
						final TcpSendLocationSwitchResponseJson responseJson = gson.fromJson(response, TcpSendLocationSwitchResponseJson.class);
						// Only the success command flips the setting; any other cmd shows the
						// server's err_desc and leaves the setting unchanged.
						if (responseJson.cmd == MsgDetail.SERVER_SEND_OPEN_OR_CLOSE_DISTANCE_SUCC_UC) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									iv_close_distance.setEnabled(true);
									// Images are inverted compared with the other toggles: after
									// the flip, location on shows noselect and off shows select,
									// which matches recover.
									if (!appConfig.enableLocation) {
										iv_close_distance.setBackgroundResource(R.drawable.xhc_set_ib_bg_noselect);
									} else {
										iv_close_distance.setBackgroundResource(R.drawable.xhc_set_ib_bg_select);
									}
									appConfig.enableLocation = !appConfig.enableLocation;
									SharedPreferences pref = XHCApplication.getInstance().getSharedPreferences();
									SharedPreferences.Editor editor = pref.edit();
									editor.putBoolean("enableLocation", appConfig.enableLocation);
									editor.commit();
								}
							});
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									iv_close_distance.setEnabled(true);
									ToastUtil.showToast(ActivityGameSet.this, responseJson.err_desc);
								}
							});
						}
					} else {
						handler.post(new Runnable() {
							@Override
							public void run() {
								iv_close_distance.setEnabled(true);
								ToastUtil.showToast(ActivityGameSet.this, "网络错误!");
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							iv_close_distance.setEnabled(true);
							ToastUtil.showToast(ActivityGameSet.this, "网络错误!");
						}
					});
				}
			}

			@Override
			public void OnSent(boolean result) {
			}
		};
		// Without a TcpService instance nothing is sent, the switch stays enabled and the user
		// gets no feedback.
		if (TcpService.getInstance() != null) {
			// Sends the current value, which has not been flipped yet; the flip happens only in
			// the success reply.
			TcpLoactionSwtichSender sender = new TcpLoactionSwtichSender(XHCApplication.getInstance().getLoginUid(), appConfig.enableLocation, tcpCallback);
			TcpService.getInstance().send(sender);
			// 等待服务器响应期间禁止重复点击
			iv_close_distance.setEnabled(false);
		}
	}

	// 根据配置恢复各开关的显示状态
	private void recover() {
		if (appConfig.enableAudio) {
			iv_sound.setBackgroundResource(R.drawable.xhc_set_ib_bg_select);
		} else {
			iv_sound.setBackgroundResource(R.drawable.xhc_set_ib_bg_noselect);
		}
		if (appConfig.enableVibrate) {
			iv_shake.setBackgroundResource(R.drawable.xhc_set_ib_bg_select);
		} else {
			iv_shake.setBackgroundResource(R.drawable.xhc_set_ib_bg_noselect);
		}
		// Location is painted inverted, so off shows the select image, the same mapping used after
		// a server-confirmed flip.
		if (!appConfig.enableLocation) {
			iv_close_distance.setBackgroundResource(R.drawable.xhc_set_ib_bg_select);
		} else {
			iv_close_distance.setBackgroundResource(R.drawable.xhc_set_ib_bg_noselect);
		}
		if (appConfig.enableNewMessage) {
			iv_receive_notifications.setBackgroundResource(R.drawable.xhc_set_ib_bg_select);
		} else {
			iv_receive_notifications.setBackgroundResource(R.drawable.xhc_set_ib_bg_noselect);
		}
	}

	@Override
	protected void onDestroy() {
		ActivityUtil.removeActivity(this);
		super.onDestroy();
	}
}
