/*
 * Stand-in for the app's server, used by tests and the start command: the HTTP API
 * (GET/POST /api.php and /imddz/api.php?action=&ver=&param=&key=, param and key encoded with the
 * app's http.key.Key) and the files uploaded to it (/files/...).
 */
package server;

import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.http.key.Key;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class HttpApi {

	/** One decoded request. caller is the user the key's uid/skey name, or null. */
	static class Call {
		String action;
		JsonObject param;
		JsonObject key;
		UserInfo caller;
		byte[] body;

		String str(String name, String def) {
			JsonElement e = param.get(name);
			return e == null || e.isJsonNull() ? def : e.getAsString();
		}

		int num(String name, int def) {
			try {
				return Integer.parseInt(str(name, String.valueOf(def)).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		double dbl(String name) {
			try {
				return Double.parseDouble(str(name, "0"));
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	/** Answers one action with the whole reply {ret,desc,data}. */
	interface Action {
		JsonObject run(Call call) throws Exception;
	}

	/** Fields of UserInfo that ModifyInfo may change. */
	private static final Set<String> EDITABLE = new HashSet<String>(Arrays.asList("name", "sex", "age",
			"signature", "birthday", "blood_typeid", "star_typeid", "education_typeid", "home_province",
			"home_city", "height", "weight", "monthly_income_typeid", "occupation_typeid",
			"attractive_part_typeid", "house_typeid", "car_typeid", "distance_love_typeid", "lovetype_typeid",
			"premarital_sex_typeid", "livewith_parents_typeid", "want_children_typeid",
			"marital_status_typeid", "hobbies", "personality"));

	private final AppServer app;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private HttpServer server;
	private ExecutorService executor;

	HttpApi(AppServer app) {
		this.app = app;
		// 账号
		actions.put("AutoRegister", this::autoRegister);
		actions.put("Register", this::register);
		actions.put("Login", this::login);
		actions.put("UserInfo", this::userInfo);
		actions.put("ModifyInfo", this::modifyInfo);
		// 登录后 XHCApplication.onLoginComplete 发出的
		actions.put("GetBlackList", this::blackList);
		actions.put("VenueList", c -> ok(obj("venues", app.game.venueList())));
		actions.put("GameConfigData", c -> ok(app.gameConfig.deepCopy()));
		actions.put("GoodsListNew", c -> ok(obj("goodses", app.goods.deepCopy())));
		actions.put("DynamicText", c -> ok(obj("dtext", app.dynamicTexts.deepCopy())));
		actions.put("CostAnnouncement", c -> ok(app.costAnnouncement.deepCopy()));
		actions.put("Update", c -> ok(app.update.deepCopy()));
		// 上传 (文件是请求体): 聊天图片/语音 (FileSenderChatManager), 相册图片 (ImageUpLoadClient)
		actions.put("ChatImageUpload", this::chatUpload);
		actions.put("ChatVoiceUpload", this::chatUpload);
		actions.put("UploadImage", this::uploadImage);
		actions.put("UserImageList", this::userImageList);
		// UpdateAward (no award held) and UploadInstallList (kept in the request log) take the
		// default answer
		TwitActions.register(app, actions); // 推牌, 赞, 评论, 人气榜
		app.store.register(actions); // 商店与奖励: StoreActions
		FriendActions.register(app, actions); // 好友, 黑名单, 举报, 附近的人, 照片墙
		ProfileActions.of(app).http(actions);
		app.account.addHttp(actions);
		app.redPackets.addActions(actions);
		app.game.register(actions);
	}

	void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "server-http");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
	}

	void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	int port() {
		return server.getAddress().getPort();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.startsWith("/files/")) {
				byte[] file = app.file(path.substring(7));
				send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file, "application/octet-stream");
				return;
			}
			if (!path.equals("/api.php") && !path.equals("/imddz/api.php")) {
				send(ex, 404, new byte[0], "text/plain");
				return;
			}
			Map<String, String> query = query(ex.getRequestURI().getRawQuery());
			Call call = new Call();
			call.action = query.getOrDefault("action", "");
			call.param = decode(query.get("param"));
			call.key = decode(query.get("key"));
			call.body = body;
			if (call.key.has("uid") && call.key.has("skey")) {
				call.caller = app.caller(call.key.get("uid").getAsInt(), call.key.get("skey").getAsString());
			}
			app.logRequest(new AppServer.Received(path, call.action, query.get("ver"), call.param, call.key));
			if (app.held.containsKey(call.action)) {
				app.held.get(call.action).await();
			}

			Action action = actions.get(call.action);
			JsonObject reply = action != null ? action.run(call) : ok(new JsonObject());
			// the app (HttpClientBase, HttpGetUserInfoSync, FileSenderChatManager) reads data as a
			// Key-encoded string holding the whole reply
			JsonObject outer = new JsonObject();
			outer.addProperty("ret", reply.get("ret").getAsInt());
			outer.addProperty("desc", reply.get("desc").getAsString());
			outer.addProperty("data", Key.getBuildedParams(reply.toString()));
			reply = outer;
			send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, new byte[0], "text/plain");
		}
	}

	private static void send(HttpExchange ex, int status, byte[] bytes, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw == null) {
			return map;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	/** A Key-builded value back to its JSON object (empty when missing or undecodable). */
	private static JsonObject decode(String builded) {
		if (builded == null || builded.isEmpty()) {
			return new JsonObject();
		}
		try {
			JsonElement e = JsonParser.parseString(Key.getJsonData(builded));
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	// ---- replies ----

	static JsonObject ok(JsonElement data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("ret", 0);
		reply.addProperty("desc", "");
		reply.add("data", data);
		return reply;
	}

	static JsonObject fail(int ret, String desc) {
		JsonObject reply = new JsonObject();
		reply.addProperty("ret", ret);
		reply.addProperty("desc", desc);
		return reply;
	}

	private static JsonObject obj(String name, JsonElement value) {
		JsonObject o = new JsonObject();
		o.add(name, value);
		return o;
	}

	/** The user as its owner sees it after logging in: with skey and the TCP address. */
	private JsonObject session(UserInfo user) {
		app.newSkey(user);
		JsonObject data = app.gson.toJsonTree(user).getAsJsonObject();
		data.addProperty("ip", AppServer.HOST);
		data.addProperty("port", app.tcpPort());
		return ok(data);
	}

	/** The user as others see it: no password or skey. */
	private JsonObject profile(UserInfo user) {
		JsonObject data = app.gson.toJsonTree(user).getAsJsonObject();
		data.remove("password");
		data.remove("skey");
		return data;
	}

	// ---- actions ----

	private void locate(UserInfo user, Call c) {
		user.latitude = c.dbl("latitude");
		user.longitude = c.dbl("longitude");
		user.location = c.str("gpsaddress", "");
	}

	/** 快速注册 (or a WeChat/QQ sign-in: nickname, sex, head_url) and log in. */
	private JsonObject autoRegister(Call c) {
		UserInfo user = app.createUser(c.str("nickname", null), c.num("sex", 0), null);
		String head = c.str("head_url", "");
		user.original_head_url = head;
		user.compress_head_url = head;
		locate(user, c);
		return session(user);
	}

	/** 注册: name, sex, birthday, gpsaddress; the avatar is the POST body. */
	private JsonObject register(Call c) {
		UserInfo user = app.createUser(c.str("name", null), c.num("sex", 0), null);
		user.birthday = c.str("birthday", "");
		user.age = age(user.birthday);
		user.location = c.str("gpsaddress", "");
		if (c.body != null && c.body.length > 0) {
			String url = app.saveFile(c.body, "jpg");
			user.original_head_url = url;
			user.compress_head_url = url;
			UserInfo.ImageInfo image = new UserInfo.ImageInfo();
			image.imageid = 1;
			image.original_image_url = url;
			image.compress_image_url = url;
			user.imagelist.add(image);
		}
		return session(user);
	}

	private JsonObject login(Call c) {
		UserInfo user = app.findUser(c.str("user", ""));
		if (user == null) {
			return fail(1, "用户不存在");
		}
		if (!user.password.equals(c.str("password", ""))) {
			return fail(2, "用户名或密码错误");
		}
		locate(user, c);
		return session(user);
	}

	/** One user's profile by userid; the caller's own comes whole. */
	private JsonObject userInfo(Call c) {
		UserInfo user = app.user(c.num("userid", 0));
		if (user == null) {
			return fail(1, "用户不存在");
		}
		return ok(user == c.caller ? app.gson.toJsonTree(user) : profile(user));
	}

	/** 修改资料: the changed fields as strings; answers the saved profile. */
	private JsonObject modifyInfo(Call c) throws Exception {
		UserInfo user = c.caller;
		if (user == null) {
			return fail(-1, "请先登录");
		}
		for (Map.Entry<String, JsonElement> e : c.param.entrySet()) {
			if (!EDITABLE.contains(e.getKey())) {
				continue;
			}
			Field field = UserInfo.class.getField(e.getKey());
			String value = e.getValue().getAsString();
			if (field.getType() == int.class) {
				field.setInt(user, Integer.parseInt(value.trim()));
			} else {
				field.set(user, value);
			}
		}
		return ok(profile(user));
	}

	private JsonObject blackList(Call c) {
		if (c.caller == null) {
			return fail(-1, "请先登录");
		}
		Map<Integer, Long> blacklist = app.blacklist(c.caller.uid);
		synchronized (blacklist) {
			blacklist = new LinkedHashMap<Integer, Long>(blacklist);
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<Integer, Long> e : blacklist.entrySet()) {
			UserInfo black = app.user(e.getKey());
			JsonObject o = new JsonObject();
			o.addProperty("black_uid", e.getKey());
			o.addProperty("black_name", black != null ? black.name : "");
			o.addProperty("black_compress_head_url", black != null ? black.compress_head_url : "");
			o.addProperty("black_sex", black != null ? black.sex : 0);
			o.addProperty("black_create_time", e.getValue());
			list.add(o);
		}
		return ok(obj("blacklist", list));
	}

	/** 聊天文件: 保存请求体, 答 {id, url} (ChattingFileMsgResult.data). */
	private JsonObject chatUpload(Call c) {
		if (c.caller == null) {
			return fail(-1, "请先登录");
		}
		if (c.body == null || c.body.length == 0) {
			return fail(1, "文件为空");
		}
		String url = app.saveFile(c.body, c.str("suffix", "dat"));
		String name = url.substring(url.lastIndexOf('/') + 1);
		JsonObject data = new JsonObject();
		data.addProperty("id", Integer.parseInt(name.substring(0, name.indexOf('.'))));
		data.addProperty("url", url);
		return ok(data);
	}

	/** 相册上传: 图片加入调用者的相册, 还没有头像时也作为头像; 答这张图片. */
	private JsonObject uploadImage(Call c) {
		UserInfo user = c.caller;
		if (user == null) {
			return fail(-1, "请先登录");
		}
		if (c.body == null || c.body.length == 0) {
			return fail(1, "图片为空");
		}
		String url = app.saveFile(c.body, c.str("suffix", "jpg"));
		UserInfo.ImageInfo image = new UserInfo.ImageInfo();
		image.original_image_url = url;
		image.compress_image_url = url;
		synchronized (user) {
			for (UserInfo.ImageInfo i : user.imagelist) {
				image.imageid = Math.max(image.imageid, i.imageid);
			}
			image.imageid++;
			user.imagelist.add(image);
			if (user.compress_head_url == null || user.compress_head_url.isEmpty()) {
				user.original_head_url = url;
				user.compress_head_url = url;
			}
		}
		return ok(app.gson.toJsonTree(image));
	}

	/** 相册列表: {uid, images:[{imageid, is_head, original_image_url, compress_image_url}]}. */
	private JsonObject userImageList(Call c) {
		UserInfo user = app.user(c.num("uid", 0));
		if (user == null) {
			return fail(1, "用户不存在");
		}
		JsonArray images = new JsonArray();
		synchronized (user) {
			for (UserInfo.ImageInfo i : user.imagelist) {
				JsonObject o = app.gson.toJsonTree(i).getAsJsonObject();
				o.addProperty("is_head", i.compress_image_url.equals(user.compress_head_url) ? 1 : 0);
				images.add(o);
			}
		}
		JsonObject data = new JsonObject();
		data.addProperty("uid", user.uid);
		data.add("images", images);
		return ok(data);
	}

	/** Age from a birthday in yyyy-MM-dd or yyyy|MM|dd. */
	private static int age(String birthday) {
		try {
			int year = Integer.parseInt(birthday.substring(0, 4));
			return java.time.LocalDate.now().getYear() - year;
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
