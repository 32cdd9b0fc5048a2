/*
 * Shows a dialog that asks the user to confirm entering a match, using the "desc" extra as its
 * message. The dialog cannot be cancelled by outside touches or by back, so the user must press
 * one of its two buttons. Confirming looks up the venue whose vid equals the "group_id" extra in
 * the application's matchVenueList. It copies that venue into a VanueInfo tagged with the
 * "match_issue" extra, starts the game and finishes. Cancelling just finishes.
 */
package com.garralin.zan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.garralin.ddz.VanueInfo;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.GoToGame;
import com.garralin.zan.bean.VenueInfo;
import com.garralin.zan.view.dialogs.ISimpleDialogListener;
import com.garralin.zan.view.dialogs.SimpleDialogFragment;

/**
 * 
 * @function 确认进入比赛的提示页面
 */
public class ActivityConfirnToMatch extends FragmentActivity implements
		ISimpleDialogListener {
	/**
	 * Read from the intent with a default of 0, and compared against each venue's vid on confirm.
	 */
	private int group_id ;
	private int match_issue ;
	private String desc ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		Intent intent = getIntent();
		group_id = intent.getIntExtra("group_id", 0);
		match_issue = intent.getIntExtra("match_issue", 0);
		desc = intent.getStringExtra("desc");
		SimpleDialogFragment.createBuilder(
				ActivityConfirnToMatch.this,
				getSupportFragmentManager())
				.setTitle("提示")
				.setMessage(desc)
				.setPositiveButtonText("进入游戏")
				.setNegativeButtonText("取消")
				.setCancelable(false)
				.setCancelableOnTouchOutside(false)
				.setRequestCode(44).setTag("custom-tag")
				.show();
	}
	
	@Override   
	public void onBackPressed() {
	    // Back does nothing, so the activity can only be left through the dialog buttons.
	    return;
	}
	
	@Override
	public void onPositiveButtonClicked(DialogFragment dialog, int requestCode) {
		VanueInfo vanueInfo = null ;
		VenueInfo venueInfo = null;
		// Linear search that stops at the first venue whose vid matches.
		for (int i =0; i<XHCApplication.getInstance().matchVenueList.size(); i++) {
			VenueInfo item = XHCApplication.getInstance().matchVenueList.get(i);
			if (item.vid == group_id) {
				venueInfo = item;
				break;
			}
		}
		// When no venue matches, no game is started and finish is not called.
		if(venueInfo != null){
			// Ordered as minimum then maximum money, as VanueInfo's constructor receives it.
			int[] money = {venueInfo.min_money,venueInfo.max_money};
			vanueInfo = new VanueInfo(money, venueInfo.ip, venueInfo.port,
					venueInfo.vid, venueInfo.base_money, venueInfo.name,
					venueInfo.desc,venueInfo.room_rmb,venueInfo.room_good_id, venueInfo.bttn_good_id,
					venueInfo.bttn_content,venueInfo.is_show_bttn,venueInfo.is_show_icon,0,venueInfo.bttn_paypoint);
			vanueInfo.setTiaoZhan_num(match_issue);
			GoToGame.goToGame(ActivityConfirnToMatch.this, vanueInfo , true, true, venueInfo.ip, venueInfo.port, false);
			finish();
		}
	}

	@Override
	public void onNegativeButtonClicked(DialogFragment dialog, int requestCode) {
		this.finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
