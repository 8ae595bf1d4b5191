package cn.cyrenia.vertify.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import backend.BackendStandIn;
import cn.cyrenia.ckj10737631.YYGYContants;

@RunWith(RobolectricTestRunner.class)
public class NetworkRequestTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File data;
	private String oldData;
	/**
	 * Filled only by handler on the main looper; awaitReply reads it after idling, and each test
	 * expects exactly one entry.
	 */
	private final List<Message> replies = new ArrayList<Message>();
	private Handler handler;

	@Before
	public void setUp() throws IOException {
		data = tmp.newFolder("backend");
		oldData = System.getProperty("backend.data");
		System.setProperty("backend.data", data.getPath());
		BackendStandIn.start();
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The copy is needed because the looper recycles msg once handleMessage returns,
				// which would clear what and the data bundle.
				replies.add(Message.obtain(msg));
			}
		};
	}

	@After
	public void tearDown() {
		// Puts the property back as it was before setUp, clearing it when it was unset.
		if (oldData == null) {
			System.clearProperty("backend.data");
		} else {
			System.setProperty("backend.data", oldData);
		}
	}

	private Message awaitReply() throws InterruptedException {
		// Polls for up to 15 s in 20 ms steps; each idle() runs whatever the pools posted to the
		// main looper, so handleMessage fires on this thread.
		long end = System.currentTimeMillis() + 15000;
		while (replies.isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Fails on a timeout (size 0) and also when a second reply arrived.
		assertEquals(1, replies.size());
		return replies.get(0);
	}

	private void write(String name, String text) throws IOException {
		Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private String requestsLog() throws IOException {
		return new String(Files.readAllBytes(new File(data, "requests.log").toPath()), StandardCharsets.UTF_8);
	}

	// a SOAP call reaches the stand-in with the caller's params; the reply is the return value
	@Test
	public void webServiceReply() throws Exception {
		write("getMemberInfo.json", "{\"retFlag\":\"1\",\"nickName\":\"小王\"}");
		WebServicePool pool = new WebServicePool(7, handler, "json", "{\"memberId\":\"42\"}",
				"http://ws.service.example", YYGYContants.BUY_SUBURL_MEMBER, "getMemberInfo");
		pool.doRequest(pool);
		Message reply = awaitReply();
		assertEquals(7, reply.what);
		assertEquals("{\"retFlag\":\"1\",\"nickName\":\"小王\"}", reply.getData().getString("soresult"));
		assertEquals("getMemberInfo json={\"memberId\":\"42\"}\n", requestsLog());
	}

	// a method without data: NO_DATA
	@Test
	public void webServiceNoData() throws Exception {
		WebServicePool pool = new WebServicePool(3, handler, "json", "{}",
				"http://ws.service.example", YYGYContants.BUY_SUBURL_MEMBER, "vipCard");
		pool.doRequest(pool);
		assertEquals(WebServiceRequest.NO_DATA, awaitReply().getData().getString("soresult"));
	}

	// a server that can't be reached: WEB_ERROR
	@Test
	public void webServiceUnreachable() throws Exception {
		// Binds an ephemeral loopback port and closes it at once, to get a port number that
		// nothing listens on afterwards.
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = socket.getLocalPort();
		socket.close();
		WebServicePool pool = new WebServicePool(3, handler, "json", "{}",
				"http://ws.service.example", "http://127.0.0.1:" + port + "/services/MemberService", "vipCard");
		pool.doRequest(pool);
		assertEquals(WebServiceRequest.WEB_ERROR, awaitReply().getData().getString("soresult"));
	}

	// a JSON POST reaches the stand-in; the reply is the path's data
	@Test
	public void httpPost() throws Exception {
		write("deleteOrder.json", "{\"retFlag\":\"1\"}");
		HttpPostRequestPool pool = new HttpPostRequestPool(5, YYGYContants.BUY_DEL_ORDER, handler, "{\"orderId\":\"9\"}");
		pool.doRequest(pool);
		Message reply = awaitReply();
		assertEquals(5, reply.what);
		assertEquals("{\"retFlag\":\"1\"}", reply.getData().getString("soresult"));
		// A non-SOAP request is logged as the path, a space, then the raw body; deleteOrder is the
		// path's last segment, so deleteOrder.json is the answer.
		assertEquals("/pay/buy/deleteOrder {\"orderId\":\"9\"}\n", requestsLog());
	}

	// an upload reaches the stand-in with its form fields and files
	@Test
	public void httpUpload() throws Exception {
		write("infoRelease.json", "{\"retFlag\":\"1\"}");
		File pic = tmp.newFile("a.jpg");
		Files.write(pic.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		// LinkedHashMaps keep insertion order, and the expected log line's field order relies on
		// it.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("memberId", "42");
		params.put("commContent", "很好");
		Map<String, File> files = new LinkedHashMap<String, File>();
		// The map key becomes the multipart field name, logged as file:<key>=<filename>(<size>
		// bytes); the file written above holds 5 bytes.
		files.put(pic.getPath() + "##17", pic);
		HttpUploadFileRequestPool pool = new HttpUploadFileRequestPool(11, YYGYContants.INFO_RELEASE_SUBMIT, handler, params, files);
		pool.doRequest(pool);
		Message reply = awaitReply();
		assertEquals(11, reply.what);
		assertEquals("{\"retFlag\":\"1\"}", reply.getData().getString("soresult"));
		assertEquals("/upload/infoRelease memberId=42 commContent=很好 file:" + pic.getPath() + "##17=a.jpg(5 bytes)\n",
				requestsLog());
	}
}
