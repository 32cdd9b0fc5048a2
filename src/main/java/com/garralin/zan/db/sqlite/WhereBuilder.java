package com.garralin.zan.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * where 条件: 列名和运算符写进 SQL, 值作为绑定参数.
 */
public class WhereBuilder {
	private StringBuilder sql = new StringBuilder();
	private List<Object> args = new ArrayList<Object>();

	private WhereBuilder() {
	}

	public static WhereBuilder b(String columnName, String op, Object value) {
		WhereBuilder builder = new WhereBuilder();
		builder.append(null, columnName, op, value);
		return builder;
	}

	public WhereBuilder and(String columnName, String op, Object value) {
		append("AND", columnName, op, value);
		return this;
	}

	public WhereBuilder or(String columnName, String op, Object value) {
		append("OR", columnName, op, value);
		return this;
	}

	private void append(String link, String columnName, String op, Object value) {
		if (link != null) {
			sql.append(' ').append(link).append(' ');
		}
		sql.append(columnName);
		if (value == null && "=".equals(op.trim())) {
			sql.append(" IS NULL");
		} else if (value == null && ("!=".equals(op.trim()) || "<>".equals(op.trim()))) {
			sql.append(" IS NOT NULL");
		} else {
			sql.append(' ').append(op).append(" ?");
			args.add(value);
		}
	}

	public String getSql() {
		return sql.toString();
	}

	public List<Object> getArgs() {
		return args;
	}
}
