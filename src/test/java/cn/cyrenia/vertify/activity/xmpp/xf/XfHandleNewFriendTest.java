/*
 * Tests the screen for incoming friend requests, which are seeded in setUp as two pending rows
 * owned by ME, with HQCHApplication.selfJid set to ME. The screen reads these rows from
 * RoasterMessageDao. Tests press a row's pass button and check the sureAddFriend request, the
 * toast, the number of pending requests and the row's passed marker. When the reply has retFlag
 * "1", the request is marked accepted and an xf_add_friend broadcast is sent; a refusal leaves
 * both requests pending.
 */
package cn.cyrenia.vertify.activity.xmpp.xf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.xmpptool.ChatTestBase;
import cn.cyrenia.mcd.xmpptool.ChatTestState;

@RunWith(RobolectricTestRunner.class)
public class XfHandleNewFriendTest extends ChatTestBase {

	private static final String ME = "10737631_5_0@www.chat.example";
	private static final String LI = "10737631_21_0@www.chat.example";
	private static final String ZHAO = "10737631_22_0@www.chat.example";

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The self jid is set before the activity opens, because the sureAddFriend request carries
		// it as userJID.
		HQCHApplication.selfJid = ME;
		request(LI, "老李", "我是老李");
		request(ZHAO, "小赵", "同事小赵");
	}

	/**
	 * The note goes into status, which the row shows in xf_handler_newfriend_msg.
	 */
	private void request(String jid, String name, String note) {
		RoasterInfoVo vo = new RoasterInfoVo();
		vo.setAppId("10737631");
		vo.setRoasterJid(jid);
		vo.setRoasterName(name);
		vo.setStatus(note);
		vo.setUserJid(ME);
		vo.setRoaster_isadd("0");
		RoasterMessageDao.getInstance(app).saveApplyFriend(vo);
	}

	private ListView open() throws Exception {
		XfHandleNewFriend act = Robolectric.buildActivity(XfHandleNewFriend.class).setup().get();
		final ListView list = (ListView) act.findViewById(R.id.xf_ll_newfriend_lv);
		awaitPassed(list, 0);
		return list;
	}

	/**
	 * Builds a fresh view for each data row and counts those whose passed marker is visible. It
	 * waits until there are exactly two data rows and the count equals passed, so after LI is
	 * accepted it needs n = 1 with both rows still listed.
	 */
	private static void awaitPassed(final ListView list, final int passed) throws Exception {
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				int n = 0;
				for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
					n += list.getAdapter().getView(i, null, list).findViewById(R.id.xf_handler_passed).getVisibility() == View.VISIBLE ? 1 : 0;
				}
				return list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() && n == passed;
			}
		});
	}

	// pending requests with name and note; "pass" asks the backend, marks the request
	// accepted (the row stays, showing "已通过") and tells the friend list
	@Test
	public void passRequest() throws Exception {
		// The reply must exist before the click, and is written before opening so that it is
		// already in place.
		write("sureAddFriend.json", "{\"retFlag\":\"1\",\"retMsg\":\"ok\"}");
		ListView list = open();
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("老李", ((TextView) row.findViewById(R.id.xf_handler_newfriend_name)).getText().toString());
		assertEquals("我是老李", ((TextView) row.findViewById(R.id.xf_handler_newfriend_msg)).getText().toString());

		row.findViewById(R.id.xf_handler_newfriend_pass).performClick();
		// getAddFriendCount counts pending requests. It falls from 2 to 1 on success, while the
		// refused test keeps it at 2.
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return RoasterMessageDao.getInstance(app).getAddFriendCount() == 1;
			}
		});
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		awaitPassed(list, 1);
		String log = requestsLog();
		// Here both ids carry the @ part, because the seeded rows store the full jids.
		assertTrue(log, log.contains("sureAddFriend ") && log.contains("\"friendJID\":\"" + LI + "\"") && log.contains("\"userJID\":\"" + ME + "\""));
		boolean told = false;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			told |= "xf_add_friend".equals(i.getAction());
		}
		assertTrue(told);
	}

	// the backend refuses: the request stays pending and its message is shown
	@Test
	public void refusedPassStaysPending() throws Exception {
		write("sureAddFriend.json", "{\"retFlag\":\"0\",\"retMsg\":\"对方已注销\"}");
		ListView list = open();
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.xf_handler_newfriend_pass).performClick();
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "对方已注销".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(2, RoasterMessageDao.getInstance(app).getAddFriendCount());
	}
}
