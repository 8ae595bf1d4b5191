package cn.cyrenia.vertify.activity.xmpp.xf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import backend.BackendStandIn;
import cn.cyrenia.ckj10737631.HQCHApplication;
import cn.cyrenia.ckj10737631.Main;
import cn.cyrenia.mcd.xmpptool.ChatTestState;
import cn.cyrenia.mcd.xmpptool.LocalXmppServer;
import cn.cyrenia.vertify.activity.service.XChatService;

/**
 * The program's start (Main), the backend stand-in fed from a temp folder and the project's
 * ejabberd; the message centre is started from Main as the person centre starts it, and the chat
 * service it starts logs in a fresh account.
 */
public abstract class MsgCenterTestBase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected File data;
	protected Main main;
	protected String me;
	private String oldData;

	@BeforeClass
	public static void server() throws Exception {
		LocalXmppServer.start();
	}

	@Before
	public void startProgram() throws Exception {
		ChatTestState.reset();
		data = tmp.newFolder("backend");
		oldData = System.getProperty("backend.data");
		System.setProperty("backend.data", data.getPath());
		BackendStandIn.start();
		main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		me = LocalXmppServer.register("0", "mypw");
		ChatTestState.signIn("5", me, "mypw");
	}

	@After
	public void restore() throws Exception {
		ChatTestState.reset();
		HQCHApplication.XMPP_HAVE_ROSTER_POWER = 1;
		HQCHApplication.haveTieba = "1";
		HQCHApplication.haveService = "1";
		HQCHApplication.haveMsg = "1";
		if (oldData == null) {
			System.clearProperty("backend.data");
		} else {
			System.setProperty("backend.data", oldData);
		}
	}

	/**
	 * The message centre (XfMsgCenter) is not in the build yet; its contacts tab is hosted in a
	 * plain FragmentActivity after the chat service has logged in, as the centre does.
	 */
	protected FragmentActivity openMsgCenter() throws Exception {
		FragmentActivity act = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Robolectric.buildService(XChatService.class).create().startCommand(0, 1);
		ChatTestState.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return HQCHApplication.selfJid != null;
			}
		});
		return act;
	}

	protected void write(String name, String text) throws Exception {
		Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	protected String requestsLog() throws Exception {
		File log = new File(data, "requests.log");
		return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	protected static String startedClass(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}
}
