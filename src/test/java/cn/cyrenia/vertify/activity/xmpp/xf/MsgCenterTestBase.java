package cn.cyrenia.vertify.activity.xmpp.xf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.ProgramTestBase;
import cn.cyrenia.mcd.xmpptool.ChatTestState;
import cn.cyrenia.mcd.xmpptool.LocalXmppServer;
import cn.cyrenia.vertify.activity.service.XChatService;

/**
 * The program's start (Main), the backend stand-in fed from a temp folder and the project's
 * ejabberd; the message centre is started from Main as the person centre starts it, and the chat
 * service it starts logs in a fresh account.
 */
public abstract class MsgCenterTestBase extends ProgramTestBase {

	protected String me;

	@BeforeClass
	public static void server() throws Exception {
		LocalXmppServer.start();
	}

	@Before
	@Override
	public void startProgram() throws Exception {
		ChatTestState.reset();
		super.startProgram();
		me = LocalXmppServer.register("0", "mypw");
		ChatTestState.signIn("5", me, "mypw");
	}

	@After
	@Override
	public void restoreData() {
		try {
			ChatTestState.reset();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		HQCHApplication.XMPP_HAVE_ROSTER_POWER = 1;
		HQCHApplication.haveTieba = "1";
		HQCHApplication.haveService = "1";
		HQCHApplication.haveMsg = "1";
		super.restoreData();
	}

	/** Starts the message centre from Main, then the chat service it asked for, and waits for the login. */
	protected XfMsgCenter openMsgCenter() throws Exception {
		main.startActivity(new Intent(main, XfMsgCenter.class));
		Intent intent = shadowOf(main).getNextStartedActivity();
		XfMsgCenter act = Robolectric.buildActivity(XfMsgCenter.class, intent).setup().get();
		Intent service = shadowOf(act).getNextStartedService();
		assertEquals(XChatService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(XChatService.class, service).create().startCommand(0, 1);
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HQCHApplication.selfJid != null;
			}
		});
		return act;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String startedClass(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}
}
