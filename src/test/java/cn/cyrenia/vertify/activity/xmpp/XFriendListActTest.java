/*
 * Tests the merchant conversation list using only local storage. Helpers save shop descriptors and
 * messages through ServerMessageDao before the screen is built, and the test reads the rows back
 * through adapter.getView. setUp resets shared chat state and signs in with account 10737631_5_0,
 * so the rows saved under ME belong to the signed-in user. No XMPP server is started; the screen's
 * service start is only recorded and checked by class name.
 */
package cn.cyrenia.vertify.activity.xmpp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.db.manager.ServerMessageDao;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.vo.xmpp.XChartMsgVo;
import cn.cyrenia.mcd.xmpptool.ChatTestState;
import cn.cyrenia.vertify.activity.service.XChatService;

@RunWith(RobolectricTestRunner.class)
public class XFriendListActTest {

	/**
	 * The signed-in account with the chat domain appended; it must match the signIn account, or
	 * the stored rows would belong to another user.
	 */
	private static final String ME = "10737631_5_0@www.chat.example";
	private static final String SHOP_A = "10737631_11_1@www.chat.example";
	private static final String SHOP_B = "10737631_12_2@www.chat.example";

	private Application app;

	@Before
	public void setUp() throws Exception {
		ChatTestState.reset();
		app = RuntimeEnvironment.getApplication();
		ChatTestState.signIn("5", "10737631_5_0", "pw");
	}

	@After
	public void tearDown() throws Exception {
		ChatTestState.reset();
	}

	/**
	 * Saves one incoming text message (sendType 2, content type 1) from the shop to ME. The fixed
	 * time format makes text order match time order.
	 */
	private void message(String shop, String text, int read, String time) {
		XChartMsgVo vo = new XChartMsgVo();
		vo.setAppId("10737631");
		vo.setUserJid(ME);
		vo.setServerJid(shop);
		vo.setSendType(2);
		vo.setMsgContentType(1);
		vo.setMsgContent(text);
		vo.setReadStatus(read);
		vo.setCreateTime(time);
		ServerMessageDao.getInstance(app).saveXIMMessage(vo);
	}

	/**
	 * Stores the name and head image that a conversation row shows for this shop JID.
	 */
	private void shop(String jid, String name) {
		ServerInfoVo info = new ServerInfoVo();
		info.setAppId("10737631");
		info.setUserJid(ME);
		info.setServerJid(jid);
		info.setServiceName(name);
		info.setServiceHeadFace("http://127.0.0.1/" + name + ".png");
		ServerMessageDao.getInstance(app).saveOrUpdateServerInfo(info);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	// the merchant conversations, newest first, with last message and unread count; a
	// row opens that merchant's chat
	@Test
	public void listsMerchantConversations() throws Exception {
		shop(SHOP_A, "鲜花店");
		shop(SHOP_B, "水果店");
		// SHOP_B gets two messages with readStatus 0 and the newest time, so it is expected first
		// with "橙子八折" and a count of 2. SHOP_A's single message has readStatus 1, so its count
		// view is hidden.
		message(SHOP_A, "您好", 1, "2026-01-02 10:00:00");
		message(SHOP_B, "今天有特价", 0, "2026-01-03 09:00:00");
		message(SHOP_B, "橙子八折", 0, "2026-01-03 09:05:00");

		XFriendListAct act = Robolectric.buildActivity(XFriendListAct.class).setup().get();
		assertEquals(XChatService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		final ListView list = (ListView) act.findViewById(R.id.friendlist_listview);
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for exactly two conversation rows plus whatever header and footer views
				// the list holds.
				return list.getAdapter() != null && list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		});
		// Positions 1 and 2 assume exactly one header view ahead of the two conversation rows.
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("水果店", text(first, R.id.friendlist_item_tv_name));
		assertEquals("橙子八折", text(first, R.id.friendlist_item_tv_content));
		assertEquals("2", text(first, R.id.friendlist_item_tv_number));
		View second = list.getAdapter().getView(2, null, list);
		assertEquals("鲜花店", text(second, R.id.friendlist_item_tv_name));
		assertEquals(View.GONE, second.findViewById(R.id.friendlist_item_tv_number).getVisibility());

		// Fires the list's item click for position 1; Robolectric records the started intent, so
		// its extra can be inspected without launching the chat.
		list.performItemClick(first, 1, 1);
		Intent chat = shadowOf(act).getNextStartedActivity();
		assertEquals(XChatAct.class.getName(), chat.getComponent().getClassName());
		assertEquals(SHOP_B, ((ServerInfoVo) chat.getSerializableExtra(XChatAct.SERVER_INFO_PARAM)).getServerJid());
	}

	// no conversations: the empty placeholder shows
	@Test
	public void emptyListShowsPlaceholder() throws Exception {
		// With no stored conversation, the placeholder becomes visible; the test waits because
		// loading may finish after setup.
		final XFriendListAct act = Robolectric.buildActivity(XFriendListAct.class).setup().get();
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return act.findViewById(R.id.friendlist_empty).getVisibility() == View.VISIBLE;
			}
		});
	}
}
