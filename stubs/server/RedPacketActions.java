/*
 * Part of the server stand-in (see AppServer): red packets. Balances are the users' money; the
 * packets (amount, number, shares taken by whom) are kept in memory. TCP: 1922 amounts, 1923/1925
 * personal send/open, 1924/1926 group send/rob, 1929/1930 the administrator's packets; HTTP (ver
 * red): GetRedList, SendRedList, RedInfo. A hall's members are the users whose last 103/104 for
 * that group was 103.
 */
package server;

import static server.TcpHub.num;

import com.garralin.zan.bean.UserInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class RedPacketActions {

	/** Packet types, as the open/rob requests name them. */
	public static final int PERSONAL = 1, GROUP = 2, ADMIN_ONE = 3, ADMIN_GROUP = 4;
	/** Rows per page of GetRedList/SendRedList. */
	public static final int PAGE = 10;

	/** The amounts offered by 1922, per type (1 private, 2 group). */
	public final Map<Integer, int[]> amounts = new ConcurrentHashMap<Integer, int[]>();

	public static class Packet {
		public int id, type, fromUid, toUid, groupId, money, num;
		public String content;
		public long createTime;
		public final List<Share> shares = new ArrayList<Share>();

		int left() {
			int left = money;
			for (Share s : shares) {
				left -= s.money;
			}
			return left;
		}

		Share shareOf(int uid) {
			for (Share s : shares) {
				if (s.uid == uid) {
					return s;
				}
			}
			return null;
		}
	}

	public static class Share {
		public int uid, money;
		public long time;
	}

	private final AppServer app;
	private final Map<Integer, Packet> packets = new ConcurrentHashMap<Integer, Packet>();
	private final AtomicInteger nextId = new AtomicInteger(1);
	private TcpHub tcp;

	RedPacketActions(AppServer app) {
		this.app = app;
		amounts.put(1, new int[] { 100, 200, 500, 1000 });
		amounts.put(2, new int[] { 500, 1000, 2000, 5000 });
	}

	void addCommands(Map<Integer, TcpHub.Command> commands, TcpHub tcp) {
		this.tcp = tcp;
		commands.put(1922, this::amountList);
		commands.put(1923, this::sendPersonal);
		commands.put(1924, this::sendGroup);
		commands.put(1925, (conn, msg) -> open(conn, msg, PERSONAL, 5901, 5902));
		commands.put(1929, (conn, msg) -> open(conn, msg, ADMIN_ONE, 6301, 5902));
		commands.put(1926, (conn, msg) -> rob(conn, msg, GROUP, 6001, 6002));
		commands.put(1930, (conn, msg) -> rob(conn, msg, ADMIN_GROUP, 6401, 6402));
	}

	void addActions(Map<String, HttpApi.Action> actions) {
		actions.put("GetRedList", this::receivedList);
		actions.put("SendRedList", this::sentList);
		actions.put("RedInfo", this::redInfo);
	}

	public Packet packet(int id) {
		return packets.get(id);
	}

	/** The administrator (a user of the stand-in) sends toUid a packet: push 6101. */
	public Packet adminToUser(int adminUid, int toUid, int money, String content) {
		Packet p = newPacket(ADMIN_ONE, adminUid, money, 1, content);
		p.toUid = toUid;
		JsonObject push = packetPush(6101, p);
		push.addProperty("uid", toUid);
		tcp.push(toUid, push);
		return p;
	}

	/** The administrator sends a hall a packet of num shares: push 6202 to each member. */
	public Packet adminToGroup(int adminUid, int groupId, int num, int money, String content) {
		Packet p = newPacket(ADMIN_GROUP, adminUid, money, num, content);
		p.groupId = groupId;
		for (int uid : members(groupId)) {
			JsonObject push = packetPush(6202, p);
			push.addProperty("uid", uid);
			push.addProperty("group_id", groupId);
			tcp.push(uid, push);
		}
		return p;
	}

	/** The users in a hall: whose last 103 (enter) or 104 (leave) for it was 103. */
	public Set<Integer> members(int groupId) {
		Set<Integer> in = new LinkedHashSet<Integer>();
		for (JsonObject m : app.tcpMessages()) {
			int cmd = num(m, "cmd");
			if ((cmd == 103 || cmd == 104) && num(m, "group_id") == groupId) {
				if (cmd == 103) {
					in.add(num(m, "uid"));
				} else {
					in.remove(num(m, "uid"));
				}
			}
		}
		return in;
	}

	// ---- TCP ----

	/** 1922 {type}: 5601 {red_money:[String]}. */
	private void amountList(TcpHub.Conn conn, JsonObject msg) {
		int[] list = amounts.get(num(msg, "type"));
		JsonObject r = reply(msg, list == null ? 5602 : 5601);
		if (list == null) {
			r.addProperty("err_desc", "没有这种红包");
		} else {
			JsonArray money = new JsonArray();
			for (int m : list) {
				money.add(String.valueOf(m));
			}
			r.add("red_money", money);
		}
		conn.send(r);
	}

	/** 1923 {red_money, to_uid, content}: 5701 {red_id, money} and push 5703 to to_uid; 5702 {err_desc}. */
	private void sendPersonal(TcpHub.Conn conn, JsonObject msg) {
		int to = num(msg, "to_uid");
		int money = num(msg, "red_money");
		String err = app.user(to) == null || to == conn.uid ? "对方不存在" : pay(conn.uid, money, 1);
		if (err != null) {
			conn.send(error(msg, 5702, err));
			return;
		}
		Packet p = newPacket(PERSONAL, conn.uid, money, 1, str(msg, "content"));
		p.toUid = to;
		conn.send(sent(msg, 5701, p));

		JsonObject push = packetPush(5703, p);
		push.addProperty("uid", to);
		tcp.push(to, push);
	}

	/** 1924 {num, red_money, group_id, content}: 5801 and push 5803 to the hall; 5802 {err_desc}. */
	private void sendGroup(TcpHub.Conn conn, JsonObject msg) {
		int groupId = num(msg, "group_id");
		int num = num(msg, "num");
		int money = num(msg, "red_money");
		String err = pay(conn.uid, money, num);
		if (err != null) {
			conn.send(error(msg, 5802, err));
			return;
		}
		Packet p = newPacket(GROUP, conn.uid, money, num, str(msg, "content"));
		p.groupId = groupId;
		JsonObject r = sent(msg, 5801, p);
		r.addProperty("group_id", groupId);
		r.addProperty("num", num);
		conn.send(r);

		for (int uid : members(groupId)) {
			if (uid != conn.uid) {
				JsonObject push = packetPush(5803, p);
				push.addProperty("group_id", groupId);
				tcp.push(uid, push);
			}
		}
	}

	/** 1925/1929 {red_id}: the whole packet to its receiver, once. 1925 tells the sender (5903). */
	private void open(TcpHub.Conn conn, JsonObject msg, int type, int ok, int fail) {
		Packet p = packets.get(num(msg, "red_id"));
		Share share;
		synchronized (this) {
			String err = p == null || p.type != type || p.toUid != conn.uid ? "红包不存在"
					: !p.shares.isEmpty() ? "这个红包已经打开过了" : null;
			if (err != null) {
				conn.send(error(msg, fail, err));
				return;
			}
			share = take(p, conn.uid, p.money);
		}
		JsonObject r = taken(msg, ok, share);
		r.addProperty("content", p.content);
		conn.send(r);

		if (type == PERSONAL) {
			JsonObject push = new JsonObject();
			push.addProperty("cmd", 5903);
			push.addProperty("uid", p.fromUid);
			push.addProperty("from_uid", conn.uid); // 打开红包的人
			push.addProperty("red_id", p.id);
			push.addProperty("create_time", share.time);
			tcp.push(p.fromUid, push);
		}
	}

	/** 1926/1930 {red_id}: one share; the amount left is split evenly over the shares left, the last takes the rest. */
	private void rob(TcpHub.Conn conn, JsonObject msg, int type, int ok, int fail) {
		Packet p = packets.get(num(msg, "red_id"));
		Share share;
		synchronized (this) {
			String err = p == null || p.type != type ? "红包不存在"
					: p.shareOf(conn.uid) != null ? "你已经抢过这个红包了"
					: p.shares.size() >= p.num ? "手慢了, 红包已被抢光" : null;
			if (err != null) {
				conn.send(error(msg, fail, err));
				return;
			}
			share = take(p, conn.uid, p.left() / (p.num - p.shares.size()));
		}
		JsonObject r = taken(msg, ok, share);
		r.addProperty("group_id", p.groupId);
		conn.send(r);
	}

	private JsonObject reply(JsonObject request, int cmd) {
		JsonObject r = new JsonObject();
		r.addProperty("cmd", cmd);
		r.add("msg_uuid", request.get("msg_uuid"));
		r.addProperty("uid", num(request, "uid"));
		return r;
	}

	private JsonObject error(JsonObject request, int cmd, String desc) {
		JsonObject r = reply(request, cmd);
		r.addProperty("err_desc", desc);
		return r;
	}

	/** The reply to a sender: red_id, the packet's money and the sender's new balance. */
	private JsonObject sent(JsonObject request, int cmd, Packet p) {
		JsonObject r = reply(request, cmd);
		r.addProperty("red_id", p.id);
		r.addProperty("red_money", p.money);
		r.addProperty("money", app.user(p.fromUid).money);
		r.addProperty("create_time", p.createTime);
		return r;
	}

	/** The reply to a taker: the share (red_money) and the new balance (money). */
	private JsonObject taken(JsonObject request, int cmd, Share share) {
		JsonObject r = reply(request, cmd);
		r.addProperty("red_id", num(request, "red_id"));
		r.addProperty("red_money", share.money);
		r.addProperty("money", app.user(share.uid).money);
		r.addProperty("create_time", share.time);
		return r;
	}

	private JsonObject packetPush(int cmd, Packet p) {
		JsonObject push = new JsonObject();
		push.addProperty("cmd", cmd);
		push.addProperty("from_uid", p.fromUid);
		push.addProperty("red_id", p.id);
		push.addProperty("content", p.content);
		push.addProperty("type", p.type);
		push.addProperty("create_time", p.createTime);
		return push;
	}

	/** Takes money from uid's balance for num shares; the reason when it can't. */
	private String pay(int uid, int money, int num) {
		UserInfo user = app.user(uid);
		if (num < 1 || money < num) {
			return "红包金额不能少于红包个数";
		}
		synchronized (user) {
			if (user.money < money) {
				return "金币不足";
			}
			user.money -= money;
		}
		return null;
	}

	private Packet newPacket(int type, int fromUid, int money, int num, String content) {
		Packet p = new Packet();
		p.id = nextId.getAndIncrement();
		p.type = type;
		p.fromUid = fromUid;
		p.money = money;
		p.num = num;
		p.content = content;
		p.createTime = AppServer.now();
		packets.put(p.id, p);
		return p;
	}

	private Share take(Packet p, int uid, int money) {
		Share s = new Share();
		s.uid = uid;
		s.money = p.shares.size() == p.num - 1 ? p.left() : money;
		s.time = AppServer.now();
		p.shares.add(s);
		UserInfo user = app.user(uid);
		synchronized (user) {
			user.money += s.money;
		}
		return s;
	}

	// ---- HTTP ----

	/** GetRedList {uid, push_count}: the packets uid got or was sent, newest first, a page at a time. */
	private JsonObject receivedList(HttpApi.Call c) {
		UserInfo user = app.user(c.num("uid", 0));
		if (user == null) {
			return HttpApi.fail(1, "用户不存在");
		}
		List<Packet> list = new ArrayList<Packet>();
		int total = 0;
		for (Packet p : newestFirst()) {
			Share s = p.shareOf(user.uid);
			if (s != null || p.toUid == user.uid) {
				list.add(p);
				total += s != null ? s.money : 0;
			}
		}
		JsonArray rows = new JsonArray();
		int page = c.num("push_count", 0);
		for (Packet p : page(list, page)) {
			Share s = p.shareOf(user.uid);
			UserInfo from = app.user(p.fromUid);
			JsonObject o = new JsonObject();
			o.addProperty("id", p.id);
			o.addProperty("from_uid", p.fromUid);
			o.addProperty("from_name", from != null ? from.name : "");
			o.addProperty("type", p.type);
			o.addProperty("group_id", p.groupId);
			o.addProperty("money", s != null ? s.money : 0);
			o.addProperty("update_time", time(s != null ? s.time : p.createTime));
			o.addProperty("is_open", s != null ? 1 : 2);
			rows.add(o);
		}
		JsonObject data = new JsonObject();
		data.addProperty("name", user.name);
		data.addProperty("head_url", user.compress_head_url);
		data.addProperty("total_num", list.size());
		data.addProperty("total_money", total);
		data.addProperty("if_last", (page + 1) * PAGE >= list.size() ? 1 : 0);
		data.add("get_list", rows);
		return HttpApi.ok(data);
	}

	/** SendRedList {uid, push_count}: the packets uid sent, newest first, a page at a time. */
	private JsonObject sentList(HttpApi.Call c) {
		UserInfo user = app.user(c.num("uid", 0));
		if (user == null) {
			return HttpApi.fail(1, "用户不存在");
		}
		List<Packet> list = new ArrayList<Packet>();
		int total = 0;
		for (Packet p : newestFirst()) {
			if (p.fromUid == user.uid) {
				list.add(p);
				total += p.money;
			}
		}
		JsonArray rows = new JsonArray();
		for (Packet p : page(list, c.num("push_count", 0))) {
			UserInfo to = app.user(p.toUid);
			JsonObject o = new JsonObject();
			o.addProperty("id", p.id);
			o.addProperty("type", p.type);
			o.addProperty("group_id", p.groupId);
			o.addProperty("money", p.money);
			o.addProperty("num", p.num);
			o.addProperty("rob_num", p.shares.size());
			o.addProperty("is_open", p.shares.isEmpty() ? 2 : 1);
			o.addProperty("to_name", to != null ? to.name : "");
			o.addProperty("update_time", time(p.createTime));
			rows.add(o);
		}
		JsonObject data = new JsonObject();
		data.addProperty("from_name", user.name);
		data.addProperty("head_url", user.compress_head_url);
		data.addProperty("total_money", total);
		data.addProperty("total_num", list.size());
		data.add("get_list", rows);
		return HttpApi.ok(data);
	}

	/** RedInfo {id}: the packet and who took what. */
	private JsonObject redInfo(HttpApi.Call c) {
		Packet p = packets.get(c.num("id", 0));
		if (p == null) {
			return HttpApi.fail(1, "红包不存在");
		}
		UserInfo from = app.user(p.fromUid);
		JsonArray rows = new JsonArray();
		long last = p.createTime;
		synchronized (this) {
			for (Share s : p.shares) {
				UserInfo to = app.user(s.uid);
				JsonObject o = new JsonObject();
				o.addProperty("to_uid", s.uid);
				o.addProperty("to_name", to != null ? to.name : "");
				o.addProperty("to_headurl", to != null ? to.compress_head_url : "");
				o.addProperty("money", s.money);
				o.addProperty("create_time", time(s.time));
				o.addProperty("type", p.type);
				rows.add(o);
				last = s.time;
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("id", p.id);
		data.addProperty("type", p.type);
		data.addProperty("content", p.content);
		data.addProperty("from_name", from != null ? from.name : "");
		data.addProperty("head_url", from != null ? from.compress_head_url : "");
		data.addProperty("money", p.money);
		data.addProperty("num", p.num);
		data.addProperty("rob_num", rows.size());
		data.addProperty("rob_time", last - p.createTime);
		data.addProperty("is_open", rows.size() > 0 ? 1 : 2);
		data.addProperty("group_id", p.groupId);
		data.add("get_list", rows);
		return HttpApi.ok(data);
	}

	private List<Packet> newestFirst() {
		List<Packet> list = new ArrayList<Packet>(packets.values());
		list.sort((a, b) -> b.id - a.id);
		return list;
	}

	private static List<Packet> page(List<Packet> list, int page) {
		int from = Math.min(Math.max(page, 0) * PAGE, list.size());
		return list.subList(from, Math.min(from + PAGE, list.size()));
	}

	private static String time(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
	}

	private static String str(JsonObject msg, String name) {
		return msg.has(name) && !msg.get(name).isJsonNull() ? msg.get(name).getAsString() : "";
	}
}
