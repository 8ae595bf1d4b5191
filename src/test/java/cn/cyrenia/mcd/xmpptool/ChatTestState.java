package cn.cyrenia.mcd.xmpptool;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.os.Looper;

import cn.cyrenia.vertify.base.ClientPersionInfo;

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
		Field db = DBManager.class.getDeclaredField("dbManager");
		db.setAccessible(true);
		if (db.get(null) != null) {
			((DBManager) db.get(null)).openDatabase().close();
		}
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

	/** Stores a signed-in app user with the given chat account. */
	public static void signIn(String userId, String chatName, String password) {
		ClientPersionInfo info = new ClientPersionInfo(RuntimeEnvironment.getApplication());
		info.updateUserId(userId);
		if (chatName != null) {
			info.setUserJIDUserName(LocalXmppServer.jid(chatName));
			info.setUserJIDPass(password);
		}
	}

	/** Starts the chat service as the message centre does and waits for its login. */
	public static void startChatService() throws Exception {
		Robolectric.buildService(XChatService.class).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HQCHApplication.selfJid != null;
			}
		});
	}

	/** Runs the main looper until the condition holds (15 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}
}
