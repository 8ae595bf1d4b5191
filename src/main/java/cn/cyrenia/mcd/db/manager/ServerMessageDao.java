/*
 * Data access for merchant customer-service chat. server_info stores each service's name and
 * avatar keyed by serverJid. server_msg stores the messages between a user and a service. Each
 * method builds an SQLiteTemplate on the shared DBManager and converts rows with mapMsg or an
 * inline RowMapper. getServerHisList joins both tables to build the conversation list with unread
 * counts.
 */
package cn.cyrenia.mcd.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.cyrenia.mcd.db.DBConstant;
import cn.cyrenia.mcd.db.DBManager;
import cn.cyrenia.mcd.db.SQLiteTemplate;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;

import java.util.List;

/**
 * 商户客服信息与客服聊天消息的数据访问
 */
public class ServerMessageDao {

	private static ServerMessageDao messageManager;
	private static DBManager manager;

	/**
	 * The constructor writes the static manager, so every instance, including one made with new,
	 * uses the single DBManager.
	 */
	public ServerMessageDao(Context context) {
		manager = DBManager.getInstance(context, DBConstant.DB_NAME);
	}

	/**
	 * Lazily creates one shared DAO on the first call; later context arguments are ignored.
	 */
	public static ServerMessageDao getInstance(Context context) {
		if (messageManager == null) {
			messageManager = new ServerMessageDao(context);
		}
		return messageManager;
	}

	/**
	 * 保存或更新客服信息
	 */
	public long saveOrUpdateServerInfo(ServerInfoVo info) {
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		values.put(DBConstant.S_APPID, info.getAppId());
		values.put(DBConstant.S_USERJID, info.getUserJid());
		values.put(DBConstant.S_SERVERJID, info.getServerJid());
		// Name and avatar are written only when present, so an update with empty values keeps what
		// is already stored.
		if (StringUtil.isNotNull(info.getServiceName())) {
			values.put(DBConstant.S_SERVERNAME, info.getServiceName());
		}
		if (StringUtil.isNotNull(info.getServiceHeadFace())) {
			values.put(DBConstant.S_SERVERHEADURL, info.getServiceHeadFace());
		}
		// Existence is checked by serverJid alone. An update returns the number of rows changed;
		// an insert returns the new row id, or -1 if it fails.
		if (sql.isExistsByField(DBConstant.TABLE_SERVER_INFO, DBConstant.S_SERVERJID, info.getServerJid())) {
			return sql.updateByField(DBConstant.TABLE_SERVER_INFO, DBConstant.S_SERVERJID, info.getServerJid(), values);
		}
		return sql.insert(DBConstant.TABLE_SERVER_INFO, values);
	}

	public ServerInfoVo getServerInfoByJID(String serverJid) {
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		// Returns the first matching row, or null for an unknown service.
		return sql.queryForObject(new SQLiteTemplate.RowMapper<ServerInfoVo>() {

			public ServerInfoVo mapRow(Cursor cursor, int index) {
				ServerInfoVo info = new ServerInfoVo();
				info.setId(cursor.getString(cursor.getColumnIndex(DBConstant.ID)));
				info.setAppId(cursor.getString(cursor.getColumnIndex(DBConstant.S_APPID)));
				info.setUserJid(cursor.getString(cursor.getColumnIndex(DBConstant.S_USERJID)));
				info.setServerJid(cursor.getString(cursor.getColumnIndex(DBConstant.S_SERVERJID)));
				info.setServiceName(cursor.getString(cursor.getColumnIndex(DBConstant.S_SERVERNAME)));
				info.setServiceHeadFace(cursor.getString(cursor.getColumnIndex(DBConstant.S_SERVERHEADURL)));
				return info;
			}
		}, "select * from " + DBConstant.TABLE_SERVER_INFO + " where " + DBConstant.S_SERVERJID + "=?",
				new String[] { serverJid });
	}

	/**
	 * 会话列表: 每个客服一行, 带名称, 头像, 最新消息与未读数
	 */
	public List<XChartMsgVo> getServerHisList(String userJid) {
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		// For this user, the max(_id) subquery picks the last-inserted row of each serverJid. The
		// first join adds the service name and avatar, and the second adds the count of rows with
		// readStatus 0. Both ? bind userJid, once for the unread count and once for the newest-row
		// filter. A service with no unread messages gets a null noRead. Rows are ordered by
		// msgTime, newest first.
		String cmd = "select msg.*, info.serverName, info.serverHeadUrl, msgCount.noRead from server_msg as msg"
				+ " left join server_info as info on info.serverJid = msg.serverJid"
				+ " left join (select serverJid, count(*) as noRead from server_msg where readStatus=0 and userJid=? group by serverJid) as msgCount"
				+ " on msg.serverJid = msgCount.serverJid"
				+ " where msg._id in (select max(_id) from server_msg where userJid=? group by serverJid)"
				+ " order by msg." + DBConstant.S_MSG_TIME + " desc";
		return sql.queryForList(new SQLiteTemplate.RowMapper<XChartMsgVo>() {

			public XChartMsgVo mapRow(Cursor cursor, int index) {
				XChartMsgVo info = mapMsg(cursor);
				info.setServerName(cursor.getString(cursor.getColumnIndex(DBConstant.S_SERVERNAME)));
				info.setServerHeadUrl(cursor.getString(cursor.getColumnIndex(DBConstant.S_SERVERHEADURL)));
				// The newest message's time doubles as the conversation's last-message time.
				info.setLastMsgTime(info.getCreateTime());
				info.setNotReadMsgSum(cursor.getInt(cursor.getColumnIndex("noRead")));
				return info;
			}
		}, cmd, new String[] { userJid, userJid });
	}

	public long saveXIMMessage(XChartMsgVo msg) {
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		values.put(DBConstant.S_APPID, msg.getAppId());
		values.put(DBConstant.S_USERJID, msg.getUserJid());
		values.put(DBConstant.S_SERVERJID, msg.getServerJid());
		values.put(DBConstant.S_MSG_READSTATUS, msg.getReadStatus());
		values.put(DBConstant.S_MSG_SENDTYPE, msg.getSendType());
		values.put(DBConstant.S_MSG_SENDSTATUS, msg.getSendStatus());
		values.put(DBConstant.S_MSGCONTRENT_TYPE, msg.getMsgContentType());
		values.put(DBConstant.S_MSGCONTENT, msg.getMsgContent());
		values.put(DBConstant.S_MSG_TIME, msg.getCreateTime());
		// Returns the new row id, or -1 if the insert fails.
		return sql.insert(DBConstant.TABLE_SERVER_MSG, values);
	}

	public void updateMsgSendStatus(String msgId, int msgStatus) {
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		values.put(DBConstant.S_MSG_SENDSTATUS, msgStatus);
		// The message is matched by its _id.
		sql.updateById(DBConstant.TABLE_SERVER_MSG, msgId, values);
	}

	/**
	 * 修改一个会话的已读标记
	 */
	public void updateMsgSendStatusByServerJid(String appId, String userJid, String serverJid, int readStatus) {
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		// Changes readStatus, not sendStatus, for every message of one appId, userJid and
		// serverJid conversation. Setting a value other than 0 removes them from the unread count
		// in getServerHisList.
		values.put(DBConstant.S_MSG_READSTATUS, readStatus);
		sql.update(DBConstant.TABLE_SERVER_MSG, values, DBConstant.S_APPID + "=? and "
				+ DBConstant.S_SERVERJID + "=? and " + DBConstant.S_USERJID + "=? ",
				new String[] { appId, serverJid, userJid });
	}

	public void delMsgById(String msgId) {
		SQLiteTemplate.getInstance(manager, false).deleteById(DBConstant.TABLE_SERVER_MSG, msgId);
	}

	/**
	 * 一页聊天消息, 偏移与 RoasterMessageDao.getMessageListByFrom 相同
	 */
	public List<XChartMsgVo> getMessageListByFrom(String userJid, String to, int page, int pageSize, int pageSum) {
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		// Messages come oldest first, starting at offset pageSum - page * pageSize. With 45
		// messages and pageSize 20, page 1 starts at 25 and returns rows 25 to 44, the newest 20.
		// Page 2 starts at 5 and returns rows 5 to 24.
		String cmd = "select * from " + DBConstant.TABLE_SERVER_MSG + " where " + DBConstant.S_SERVERJID
				+ "=? and " + DBConstant.S_USERJID + "=? order by " + DBConstant.S_MSG_TIME + " asc limit ? , ? ";
		return sql.queryForList(new SQLiteTemplate.RowMapper<XChartMsgVo>() {

			public XChartMsgVo mapRow(Cursor cursor, int index) {
				return mapMsg(cursor);
			}
		}, cmd, new String[] { to, userJid, "" + (pageSum - (page * pageSize)), "" + pageSize });
	}

	public XChartMsgVo getLatestMessageByFrom(String userJid, String to) {
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		// Newest message by msgTime, or null when the conversation is empty; here to is the
		// service's jid.
		String cmd = "select * from " + DBConstant.TABLE_SERVER_MSG + " where " + DBConstant.S_SERVERJID
				+ "=? and " + DBConstant.S_USERJID + "=? order by " + DBConstant.S_MSG_TIME + " desc limit 1";
		return sql.queryForObject(new SQLiteTemplate.RowMapper<XChartMsgVo>() {

			public XChartMsgVo mapRow(Cursor cursor, int index) {
				return mapMsg(cursor);
			}
		}, cmd, new String[] { to, userJid });
	}

	public int getChatMsgCount2Server(String serverJid) {
		// An empty serverJid returns 0 without a query. The count covers every user and app that
		// talked to this service.
		if (StringUtil.isNull(serverJid)) {
			return 0;
		}
		return SQLiteTemplate.getInstance(manager, false).getCount("select _id from "
				+ DBConstant.TABLE_SERVER_MSG + " where " + DBConstant.S_SERVERJID + "=? ", new String[] { serverJid });
	}

	public int delServiceChatLogByJID(String appId, String serverJid, String userJid) {
		// Deletes one conversation's messages and returns the number removed; server_info is left
		// unchanged.
		if (StringUtil.isNull(serverJid)) {
			return 0;
		}
		return SQLiteTemplate.getInstance(manager, false).deleteByCondition(DBConstant.TABLE_SERVER_MSG,
				DBConstant.S_APPID + "=? and " + DBConstant.S_SERVERJID + "=? and " + DBConstant.S_USERJID + "=? ",
				new String[] { appId, serverJid, userJid });
	}

	/**
	 * 会话中的图片消息(内容为图片)
	 */
	public List<XChartMsgVo> getServerHisPicList(String serverJid, String appId, String userJid) {
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		String cmd = "select * from " + DBConstant.TABLE_SERVER_MSG + " where " + DBConstant.S_SERVERJID + "=? and "
				+ DBConstant.S_APPID + "=? and " + DBConstant.S_USERJID + "=? and " + DBConstant.S_MSGCONTRENT_TYPE + " = 2";
		return sql.queryForList(new SQLiteTemplate.RowMapper<XChartMsgVo>() {

			public XChartMsgVo mapRow(Cursor cursor, int index) {
				return mapMsg(cursor);
			}
		}, cmd, new String[] { serverJid, appId, userJid });
	}

	private static XChartMsgVo mapMsg(Cursor cursor) {
		// Columns are looked up by name, so the same mapping serves plain selects and the joined
		// history query.
		XChartMsgVo info = new XChartMsgVo();
		info.setId(cursor.getString(cursor.getColumnIndex(DBConstant.ID)));
		info.setAppId(cursor.getString(cursor.getColumnIndex(DBConstant.S_APPID)));
		info.setUserJid(cursor.getString(cursor.getColumnIndex(DBConstant.S_USERJID)));
		info.setServerJid(cursor.getString(cursor.getColumnIndex(DBConstant.S_SERVERJID)));
		info.setReadStatus(cursor.getInt(cursor.getColumnIndex(DBConstant.S_MSG_READSTATUS)));
		info.setSendType(cursor.getInt(cursor.getColumnIndex(DBConstant.S_MSG_SENDTYPE)));
		info.setSendStatus(cursor.getInt(cursor.getColumnIndex(DBConstant.S_MSG_SENDSTATUS)));
		info.setMsgContentType(cursor.getInt(cursor.getColumnIndex(DBConstant.S_MSGCONTRENT_TYPE)));
		info.setMsgContent(cursor.getString(cursor.getColumnIndex(DBConstant.S_MSGCONTENT)));
		info.setCreateTime(cursor.getString(cursor.getColumnIndex(DBConstant.S_MSG_TIME)));
		return info;
	}
}
