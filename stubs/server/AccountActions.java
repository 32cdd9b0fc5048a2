/*
 * Part of the server stand-in (see AppServer): the account actions of the start-up and settings
 * screens. HTTP ModifyPassword, UpdateAward and UploadInstallList; TCP 1932 (hide my distance).
 */
package server;

import com.garralin.zan.bean.UserInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AccountActions {

	private final AppServer app;
	/** The app version (key vercode) each user last claimed the update award with. */
	private final Map<Integer, Integer> versions = new ConcurrentHashMap<Integer, Integer>();
	/** Package names each user's phone last reported. */
	private final Map<Integer, List<String>> installLists = new ConcurrentHashMap<Integer, List<String>>();
	/** Users who hide their distance from others. */
	private final Set<Integer> hidden = Collections.synchronizedSet(new HashSet<Integer>());

	AccountActions(AppServer app) {
		this.app = app;
	}

	void addHttp(Map<String, HttpApi.Action> actions) {
		actions.put("ModifyPassword", this::modifyPassword);
		actions.put("UpdateAward", this::updateAward);
		actions.put("UploadInstallList", this::uploadInstallList);
	}

	void addTcp(Map<Integer, TcpHub.Command> commands) {
		commands.put(1932, this::locationSwitch);
	}

	/** The user last ran (and claimed the award with) this version of the app. */
	public void lastVersion(int uid, int vercode) {
		versions.put(uid, vercode);
	}

	public List<String> installList(int uid) {
		return installLists.get(uid);
	}

	public boolean hidesDistance(int uid) {
		return hidden.contains(uid);
	}

	public void hideDistance(int uid, boolean hide) {
		if (hide) {
			hidden.add(uid);
		} else {
			hidden.remove(uid);
		}
	}

	/** 修改密码 {user,password,new_password}: the old password must match. */
	private JsonObject modifyPassword(HttpApi.Call c) {
		UserInfo user = app.findUser(c.str("user", ""));
		if (user == null) {
			return HttpApi.fail(1, "用户不存在");
		}
		if (!user.password.equals(c.str("password", ""))) {
			return HttpApi.fail(2, "原密码错误");
		}
		String newPassword = c.str("new_password", "");
		if (newPassword.trim().isEmpty()) {
			return HttpApi.fail(3, "新密码不能为空");
		}
		user.password = newPassword;
		return HttpApi.ok(new JsonObject());
	}

	/**
	 * 更新奖励: when the caller's app version (key vercode) has risen since its last claim to at
	 * least the version that Update announces, it gets that update's money, once. The app reads
	 * {message, money, send_money} from the top of the reply (XHCApplication.updateAward).
	 */
	private JsonObject updateAward(HttpApi.Call c) {
		UserInfo user = c.caller;
		if (user == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		int vercode = num(c.key.get("vercode"));
		int announced = num(app.update.get("verCode"));
		int award = num(app.update.get("money"));
		Integer before = versions.put(user.uid, vercode);
		JsonObject data = new JsonObject();
		data.addProperty("ret", 0);
		data.addProperty("desc", "");
		synchronized (user) {
			if (before != null && vercode > before && vercode >= announced && award > 0) {
				user.money += award;
				data.addProperty("message", 1);
				data.addProperty("send_money", award);
			} else {
				data.addProperty("message", 0);
				data.addProperty("send_money", 0);
			}
			data.addProperty("money", user.money);
		}
		return data;
	}

	/** 已安装应用 {packages:[...]}: kept as the caller's list. */
	private JsonObject uploadInstallList(HttpApi.Call c) {
		if (c.caller == null) {
			return HttpApi.fail(-1, "请先登录");
		}
		List<String> list = new ArrayList<String>();
		JsonElement packages = c.param.get("packages");
		if (packages != null && packages.isJsonArray()) {
			for (JsonElement e : packages.getAsJsonArray()) {
				list.add(e.getAsString());
			}
		}
		installLists.put(c.caller.uid, list);
		return HttpApi.ok(new JsonObject());
	}

	/**
	 * 1932 {uid,is_close}: 6701 when the user's setting changes; asking for the setting the
	 * server already holds is refused with 6702 {err_desc}.
	 */
	private void locationSwitch(TcpHub.Conn conn, JsonObject msg) {
		boolean close = num(msg.get("is_close")) == 1;
		JsonObject r = new JsonObject();
		if (conn.uid == 0 || close == hidesDistance(conn.uid)) {
			r.addProperty("cmd", 6702);
			r.addProperty("err_desc", conn.uid == 0 ? "请先登录" : close ? "您已隐藏距离" : "您已公开距离");
		} else {
			hideDistance(conn.uid, close);
			r.addProperty("cmd", 6701);
			r.addProperty("uid", conn.uid);
			r.addProperty("create_time", AppServer.now());
		}
		if (msg.has("msg_uuid")) {
			r.add("msg_uuid", msg.get("msg_uuid"));
		}
		conn.send(r);
	}

	private static int num(JsonElement e) {
		try {
			return e == null || e.isJsonNull() ? 0 : Integer.parseInt(e.getAsString().trim());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}
}
