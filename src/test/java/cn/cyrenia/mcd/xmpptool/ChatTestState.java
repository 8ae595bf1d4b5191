package cn.cyrenia.mcd.xmpptool;

import java.lang.reflect.Field;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.mcd.db.DBManager;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.db.manager.ServerMessageDao;
import cn.cyrenia.vertify.activity.service.XChatService;

/**
 * Test side: the chat classes keep their connection, database and state in statics; each test
 * starts from none (a fresh Robolectric application has a fresh data folder).
 */
public class ChatTestState {

	public static void reset() throws Exception {
		XMPPManager.getInstance().disonnection();
		clear(XMPPManager.class, "connection");
		clear(DBManager.class, "dbManager");
		clear(RoasterMessageDao.class, "messageManager");
		clear(RoasterMessageDao.class, "manager");
		clear(ServerMessageDao.class, "messageManager");
		clear(ServerMessageDao.class, "manager");
		XChatService.isLogining = false;
		HQCHApplication.selfJid = null;
		HQCHApplication.currentUserJid = null;
		HQCHApplication.currentChatServerJID = null;
		HQCHApplication.isChatActive = false;
	}

	private static void clear(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, null);
	}
}
