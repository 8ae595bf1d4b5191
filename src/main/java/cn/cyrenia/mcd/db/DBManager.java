/*
 * Single process-wide owner of the chat database. getInstance creates one DBManager around a
 * SQLiteOpenHelper, and openDatabase hands out the helper's writable connection. The tables are
 * created in DBHelper.onCreate the first time the file is opened.
 */
package cn.cyrenia.mcd.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天数据库: 建表并提供连接
 */
public class DBManager {

	private static final int DB_VERSION = 1;
	private static DBManager dbManager;

	private DBHelper helper;

	private DBManager(Context context, String dbName) {
		// Keeps the application context rather than the caller's, so the helper does not tie
		// itself to the activity that first asked for it.
		helper = new DBHelper(context.getApplicationContext(), dbName);
	}

	/**
	 * The first call fixes the database name; later calls return the same manager and ignore their
	 * dbName argument.
	 */
	public static synchronized DBManager getInstance(Context context, String dbName) {
		if (dbManager == null) {
			dbManager = new DBManager(context, dbName);
		}
		return dbManager;
	}

	public SQLiteDatabase openDatabase() {
		// Opens or creates the file on demand, and creation runs onCreate, which builds the
		// tables.
		return helper.getWritableDatabase();
	}

	private static class DBHelper extends SQLiteOpenHelper {

		DBHelper(Context context, String name) {
			// Version 1 is passed to SQLiteOpenHelper; onCreate runs only when the file does not
			// exist yet.
			super(context, name, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + DBConstant.TABLE_ROASTER_INFO + " ("
					+ DBConstant.ID + " integer primary key autoincrement, "
					+ DBConstant.S_APPID + " text, " + DBConstant.S_USERJID + " text, "
					+ DBConstant.S_ROASTERJID + " text, " + DBConstant.S_ROASTERNAME + " text, "
					+ DBConstant.S_ROASTERHEADURL + " text, " + DBConstant.s_ROASTER_REMARK + " text)");
			db.execSQL("create table " + DBConstant.TABLE_APPLY_ROASTER + " ("
					+ DBConstant.ID + " integer primary key autoincrement, "
					+ DBConstant.S_APPID + " text, " + DBConstant.S_USERJID + " text, "
					+ DBConstant.S_ROASTERJID + " text, " + DBConstant.S_ROASTERNAME + " text, "
					+ DBConstant.S_ROASTERHEADURL + " text, " + DBConstant.S_ROASTERSTATUS + " text, "
					+ DBConstant.s_ROASTER_ISADD + " text)");
			db.execSQL(msgTable(DBConstant.TABLE_ROASTER_MSG, DBConstant.S_ROASTERJID));
			db.execSQL("create table " + DBConstant.TABLE_SERVER_INFO + " ("
					+ DBConstant.ID + " integer primary key autoincrement, "
					+ DBConstant.S_APPID + " text, " + DBConstant.S_USERJID + " text, "
					+ DBConstant.S_SERVERJID + " text, " + DBConstant.S_SERVERNAME + " text, "
					+ DBConstant.S_SERVERHEADURL + " text)");
			db.execSQL(msgTable(DBConstant.TABLE_SERVER_MSG, DBConstant.S_SERVERJID));
		}

		/**
		 * Both message tables share this layout and differ only in the peer column: roster_msg
		 * gets roasterJid and server_msg gets serverJid. msgTime is text, so ordering by it is
		 * text ordering.
		 */
		private static String msgTable(String table, String peerColumn) {
			return "create table " + table + " ("
					+ DBConstant.ID + " integer primary key autoincrement, "
					+ DBConstant.S_APPID + " text, " + DBConstant.S_USERJID + " text, "
					+ peerColumn + " text, " + DBConstant.S_MSG_READSTATUS + " integer, "
					+ DBConstant.S_MSG_SENDTYPE + " integer, " + DBConstant.S_MSG_SENDSTATUS + " integer, "
					+ DBConstant.S_MSGCONTRENT_TYPE + " integer, " + DBConstant.S_MSGCONTENT + " text, "
					+ DBConstant.S_MSG_TIME + " text)";
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
