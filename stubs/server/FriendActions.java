/*
 * Part of the server stand-in: the HTTP actions of friends and people (friend list, block list,
 * reports, people nearby, photo wall). Friendships and block lists live in AppServer; reports are
 * kept here; distances come from the location each user last sent.
 */
package server;

import com.garralin.zan.bean.UserInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class FriendActions {

	static final int NEARBY_PAGE = 10;

	private final AppServer app;
	/** 举报: reporter uid, reported uid, reason_id, content. */
	final List<int[]> reports = Collections.synchronizedList(new ArrayList<int[]>());
	final List<String> reportTexts = Collections.synchronizedList(new ArrayList<String>());

	private FriendActions(AppServer app) {
		this.app = app;
	}

	static void register(AppServer app, Map<String, HttpApi.Action> actions) {
		FriendActions f = new FriendActions(app);
		actions.put("GetFriList", f::friendList);
		actions.put("PullToBlackList", f::block);
		actions.put("RelieveFromBlackList", f::unblock);
		actions.put("ReportPlayer", f::report);
		actions.put("SearchNearby", f::nearby);
	}

	/** Kilometres between two users, or 0 when either has sent no location. */
	static double distance(UserInfo a, UserInfo b) {
		if ((a.latitude == 0 && a.longitude == 0) || (b.latitude == 0 && b.longitude == 0)) {
			return 0;
		}
		double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1, dLon = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	/** 好友列表: {friendslist:[FriendsInfo]}. */
	private JsonObject friendList(HttpApi.Call c) {
		UserInfo me = c.caller;
		if (me == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		List<Integer> uids;
		Set<Integer> set = app.friendsOf(me.uid);
		synchronized (set) {
			uids = new ArrayList<Integer>(set);
		}
		Collections.sort(uids);
		JsonArray list = new JsonArray();
		for (int uid : uids) {
			UserInfo u = app.user(uid);
			if (u == null) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("fri_uid", u.uid);
			o.addProperty("fri_name", u.name);
			o.addProperty("fri_sex", u.sex);
			o.addProperty("fri_age", u.age);
			o.addProperty("fri_height", u.height);
			o.addProperty("fri_weight", u.weight);
			o.addProperty("fri_signature", u.signature);
			o.addProperty("fri_vip", u.vip);
			o.addProperty("fri_distance", distance(me, u));
			o.addProperty("fri_latelylogin", u.latelylogin);
			o.addProperty("fri_monthly_income_typeid", u.monthly_income_typeid);
			o.addProperty("fri_compress_head_url", u.compress_head_url);
			o.addProperty("fri_original_head_url", u.original_head_url);
			o.addProperty("if_RZ", u.if_RZ);
			o.addProperty("gift_icon", u.gift_icon);
			list.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("friendslist", list);
		return HttpApi.ok(data);
	}

	/** 拉黑 {black_uid}: {set_black_uid, my_uid, black_create_time}. */
	private JsonObject block(HttpApi.Call c) {
		if (c.caller == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		int black = c.num("black_uid", 0);
		if (app.user(black) == null || black == c.caller.uid) {
			return HttpApi.fail(1, "用户不存在");
		}
		app.block(c.caller.uid, black);
		JsonObject data = new JsonObject();
		data.addProperty("set_black_uid", black);
		data.addProperty("my_uid", c.caller.uid);
		data.addProperty("black_create_time", app.blacklist(c.caller.uid).get(black));
		return HttpApi.ok(data);
	}

	/** 取消拉黑 {black_uid}. */
	private JsonObject unblock(HttpApi.Call c) {
		if (c.caller == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		if (app.blacklist(c.caller.uid).remove(c.num("black_uid", 0)) == null) {
			return HttpApi.fail(1, "该用户不在黑名单中");
		}
		return HttpApi.ok(JsonNull.INSTANCE);
	}

	/** 举报 {uid_report_who, content, reason_id}. */
	private JsonObject report(HttpApi.Call c) {
		if (c.caller == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		int who = c.num("uid_report_who", 0);
		if (app.user(who) == null) {
			return HttpApi.fail(1, "用户不存在");
		}
		reports.add(new int[] { c.caller.uid, who, c.num("reason_id", 0) });
		reportTexts.add(c.str("content", ""));
		return HttpApi.ok(JsonNull.INSTANCE);
	}

	/**
	 * 附近的人 {sex_type, montyly_income_type, height_type, occupation_type, age_type, push_count,
	 * longitude, latitude}: the caller's location is updated; the others who have a location and
	 * pass the filters, nearest first, a page of NEARBY_PAGE.
	 */
	private JsonObject nearby(HttpApi.Call c) {
		final UserInfo me = c.caller;
		if (me == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		if (c.dbl("latitude") != 0 || c.dbl("longitude") != 0) {
			me.latitude = c.dbl("latitude");
			me.longitude = c.dbl("longitude");
		}
		int sex = c.num("sex_type", 0), age = c.num("age_type", 0), height = c.num("height_type", 0);
		int income = c.num("montyly_income_type", 0), occupation = c.num("occupation_type", 0);
		List<UserInfo> found = new ArrayList<UserInfo>();
		for (UserInfo u : app.users()) {
			if (u == me || (u.latitude == 0 && u.longitude == 0)
					|| (sex == 1 && u.sex != 1) || (sex == 2 && u.sex == 1)
					|| (age > 0 && !inRange(u.age, age, new int[] { 18, 26, 36, 46 }))
					|| (height > 0 && !inRange(u.height, height, new int[] { 0, 160, 170, 180 }))
					|| (income > 0 && u.monthly_income_typeid != income)
					|| (occupation > 0 && u.occupation_typeid != occupation)) {
				continue;
			}
			found.add(u);
		}
		found.sort(Comparator.comparingDouble(u -> distance(me, u)));
		int from = Math.max(0, c.num("push_count", 0)) * NEARBY_PAGE;
		JsonArray players = new JsonArray();
		for (int i = from; i < found.size() && i < from + NEARBY_PAGE; i++) {
			UserInfo u = found.get(i);
			JsonObject o = new JsonObject();
			o.addProperty("uid", u.uid);
			o.addProperty("name", u.name);
			o.addProperty("sex", u.sex);
			o.addProperty("age", u.age);
			o.addProperty("if_RZ", u.if_RZ);
			o.addProperty("signature", u.signature);
			o.addProperty("distance", distance(me, u));
			o.addProperty("compress_head_url", u.compress_head_url);
			o.addProperty("original_head_url", u.original_head_url);
			o.addProperty("stamp_icon", u.stamp_icon);
			o.addProperty("height", u.height);
			o.addProperty("weight", u.weight);
			o.addProperty("monthly_income_typeid", u.monthly_income_typeid);
			o.addProperty("vip", u.vip);
			o.addProperty("gift_icon", u.gift_icon);
			o.addProperty("latelylogin", u.latelylogin);
			players.add(o);
		}
		JsonObject data = new JsonObject();
		data.addProperty("exists_next", found.size() > from + NEARBY_PAGE ? 1 : 0);
		data.add("random_players", players);
		return HttpApi.ok(data);
	}

	/** Range type n (1-based) of value within lower bounds; the last range has no upper bound. */
	private static boolean inRange(int value, int type, int[] lower) {
		if (type > lower.length) {
			return true;
		}
		return value >= lower[type - 1] && (type == lower.length || value < lower[type]);
	}
}
