package com.garralin.zan.db.sqlite;

import com.garralin.zan.util.DbUtils;

/**
 * 查询: Selector.from(X.class).where(..).and(..).orderBy(col, desc).limit(n).offset(m)
 */
public class Selector<T> {
	private Class<T> entityType;
	private WhereBuilder whereBuilder;
	private String orderBy;
	private int limit = -1;
	private int offset = 0;

	private Selector(Class<T> entityType) {
		this.entityType = entityType;
	}

	public static <T> Selector<T> from(Class<T> entityType) {
		return new Selector<T>(entityType);
	}

	public Class<T> getEntityType() {
		return entityType;
	}

	public Selector<T> where(String columnName, String op, Object value) {
		whereBuilder = WhereBuilder.b(columnName, op, value);
		return this;
	}

	public Selector<T> and(String columnName, String op, Object value) {
		if (whereBuilder == null) {
			return where(columnName, op, value);
		}
		whereBuilder.and(columnName, op, value);
		return this;
	}

	public Selector<T> or(String columnName, String op, Object value) {
		if (whereBuilder == null) {
			return where(columnName, op, value);
		}
		whereBuilder.or(columnName, op, value);
		return this;
	}

	/**
	 * @param desc true 为降序
	 */
	public Selector<T> orderBy(String columnName, boolean desc) {
		orderBy = columnName + (desc ? " DESC" : " ASC");
		return this;
	}

	public Selector<T> limit(int limit) {
		this.limit = limit;
		return this;
	}

	public Selector<T> offset(int offset) {
		this.offset = offset;
		return this;
	}

	public SqlInfo toSqlInfo() {
		StringBuilder sql = new StringBuilder("SELECT * FROM ");
		sql.append(DbUtils.getTableName(entityType));
		SqlInfo info = new SqlInfo();
		if (whereBuilder != null) {
			sql.append(" WHERE ").append(whereBuilder.getSql());
			info.addBindArgs(whereBuilder.getArgs());
		}
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		// limit/offset 是代码里的整数, 直接写进 SQL
		if (limit >= 0 || offset > 0) {
			sql.append(" LIMIT ").append(limit).append(" OFFSET ").append(offset);
		}
		info.setSql(sql.toString());
		return info;
	}
}
