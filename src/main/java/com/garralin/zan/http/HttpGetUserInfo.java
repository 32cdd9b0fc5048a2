/*
 * Loads a user's profile cache-first. execute looks the user up in the local database, and a hit
 * is reported at once through getUserInfoFromDB with isFromDB true. The network request (ver
 * "common", action "UserInfo") runs only on a miss or when isForceUpdate is set. onPostExecute
 * parses the reply, queues a background rewrite of the cached user and image rows, and reports the
 * fresh user with isFromDB false, so a forced update can call the callback twice.
 */
package com.garralin.zan.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garralin.zan.bean.UserImageInfo;
import com.garralin.zan.bean.UserInfo;
import com.garralin.zan.bean.UserInfoJson;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.db.sqlite.Selector;
import com.garralin.zan.db.sqlite.WhereBuilder;
import com.garralin.zan.util.DbUtils;
import com.garralin.zan.util.threadpool.AsyncPool;
import com.garralin.zan.util.threadpool.ExecuteTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpGetUserInfo extends HttpClientBase {

	private int uid;
	private boolean isForceUpdate;

	private GetUserInfoCallback httpCallback;
	/**
	 * Set by execute; getUserInfoFromDB dereferences it, so that method is only reached after a
	 * non-null lookup.
	 */
	private UserInfo userInfoFromDB;

	private DbUtils dbUtils;

	public interface GetUserInfoCallback {
		public void onGetUserInfo(boolean isFromDB, UserInfo userInfo);
	}

	public HttpGetUserInfo(int uid, boolean isForceUpdate, GetUserInfoCallback httpCallback) {
		this.uid = uid;
		this.httpCallback = httpCallback;
		this.isForceUpdate = isForceUpdate;
		this.dbUtils = DbUtils.INSTANCE();
	}

	@Override
	protected String getParamJson() {
		Gson gson = new Gson();
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("userid", this.uid);
		String sendData = gson.toJson(map, new TypeToken<Map<String, Integer>>() {
		}.getType());
		return sendData;
	}

	@Override
	protected String getVer() {
		return "common";
	}

	@Override
	protected void onPostExecute(String result) {
		// An empty result means the request produced nothing, so the callback gets null instead of
		// a parse attempt.
		if (result.equals("") && httpCallback != null) {
			httpCallback.onGetUserInfo(false, null);
		} else {
			Gson gson = new Gson();
			try {
				UserInfoJson userInfoJson = gson.fromJson(result, UserInfoJson.class);
				final UserInfo userInfo = userInfoJson.data;
				final List<UserInfo.ImageInfo> imageInfos = userInfo.imagelist;
				ExecuteTask task = new ExecuteTask() {
					@Override
					public Object onDo() {
						try {
							dbUtils.saveOrUpdate(userInfo);

							// Old image rows for this uid are deleted before the new list is
							// saved, so images gone from the reply do not linger in the cache.
							dbUtils.delete(UserImageInfo.class, WhereBuilder.b("uid", "=", uid));
							List<UserImageInfo> lsUserImageInfo = new ArrayList<UserImageInfo>();
							for (UserInfo.ImageInfo imageInfo : imageInfos) {
								UserImageInfo userImageInfo = new UserImageInfo();
								userImageInfo.uid = uid;
								userImageInfo.imageid = imageInfo.imageid;
								userImageInfo.compress_image_url = imageInfo.compress_image_url;
								userImageInfo.original_image_url = imageInfo.original_image_url;
								lsUserImageInfo.add(userImageInfo);
							}
							dbUtils.saveOrUpdateAll(lsUserImageInfo);
						} catch (DbException e) {
							e.printStackTrace();
						}
						return null;
					}
				};
				// The database writes run on the AsyncPool, so the callback below can fire before
				// they finish.
				AsyncPool.getInstance().addTask(task);

				if (httpCallback != null) {
					httpCallback.onGetUserInfo(false, userInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (httpCallback != null) {
					httpCallback.onGetUserInfo(false, null);
				}
			}
		}

	}

	private void getUserInfoFromDB() {
		if (httpCallback != null) {
			try {
				List<UserImageInfo> lsUserImageInfo = dbUtils.findAll(Selector.from(UserImageInfo.class).where("uid", "=", uid));
				List<UserInfo.ImageInfo> lsImageList = new ArrayList<UserInfo.ImageInfo>();
				if (lsUserImageInfo != null) {
					for (UserImageInfo userImageInfo : lsUserImageInfo) {
						UserInfo.ImageInfo imageInfo = new UserInfo.ImageInfo();
						imageInfo.imageid = userImageInfo.imageid;
						imageInfo.compress_image_url = userImageInfo.compress_image_url;
						imageInfo.original_image_url = userImageInfo.original_image_url;
						lsImageList.add(imageInfo);
					}
				}
				// Images live in the UserImageInfo table, not the cached UserInfo row, so they are
				// rebuilt and attached before the callback.
				userInfoFromDB.imagelist = lsImageList;
				httpCallback.onGetUserInfo(true, userInfoFromDB);
			} catch (DbException e) {
				e.printStackTrace();
				// If reading the images fails, the network fetch is the fallback. This happens
				// only when not forced, because a forced execute already starts that request
				// itself.
				if (!isForceUpdate) {
					super.execute();
				}
			}
		}
	}

	@Override
	protected String getAction() {
		return "UserInfo";
	}

	@Override
	public void execute() {
		try {
			userInfoFromDB = dbUtils.findById(UserInfo.class, uid);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if (userInfoFromDB != null) {
			getUserInfoFromDB();
			if (isForceUpdate) {
				super.execute();
			}
		} else {
			super.execute();
		}
	}
}
