/*
 * Collects a username and password, restores the saved username, password and option flags from
 * shared preferences, and starts a login through the application object. The result comes back
 * later as a BROADCAST_USER_LOGIN broadcast, so the receiver is registered at the start of
 * onCreate and unregistered in onDestroy. On success the receiver stores the remember-password and
 * auto-login choices and moves to MainActivity. On failure it shows the error text. The two
 * checkboxes are linked so that auto-login cannot stay on while remember-password is off.
 */
package com.garralin.zan.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.util.ActivityUtil;
import com.garralin.zan.util.ToastUtil;
import com.garralin.zan.view.dialogs.ProgressDialogFragment;

public class LoginActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registering before any button is wired means the receiver is in place before a login can
		// start; onDestroy removes the same receiver.
		registerLoginSuccessBroadcastReceiver();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//禁止横屏显示
		setContentView(R.layout.activity_login);
		ActivityUtil.addActivity(this, 9);
		
		editTextUsername = (EditText) findViewById(R.id.edttxt_login_name);
		editTextPassword = (EditText) findViewById(R.id.edttxt_login_password);
		checkBoxRememberPassword = (CheckBox) findViewById(R.id.chkb_login_pswRemeber);
		checkBoxAutoLogin = (CheckBox) findViewById(R.id.chkb_login_autoLogin);
		buttonLogin = (Button) findViewById(R.id.btn_login);
		buttonRegister = (Button) findViewById(R.id.btn_login_toRegist);
		
		tv_back = (TextView) findViewById(R.id.xhc_id_title);
		
		tv_back.setText("登录");
		
		SharedPreferences pref = XHCApplication.getInstance().getSharedPreferences();
		String user = pref.getString("USER_USER", "");
		if (!user.equals("")) {
			editTextUsername.setText(user);
		}
		// With pwd or loginpwd set, the password field is left empty, and when pwd is set both
		// checkboxes keep their layout state. Otherwise remember-password and auto-login each
		// default to on when no preference has been stored.
		if (pref.getBoolean("pwd", false)) {
			editTextPassword.setText("");
		} else {
			if (pref.getBoolean("loginpwd", false)) {
				editTextPassword.setText("");
			} else if (pref.getBoolean("USER_REMEMBERPASSWORD", true)) {
				editTextPassword.setText(pref.getString("USER_PASSWORD", ""));
				checkBoxRememberPassword.setChecked(true);
			} else {
				checkBoxRememberPassword.setChecked(false);
			}
			if(pref.getBoolean("USER_AUTOLOGIN", true)){
				checkBoxAutoLogin.setChecked(true);
			}else{
				checkBoxAutoLogin.setChecked(false);
			}
			
		}
		
		// Tapping the title only shows a toast; it does not close this screen.
		tv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtil.showToast(LoginActivity.this, "返回");
			}
		});
		buttonLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = editTextUsername.getText().toString();
				String password = editTextPassword.getText().toString();
				// Whitespace-only input counts as empty, but the untrimmed values are what get
				// passed to login.
				if (name.trim().equals("")) {
					ToastUtil.showToast(LoginActivity.this, "用户名不可为空");
				} else if (password.trim().equals("")){
					ToastUtil.showToast(LoginActivity.this, "密码不可为空");
				} else {
					XHCApplication.getInstance().login(name, password);
					// The dialog cannot be cancelled by the user; it is dismissed in the login
					// broadcast receiver.
					dialogFragment =  ProgressDialogFragment.createBuilder(LoginActivity.this, getSupportFragmentManager())
		            		.setMessage("登录中，请稍后...").setRequestCode(0)
		            		.setCancelable(false).setCancelableOnTouchOutside(false).setTitle("提示").show();
				}
			}
		});
		buttonRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
				startActivity(intent);
			}
		});
		
		checkBoxRememberPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// Together with the auto-login listener below, this keeps auto-login from being on
				// while remember-password is off: checking auto-login also checks
				// remember-password.
				if (!isChecked) {
					checkBoxAutoLogin.setChecked(false);
				}
			}
		});
		
		checkBoxAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				if (isChecked) {
					checkBoxRememberPassword.setChecked(true);
				}
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(loginSuccessBroadcastReceiver);
		super.onDestroy();
		
	}

	private EditText editTextUsername, editTextPassword;
	private CheckBox checkBoxRememberPassword, checkBoxAutoLogin;
	private Button buttonLogin, buttonRegister;
	private TextView tv_back;
	private DialogFragment dialogFragment;
	private void registerLoginSuccessBroadcastReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BROADCAST_USER_LOGIN");
		registerReceiver(loginSuccessBroadcastReceiver, intentFilter);
	}

	private BroadcastReceiver loginSuccessBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// 注册成功时本界面已被关闭, 不再重复打开主界面
			if (intent.getAction().equals("BROADCAST_USER_LOGIN") && !isFinishing()) {
				if(dialogFragment!=null){
					dialogFragment.dismiss();
				}
				// ret carries success; when it is false, err_desc holds the message shown to the
				// user.
				boolean ret = intent.getBooleanExtra("ret", false);
				if (ret) {
					SharedPreferences pref = XHCApplication.getInstance().getSharedPreferences();
					SharedPreferences.Editor editor = pref.edit();
					// Only the two checkbox states are saved here; this screen never writes the
					// username and password it reads in onCreate.
					editor.putBoolean("USER_AUTOLOGIN", checkBoxAutoLogin.isChecked());
					editor.putBoolean("USER_REMEMBERPASSWORD", checkBoxRememberPassword.isChecked());
					editor.commit();
					redirectTo();
				} else {
					String err_desc = intent.getStringExtra("err_desc");
					ToastUtil.showToast(context, err_desc);
				}
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		//登录界面屏蔽返回键
	}
	
	/**
	 * Finishing after starting MainActivity removes the login screen from the back stack, which
	 * the empty onBackPressed could not leave anyway.
	 */
	private void redirectTo() {
		Intent intent = new Intent(this, com.garralin.zan.activity.MainActivity.class);
		startActivity(intent);
		finish();
	}
}
