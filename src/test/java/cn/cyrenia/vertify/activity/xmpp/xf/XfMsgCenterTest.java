/*
 * Exercises the message centre against a local XMPP server. LocalXmppServer registers accounts and
 * opens Smack connections, which send chat stanzas to the signed-in user me, while friend and
 * message rows are seeded through RoasterMessageDao. Tests check the conversation rows, the delete
 * confirmation, the banner entries and tab switching, and how the HQCHApplication switches hide
 * parts of the screen. Connections opened by a test are kept in fields so that hangUp disconnects
 * them after each test, even when an assertion fails.
 */
package cn.cyrenia.vertify.activity.xmpp.xf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.xmpptool.LocalXmppServer;
import cn.cyrenia.mcd.xmpptool.XmppMyDefaultMsg;
import cn.cyrenia.vertify.activity.buy.BuyMsgCommentList;
import cn.cyrenia.vertify.activity.persion.PersonLbsMsg;
import cn.cyrenia.vertify.activity.tieba.TMsg;
import cn.cyrenia.vertify.activity.xmpp.XFriendListAct;
import cn.cyrenia.vertify.activity.xmpp.XfChatAct;
import android.os.Looper;
import cn.cyrenia.mcd.xmpptool.ChatTestState;

@RunWith(RobolectricTestRunner.class)
public class XfMsgCenterTest extends MsgCenterTestBase {

	private XMPPTCPConnection wang;
	private XMPPTCPConnection li;

	@After
	public void hangUp() {
		if (wang != null) {
			wang.disconnect();
		}
		if (li != null) {
			li.disconnect();
		}
	}

	/**
	 * A friend row owned by me's full jid, giving the conversation list a name for jid.
	 */
	private void friend(String jid, String name) {
		RoasterInfoVo vo = new RoasterInfoVo();
		vo.setAppId("10737631");
		vo.setUserJid(LocalXmppServer.jid(me));
		vo.setRoasterJid(jid);
		vo.setRoasterName(name);
		RoasterMessageDao.getInstance(main).saveOrUpdateRosterInfo(vo);
	}

	/**
	 * A chat stanza addressed to me's full jid, carrying the extension from
	 * XmppMyDefaultMsg.getMyDefaultMsg. Its second argument is the current time in milliseconds.
	 */
	private void send(XMPPTCPConnection from, String text) throws Exception {
		Message m = new Message(LocalXmppServer.jid(me), Message.Type.chat);
		m.setBody(text);
		m.addExtension(XmppMyDefaultMsg.getMyDefaultMsg("1", "" + System.currentTimeMillis(), "YOUR_APP_ID", 3, null, null));
		from.sendStanza(m);
	}

	private ListView chatList(XfMsgCenter act) {
		return (ListView) act.findViewById(R.id.xf_msgfragment_lv);
	}

	/**
	 * Only header views are added to rows; this list is not expected to have footers.
	 */
	private void awaitRows(final ListView list, final int rows) throws Exception {
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == rows + list.getHeaderViewsCount();
			}
		});
	}

	// the contacts tab caches the backend's friends; friend messages that arrive while
	// the centre is open are stored by the chat service; the message tab lists one row per friend,
	// newest first, with the cached name, last message and unread count; a row opens the chat
	@Test
	public void listsFriendChatsAndOpensOne() throws Exception {
		String wangName = LocalXmppServer.register("0", "w");
		String liName = LocalXmppServer.register("0", "l");
		final String wangJid = LocalXmppServer.jid(wangName);
		// The contacts tab caches this roster in FriendFragment.rosterList. The message rows take
		// their names from it, so the cache is filled before any message arrives.
		write("rosterList.json", "{\"rosterList\":[{\"jid\":\"" + wangName + "\",\"nickName\":\"小王\",\"firstLetter\":\"X\"},"
				+ "{\"jid\":\"" + liName + "\",\"nickName\":\"老李\",\"firstLetter\":\"L\"}]}");
		XfMsgCenter act = openMsgCenter();
		act.findViewById(R.id.xf_ll_friend).performClick();
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return FriendFragment.rosterList.size() == 2;
			}
		});
		act.findViewById(R.id.xf_ll_msg).performClick();
		idle();
		assertEquals("消息", text(act, R.id.xf_msgCenter_tv_title));
		final ListView list = chatList(act);
		awaitRows(list, 0);

		wang = LocalXmppServer.connect(wangName, "w");
		send(wang, "在吗");
		send(wang, "周末爬山去吗");
		// Waits until both messages from wang are stored before li sends. That makes li's message
		// the newest, and its row comes first.
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return RoasterMessageDao.getInstance(main).getChatMsgCount2Roster(wangJid) == 2;
			}
		});
		li = LocalXmppServer.connect(liName, "l");
		send(li, "晚上一起吃饭");
		awaitRows(list, 2);

		// Position 1 is the first conversation, behind one header view.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("老李", text(first, R.id.xf_friend_item_name));
		assertEquals("晚上一起吃饭", text(first, R.id.xf_friend_item_content));
		// Unread counts per friend: 1 for li's single message and 2 for wang's two.
		assertEquals("1", text(first, R.id.xf_msg_count));
		View second = list.getAdapter().getView(2, null, list);
		assertEquals("小王", text(second, R.id.xf_friend_item_name));
		assertEquals("2", text(second, R.id.xf_msg_count));

		list.performItemClick(second, 2, 0);
		Intent chat = shadowOf(act).getNextStartedActivity();
		assertEquals(XfChatAct.class.getName(), chat.getComponent().getClassName());
		assertEquals(XfChatAct.REQUEST_FORM_CHATLIST, chat.getIntExtra(XfChatAct.REQUEST_FROM_PARAM, 0));
		// The chat screen receives the peer as a serialized RoasterInfoVo holding the full jid and
		// the cached name.
		RoasterInfoVo peer = (RoasterInfoVo) chat.getSerializableExtra(XfChatAct.SERVER_INFO_PARAM);
		assertEquals(wangJid, peer.getRoasterJid());
		assertEquals("小王", peer.getRoasterName());
	}

	/**
	 * Stored unread and with the same creation time, so the order of rows does not depend on when
	 * each call ran.
	 */
	private void stored(String jid, String text) {
		XChartMsgVo vo = new XChartMsgVo();
		vo.setAppId("10737631");
		vo.setUserJid(LocalXmppServer.jid(me));
		vo.setServerJid(jid);
		vo.setSendType(2);
		vo.setMsgContentType(1);
		vo.setMsgContent(text);
		vo.setReadStatus(0);
		vo.setCreateTime("2026-01-02 10:00:00");
		RoasterMessageDao.getInstance(main).saveXIMMessage(vo);
	}

	// the delete pane of a row asks first; confirming deletes that conversation only
	@Test
	public void deleteConversation() throws Exception {
		String a = LocalXmppServer.jid("10737631_31_0");
		String b = LocalXmppServer.jid("10737631_32_0");
		friend(a, "阿秀");
		friend(b, "阿强");
		stored(a, "你好");
		stored(b, "明天见");
		XfMsgCenter act = openMsgCenter();
		ListView list = chatList(act);
		awaitRows(list, 2);

		View row = list.getAdapter().getView(1, null, list);
		assertEquals("阿强", text(row, R.id.xf_friend_item_name));
		// The right-hand pane of a row is the delete action. It opens a confirmation dialog rather
		// than deleting at once.
		row.findViewById(R.id.xf_friendlist_item_right).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// dialog_cancel is the button that confirms. Only b's messages go, so one row remains and
		// a keeps its message.
		ask.findViewById(R.id.dialog_cancel).performClick();
		awaitRows(list, 1);
		assertEquals(0, RoasterMessageDao.getInstance(main).getChatMsgCount2Roster(b));
		assertEquals(1, RoasterMessageDao.getInstance(main).getChatMsgCount2Roster(a));
	}

	// the banner entries open the system, forum, comment and merchant inboxes; the search box
	// opens the friend search; the contacts tab shows "添加好友", which opens the request list,
	// and greys the message tab (the colour, not its resource id)
	@Test
	public void bannerEntriesAndTabs() throws Exception {
		XfMsgCenter act = openMsgCenter();
		// Parallel arrays: clicking items[i] must start targets[i]. The loop depends on both
		// arrays having the same order and length.
		int[] items = { R.id.set_item1_root, R.id.set_item2_root, R.id.set_item3_root, R.id.set_item4_root, R.id.xf_msgfragment_search };
		Class<?>[] targets = { PersonLbsMsg.class, TMsg.class, BuyMsgCommentList.class, XFriendListAct.class, XfSearchFriend.class };
		for (int i = 0; i < items.length; i++) {
			act.findViewById(items[i]).performClick();
			assertEquals(targets[i].getName(), startedClass(act));
		}
		// The top-right button is hidden on the message tab and only appears on the contacts tab.
		assertEquals(View.GONE, act.findViewById(R.id.xf_msgCenter_topbtn_right).getVisibility());

		act.findViewById(R.id.xf_ll_friend).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("联系人", text(act, R.id.xf_msgCenter_tv_title));
		// The message tab's label takes the black_light colour once the contacts tab is selected.
		assertEquals(act.getResources().getColor(R.color.black_light), ((TextView) act.findViewById(R.id.xf_msgcenter_tv1)).getCurrentTextColor());
		assertEquals(View.VISIBLE, act.findViewById(R.id.xf_msgCenter_topbtn_right).getVisibility());
		act.findViewById(R.id.xf_msgCenter_topbtn_right).performClick();
		Intent add = shadowOf(act).getNextStartedActivity();
		assertEquals(XfHandleNewFriend.class.getName(), add.getComponent().getClassName());
		// Opened from the top button, the request list gets an empty fromJid.
		assertEquals("", add.getStringExtra("fromJid"));
	}

	// switches: "0" hides the forum, comment and merchant entries; without roster power the
	// tabs, the search box and the chat rows are gone
	@Test
	public void switchesHideEntries() throws Exception {
		// These static switches are set before the activity opens, since the screen reads them
		// when it builds its views.
		HQCHApplication.haveTieba = "0";
		HQCHApplication.haveMsg = "0";
		HQCHApplication.haveService = "0";
		HQCHApplication.XMPP_HAVE_ROSTER_POWER = 0;
		String a = LocalXmppServer.jid("10737631_33_0");
		friend(a, "阿秀");
		stored(a, "你好");
		XfMsgCenter act = openMsgCenter();
		ListView list = chatList(act);
		// A friend row and a stored message exist, yet no rows appear, because roster power is 0.
		awaitRows(list, 0);
		assertEquals(View.GONE, act.findViewById(R.id.xf_msgcenter_ll_root).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.xf_msgfragment_search).getVisibility());
		// The first banner entry has no switch of its own here and stays visible.
		assertEquals(View.VISIBLE, act.findViewById(R.id.set_item1_root).getVisibility());
		for (int id : new int[] { R.id.set_item2_root, R.id.tieba_line, R.id.set_item3_root, R.id.line_msgs_news,
				R.id.set_item4_root, R.id.line_service }) {
			assertEquals(View.GONE, act.findViewById(id).getVisibility());
		}
	}
}
