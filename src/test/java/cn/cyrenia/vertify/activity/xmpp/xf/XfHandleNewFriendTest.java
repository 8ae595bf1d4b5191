package cn.cyrenia.vertify.activity.xmpp.xf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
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

import backend.BackendStandIn;
import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.R;
import cn.cyrenia.mcd.db.manager.RoasterMessageDao;
import cn.cyrenia.mcd.vo.xmpp.RoasterInfoVo;
import cn.cyrenia.mcd.xmpptool.ChatTestState;

@RunWith(RobolectricTestRunner.class)
public class XfHandleNewFriendTest {

	private static final String ME = "10737631_5_0@www.chat.example";
	private static final String LI = "10737631_21_0@www.chat.example";
	private static final String ZHAO = "10737631_22_0@www.chat.example";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File data;
	private Application app;

	@Before
	public void setUp() throws Exception {
		ChatTestState.reset();
		app = RuntimeEnvironment.getApplication();
		data = tmp.newFolder("backend");
		System.setProperty("backend.data", data.getPath());
		BackendStandIn.start();
		ChatTestState.signIn("5", "10737631_5_0", "pw");
		HQCHApplication.selfJid = ME;
		request(LI, "老李", "我是老李");
		request(ZHAO, "小赵", "同事小赵");
	}

	@After
	public void tearDown() throws Exception {
		ChatTestState.reset();
	}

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
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2 + list.getHeaderViewsCount();
			}
		});
		return list;
	}

	// J-xmpp-10: pending requests with name and note; "pass" asks the backend, marks the request
	// accepted and tells the friend list
	@Test
	public void passRequest() throws Exception {
		Files.write(new File(data, "sureAddFriend.json").toPath(), "{\"retFlag\":\"1\",\"retMsg\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
		ListView list = open();
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("老李", ((TextView) row.findViewById(R.id.xf_handler_newfriend_name)).getText().toString());
		assertEquals("我是老李", ((TextView) row.findViewById(R.id.xf_handler_newfriend_msg)).getText().toString());

		row.findViewById(R.id.xf_handler_newfriend_pass).performClick();
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return RoasterMessageDao.getInstance(app).getAddFriendCount() == 1;
			}
		});
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		String log = new String(Files.readAllBytes(new File(data, "requests.log").toPath()), StandardCharsets.UTF_8);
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
		Files.write(new File(data, "sureAddFriend.json").toPath(), "{\"retFlag\":\"0\",\"retMsg\":\"对方已注销\"}".getBytes(StandardCharsets.UTF_8));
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
