/*
 * Drives the merchant chat screen under Robolectric against a local XMPP server. Each test
 * registers two accounts, saves the user's chat login in the client profile, opens XChatAct with a
 * shop descriptor in the intent, and checks what the screen shows, sends and stores.
 * chatWithMerchant plays the merchant through a second Smack connection: its listener pushes each
 * received Message into a queue, so a send can be checked with a timed poll, and replies can be
 * injected through it. setUp and tearDown both call ChatTestState.reset, so no test sees rows or
 * login state left by another.
 */
package cn.cyrenia.vertify.activity.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.db.manager.ServerMessageDao;
import cn.cyrenia.mcd.util.DateUtil;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.xmpptool.ChatTestState;
import cn.cyrenia.mcd.xmpptool.LocalXmppServer;
import cn.cyrenia.mcd.xmpptool.XmppMyDefaultMsg;
import cn.cyrenia.vertify.activity.service.XChatService;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class XChatActTest {

	private Application app;
	/**
	 * Values returned by LocalXmppServer.register; the tests pass them through LocalXmppServer.jid
	 * wherever a full address is stored or compared.
	 */
	private String me;
	private String merchant;
	/**
	 * The merchant's own connection, opened only by chatWithMerchant; it stays null in the other
	 * tests, so tearDown must check before disconnecting.
	 */
	private XMPPTCPConnection peer;

	@BeforeClass
	public static void server() throws Exception {
		// Runs once per class, so the server is shared by all tests while accounts are registered
		// fresh in each setUp.
		LocalXmppServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ChatTestState.reset();
		app = RuntimeEnvironment.getApplication();
		me = LocalXmppServer.register("0", "mypw");
		merchant = LocalXmppServer.register("1", "m");
		// Writes user id 5 and this test's fresh chat credentials into the stored profile before
		// any screen is built, so a login started from the screen uses the newly registered
		// account.
		ClientPersionInfo info = new ClientPersionInfo(app);
		info.updateUserId("5");
		info.setUserJIDUserName(LocalXmppServer.jid(me));
		info.setUserJIDPass("mypw");
	}

	@After
	public void tearDown() throws Exception {
		if (peer != null) {
			peer.disconnect();
		}
		ChatTestState.reset();
	}

	/**
	 * Polls the condition for up to 15 seconds, with 50 ms sleeps between misses. It returns on
	 * the first true result and throws AssertionError("timed out") at the deadline, so a state
	 * that never arrives fails the test instead of hanging it. Exceptions thrown by the condition
	 * propagate.
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Work posted to the main thread runs only when the test idles the looper, so each
			// check first lets posted UI updates reach the views.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/**
	 * Linear scan over the adapter that counts only XChartMsgVo items, so rows of any other type
	 * are skipped. It calls text.equals, so a null message content does not throw. The adapter
	 * must already be set.
	 */
	private static boolean listShows(ListView list, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof XChartMsgVo && text.equals(((XChartMsgVo) item).getMsgContent())) {
				return true;
			}
		}
		return false;
	}

	// opened from a shop page before the chat login, the screen starts the chat service;
	// a typed message reaches the merchant's client with the product extension, and the
	// merchant's answer shows in the open chat and is stored as read
	@Test
	public void chatWithMerchant() throws Exception {
		// Bounded to 4 and filled from Smack's listener thread; the test thread reads it with a
		// blocking poll.
		final BlockingQueue<Message> got = new ArrayBlockingQueue<Message>(4);
		peer = LocalXmppServer.connect(merchant, "m");
		peer.addAsyncStanzaListener(new StanzaListener() {
			@Override
			public void processPacket(Stanza stanza) {
				// The cast cannot fail because the StanzaTypeFilter passes only Message stanzas.
				got.add((Message) stanza);
			}
		}, new StanzaTypeFilter(Message.class));

		ServerInfoVo shop = new ServerInfoVo();
		shop.setServerJid(merchant);
		shop.setServiceName("小店客服");
		shop.setServiceHeadFace("http://127.0.0.1/head.png");
		// idType 1 and productId "88" are the values later expected in the extension of the
		// outgoing message.
		shop.setIdType(1);
		shop.setProductId("88");
		Intent intent = new Intent(app, XChatAct.class);
		intent.putExtra(XChatAct.SERVER_INFO_PARAM, shop);
		intent.putExtra(XChatAct.REQUEST_FROM_PARAM, XChatAct.REQUEST_FORM_PAGE);
		ActivityController<XChatAct> controller = Robolectric.buildActivity(XChatAct.class, intent).setup();
		final XChatAct act = controller.get();
		assertEquals("小店客服", ((TextView) act.findViewById(R.id.topmenu_tv_title)).getText().toString());

		// Under Robolectric the screen's startService is only recorded. The test builds the
		// service from the captured intent and runs startCommand(0, 1) (flags 0, startId 1), then
		// treats a non-null HQCHApplication.selfJid as the sign that the login finished.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(XChatService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(XChatService.class, started).create().startCommand(0, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HQCHApplication.selfJid != null;
			}
		});

		((EditText) act.findViewById(R.id.chat_et_content)).setText("这件还有货吗");
		act.findViewById(R.id.chat_tv_send).performClick();
		// poll returns null after 10 s without a message, which assertNotNull turns into a
		// failure.
		Message m = got.poll(10, TimeUnit.SECONDS);
		assertNotNull(m);
		assertEquals("这件还有货吗", m.getBody());
		// The "cyrenia:msg" extension carries its fields as string values, so setIdType(1) arrives
		// as "1".
		DefaultExtensionElement ext = (DefaultExtensionElement) m.getExtension("cyrenia:msg");
		assertEquals("1", ext.getValue("idType"));
		assertEquals("88", ext.getValue("productId"));
		final ServerMessageDao dao = ServerMessageDao.getInstance(app);
		// Waits until the latest stored row from the user to the merchant has sendStatus 2; it
		// polls because that row may be written after the stanza has already left.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				XChartMsgVo sent = dao.getLatestMessageByFrom(LocalXmppServer.jid(me), LocalXmppServer.jid(merchant));
				return sent != null && sent.getSendStatus() == 2;
			}
		});

		// The reply is addressed to the user's full JID and carries the extension built by
		// XmppMyDefaultMsg with idType 1, like the question.
		Message answer = new Message(LocalXmppServer.jid(me), Message.Type.chat);
		answer.setBody("有的, 今天发货");
		answer.addExtension(XmppMyDefaultMsg.getMyDefaultMsg("1", "" + System.currentTimeMillis(), "10737631", 1, null, null));
		peer.sendStanza(answer);
		final ListView list = (ListView) act.findViewById(R.id.chat_listview);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return listShows(list, "有的, 今天发货");
			}
		});
		// Two rows: the sent question plus the received answer, both stored under the merchant's
		// full JID.
		assertEquals(2, dao.getChatMsgCount2Server(LocalXmppServer.jid(merchant)));
		// get(0) assumes the user has at least one conversation stored; 0 unread means the answer
		// was stored as read while the chat was open.
		assertEquals(Integer.valueOf(0), dao.getServerHisList(LocalXmppServer.jid(me)).get(0).getNotReadMsgSum());
	}

	// resending a failed picture whose file is gone leaves the row as it is instead of crashing
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void resendPictureWithoutFile() throws Exception {
		ServerMessageDao dao = ServerMessageDao.getInstance(app);
		// Seeds one outgoing picture row with sendStatus 0, msgContentType 2 and a content path
		// that does not exist on the test file system; the test runs in native graphics mode.
		XChartMsgVo failed = new XChartMsgVo();
		failed.setAppId("10737631");
		failed.setUserJid(LocalXmppServer.jid(me));
		failed.setServerJid(LocalXmppServer.jid(merchant));
		failed.setReadStatus(1);
		failed.setSendType(1);
		failed.setSendStatus(0);
		failed.setMsgContentType(2);
		failed.setMsgContent("/gone/pic.png");
		failed.setCreateTime(DateUtil.getCurDateStr());
		dao.saveXIMMessage(failed);

		ServerInfoVo shop = new ServerInfoVo();
		shop.setServerJid(merchant);
		shop.setServiceName("小店客服");
		shop.setServiceHeadFace("http://127.0.0.1/head.png");
		Intent intent = new Intent(app, XChatAct.class);
		intent.putExtra(XChatAct.SERVER_INFO_PARAM, shop);
		intent.putExtra(XChatAct.REQUEST_FROM_PARAM, XChatAct.REQUEST_FORM_CHATLIST);
		XChatAct act = Robolectric.buildActivity(XChatAct.class, intent).setup().get();
		final ListView list = (ListView) act.findViewById(R.id.chat_listview);
		// Checks the adapter before scanning, because the stored history may be bound after setup
		// returns.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && listShows(list, "/gone/pic.png");
			}
		});
		// Finds the first XChartMsgVo row. The loop has no upper bound and relies on the wait
		// above having found the seeded row.
		int row = 0;
		while (!(list.getAdapter().getItem(row) instanceof XChartMsgVo)) {
			row++;
		}
		// Builds a fresh row view for that item through the adapter and clicks its error button,
		// rather than using an on-screen child.
		list.getAdapter().getView(row, null, list).findViewById(R.id.chat_item_msg_btn_error).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After idling, the row is still listed and the stored count is still 1, so the resend
		// neither removed nor duplicated it.
		assertTrue(listShows(list, "/gone/pic.png"));
		assertEquals(1, dao.getChatMsgCount2Server(LocalXmppServer.jid(merchant)));
	}

	// the chat screen closes without a peer jid
	@Test
	public void closesWithoutServerJid() {
		Intent intent = new Intent(app, XChatAct.class);
		intent.putExtra(XChatAct.SERVER_INFO_PARAM, new ServerInfoVo());
		// Only create() runs, because the screen must already be finishing after onCreate when the
		// JID is missing.
		XChatAct act = Robolectric.buildActivity(XChatAct.class, intent).create().get();
		assertTrue(act.isFinishing());
	}
}
