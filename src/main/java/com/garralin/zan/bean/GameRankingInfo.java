package com.garralin.zan.bean;

/**
 * 赛事排名的一项: 期号信息加上一个上榜玩家 (见 AnalysisGameRanking).
 */
public class GameRankingInfo {
	public int ret;
	public String desc;
	public int qihao;
	public String venue_id;
	public int if_newest;
	public int uid;
	public String name;
	public int sex;
	public int age;
	public float height;
	public float weight;
	public int money;
	public String signature;
	public String compress_head_url;
	public String original_head_url;
	public double distance;
	public int latelylogin;
	public int ranking;

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setQihao(int qihao) {
		this.qihao = qihao;
	}

	public void setVenue_id(String venue_id) {
		this.venue_id = venue_id;
	}

	public void setIf_newest(int if_newest) {
		this.if_newest = if_newest;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setCompress_head_url(String compress_head_url) {
		this.compress_head_url = compress_head_url;
	}

	public void setOriginal_head_url(String original_head_url) {
		this.original_head_url = original_head_url;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public void setLatelylogin(int latelylogin) {
		this.latelylogin = latelylogin;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}
}
