/*
 * Shows a received red packet, looked up in the local database by the "red_id" extra, either
 * already opened with its note and amount or with an open button. Opening sends a TCP request
 * chosen by the packet type. The reply is posted to the main thread, and on a success command it
 * updates the login user's money, marks the packet opened, saves it and switches the view. The
 * sender's name and head image load separately through a user-info request. The activity registers
 * itself with ActivityUtil on create and removes itself on destroy.
 */
package com.garralin.zan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.MsgDetail;
import com.garralin.zan.bean.RedPacketInfo;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.http.HttpGetUserInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.garralin.zan.service.TcpService;
import com.garralin.zan.tcp.TcpCallback;
import com.garralin.zan.tcp.sender.TcpOpenAdminToPersonRedPacketSender;
import com.garralin.zan.tcp.sender.TcpOpenPersonToPersonRedPacketSender;
import com.garralin.zan.util.ActivityUtil;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.LogUtils;
import com.garralin.zan.util.ToastUtil;

public class ActivityReceivedPersonalRedPacket extends Activity {
	private TextView tv_red_packet_back;
	private ImageView iv_red_backet_head_portraot;
	private TextView tv_send_red_packet_userinfo;
	private TextView tv_send_red_packet_user_note;
	private Button btn_open_red_packet;
	private LinearLayout ll_opened_redpacket_detail;
	private TextView tv_get_red_packet_gold;
	/**
	 * Created with the activity on the main thread; TCP replies are posted through it so that view
	 * updates run there.
	 */
	private Handler handler = new Handler();
	private RedPacketInfo redPacketInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityUtil.addActivity(this,5);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//获取到红包数据
		setContentView(R.layout.activity_received_personal_red_packet_detail);
		findViews();
		// 0 is the default when the extra is absent; in that case the activity closes without
		// loading anything.
		int red_id = getIntent().getIntExtra("red_id", 0);
		if(red_id == 0){
			finish();
		}else{
			LogUtils.i("red_id :" + red_id);
			try {
				// A failure in the lookup or in binding the views is only logged, and the screen
				// stays unbound.
				redPacketInfo = DbUtils.INSTANCE().findById(RedPacketInfo.class, red_id);
				setViews();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	protected void onResume(){
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		ActivityUtil.removeActivity(this);
		super.onDestroy();
	}

	private void findViews(){
		tv_red_packet_back = (TextView)findViewById(R.id.tv_red_packet_back);
		iv_red_backet_head_portraot = (ImageView)findViewById(R.id.iv_red_backet_head_portraot);
		tv_send_red_packet_userinfo = (TextView)findViewById(R.id.tv_send_red_packet_userinfo);
		tv_send_red_packet_user_note = (TextView)findViewById(R.id.tv_send_red_packet_user_note);
		btn_open_red_packet = (Button)findViewById(R.id.btn_open_red_packet);
		ll_opened_redpacket_detail = (LinearLayout)findViewById(R.id.ll_opened_redpacket_detail);
		tv_get_red_packet_gold = (TextView)findViewById(R.id.tv_get_red_packet_gold);
	}
	
	private void setViews(){
		tv_red_packet_back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Bit 0x01 of status marks the packet as opened, the same bit set after a successful open.
		// Example: status 3 shows the opened details, status 2 shows the open button.
		if((redPacketInfo.status & 0x01) == 0x01){
			btn_open_red_packet.setVisibility(View.GONE);
			ll_opened_redpacket_detail.setVisibility(View.VISIBLE);
			tv_send_red_packet_user_note.setText(redPacketInfo.content);
			tv_get_red_packet_gold.setText(String.valueOf(redPacketInfo.money));
		}else{
			btn_open_red_packet.setVisibility(View.VISIBLE);
			ll_opened_redpacket_detail.setVisibility(View.GONE);
			btn_open_red_packet.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openRedPacket();
				}
			});
		}
		// 获取发送方个人资料
		HttpGetUserInfo.GetUserInfoCallback callback = new HttpGetUserInfo.GetUserInfoCallback(){
			@Override
			public void onGetUserInfo(boolean isLocal, UserInfo userInfo_) {
				if(userInfo_ != null){
					tv_send_red_packet_userinfo.setText("【"+userInfo_.name+"】 的红包");
					ImageLoader.getInstance().displayImage(userInfo_.compress_head_url, iv_red_backet_head_portraot, options);
				}
			}
		};
		HttpGetUserInfo http = new HttpGetUserInfo(
				redPacketInfo.target_uid,false,callback);
		http.execute();
	}
	private void openRedPacket(){
		// If no TcpService instance exists, nothing is sent and no message is shown.
		if (TcpService.getInstance() != null) {
			TcpCallback callback = new TcpCallback() {
				@Override
				public void OnSent(boolean result) {
					if (result == false) {
						ToastUtil.showToast(ActivityReceivedPersonalRedPacket.this, "发送请求失败, 当前网络不可用...");
					}
				}
				@Override
				public void onResult(final String response) {
					// Moves handling of the reply onto the main thread before any views are
					// touched.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (response == null) {
								ToastUtil.showToast(ActivityReceivedPersonalRedPacket.this, "发送请求失败, 当前网络不可用...");
							}
							else {
								try {
									Gson gson = new Gson();
									OpenPersonalRedPacketReceivedJson openPersonalReceivedJson = gson.fromJson(response, OpenPersonalRedPacketReceivedJson.class);
									// Both success commands are handled the same way: money is the
									// user's new balance, while red_money is the amount in this
									// packet.
									if(openPersonalReceivedJson.cmd == MsgDetail.SERVER_OPEN_GENERAL_RED_PACKET_SUCC_UC
											|| openPersonalReceivedJson.cmd == MsgDetail.SERVER_OPEN_ADMIN_RED_PACKET_SUCC_UC){
										XHCApplication.getInstance().getLoginUser().money = openPersonalReceivedJson.money;
										redPacketInfo.content = openPersonalReceivedJson.content;
										redPacketInfo.money = openPersonalReceivedJson.red_money;
										// Sets the opened bit and keeps the other bits; saving it
										// means a later visit shows the opened state straight
										// away.
										redPacketInfo.status |= 0x01;
										DbUtils.INSTANCE().saveOrUpdate(redPacketInfo);
										//更新界面
										btn_open_red_packet.setVisibility(View.GONE);
										ll_opened_redpacket_detail.setVisibility(View.VISIBLE);
										tv_send_red_packet_user_note.setText(redPacketInfo.content);
										tv_get_red_packet_gold.setText(String.valueOf(redPacketInfo.money));
									}
									
									// Only this error command shows err_desc; any other command is
									// ignored without a message.
									if(openPersonalReceivedJson.cmd == MsgDetail.SERVER_OPEN_GENERAL_RED_PACKET_ERR_UC){
										ToastUtil.showToast(ActivityReceivedPersonalRedPacket.this, openPersonalReceivedJson.err_desc);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
			};
			// Only types 16 and 4 send a request; for any other type the button does nothing.
			if(redPacketInfo.type == 16){
				TcpOpenAdminToPersonRedPacketSender	tcpOpenAdminToPersonRedPacketSender = new TcpOpenAdminToPersonRedPacketSender(redPacketInfo.id, callback);
				TcpService.getInstance().send(tcpOpenAdminToPersonRedPacketSender);
			}
			if(redPacketInfo.type == 4){
				TcpOpenPersonToPersonRedPacketSender tcpOpenPersonalRedPacketSender = new TcpOpenPersonToPersonRedPacketSender(redPacketInfo.target_uid, redPacketInfo.id, 1, callback);
				TcpService.getInstance().send(tcpOpenPersonalRedPacketSender);
			}
		}
	}
	/**
	 * Gson target for the open reply: fields map to JSON keys by name, and keys missing from the
	 * reply keep Java defaults such as 0 or null.
	 */
	public static class OpenPersonalRedPacketReceivedJson{
		public String msg_uuid;
		public int cmd;
		public long create_time;
		public int uid;
		
		public int err_num;
		public String err_desc;
		
		public int money;	// 当前金币;
		public int red_money;
		public String content;	//内容

	}
	//红包头像
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.user_default_header)
	.showImageForEmptyUri(R.drawable.user_default_header)
	.showImageOnFail(R.drawable.user_default_header)
	.cacheInMemory(true).cacheOnDisk(true)
	.considerExifParams(true)
	.displayer(new RoundedBitmapDisplayer(120))
	.build();
}
