package cn.cyrenia.mcd.xmpptool;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import backend.BackendStandIn;
import cn.cyrenia.ckj10737631.HQCHApplication;

/**
 * Chat screens without the page group: a signed-in user (app user 5, chat account 10737631_5_0) and the
 * backend stand-in fed from a temp folder; the chat statics start from none.
 */
public abstract class ChatTestBase {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected File data;

	@Before
	public void signIn() throws Exception {
		ChatTestState.reset();
		data = tmp.newFolder("backend");
		System.setProperty("backend.data", data.getPath());
		BackendStandIn.start();
		ChatTestState.signIn("5", "10737631_5_0", "pw");
		HQCHApplication.selfJid = "10737631_5_0@www.chat.example";
	}

	@After
	public void reset() throws Exception {
		ChatTestState.reset();
	}

	protected void write(String name, String text) throws IOException {
		Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	protected String requestsLog() throws IOException {
		File log = new File(data, "requests.log");
		return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
	}
}
