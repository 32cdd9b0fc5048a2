/*
 * Shows a venue's match sign-up details and lets the user register. onCreate sets the layout,
 * finds the views, fills them from VenueInfo and the registered count, and wires two buttons.
 * Register builds a TcpApplyGroupMacthSender from uid, the venue's vid and the given TcpCallback,
 * then sends it through the TcpService instance. After sending, it disables the caller's
 * registration button and dismisses. If no service instance exists, it only shows a toast and the
 * dialog stays open.
 */
package com.garralin.zan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.bean.VenueInfo;
import com.garralin.zan.service.TcpService;
import com.garralin.zan.tcp.TcpCallback;
import com.garralin.zan.tcp.sender.TcpApplyGroupMacthSender;
import com.garralin.zan.util.ToastUtil;

public class RegisterMatchDialog extends Dialog {
	private Context context;
	/**
	 * Not used by the dialog itself; it is only handed to the sender.
	 */
	private TcpCallback tcpCallback;
	private VenueInfo venueInfo;
	private int uid;  //用户id
	/**
	 * Supplied by the caller and shown as is; it is not refreshed while the dialog is open.
	 */
	private int registeredNum;
	/**
	 * A button belonging to the calling screen; this dialog disables it after sending and never
	 * re-enables it.
	 */
	private Button btn_registration_game;
	
	private Button btn_register_match_dialog_exit;
	private Button btn_register_match_dialog_register;
	
	private TextView tv_register_match_dialog_venue_name;
	private TextView tv_register_match_dialog_time_data;
	private TextView tv_register_match_dialog_cost_money;
	private TextView tv_register_match_dialog_cost_coin;
	private TextView tv_register_match_dialog_cost_block;
	private TextView tv_register_match_dialog_register_num_data;
	

	/**
	 * All arguments are stored without checks. venueInfo must not be null, because setDialogInfo
	 * reads it during onCreate.
	 */
	public RegisterMatchDialog(Context context,VenueInfo venueInfo,TcpCallback tcpCallback,int uid,int registeredNum,Button btn_registration_game) {
		super(context,R.style.dialog);
		this.context=context;
		this.venueInfo = venueInfo;
		this.tcpCallback = tcpCallback;
		this.uid = uid;
		this.registeredNum=registeredNum;
		this.btn_registration_game=btn_registration_game;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_register_match);
		findViews();
		setDialogInfo();
	}
	
	private void findViews(){
		
		btn_register_match_dialog_exit = (Button) findViewById(R.id.btn_register_match_dialog_exit);
		btn_register_match_dialog_register = (Button) findViewById(R.id.btn_register_match_dialog_register);
		tv_register_match_dialog_venue_name = (TextView)findViewById(R.id.tv_register_match_dialog_venue_name);
		tv_register_match_dialog_time_data = (TextView) findViewById(R.id.tv_register_match_dialog_time_data);
		tv_register_match_dialog_cost_money = (TextView)findViewById(R.id.tv_register_match_dialog_cost_money);
		tv_register_match_dialog_cost_coin = (TextView)findViewById(R.id.tv_register_match_dialog_cost_coin);
		tv_register_match_dialog_cost_block = (TextView)findViewById(R.id.tv_register_match_dialog_cost_block);
		tv_register_match_dialog_register_num_data = (TextView)findViewById(R.id.tv_register_match_dialog_register_num_data);
	}

	private void setDialogInfo(){

			tv_register_match_dialog_venue_name.setText(venueInfo.getName());
			// For game_data 6 the text reads "满 6 人".
			tv_register_match_dialog_time_data.setText("满 "+venueInfo.getGame_data()+" 人");
			tv_register_match_dialog_cost_money.setText(" "+venueInfo.getMatch_money()+" 金币");
			tv_register_match_dialog_cost_coin.setText(" "+venueInfo.getMatch_coin()+" 元宝");
			tv_register_match_dialog_cost_block.setText(" "+venueInfo.getBlock_content());
			// The leading space matches the other values: for registeredNum 12 it shows " 12 人".
			tv_register_match_dialog_register_num_data.setText(" "+registeredNum+" 人");
		
		
		btn_register_match_dialog_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				applyRegistrationMatch();
			}
		});
		btn_register_match_dialog_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	private void applyRegistrationMatch( ){
		TcpService tcpService = TcpService.getInstance();
		  // A null instance is treated as no connection: the user gets a failure toast and the
		  // dialog stays open so they can try again.
		  if(tcpService == null){
			  ToastUtil.showToast(context, "报名失败,您的网络未连接...");
		  }else{
			  		//发送报名赛包
			       TcpApplyGroupMacthSender tcpApplyGroupMacthSender = new  TcpApplyGroupMacthSender(uid,venueInfo.vid, tcpCallback);
			       tcpService.send(tcpApplyGroupMacthSender);
			       // Disabled before the dismiss, so the caller's screen keeps the button disabled
			       // after the dialog closes.
			       btn_registration_game.setEnabled(false);
			       dismiss();
		    }
	}
	
	
}
