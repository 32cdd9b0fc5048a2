/*
 * Part of the server stand-in (see AppServer): the card game's side of the server. It keeps the
 * match halls (members, registrations, start times, issues), finished matches (rankings and
 * prizes), the venues' rules, treasure boxes, games played and bankruptcy relief, and answers the
 * HTTP actions and TCP commands of the venues, halls, PK invitations and in-game rewards from
 * that. The methods under "the game server" stand for the card game's own server, which tests
 * drive: they push the match notices to the registered players.
 */
package server;

import static server.TcpHub.num;
import static server.TcpHub.obj;
import static server.TcpHub.reply;

import com.garralin.zan.bean.UserInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameActions {

	/** Below this much money a player may get the relief. */
	public static final int BROKE_LINE = 1000;
	public int brokeGive = 500;
	public int brokeTimesPerDay = 2;
	/** Games a player must finish for the N-games reward, and the reward. */
	public int playN = 5;
	public int playNReward = 200;

	/** One finished match: its day (yyyyMMdd), its number that day and the places. */
	public static class Result {
		public final int vid;
		public final String date;
		public final int qihao;
		public final List<Integer> ranking;

		Result(int vid, String date, int qihao, List<Integer> ranking) {
			this.vid = vid;
			this.date = date;
			this.qihao = qihao;
			this.ranking = ranking;
		}
	}

	private final AppServer app;
	private final Map<Integer, Set<Integer>> members = new HashMap<Integer, Set<Integer>>();
	private final Map<Integer, List<Integer>> registered = new HashMap<Integer, List<Integer>>();
	private final Map<Integer, Long> startAt = new HashMap<Integer, Long>();
	private final Map<Integer, Integer> issues = new HashMap<Integer, Integer>();
	private final List<Result> results = new ArrayList<Result>();
	/** Per venue: the rule lines, and the prize of each place (index 0 = first). */
	public final Map<Integer, List<String>> rules = Collections.synchronizedMap(new HashMap<Integer, List<String>>());
	public final Map<Integer, List<String>> prizes = Collections.synchronizedMap(new HashMap<Integer, List<String>>());
	/** The day/week/month winners of the game tab: {rank_type, qihao, player_uid, reward, text}. */
	public final JsonArray periodWinners = new JsonArray();
	private final Map<Integer, Integer> treasure = new HashMap<Integer, Integer>();
	private final Map<Integer, Integer> gamesPlayed = new HashMap<Integer, Integer>();
	private final Map<String, Integer> reliefs = new HashMap<String, Integer>();
	/** Open PK invitations: "from>to". */
	private final Set<String> invites = new LinkedHashSet<String>();

	GameActions(AppServer app) {
		this.app = app;
	}

	void register(Map<String, HttpApi.Action> actions) {
		actions.put("PlayerShow", this::playerShow);
		actions.put("Billboard", this::billboard);
		actions.put("MatchRewardList", this::matchRewardList);
		actions.put("GameRule", c -> {
			List<String> list = rules.get(c.num("venue_id", 0));
			if (list == null) {
				return HttpApi.fail(1, "暂无规则");
			}
			JsonArray rule = new JsonArray();
			for (String s : list) {
				rule.add(s);
			}
			JsonObject data = new JsonObject();
			data.add("rule", rule);
			return HttpApi.ok(data);
		});
		actions.put("Treasure", this::treasure);
		actions.put("PlayNReward", this::playNReward);
		actions.put("BrokeGet", this::brokeGet);
	}

	void registerTcp(Map<Integer, TcpHub.Command> commands) {
		commands.put(103, this::enterHall);
		commands.put(104, (conn, msg) -> {
			hall(num(msg, "group_id")).remove(conn.uid);
			conn.send(reply(msg, 4104));
		});
		commands.put(1701, this::registerMatch);
		commands.put(1801, this::unregisterMatch);
		commands.put(1301, (conn, msg) -> hallChat(conn, msg, 4303));
		commands.put(1401, (conn, msg) -> hallChat(conn, msg, 4603));
		commands.put(1501, (conn, msg) -> hallChat(conn, msg, 4703));
		commands.put(1091, this::invite);
		commands.put(1101, this::answerInvite);
		commands.put(1901, this::confirnToGame);
	}

	// ---- venues (AppServer.venues, the VenueList) ----

	JsonObject venue(int vid) {
		synchronized (app.venues) {
			for (JsonElement e : app.venues) {
				if (e.getAsJsonObject().get("vid").getAsInt() == vid) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	/** The VenueList: a venue asking a fee carries its 报名条件 (block_content), which its register dialog shows. */
	JsonArray venueList() {
		synchronized (app.venues) {
			JsonArray list = app.venues.deepCopy();
			for (JsonElement e : list) {
				JsonObject v = e.getAsJsonObject();
				if (!v.has("block_content") && field(v, "match_money") + field(v, "match_coin") > 0) {
					int min = field(v, "min_money");
					v.addProperty("block_content", min > 0 ? "携带金币不少于 " + min : "无");
				}
			}
			return list;
		}
	}

	private static int field(JsonObject o, String name) {
		return o.has(name) ? o.get(name).getAsInt() : 0;
	}

	private synchronized Set<Integer> hall(int vid) {
		Set<Integer> set = members.get(vid);
		if (set == null) {
			set = Collections.synchronizedSet(new LinkedHashSet<Integer>());
			members.put(vid, set);
		}
		return set;
	}

	private synchronized List<Integer> entrants(int vid) {
		List<Integer> list = registered.get(vid);
		if (list == null) {
			list = Collections.synchronizedList(new ArrayList<Integer>());
			registered.put(vid, list);
		}
		return list;
	}

	public Set<Integer> hallMembers(int vid) {
		return new LinkedHashSet<Integer>(hall(vid));
	}

	public List<Integer> registeredIn(int vid) {
		return new ArrayList<Integer>(entrants(vid));
	}

	/** Pushes msg to each member of the hall but the sender (a copy each, as push adds the watcher_id). */
	private void toHall(int vid, int except, JsonObject msg) {
		for (int uid : hallMembers(vid)) {
			if (uid != except) {
				app.push(uid, msg.deepCopy());
			}
		}
	}

	// ---- the game server ----

	/** Takes the player out of the hall (as when the hall is closed to him). */
	public void removeFromHall(int vid, int uid) {
		hall(vid).remove(uid);
	}

	/** The match of the venue starts this many seconds from now. */
	public synchronized void startsIn(int vid, int seconds) {
		startAt.put(vid, AppServer.now() + seconds);
	}

	/** 5201 to the registered players: the match starts soon. */
	public void matchSoon(int vid, String msg) {
		JsonObject p = obj("cmd", 5201);
		p.addProperty("group_id", vid);
		p.addProperty("msg", msg);
		p.addProperty("create_time", AppServer.now());
		for (int uid : registeredIn(vid)) {
			app.push(uid, p.deepCopy());
		}
	}

	/** 5202 to the registered players: the match starts, they enter the game; the list is cleared. */
	public void startMatch(int vid) {
		JsonObject p = obj("cmd", 5202);
		p.addProperty("group_id", vid);
		p.addProperty("match_issue", nextIssue(vid));
		List<Integer> players = registeredIn(vid);
		entrants(vid).clear();
		for (int uid : players) {
			app.push(uid, p.deepCopy());
		}
	}

	/** 5203 to the registered players: asks each whether to enter the match. */
	public void askToEnter(int vid, String desc) {
		JsonObject p = obj("cmd", 5203);
		p.addProperty("group_id", vid);
		p.addProperty("match_issue", nextIssue(vid));
		p.addProperty("desc", desc);
		p.addProperty("create_time", AppServer.now());
		for (int uid : registeredIn(vid)) {
			app.push(uid, p.deepCopy());
		}
	}

	private synchronized int nextIssue(int vid) {
		int issue = issues.getOrDefault(vid, 0) + 1;
		issues.put(vid, issue);
		return issue;
	}

	/** A match of the venue ended today with these places; it is that day's next issue. */
	public synchronized Result finishMatch(int vid, Integer... ranking) {
		String date = today();
		int qihao = 1;
		for (Result r : results) {
			if (r.vid == vid && r.date.equals(date)) {
				qihao = Math.max(qihao, r.qihao + 1);
			}
		}
		Result r = new Result(vid, date, qihao, new ArrayList<Integer>(java.util.Arrays.asList(ranking)));
		results.add(r);
		return r;
	}

	/** The game puts money into the venue's treasure box. */
	public synchronized void addTreasure(int vid, int money) {
		treasure.put(vid, treasure.getOrDefault(vid, 0) + money);
	}

	/** The player finished a game. */
	public synchronized void playedGame(int uid) {
		gamesPlayed.put(uid, gamesPlayed.getOrDefault(uid, 0) + 1);
	}

	static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	// ---- HTTP ----

	/** 照片墙: 12 players a page (push_count = page), in the order they joined, and the period winners. */
	private JsonObject playerShow(HttpApi.Call c) {
		int page = c.num("push_count", 0);
		List<UserInfo> users = app.users();
		JsonArray players = new JsonArray();
		for (int i = page * 12; i < users.size() && i < page * 12 + 12; i++) {
			UserInfo u = users.get(i);
			JsonObject o = new JsonObject();
			o.addProperty("id", i + 1);
			o.addProperty("player_uid", u.uid);
			o.addProperty("player_name", u.name);
			o.addProperty("player_icon_url", u.compress_head_url);
			o.addProperty("vip", u.vip);
			players.add(o);
		}
		JsonArray rewards = new JsonArray();
		synchronized (periodWinners) {
			int id = 0;
			for (JsonElement e : periodWinners) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				UserInfo u = app.user(o.get("player_uid").getAsInt());
				o.addProperty("id", ++id);
				o.addProperty("player_name", u != null ? u.name : "");
				o.addProperty("player_icon_url", u != null ? u.compress_head_url : "");
				rewards.add(o);
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("exists_next", users.size() > page * 12 + 12 ? 1 : 0);
		data.add("player_info", players);
		data.add("reward_info", rewards);
		return HttpApi.ok(data);
	}

	/**
	 * The issue asked for: qihao 0 is the day's last one (or the last before that day when the
	 * day has none). if_newest: 0 a later issue the same day, 1 the day's last with later days, 2 the last.
	 */
	private synchronized Result issue(int vid, String date, int qihao) {
		Result last = null;
		for (Result r : results) {
			if (r.vid != vid) {
				continue;
			}
			if (r.date.equals(date) && (qihao == 0 || r.qihao == qihao)) {
				last = r;
			}
		}
		if (last == null && qihao == 0) {
			for (Result r : results) {
				if (r.vid == vid && r.date.compareTo(date) <= 0) {
					last = r;
				}
			}
		}
		return last;
	}

	private synchronized int ifNewest(Result r) {
		int newest = 2;
		for (Result o : results) {
			if (o.vid == r.vid && o != r && o.date.compareTo(r.date) >= 0) {
				if (o.date.equals(r.date) && o.qihao > r.qihao) {
					return 0;
				}
				if (!o.date.equals(r.date)) {
					newest = 1;
				}
			}
		}
		return newest;
	}

	private JsonObject issueData(Result r) {
		JsonObject data = new JsonObject();
		data.addProperty("if_newest", ifNewest(r));
		data.addProperty("qihao", r.qihao);
		data.addProperty("date", r.date);
		data.addProperty("venue_id", r.vid);
		return data;
	}

	private JsonObject billboard(HttpApi.Call c) {
		Result r = issue(c.num("venue_id", 0), c.str("date", today()), c.num("qihao", 0));
		if (r == null) {
			return HttpApi.fail(1, "暂无排行");
		}
		JsonArray list = new JsonArray();
		for (int i = 0; i < r.ranking.size(); i++) {
			UserInfo u = app.user(r.ranking.get(i));
			JsonObject o = new JsonObject();
			o.addProperty("uid", u.uid);
			o.addProperty("name", u.name);
			o.addProperty("sex", u.sex);
			o.addProperty("age", u.age);
			o.addProperty("money", u.money);
			o.addProperty("distance", -1);
			o.addProperty("latelylogin", 0);
			o.addProperty("ranking", i + 1);
			o.addProperty("original_head_url", u.original_head_url);
			o.addProperty("compress_head_url", u.compress_head_url);
			o.addProperty("signature", u.signature);
			list.add(o);
		}
		JsonObject data = issueData(r);
		data.add("Billboard", list);
		return HttpApi.ok(data);
	}

	private JsonObject matchRewardList(HttpApi.Call c) {
		int vid = c.num("venue_id", 0);
		Result r = issue(vid, c.str("date", today()), c.num("qihao", 0));
		if (r == null) {
			return HttpApi.fail(1, "暂无奖励");
		}
		List<String> prize = prizes.getOrDefault(vid, new ArrayList<String>());
		JsonArray list = new JsonArray();
		for (int i = 0; i < r.ranking.size() && i < prize.size(); i++) {
			UserInfo u = app.user(r.ranking.get(i));
			JsonObject o = new JsonObject();
			o.addProperty("ranking", i + 1);
			o.addProperty("award", prize.get(i));
			o.addProperty("uid", u.uid);
			o.addProperty("name", u.name);
			o.addProperty("compress_head_url", u.compress_head_url);
			list.add(o);
		}
		JsonObject data = issueData(r);
		data.add("rewards", list);
		return HttpApi.ok(data);
	}

	/** 开宝箱: the caller takes what is in the venue's box. */
	private JsonObject treasure(HttpApi.Call c) {
		UserInfo user = c.caller;
		if (user == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		int vid = c.num("vid", 0);
		int reward;
		synchronized (this) {
			reward = treasure.getOrDefault(vid, 0);
			treasure.put(vid, 0);
		}
		if (reward == 0) {
			return HttpApi.fail(1, "宝箱还是空的");
		}
		user.money += reward;
		JsonObject data = new JsonObject();
		data.addProperty("money", user.money);
		data.addProperty("reward", reward);
		data.addProperty("type", 1);
		data.addProperty("coin", user.coin);
		data.addProperty("text", "在" + c.str("venuename", "") + "开出 " + reward + " 金币");
		return HttpApi.ok(data);
	}

	/** N 局奖励: after playN games, playNReward money; the count starts again. */
	private JsonObject playNReward(HttpApi.Call c) {
		UserInfo user = c.caller;
		if (user == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		synchronized (this) {
			int played = gamesPlayed.getOrDefault(user.uid, 0);
			if (played < playN) {
				return HttpApi.fail(1, "再玩 " + (playN - played) + " 局才能领取");
			}
			gamesPlayed.put(user.uid, played - playN);
		}
		user.money += playNReward;
		JsonObject data = new JsonObject();
		data.addProperty("money", user.money);
		data.addProperty("reward", playNReward);
		return HttpApi.ok(data);
	}

	/** 破产补助: below BROKE_LINE, brokeGive money, brokeTimesPerDay times a day. */
	private JsonObject brokeGet(HttpApi.Call c) {
		UserInfo user = c.caller;
		if (user == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		int give = 0;
		synchronized (this) {
			String key = user.uid + "/" + today();
			int times = reliefs.getOrDefault(key, 0);
			if (user.money < BROKE_LINE && times < brokeTimesPerDay) {
				give = brokeGive;
				reliefs.put(key, times + 1);
			}
		}
		user.money += give;
		JsonObject data = new JsonObject();
		data.addProperty("money", user.money);
		data.addProperty("broke_give_money", give);
		data.addProperty("broke_notice", give > 0 ? "系统赠送您 " + give + " 金币" : "");
		data.addProperty("broke_rmb", 0);
		data.addProperty("good_id", 0);
		data.addProperty("paypoint", "J");
		return HttpApi.ok(data);
	}

	// ---- TCP ----

	private static JsonObject error(JsonObject request, int cmd, String desc) {
		JsonObject o = reply(request, cmd);
		o.addProperty("err_desc", desc);
		return o;
	}

	/** 103 {group_id}: 4401 {start_time, is_registed}, or 4402 {err_desc}. */
	private void enterHall(TcpHub.Conn conn, JsonObject msg) {
		int vid = num(msg, "group_id");
		JsonObject venue = venue(vid);
		if (venue == null) {
			conn.send(error(msg, 4402, "赛场不存在"));
			return;
		}
		hall(vid).add(conn.uid);
		JsonObject r = reply(msg, 4401);
		long start;
		synchronized (this) {
			start = startAt.getOrDefault(vid, 0L);
		}
		r.addProperty("start_time", (int) Math.max(0, start - AppServer.now()));
		r.addProperty("is_registed", entrants(vid).contains(conn.uid) ? 1 : 0);
		conn.send(r);
	}

	private void countToHall(int vid) {
		JsonObject p = obj("cmd", 5003);
		p.addProperty("group_id", vid);
		p.addProperty("apply_num", entrants(vid).size());
		p.addProperty("create_time", AppServer.now());
		toHall(vid, 0, p);
	}

	/** 1701 {group_id}: pays the fee; 5001 {rank, money, coin}, or 5002 {err_desc}; 5003 to the hall. */
	private void registerMatch(TcpHub.Conn conn, JsonObject msg) {
		int vid = num(msg, "group_id");
		JsonObject venue = venue(vid);
		UserInfo user = app.user(conn.uid);
		List<Integer> list = entrants(vid);
		String refusal = null;
		synchronized (list) {
			if (venue == null || user == null) {
				refusal = "赛场不存在";
			} else if (list.contains(user.uid)) {
				refusal = "您已经报名了";
			} else if (field(venue, "match_type") == 1 && field(venue, "game_data") > 0
					&& list.size() >= field(venue, "game_data")) {
				refusal = "报名人数已满";
			} else if (user.money < field(venue, "match_money")) {
				refusal = "您的金币不足, 不能报名";
			} else if (user.coin < field(venue, "match_coin")) {
				refusal = "您的元宝不足, 不能报名";
			} else {
				user.money -= field(venue, "match_money");
				user.coin -= field(venue, "match_coin");
				list.add(user.uid);
			}
		}
		if (refusal != null) {
			conn.send(error(msg, 5002, refusal));
			return;
		}
		JsonObject r = reply(msg, 5001);
		r.addProperty("rank", list.size());
		r.addProperty("money", user.money);
		r.addProperty("coin", user.coin);
		conn.send(r);
		countToHall(vid);
	}

	/** 1801 {group_id}: refunds the fee; 5101 {rank}, or 5102 {err_desc}; 5003 to the hall. */
	private void unregisterMatch(TcpHub.Conn conn, JsonObject msg) {
		int vid = num(msg, "group_id");
		JsonObject venue = venue(vid);
		UserInfo user = app.user(conn.uid);
		List<Integer> list = entrants(vid);
		if (venue == null || user == null || !list.remove(Integer.valueOf(conn.uid))) {
			conn.send(error(msg, 5102, "您还没有报名"));
			return;
		}
		user.money += field(venue, "match_money");
		user.coin += field(venue, "match_coin");
		JsonObject r = reply(msg, 5101);
		r.addProperty("rank", list.size());
		conn.send(r);
		countToHall(vid);
	}

	/** 1301/1401/1501 {group_id, msg}: reply cmd+3000 {create_time} (or 4302 when not in the hall), push to the others. */
	private void hallChat(TcpHub.Conn conn, JsonObject msg, int pushCmd) {
		int cmd = num(msg, "cmd");
		int vid = num(msg, "group_id");
		if (!hall(vid).contains(conn.uid)) {
			conn.send(error(msg, cmd + 3001, "您不在该赛场"));
			return;
		}
		long time = AppServer.now();
		JsonObject r = reply(msg, cmd + 3000);
		r.addProperty("create_time", time);
		conn.send(r);
		JsonObject p = obj("cmd", pushCmd);
		p.addProperty("group_id", vid);
		p.addProperty("from_uid", conn.uid);
		p.add("msg", msg.get("msg"));
		p.addProperty("create_time", time);
		toHall(vid, conn.uid, p);
	}

	/** 1091 {to_uid, pk_money}: 4091, 4093 to the other; 4092 {err_desc} when the other is offline. */
	private void invite(TcpHub.Conn conn, JsonObject msg) {
		int to = num(msg, "to_uid");
		if (app.user(to) == null || !app.isOnline(to)) {
			conn.send(error(msg, 4092, "对方不在线, 不能邀请"));
			return;
		}
		synchronized (invites) {
			invites.add(conn.uid + ">" + to);
		}
		long time = AppServer.now();
		JsonObject r = reply(msg, 4091);
		r.addProperty("create_time", time);
		conn.send(r);
		JsonObject p = obj("cmd", 4093);
		p.addProperty("uid", to);
		p.addProperty("from_uid", conn.uid);
		p.addProperty("create_time", time);
		app.push(to, p);
	}

	/** 1101 {to_uid = the inviter, is_agree}: 4101, 4103 to the inviter; 4102 when there is no such invitation. */
	private void answerInvite(TcpHub.Conn conn, JsonObject msg) {
		int to = num(msg, "to_uid");
		boolean open;
		synchronized (invites) {
			open = invites.remove(to + ">" + conn.uid);
		}
		if (!open) {
			conn.send(error(msg, 4102, "邀请已失效"));
			return;
		}
		long time = AppServer.now();
		JsonObject r = reply(msg, 4101);
		r.addProperty("create_time", time);
		conn.send(r);
		JsonObject p = obj("cmd", 4103);
		p.addProperty("uid", to);
		p.addProperty("from_uid", conn.uid);
		p.addProperty("is_agree", num(msg, "is_agree"));
		p.addProperty("pk_money", 0);
		p.addProperty("from_ddz_uid", conn.uid);
		p.addProperty("create_time", time);
		app.push(to, p);
	}

	/** 1901 {to_uid, to_game}: 5303 {from_uid, to_game, desc} to the other. */
	private void confirnToGame(TcpHub.Conn conn, JsonObject msg) {
		conn.send(reply(msg, 4901));
		JsonObject p = obj("cmd", 5303);
		p.addProperty("from_uid", conn.uid);
		p.addProperty("to_game", num(msg, "to_game"));
		if (num(msg, "to_game") != 1) {
			p.addProperty("desc", "对方现在不能进入游戏");
		}
		app.push(num(msg, "to_uid"), p);
	}
}
