package cn.cyrenia.vertify.activity.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import backend.BackendStandIn;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import org.jivesoftware.smack.packet.DefaultExtensionElement;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.db.manager.ServerMessageDao;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.xmpptool.ChatTestState;
import cn.cyrenia.mcd.xmpptool.LocalXmppServer;
import cn.cyrenia.mcd.xmpptool.XMPPManager;
import cn.cyrenia.mcd.xmpptool.XmppMyDefaultMsg;
import cn.cyrenia.vertify.activity.xmpp.XChatAct;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class XChatServiceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Application app;
	private String me;
	/**
	 * Kept in a field so tearDown can disconnect it even when an assertion fails part way through
	 * a test.
	 */
	private XMPPTCPConnection peer;
	/**
	 * Filled by the receiver registered in setUp; heard() scans it and the login test reads its
	 * first entry.
	 */
	private final List<Intent> broadcasts = new ArrayList<Intent>();

	/**
	 * Static and run once per class, so all accounts registered by the tests live on one server.
	 */
	@BeforeClass
	public static void server() throws Exception {
		LocalXmppServer.start();
	}

	@Before
	public void setUp() throws Exception {
		// ChatTestState is reset both before and after each test so chat state from one test
		// cannot leak into the next.
		ChatTestState.reset();
		app = RuntimeEnvironment.getApplication();
		// The user's own chat account; its JID and password are stored below as the account the
		// service logs in with.
		me = LocalXmppServer.register("0", "mypw");
		ClientPersionInfo info = new ClientPersionInfo(app);
		info.updateUserId("5");
		info.setUserJIDUserName(LocalXmppServer.jid(me));
		info.setUserJIDPass("mypw");
		IntentFilter filter = new IntentFilter();
		// Only these four actions are collected, so get(0) in the login test is the first of them
		// to be broadcast.
		for (String a : new String[] { "xmpp_login", "xmpp_receiveMsg", "xf_receiveMsg", "xf_add_friend" }) {
			filter.addAction(a);
		}
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, filter);
	}

	@After
	public void tearDown() throws Exception {
		// Null when the test never connected a peer, as in the login-only tests.
		if (peer != null) {
			peer.disconnect();
		}
		ChatTestState.reset();
	}

	private void startServiceAndWaitForLogin() throws Exception {
		// Login completes off the main thread, so success is detected by polling for selfJid
		// rather than right after startCommand.
		Robolectric.buildService(XChatService.class).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HQCHApplication.selfJid != null;
			}
		});
	}

	/**
	 * Polls every 50 ms for up to 15 s and idles the main looper before each check, so work posted
	 * to the main thread, such as broadcasts, runs. A condition still false after 15 s throws
	 * AssertionError("timed out").
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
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

	private Message chat(String body, String msgType) {
		// Builds a chat message to the user carrying XmppMyDefaultMsg's extension, with the given
		// msgType, the current time in milliseconds as a string, "10737631" and 1.
		Message m = new Message(LocalXmppServer.jid(me), Message.Type.chat);
		m.setBody(body);
		m.addExtension(XmppMyDefaultMsg.getMyDefaultMsg(msgType, "" + System.currentTimeMillis(), "10737631", 1, null, null));
		return m;
	}

	/**
	 * Reports whether any collected broadcast has the action; order and count are ignored.
	 */
	private boolean heard(String action) {
		for (Intent i : broadcasts) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	// the service logs in with the stored chat account, broadcasts login 5,
	// and a merchant's message is stored as an unread merchant conversation and broadcast
	@Test
	public void logsInAndStoresMerchantMessage() throws Exception {
		startServiceAndWaitForLogin();
		assertEquals(LocalXmppServer.jid(me), HQCHApplication.selfJid);
		// Status 5 must be in the first collected broadcast, so the login broadcast has to come
		// before any message broadcast.
		assertEquals(5, broadcasts.get(0).getIntExtra("status", -1));

		String merchant = LocalXmppServer.register("1", "m");
		peer = LocalXmppServer.connect(merchant, "m");
		peer.sendStanza(chat("您好, 有什么可以帮您", "1"));
		final ServerMessageDao dao = ServerMessageDao.getInstance(app);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for both the stored row and the broadcast, since either may finish first.
				return !dao.getServerHisList(LocalXmppServer.jid(me)).isEmpty() && heard("xmpp_receiveMsg");
			}
		});
		XChartMsgVo row = dao.getServerHisList(LocalXmppServer.jid(me)).get(0);
		assertEquals(LocalXmppServer.jid(merchant), row.getServerJid());
		assertEquals("您好, 有什么可以帮您", row.getMsgContent());
		// Values expected for one incoming merchant message: sendType 2 and an unread count of 1.
		assertEquals(2, row.getSendType());
		assertEquals(Integer.valueOf(1), row.getNotReadMsgSum());
	}

	// two shops: each message posts the shop notification; after shop B's message it
	// opens the chat with shop B, not shop A
	@Test
	public void secondShopNotificationOpensThatShop() throws Exception {
		startServiceAndWaitForLogin();
		String shopA = LocalXmppServer.register("1", "a");
		String shopB = LocalXmppServer.register("1", "b");
		peer = LocalXmppServer.connect(shopA, "a");
		peer.sendStanza(chat("A店: 您好", "1"));
		final ServerMessageDao dao = ServerMessageDao.getInstance(app);
		// Waits for the first shop's row before switching peers, so shop B's message is stored
		// second.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dao.getServerHisList(LocalXmppServer.jid(me)).size() == 1;
			}
		});
		// Only one peer connection is held at a time, so shop A's connection is closed before shop
		// B connects.
		peer.disconnect();
		peer = LocalXmppServer.connect(shopB, "b");
		peer.sendStanza(chat("B店: 您好", "1"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dao.getServerHisList(LocalXmppServer.jid(me)).size() == 2;
			}
		});
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Both shops are looked up under notification id 0, so the notification found there must
		// be the one posted for shop B.
		Intent open = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
		assertEquals(XChatAct.class.getName(), open.getComponent().getClassName());
		// The chat screen's intent carries the shop as a ServerInfoVo under SERVER_INFO_PARAM.
		assertEquals(LocalXmppServer.jid(shopB), ((ServerInfoVo) open.getSerializableExtra(XChatAct.SERVER_INFO_PARAM)).getServerJid());
	}

	// a friend's text goes to the friend tables and is broadcast as xf_receiveMsg
	@Test
	public void storesFriendMessage() throws Exception {
		startServiceAndWaitForLogin();
		String friend = LocalXmppServer.register("0", "f");
		peer = LocalXmppServer.connect(friend, "f");
		peer.sendStanza(chat("晚上一起吃饭?", "1"));
		final RoasterMessageDao dao = RoasterMessageDao.getInstance(app);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !dao.getRosterHisList(LocalXmppServer.jid(me)).isEmpty() && heard("xf_receiveMsg");
			}
		});
		XChartMsgVo row = dao.getRosterHisList(LocalXmppServer.jid(me)).get(0);
		assertEquals(LocalXmppServer.jid(friend), row.getServerJid());
		assertEquals("晚上一起吃饭?", row.getMsgContent());
	}

	// presence stanzas (the server echoes our own, a peer sends one) reach the filter and
	// must not take the chat down; a message after them is still stored
	@Test
	public void presenceDoesNotStopTheService() throws Exception {
		startServiceAndWaitForLogin();
		String merchant = LocalXmppServer.register("2", "m");
		peer = LocalXmppServer.connect(merchant, "m");
		// The presence and the chat go over the same connection, so the message arrives after the
		// presence has passed the filter.
		Presence p = new Presence(Presence.Type.available);
		p.setTo(LocalXmppServer.jid(me));
		peer.sendStanza(p);
		peer.sendStanza(chat("第二条", "1"));
		final ServerMessageDao dao = ServerMessageDao.getInstance(app);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !dao.getServerHisList(LocalXmppServer.jid(me)).isEmpty();
			}
		});
		// The connection must still be up after the presence, not merely have delivered one
		// message.
		assertTrue(XMPPManager.isXmppConnecting());
		assertNotNull(dao.getLatestMessageByFrom(LocalXmppServer.jid(me), LocalXmppServer.jid(merchant)));
	}

	/**
	 * Points the backend.data property at a fresh folder and starts BackendStandIn. The folder is
	 * returned so the test can write canned responses into it and read requests.log back.
	 */
	private File backend() throws Exception {
		File data = tmp.newFolder("backend");
		System.setProperty("backend.data", data.getPath());
		BackendStandIn.start();
		return data;
	}

	// first start: a signed-in user without a chat account gets one from userRegister
	// (the account the backend hands out exists on the server), stores it and logs in with it
	@Test
	public void registersChatAccountThenLogsIn() throws Exception {
		File data = backend();
		String given = LocalXmppServer.register("0", "regpw");
		Files.write(new File(data, "userRegister.json").toPath(), ("{\"retFlag\":1,\"userJIDUserName\":\"" + given
				+ "\",\"userJIDPassword\":\"regpw\"}").getBytes(StandardCharsets.UTF_8));
		ClientPersionInfo info = new ClientPersionInfo(app);
		info.updateUserId("7");
		// Clearing both chat credentials while a user id is set makes the service fetch an account
		// from userRegister.
		info.setUserJIDUserName(null);
		info.setUserJIDPass(null);

		startServiceAndWaitForLogin();
		assertEquals(LocalXmppServer.jid(given), HQCHApplication.selfJid);
		// A fresh ClientPersionInfo reads the stored name, showing the registered account was
		// saved and not only used.
		assertEquals(LocalXmppServer.jid(given), new ClientPersionInfo(app).getUserJIDUserName());
		String log = new String(Files.readAllBytes(new File(data, "requests.log").toPath()), StandardCharsets.UTF_8);
		// startsWith makes userRegister the first request logged; it must carry userId "7" and
		// appId "10737631".
		assertTrue(log, log.startsWith("userRegister ") && log.contains("\"userId\":\"7\"") && log.contains("\"appId\":\"10737631\""));
	}

	// without a signed-in app user the service neither registers nor logs in
	@Test
	public void noAppUserNoChatLogin() throws Exception {
		File data = backend();
		ClientPersionInfo info = new ClientPersionInfo(app);
		// With no user id there is no login to wait for, so the test sleeps a fixed 1.5 s and then
		// runs pending main-thread work.
		info.updateUserId(null);
		Robolectric.buildService(XChatService.class).create().startCommand(0, 1);
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, HQCHApplication.selfJid);
		assertTrue(!XMPPManager.isXmppLogin());
		assertTrue(!new File(data, "requests.log").exists());
	}

	// friend request (msgType 7): stored as a pending request with name and note, and
	// broadcast as xf_add_friend
	@Test
	public void storesFriendRequest() throws Exception {
		startServiceAndWaitForLogin();
		String stranger = LocalXmppServer.register("0", "s");
		peer = LocalXmppServer.connect(stranger, "s");
		Message m = new Message(LocalXmppServer.jid(me), Message.Type.chat);
		m.setBody("请求添加好友");
		// msgType "7" with 3 marks a friend request; the name, note and head picture travel as
		// extra values on the same extension.
		DefaultExtensionElement ext = XmppMyDefaultMsg.getMyDefaultMsg("7", "" + System.currentTimeMillis(), "10737631", 3, null, null);
		ext.setValue("friendName", "老李");
		ext.setValue("validate", "我是老李");
		ext.setValue("headUrl", "http://127.0.0.1/l.png");
		m.addExtension(ext);
		peer.sendStanza(m);
		final RoasterMessageDao dao = RoasterMessageDao.getInstance(app);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Requests are read with queryForAll under the user's JID and "10737631".
				return heard("xf_add_friend") && !dao.queryForAll(LocalXmppServer.jid(me), "10737631").isEmpty();
			}
		});
		RoasterInfoVo req = dao.queryForAll(LocalXmppServer.jid(me), "10737631").get(0);
		assertEquals(LocalXmppServer.jid(stranger), req.getRoasterJid());
		assertEquals("老李", req.getRoasterName());
		assertEquals("我是老李", req.getStatus());
		// "0" in roaster_isadd is the expected state of a request not yet answered, and exactly
		// one such request is counted.
		assertEquals("0", req.getRoaster_isadd());
		assertEquals(1, dao.getAddFriendCount());
	}
}
