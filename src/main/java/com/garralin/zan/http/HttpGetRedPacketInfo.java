/*
 * Fetches one red packet's details under ver "red" and action "RedInfo". The request carries uid,
 * to_uid and the packet id, and the raw reply goes to the callback if one was set. RedPacketJson
 * and RodRedPakcetUserInfo describe that reply for whoever parses it.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpGetRedPacketInfo extends HttpClientBase {

	public static class RodRedPakcetUserInfo {
		public String create_time;
		public int money;
		public int to_uid;
		public int type;
		public String to_headurl;
		public String to_name;
	}

	public static class RedPacketJson {
		public String content;
		public String from_name;
		public String head_url;
		public int id;
		public int type;
		public int is_open;
		public int money;
		public int num;
		public int rob_num;
		public int group_id;
		public int rob_time;
		public List<RodRedPakcetUserInfo> get_list;
	}

	private int uid;
	private int to_uid;
	private int red_id;

	private HttpCallback httpCallback;

	public HttpGetRedPacketInfo(int uid, int to_uid, int red_id, HttpCallback httpCallback) {
		this.uid = uid;
		this.to_uid = to_uid;
		this.red_id = red_id;
		this.httpCallback = httpCallback;
	}

	@Override
	protected String getParamJson() {
		Gson gson = new Gson();
		// red_id is sent under the key "id", not "red_id". With uid 7, to_uid 9 and red_id 3 the
		// output is an object with uid 7, to_uid 9 and id 3, with key order following the HashMap.
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("uid", uid);
		map.put("to_uid", to_uid);
		map.put("id", red_id);
		String sendData = gson.toJson(map, new TypeToken<Map<String, Integer>>() {
		}.getType());
		return sendData;
	}

	@Override
	protected void onPostExecute(String result) {
		if (httpCallback != null) {
			httpCallback.OnHttpComplete(result);
		}
	}

	@Override
	protected String getAction() {
		return "RedInfo";
	}
	
	@Override
	protected String getVer() {
		return "red";
	}

}
