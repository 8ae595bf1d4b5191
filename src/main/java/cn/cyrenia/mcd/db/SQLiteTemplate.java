/*
 * Thin wrapper over the manager's writable database. Each call fetches the connection from
 * DBManager and runs one insert, update, delete or query with bound arguments. Queries close their
 * cursor in a finally block and convert rows through a RowMapper supplied by the caller.
 */
package cn.cyrenia.mcd.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库操作模板: 条件一律以参数传入
 */
public class SQLiteTemplate {

	private DBManager dBManager;

	private SQLiteTemplate(DBManager dBManager) {
		this.dBManager = dBManager;
	}

	public static SQLiteTemplate getInstance(DBManager dBManager, boolean isTransaction) {
		// Builds a new lightweight template on every call, and all of them share the manager's
		// connection.
		return new SQLiteTemplate(dBManager);
	}

	private SQLiteDatabase db() {
		return dBManager.openDatabase();
	}

	public long insert(String table, ContentValues values) {
		return db().insert(table, null, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db().update(table, values, whereClause, whereArgs);
	}

	public int updateById(String table, String id, ContentValues values) {
		return update(table, values, DBConstant.ID + "=?", new String[] { id });
	}

	public int updateByField(String table, String field, String value, ContentValues values) {
		return update(table, values, field + "=?", new String[] { value });
	}

	public boolean isExistsByField(String table, String field, String value) {
		return getCount("select " + DBConstant.ID + " from " + table + " where " + field + "=?",
				new String[] { value }) > 0;
	}

	public int deleteById(String table, String id) {
		return deleteByCondition(table, DBConstant.ID + "=?", new String[] { id });
	}

	public int deleteByField(String table, String field, String value) {
		return deleteByCondition(table, field + "=?", new String[] { value });
	}

	public int deleteByCondition(String table, String whereClause, String[] whereArgs) {
		return db().delete(table, whereClause, whereArgs);
	}

	/**
	 * Counts the rows the query returns, so callers pass a select that yields one row per match.
	 */
	public int getCount(String sql, String[] args) {
		Cursor cursor = db().rawQuery(sql, args);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	public <T> T queryForObject(RowMapper<T> rowMapper, String sql, String[] args) {
		Cursor cursor = db().rawQuery(sql, args);
		try {
			// Only the first row is mapped, with index 0; an empty result gives null.
			if (cursor.moveToFirst()) {
				return rowMapper.mapRow(cursor, 0);
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	public <T> List<T> queryForList(RowMapper<T> rowMapper, String sql, String[] args) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db().rawQuery(sql, args);
		try {
			// The cursor starts before the first row, so moveToNext maps each row once with its
			// zero-based position.
			while (cursor.moveToNext()) {
				list.add(rowMapper.mapRow(cursor, cursor.getPosition()));
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public interface RowMapper<T> {
		T mapRow(Cursor cursor, int index);
	}
}
