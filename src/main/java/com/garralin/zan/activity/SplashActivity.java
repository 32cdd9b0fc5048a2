/*
 * Launch screen that routes to MainActivity or LoginActivity. When the application already reports
 * a login, it goes straight to the main page. Otherwise it reads saved preferences to set
 * isLogining and isAutoLogin, then listens for the "BROADCAST_USER_LOGIN" broadcast, whose boolean
 * "ret" picks the main or login page. Delayed runnables at 5 s and 10 s fall back to the login
 * page. Each navigation finishes this activity, and the isFinishing checks keep a later timer from
 * navigating a second time.
 */
package com.garralin.zan.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.util.ActivityUtil;
import com.garralin.zan.util.LogUtils;
import com.garralin.zan.util.ToastUtil;

/**
 * 启动页Activity
 */
public class SplashActivity extends Activity {

    /**
     * Lets onDestroy unregister only when registration happened; the logged-in path returns before
     * registering.
     */
    private boolean isRegisterBroasecast = false;   //是否已经注册广播接收器
    private boolean isLogining = false; //是否已经自动登录了

    private boolean isAutoLogin = false;    //该用户是否支持自动登录

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //添加到activity中到Activity工具类中
        ActivityUtil.addActivity(this,20);

        setContentView(R.layout.activity_splash);

        //超过一定时间后跳转到登录界面
        scheduleLoginPageFallback();

        if ( XHCApplication.getInstance().isLogin()) {//如果本地已经登录过,则直接进入主界面
            gotoMainPage();
            finish();
            return;
        } else {//否则,就是首次登陆流程 (检查是否可以自动登录)

            //检查是否可以自动登录
            checkIsLogin();

            //跳转到登录页(延迟5秒) [这种情况为 用户已经注册,但是当前未登录]
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    //1. 如果没有自动登录过 并且 该用户支持自动登录
                    if (!isLogining && isAutoLogin && !SplashActivity.this.isFinishing()) {
                        //跳转到登录界面
                        gotoManualLoginPage();
                    }
                    //2.如果没有自动登录过 并且 该用户不允许自动登录
                    else if ( !isLogining && !isAutoLogin && !SplashActivity.this.isFinishing()) {
                        gotoManualLoginPage();
                    }

                }
            }, 5 * 1000);

            //注册自动登录 (广播接收器)
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("BROADCAST_USER_LOGIN");
            registerReceiver(broadcastReceiver, intentFilter);
            // Set right after registering so onDestroy unregisters the receiver exactly once.
            isRegisterBroasecast = true;

        }

    }

    @Override
    protected void onDestroy() {
        //取消注册
        if(isRegisterBroasecast)
            unregisterReceiver(broadcastReceiver);
        isRegisterBroasecast = false;

        //将Activity从Activity管理工具太中删除
        ActivityUtil.removeActivity(this);

        super.onDestroy();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BROADCAST_USER_LOGIN")) {

                // A missing "ret" extra counts as a failed login.
                boolean ret = intent.getBooleanExtra("ret", false);
                //登陆成功
                if (ret) {
                    gotoMainPage();
                } else {//登录失败
                    //跳转到登录界面
                    LogUtils.i("gotoLoginSelectionPage");

                    //提示网络失败
                    String err_desc = intent.getStringExtra("err_desc");
                    // The failure reason comes from the broadcast's "err_desc" extra.
                    ToastUtil.showToast(SplashActivity.this, err_desc);

                    gotoManualLoginPage();
                }
            }
        }
    };

    private void gotoMainPage(){
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void gotoManualLoginPage(){
        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    //在超过一定时间之后自动进入登录界面,与登录成功和失败结果无关
    private void scheduleLoginPageFallback(){
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips navigation when an earlier route has already finished this activity.
                if(!isFinishing()) {
                    //跳转到登录界面
                    gotoManualLoginPage();
                }
            }
        },10 * 1000);
    }

    //启动页不允许返回
    @Override
    public void onBackPressed() {  }

    /**
     * Created during construction on the UI thread, so both delayed runnables run on that thread.
     */
    private Handler handler = new Handler();

    //检查是否可以自动登录
    private void checkIsLogin(){
        SharedPreferences pref = XHCApplication.getInstance().getSharedPreferences();
        String user_user = pref.getString("USER_USER","");
        // Defaults to true when the preference was never saved.
        isAutoLogin = pref.getBoolean("USER_AUTOLOGIN",true);

        // For example, a saved user with no stored auto-login flag counts as logging in, so only
        // the broadcast or the 10 s fallback moves on.
        if(!user_user.equals("") && isAutoLogin) {
            //标记为正在自动登录
            isLogining = true;
        }
        //如果是第一次登录,但是点击了注册,然后点击了退出到登录首页
        else if(user_user.equals("")){
            // With no saved user, isLogining is also true, so the 5 s runnable does nothing and
            // the 10 s fallback leads to login.
            isLogining = true;
        }

        LogUtils.i("isLogining = " + isLogining);
        LogUtils.i("isAutoLogin = " + isAutoLogin);

    }

}
