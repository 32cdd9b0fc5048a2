package com.garralin.zan.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.garralin.zan.db.annotation.Id;
import com.garralin.zan.db.annotation.NoAutoIncrement;
import com.garralin.zan.db.annotation.Table;
import com.garralin.zan.db.exception.DbException;
import com.garralin.zan.db.sqlite.Selector;
import com.garralin.zan.db.sqlite.SqlInfo;
import com.garralin.zan.db.sqlite.WhereBuilder;
import com.garralin.zan.db.table.DbModel;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 简单的 SQLite 对象映射: 表名是 @Table(name) 或类名, 列名是字段名, 主键是 @Id 字段或名为 id 的字段.
 * 没有 @NoAutoIncrement 的 int/long 主键自增. 每个类的表在第一次用到时建立.
 */
public class DbUtils {
	private static final String TAG = "DbUtils";

	/** 按数据库文件路径缓存, 同一个文件只打开一次 */
	private static final HashMap<String, DbUtils> daoMap = new HashMap<String, DbUtils>();
	private static final Map<Class<?>, TableInfo> tableMap = new ConcurrentHashMap<Class<?>, TableInfo>();
	private static volatile DbUtils instance;

	private SQLiteDatabase database;
	private final Set<String> createdTables = Collections.synchronizedSet(new HashSet<String>());

	public interface DbUpgradeListener {
		public void onUpgrade(DbUtils db, int oldVersion, int newVersion);
	}

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/** 当前登录用户的数据库, 未登录时为 null */
	public static DbUtils INSTANCE() {
		return instance;
	}

	public static void InitInstance(DbUtils dbUtils) {
		instance = dbUtils;
	}

	/** 应用 databases 目录下的数据库; 打不开时返回 null */
	public static DbUtils create(Context context, String dbName) {
		return create(context, null, dbName, 0, null);
	}

	/** dbDir 目录下的数据库文件; 打不开时返回 null */
	public static DbUtils create(Context context, String dbDir, String dbName) {
		return create(context, dbDir, dbName, 0, null);
	}

	/** 版本和文件里记的版本不同时, 对已有的库调用 listener, 然后记下新版本 */
	public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener listener) {
		return create(context, null, dbName, dbVersion, listener);
	}

	private static synchronized DbUtils create(Context context, String dbDir, String dbName,
			int dbVersion, DbUpgradeListener listener) {
		SQLiteDatabase database = null;
		try {
			File file = dbDir == null ? context.getDatabasePath(dbName) : new File(dbDir, dbName);
			String path = file.getAbsolutePath();
			DbUtils dao = daoMap.get(path);
			if (dao != null && dao.database.isOpen()) {
				return dao;
			}
			if (dbDir == null) {
				database = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
			} else {
				file.getParentFile().mkdirs();
				database = SQLiteDatabase.openOrCreateDatabase(file, null);
			}
			dao = new DbUtils(database);
			if (dbVersion > 0) {
				int oldVersion = database.getVersion();
				if (oldVersion != dbVersion) {
					if (oldVersion != 0 && listener != null) {
						listener.onUpgrade(dao, oldVersion, dbVersion);
					}
					database.setVersion(dbVersion);
				}
			}
			daoMap.put(path, dao);
			return dao;
		} catch (RuntimeException e) {
			Log.e(TAG, "open database " + dbName + " failed", e);
			if (database != null) {
				database.close();
			}
			return null;
		}
	}

	// ---------------------------------------------------------------- 建表/删表

	public void createTableIfNotExist(Class<?> entityType) throws DbException {
		TableInfo table = getTable(entityType);
		if (createdTables.contains(table.name)) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(table.name).append(" (");
		boolean first = true;
		for (Map.Entry<String, Field> entry : table.columns.entrySet()) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append(entry.getKey()).append(' ').append(columnType(entry.getValue().getType()));
			if (entry.getValue() == table.key) {
				sql.append(table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		sql.append(")");
		exec(sql.toString(), null);
		createdTables.add(table.name);
	}

	public void dropTable(Class<?> entityType) throws DbException {
		TableInfo table = getTable(entityType);
		exec("DROP TABLE IF EXISTS " + table.name, null);
		createdTables.remove(table.name);
	}

	// ---------------------------------------------------------------- 写

	public void save(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		insert(entity, "INSERT");
	}

	public void saveAll(List<?> entities) throws DbException {
		forEachInTransaction(entities, this::save);
	}

	/** 主键相同的行被整行替换; 自增主键未赋值 (0) 时新增 */
	public void saveOrUpdate(Object entity) throws DbException {
		createTableIfNotExist(entity.getClass());
		TableInfo table = getTable(entity.getClass());
		if (table.key == null) {
			insert(entity, "INSERT");
		} else {
			insert(entity, "INSERT OR REPLACE");
		}
	}

	public void saveOrUpdateAll(List<?> entities) throws DbException {
		forEachInTransaction(entities, this::saveOrUpdate);
	}

	/** 按主键只更新给出的列; 不给列时更新全部非主键列 */
	public void update(Object entity, String... columnNames) throws DbException {
		createTableIfNotExist(entity.getClass());
		TableInfo table = getKeyedTable(entity.getClass());
		List<String> names = new ArrayList<String>();
		if (columnNames == null || columnNames.length == 0) {
			for (String name : table.columns.keySet()) {
				if (table.columns.get(name) != table.key) {
					names.add(name);
				}
			}
		} else {
			Collections.addAll(names, columnNames);
		}
		if (names.isEmpty()) {
			return;
		}
		StringBuilder sql = new StringBuilder("UPDATE ");
		sql.append(table.name).append(" SET ");
		List<Object> args = new ArrayList<Object>();
		for (int i = 0; i < names.size(); i++) {
			Field field = table.columns.get(names.get(i));
			if (field == null) {
				throw new DbException("no column " + names.get(i) + " in " + table.name);
			}
			if (i > 0) {
				sql.append(", ");
			}
			sql.append(names.get(i)).append("=?");
			args.add(getValue(field, entity));
		}
		sql.append(" WHERE ").append(table.keyColumn).append("=?");
		args.add(getValue(table.key, entity));
		exec(sql.toString(), args);
	}

	public void delete(Object entity) throws DbException {
		TableInfo table = getKeyedTable(entity.getClass());
		deleteById(entity.getClass(), getValue(table.key, entity));
	}

	public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
		createTableIfNotExist(entityType);
		TableInfo table = getTable(entityType);
		if (whereBuilder == null) {
			exec("DELETE FROM " + table.name, null);
		} else {
			exec("DELETE FROM " + table.name + " WHERE " + whereBuilder.getSql(), whereBuilder.getArgs());
		}
	}

	public void deleteById(Class<?> entityType, Object idValue) throws DbException {
		createTableIfNotExist(entityType);
		TableInfo table = getKeyedTable(entityType);
		List<Object> args = new ArrayList<Object>();
		args.add(idValue);
		exec("DELETE FROM " + table.name + " WHERE " + table.keyColumn + "=?", args);
	}

	public void deleteAll(Class<?> entityType) throws DbException {
		delete(entityType, null);
	}

	public void deleteAll(List<?> entities) throws DbException {
		forEachInTransaction(entities, this::delete);
	}

	public void execNonQuery(SqlInfo sqlInfo) throws DbException {
		exec(sqlInfo.getSql(), sqlInfo.getBindArgs());
	}

	// ---------------------------------------------------------------- 读

	/** 没有这一行时返回 null */
	public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
		createTableIfNotExist(entityType);
		TableInfo table = getKeyedTable(entityType);
		SqlInfo info = new SqlInfo("SELECT * FROM " + table.name + " WHERE " + table.keyColumn + "=? LIMIT 1");
		info.addBindArg(idValue);
		List<T> list = query(entityType, info);
		return list.isEmpty() ? null : list.get(0);
	}

	/** 没有行时返回空表 */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return findAll(Selector.from(entityType));
	}

	public <T> List<T> findAll(Selector<T> selector) throws DbException {
		Class<T> entityType = selector.getEntityType();
		createTableIfNotExist(entityType);
		return query(entityType, selector.toSqlInfo());
	}

	/** 没有行时返回 null */
	public <T> T findFirst(Selector<T> selector) throws DbException {
		List<T> list = findAll(selector.limit(1));
		return list.isEmpty() ? null : list.get(0);
	}

	/** 没有行时返回 null */
	public DbModel findDbModelFirst(SqlInfo sqlInfo) throws DbException {
		List<DbModel> list = findDbModelAll(sqlInfo);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<DbModel> findDbModelAll(SqlInfo sqlInfo) throws DbException {
		List<DbModel> list = new ArrayList<DbModel>();
		Cursor cursor = rawQuery(sqlInfo);
		try {
			while (cursor.moveToNext()) {
				DbModel model = new DbModel();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					model.add(cursor.getColumnName(i), cursor.getString(i));
				}
				list.add(model);
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	// ---------------------------------------------------------------- 内部

	public static String getTableName(Class<?> entityType) {
		return getTable(entityType).name;
	}

	private interface RowAction {
		void run(Object entity) throws DbException;
	}

	/** 一个事务里逐个处理 */
	private void forEachInTransaction(List<?> entities, RowAction action) throws DbException {
		if (entities == null || entities.isEmpty()) {
			return;
		}
		createTableIfNotExist(entities.get(0).getClass());
		try {
			database.beginTransaction();
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
		try {
			for (Object entity : entities) {
				action.run(entity);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/** 插入一行; 自增主键为 0 时不写主键, 插入后把生成的主键写回对象 */
	private void insert(Object entity, String verb) throws DbException {
		TableInfo table = getTable(entity.getClass());
		boolean generateId = false;
		if (table.autoIncrement) {
			Object idValue = getValue(table.key, entity);
			generateId = idValue == null || ((Number) idValue).longValue() == 0;
		}
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> args = new ArrayList<Object>();
		for (Map.Entry<String, Field> entry : table.columns.entrySet()) {
			if (generateId && entry.getValue() == table.key) {
				continue;
			}
			if (args.size() > 0) {
				names.append(", ");
				marks.append(", ");
			}
			names.append(entry.getKey());
			marks.append('?');
			args.add(getValue(entry.getValue(), entity));
		}
		String sql = verb + " INTO " + table.name + " (" + names + ") VALUES (" + marks + ")";
		long rowId;
		try {
			SQLiteStatement statement = database.compileStatement(sql);
			try {
				bind(statement, args);
				rowId = statement.executeInsert();
			} finally {
				statement.close();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
		if (rowId == -1) {
			throw new DbException("insert into " + table.name + " failed");
		}
		if (generateId) {
			Class<?> type = table.key.getType();
			setValue(table.key, entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
		}
	}

	private void exec(String sql, List<Object> args) throws DbException {
		try {
			SQLiteStatement statement = database.compileStatement(sql);
			try {
				bind(statement, args);
				statement.execute();
			} finally {
				statement.close();
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private static void bind(SQLiteStatement statement, List<Object> args) {
		if (args == null) {
			return;
		}
		for (int i = 0; i < args.size(); i++) {
			Object value = args.get(i);
			if (value == null) {
				statement.bindNull(i + 1);
			} else if (value instanceof Float || value instanceof Double) {
				statement.bindDouble(i + 1, ((Number) value).doubleValue());
			} else if (value instanceof Number) {
				statement.bindLong(i + 1, ((Number) value).longValue());
			} else if (value instanceof Boolean) {
				statement.bindLong(i + 1, ((Boolean) value) ? 1 : 0);
			} else {
				statement.bindString(i + 1, value.toString());
			}
		}
	}

	/** 查询参数以文本绑定, 和数字列比较时 SQLite 会按列类型转换 */
	private Cursor rawQuery(SqlInfo sqlInfo) throws DbException {
		List<Object> args = sqlInfo.getBindArgs();
		String[] selectionArgs = new String[args.size()];
		for (int i = 0; i < args.size(); i++) {
			Object value = args.get(i);
			if (value instanceof Boolean) {
				selectionArgs[i] = ((Boolean) value) ? "1" : "0";
			} else {
				selectionArgs[i] = String.valueOf(value);
			}
		}
		try {
			return database.rawQuery(sqlInfo.getSql(), selectionArgs);
		} catch (RuntimeException e) {
			throw new DbException(e);
		}
	}

	private <T> List<T> query(Class<T> entityType, SqlInfo sqlInfo) throws DbException {
		TableInfo table = getTable(entityType);
		List<T> list = new ArrayList<T>();
		Cursor cursor = rawQuery(sqlInfo);
		try {
			while (cursor.moveToNext()) {
				T entity = table.newInstance(entityType);
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Field field = table.columns.get(cursor.getColumnName(i));
					if (field != null) {
						setValue(field, entity, readColumn(cursor, i, field.getType()));
					}
				}
				list.add(entity);
			}
		} catch (RuntimeException e) {
			throw new DbException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private static Object readColumn(Cursor cursor, int index, Class<?> type) {
		if (cursor.isNull(index)) {
			return null;
		}
		if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == short.class || type == Short.class) {
			return cursor.getShort(index);
		} else if (type == byte.class || type == Byte.class) {
			return (byte) cursor.getInt(index);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		} else if (type == double.class || type == Double.class) {
			return cursor.getDouble(index);
		}
		return cursor.getString(index);
	}

	private static Object getValue(Field field, Object entity) throws DbException {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** 空值不写进基本类型字段, 保留默认值 */
	private static void setValue(Field field, Object entity, Object value) throws DbException {
		if (value == null && field.getType().isPrimitive()) {
			return;
		}
		try {
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
	}

	/** 能存的类型对应的列类型; 其它类型 (列表, 对象) 返回 null, 不存 */
	private static String columnType(Class<?> type) {
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == byte.class || type == Byte.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		} else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		} else if (type == String.class) {
			return "TEXT";
		}
		return null;
	}

	private static TableInfo getTable(Class<?> entityType) {
		TableInfo table = tableMap.get(entityType);
		if (table == null) {
			table = new TableInfo(entityType);
			tableMap.put(entityType, table);
		}
		return table;
	}

	private static TableInfo getKeyedTable(Class<?> entityType) throws DbException {
		TableInfo table = getTable(entityType);
		if (table.key == null) {
			throw new DbException("table " + table.name + " has no id");
		}
		return table;
	}

	/** 一个类对应的表: 表名, 列名 -> 字段, 主键 */
	private static class TableInfo {
		String name;
		LinkedHashMap<String, Field> columns = new LinkedHashMap<String, Field>();
		Field key;
		String keyColumn;
		boolean autoIncrement;

		TableInfo(Class<?> entityType) {
			Table tableAnnotation = entityType.getAnnotation(Table.class);
			name = tableAnnotation != null && tableAnnotation.name().length() > 0
					? tableAnnotation.name() : entityType.getSimpleName();
			Field idField = null;
			for (Field field : entityType.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
						|| columnType(field.getType()) == null) {
					continue;
				}
				field.setAccessible(true);
				String column = field.getName();
				Id id = field.getAnnotation(Id.class);
				if (id != null) {
					if (id.column().length() > 0) {
						column = id.column();
					}
					key = field;
					keyColumn = column;
				} else if ("id".equals(column)) {
					idField = field;
				}
				columns.put(column, field);
			}
			if (key == null && idField != null) {
				key = idField;
				keyColumn = "id";
			}
			if (key != null) {
				Class<?> type = key.getType();
				autoIncrement = key.getAnnotation(NoAutoIncrement.class) == null
						&& (type == int.class || type == Integer.class || type == long.class || type == Long.class);
			}
		}

		<T> T newInstance(Class<T> entityType) throws DbException {
			try {
				Constructor<T> constructor = entityType.getDeclaredConstructor();
				constructor.setAccessible(true);
				return constructor.newInstance();
			} catch (Exception e) {
				throw new DbException(e);
			}
		}
	}
}
