/*
 * Shows version and device info and lets the user check for, skip or download an app update
 * described by the application's UpdateInfo. If no update text exists, initView shows a toast and
 * finishes. Otherwise it binds the views and, when the version extra is true, goes straight to the
 * update-available state. From the other entry the user taps the check button, and a message of 1
 * reveals the same state. The download button runs start_updata_version, which hands the URL to
 * DownloadCenter only when the installed version code is lower than the offered one. If anything
 * throws, it opens the download page in a browser instead.
 */
package com.garralin.zan.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garralin.zan.R;
import com.garralin.zan.XHCApplication;
import com.garralin.zan.bean.UpdateInfo;
import com.garralin.zan.http.DownloadCenter;
import com.garralin.zan.pay.Pay;
import com.garralin.zan.util.ToastUtil;

public class ActivityStartingUpdataVersion extends Activity implements View.OnClickListener{

	protected UpdateInfo updateInfo;
	private TextView version_num;//版本信息
	private TextView iphone_num;//手机IMEI号
	private ImageView detection_updata_versions;//检测按钮
	private TextView is_new_version;//是否是新版本
	private TextView gifts_of_gold;//第一次检测得到的金币赠送
	private View version_no_updata_line;//跳过下载的横线
	private TextView version_no_updata;//跳过下载
	private ImageView start_updata_version;//开始下载
	/**
	 * True when the screen is opened with the version extra; it decides whether back exits the
	 * whole app and whether a started download closes this screen.
	 */
	private boolean flag ;//修改版本的入口
	private LinearLayout infos;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xhc_activity_start_updata_versions);
		this.initView();
	}
	
	private void initView() {
		updateInfo = XHCApplication.getInstance().getUpdateInfo();
		// Finishing before any view is bound means onClick and update_info only run with a
		// non-null updateInfo and text.
		if(updateInfo==null||updateInfo.text==null){
			ToastUtil.showToast(this, "已经是最新版本");
			finish();
			return ;
		}
		flag = getIntent().getBooleanExtra("version", false);
		version_num = (TextView) findViewById(R.id.version_num);
		iphone_num = (TextView) findViewById(R.id.iphone_num);
		detection_updata_versions = (ImageView)findViewById(R.id.detection_updata_versions);
		is_new_version = (TextView) findViewById(R.id.is_new_version);
		gifts_of_gold = (TextView) findViewById(R.id.gifts_of_gold);
		version_no_updata_line = findViewById(R.id.version_no_updata_line);
		version_no_updata = (TextView) findViewById(R.id.version_no_updata);
		start_updata_version = (ImageView)findViewById(R.id.start_updata_version);
		infos =(LinearLayout)findViewById(R.id.infos);
		detection_updata_versions.setOnClickListener(this);
		start_updata_version.setOnClickListener(this);
		version_no_updata.setOnClickListener(this);
		setTextView();
		this.isUpdata(flag);
	}
	
	private void setTextView() {
		version_num.setText("版本号："+Pay.phoneInfo.ver_name);
		iphone_num.setText("IMEI："+Pay.phoneInfo.imei);
	}
	
	/**
	 * Only the true case changes anything; with false the layout's initial state, including the
	 * check button, is kept.
	 */
	private void isUpdata(boolean b){
		if(b){//是更新版本
			detection_updata_versions.setEnabled(false);
			detection_updata_versions.setVisibility(View.GONE);
			start_updata_version.setVisibility(View.VISIBLE);
			is_new_version.setText(R.string.find_new_version);
			update_info();
		}
	}
	
	@Override
	public void onBackPressed() {
		// In the update-entry flow, backing out also exits the application instead of returning to
		// a previous screen.
		if(flag){//app退出
			XHCApplication.getInstance().appExit();
			super.onBackPressed();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.version_no_updata://跳过下载
			finish();
			break;
		case R.id.detection_updata_versions://开始检测
			// A message equal to 1 is taken as an update being available; hiding the check button
			// here stops update_info from appending the change lines a second time.
			if(this.updateInfo.message==1){
				detection_updata_versions.setVisibility(View.GONE);
				is_new_version.setText(R.string.find_new_version);
				version_no_updata.setVisibility(View.VISIBLE);
				version_no_updata_line.setVisibility(View.VISIBLE);
				start_updata_version.setVisibility(View.VISIBLE);
				ToastUtil.showToast(this, "发现新版本，请立即更新");
				update_info();
			}else{
				ToastUtil.showToast(this, "您当前版本为最新版本");
			}
			break;
			
		case R.id.start_updata_version:
			start_updata_version();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 安装程序的下载安装
	 */
	private void start_updata_version() {
		try {
			// Example: an installed ver_code of 10 with an offered verCode of 11 starts the
			// download; an equal or higher installed code does nothing and shows no message.
			if (Pay.phoneInfo.ver_code < updateInfo.verCode) {
				DownloadCenter downloadCenter = new DownloadCenter(this) {
					@Override
					public void startDownload(long downloadTag) {
						start_updata_version.setEnabled(false);
						ToastUtil.showToast(ActivityStartingUpdataVersion.this, "后台下载中");
						// In the update-entry flow the screen stays open while downloading;
						// otherwise it closes as soon as the download starts.
						if(!flag){//入口不是更新版本
							finish();
						}
					}
										
					@Override
					public void downLoadComplete(long downloadTag) {
						ToastUtil.showToast(ActivityStartingUpdataVersion.this, "下载完成，请安装软件");
					}
				};
				/** 是否需要直接安装 **/
				downloadCenter.start(updateInfo.url, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TAG", String.valueOf(e.getMessage()));
			ToastUtil.showToast(this, "更新失败,已跳转网页下载");
			// The fallback download address can be overridden by the zan.apk.url system property.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("zan.apk.url", "http://203.0.113.10/apk/apkupdate/DDZIM.apk")));
			startActivity(intent);
		}
	}
	
	/**
	 * 动态添加更新信息
	 */
	private void update_info() {
		gifts_of_gold.setVisibility(View.GONE);
		infos.setVisibility(View.VISIBLE);
		// One wrap-content TextView is appended per entry, so three text lines give three rows in
		// the infos container.
		int info_length = updateInfo.text.length;
		for(int i=0;i<info_length;i++){
			TextView textView = new TextView(this);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.WRAP_CONTENT,
			        LinearLayout.LayoutParams.WRAP_CONTENT);
			textView.setLayoutParams(lp);
			textView.setTextColor(getResources().getColor(R.color.updata_versions));
			textView.setText(updateInfo.text[i]);
			infos.addView(textView);
		}
	}
}
