/*
 * Stand-in for the Baidu location SDK: LocationClient. A device service, so the location comes
 * from a setting: system properties zan.latitude, zan.longitude and zan.address (defaults
 * 39.9042, 116.4074, "北京市东城区"). Each start() reports one fix, asynchronously on the main
 * thread, to the registered listeners; stop() drops a fix not yet reported.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		final BDLocation location = new BDLocation();
		location.setLatitude(Double.parseDouble(System.getProperty("zan.latitude", "39.9042")));
		location.setLongitude(Double.parseDouble(System.getProperty("zan.longitude", "116.4074")));
		location.setAddrStr(System.getProperty("zan.address", "北京市东城区"));
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}
}
