/*
 * Sends game-server requests for the prize pool and the prize wheel, and hands each decoded answer
 * to the running GameActivity. Each static method builds a one-off anonymous HttpDDZBase that
 * names its action, supplies its parameter map and decodes the reply in onPostExecute, then calls
 * execute(), so the caller gets nothing back directly. Every reply is parsed with Gson into
 * HttpRetultBase of a method-specific payload type. A nonzero ret shows the server's desc in an
 * alert; otherwise non-null data goes to the matching GameActivity method. All results reach the
 * UI only through the static GameActivity.actInstance, so a reply that arrives while it is null is
 * dropped.
 */
package com.garralin.zan.http;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.garralin.ddz.GameActivity;
import com.garralin.zan.bean.PlayNRewardInfo;
import com.garralin.zan.bean.TreasureInfo;
import com.garralin.zan.util.HttpRetultBase;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class HttpForC {

	// 大厅消耗牌局，获取奖池奖励
	public static void getPlayNReward(final int vid, final Context context) {
		// Logs vid to standard output; for example, vid 7 prints "HttpForC getPlayNReward：7 ".
		System.out.println("HttpForC getPlayNReward：" + vid + " ");
		// A new instance is made for each call, and the anonymous subclass captures vid; execute()
		// is called once on it at the end.
		HttpDDZBase httpDDZBase = new HttpDDZBase() {
			@Override
			protected void onPostExecute(final String result) {
				System.out.println("HttpForC getPlayNReward result:" + result);
				// A null or empty reply is ignored: no alert is shown and no callback is made.
				if (result != null && !result.isEmpty()) {
					try {
						// The anonymous TypeToken subclass keeps the generic argument
						// PlayNRewardInfo at runtime, so Gson fills data with that type rather
						// than a generic map.
						final Type type = new TypeToken<HttpRetultBase<PlayNRewardInfo>>() {
						}.getType();
						final Gson gson = new Gson();
						final HttpRetultBase<PlayNRewardInfo> httpRetultBase = gson.fromJson(result,
								type);
						// Any nonzero ret counts as failure whatever its value, so the else branch
						// is reached only for ret 0 or a null parse result.
						if (httpRetultBase != null && httpRetultBase.ret != 0) { // 失败
							if (GameActivity.actInstance != null) {
								// Concatenating with "" turns a null desc into the text "null"
								// instead of passing null to the alert.
								GameActivity.actInstance.showAlertMessage(""+httpRetultBase.desc);
							}
						} else { // 成功
							// A null parse result lands in this branch and is skipped without any
							// message.
							if (httpRetultBase != null) {
								final PlayNRewardInfo rewardInfo = httpRetultBase.data;
								if (rewardInfo != null) {
									System.out.println("rewardInfo " + rewardInfo.money + " "
											+ rewardInfo.reward + " ");
									if (GameActivity.actInstance != null) {
										// Money and reward are passed as separate values, so the
										// activity gets no reference to the parsed object.
										GameActivity.actInstance.getPlayNReward(rewardInfo.money, rewardInfo.reward);
									}
								}
							}
						}
					} catch (final JsonSyntaxException e) {
						// Only malformed JSON is caught and logged; exceptions thrown by the
						// GameActivity calls above are not caught here.
						e.printStackTrace();
					}
				}
			}

			@Override
			protected String getAction() {
				// Names the server action for this request; each method in this class uses a
				// different one.
				return "PlayNReward";
			}

			@Override
			public Map<String, String> getParam() {
				final Map<String, String> map = new HashMap<>();
				// The value is sent as text, so vid 12 becomes "12".
				map.put("vid", vid + "");
				return map;
			}
		};
		// execute() starts the request, and onPostExecute runs later with the reply, so nothing is
		// returned to the caller.
		httpDDZBase.execute();
	}

	// 获取奖池的金豆数量
	public static void getTreasure(final int vid, final String currentVName,
                                   final Context context) {
		// There is no separator between the label and vid; for example, vid 5 with name "A" prints
		// "HttpForC getTreasure5 A".
		System.out.println("HttpForC getTreasure" + vid + " " + currentVName);
		HttpDDZBase httpDDZBase = new HttpDDZBase() {

			// {"ret":0,"data":{"money":646,"reward":0}}
			// {"ret":1,"desc":"参数错误"}
			@Override
			protected void onPostExecute(final String result) {
				System.out.println("HttpForC getTreasure result:" + result);
				if (result != null && !result.isEmpty()) {
					try {
						// Uses the same decode steps as getPlayNReward, but with TreasureInfo as
						// the payload, whose type, coin and text fields are also forwarded.
						final Type type = new TypeToken<HttpRetultBase<TreasureInfo>>() {
						}.getType();
						final Gson gson = new Gson();
						final HttpRetultBase<TreasureInfo> httpRetultBase = gson.fromJson(
								result, type);
						if (httpRetultBase != null && httpRetultBase.ret != 0) { // 失败
							if (GameActivity.actInstance != null) {
								GameActivity.actInstance.showAlertMessage(""+httpRetultBase.desc);
							}
						} else { // 成功
							if (httpRetultBase != null) {
								final TreasureInfo treasureInfo = httpRetultBase.data;
								if (treasureInfo != null) {
									System.out.println("TreasureInfo " + treasureInfo.money + " "
											+ treasureInfo.reward + " " + treasureInfo.type + " "
											+ treasureInfo.coin);
									if (GameActivity.actInstance != null) {
										// Five values are passed in this order: money, reward,
										// type, coin and text.
										GameActivity.actInstance.getTreasure(treasureInfo.money,
												treasureInfo.reward,treasureInfo.type,treasureInfo.coin,treasureInfo.text);
									}
								}
							}
						}
					} catch (final JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			protected String getAction() {
				return "Treasure";
			}

			@Override
			public Map<String, String> getParam() {
				final Map<String, String> map = new HashMap<>();
				map.put("vid", vid + "");
				// A null currentVName is sent as the string "null", because string concatenation
				// never yields null.
				map.put("venuename", currentVName + "");
				return map;
			}
		};
		httpDDZBase.execute();
	}
	
	
	// 转盘获取最低档次
	public static void getAwardLevel(final Context context) {
		System.out.println("HttpForC getAwardLevel");
		HttpDDZBase httpDDZBase = new HttpDDZBase() {

			@Override
			protected void onPostExecute(final String result) {
				System.out.println("HttpForC getAwardLevel result:" + result);
				if (result != null && !result.isEmpty()) {
					try {
						// The payload type is a nested class of GameActivity, so the decoded
						// object is passed whole to GameActivity.getAwardLevel.
						final Type type = new TypeToken<HttpRetultBase<GameActivity.Award_Level_List>>() {
						}.getType();
						final Gson gson = new Gson();
						final HttpRetultBase<GameActivity.Award_Level_List> httpRetultBase = gson.fromJson(
								result, type);
						if (httpRetultBase != null && httpRetultBase.ret != 0) { // 失败
							if (GameActivity.actInstance != null) {
								GameActivity.actInstance.showAlertMessage(""+httpRetultBase.desc);
							}
						} else { // 成功
							if (httpRetultBase != null) {
								final GameActivity.Award_Level_List treasureInfo = httpRetultBase.data;
								if (treasureInfo != null) {
									if (GameActivity.actInstance != null) {
										GameActivity.actInstance.getAwardLevel(treasureInfo);
									}
								}
							}
						}
					} catch (final JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			protected String getAction() {
				return "AwardLevel";
			}

			@Override
			public Map<String, String> getParam() {
				// No parameters are sent for this action; getParam returns null rather than an
				// empty map.
				return null;
			}
		};
		httpDDZBase.execute();
	}
	
	
	//转盘幸运列表
	public static void getWheelRewardList(final int level, final Context context) {
		System.out.println("HttpForC getWheelRewardList" + level + " ");
		HttpDDZBase httpDDZBase = new HttpDDZBase() {

			@Override
			protected void onPostExecute(final String result) {
				System.out.println("HttpForC getWheelRewardList result:" + result);
				if (result != null && !result.isEmpty()) {
					try {
						final Type type = new TypeToken<HttpRetultBase<GameActivity.Reward_List>>() {
						}.getType();
						final Gson gson = new Gson();
						final HttpRetultBase<GameActivity.Reward_List> httpRetultBase = gson.fromJson(
								result, type);
						if (httpRetultBase != null && httpRetultBase.ret != 0) { // 失败
							if (GameActivity.actInstance != null) {
								GameActivity.actInstance.showAlertMessage(""+httpRetultBase.desc);
							}
						} else { // 成功
							if (httpRetultBase != null) {
								final GameActivity.Reward_List treasureInfo = httpRetultBase.data;
								if (treasureInfo != null) {
									if (GameActivity.actInstance != null) {
										// The whole decoded Reward_List is handed over only when
										// both the payload and the activity are non-null.
										GameActivity.actInstance.getWheelRewardList(treasureInfo);
									}
								}
							}
						}
					} catch (final JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			protected String getAction() {
				return "WheelRewardList";
			}

			@Override
			public Map<String, String> getParam() {
				final Map<String, String> map = new HashMap<>();
				// The wheel level is sent under the key "level", the same key that getLottery and
				// GetWheelReward use for their award level.
				map.put("level", level + "");
				return map;
			}
		};
		httpDDZBase.execute();
	}
	
	
	
	//抽奖
	public static void getLottery(final int awardlevel, final Context context) {
		System.out.println("HttpForC getLottery" + awardlevel + " ");
		HttpDDZBase httpDDZBase = new HttpDDZBase() {
			@Override
			protected void onPostExecute(final String result) {
				System.out.println("HttpForC getLottery result:" + result);
				if (result != null && !result.isEmpty()) {
					try {
						// The payload is a single Reward_List_Item rather than a list, and it is
						// handed to GameActivity.getLottery.
						final Type type = new TypeToken<HttpRetultBase<GameActivity.Reward_List_Item>>() {
						}.getType();
						final Gson gson = new Gson();
						final HttpRetultBase<GameActivity.Reward_List_Item> httpRetultBase = gson.fromJson(
								result, type);
						if (httpRetultBase != null && httpRetultBase.ret != 0) { // 失败
							if (GameActivity.actInstance != null) {
								GameActivity.actInstance.showAlertMessage(""+httpRetultBase.desc);
							}
						} else { // 成功
							if (httpRetultBase != null) {
								final GameActivity.Reward_List_Item treasureInfo = httpRetultBase.data;
								if (treasureInfo != null) {
									if (GameActivity.actInstance != null) {
										GameActivity.actInstance.getLottery(treasureInfo);
									}
								}
							}
						}
					} catch (final JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			protected String getAction() {
				return "Lottery";
			}

			@Override
			public Map<String, String> getParam() {
				final Map<String, String> map = new HashMap<>();
				map.put("level", awardlevel + "");
				return map;
			}
		};
		httpDDZBase.execute();
	}
	
	
	//领取转盘奖励
	public static void GetWheelReward(final int awardlevel, final Context context) {
		System.out.println("HttpForC GetWheelReward" + awardlevel + " ");
		HttpDDZBase httpDDZBase = new HttpDDZBase() {
			@Override
			protected void onPostExecute(final String result) {
				System.out.println("HttpForC GetWheelReward result:" + result);
				if (result != null && !result.isEmpty()) {
					try {
						// The decoded Reward_Result goes to GameActivity.getWheelReward, whose
						// name starts in lower case, unlike this method's.
						final Type type = new TypeToken<HttpRetultBase<GameActivity.Reward_Result>>() {
						}.getType();
						final Gson gson = new Gson();
						final HttpRetultBase<GameActivity.Reward_Result> httpRetultBase = gson.fromJson(
								result, type);
						if (httpRetultBase != null && httpRetultBase.ret != 0) { // 失败
							if (GameActivity.actInstance != null) {
								GameActivity.actInstance.showAlertMessage(""+httpRetultBase.desc);
							}
						} else { // 成功
							if (httpRetultBase != null) {
								final GameActivity.Reward_Result treasureInfo = httpRetultBase.data;
								if (treasureInfo != null) {
									if (GameActivity.actInstance != null) {
										GameActivity.actInstance.getWheelReward(treasureInfo);
									}
								}
							}
						}
					} catch (final JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			protected String getAction() {
				return "GetWheelReward";
			}

			@Override
			public Map<String, String> getParam() {
				final Map<String, String> map = new HashMap<>();
				map.put("level", awardlevel + "");
				return map;
			}
		};
		httpDDZBase.execute();
	}
	
	//获取中奖列表
	public static void GetShowLottery(final Context context) {
		System.out.println("HttpForC GetShowLottery");
		HttpDDZBase httpDDZBase = new HttpDDZBase() {
			@Override
			protected void onPostExecute(final String result) {
				System.out.println("HttpForC GetShowLottery result:" + result);
				if (result != null && !result.isEmpty()) {
					try {
						final Type type = new TypeToken<HttpRetultBase<GameActivity.LotteryMsgList>>() {
						}.getType();
						final Gson gson = new Gson();
						final HttpRetultBase<GameActivity.LotteryMsgList> httpRetultBase = gson.fromJson(
								result, type);
						if (httpRetultBase != null && httpRetultBase.ret != 0) { // 失败
							if (GameActivity.actInstance != null) {
								GameActivity.actInstance.showAlertMessage(""+httpRetultBase.desc);
							}
						} else { // 成功
							if (httpRetultBase != null) {
								final GameActivity.LotteryMsgList treasureInfo = httpRetultBase.data;
								if (treasureInfo != null) {
									if (GameActivity.actInstance != null) {
										// The decoded message list goes to
										// GameActivity.getLotteryMsg.
										GameActivity.actInstance.getLotteryMsg(treasureInfo);
									}
								}
							}
						}
					} catch (final JsonSyntaxException e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			protected String getAction() {
				return "ShowLottery";
			}

			@Override
			public Map<String, String> getParam() {
				// Like getAwardLevel, this action sends no parameters, and getParam returns null.
				return null;
			}
		};
		httpDDZBase.execute();
	}
}
