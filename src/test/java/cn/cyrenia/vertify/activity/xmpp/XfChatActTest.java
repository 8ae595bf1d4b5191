/*
 * Exercises the friend chat screen against the local XMPP server. setUp registers two accounts and
 * signs in as the first; the test connects the second through its own Smack connection, which
 * collects received messages in a queue. ChatTestState.startChatService logs in before the screen
 * opens, so no service intent has to be captured. The test sends a message, checks the stanza the
 * friend received, injects a reply, then checks the list and the RoasterMessageDao count. Last, it
 * checks the details button.
 */
package cn.cyrenia.vertify.activity.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.xmpptool.ChatTestState;
import cn.cyrenia.mcd.xmpptool.LocalXmppServer;
import cn.cyrenia.mcd.xmpptool.XmppMyDefaultMsg;
import cn.cyrenia.vertify.activity.xmpp.xf.XfPersonDetail;

@RunWith(RobolectricTestRunner.class)
public class XfChatActTest {

	private String me;
	private String friend;
	/**
	 * Opened only inside the test; null otherwise, so tearDown checks before disconnecting.
	 */
	private XMPPTCPConnection peer;

	@BeforeClass
	public static void server() throws Exception {
		LocalXmppServer.start();
	}

	@Before
	public void setUp() throws Exception {
		ChatTestState.reset();
		me = LocalXmppServer.register("0", "mypw");
		friend = LocalXmppServer.register("0", "f");
		// Stores user id 5 and the first account's credentials as the signed-in chat user.
		ChatTestState.signIn("5", me, "mypw");
	}

	@After
	public void tearDown() throws Exception {
		if (peer != null) {
			peer.disconnect();
		}
		ChatTestState.reset();
	}

	/**
	 * Scans every adapter item and matches only XChartMsgVo rows by content; equals is called on
	 * text, so a null content does not throw.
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

	// from the friend list (service already signed in) a message goes to the friend's
	// client as a friend message (idType 3), and the friend's answer shows in the open chat
	@Test
	public void chatWithFriend() throws Exception {
		// Bounded to 4 and filled from Smack's listener thread; read by a blocking poll below.
		final BlockingQueue<Message> got = new ArrayBlockingQueue<Message>(4);
		peer = LocalXmppServer.connect(friend, "f");
		peer.addAsyncStanzaListener(new StanzaListener() {
			@Override
			public void processPacket(Stanza stanza) {
				got.add((Message) stanza);
			}
		}, new StanzaTypeFilter(Message.class));
		ChatTestState.startChatService();

		RoasterInfoVo vo = new RoasterInfoVo();
		vo.setRoasterJid(friend);
		vo.setRoasterName("小王");
		vo.setRoasterHeadFace("http://127.0.0.1/w.png");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XfChatAct.class);
		// The friend descriptor goes under SERVER_INFO_PARAM with the bare registered name as its
		// JID, and the screen's title is taken from its name.
		intent.putExtra(XfChatAct.SERVER_INFO_PARAM, vo);
		intent.putExtra(XfChatAct.REQUEST_FROM_PARAM, XfChatAct.REQUEST_FORM_CHATLIST);
		XfChatAct act = Robolectric.buildActivity(XfChatAct.class, intent).setup().get();
		assertEquals("小王", ((TextView) act.findViewById(R.id.topmenu_tv_title)).getText().toString());

		((EditText) act.findViewById(R.id.chat_et_content)).setText("周末爬山去吗");
		act.findViewById(R.id.chat_tv_send).performClick();
		// Returns null after 10 s without a message, and assertNotNull then fails the test.
		Message m = got.poll(10, TimeUnit.SECONDS);
		assertNotNull(m);
		assertEquals("周末爬山去吗", m.getBody());
		// Only idType is checked here; no productId is expected, unlike in the merchant chat.
		assertEquals("3", ((DefaultExtensionElement) m.getExtension("cyrenia:msg")).getValue("idType"));

		Message answer = new Message(LocalXmppServer.jid(me), Message.Type.chat);
		answer.setBody("好啊");
		// The reply's extension uses idType 3, matching the friend message sent above.
		answer.addExtension(XmppMyDefaultMsg.getMyDefaultMsg("1", "" + System.currentTimeMillis(), "YOUR_APP_ID", 3, null, null));
		peer.sendStanza(answer);
		final ListView list = (ListView) act.findViewById(R.id.chat_listview);
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return listShows(list, "好啊");
			}
		});
		// Two stored rows, the sent message plus the reply, both kept under the friend's full JID.
		assertEquals(2, RoasterMessageDao.getInstance(act).getChatMsgCount2Roster(LocalXmppServer.jid(friend)));

		// the details button opens the friend's page and leaves a typed draft unsent
		((EditText) act.findViewById(R.id.chat_et_content)).setText("草稿");
		// The click is only recorded as a started intent; the typed text still in the field shows
		// that the button neither sent nor cleared the draft.
		act.findViewById(R.id.topmenu_btn_right).performClick();
		assertEquals(XfPersonDetail.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
		assertEquals("草稿", ((EditText) act.findViewById(R.id.chat_et_content)).getText().toString());
	}
}
