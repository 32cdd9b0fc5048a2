package com.garralin.zan.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度定位：每次startLocate请求一次定位，结果在主线程回调给本次传入的callback（isUpdateToServer为false，
 * 由调用者决定如何使用这次定位，例如登录）。
 */
public class BaiduLocationUtil {

	private static BaiduLocationUtil instance;

	private Context appContext;

	private LocationClient locationClient;

	// 等待下一次定位结果的回调
	private List<LocationCallback> callbacks = new ArrayList<LocationCallback>();

	public interface LocationCallback {
		void onUpdateLocation(BDLocation location, boolean isUpdateToServer);
	}

	private BaiduLocationUtil(Context context) {
		appContext = context.getApplicationContext();
		locationClient = new LocationClient(appContext);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				List<LocationCallback> waiting = new ArrayList<LocationCallback>(callbacks);
				callbacks.clear();
				locationClient.stop();
				for (LocationCallback callback : waiting) {
					callback.onUpdateLocation(location, false);
				}
			}
		});
	}

	public static synchronized BaiduLocationUtil getInstance(Context context) {
		// 每个应用实例一个 (an instance of an earlier Application, as in tests, keeps its own callbacks)
		if (instance == null || instance.appContext != context.getApplicationContext()) {
			instance = new BaiduLocationUtil(context);
		}
		return instance;
	}

	public void startLocate(LocationCallback callback) {
		callbacks.add(callback);
		locationClient.start();
	}
}
