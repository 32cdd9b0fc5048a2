package com.garralin.zan.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 记录打开的Activity. Activities register in onCreate with their screen number and leave in
 * onDestroy; the number is only kept beside the activity.
 */
public class ActivityUtil {

	private static final Map<Activity, Integer> activities = new LinkedHashMap<Activity, Integer>();

	public static synchronized void addActivity(Activity activity, int type) {
		activities.remove(activity);
		activities.put(activity, type);
	}

	public static synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * The activity registered last that is still open, or null when none is.
	 */
	public static synchronized Activity getTop() {
		Activity top = null;
		for (Activity activity : activities.keySet()) {
			top = activity;
		}
		return top;
	}

	/**
	 * Finishes every registered activity and empties the registry.
	 */
	public static void clear() {
		List<Activity> list;
		synchronized (ActivityUtil.class) {
			list = new ArrayList<Activity>(activities.keySet());
			activities.clear();
		}
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
