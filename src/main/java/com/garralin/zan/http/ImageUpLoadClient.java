package com.garralin.zan.http;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;

/**
 * 上传相册图片: getFilePaths() 中的文件逐个 POST (文件内容作为请求体), 全部结束后
 * 以每个文件的返回结果 (失败为空字符串) 回调 getResult.
 */
public abstract class ImageUpLoadClient extends HttpClientBase {
	private int uid;
	private List<String> paths = new ArrayList<String>();
	private List<String> results = new ArrayList<String>();
	private int index;

	public abstract String getParams(); // 附加的请求参数 json

	public abstract List<String> getFilePaths();

	public abstract void getResult(List<String> result);

	/**
	 * @param uid 相册所属用户
	 * @param unused 调用方传的 "ffffff", 用途不明, 不发送
	 */
	public void imageUpLoad(int uid, String unused) {
		this.uid = uid;
		paths = new ArrayList<String>(getFilePaths());
		results = new ArrayList<String>();
		index = 0;
		if (paths.isEmpty()) {
			getResult(results);
			return;
		}
		execute();
	}

	@Override
	protected String getParamJson() {
		JsonObject json;
		try {
			json = JsonParser.parseString(getParams()).getAsJsonObject();
		} catch (Exception e) {
			json = new JsonObject();
		}
		String path = paths.get(index);
		json.addProperty("uid", uid);
		json.addProperty("suffix", path.substring(path.lastIndexOf(".") + 1));
		return json.toString();
	}

	@Override
	protected WAY_TO_REQUEST wayToRequest() {
		return WAY_TO_REQUEST.POST;
	}

	@Override
	protected HttpEntity getPostEntity() {
		return new FileEntity(new File(paths.get(index)), ContentType.APPLICATION_OCTET_STREAM);
	}

	@Override
	protected void onPostExecute(String result) {
		results.add(result);
		index++;
		if (index < paths.size()) {
			execute(); // 下一张
		} else {
			getResult(results);
		}
	}
}
