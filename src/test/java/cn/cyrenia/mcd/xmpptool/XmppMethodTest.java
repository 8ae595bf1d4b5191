/*
 * Integration tests of XmppMethod against the local ejabberd. The server is started once for the
 * class, and each test registers fresh accounts so no test sees another's data. After each test
 * the app's singleton connection and any peer connection are closed. One test logs in as the app,
 * sends a text message and checks what the peer client receives. The other checks the status code
 * for a wrong password.
 */
package cn.cyrenia.mcd.xmpptool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.DefaultExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmppMethodTest {

	/**
	 * Set only by the send test, hence the null check in close.
	 */
	private XMPPTCPConnection peer;

	@BeforeClass
	public static void server() throws Exception {
		LocalXmppServer.start();
	}

	@After
	public void close() {
		// Drops the app's connection so that the next test's login starts from scratch.
		XMPPManager.getInstance().disonnection();
		if (peer != null) {
			peer.disconnect();
		}
	}

	// send path: the app account logs in with its stored jid, and a text message with the
	// cyrenia:msg extension reaches the friend's own client
	@Test
	public void loginAndSendReachesPeer() throws Exception {
		String me = LocalXmppServer.register("0", "pw1");
		String friend = LocalXmppServer.register("0", "pw2");
		peer = LocalXmppServer.connect(friend, "pw2");
		// add throws once four messages are queued; one message is expected.
		final BlockingQueue<Message> got = new ArrayBlockingQueue<Message>(4);
		// Async listeners run on a Smack thread, and the queue hands each message over to the test
		// thread.
		peer.addAsyncStanzaListener(new StanzaListener() {
			@Override
			public void processPacket(Stanza stanza) {
				got.add((Message) stanza);
			}
		}, new StanzaTypeFilter(Message.class));

		// login answers an Integer status; 5 is the value expected for a correct password.
		assertEquals(Integer.valueOf(5), XmppMethod.login(LocalXmppServer.jid(me), "pw1"));
		XmppMethod.sendTalkMsg(LocalXmppServer.jid(friend), XmppMethod.getMsg(1, "你好"));

		// Waits at most 10 s; null means nothing arrived and fails the next assertion.
		Message m = got.poll(10, TimeUnit.SECONDS);
		assertNotNull(m);
		assertEquals("你好", m.getBody());
		// From carries the sender's resource, and splitting at "/" leaves the bare JID.
		assertEquals(LocalXmppServer.jid(me), m.getFrom().split("/")[0]);
		// The extension is looked up by its namespace, and its msgType must match the 1 passed to
		// getMsg.
		DefaultExtensionElement ext = (DefaultExtensionElement) m.getExtension("cyrenia:msg");
		assertEquals("1", ext.getValue("msgType"));
	}

	// a wrong password is told apart from a connection failure (8, not 10)
	@Test
	public void wrongPasswordGives8() throws Exception {
		String me = LocalXmppServer.register("0", "right");
		assertEquals(Integer.valueOf(8), XmppMethod.login(LocalXmppServer.jid(me), "wrong"));
	}
}
