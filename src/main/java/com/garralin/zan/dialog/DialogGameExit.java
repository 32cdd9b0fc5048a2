/*
 * Confirms leaving the app and can clear the saved login settings first. Ticking the checkbox
 * shows a hint and locks all three controls for two seconds. Confirming writes the preference
 * changes if the box is ticked, then dismisses the dialog and calls appExit.
 */
package com.garralin.zan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;

public class DialogGameExit extends Dialog implements View.OnClickListener {

	private Button eixt_confirm;
	private Button exit_cancel;
	private CheckBox chkb_login_confirn;
	private TextView exit_hint;
	/**
	 * This Handler is created along with the dialog, so the delayed re-enable runs on the thread
	 * that built the dialog.
	 */
	private Handler mHandler = new Handler();
	private SharedPreferences prefs ;

	public DialogGameExit(Context context) {
		super(context, R.style.dialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_exit);
		exit_hint = (TextView) findViewById(R.id.exit_hint);
		eixt_confirm = (Button) findViewById(R.id.eixt_confirm);
		exit_cancel = (Button) findViewById(R.id.exit_cancel);
		chkb_login_confirn = (CheckBox) findViewById(R.id.chkb_login_confirn);
		
		prefs = XHCApplication.getInstance().getSharedPreferences();
		prefs.edit();
		
		eixt_confirm.setOnClickListener(this);
		exit_cancel.setOnClickListener(this);
		chkb_login_confirn.setOnClickListener(this);
	}

	private void setEnabled(boolean bool){
		eixt_confirm.setEnabled(bool);
		exit_cancel.setEnabled(bool);
		chkb_login_confirn.setEnabled(bool);
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit_cancel:
			dismiss();
			break;
		case R.id.eixt_confirm:
			// Turns off both auto-login and remember-password. commit writes synchronously, so the
			// values are stored before appExit runs.
			if (chkb_login_confirn.isChecked()) {
				SharedPreferences shareinfo = XHCApplication.getInstance().getSharedPreferences();
				SharedPreferences.Editor edt = shareinfo.edit();
				edt.putBoolean("USER_AUTOLOGIN", false);
				edt.putBoolean("USER_REMEMBERPASSWORD", false);
				edt.commit();
			}
			dismiss();
			XHCApplication.getInstance().appExit();
			break;
		case R.id.chkb_login_confirn:
			// Only ticking starts the lock, and unticking does nothing. For 2000 ms the hint shows
			// and all three controls are disabled, then both revert.
			if(chkb_login_confirn.isChecked()){
				exit_hint.setVisibility(View.VISIBLE);
				setEnabled(false);
				mHandler.postDelayed(new Runnable() {
					public void run() {
						exit_hint.setVisibility(View.GONE);
						setEnabled(true);
					}
				}, 2000);
			}
			break;
		default:
			break;
		}
	}

}
