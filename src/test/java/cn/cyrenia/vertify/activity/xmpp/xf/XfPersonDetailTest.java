/*
 * Opens the profile screen for LI's jid with an optional rosterDetail reply and checks what the
 * screen builds from it. A friend profile shows the name, signature, remark and delete row, and
 * its button opens the chat. A stranger profile hides the friend actions, and its button opens the
 * validation screen. With no reply, the blacklist button must still open its popup. With no own
 * jid, no request is made.
 */
package cn.cyrenia.vertify.activity.xmpp.xf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.xmpptool.ChatTestBase;
import cn.cyrenia.mcd.xmpptool.ChatTestState;
import cn.cyrenia.vertify.activity.xmpp.XfChatAct;

@RunWith(RobolectricTestRunner.class)
public class XfPersonDetailTest extends ChatTestBase {

	/**
	 * A null detail writes no reply, so the rosterDetail fetch finds nothing to read.
	 */
	private XfPersonDetail open(String detail) throws Exception {
		if (detail != null) {
			write("rosterDetail.json", detail);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), XfPersonDetail.class);
		intent.putExtra("jid", "10737631_21_0@www.chat.example");
		intent.putExtra("name", "老李");
		return Robolectric.buildActivity(XfPersonDetail.class, intent).setup().get();
	}

	/**
	 * Polls because the profile fills its views after the background fetch returns.
	 */
	private static void waitForText(final TextView tv, final String text) throws Exception {
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(tv.getText().toString());
			}
		});
	}

	// a friend: name, signature and remark from rosterDetail; "发送消息" opens the chat
	@Test
	public void friendProfileOpensChat() throws Exception {
		XfPersonDetail act = open("{\"nickName\":\"老李\",\"headUrl\":\"http://127.0.0.1/l.png\",\"sex\":1,"
				+ "\"signature\":\"天天向上\",\"remark\":\"大学同学\",\"isFriend\":1,\"isBlack\":0}");
		Button add = (Button) act.findViewById(R.id.xf_btn_add);
		waitForText(add, "发送消息");
		waitForText((TextView) act.findViewById(R.id.xf_tv_name), "老李");
		assertEquals("天天向上", ((TextView) act.findViewById(R.id.xf_tv_signname)).getText().toString());
		assertEquals("大学同学", ((TextView) act.findViewById(R.id.tv_remark)).getText().toString());
		assertEquals(View.VISIBLE, act.findViewById(R.id.xf_ll_delete_friend).getVisibility());
		String log = requestsLog();
		// The profile request sends both ids bare, without the @ part of the jid extra.
		assertTrue(log, log.contains("\"userJID\":\"10737631_5_0\"") && log.contains("\"friendJID\":\"10737631_21_0\""));

		add.performClick();
		Intent chat = shadowOf(act).getNextStartedActivity();
		assertEquals(XfChatAct.class.getName(), chat.getComponent().getClassName());
		// The chat screen gets the bare jid inside the RoasterInfoVo.
		assertEquals("10737631_21_0", ((RoasterInfoVo) chat.getSerializableExtra(XfChatAct.SERVER_INFO_PARAM)).getRoasterJid());
	}

	// a stranger: no friend actions; "添加好友" goes to the validation screen
	@Test
	public void strangerProfileOffersAdd() throws Exception {
		XfPersonDetail act = open("{\"nickName\":\"老李\",\"sex\":0,\"isFriend\":0,\"isBlack\":0}");
		Button add = (Button) act.findViewById(R.id.xf_btn_add);
		waitForText(add, "添加好友");
		assertEquals(View.GONE, act.findViewById(R.id.xf_ll_delete_friend).getVisibility());
		add.performClick();
		Intent next = shadowOf(act).getNextStartedActivity();
		assertEquals(XfValidate.class.getName(), next.getComponent().getClassName());
		assertEquals("10737631_21_0", next.getStringExtra("jid"));
	}

	// the detail fetch found nothing: the blacklist button still offers blocking, without a crash
	@Test
	public void blacklistWithoutDetail() throws Exception {
		final XfPersonDetail act = open(null);
		// Waits until the request is logged, then pauses and idles the main looper so that the
		// empty answer is handled before the click.
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return requestsLog().contains("rosterDetail");
			}
		});
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		act.findViewById(R.id.xf_btn_blackList).performClick();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	// chat not signed in (no own jid): only the "service failed" notice, no request
	@Test
	public void withoutChatLoginNoRequest() throws Exception {
		// Clearing the own jid must stop the profile before it sends anything.
		HQCHApplication.selfJid = null;
		XfPersonDetail act = open(null);
		Thread.sleep(500);
		// data is the test's data directory; no requests.log there means no backend request was
		// made.
		assertFalse(new File(data, "requests.log").exists());
		assertFalse(act.isFinishing());
	}
}
