/*
 * Checks the home page's online-service button, which opens a chat or a login screen. findService
 * takes the button from the home page's content, and tap drives it with raw touch events. The
 * tests then look at the started intent. In the chat test, the intent is also launched to check
 * the service lookup request and the title it produces. Sign-in is set through
 * ClientPersionInfo.updateUserId, and ChatTestState is reset around the chat test.
 */
package cn.cyrenia.vertify.activity.free.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;

import cn.cyrenia.ckj10737631.ProgramTestBase;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.ckj10737631.YYGYContants;
import cn.cyrenia.mcd.vo.base.FreePageVo;
import cn.cyrenia.mcd.vo.free.SelfDefineItemVo;
import cn.cyrenia.mcd.vo.xmpp.ServerInfoVo;
import cn.cyrenia.mcd.xmpptool.ChatTestState;
import cn.cyrenia.vertify.activity.xmpp.XChatAct;
import cn.cyrenia.vertify.base.ClientPersionInfo;

@RunWith(RobolectricTestRunner.class)
public class SelfXmppServiceViewTest extends ProgramTestBase {

	/**
	 * Scans only the direct children of the current page's content area and returns the first
	 * service button, or null if none is there.
	 */
	private SelfXmppServiceView findService() {
		ViewGroup content = (ViewGroup) main.pageGroup.pageActivityManager.getCurrentActivity().findViewById(R.id.free_ll_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof SelfXmppServiceView) {
				return (SelfXmppServiceView) content.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * Sends a down and an up event at point (5,5) with one shared timestamp. The view's own touch
	 * handling then runs as on a real tap, rather than calling performClick directly.
	 */
	private static void tap(View v) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	// a signed-in user taps the home page's service button and the chat opens
	// with the service's JID; it asks the backend for that service and shows its name
	@Test
	public void serviceButtonOpensChat() throws Exception {
		// Reset before and after, so chat state from this test does not reach others.
		ChatTestState.reset();
		write("getServiceInfoById.json", "{\"serviceName\":\"平台客服\",\"serviceHeadFace\":\"http://127.0.0.1/k.png\"}");
		// Giving the client a user id is what counts as signed in for the login gate.
		new ClientPersionInfo(RuntimeEnvironment.getApplication()).updateUserId("u1");
		SelfXmppServiceView service = findService();
		assertNotNull(service);
		assertEquals("在线客服", service.getText().toString());

		tap(service);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(XChatAct.class.getName(), chat.getComponent().getClassName());
		// The chat learns it was opened from a template button through REQUEST_FROM_PARAM. The
		// service JID arrives inside a ServerInfoVo.
		assertEquals(XChatAct.REQUEST_FORM_TEMPLATE, chat.getIntExtra(XChatAct.REQUEST_FROM_PARAM, -1));
		assertEquals("10737631_1_1", ((ServerInfoVo) chat.getSerializableExtra(XChatAct.SERVER_INFO_PARAM)).getServerJid());

		// Launches the chat with that same intent. It must stay open once the lookup answers, and
		// show serviceName as its title.
		XChatAct act = start(XChatAct.class, chat);
		awaitRequest("getServiceInfoById");
		assertFalse(act.isFinishing());
		assertEquals("平台客服", text(act, R.id.topmenu_tv_title));
		String sent = request("getServiceInfoById");
		// The lookup asks for service "1" with userType "1".
		assertTrue(sent, sent.contains("\"serviceId\":\"1\"") && sent.contains("\"userType\":\"1\""));
		ChatTestState.reset();
	}

	// login gate: signed out, the tap opens the login screen instead of the chat
	@Test
	public void signedOutOpensLogin() {
		// Without updateUserId, the tap starts the app's configured login class.
		tap(findService());
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(YYGYContants.getLoginClass().getName(), login.getComponent().getClassName());
	}

	// without a service JID, the tap opens the configured page
	@Test
	public void noJidOpensConfiguredPage() {
		// A button built from an item with no JID but with nPageId "2" switches the page group to
		// page 2 instead of opening a chat.
		new ClientPersionInfo(RuntimeEnvironment.getApplication()).updateUserId("u1");
		Activity home = main.pageGroup.pageActivityManager.getCurrentActivity();
		SelfDefineItemVo vo = new Gson().fromJson("{\"data_text\":\"客服\",\"nPageId\":\"2\",\"nPageType\":\"0\"}", SelfDefineItemVo.class);
		FreePageVo pageVo = new Gson().fromJson("{\"sys_pageID\":\"1\"}", FreePageVo.class);
		tap(new SelfXmppServiceView(home, vo, pageVo));
		assertEquals("2", main.pageGroup.pageActivityManager.getCurrentId());
	}
}
