/*
 * Checks the merchant chat-history screen against a backend whose replies come from files written
 * through ChatTestBase.write. Each test writes the getChatlogs reply, opens the screen for one
 * merchant JID, and waits for either the message list or the empty view. showsServerLog also reads
 * the request log to check what the screen asked the backend for.
 */
package cn.cyrenia.vertify.activity.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.xmpptool.ChatTestBase;
import cn.cyrenia.mcd.xmpptool.ChatTestState;

@RunWith(RobolectricTestRunner.class)
public class XChatHistoryTest extends ChatTestBase {

	/**
	 * The intent carries the merchant JID and head image; setup() takes the screen through create,
	 * start and resume.
	 */
	private XChatHistory open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XChatHistory.class);
		intent.putExtra(XChatHistory.PARAM_SERVERJID, "10737631_11_1@www.chat.example");
		intent.putExtra(XChatHistory.PARAM_SERVERHEAD, "http://127.0.0.1/h.png");
		return Robolectric.buildActivity(XChatHistory.class, intent).setup().get();
	}

	// the server-side log of a merchant chat, oldest on top; own lines are "sent"
	@Test
	public void showsServerLog() throws Exception {
		// The reply lists the newer message first (id 32, msgTime 1767000200000, before id 31 at
		// 1767000100000). The assertions that the earlier one sits on top therefore check that the
		// screen orders by time, not by server order.
		write("getChatlogs.json", ("{\"msgArray\":["
				+ "{\"id\":\"32\",\"msgBody\":\"好的, 马上发货\",\"msgType\":1,\"senderJID\":\"10737631_11_1\",\"msgTime\":\"1767000200000\"},"
				+ "{\"id\":\"31\",\"msgBody\":\"请问什么时候发货\",\"msgType\":1,\"senderJID\":\"10737631_5_0\",\"msgTime\":\"1767000100000\"}]}")
				);
		XChatHistory act = open();
		final ListView list = (ListView) act.findViewById(R.id.chathistory_listview);
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wrapped adapter's count includes header and footer views, so the test waits
				// for more than 2 before reading the two items placed after the headers.
				return list.getAdapter() != null && list.getAdapter().getCount() > 2;
			}
		});
		ListAdapter adapter = list.getAdapter();
		XChartMsgVo top = (XChartMsgVo) adapter.getItem(list.getHeaderViewsCount());
		XChartMsgVo next = (XChartMsgVo) adapter.getItem(list.getHeaderViewsCount() + 1);
		assertEquals("请问什么时候发货", top.getMsgContent());
		// The line sent by 10737631_5_0, which is the request's senderJID, gets sendType 1; the
		// other sender's line gets 2.
		assertEquals(1, top.getSendType());
		assertEquals("好的, 马上发货", next.getMsgContent());
		assertEquals(2, next.getSendType());
		// Each log entry starts with the call name and a space, then the JSON body; both JIDs
		// appear without a domain.
		String log = requestsLog();
		assertTrue(log, log.startsWith("getChatlogs ") && log.contains("\"senderJID\":\"10737631_5_0\"")
				&& log.contains("\"receiverJID\":\"10737631_11_1\""));
	}

	// no log on the server: the empty placeholder
	@Test
	public void emptyLog() throws Exception {
		write("getChatlogs.json", "{\"msgArray\":[]}");
		final XChatHistory act = open();
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return act.findViewById(R.id.chathistory_empty).getVisibility() == View.VISIBLE;
			}
		});
	}
}
