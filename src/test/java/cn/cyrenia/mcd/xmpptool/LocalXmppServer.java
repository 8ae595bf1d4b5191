/*
 * Drives a local ejabberd for the chat tests through external processes. start runs the project's
 * start script once, register creates accounts with ejabberdctl, and connect opens a Smack
 * connection on loopback with TLS disabled. Account names are the app prefix, ten random hex
 * digits and the user type, and jid appends the server name from HQCHApplication. Every command
 * goes through run, which throws with the command's combined output when it fails.
 */
package cn.cyrenia.mcd.xmpptool;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import cn.cyrenia.ckj10737631.HQCHApplication;
import java.io.ByteArrayOutputStream;

/**
 * Test side: starts the project's ejabberd (stubs/ejabberd/start.sh), registers accounts on it
 * and opens plain Smack connections that play the other side of a chat.
 */
public class LocalXmppServer {

	/**
	 * Read and set only inside the synchronized start. It is set only after the script succeeds,
	 * so a failed start is tried again on the next call.
	 */
	private static boolean started;

	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		run(new File("stubs/ejabberd/start.sh").getAbsolutePath());
		started = true;
	}

	/** Registers a new account <appId>_<id>_<userType> and answers its local part. */
	public static String register(String userType, String password) throws Exception {
		// The UUID with its dashes removed has 32 hex digits, of which the first 10 are kept. User
		// type "0" gives a name such as 10737631_ plus ten hex digits plus _0.
		String name = "10737631_" + UUID.randomUUID().toString().replace("-", "").substring(0, 10) + "_" + userType;
		run("/usr/sbin/ejabberdctl", "register", name, HQCHApplication.XMPP_SERVER_NAME, password);
		return name;
	}

	public static String jid(String name) {
		return name + "@" + HQCHApplication.XMPP_SERVER_NAME;
	}

	/** A second client, logged in and available. */
	public static XMPPTCPConnection connect(String name, String password) throws Exception {
		// The resource "peer" keeps this client's full JID apart from the app's own login.
		XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
				.setHost("127.0.0.1").setPort(HQCHApplication.XMPP_PORT)
				.setServiceName(HQCHApplication.XMPP_SERVER_NAME).setResource("peer")
				.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build();
		XMPPTCPConnection connection = new XMPPTCPConnection(config);
		connection.connect();
		connection.login(name, password);
		return connection;
	}

	/**
	 * stderr is merged into stdout, so there is one stream to drain. That stream is read to the
	 * end before waiting, so a chatty process cannot stall on a full pipe. exitValue is read only
	 * after waitFor has returned true.
	 */
	private static void run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		byte[] out = readAll(p);
		if (!p.waitFor(90, TimeUnit.SECONDS) || p.exitValue() != 0) {
			throw new IllegalStateException(String.join(" ", command) + ": " + new String(out, "UTF-8"));
		}
	}

	private static byte[] readAll(Process p) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// The loop stops at end of stream, where read returns -1.
		while ((n = p.getInputStream().read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
}
