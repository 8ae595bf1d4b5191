/*
 * Names shared by DBManager, which creates the chat tables, and by the DAOs that query them.
 * DBManager only builds the schema when the file is first created, so a changed value reaches new
 * database files only.
 */
package cn.cyrenia.mcd.db;

/**
 * 聊天数据库的库名, 表名与列名
 */
public class DBConstant {

	public static final String DB_NAME = "xmpp_chat.db";

	// 好友聊天
	public static final String TABLE_ROASTER_INFO = "roaster_info";
	public static final String TABLE_ROASTER_MSG = "roaster_msg";
	public static final String TABLE_APPLY_ROASTER = "apply_roaster";

	// 商户客服聊天
	public static final String TABLE_SERVER_INFO = "server_info";
	public static final String TABLE_SERVER_MSG = "server_msg";

	/**
	 * Autoincrement key of every table; SQLiteTemplate.updateById and deleteById match on it.
	 */
	public static final String ID = "_id";
	public static final String S_APPID = "appId";
	public static final String S_USERJID = "userJid";

	public static final String S_ROASTERJID = "roasterJid";
	public static final String S_ROASTERNAME = "roasterName";
	public static final String S_ROASTERHEADURL = "roasterHeadUrl";
	public static final String s_ROASTER_REMARK = "roasterRemark";
	public static final String S_ROASTERSTATUS = "roasterStatus";
	public static final String s_ROASTER_ISADD = "roasterIsAdd";

	/**
	 * serverJid is both the key looked up in server_info and the peer column in server_msg, which
	 * is how the conversation list joins the two tables.
	 */
	public static final String S_SERVERJID = "serverJid";
	public static final String S_SERVERNAME = "serverName";
	public static final String S_SERVERHEADURL = "serverHeadUrl";

	public static final String S_MSG_READSTATUS = "readStatus";
	public static final String S_MSG_SENDTYPE = "sendType";
	public static final String S_MSG_SENDSTATUS = "sendStatus";
	public static final String S_MSGCONTRENT_TYPE = "msgContentType";
	public static final String S_MSGCONTENT = "msgContent";
	public static final String S_MSG_TIME = "msgTime";
}
