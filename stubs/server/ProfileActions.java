/*
 * Part of the server stand-in (see AppServer): profiles. HTTP UserInfo with the distance from the
 * caller, SetHeadImage and DeleteImage (a player's gifts are the store's: StoreActions); TCP 1931 praise,
 * answered 6501 or refused, with push 6503 to the praised user.
 */
package server;

import com.garralin.zan.bean.PlayerGiftInfo;
import com.garralin.zan.bean.UserInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ProfileActions {

	private static final Map<AppServer, ProfileActions> ALL = new WeakHashMap<AppServer, ProfileActions>();

	/** What a praise costs (in money, 分) after the day's free one. */
	public int praiseCost = 500;

	private final AppServer app;
	/** uid -> the day of that user's last free praise */
	private final Map<Integer, LocalDate> freePraise = new ConcurrentHashMap<Integer, LocalDate>();
	private final AtomicInteger nextGift = new AtomicInteger(1);

	private ProfileActions(AppServer app) {
		this.app = app;
	}

	/** The profile state of one server. */
	public static synchronized ProfileActions of(AppServer app) {
		ProfileActions p = ALL.get(app);
		if (p == null) {
			p = new ProfileActions(app);
			ALL.put(app, p);
		}
		return p;
	}

	void http(Map<String, HttpApi.Action> actions) {
		final HttpApi.Action userInfo = actions.get("UserInfo");
		actions.put("UserInfo", c -> withDistance(userInfo.run(c), c));
		actions.put("SetHeadImage", this::setHeadImage);
		actions.put("DeleteImage", this::deleteImage);
	}

	void tcp(Map<Integer, TcpHub.Command> commands) {
		commands.put(1931, this::praise);
	}

	// ---- gifts ----

	/** Puts a gift into uid's list, as a sent gift would. */
	public PlayerGiftInfo.GiftInfo giveGift(int uid, String name, int cost, int costType, int hours, String sender) {
		PlayerGiftInfo.GiftInfo g = new PlayerGiftInfo.GiftInfo();
		g.list_id = nextGift.getAndIncrement();
		g.gift_id = g.list_id;
		g.gift_name = name;
		g.gift_cost = cost;
		g.gift_cost_type = costType;
		g.gift_time = hours;
		g.gift_sender = sender;
		g.gift_icon = "";
		app.store.giftsOf(uid).add(app.gson.toJsonTree(g).getAsJsonObject());
		return g;
	}

	// ---- user info ----

	/** Adds the distance in km between the caller and the user, when both have a location. */
	private JsonObject withDistance(JsonObject reply, HttpApi.Call c) {
		if (c.caller == null || reply.get("ret").getAsInt() != 0) {
			return reply;
		}
		JsonObject data = reply.getAsJsonObject("data");
		UserInfo user = app.user(data.get("uid").getAsInt());
		if (user != c.caller && hasLocation(user) && hasLocation(c.caller)) {
			data.addProperty("distance", km(c.caller.latitude, c.caller.longitude, user.latitude, user.longitude));
		}
		return reply;
	}

	private static boolean hasLocation(UserInfo u) {
		return u.latitude != 0 || u.longitude != 0;
	}

	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// ---- album ----

	private static UserInfo.ImageInfo image(UserInfo user, int imageid) {
		for (UserInfo.ImageInfo i : user.imagelist) {
			if (i.imageid == imageid) {
				return i;
			}
		}
		return null;
	}

	/** SetHeadImage {uid,imageid,compress_image_url}: that album image becomes the head. */
	private JsonObject setHeadImage(HttpApi.Call c) {
		UserInfo user = c.caller;
		if (user == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		JsonObject data = new JsonObject();
		synchronized (user) {
			UserInfo.ImageInfo image = image(user, c.num("imageid", 0));
			if (image == null) {
				return HttpApi.fail(1, "图片不存在");
			}
			user.original_head_url = image.original_image_url;
			user.compress_head_url = image.compress_image_url;
			data.addProperty("imageid", image.imageid);
			data.addProperty("original_head_url", user.original_head_url);
			data.addProperty("compress_head_url", user.compress_head_url);
		}
		return HttpApi.ok(data);
	}

	/** DeleteImage {uid,imageid}: removes it; a deleted head gives way to the first image left. */
	private JsonObject deleteImage(HttpApi.Call c) {
		UserInfo user = c.caller;
		if (user == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		JsonObject data = new JsonObject();
		synchronized (user) {
			UserInfo.ImageInfo image = image(user, c.num("imageid", 0));
			if (image == null) {
				return HttpApi.fail(1, "图片不存在");
			}
			user.imagelist.remove(image);
			if (image.compress_image_url.equals(user.compress_head_url)) {
				UserInfo.ImageInfo first = user.imagelist.isEmpty() ? null : user.imagelist.get(0);
				user.original_head_url = first == null ? "" : first.original_image_url;
				user.compress_head_url = first == null ? "" : first.compress_image_url;
			}
			data.addProperty("original_head_url", user.original_head_url);
			data.addProperty("compress_head_url", user.compress_head_url);
			data.addProperty("message", 0);
		}
		return HttpApi.ok(data);
	}

	// ---- praise ----

	/**
	 * 1931 {uid,to_uid}: the day's first praise is free, each further one costs praiseCost money.
	 * 6501 {praise_num, money, is_user_money} to the sender and 6503 to the praised user, or
	 * 6502 {err_desc}.
	 */
	private void praise(TcpHub.Conn conn, JsonObject msg) {
		UserInfo from = app.user(conn.uid);
		UserInfo to = app.user(msg.has("to_uid") ? msg.get("to_uid").getAsInt() : 0);
		String refusal = null;
		boolean paid = false;
		if (from == null || to == null) {
			refusal = "用户不存在";
		} else if (from == to) {
			refusal = "不能给自己点赞";
		} else {
			LocalDate today = LocalDate.now();
			synchronized (from) {
				if (!today.equals(freePraise.get(from.uid))) {
					freePraise.put(from.uid, today);
				} else if (from.money >= praiseCost) {
					from.money -= praiseCost;
					paid = true;
				} else {
					refusal = "今天的免费赞已用完, 金币不足, 请充值后再赞";
				}
			}
		}
		long time = AppServer.now();
		JsonObject r = new JsonObject();
		r.add("msg_uuid", msg.get("msg_uuid"));
		if (refusal != null) {
			r.addProperty("cmd", 6502);
			r.addProperty("err_num", 1);
			r.addProperty("err_desc", refusal);
			conn.send(r);
			return;
		}
		int count;
		synchronized (to) {
			count = ++to.praise;
		}
		r.addProperty("cmd", 6501);
		r.addProperty("uid", from.uid);
		r.addProperty("money", from.money);
		r.addProperty("praise", to.uid);
		r.addProperty("praise_num", count);
		r.addProperty("create_time", time);
		r.addProperty("is_user_money", paid ? 1 : 0);
		conn.send(r);

		JsonObject p = new JsonObject();
		p.addProperty("cmd", 6503);
		p.addProperty("uid", to.uid);
		p.addProperty("from_uid", from.uid);
		p.addProperty("create_time", time);
		app.push(to.uid, p);
	}
}
