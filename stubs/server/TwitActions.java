/*
 * Part of the server stand-in (see AppServer): posts ("GZone" twits) with their pictures, praise,
 * comments and replies, the 4084 push to a post's author and the messages behind it
 * (GzoneMessage), and the praise rankings per day/week/month (Praise_Rank, Show_More). State is
 * kept in memory; every answer is computed from it.
 */
package server;

import com.garralin.zan.bean.UserInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TwitActions {

	static final int PAGE = 10;
	/** First-place rewards of the day, week and month rankings; 2nd and 3rd get a half and a third. */
	public static final int[] REWARDS = { 500, 2000, 5000 };
	public static final String[] RULES = { "每天/每周/每月按收到的赞排名", "前三名可得金币奖励, 第一名奖励最多" };
	private static final DateTimeFormatter ISSUE = DateTimeFormatter.ofPattern("yyyyMMdd");

	static class Post {
		int id;
		int uid;
		String text;
		JsonArray pictures;
		long time;
		double latitude, longitude;
		final List<Integer> praisers = new ArrayList<Integer>();
		final List<Comment> comments = new ArrayList<Comment>();
	}

	static class Comment {
		int id;
		int from;
		int to;
		String content;
		long time;
		final List<Comment> replies = new ArrayList<Comment>();
	}

	/** A praise received: who got it and when (for the rankings). */
	static class Praise {
		int uid;
		LocalDate day;
	}

	/** What the 4084 push announced: a praise (1) or comment (2) on a post. */
	static class Message {
		int id;
		int post;
		int from;
		int kind;
		String content;
		long time;
	}

	private final AppServer app;
	private final Map<Integer, Post> posts = new LinkedHashMap<Integer, Post>();
	private final List<Praise> praises = new ArrayList<Praise>();
	private final Map<Integer, Message> messages = new LinkedHashMap<Integer, Message>();
	private int nextPost = 1, nextComment = 1, nextMessage = 1;
	/** A picture upload is answered after its size at this speed, as over a slow link (0: at once). */
	public volatile int uploadBytesPerSecond;

	TwitActions(AppServer app) {
		this.app = app;
	}

	private final Map<String, HttpApi.Action> own = new LinkedHashMap<String, HttpApi.Action>();

	static void register(AppServer app, Map<String, HttpApi.Action> all) {
		TwitActions t = new TwitActions(app);
		app.twits = t;
		Map<String, HttpApi.Action> actions = t.own;
		actions.put("GzonePublishMblogImage", t::uploadImage);
		actions.put("GzonePublishMblog", t::publish);
		actions.put("GzoneGetFriendsMblog", t::friendsPosts);
		actions.put("GzoneMyBlog", t::userPosts);
		actions.put("GzoneOneMblog", t::onePost);
		actions.put("GzoneCommentMblog", t::comment);
		actions.put("GzoneReply", t::reply);
		actions.put("GzonePraiseMblog", t::praise);
		actions.put("GzoneDelBlog", t::delete);
		actions.put("GzoneMessage", t::messages);
		actions.put("Praise_Rank", t::praiseRank);
		actions.put("Show_More", t::showMore);
		all.putAll(actions);
	}

	// ---- for tests ----

	/** Runs one of these actions as user uid (a second user in a test); returns the reply. */
	public JsonObject as(int uid, String action, JsonObject param) throws Exception {
		HttpApi.Call c = new HttpApi.Call();
		c.action = action;
		c.param = param;
		c.key = new JsonObject();
		c.caller = app.user(uid);
		return own.get(action).run(c);
	}

	/** Stores a post by uid, as GzonePublishMblog would; returns its id. */
	public synchronized int addPost(int uid, String text) {
		Post p = new Post();
		p.id = nextPost++;
		p.uid = uid;
		p.text = text;
		p.pictures = new JsonArray();
		p.time = AppServer.now();
		posts.put(p.id, p);
		updateLatest(uid);
		return p.id;
	}

	/** Counts a praise for uid on that day (as a praise of one of its posts does). */
	public synchronized void addPraise(int uid, LocalDate day) {
		Praise pr = new Praise();
		pr.uid = uid;
		pr.day = day;
		praises.add(pr);
	}

	public synchronized boolean hasPost(int id) {
		return posts.containsKey(id);
	}

	public synchronized int praiseCount(int id) {
		Post p = posts.get(id);
		return p == null ? 0 : p.praisers.size();
	}

	// ---- actions ----

	private JsonObject uploadImage(HttpApi.Call c) throws InterruptedException {
		if (uploadBytesPerSecond > 0 && c.body != null) {
			Thread.sleep(c.body.length * 1000L / uploadBytesPerSecond);
		}
		if (c.caller == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		if (c.body == null || c.body.length == 0) {
			return HttpApi.fail(1, "图片为空");
		}
		String url = app.saveFile(c.body, c.str("suffix", "jpg"));
		JsonObject data = new JsonObject();
		data.addProperty("original_picture_url", url);
		data.addProperty("compress_picture_url", url);
		return HttpApi.ok(data);
	}

	private synchronized JsonObject publish(HttpApi.Call c) {
		if (c.caller == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		JsonElement pictures = c.param.get("picture_url_array");
		String text = c.str("TextContent", "");
		if (text.isEmpty() && (pictures == null || !pictures.isJsonArray() || pictures.getAsJsonArray().size() == 0)) {
			return HttpApi.fail(1, "内容为空");
		}
		int id = addPost(c.caller.uid, text);
		Post p = posts.get(id);
		p.pictures = pictures != null && pictures.isJsonArray() ? pictures.getAsJsonArray() : new JsonArray();
		p.latitude = c.dbl("latitude");
		p.longitude = c.dbl("longitude");
		updateLatest(c.caller.uid);
		JsonObject data = new JsonObject();
		data.addProperty("GZone_id", id);
		return HttpApi.ok(data);
	}

	private synchronized JsonObject friendsPosts(HttpApi.Call c) {
		if (c.caller == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		List<Post> list = new ArrayList<Post>();
		for (Post p : posts.values()) {
			if (p.uid == c.caller.uid || app.areFriends(c.caller.uid, p.uid)) {
				list.add(p);
			}
		}
		return page(list, c, "GZone_friends");
	}

	private synchronized JsonObject userPosts(HttpApi.Call c) {
		int uid = c.num("uid", 0);
		List<Post> list = new ArrayList<Post>();
		for (Post p : posts.values()) {
			if (p.uid == uid) {
				list.add(p);
			}
		}
		return page(list, c, "GZone_MyBlog");
	}

	/** Newest first, page push_count of PAGE posts. */
	private JsonObject page(List<Post> list, HttpApi.Call c, String name) {
		int page = c.num("push_count", 0);
		JsonArray rows = new JsonArray();
		int from = page * PAGE;
		for (int i = list.size() - 1 - from; i >= 0 && i > list.size() - 1 - from - PAGE; i--) {
			rows.add(twit(list.get(i), c.caller));
		}
		JsonObject data = new JsonObject();
		data.add(name, rows);
		data.addProperty("exists_next", list.size() > from + PAGE ? 1 : 0);
		return HttpApi.ok(data);
	}

	private synchronized JsonObject onePost(HttpApi.Call c) {
		Post p = posts.get(c.num("GZone_id", 0));
		if (p == null) {
			return HttpApi.fail(1, "该吐槽已删除");
		}
		JsonObject data = new JsonObject();
		data.add("GZoneArray", twit(p, c.caller));
		return HttpApi.ok(data);
	}

	private synchronized JsonObject comment(HttpApi.Call c) {
		if (c.caller == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		Post p = posts.get(c.num("Gzone_id", 0));
		if (p == null) {
			return HttpApi.fail(1, "该吐槽已删除");
		}
		String content = c.str("comment_content", "");
		if (content.isEmpty()) {
			return HttpApi.fail(2, "评论内容为空");
		}
		Comment cm = new Comment();
		cm.id = nextComment++;
		cm.from = c.caller.uid;
		cm.to = p.uid;
		cm.content = content;
		cm.time = AppServer.now();
		p.comments.add(cm);
		notifyAuthor(p, c.caller.uid, 2, content);
		JsonObject data = new JsonObject();
		data.addProperty("reply_id", cm.id);
		data.addProperty("comment_content", content);
		data.addProperty("comment_time", cm.time);
		data.addProperty("GZone_id", p.id);
		data.addProperty("comment_to_uid", p.uid);
		data.addProperty("comment_num", commentCount(p));
		data.addProperty("praise_num", p.praisers.size());
		return HttpApi.ok(data);
	}

	private synchronized JsonObject reply(HttpApi.Call c) {
		if (c.caller == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		Post p = posts.get(c.num("Gzone_id", 0));
		if (p == null) {
			return HttpApi.fail(1, "该吐槽已删除");
		}
		Comment parent = null;
		for (Comment cm : p.comments) {
			if (cm.id == c.num("reply_id", 0)) {
				parent = cm;
			}
		}
		if (parent == null) {
			return HttpApi.fail(2, "该评论已删除");
		}
		String content = c.str("comment_content", "");
		if (content.isEmpty()) {
			return HttpApi.fail(3, "回复内容为空");
		}
		Comment r = new Comment();
		r.from = c.caller.uid;
		r.to = c.num("comment_to_uid", parent.from);
		r.content = content;
		r.time = AppServer.now();
		parent.replies.add(r);
		JsonObject reply = HttpApi.ok(new JsonObject());
		reply.addProperty("desc", "回复成功");
		JsonObject data = reply.getAsJsonObject("data");
		data.addProperty("reply_id", parent.id);
		data.addProperty("comment_content", content);
		data.addProperty("comment_to_uid", r.to);
		data.addProperty("comment_to_name", name(r.to));
		data.addProperty("comment_time", r.time);
		data.addProperty("GZone_id", p.id);
		return reply;
	}

	private synchronized JsonObject praise(HttpApi.Call c) {
		if (c.caller == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		Post p = posts.get(c.num("Gzone_id", 0));
		if (p == null) {
			return HttpApi.fail(1, "该吐槽已删除");
		}
		if (p.praisers.contains(c.caller.uid)) {
			return HttpApi.fail(2, "已经赞过了");
		}
		p.praisers.add(c.caller.uid);
		addPraise(p.uid, LocalDate.now());
		notifyAuthor(p, c.caller.uid, 1, "");
		JsonObject data = new JsonObject();
		data.addProperty("praise_num", p.praisers.size());
		data.addProperty("comment_num", commentCount(p));
		data.addProperty("uid_of_praiser", c.caller.uid);
		return HttpApi.ok(data);
	}

	private synchronized JsonObject delete(HttpApi.Call c) {
		if (c.caller == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		Post p = posts.get(c.num("GZone_id", 0));
		if (p == null) {
			return HttpApi.fail(1, "该吐槽已删除");
		}
		if (p.uid != c.caller.uid) {
			return HttpApi.fail(2, "只能删除自己的吐槽");
		}
		posts.remove(p.id);
		updateLatest(p.uid);
		return HttpApi.ok(new JsonObject());
	}

	/** The posts and their praiser/commenter for each msg_id the 4084 pushes gave. */
	private synchronized JsonObject messages(HttpApi.Call c) {
		JsonArray rows = new JsonArray();
		JsonElement ids = c.param.get("msg_id_array");
		if (ids != null && ids.isJsonArray()) {
			for (JsonElement e : ids.getAsJsonArray()) {
				Message m = messages.get(e.getAsInt());
				Post p = m == null ? null : posts.get(m.post);
				if (p == null) {
					continue;
				}
				UserInfo from = app.user(m.from);
				JsonObject who = new JsonObject();
				who.addProperty("name", name(m.from));
				who.addProperty("head_url", from != null ? from.compress_head_url : "");
				who.addProperty("comment_or_praise", m.kind);
				who.addProperty("comment_content", m.content);
				JsonObject row = new JsonObject();
				row.addProperty("GZone_id", p.id);
				row.addProperty("create_time", m.time);
				row.addProperty("have_picture", p.pictures.size() > 0 ? 1 : 0);
				row.addProperty("TextContent", p.text);
				row.add("picture_url_array", p.pictures.deepCopy());
				row.add("commen_array", who);
				rows.add(row);
			}
		}
		JsonObject data = new JsonObject();
		data.add("GZone_MyBlog", rows);
		return HttpApi.ok(data);
	}

	// ---- rankings ----

	/** The first day of the issue (day, Monday of the week, first of the month) holding day. */
	private static LocalDate issueStart(int type, LocalDate day) {
		if (type == 1) {
			return day.with(DayOfWeek.MONDAY);
		}
		if (type == 2) {
			return day.withDayOfMonth(1);
		}
		return day;
	}

	private static LocalDate shift(int type, LocalDate start, int n) {
		return type == 1 ? start.plusWeeks(n) : type == 2 ? start.plusMonths(n) : start.plusDays(n);
	}

	/** uids by praise received in the issue, most first. */
	private List<int[]> ranking(int type, LocalDate start) {
		Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
		for (Praise pr : praises) {
			if (issueStart(type, pr.day).equals(start)) {
				counts.merge(pr.uid, 1, Integer::sum);
			}
		}
		List<int[]> list = new ArrayList<int[]>();
		for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
			list.add(new int[] { e.getKey(), e.getValue() });
		}
		list.sort((a, b) -> b[1] - a[1]);
		return list;
	}

	private static int reward(int type, int rank) {
		return rank >= 1 && rank <= 3 ? REWARDS[type] / rank : 0;
	}

	private synchronized JsonObject praiseRank(HttpApi.Call c) {
		int type = Math.max(0, Math.min(2, c.num("praise_type", 0)));
		LocalDate current = issueStart(type, LocalDate.now());
		LocalDate start = current;
		String date = c.str("date", "0");
		if (!date.equals("0")) {
			try {
				start = issueStart(type, LocalDate.parse(date, ISSUE));
			} catch (RuntimeException e) {
				return HttpApi.fail(1, "期号错误");
			}
		}
		int pushType = c.num("push_type", 0);
		if (pushType == 1) {
			start = shift(type, start, -1);
		} else if (pushType == 2) {
			if (!start.isBefore(current)) {
				return HttpApi.fail(2, "已经是最新一期");
			}
			start = shift(type, start, 1);
		}
		List<int[]> ranking = ranking(type, start);
		int page = c.num("push_count", 0);
		JsonArray rows = new JsonArray();
		for (int i = page * PAGE; i < ranking.size() && i < (page + 1) * PAGE; i++) {
			UserInfo u = app.user(ranking.get(i)[0]);
			JsonObject row = new JsonObject();
			row.addProperty("uid", ranking.get(i)[0]);
			row.addProperty("rank", i + 1);
			row.addProperty("reward", reward(type, i + 1));
			row.addProperty("name", name(ranking.get(i)[0]));
			row.addProperty("praise_num", ranking.get(i)[1]);
			row.addProperty("compress_head_url", u != null ? u.compress_head_url : "");
			rows.add(row);
		}
		int me = c.caller != null ? c.caller.uid : 0;
		int[] mine = mine(ranking, me);
		JsonObject data = new JsonObject();
		data.addProperty("rank", mine[0] > 0 ? String.valueOf(mine[0]) : "未上榜");
		data.addProperty("praise_num", mine[1]);
		data.addProperty("compress_head_url", c.caller != null ? c.caller.compress_head_url : "");
		data.addProperty("date", start.format(ISSUE));
		data.addProperty("if_new", start.equals(current) ? 1 : 0);
		data.addProperty("exists_next", ranking.size() > (page + 1) * PAGE ? 1 : 0);
		data.addProperty("uid", me);
		data.add("praise_list", rows);
		return HttpApi.ok(data);
	}

	/** {rank (0 = not ranked), praise count} of uid. */
	private static int[] mine(List<int[]> ranking, int uid) {
		for (int i = 0; i < ranking.size(); i++) {
			if (ranking.get(i)[0] == uid) {
				return new int[] { i + 1, ranking.get(i)[1] };
			}
		}
		return new int[] { 0, 0 };
	}

	private synchronized JsonObject showMore(HttpApi.Call c) {
		int me = c.caller != null ? c.caller.uid : 0;
		String[] names = { "day", "week", "month" };
		JsonObject data = new JsonObject();
		for (int type = 0; type < 3; type++) {
			int[] mine = mine(ranking(type, issueStart(type, LocalDate.now())), me);
			data.addProperty(names[type] + "_rank", mine[0] > 0 ? String.valueOf(mine[0]) : "未上榜");
			data.addProperty(names[type] + "_praise", mine[1]);
			data.addProperty(names[type] + "_reward", reward(type, 1));
		}
		JsonArray text = new JsonArray();
		for (String line : RULES) {
			text.add(line);
		}
		data.add("text", text);
		return HttpApi.ok(data);
	}

	// ---- helpers ----

	private String name(int uid) {
		UserInfo u = app.user(uid);
		return u != null && u.name != null ? u.name : "";
	}

	private static int commentCount(Post p) {
		return p.comments.size();
	}

	/** Tells the author (not oneself) of a praise (1) or comment (2): push 4084. */
	private void notifyAuthor(Post p, int from, int kind, String content) {
		if (from == p.uid) {
			return;
		}
		Message m = new Message();
		m.id = nextMessage++;
		m.post = p.id;
		m.from = from;
		m.kind = kind;
		m.content = content;
		m.time = AppServer.now();
		messages.put(m.id, m);
		JsonObject push = new JsonObject();
		push.addProperty("cmd", 4084);
		push.addProperty("id", m.id);
		push.addProperty("msg_id", m.id);
		push.addProperty("msg_id_chd", p.id);
		push.addProperty("from_uid", from);
		push.addProperty("create_time", m.time);
		app.push(p.uid, push);
	}

	/** The profile shows the user's newest post (UserInfo.My_Mblog). */
	private void updateLatest(int uid) {
		UserInfo u = app.user(uid);
		if (u == null) {
			return;
		}
		Post latest = null;
		for (Post p : posts.values()) {
			if (p.uid == uid) {
				latest = p;
			}
		}
		u.My_Mblog = latest == null ? null : app.gson.fromJson(twit(latest, null), com.garralin.zan.bean.TwitInfo.class);
	}

	/** A post as TwitInfo, as the caller sees it (if_praise). */
	private JsonObject twit(Post p, UserInfo caller) {
		UserInfo u = app.user(p.uid);
		JsonObject o = new JsonObject();
		o.addProperty("GZone_id", p.id);
		o.addProperty("uid", p.uid);
		o.addProperty("name", name(p.uid));
		o.addProperty("head_url", u != null ? u.compress_head_url : "");
		o.addProperty("sex", u != null ? u.sex : 0);
		o.addProperty("age", u != null ? u.age : 0);
		o.addProperty("vip", u != null ? u.vip : 0);
		o.addProperty("if_RZ", u != null ? u.if_RZ : 0);
		o.addProperty("TextContent", p.text);
		o.addProperty("create_time", p.time);
		o.addProperty("distance", distance(p, caller));
		o.addProperty("have_picture", p.pictures.size() > 0 ? 1 : 0);
		o.add("picture_url_array", p.pictures.deepCopy());
		o.addProperty("praise_num", p.praisers.size());
		o.addProperty("comment_num", commentCount(p));
		o.addProperty("if_praise", caller != null && p.praisers.contains(caller.uid) ? 1 : 0);
		JsonArray praisers = new JsonArray();
		for (int uid : p.praisers) {
			JsonObject pr = new JsonObject();
			pr.addProperty("praise_from_name", name(uid));
			pr.addProperty("praise_from_uid", uid);
			praisers.add(pr);
		}
		o.add("praise_array", praisers);
		JsonArray comments = new JsonArray();
		for (Comment cm : p.comments) {
			UserInfo from = app.user(cm.from);
			JsonObject co = new JsonObject();
			co.addProperty("reply_id", cm.id);
			co.addProperty("comment_from_uid", cm.from);
			co.addProperty("comment_from_name", name(cm.from));
			co.addProperty("comment_from_compress_head_url", from != null ? from.compress_head_url : "");
			co.addProperty("comment_to_uid", cm.to);
			co.addProperty("comment_content", cm.content);
			co.addProperty("comment_time", cm.time);
			JsonArray replies = new JsonArray();
			for (Comment r : cm.replies) {
				JsonObject ro = new JsonObject();
				ro.addProperty("comment_from_uid", r.from);
				ro.addProperty("comment_from_name", name(r.from));
				ro.addProperty("comment_to_uid", r.to);
				ro.addProperty("comment_to_name", name(r.to));
				ro.addProperty("comment_content", r.content);
				ro.addProperty("create_time", r.time);
				replies.add(ro);
			}
			co.add("reply_data", replies);
			comments.add(co);
		}
		o.add("comment_array", comments);
		return o;
	}

	/** km between the post's place and the caller's; 0 (unknown) when either has no fix. */
	private static double distance(Post p, UserInfo caller) {
		if (caller == null || Math.abs(p.latitude) < 0.001 || Math.abs(caller.latitude) < 0.001) {
			return 0;
		}
		double la1 = Math.toRadians(p.latitude), la2 = Math.toRadians(caller.latitude);
		double dla = la2 - la1, dlo = Math.toRadians(caller.longitude - p.longitude);
		double a = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
