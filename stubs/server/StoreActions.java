/*
 * Part of the server stand-in: the store and rewards (gift store and players' gifts, lottery wheel,
 * daily tasks, free gold for installing apps, first-recharge offer). State is kept in memory and
 * every answer is computed from it; tests may change the public lists before the app asks.
 */
package server;

import com.garralin.zan.bean.UserInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class StoreActions {

	/** One gift in the store: GiftStoreListInfo.GiftStoreInfo. */
	public static class StoreGift {
		public int gift_id, gift_type, gift_cost, gift_cost_type, gift_time;
		public String gift_name, gift_icon = "";

		public StoreGift(int id, int type, int cost, int costType, String name) {
			gift_id = id;
			gift_type = type;
			gift_cost = cost;
			gift_cost_type = costType;
			gift_name = name;
			gift_time = 24;
		}
	}

	/** One wheel prize: type 1 gold, 2 元宝, 3 a real prize. */
	public static class Prize {
		public int reward_id, reward_type, reward_count;
		public String reward_name;

		public Prize(int id, int type, int count, String name) {
			reward_id = id;
			reward_type = type;
			reward_count = count;
			reward_name = name;
		}
	}

	/** One daily task: TaskList's tasklist[]; if_get_reward 1 = done and not yet claimed, as the app reads it. */
	public static class Task {
		public int id, award, if_get_reward;
		public float process;
		public String name;

		public Task(int id, String name, float process, int award) {
			this.id = id;
			this.name = name;
			this.process = process;
			this.award = award;
			this.if_get_reward = process >= 1 ? 1 : 0;
		}
	}

	/** One app to install for gold: DownList's list[]; down_url is set when the file is stored. */
	public static class Ad {
		public int ad_id, reward_money, reward_coin;
		public String ad_name, describle = "", icon_url = "", packname, down_url;
		public double size;

		public Ad(int id, String name, String packname, int rewardMoney) {
			ad_id = id;
			ad_name = name;
			this.packname = packname;
			reward_money = rewardMoney;
		}
	}

	private final AppServer app;
	private final Random random = new Random();

	/** 礼物商店 */
	public final List<StoreGift> giftStore = new ArrayList<StoreGift>();
	/** Each level's wheel (0..20); the same prizes on every level unless a test changes one. */
	public final Map<Integer, List<Prize>> wheels = new ConcurrentHashMap<Integer, List<Prize>>();
	/** Spins a player gets on each level his level reaches. */
	public int spinsPerLevel = 1;
	/** Today's tasks, as each new player gets them. */
	public final List<Task> dailyTasks = new ArrayList<Task>();
	public final List<Ad> ads = new ArrayList<Ad>();
	/** The goods id of the first-recharge offer and what it adds. */
	public int firstPayGoodsId = 0;
	public int firstPayMoney = 10000, firstPayCoin = 10;

	private final Map<Integer, List<JsonObject>> playerGifts = new ConcurrentHashMap<Integer, List<JsonObject>>();
	private int nextListId = 1;
	private final Map<Integer, int[]> spinsLeft = new ConcurrentHashMap<Integer, int[]>();
	private final Map<Integer, Prize> pendingPrize = new ConcurrentHashMap<Integer, Prize>();
	private final Map<Integer, List<Task>> tasks = new ConcurrentHashMap<Integer, List<Task>>();
	private final Map<String, Integer> adStates = new ConcurrentHashMap<String, Integer>();
	private String wheelPic;

	StoreActions(AppServer app) {
		this.app = app;
		giftStore.add(new StoreGift(1, 1, 500, 1, "皇冠"));
		giftStore.add(new StoreGift(2, 2, 5, 2, "跑车"));
		giftStore.add(new StoreGift(3, 3, 200, 1, "玫瑰"));
		giftStore.add(new StoreGift(4, 4, 100, 1, "小狗"));
		List<Prize> prizes = new ArrayList<Prize>();
		prizes.add(new Prize(1, 1, 300, "300金币"));
		prizes.add(new Prize(2, 2, 2, "2元宝"));
		prizes.add(new Prize(3, 3, 1, "话费卡"));
		for (int level = 0; level <= 20; level++) {
			wheels.put(level, prizes);
		}
		dailyTasks.add(new Task(1, "每日登录", 1, 500));
		dailyTasks.add(new Task(2, "赢10局", 0.3f, 1000));
	}

	void register(Map<String, HttpApi.Action> actions) {
		actions.put("GiftStore", this::giftStore);
		actions.put("Gift", this::gift);
		actions.put("AwardLevel", this::awardLevel);
		actions.put("WheelRewardList", this::wheelRewardList);
		actions.put("Lottery", this::lottery);
		actions.put("GetWheelReward", this::getWheelReward);
		actions.put("TaskList", this::taskList);
		actions.put("GetReward", this::getReward);
		actions.put("DownList", this::downList);
		actions.put("ADGetReward", this::adGetReward);
		actions.put("FirstPay", this::firstPay);
	}

	/** The gifts uid holds; Gift{uid, gift_state 0} lists those not kept (3). */
	public List<JsonObject> giftsOf(int uid) {
		return playerGifts.computeIfAbsent(uid, k -> new ArrayList<JsonObject>());
	}

	// ---- gifts ----

	/** uid 0, gift_id 0: the store; else the caller buys gift_id for uid, paying in its cost type. */
	private synchronized JsonObject giftStore(HttpApi.Call c) {
		int giftId = c.num("gift_id", 0);
		if (giftId == 0) {
			JsonObject data = new JsonObject();
			data.add("list", app.gson.toJsonTree(giftStore));
			return HttpApi.ok(data);
		}
		UserInfo buyer = c.caller;
		UserInfo to = app.user(c.num("uid", 0));
		StoreGift gift = null;
		for (StoreGift g : giftStore) {
			if (g.gift_id == giftId) {
				gift = g;
			}
		}
		if (buyer == null || to == null || gift == null) {
			return HttpApi.fail(355, "购买失败");
		}
		if (gift.gift_type == 1 && buyer.vip <= 0) {
			return HttpApi.fail(356, "不是VIP");
		}
		if (gift.gift_cost_type == 1) {
			if (buyer.money < gift.gift_cost) {
				return HttpApi.fail(357, "金币不足");
			}
			buyer.money -= gift.gift_cost;
		} else if (gift.gift_cost_type == 2) {
			if (buyer.coin < gift.gift_cost) {
				return HttpApi.fail(358, "元宝不足");
			}
			buyer.coin -= gift.gift_cost;
		} else {
			if (buyer.guib < gift.gift_cost) {
				return HttpApi.fail(359, "逗币不足");
			}
			buyer.guib -= gift.gift_cost;
		}
		JsonObject held = app.gson.toJsonTree(gift).getAsJsonObject();
		held.remove("gift_type");
		held.addProperty("list_id", nextListId++);
		held.addProperty("gift_state", 1);
		held.addProperty("gift_sender", buyer.name);
		giftsOf(to.uid).add(held);
		return HttpApi.ok(new JsonObject());
	}

	/** gift_state 0: uid's gifts but the kept ones; 2 wear / 3 keep one of the caller's own gifts by list_id. */
	private synchronized JsonObject gift(HttpApi.Call c) {
		int uid = c.num("uid", 0);
		int state = c.num("gift_state", 0);
		if (state == 0) {
			JsonArray list = new JsonArray();
			for (JsonObject g : giftsOf(uid)) {
				if (g.get("gift_state").getAsInt() != 3) {
					list.add(g.deepCopy());
				}
			}
			JsonObject data = new JsonObject();
			data.add("list", list);
			return HttpApi.ok(data);
		}
		if (c.caller == null || c.caller.uid != uid || (state != 2 && state != 3)) {
			return HttpApi.fail(1, "操作失败");
		}
		for (JsonObject g : giftsOf(uid)) {
			if (g.get("list_id").getAsInt() == c.num("list_id", 0)) {
				g.addProperty("gift_state", state);
				return HttpApi.ok(new JsonObject());
			}
		}
		return HttpApi.fail(1, "没有这个礼物");
	}

	// ---- lottery wheel ----

	private static int level(UserInfo u) {
		return u.getLevel();
	}

	private int[] spins(UserInfo u) {
		return spinsLeft.computeIfAbsent(u.uid, k -> {
			int[] s = new int[21];
			java.util.Arrays.fill(s, spinsPerLevel);
			return s;
		});
	}

	private synchronized JsonObject awardLevel(HttpApi.Call c) {
		if (c.caller == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		int[] spins = spins(c.caller);
		JsonArray levels = new JsonArray();
		for (int level = 0; level <= 20; level++) {
			JsonObject o = new JsonObject();
			boolean enough = level(c.caller) >= level;
			o.addProperty("level", level);
			o.addProperty("is_level_enough", enough ? 1 : 0);
			o.addProperty("is_lottry", enough ? spins[level] : 0);
			o.addProperty("is_get_award", spins[level] < spinsPerLevel ? 1 : 0);
			levels.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("level_reward", levels);
		return HttpApi.ok(data);
	}

	private synchronized JsonObject wheelRewardList(HttpApi.Call c) throws Exception {
		if (!wheels.containsKey(c.num("level", -1))) {
			return HttpApi.fail(1, "没有这一层");
		}
		if (wheelPic == null) {
			BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			wheelPic = app.saveFile(out.toByteArray(), "png");
		}
		JsonObject pic = new JsonObject();
		pic.addProperty("wheel_pic", wheelPic);
		JsonObject data = new JsonObject();
		data.add("reward_list", pic);
		return HttpApi.ok(data);
	}

	/** A spin: one of the level's prizes at random, kept until GetWheelReward hands it out. */
	private synchronized JsonObject lottery(HttpApi.Call c) {
		int level = c.num("level", -1);
		List<Prize> prizes = wheels.get(level);
		if (c.caller == null || prizes == null || prizes.isEmpty()) {
			return HttpApi.fail(1, "抽奖失败");
		}
		int[] spins = spins(c.caller);
		if (level(c.caller) < level || spins[level] <= 0) {
			return HttpApi.fail(2, "没有抽奖机会");
		}
		spins[level]--;
		int i = random.nextInt(prizes.size());
		Prize prize = prizes.get(i);
		pendingPrize.put(c.caller.uid, prize);
		JsonObject data = app.gson.toJsonTree(prize).getAsJsonObject();
		data.addProperty("wheel_anger", 360 * i / prizes.size());
		data.addProperty("reward_image", "");
		return HttpApi.ok(data);
	}

	private synchronized JsonObject getWheelReward(HttpApi.Call c) {
		Prize prize = c.caller == null ? null : pendingPrize.remove(c.caller.uid);
		if (prize == null) {
			return HttpApi.fail(1, "没有奖品");
		}
		if (prize.reward_type == 1) {
			c.caller.money += prize.reward_count;
		} else if (prize.reward_type == 2) {
			c.caller.coin += prize.reward_count;
		}
		JsonObject data = new JsonObject();
		data.addProperty("coin", c.caller.coin);
		data.addProperty("money", c.caller.money);
		return HttpApi.ok(data);
	}

	// ---- daily tasks ----

	private List<Task> tasks(UserInfo u) {
		return tasks.computeIfAbsent(u.uid, k -> {
			List<Task> list = new ArrayList<Task>();
			for (Task t : dailyTasks) {
				list.add(app.gson.fromJson(app.gson.toJson(t), Task.class));
			}
			return list;
		});
	}

	private synchronized JsonObject taskList(HttpApi.Call c) {
		if (c.caller == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		JsonObject data = new JsonObject();
		data.addProperty("is_reg", 1);
		data.addProperty("if_coin_get", 0);
		data.add("tasklist", app.gson.toJsonTree(tasks(c.caller)));
		return HttpApi.ok(data);
	}

	/** 领奖: a done task not yet claimed adds its award; afterwards if_get_reward is 2 (claimed). */
	private synchronized JsonObject getReward(HttpApi.Call c) {
		if (c.caller == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		for (Task t : tasks(c.caller)) {
			if (t.id == c.num("taskid", 0)) {
				if (t.process < 1 || t.if_get_reward != 1) {
					return HttpApi.fail(2, "不能领取");
				}
				t.if_get_reward = 2;
				c.caller.money += t.award;
				JsonObject data = new JsonObject();
				data.addProperty("money", c.caller.money);
				data.addProperty("point", "恭喜您获得了" + t.award + "金币");
				return HttpApi.ok(data);
			}
		}
		return HttpApi.fail(1, "没有这个任务");
	}

	// ---- free gold ----

	/** Stores an app's file and lists it: its down_url and size come from the bytes. */
	public Ad addAd(Ad ad, byte[] apk) {
		ad.down_url = app.saveFile(apk, "apk");
		ad.size = apk.length / 1048576.0;
		synchronized (this) {
			ads.add(ad);
		}
		return ad;
	}

	private int adState(UserInfo u, int adId) {
		return adStates.getOrDefault(u.uid + ":" + adId, -1);
	}

	/** The apps the caller hasn't installed yet (install_list holds the installed packages). */
	private synchronized JsonObject downList(HttpApi.Call c) {
		if (c.caller == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		List<String> installed = new ArrayList<String>();
		JsonElement list = c.param.get("install_list");
		if (list != null && list.isJsonArray()) {
			for (JsonElement e : list.getAsJsonArray()) {
				installed.add(e.getAsString());
			}
		}
		JsonArray out = new JsonArray();
		for (Ad ad : ads) {
			if (installed.contains(ad.packname) && adState(c.caller, ad.ad_id) < 2) {
				continue;
			}
			JsonObject o = app.gson.toJsonTree(ad).getAsJsonObject();
			o.addProperty("state", Math.max(0, adState(c.caller, ad.ad_id)));
			out.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("list", out);
		return HttpApi.ok(data);
	}

	/** The steps 0 start, 1 downloaded, 2 installed, 3 opened are recorded; 4 claims once, after 3. */
	private synchronized JsonObject adGetReward(HttpApi.Call c) {
		Ad ad = null;
		for (Ad a : ads) {
			if (a.ad_id == c.num("ad_id", 0)) {
				ad = a;
			}
		}
		int state = c.num("state", -1);
		if (c.caller == null || ad == null || state < 0 || state > 4) {
			return HttpApi.fail(1, "广告已结束");
		}
		int was = adState(c.caller, ad.ad_id);
		if (state == 4 && was != 3) {
			return HttpApi.fail(2, was == 4 ? "已经领过了" : "请先安装并打开应用");
		}
		adStates.put(c.caller.uid + ":" + ad.ad_id, Math.max(was, state));
		JsonObject data = new JsonObject();
		if (state == 4) {
			c.caller.money += ad.reward_money;
			c.caller.coin += ad.reward_coin;
			data.addProperty("add_money", ad.reward_money);
			data.addProperty("add_coin", ad.reward_coin);
		}
		data.addProperty("money", c.caller.money);
		data.addProperty("coin", c.caller.coin);
		data.addProperty("state", Math.max(was, state));
		data.addProperty("down_url", ad.down_url);
		return HttpApi.ok(data);
	}

	// ---- first recharge ----

	private JsonObject firstPay(HttpApi.Call c) {
		JsonObject data = new JsonObject();
		data.addProperty("message", "");
		data.addProperty("exp", 100);
		data.addProperty("goodsid", firstPayGoodsId);
		data.addProperty("text", "首次充值多送" + firstPayMoney + "金币");
		data.addProperty("hd_face", 2);
		data.addProperty("ew_money", firstPayMoney);
		data.addProperty("ew_coin", firstPayCoin);
		return HttpApi.ok(data);
	}
}
