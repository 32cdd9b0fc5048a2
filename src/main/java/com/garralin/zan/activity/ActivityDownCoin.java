/*
 * Fills the screen with a ParticleView sized to the display and lays the dialog_down_coin layout
 * over it, showing the "downcoin" extra as text. As soon as it is created, it sends the
 * BROADCAST_USERINFO_CHANGED broadcast. Back is ignored. onCreateDialog builds a DownCoinDialog
 * for id 1 and falls back to the default for other ids.
 */
package com.garralin.zan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.particle.ParticleView;
import com.garralin.zan.view.dialogs.DownCoinDialog;

/**
 * 
 * @function 下分提示页面
 */
public class ActivityDownCoin extends Activity{
	/**
	 * Null when the intent carries no "downcoin" extra; onCreateDialog replaces null or empty text
	 * with a default message.
	 */
	protected String text = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		// Display width and height in pixels, passed to the ParticleView as its drawing area.
		int w = getWindowManager().getDefaultDisplay().getWidth();
		int h = getWindowManager().getDefaultDisplay().getHeight();
		Intent intent = getIntent();
		text = intent.getStringExtra("downcoin");
		final ParticleView particleView = new ParticleView(this, w, h);
		setContentView(particleView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		final View view = getLayoutInflater().inflate(R.layout.dialog_down_coin,null);
		// addContentView adds the layout on top of the particle view set just before, rather than
		// replacing it.
		addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView  down_coin_text = (TextView) view.findViewById(R.id.down_coin_text);
        down_coin_text.setText(text);
        goToUpCoin();
	}
	
	/*
	 * 个人信息变化广播
	 */
	public void goToUpCoin(){
		// Carries no extras; only the action string identifies the change to receivers.
		Intent intent = new Intent("BROADCAST_USERINFO_CHANGED");
		sendBroadcast(intent);
	}

	/**
	 * Empty override, so the back key does not close this screen.
	 */
	@Override   
	public void onBackPressed() {

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			/*
			 * 下分奖励提示
			 */
			if (text == null || text.isEmpty()) {
				text = "恭喜获得你奖励";
			}
			dialog = new DownCoinDialog(this, text);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
