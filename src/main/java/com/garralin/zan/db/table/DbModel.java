package com.garralin.zan.db.table;

import java.util.HashMap;

/**
 * 原始查询的一行: 列名 -> 值 (文本形式), 空值读数字时为 0.
 */
public class DbModel {
	private HashMap<String, String> values = new HashMap<String, String>();

	public void add(String columnName, String value) {
		values.put(columnName, value);
	}

	public String getString(String columnName) {
		return values.get(columnName);
	}

	public int getInt(String columnName) {
		return (int) getLong(columnName);
	}

	public long getLong(String columnName) {
		String value = values.get(columnName);
		if (value == null) {
			return 0;
		}
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return (long) Double.parseDouble(value);
		}
	}
}
