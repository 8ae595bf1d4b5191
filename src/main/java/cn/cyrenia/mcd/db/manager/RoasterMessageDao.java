/*
 * Provides the chat data-access layer over a local SQLite database through SQLiteTemplate,
 * covering three tables: contact info, friend applications and chat messages. Every method fetches
 * a template over the shared static DBManager, which the constructor sets, so getInstance must run
 * before any query. Writes build ContentValues from RoasterInfoVo or XChartMsgVo and either update
 * a matching row or insert a new one. Reads pass SQL with ? placeholders and an anonymous
 * RowMapper that copies cursor columns back into those value objects.
 */
package cn.cyrenia.mcd.db.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.cyrenia.mcd.db.DBConstant;
import cn.cyrenia.mcd.db.DBManager;
import cn.cyrenia.mcd.db.SQLiteTemplate;
import cn.cyrenia.mcd.util.more.StringUtil;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;

import java.util.List;

/**
 * Keeps one lazily created instance in a static field, but the public constructor also stays
 * usable.
 */
public class RoasterMessageDao {

	/**
	 * Shared instance that getInstance returns once it exists.
	 */
	private static RoasterMessageDao messageManager;
	/**
	 * Database manager that every method passes to SQLiteTemplate.getInstance; it is static, so
	 * each new construction replaces it for all instances.
	 */
	private static DBManager manager;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public RoasterMessageDao(Context context) {
		// The manager is opened on the fixed DBConstant.DB_NAME database; the context only matters
		// for the construction that runs.
		manager = DBManager.getInstance(context, DBConstant.DB_NAME);
	}

	/**
	 * 获取对象
	 * 
	 * @param context
	 */
	public static RoasterMessageDao getInstance(Context context) {
		// The context is only used on the first call; later calls return the existing object and
		// ignore their argument.
		if (messageManager == null) {
			messageManager = new RoasterMessageDao(context);
		}
		return messageManager;
	}

	/**
	 * 保存或更新好友信息
	 * 
	 * @param userJid
	 * @return
	 */
	public long saveOrUpdateRosterInfo(RoasterInfoVo userJid) {

		// Returns -1 unless one of the branches below assigns a result.
		long result = -1;
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		values.put(DBConstant.S_APPID, userJid.getAppId());
		values.put(DBConstant.S_USERJID, userJid.getUserJid());// 当前用户jid
		values.put(DBConstant.S_ROASTERJID, userJid.getRoasterJid());// 好友jid
		// Name, head image and remark are only written when non-empty, so an update never blanks
		// values already stored for this contact.
		if (StringUtil.isNotNull(userJid.getRoasterName())) {
			values.put(DBConstant.S_ROASTERNAME, userJid.getRoasterName());// 好友名
		}
		if (StringUtil.isNotNull(userJid.getRoasterHeadFace())) {
			values.put(DBConstant.S_ROASTERHEADURL, userJid.getRoasterHeadFace());
		}
		if (StringUtil.isNotNull(userJid.getRoasterRemark())) {
			values.put(DBConstant.s_ROASTER_REMARK, userJid.getRoasterRemark());
		}

		// A row counts as existing by roasterJid alone; userJid and appId are not part of the
		// match.
		boolean isExist = sql.isExistsByField(
				DBConstant.TABLE_ROASTER_INFO,
				DBConstant.S_ROASTERJID, userJid.getRoasterJid());
		if (isExist) {
			// On update the result is the count of rows changed for that roasterJid.
			int ret = sql.updateByField(DBConstant.TABLE_ROASTER_INFO,
					DBConstant.S_ROASTERJID, userJid.getRoasterJid(), values);
			result = ret;
		} else {
			// On insert the result is whatever SQLiteTemplate.insert reports, narrowed to int
			// before being widened back to long.
			long ret = sql.insert(DBConstant.TABLE_ROASTER_INFO, values);
			result = (int) ret;
		}

		return result;
	}

	/**
	 * 好友申请入库
	 * @param userJid
	 * @return
	 */
	public long saveApplyFriend(RoasterInfoVo userJid)
	{
		// Same upsert as saveOrUpdateRosterInfo but on the application table, with status and the
		// is-added flag always written; here the default is 0.
		long result = 0;
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		values.put(DBConstant.S_APPID, userJid.getAppId());
		values.put(DBConstant.S_USERJID, userJid.getUserJid());
		values.put(DBConstant.S_ROASTERJID, userJid.getRoasterJid());
		values.put(DBConstant.S_ROASTERSTATUS, userJid.getStatus());
		values.put(DBConstant.s_ROASTER_ISADD, userJid.getRoaster_isadd());
		if(StringUtil.isNotNull(userJid.getRoasterName()))
			values.put(DBConstant.S_ROASTERNAME, userJid.getRoasterName());
		
		if (StringUtil.isNotNull(userJid.getRoasterHeadFace())) {
			values.put(DBConstant.S_ROASTERHEADURL, userJid.getRoasterHeadFace());
		}
		
		// Matches an existing application by roasterJid only, so a repeated application from the
		// same contact overwrites the earlier row.
		boolean isExist = sql.isExistsByField(
				DBConstant.TABLE_APPLY_ROASTER, 
				DBConstant.S_ROASTERJID,
				userJid.getRoasterJid());

		if (isExist) {
			int ret = sql.updateByField(DBConstant.TABLE_APPLY_ROASTER,
					DBConstant.S_ROASTERJID, userJid.getRoasterJid(), values);
			result = ret;
		} else {
			long ret = sql.insert(DBConstant.TABLE_APPLY_ROASTER, values);
			result = (int) ret;
		}
		
		return result;
	}
	/**
	 * Looks up one contact row by roasterJid; only id, app, user, contact jid, name and head image
	 * are copied, and the remark is left unset.
	 */
	public RoasterInfoVo getRosterInfoByJID(String roasterJid) {
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		return sql.queryForObject(new SQLiteTemplate.RowMapper<RoasterInfoVo>() {

			public RoasterInfoVo mapRow(Cursor cursor, int index) {
				RoasterInfoVo info = new RoasterInfoVo();
				info.setId(cursor.getString(cursor.getColumnIndex(DBConstant.ID)));
				info.setAppId(cursor.getString(cursor.getColumnIndex(DBConstant.S_APPID)));
				info.setUserJid(cursor.getString(cursor.getColumnIndex(DBConstant.S_USERJID)));
				info.setRoasterJid(cursor.getString(cursor.getColumnIndex(DBConstant.S_ROASTERJID)));
				info.setRoasterName(cursor.getString(cursor.getColumnIndex(DBConstant.S_ROASTERNAME)));
				info.setRoasterHeadFace(cursor.getString(cursor.getColumnIndex(DBConstant.S_ROASTERHEADURL)));
				return info;
			}
		},
		"select * from " + DBConstant.TABLE_ROASTER_INFO + " where " + DBConstant.S_ROASTERJID + "=?",
		new String[]{roasterJid});
	}
	/**
	 * 获取会话记录
	 * 
	 * @param userJid
	 * @return
	 */
	public List<XChartMsgVo> getRosterHisList(String userJid) {
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		// Builds one row per contact: the correlated subquery keeps the message with the newest
		// time, breaking ties by the larger _id, and the joins add that contact's name, head
		// image, remark and count of messages with readStatus 0.
		String cmd = " select msg.*, info.roasterName, info.roasterHeadUrl, info.roasterRemark,msgCount.noRead from roaster_msg as msg"
				+ " left join roaster_info as info  on info.roasterJid = msg.roasterJid "
				+ " left join (select roasterJid, count(*) as noRead from roaster_msg where readStatus=0 group by roasterJid ) as msgCount "
				+ " on info.roasterJid = msgCount.roasterJid "
				+ " where msg.userJid=? and msg._id = (select m2._id from roaster_msg as m2"
				+ " where m2.roasterJid = msg.roasterJid and m2.userJid = msg.userJid"
				+ " order by m2." + DBConstant.S_MSG_TIME + " desc, m2._id desc limit 1)"
				+ " group by msg.roasterJid";
		return sql.queryForList(new SQLiteTemplate.RowMapper<XChartMsgVo>() {

					public XChartMsgVo mapRow(Cursor cursor, int index) {
						XChartMsgVo info = new XChartMsgVo();
						info.setId(cursor.getString(cursor
								.getColumnIndex(DBConstant.ID)));
						info.setAppId(cursor.getString(cursor
								.getColumnIndex(DBConstant.S_APPID)));
						info.setUserJid(cursor.getString(cursor
								.getColumnIndex(DBConstant.S_USERJID)));
						info.setServerJid(cursor.getString(cursor
								.getColumnIndex(DBConstant.S_ROASTERJID)));

						// Head image and name come from the joined contact-info columns, not from
						// the message row.
						info.setServerHeadUrl(cursor
								.getString(cursor
										.getColumnIndex(DBConstant.S_ROASTERHEADURL)));

						info.setServerName(cursor.getString(cursor
								.getColumnIndex(DBConstant.S_ROASTERNAME)));
						// Both creation time and last-message time are filled from the same
						// message-time column of the newest message.
						info.setCreateTime(cursor.getString(cursor
								.getColumnIndex(DBConstant.S_MSG_TIME)));

						info.setLastMsgTime(cursor.getString(cursor
								.getColumnIndex(DBConstant.S_MSG_TIME)));

						info.setMsgContent(cursor.getString(cursor
								.getColumnIndex(DBConstant.S_MSGCONTENT)));

						info.setRemark(cursor.getString(cursor
								.getColumnIndex(DBConstant.s_ROASTER_REMARK)));

						info.setMsgContentType(cursor.getInt(cursor
								.getColumnIndex(DBConstant.S_MSGCONTRENT_TYPE)));

						// Reads the noRead alias produced by the unread-count subquery.
						info.setNotReadMsgSum(cursor.getInt(cursor.getColumnIndex("noRead")));
						return info;
					}
				}, cmd, new String[] { String.valueOf(userJid) });
	}

	/**
	 * 保存聊天消息
	 * 
	 * @param msg
	 * @return
	 */
	public long saveXIMMessage(XChartMsgVo msg) {
		// Appends one message row and returns the insert result; there is no existence check, so
		// saving the same message twice stores it twice.
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		values.put(DBConstant.S_APPID, msg.getAppId());// 应用ID
		values.put(DBConstant.S_USERJID, msg.getUserJid());// 当前用户jid
		// The peer jid held in serverJid is stored in the roasterJid column, which the queries
		// here filter on.
		values.put(DBConstant.S_ROASTERJID, msg.getServerJid());// 好友jid
		values.put(DBConstant.S_MSG_READSTATUS, msg.getReadStatus());// 已读状态
		values.put(DBConstant.S_MSG_SENDTYPE, msg.getSendType());
		values.put(DBConstant.S_MSG_SENDSTATUS, msg.getSendStatus());// 发送状态
		values.put(DBConstant.S_MSGCONTRENT_TYPE, msg.getMsgContentType());// 消息类型
		values.put(DBConstant.S_MSGCONTENT, msg.getMsgContent());// 消息内容
		values.put(DBConstant.S_MSG_TIME, msg.getCreateTime());
		return sql.insert(DBConstant.TABLE_ROASTER_MSG, values);
	}

	/**
	 * 发送消息修改状态
	 * 
	 * @param msgId
	 * @param msgStatus
	 */
	public void updateMsgSendStatue(String msgId, int msgStatus) {
		// Changes only the send-status column of the message whose id is msgId.
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		values.put(DBConstant.S_MSG_SENDSTATUS, msgStatus);
		sql.updateById(DBConstant.TABLE_ROASTER_MSG, msgId, values);
	}

	/**
	 * 获取待审批的好友
	 * 
	 * @return
	 */
	public int getAddFriendCount() {

		// Counts application rows whose is-added flag equals the string "0", which
		// queryFirstInfoVo also filters on.
		int result = 0;

		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		String cmd = "select _id from " + DBConstant.TABLE_APPLY_ROASTER
				+ " where " + DBConstant.s_ROASTER_ISADD + "=? ";

		// getCount counts the rows returned by the select; only _id is selected since just the
		// number matters.
		result = sql.getCount(cmd, new String[] { "0" });

		return result;
	}

	/**
	 * 修改已读未读标记
	 * 
	 * @param appId
	 * @param userJid
	 * @param serverJid
	 * @param readStatus
	 */
	public void updateMsgSendStatusByRosterJid(String appId, String userJid,
			String serverJid, int readStatus) {
		// Despite the name, this writes the read-status column, for every message in one
		// conversation matched by appId, contact jid and user jid.
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		values.put(DBConstant.S_MSG_READSTATUS, readStatus);
		// The argument order appId, serverJid, userJid must follow the order of the placeholders
		// in the where clause.
		sql.update(DBConstant.TABLE_ROASTER_MSG, values, DBConstant.S_APPID
				+ "=? and " + DBConstant.S_ROASTERJID + "=? and "
				+ DBConstant.S_USERJID + "=? ", new String[] { appId,
				serverJid, userJid });
	}

	/**
	 * 根据ID进行数据删除
	 * 
	 * @param msgId
	 */
	public void delMsgById(String msgId) {
		// Removes one message row by its id.
		SQLiteTemplate template = SQLiteTemplate.getInstance(manager, false);
		template.deleteById(DBConstant.TABLE_ROASTER_MSG, msgId);
	}

	/**
	 * 标记修改
	 * 
	 * @param Id
	 * @param status
	 */
	public void updateStatus(String Id, int status) {
		// Sets the read-status column of a single message by id, while
		// updateMsgSendStatusByRosterJid does it for a whole conversation.
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		values.put(DBConstant.S_MSG_READSTATUS, status);
		sql.updateById(DBConstant.TABLE_ROASTER_MSG, Id, values);
	}

	/**
	 * 已添加为好友（状态标志）
	 * 
	 * @param roaster
	 * @param status
	 */
	public int updateIsAdd(RoasterInfoVo roaster, String status) {
		// Rewrites the identity columns along with the is-added flag on the application row
		// matched by roasterJid and returns the number of rows changed.
		int result = 0;
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		values.put(DBConstant.S_APPID, roaster.getAppId());
		values.put(DBConstant.S_USERJID, roaster.getUserJid());// 当前用户jid
		values.put(DBConstant.S_ROASTERJID, roaster.getRoasterJid());// 好友jid

		values.put(DBConstant.s_ROASTER_ISADD, status);

		result = sql.updateByField(DBConstant.TABLE_APPLY_ROASTER,
				DBConstant.S_ROASTERJID, roaster.getRoasterJid(), values);

		return result;
	}
	
	/**
	 * 获取聊天消息
	 * 
	 * @param userJid
	 * @param to
	 * @return
	 */
	public List<XChartMsgVo> getMessageListByFrom(String userJid, String to,
			int page, int pageSize, int pageSum) {
		// Pages a conversation in ascending time order, with LIMIT taking the offset first and the
		// row count second.
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		String cmd = "select * from " + DBConstant.TABLE_ROASTER_MSG
				+ " where " + DBConstant.S_ROASTERJID + "=? and "
				+ DBConstant.S_USERJID + "=? order by "
				+ DBConstant.S_MSG_TIME + " asc limit ? , ? ";
		return sql.queryForList(new SQLiteTemplate.RowMapper<XChartMsgVo>() {

					public XChartMsgVo mapRow(Cursor cursor, int index) {
						XChartMsgVo info = new XChartMsgVo();
						info.setId(cursor.getString(cursor
								.getColumnIndex(DBConstant.ID)));
						info.setAppId(cursor.getString(cursor
								.getColumnIndex(DBConstant.S_APPID)));
						info.setUserJid(cursor.getString(cursor
								.getColumnIndex(DBConstant.S_USERJID)));
						info.setServerJid(cursor.getString(cursor
								.getColumnIndex(DBConstant.S_ROASTERJID)));
						info.setReadStatus(cursor.getInt(cursor
								.getColumnIndex(DBConstant.S_MSG_READSTATUS)));
						info.setSendType(cursor.getInt(cursor
								.getColumnIndex(DBConstant.S_MSG_SENDTYPE)));
						info.setSendStatus(cursor.getInt(cursor
								.getColumnIndex(DBConstant.S_MSG_SENDSTATUS)));
						info.setMsgContentType(cursor.getInt(cursor
								.getColumnIndex(DBConstant.S_MSGCONTRENT_TYPE)));
						info.setMsgContent(cursor.getString(cursor
								.getColumnIndex(DBConstant.S_MSGCONTENT)));
						info.setCreateTime(cursor.getString(cursor
								.getColumnIndex(DBConstant.S_MSG_TIME)));
						return info;
					}
				}, cmd, new String[] { to, userJid,
				"" + (pageSum - (page * pageSize)), "" + pageSize });
	}

	/**
	 * 获取最新一条信息
	 * 
	 * @param userJid
	 * @param to
	 * @return
	 */
	public XChartMsgVo getLatestMessageByFrom(String userJid, String to) {
		// Returns the single newest message of a conversation by time; unlike getRosterHisList,
		// equal times are not broken by _id.
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		String cmd = "select * from " + DBConstant.TABLE_ROASTER_MSG
				+ " where " + DBConstant.S_ROASTERJID + "=? and "
				+ DBConstant.S_USERJID + "=? order by " + DBConstant.S_MSG_TIME
				+ " desc limit 1";
		return sql.queryForObject(new SQLiteTemplate.RowMapper<XChartMsgVo>() {

			public XChartMsgVo mapRow(Cursor cursor, int index) {
				XChartMsgVo info = new XChartMsgVo();
				info.setId(cursor.getString(cursor
						.getColumnIndex(DBConstant.ID)));
				info.setAppId(cursor.getString(cursor
						.getColumnIndex(DBConstant.S_APPID)));
				info.setUserJid(cursor.getString(cursor
						.getColumnIndex(DBConstant.S_USERJID)));
				info.setServerJid(cursor.getString(cursor
						.getColumnIndex(DBConstant.S_ROASTERJID)));
				info.setReadStatus(cursor.getInt(cursor
						.getColumnIndex(DBConstant.S_MSG_READSTATUS)));
				info.setSendType(cursor.getInt(cursor
						.getColumnIndex(DBConstant.S_MSG_SENDTYPE)));
				info.setSendStatus(cursor.getInt(cursor
						.getColumnIndex(DBConstant.S_MSG_SENDSTATUS)));
				info.setMsgContentType(cursor.getInt(cursor
						.getColumnIndex(DBConstant.S_MSGCONTRENT_TYPE)));
				info.setMsgContent(cursor.getString(cursor
						.getColumnIndex(DBConstant.S_MSGCONTENT)));
				info.setCreateTime(cursor.getString(cursor
						.getColumnIndex(DBConstant.S_MSG_TIME)));
				return info;
			}
		}, cmd, new String[] { to, userJid });
	}

	public int updateByJid(RoasterInfoVo roaster) {
		// Writes only app, user and contact jid back onto the application row matched by
		// roasterJid and returns the count changed.
		int result = 0;
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		ContentValues values = new ContentValues();
		values.put(DBConstant.S_APPID, roaster.getAppId());
		values.put(DBConstant.S_USERJID, roaster.getUserJid());// 当前用户jid
		values.put(DBConstant.S_ROASTERJID, roaster.getRoasterJid());// 好友jid

		result = sql.updateByField(DBConstant.TABLE_APPLY_ROASTER,
				DBConstant.S_ROASTERJID, roaster.getRoasterJid(), values);

		return result;
	}

	/**
	 * 根据用户JID, APPID 查询列表
	 * 
	 * @param userJid
	 * @param appId
	 * @return
	 */
	public List<RoasterInfoVo> queryForAll(String userJid, String appId) {
		// Lists every application row for one user and app, whatever its is-added flag.
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		String cmd = "select * from " + DBConstant.TABLE_APPLY_ROASTER
				+ " where " + DBConstant.S_USERJID + "=?  and "
				+ DBConstant.S_APPID + "=? ";

		// String.valueOf turns a null argument into the text "null", which is then matched
		// literally.
		return sql.queryForList(new SQLiteTemplate.RowMapper<RoasterInfoVo>() {

			public RoasterInfoVo mapRow(Cursor cursor, int index) {
				RoasterInfoVo info = new RoasterInfoVo();
				info.setAppId("10737631");
				info.setRoasterJid(cursor.getString(cursor
						.getColumnIndex(DBConstant.S_ROASTERJID)));
				info.setRoasterName(cursor.getString(cursor
						.getColumnIndex(DBConstant.S_ROASTERNAME)));
				info.setUserJid(cursor.getString(cursor
						.getColumnIndex(DBConstant.S_USERJID)));
				info.setStatus(cursor.getString(cursor
						.getColumnIndex(DBConstant.S_ROASTERSTATUS)));
				info.setRoaster_isadd(cursor.getString(cursor
						.getColumnIndex(DBConstant.s_ROASTER_ISADD)));
				info.setRoasterHeadFace(cursor.getString(cursor
						.getColumnIndex(DBConstant.S_ROASTERHEADURL)));

				return info;
			}
		}, cmd, new String[] { String.valueOf(userJid), String.valueOf(appId) });
	}

	/**
	 * 获取最新一条未处理的好友申请
	 * 
	 * @return
	 */
	public RoasterInfoVo queryFirstInfoVo() {
		// Highest _id among rows with flag 0 is the most recently inserted pending application; no
		// placeholders are used, so the argument array is null.
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		String cmd = "select * from " + DBConstant.TABLE_APPLY_ROASTER
				+ " where " + DBConstant.s_ROASTER_ISADD + "= 0  order by "
				+ DBConstant.ID + " desc limit 1";
		return sql.queryForObject(new SQLiteTemplate.RowMapper<RoasterInfoVo>() {

			public RoasterInfoVo mapRow(Cursor cursor, int index) {
				RoasterInfoVo info = new RoasterInfoVo();
				info.setAppId("YOUR_APP_ID");
				info.setRoasterJid(cursor.getString(cursor
						.getColumnIndex(DBConstant.S_ROASTERJID)));
				info.setRoasterName(cursor.getString(cursor
						.getColumnIndex(DBConstant.S_ROASTERNAME)));
				info.setUserJid(cursor.getString(cursor
						.getColumnIndex(DBConstant.S_USERJID)));
				info.setStatus(cursor.getString(cursor
						.getColumnIndex(DBConstant.S_ROASTERSTATUS)));
				info.setRoaster_isadd(cursor.getString(cursor
						.getColumnIndex(DBConstant.s_ROASTER_ISADD)));
				info.setRoasterHeadFace(cursor.getString(cursor
						.getColumnIndex(DBConstant.S_ROASTERHEADURL)));
				return info;
			}
		}, cmd, null);
	}

	/**
	 * 根据roasterJid查询消息条数
	 * 
	 * @param serverJid
	 * @return
	 */
	public int getChatMsgCount2Roster(String serverJid) {
		int result = 0;
		// An empty jid short-circuits to 0 without touching the database.
		if (StringUtil.isNull(serverJid)) {
			return result;
		}
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);

		// Counts messages with this contact across all users and apps, since only roasterJid is
		// filtered.
		String cmd = "select _id from " + DBConstant.TABLE_ROASTER_MSG
				+ " where " + DBConstant.S_ROASTERJID + "=? ";

		result = sql.getCount(cmd, new String[] { serverJid });

		return result;
	}

	/**
	 * 删除指定用户的微聊记录
	 * 
	 * @param serverJid
	 * @return
	 */
	public int delRosterChatLogByJID(String appId, String serverJid,
			String userId) {
		int result = 0;
		// Returns 0 without deleting when the contact jid is empty; otherwise returns the count of
		// deleted rows.
		if (StringUtil.isNull(serverJid)) {
			return result;
		}
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);

		// Deletion is scoped to one app, contact and user together, so other users' logs with the
		// same contact stay.
		result = sql.deleteByCondition(
				DBConstant.TABLE_ROASTER_MSG,
				DBConstant.S_APPID + "=? and " + DBConstant.S_ROASTERJID
						+ "=? and " + DBConstant.S_USERJID + "=? ",
				new String[] { appId, serverJid, userId });

		return result;
	}

	/**
	 * 搜索图片列表
	 * 
	 * @param roasterJid
	 * @return
	 */
	public List<XChartMsgVo> getRosterHisPicList(String roasterJid,String appId, String userJid) {
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		// Selects only messages with content type 2 for one contact, app and user, in the order
		// the table returns them.
		String cmd = "select * from " + DBConstant.TABLE_ROASTER_MSG + " where "
				+ DBConstant.S_ROASTERJID + "=? "
				+ " and " + DBConstant.S_APPID + "=? "
				+ " and " + DBConstant.S_USERJID + "=? "
				+ " and " + DBConstant.S_MSGCONTRENT_TYPE + " = 2";

		return sql.queryForList(new SQLiteTemplate.RowMapper<XChartMsgVo>() {
			public XChartMsgVo mapRow(Cursor cursor, int index) {
				XChartMsgVo info = new XChartMsgVo();
				info.setId(cursor.getString(cursor.getColumnIndex(DBConstant.ID)));
				
				info.setAppId(cursor.getString(cursor
						.getColumnIndex(DBConstant.S_APPID)));
				info.setUserJid(cursor.getString(cursor
						.getColumnIndex(DBConstant.S_USERJID)));
				info.setServerJid(cursor.getString(cursor
						.getColumnIndex(DBConstant.S_ROASTERJID)));

				// For these rows the content column carries the image address rather than text.
				info.setMsgContent(cursor.getString(cursor
						.getColumnIndex(DBConstant.S_MSGCONTENT)));// 此处为图片URL
				
				info.setMsgContentType(cursor.getInt(cursor
						.getColumnIndex(DBConstant.S_MSGCONTRENT_TYPE)));
				return info;
			}

		}, cmd, new String[] { String.valueOf(roasterJid), String.valueOf(appId), String.valueOf(userJid) });
	}

	/**
	 * 删除联系人
	 * 
	 * @param serverJid
	 * @return
	 */
	public int deleteAddedFriend(String serverJid) {
		// Removes the application row for this contact, leaving the contact-info row and messages
		// in place.
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		return sql.deleteByField(DBConstant.TABLE_APPLY_ROASTER,
				DBConstant.S_ROASTERJID, serverJid);
	}

	/**
	 * 删除联系人信息
	 * 
	 * @param serverJid
	 * @return
	 */
	public int deleteRoster(String serverJid) {
		// Removes the contact-info row only; applications and chat messages for the jid are not
		// touched.
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		return sql.deleteByField(DBConstant.TABLE_ROASTER_INFO,
				DBConstant.S_ROASTERJID, serverJid);
	}
	/**
	 * 搜索会员列表
	 * 
	 * @param roasterName
	 * @return
	 */
	public List<RoasterInfoVo> searchFriend(String roasterName) {
		SQLiteTemplate sql = SQLiteTemplate.getInstance(manager, false);
		// The name is matched with LIKE, so SQL wildcard characters inside roasterName also act as
		// wildcards.
		String cmd = "select * from " + DBConstant.TABLE_ROASTER_INFO + " where "
				+ DBConstant.S_ROASTERNAME + " like ?";

		return sql.queryForList(new SQLiteTemplate.RowMapper<RoasterInfoVo>() {
			public RoasterInfoVo mapRow(Cursor cursor, int index) {
				RoasterInfoVo info = new RoasterInfoVo();
				info.setRoasterJid(cursor.getString(cursor.getColumnIndex(DBConstant.S_ROASTERJID)));
				info.setRoasterName(cursor.getString(cursor.getColumnIndex(DBConstant.S_ROASTERNAME)));
				info.setUserJid(cursor.getString(cursor.getColumnIndex(DBConstant.S_USERJID)));
				info.setRoasterHeadFace(cursor.getString(cursor.getColumnIndex(DBConstant.S_ROASTERHEADURL)));
				return info;
			}

		}, cmd, new String[] { "%" + roasterName + "%" });
	}
}
