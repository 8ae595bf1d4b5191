/*
 * Checks the conversation queries of the two message DAOs: the merchant list of ServerMessageDao
 * and the friend list of RoasterMessageDao. Each test saves messages built by msg, then reads back
 * conversation lists, unread counts and single messages, updating read state or deleting in
 * between. ChatTestState.reset runs before and after each test, so every test starts from the same
 * state.
 */
package cn.cyrenia.mcd.db.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;

import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.xmpptool.ChatTestState;

@RunWith(RobolectricTestRunner.class)
public class ChatDaoRulesTest {

	/**
	 * Addresses for the signed-in user, a second user, a merchant and a friend; the asserts depend
	 * only on these four being different.
	 */
	private static final String ME = "10737631_5_0@www.chat.example";
	private static final String OTHER_USER = "10737631_6_0@www.chat.example";
	private static final String SHOP = "10737631_11_1@www.chat.example";
	private static final String FRIEND = "10737631_21_0@www.chat.example";

	private Application app;

	@Before
	public void setUp() throws Exception {
		ChatTestState.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() throws Exception {
		ChatTestState.reset();
	}

	/**
	 * Every message shares the app id, send type 2 and content type 1, so the tests vary only the
	 * owner, peer, text, read status and time.
	 */
	private static XChartMsgVo msg(String user, String peer, String text, int read, String time) {
		XChartMsgVo vo = new XChartMsgVo();
		vo.setAppId("10737631");
		vo.setUserJid(user);
		vo.setServerJid(peer);
		vo.setSendType(2);
		vo.setMsgContentType(1);
		vo.setMsgContent(text);
		vo.setReadStatus(read);
		vo.setCreateTime(time);
		return vo;
	}

	// merchant conversations: one row per merchant with its last message; the unread count and the
	// rows are the signed-in user's only; opening the chat (read = 1) clears the count; deleting
	// the conversation empties the list
	@Test
	public void merchantConversationRules() {
		ServerMessageDao dao = ServerMessageDao.getInstance(app);
		dao.saveXIMMessage(msg(ME, SHOP, "一", 0, "2026-01-03 09:00:00"));
		dao.saveXIMMessage(msg(ME, SHOP, "二", 0, "2026-01-03 09:01:00"));
		// Same merchant but another owner, used to show that ME's list and counts leave it out.
		dao.saveXIMMessage(msg(OTHER_USER, SHOP, "别人的", 0, "2026-01-03 09:02:00"));

		List<XChartMsgVo> list = dao.getServerHisList(ME);
		// Two messages to one merchant collapse into one row that shows the later message "二" and
		// an unread count of 2.
		assertEquals(1, list.size());
		assertEquals("二", list.get(0).getMsgContent());
		assertEquals(Integer.valueOf(2), list.get(0).getNotReadMsgSum());
		assertEquals("二", dao.getLatestMessageByFrom(ME, SHOP).getMsgContent());

		// Marking read with status 1 for ME and SHOP zeroes ME's count, while OTHER_USER's message
		// stays unread.
		dao.updateMsgSendStatusByServerJid("10737631", ME, SHOP, 1);
		assertEquals(Integer.valueOf(0), dao.getServerHisList(ME).get(0).getNotReadMsgSum());
		assertEquals(Integer.valueOf(1), dao.getServerHisList(OTHER_USER).get(0).getNotReadMsgSum());

		// Deletion is limited to ME's conversation with SHOP, so OTHER_USER's row survives.
		dao.delServiceChatLogByJID("10737631", SHOP, ME);
		assertEquals(0, dao.getServerHisList(ME).size());
		assertNull(dao.getLatestMessageByFrom(ME, SHOP));
		assertEquals(1, dao.getServerHisList(OTHER_USER).size());
	}

	// friend conversations (RoasterMessageDao's own SQL): the friend's stored name joins the row,
	// unread messages are counted, and a page of messages comes in time order
	@Test
	public void friendConversationRules() {
		RoasterMessageDao dao = RoasterMessageDao.getInstance(app);
		RoasterInfoVo info = new RoasterInfoVo();
		info.setAppId("10737631");
		info.setUserJid(ME);
		info.setRoasterJid(FRIEND);
		info.setRoasterName("老李");
		// Saved first so that the friend row can take its name from this roster record.
		dao.saveOrUpdateRosterInfo(info);
		dao.saveXIMMessage(msg(ME, FRIEND, "早", 0, "2026-01-03 08:00:00"));
		dao.saveXIMMessage(msg(ME, FRIEND, "在吗", 0, "2026-01-03 08:05:00"));
		// Already read, so it appears in the page of messages but not in the unread count.
		dao.saveXIMMessage(msg(ME, FRIEND, "回电话", 1, "2026-01-03 08:10:00"));

		List<XChartMsgVo> list = dao.getRosterHisList(ME);
		assertEquals(1, list.size());
		assertEquals("老李", list.get(0).getServerName());
		// Two of the three messages have read status 0, giving 2.
		assertEquals(Integer.valueOf(2), list.get(0).getNotReadMsgSum());

		// All three messages come back oldest first.
		List<XChartMsgVo> page = dao.getMessageListByFrom(ME, FRIEND, 1, 20, 3);
		assertEquals(3, page.size());
		assertEquals("早", page.get(0).getMsgContent());
		assertEquals("回电话", page.get(2).getMsgContent());
	}
}
