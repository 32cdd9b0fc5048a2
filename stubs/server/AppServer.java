/*
 * Stand-in for the app's server (the game's HTTP API and its TCP message server), used by tests
 * and the start command. It keeps users and what the app sends in memory, answers the HTTP
 * actions (HttpApi) and relays TCP messages between logged-in users (TcpHub), in the app's own
 * wire formats.
 */
package server;

import com.garralin.zan.bean.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class AppServer {

	/** System properties that the app reads where it uses a server address. */
	public static final String PROP_API = "zan.api"; // HttpClientBase
	public static final String PROP_API_IMDDZ = "zan.api.imddz"; // HttpGetUserInfoSync
	public static final String PROP_CHAT_API = "zan.chat.api"; // FileSenderChatManager

	/** The TCP address handed to the app in the login reply. */
	public static final String HOST = "127.0.0.1";

	/** What a new account starts with. */
	public int newUserCoin = 100;
	public int newUserMoney = 2000;

	// What the start-up actions answer from; tests may fill them (JSON in the app's bean shapes)
	public final JsonArray venues = new JsonArray(); // VenueList: VenueInfo
	public final JsonArray goods = new JsonArray(); // GoodsListNew: GoodsInfo
	public final JsonArray dynamicTexts = new JsonArray(); // DynamicText: AnnouncementInfo
	public final JsonObject gameConfig = new JsonObject(); // GameConfigData: GameConfigInfo
	public final JsonObject costAnnouncement = new JsonObject(); // CostAnnouncement
	public final JsonObject update = new JsonObject(); // Update: UpdateInfo
	public TwitActions twits; // posts and praise rankings (TwitActions)
	public final StoreActions store = new StoreActions(this); // gifts, lottery, tasks, free gold
	public final GameActions game = new GameActions(this); // halls, matches, in-game rewards
	/** HTTP actions whose replies wait, as on a slow network, until their latch is counted down. */
	public final Map<String, CountDownLatch> held = new ConcurrentHashMap<String, CountDownLatch>();

	private final Map<Integer, UserInfo> users = Collections.synchronizedMap(new LinkedHashMap<Integer, UserInfo>());
	private final Map<Integer, Map<Integer, Long>> blacklists = new ConcurrentHashMap<Integer, Map<Integer, Long>>();
	private final Map<Integer, Set<Integer>> friends = new ConcurrentHashMap<Integer, Set<Integer>>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final AtomicInteger nextUid = new AtomicInteger(10001);
	private final AtomicInteger nextFile = new AtomicInteger(1);
	private final SecureRandom random = new SecureRandom();

	private final List<Received> requests = Collections.synchronizedList(new ArrayList<Received>());
	private final List<JsonObject> tcpMessages = Collections.synchronizedList(new ArrayList<JsonObject>());

	final Gson gson = new Gson();
	/** 账号: ModifyPassword, UpdateAward, UploadInstallList, 1932. */
	public final AccountActions account = new AccountActions(this);
	/** Red packets and balances (RedPacketActions). */
	public final RedPacketActions redPackets = new RedPacketActions(this);
	private HttpApi http;
	private TcpHub tcp;

	/** One HTTP request as it reached the server, with param and key decoded. */
	public static class Received {
		public final String path;
		public final String action;
		public final String ver;
		public final JsonObject param;
		public final JsonObject key;

		Received(String path, String action, String ver, JsonObject param, JsonObject key) {
			this.path = path;
			this.action = action;
			this.ver = ver;
			this.param = param;
			this.key = key;
		}

		@Override
		public String toString() {
			return action + " " + param;
		}
	}

	// ---- life cycle ----

	/** Starts both servers on free loopback ports. */
	public AppServer start() throws IOException {
		return start(0, 0);
	}

	public synchronized AppServer start(int httpPort, int tcpPort) throws IOException {
		tcp = new TcpHub(this);
		tcp.start(tcpPort);
		http = new HttpApi(this);
		http.start(httpPort);
		return this;
	}

	public synchronized void stop() {
		if (http != null) {
			http.stop();
			http = null;
		}
		if (tcp != null) {
			tcp.stop();
			tcp = null;
		}
	}

	/** e.g. http://127.0.0.1:40123 */
	public String httpBase() {
		return "http://" + HOST + ":" + http.port();
	}

	public int httpPort() {
		return http.port();
	}

	public int tcpPort() {
		return tcp.port();
	}

	/** Points the app's HTTP addresses at this server (the TCP address comes in the login reply). */
	public void pointAppHere() {
		System.setProperty(PROP_API, httpBase() + "/api.php");
		System.setProperty(PROP_API_IMDDZ, httpBase() + "/imddz/api.php");
		System.setProperty(PROP_CHAT_API, httpBase() + "/imddz/api.php");
	}

	// ---- users ----

	/** A new account with a generated uid, account name (the uid) and password. */
	public UserInfo createUser(String name, int sex, String password) {
		UserInfo user = new UserInfo();
		user.uid = nextUid.getAndIncrement();
		user.user = String.valueOf(user.uid);
		user.password = password != null ? password : String.valueOf(100000 + random.nextInt(900000));
		user.name = name != null && !name.isEmpty() ? name : "玩家" + user.uid;
		user.sex = sex;
		user.coin = newUserCoin;
		user.money = newUserMoney;
		user.create_time = (int) now();
		users.put(user.uid, user);
		return user;
	}

	public UserInfo user(int uid) {
		return users.get(uid);
	}

	/** By account name, or by uid when the text is one. */
	public UserInfo findUser(String account) {
		synchronized (users) {
			for (UserInfo u : users.values()) {
				if (u.user.equals(account)) {
					return u;
				}
			}
		}
		try {
			return users.get(Integer.parseInt(account.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public List<UserInfo> users() {
		synchronized (users) {
			return new ArrayList<UserInfo>(users.values());
		}
	}

	/** Starts a session: a fresh skey that the HTTP key and the TCP login must carry. */
	public String newSkey(UserInfo user) {
		user.skey = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		return user.skey;
	}

	/** The user whose uid and skey the request key carries, or null. */
	UserInfo caller(int uid, String skey) {
		UserInfo u = users.get(uid);
		if (u == null || skey == null || u.skey.isEmpty() || !u.skey.equals(skey)) {
			return null;
		}
		return u;
	}

	/** uid puts blackUid on its blacklist. */
	public void block(int uid, int blackUid) {
		blacklist(uid).put(blackUid, now());
	}

	public Map<Integer, Long> blacklist(int uid) {
		Map<Integer, Long> list = blacklists.get(uid);
		if (list == null) {
			blacklists.putIfAbsent(uid, Collections.synchronizedMap(new LinkedHashMap<Integer, Long>()));
			list = blacklists.get(uid);
		}
		return list;
	}

	public Set<Integer> friendsOf(int uid) {
		Set<Integer> set = friends.get(uid);
		if (set == null) {
			friends.putIfAbsent(uid, Collections.synchronizedSet(new HashSet<Integer>()));
			set = friends.get(uid);
		}
		return set;
	}

	public boolean areFriends(int a, int b) {
		return friendsOf(a).contains(b);
	}

	public void makeFriends(int a, int b) {
		friendsOf(a).add(b);
		friendsOf(b).add(a);
	}

	void unfriend(int a, int b) {
		friendsOf(a).remove(b);
		friendsOf(b).remove(a);
	}

	// ---- uploaded files, served under /files/ ----

	/** Keeps the bytes and returns the URL the app can load them from. */
	public String saveFile(byte[] bytes, String suffix) {
		String name = nextFile.getAndIncrement() + "." + suffix;
		files.put(name, bytes);
		return httpBase() + "/files/" + name;
	}

	/** The bytes behind a URL from saveFile, or null. */
	public byte[] fileAt(String url) {
		int i = url.lastIndexOf("/files/");
		return i < 0 ? null : files.get(url.substring(i + 7));
	}

	byte[] file(String name) {
		return files.get(name);
	}

	// ---- TCP ----

	public boolean isOnline(int uid) {
		return tcp != null && tcp.isOnline(uid);
	}

	/** Sends a server push (with a watcher_id) to uid now, or when it next logs in. */
	public void push(int uid, JsonObject msg) {
		tcp.push(uid, msg);
	}

	// ---- what reached the server ----

	void logRequest(Received r) {
		requests.add(r);
	}

	void logTcp(JsonObject msg) {
		tcpMessages.add(msg);
	}

	public List<Received> requests() {
		synchronized (requests) {
			return new ArrayList<Received>(requests);
		}
	}

	public List<Received> requests(String action) {
		List<Received> list = new ArrayList<Received>();
		for (Received r : requests()) {
			if (r.action.equals(action)) {
				list.add(r);
			}
		}
		return list;
	}

	public List<JsonObject> tcpMessages() {
		synchronized (tcpMessages) {
			return new ArrayList<JsonObject>(tcpMessages);
		}
	}

	public List<JsonObject> tcpMessages(int cmd) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject m : tcpMessages()) {
			if (m.has("cmd") && m.get("cmd").getAsInt() == cmd) {
				list.add(m);
			}
		}
		return list;
	}

	/** The first request with this action, waiting up to timeoutMs for it; null if none came. */
	public Received awaitRequest(String action, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			List<Received> list = requests(action);
			if (!list.isEmpty()) {
				return list.get(0);
			}
			if (System.currentTimeMillis() > end) {
				return null;
			}
			Thread.sleep(20);
		}
	}

	/** The first TCP message with this cmd, waiting up to timeoutMs for it; null if none came. */
	public JsonObject awaitTcp(int cmd, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			List<JsonObject> list = tcpMessages(cmd);
			if (!list.isEmpty()) {
				return list.get(0);
			}
			if (System.currentTimeMillis() > end) {
				return null;
			}
			Thread.sleep(20);
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Standalone: java server.AppServer [httpPort [tcpPort]] */
	public static void main(String[] args) throws Exception {
		int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
		int tcpPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
		AppServer server = new AppServer().start(httpPort, tcpPort);
		System.out.println("HTTP " + server.httpBase() + "/api.php");
		System.out.println("TCP  " + HOST + ":" + server.tcpPort());
		Thread.currentThread().join();
	}
}
