package com.garralin.zan.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条 SQL 和它的绑定参数 (对应 SQL 里的 ?).
 */
public class SqlInfo {
	private String sql;
	private List<Object> bindArgs = new ArrayList<Object>();

	public SqlInfo() {
	}

	public SqlInfo(String sql) {
		this.sql = sql;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public void addBindArg(Object arg) {
		bindArgs.add(arg);
	}

	public void addBindArgs(List<Object> args) {
		bindArgs.addAll(args);
	}

	public List<Object> getBindArgs() {
		return bindArgs;
	}
}
