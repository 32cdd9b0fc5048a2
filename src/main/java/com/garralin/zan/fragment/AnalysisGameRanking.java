/*
 * Turns a game-ranking JSON string into GameRankingInfo objects with Gson, one per Billboard
 * entry, and appends them to a list supplied by the caller. Each entry gets its own ranking fields
 * plus copies of the top-level ret, desc, qihao, venue_id and if_newest values. Parsing runs from
 * the constructor, so the list is already filled when construction returns.
 */
package com.garralin.zan.fragment;

import android.util.Log;

import com.google.gson.Gson;
import com.garralin.zan.bean.GameRankingInfo;
import com.garralin.zan.bean.GameRankingJson;

import java.util.List;

/**
 * 类名：AnalysisGameRanking解析赛事排名
 */
public class AnalysisGameRanking {
	// 接口方法中得到的字符串
	private String data;
	/**
	 * Belongs to the caller; entries are only appended to it, never cleared.
	 */
	private List<GameRankingInfo> infos;
	// 数据集大小
	private int data_size;

	public AnalysisGameRanking(String data, List<GameRankingInfo> infos) {
		this.data = data;
		this.infos = infos;
		setGameRankingData();
	}

	/**
	 * Calling this again appends a second set of entries. Any exception is caught and only logged,
	 * so a failure partway through the loop leaves the entries added so far in the list.
	 */
	public void setGameRankingData() {
		try {
			// 获取Gson对象
			Gson gson = new Gson();

			// 该json类是GameRankingJson类
			GameRankingJson root = gson.fromJson(data,
					GameRankingJson.class);
			// 获取数据集大小
			data_size = root.data.Billboard.size();
			for (int index = 0; index < data_size; index++) {
				// 新建一个GameRankingInfo对象
				GameRankingInfo info = new GameRankingInfo();
				// 封装数据
				info.setRet(root.ret);
				info.setDesc(root.desc);
				info.setQihao(root.data.qihao);
				info.setVenue_id(root.data.venue_id);
				info.setIf_newest(root.data.if_newest);
				info.setUid(root.data.Billboard.get(index).uid);
				info.setName(root.data.Billboard.get(index).name);
				info.setSex(root.data.Billboard.get(index).sex);
				info.setAge(root.data.Billboard.get(index).age);
				info.setHeight(root.data.Billboard.get(index).height);
				info.setWeight(root.data.Billboard.get(index).weight);
				info.setMoney(root.data.Billboard.get(index).money);
				info.setSignature(root.data.Billboard.get(index).signature);
				info.setCompress_head_url(root.data.Billboard.get(index).compress_head_url);
				info.setOriginal_head_url(root.data.Billboard.get(index).original_head_url);
				info.setDistance(root.data.Billboard.get(index).distance);
				info.setLatelylogin(root.data.Billboard.get(index).latelylogin);
				info.setRanking(root.data.Billboard.get(index).ranking);
				// 添加Info对象到数据集中
				infos.add(info);

			}
		} catch (Exception e) {
			Log.e("TAG", "获取数据失败");
		}
	}

	
}
