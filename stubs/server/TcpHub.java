/*
 * Stand-in for the app's server, used by tests and the start command: the TCP message server
 * that tcp/TcpClient connects to. Frames are [4-byte big-endian length N][N bytes of UTF-8 JSON,
 * each byte XOR 0x0D], both ways. A reply echoes the request's msg_uuid; a push has none and
 * carries a watcher_id, which the client acks with cmd 102.
 */
package server;

import com.garralin.zan.bean.UserInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class TcpHub {

	/** Handles one message from a connection. */
	interface Command {
		void run(Conn conn, JsonObject msg) throws IOException;
	}

	private final AppServer app;
	private final Map<Integer, Command> commands = new HashMap<Integer, Command>();
	private final Map<Integer, Conn> online = new ConcurrentHashMap<Integer, Conn>();
	private final List<Conn> conns = Collections.synchronizedList(new ArrayList<Conn>());
	/** Pushes not yet acked, per uid, by watcher_id: sent again at the next login. */
	private final Map<Integer, Map<Integer, JsonObject>> unacked = new ConcurrentHashMap<Integer, Map<Integer, JsonObject>>();
	private final AtomicInteger nextWatcher = new AtomicInteger(1);
	private ServerSocket serverSocket;

	TcpHub(AppServer app) {
		this.app = app;
		commands.put(100, this::login);
		commands.put(1000, (conn, msg) -> conn.send(obj("cmd", 1000))); // 心跳
		commands.put(102, this::ack);
		// 聊天: 文字, 图片, 语音
		commands.put(1011, this::chat);
		commands.put(1051, this::chat);
		commands.put(1061, this::chat);
		// 好友: 请求, 同意/拒绝, 删除
		commands.put(1021, this::addFriend);
		commands.put(1031, this::acceptFriend);
		commands.put(1041, this::deleteFriend);
		ProfileActions.of(app).tcp(commands);
		app.account.addTcp(commands);
		app.redPackets.addCommands(commands, this);
		app.game.registerTcp(commands);
	}

	void start(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (!serverSocket.isClosed()) {
				try {
					Conn conn = new Conn(serverSocket.accept());
					conns.add(conn);
					Thread reader = new Thread(conn, "server-tcp-conn");
					reader.setDaemon(true);
					reader.start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "server-tcp-accept");
		t.setDaemon(true);
		t.start();
	}

	void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		List<Conn> all;
		synchronized (conns) {
			all = new ArrayList<Conn>(conns);
		}
		for (Conn conn : all) {
			conn.close();
		}
		online.clear();
	}

	int port() {
		return serverSocket.getLocalPort();
	}

	boolean isOnline(int uid) {
		return online.containsKey(uid);
	}

	void push(int uid, JsonObject msg) {
		int watcherId = nextWatcher.getAndIncrement();
		msg.addProperty("watcher_id", watcherId);
		unacked(uid).put(watcherId, msg);
		Conn conn = online.get(uid);
		if (conn != null) {
			conn.send(msg);
		}
	}

	private Map<Integer, JsonObject> unacked(int uid) {
		Map<Integer, JsonObject> map = unacked.get(uid);
		if (map == null) {
			unacked.putIfAbsent(uid, Collections.synchronizedMap(new LinkedHashMap<Integer, JsonObject>()));
			map = unacked.get(uid);
		}
		return map;
	}

	// ---- frames ----

	/** Reads one frame; throws EOFException at the end of the stream. */
	public static String readFrame(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		int size = data.readInt();
		if (size < 0) {
			throw new IOException("Invalid frame length: " + size);
		}
		byte[] bytes = new byte[size];
		data.readFully(bytes);
		xor(bytes);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public static void writeFrame(OutputStream out, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		xor(bytes);
		out.write(ByteBuffer.allocate(4).putInt(bytes.length).array());
		out.write(bytes);
		out.flush();
	}

	private static void xor(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (bytes[i] ^ 0x0D);
		}
	}

	// ---- connections ----

	class Conn implements Runnable {
		final Socket socket;
		private final OutputStream out;
		/** 0 until a login (100) succeeds. */
		volatile int uid;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		@Override
		public void run() {
			try {
				InputStream in = socket.getInputStream();
				while (true) {
					JsonElement e = JsonParser.parseString(readFrame(in));
					if (!e.isJsonObject()) {
						continue;
					}
					JsonObject msg = e.getAsJsonObject();
					app.logTcp(msg);
					int cmd = msg.has("cmd") ? msg.get("cmd").getAsInt() : 0;
					Command command = commands.get(cmd);
					if (command != null) {
						command.run(this, msg);
					} else if (msg.has("msg_uuid")) {
						send(reply(msg, cmd + 3000));
					}
				}
			} catch (Exception e) {
				// closed or broken: the user goes offline
			} finally {
				close();
			}
		}

		synchronized void send(JsonObject msg) {
			try {
				writeFrame(out, msg.toString());
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			if (uid != 0) {
				online.remove(uid, this);
			}
			conns.remove(this);
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	// ---- commands ----

	static JsonObject obj(String name, int value) {
		JsonObject o = new JsonObject();
		o.addProperty(name, value);
		return o;
	}

	/** A reply: cmd plus the request's msg_uuid. */
	static JsonObject reply(JsonObject request, int cmd) {
		JsonObject o = obj("cmd", cmd);
		if (request.has("msg_uuid")) {
			o.add("msg_uuid", request.get("msg_uuid"));
		}
		return o;
	}

	static int num(JsonObject msg, String name) {
		return msg.has(name) ? msg.get(name).getAsInt() : 0;
	}

	/** 100 {uid,vercode,skey}: 4001 when the skey is the user's current session. */
	private void login(Conn conn, JsonObject msg) {
		int uid = num(msg, "uid");
		String skey = msg.has("skey") ? msg.get("skey").getAsString() : null;
		UserInfo user = app.caller(uid, skey);
		if (user == null) {
			JsonObject r = reply(msg, 4002);
			r.addProperty("err_desc", "登录验证失败");
			conn.send(r);
			return;
		}
		conn.uid = uid;
		online.put(uid, conn);
		JsonObject r = reply(msg, 4001);
		r.addProperty("uid", uid);
		conn.send(r);
		List<JsonObject> pending;
		Map<Integer, JsonObject> map = unacked(uid);
		synchronized (map) {
			pending = new ArrayList<JsonObject>(map.values());
		}
		for (JsonObject p : pending) {
			conn.send(p);
		}
	}

	/** 102 {uid,watcher_id} */
	private void ack(Conn conn, JsonObject msg) {
		unacked(conn.uid).remove(num(msg, "watcher_id"));
	}

	/** 1011/1051/1061 {uid,to_uid,msg}: to A cmd+3000 with create_time, to B cmd+3002. */
	private void chat(Conn conn, JsonObject msg) {
		int cmd = num(msg, "cmd");
		long time = AppServer.now();
		JsonObject r = reply(msg, cmd + 3000);
		r.addProperty("create_time", time);
		conn.send(r);

		int to = num(msg, "to_uid");
		JsonObject p = obj("cmd", cmd + 3002);
		p.addProperty("uid", to);
		p.addProperty("from_uid", conn.uid);
		p.add("msg", msg.get("msg"));
		p.addProperty("create_time", time);
		push(to, p);
	}

	/** 1021 {uid,to_uid}: 4021 and a 4023 to the other, or 4022 {err_desc}. */
	private void addFriend(Conn conn, JsonObject msg) {
		int to = num(msg, "to_uid");
		if (app.user(to) == null || app.areFriends(conn.uid, to)) {
			JsonObject r = reply(msg, 4022);
			r.addProperty("err_desc", app.user(to) == null ? "用户不存在" : "对方已经是您的好友");
			conn.send(r);
			return;
		}
		long time = AppServer.now();
		JsonObject r = reply(msg, 4021);
		r.addProperty("create_time", time);
		conn.send(r);

		JsonObject p = obj("cmd", 4023);
		p.addProperty("uid", to);
		p.addProperty("from_uid", conn.uid);
		p.addProperty("create_time", time);
		push(to, p);
	}

	/** 1031 {uid,to_uid,reg}: reg 1 makes them friends; 4031 back, 4033 {reg} to the asker. */
	private void acceptFriend(Conn conn, JsonObject msg) {
		int to = num(msg, "to_uid");
		int reg = num(msg, "reg");
		if (reg == 1) {
			app.makeFriends(conn.uid, to);
		}
		long time = AppServer.now();
		JsonObject r = reply(msg, 4031);
		r.addProperty("create_time", time);
		conn.send(r);

		JsonObject p = obj("cmd", 4033);
		p.addProperty("uid", to);
		p.addProperty("from_uid", conn.uid);
		p.addProperty("create_time", time);
		p.addProperty("reg", reg);
		push(to, p);
	}

	/** 1041 {uid,to_uid}: 4041. */
	private void deleteFriend(Conn conn, JsonObject msg) {
		app.unfriend(conn.uid, num(msg, "to_uid"));
		conn.send(reply(msg, 4041));
	}
}
